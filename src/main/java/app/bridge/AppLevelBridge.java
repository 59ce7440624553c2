/*
 * Singleton that holds the last level passed to setOnlineLevel and logs each change.
 */
package app.bridge;

import com.common.common.utils.LogUtil;

/**
 * Holds the app's online-time level (app.install.LevelTable) that statistics last reported.
 */
public class AppLevelBridge {

    private static final AppLevelBridge instance = new AppLevelBridge();

    /**
     * volatile, so a level written on one thread is visible on other threads without locking.
     */
    private volatile int onlineLevel;

    public static AppLevelBridge getInstance() {
        return instance;
    }

    public void setOnlineLevel(int level) {
        onlineLevel = level;
        LogUtil.d("COM-AppLevelBridge", "online level " + level);
    }
}
