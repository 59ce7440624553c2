/*
 * Declares the platform ids this SDK setup serves, and delegates both SDK init and privacy updates
 * to the UnityInitManager singleton.
 */
package com.jh.adapters;

import android.app.Application;

public class SdkInitAdapter extends BaseSdkAdapter {
    public SdkInitAdapter() {
    }

    public static final int[] PLAT_IDS = {642, 244};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }


    @Override
    public void initAdsSdk(Application application, String platAppId) {
        UnityInitManager.getInstance().initSDK(application, platAppId, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after init has completed; before that, the call is
        // skipped.
        if (UnityInitManager.getInstance().isInit()) {
            UnityInitManager.getInstance().updatePrivacyStates();
        }
    }
}
