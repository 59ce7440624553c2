/*
 * Exposes the platform ids in PLAT_IDS as one SDK adapter. It initializes the Moloco SDK with the
 * app id and forwards privacy updates only once that SDK reports it is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class SdkPlatformAdapterGroup extends BaseSdkAdapter {

    public static final int[] PLAT_IDS = new int[] {
            283,
            415,
            416,
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        MolocoSdkManager.getInstance().initSDK(application, appId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
