/*
 * Starts the ad SDK for a group of platform ids by delegating to the AdapterInitManager singleton.
 * Privacy updates are forwarded only once that manager reports it is initialised.
 */
package com.jh.adapters;

import android.app.Application;

public class MultiPlatAdsAdapter extends BaseSdkAdapter {

    public static final int[] PLAT_IDS = {108, 807, 881, 144,110};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String key) {
        AdapterInitManager.getInstance().initSDK(application, key, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy changes that arrive before initialisation are skipped rather than queued.
        if (AdapterInitManager.getInstance().isInit()) {
            AdapterInitManager.getInstance().updatePrivacyStates();
        }
    }
}
