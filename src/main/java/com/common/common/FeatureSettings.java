/*
 * Forwards typed setting lookups to PrefsHelper through static methods, and keeps a one-way
 * in-game flag and per-session click counts on one shared instance. The static getters need no
 * instance. The flag and the counters live only on the eager singleton that getInstance returns.
 */
package com.common.common;

/**
 * Feature switches of the app: the build-time settings (PrefsHelper), and the mark that the game
 * has shown its first scene (initInGame), after which the in-game features are live.
 */
public class FeatureSettings {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final FeatureSettings instance = new FeatureSettings();

    private boolean inGame;

    public static FeatureSettings getInstance() {
        return instance;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PrefsHelper.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return PrefsHelper.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return PrefsHelper.getString(key, defValue);
    }

    public void initInGame() {
        // The guard turns repeat calls into no-ops, so the "in game" log line appears once per
        // process.
        if (!inGame) {
            inGame = true;
            UserApp.LogD("COM-FeatureSettings", "in game");
        }
    }

    public boolean isInGame() {
        return inGame;
    }

    private int interstitialClicks;
    private int rewardedVideoClicks;

    /** Clicks on the app's own interstitial and rewarded ads this session. */
    public synchronized void onInterstitialClicked() {
        interstitialClicks++;
    }

    public synchronized void onRewardedVideoClicked() {
        rewardedVideoClicks++;
    }
}
