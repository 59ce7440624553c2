/*
 * Registers a fixed set of platform ids with the base adapter. It sends SDK setup and
 * privacy-state refreshes to the shared Vungle SDK manager singleton, and refreshes privacy only
 * once that manager reports it is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkAdapter2 extends BaseSdkAdapter {

    public static final int[] PLAT_IDS = {111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String sdkParams) {
        VungleSdkManager.getInstance().initSDK(application, sdkParams, null);
    }


    @Override
    public void updatePrivacyStates() {
        if (VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
