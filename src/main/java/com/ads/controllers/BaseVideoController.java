/*
 * Adds one hook to the shared controller: a closed ad first goes through the base close handling,
 * and then requestAds starts the next load round.
 */
package com.ads.controllers;

import com.jh.adapters.AdapterBase2;

/**
 * Base of the cluster video controllers: a rewarded zone keeps an ad ready, so a closed video
 * starts the next round at once, and the game's reward button follows every change.
 */
public abstract class BaseVideoController extends AdController {

    @Override
    protected void onAdClosed(AdapterBase2 adapter) {
        super.onAdClosed(adapter);
        requestAds();
    }
}
