/*
 * Runs the inherited interstitial load, show and revenue flow on the manager's game-play slot by
 * overriding every slot accessor of InterLoadCallback with the game-play fields and calls. None of
 * the flow itself is overridden, so changes to InterLoadCallback apply to both slots.
 */
package com.jh.manager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import config.InterstitialAdConfig;
import listeners.AdControllerListener;

/**
 * Load callback of the AdMob game-play interstitial (INTERSTITAL5): the interstitial flow on the
 * manager's game-play slot.
 */
class GamePlayInterLoadCallback extends InterLoadCallback {

    GamePlayInterLoadCallback(AdmobAdsManager manager, AdControllerListener listener) {
        super(manager, listener);
    }

    @Override
    InterstitialAdConfig config() {
        return manager.mDAUInterstitialGamePlayConfig;
    }


    @Override
    void setLoaded(InterstitialAd ad, boolean loaded) {
        // On failure the ad is null and the last game-play ad stays stored; only the flags change.
        if (ad != null) {
            manager.mInterstitialAdGamePlay = ad;
        }
        manager.mInterGamePlayload = loaded;
        // Cleared on success and failure alike, so a new game-play request can start.
        manager.isRequestGameInterstitial = false;
    }

    @Override
    String loadName() {
        return manager.mGamePlayIntersLoadName;
    }

    @Override
    void setLoadName(String name) {
        manager.mGamePlayIntersLoadName = name;
    }

    @Override
    double startTime() {
        return manager.interGamePlayStartTime;
    }

    @Override
    void reload() {
        manager.reloadIntersGamePlay();
    }

    @Override
    void close() {
        manager.closeGamePlayInter(false);
    }

    @Override
    void onShown() {
        // Stored in whole seconds since the epoch.
        manager.gamePlayIntersShowTime = System.currentTimeMillis() / 1000L;
        // Timeout id 10 belongs to this slot, apart from the 6 used by the regular interstitial.
        manager.removeShowTimeout(10);
    }

    @Override
    void setShowEcpm(double ecpm) {
        manager.gameInterShowEcpm = ecpm;
    }
}
