/*
 * Static facade with no state of its own: every method forwards to the OnlineConfigManager
 * singleton, so callers never reach the manager directly. Some methods are plain aliases
 * (getAllConfigs of getAllParams, isConfigReady of isConfigLoaded). The method names do not always
 * match the manager calls they make: getConfigVersion returns getRequestHash, getConfigTimestamp
 * returns getRemainingTime and getConfigToken returns getRequestId. loadConfig starts the load,
 * and onAppInGame marks the hand-over to the game.
 */
package config;

import com.common.common.UserAppHelper;

import java.util.HashMap;

import app.onlineconfig.OnlineConfigManager;

/**
 * The one static entry to the online parameters, over OnlineConfigManager.
 */
public final class AppConfigFacade {

    private AppConfigFacade() {
    }

    /**
     * Starts loading the online parameters; a load that has run already is not repeated. Once the
     * app is in game, a load result held for the game is sent to it.
     */
    public static void loadConfig() {
        // Loading is started before the in-game check, so when the app is already in game at this
        // call, markLoaded runs here and the caller need not call onAppInGame itself.
        OnlineConfigManager.getInstance().startLoading();
        if (UserAppHelper.isReady()) {
            onAppInGame();
        }
    }

    /** Value of one online parameter, "" when it is unknown. */
    public static String getConfigValue(String key) {
        return OnlineConfigManager.getInstance().getConfig(key);
    }

    public static HashMap<String, String> getAllParams() {
        return OnlineConfigManager.getInstance().getAllConfig();
    }

    public static HashMap<String, String> getAllConfigs() {
        // Same map as getAllParams; both names are kept for callers.
        return getAllParams();
    }

    public static boolean isConfigLoaded() {
        return OnlineConfigManager.getInstance().isReady();
    }

    public static boolean isConfigReady() {
        // Same answer as isConfigLoaded.
        return isConfigLoaded();
    }

    /** Asks the server again, even when the last load has finished. */
    public static boolean forceConfigRefresh() {
        // The true flag is what makes the request go out even after a finished load.
        return OnlineConfigManager.getInstance().syncOnlineConfig(true);
    }

    /** Restarts a load that has not finished yet, so it goes out with the current parameters. */
    public static boolean isOnlineRefreshEnabled() {
        // Despite its name this method starts a sync with force false rather than reading a flag.
        return OnlineConfigManager.getInstance().syncOnlineConfig(false);
    }

    /** Hash of the online parameters the server sent last. */
    public static String getConfigVersion() {
        return OnlineConfigManager.getInstance().getRequestHash();
    }

    /** The server's current time in milliseconds (its time at the last load plus the time since), 0 when unknown. */
    public static long getConfigTimestamp() {
        return OnlineConfigManager.getInstance().getRemainingTime();
    }

    /** The server's time zone, for example "+08:00", as the last load gave it; null when unknown. */
    public static String getConfigToken() {
        return OnlineConfigManager.getInstance().getRequestId();
    }

    /** The game has started: load results from now on go to the game at once. */
    public static void onAppInGame() {
        OnlineConfigManager.getInstance().markLoaded();
    }

    /**
     * The listener is handed to the manager; this facade keeps no list of its own.
     */
    public static void addConfigSuccessListener(ConfigSuccessListener listener) {
        OnlineConfigManager.getInstance().addConfigSuccessListener(listener);
    }

    public static void removeConfigSuccessListener(ConfigSuccessListener listener) {
        OnlineConfigManager.getInstance().removeConfigSuccessListener(listener);
    }
}
