/*
 * Base for the per-network SDK starters: a subclass names its platform ids and starts its SDK from
 * the key it is given. It may override the privacy update and the fast-app flag, which default to
 * doing nothing and false.
 */
package com.jh.adapters;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.BaseActHelper;

/**
 * Starts one network's SDK for the platform ids it names. The framework (AdSdkManager) creates
 * one of each at start and calls initAdsSdk with the key of the first configured platform.
 */
public abstract class BaseSdkAdapter {

    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String adIdVals);

    /**
     * Passes the app's privacy state to the SDK; nothing by default.
     */
    public void updatePrivacyStates() {
    }

    /**
     * A fast-app SDK is started before the others.
     */
    public boolean isFastApp() {
        return false;
    }

    /**
     * True when the online parameter asks to start the SDK later (any value but empty or "0").
     */
    protected boolean specialDelayInit(String onlineKey) {
        String value = BaseActHelper.getOnlineConfigParams(onlineKey);
        // A value of "1" or "true" delays the start, while "0", null or empty do not;
        // TextUtils.isEmpty covers null.
        return !TextUtils.isEmpty(value) && !"0".equals(value);
    }
}
