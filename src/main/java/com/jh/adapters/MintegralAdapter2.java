/*
 * Sets up the Mintegral SDK for the platform ids in PLAT_IDS. initAdsSdk skips init when
 * specialDelayInit reports a delay for "mtg_initsdk_delay", and privacy updates are forwarded only
 * after MintegralSdkManager is initialized.
 */
package com.jh.adapters;

import android.app.Application;

public class MintegralAdapter2 extends BaseSdkAdapter {

    private static final String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";
    public static final int[] PLAT_IDS =  {661,804,789,821,136,240,241,326,327};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appkey) {
        if (specialDelayInit(MTG_DELAY_INIT_KEY)){
            return;
        }
        MintegralSdkManager.getInstance().initSDK(application, appkey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
