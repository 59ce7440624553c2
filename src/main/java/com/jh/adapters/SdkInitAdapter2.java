/*
 * Registers this adapter for its platform id and routes SDK startup and privacy updates to
 * FyberInitManager, forwarding privacy changes only once that manager reports it is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class SdkInitAdapter2 extends BaseSdkAdapter {

    public final static int[] PLAT_IDS = new int[]{678};//平台id

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appid) {
        FyberInitManager.getInstance().initSDK(application, appid, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (FyberInitManager.getInstance().isInit()) {
            FyberInitManager.getInstance().updatePrivacyStates();
        }
    }
}
