/*
 * Binds four platform ids to one SDK setup that delegates to TradPlusSdkManager: initAdsSdk starts
 * the SDK with the app and key, and privacy states are pushed only once the SDK reports that it is
 * initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class AdsSdkAdapter3 extends BaseSdkAdapter {

    public static final int[] PLAT_IDS = {744, 885,284, 891};
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application app, String adzkey) {
        TradPlusSdkManager.getInstance().initSDK(app, adzkey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (TradPlusSdkManager.getInstance().isInit()) {
            TradPlusSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
