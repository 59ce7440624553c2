/*
 * Answers the game's questions about Play asset packs and runs their downloads. Pack states are
 * cached in states: the first size query for a pack only starts an asynchronous lookup and returns
 * 0, and later queries read what the lookup or a state update stored. downloadGoogleAsset records
 * the callback under the pack name and asks the store to fetch. onStateUpdate refreshes the cache
 * and turns each update into a progress, success or failure callback, dropping the callback once
 * the download ends.
 */
package modules;

import android.content.Context;

import com.common.common.UserAppHelper;
import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's asset packs over Play asset delivery. Sizes are those of the pack's last known state;
 * a download reports its progress, then the pack's folder, or the store's error code.
 */
public class AssetDeliveryModule implements GoogleAssetDeliveryProvider, AssetPackStateUpdateListener {

    /**
     * Last known state per pack name, filled by getPackStates results and by state updates.
     */
    private final Map<String, AssetPackState> states = new ConcurrentHashMap<>();
    /**
     * One waiting callback per pack name; a second download request for the same pack replaces the
     * first callback.
     */
    private final Map<String, GoogleAssetDownloadCallBack> downloads = new ConcurrentHashMap<>();

    private AssetPackManager manager() {
        Context context = UserAppHelper.getAppContext();
        AssetPackManager manager = AssetPackManagerFactory.getInstance(context);
        // manager() is the only place the listener is registered, so onStateUpdate hears nothing
        // until some method here has run.
        manager.registerListener(this);
        return manager;
    }

    private AssetPackState state(String name) {
        // The lookup is asynchronous: the first call for a pack returns null, which gives sizes of
        // 0, and a later call sees the stored state.
        if (!states.containsKey(name)) {
            manager().getPackStates(Collections.singletonList(name))
                    .addOnSuccessListener(found -> states.putAll(found.packStates()));
        }
        return states.get(name);
    }

    @Override
    public long getGoogleAssetTotalSize(String name) {
        AssetPackState state = state(name);
        return state == null ? 0 : state.totalBytesToDownload();
    }

    @Override
    public long getGoogleAssetDownloadSize(String name) {
        AssetPackState state = state(name);
        return state == null ? 0 : state.bytesDownloaded();
    }

    @Override
    public String getGoogleAssetPath(String name) {
        AssetPackLocation location = manager().getPackLocation(name);
        // Empty string while the pack is not on the device.
        return location == null ? "" : location.assetsPath();
    }

    @Override
    public void downloadGoogleAsset(String name, GoogleAssetDownloadCallBack callBack) {
        // With a null callback the download still starts, but nothing is reported back.
        if (callBack != null) {
            downloads.put(name, callBack);
        }
        manager().fetch(Collections.singletonList(name));
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
        // Every update refreshes the cache, even for packs that have no waiting callback.
        states.put(state.name(), state);
        GoogleAssetDownloadCallBack callBack = downloads.get(state.name());
        if (callBack == null) {
            return;
        }
        switch (state.status()) {
            case AssetPackStatus.DOWNLOADING:
            case AssetPackStatus.TRANSFERRING:
                // Download and transfer phases both report progress as (name, total bytes, bytes
                // downloaded).
                callBack.downloadScheduleCallBack(state.name(), state.totalBytesToDownload(), state.bytesDownloaded());
                break;
            case AssetPackStatus.COMPLETED:
                downloads.remove(state.name());
                // The callback is removed before it runs, so later updates for this pack find
                // none. The folder is read right after completion.
                callBack.downloadSuccessCallBack(state.name(), getGoogleAssetPath(state.name()));
                break;
            case AssetPackStatus.FAILED:
            case AssetPackStatus.CANCELED:
                downloads.remove(state.name());
                // Canceled is reported the same way as failed, with the store's error code.
                callBack.downloadFailCallBack(state.name(), state.errorCode());
                break;
            // Other statuses report nothing and leave the callback waiting.
            default:
                break;
        }
    }
}
