/*
 * Registers four platform ids with the base adapter and hands SDK setup to the Maticoo manager
 * with the config key and no callback. Privacy updates are forwarded only after that manager
 * reports it is initialised.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkAdapter extends BaseSdkAdapter {
    public static final int[] PLAT_IDS = {256, 257, 258, 259};

    public static final int CONFIG_PLACEMENT_ID=1,CONFIG_LENGTH= 2,CONFIG_APP_KEY =0;

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adConfigKey) {
        MaticooSdkManager.getInstance().initSDK(application, adConfigKey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
