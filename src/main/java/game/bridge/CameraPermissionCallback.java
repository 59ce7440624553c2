/*
 * Relays a permission check result to GameCallbacks with the stored request type, true as 1, false
 * as 0.
 */
package game.bridge;

import com.common.game.GameCallbacks;

class CameraPermissionCallback implements app.callbacks.ConfigRefreshListener {
    final int type;

    CameraPermissionCallback(int type) {
        this.type = type;
    }

    @Override
    public void onResult(boolean b) {
        GameCallbacks.notifyCameraPermissionState(type, b?1:0);
    }
}
