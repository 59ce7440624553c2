/*
 * Sets the app type before super.onCreate, so it is in place while the base class starts up, then
 * registers GameActLifecycle for every activity.
 */
package com.common.game.unity;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;

/** The Application of a Unity game, on the UserApp base: the app type is U3D_GAME_APP. */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        UserAppHelper.setAppType(AppType.U3D_GAME_APP);
        super.onCreate();
        registerActivityLifecycleCallbacks(new com.common.game.GameActLifecycle());
    }
}
