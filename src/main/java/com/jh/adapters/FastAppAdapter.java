/*
 * Starts an ad SDK for one platform id by delegating to the BidmachineInitManager singleton. It
 * forwards privacy updates only once that manager reports it is initialised, and it marks itself
 * as a fast app.
 */
package com.jh.adapters;

import android.app.Application;

public class FastAppAdapter extends BaseSdkAdapter {

    public static final int[] PLAT_IDS = {870};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String key) {
        BidmachineInitManager.getInstance().initSDK(application, key, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy changes that arrive before initialisation are skipped here rather than queued.
        if (BidmachineInitManager.getInstance().isInit()) {
            BidmachineInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
