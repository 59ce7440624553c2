/*
 * Exposes online config through a lazily created singleton that wires one store, one reporter and
 * a sync manager sharing both, then forwards each public call to one of them. Reads go to the
 * store, sync and event dispatch go to the sync manager, and listeners and the loaded flag go to
 * the reporter.
 */
package app.onlineconfig;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import config.ConfigSuccessListener;

import java.util.HashMap;

public class OnlineConfigManager {

    private final OnlineConfigStore store;
    private final OnlineConfigReporter reporter;
    private final OnlineConfigManager2 syncManager;

    /**
     * volatile so the double-checked locking in getInstance does not hand out a partly constructed
     * instance.
     */
    private static volatile OnlineConfigManager instance;

    private OnlineConfigManager() {
        store = new OnlineConfigStore();
        reporter = new OnlineConfigReporter();
        // The cached request hash is loaded before the sync manager is created, so it is already
        // in the store the sync manager receives.
        store.loadCachedRequestHash();
        syncManager = new OnlineConfigManager2(UserAppHelper.getAppContext(), store, reporter);
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (OnlineConfigManager.class) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    public boolean syncOnlineConfig(boolean isPush) {
        return syncManager.resetParams(isPush);
    }

    public void startLoading() {
        syncManager.startSync();
    }

    public String getRequestId() {
        return store.getRequestId();
    }

    public long getRemainingTime() {
        return store.getRemainingTime();
    }

    public String getConfig(String key) {
        String value = store.getConfigValue(key);
        // Each read is also passed to the sync manager after the value has been fetched.
        syncManager.handleEvent(key);
        if (LogUtil.isLogEnabled()) {
            AppLogger.log(key + ", value:" + value);
        }
        return value;
    }

    public String getRequestHash() {
        return store.getRequestHash();
    }

    /**
     * The store returns a copy, so changes to this map do not reach the stored config.
     */
    public HashMap<String, String> getAllConfig() {
        HashMap<String, String> config = store.getMergedConfig();
        if (LogUtil.isLogEnabled()) {
            AppLogger.log("Get merged all online config params = " + config.toString().replace("\n", ""));
        }
        return config;
    }

    public void addConfigSuccessListener(ConfigSuccessListener listener) {
        reporter.addConfigSuccessListener(listener);
    }

    public boolean isReady() {
        return store.isReady();
    }

    public void markLoaded() {
        reporter.markLoaded();
    }

    public void refreshFromCache() {
        syncManager.dispatchPendingEvents();
    }

    public void removeConfigSuccessListener(ConfigSuccessListener listener) {
        reporter.removeConfigSuccessListener(listener);
    }
}
