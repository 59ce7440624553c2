/*
 * Thin wrappers: tasks go to WorkManagerHelper, and the consent answers come from UmpHelper.
 */
package com.ads.utils;

import android.content.Context;

import com.common.common.workmanager.WorkManagerHelper;

import app.gdpr.UmpHelper;

/**
 * Consent and threading helpers of the ad adapters.
 */
public class AppUtils {

    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    public void startAsyncTask(Runnable task) {
        WorkManagerHelper.submit(task);
    }

    /** The user is in the EEA (or the region is unknown), as the consent check found. */
    public boolean isLocationEea(Context context) {
        return UmpHelper.getInstance().isEurLocation(context);
    }

    /** Personalised ads are allowed outside the EEA, and inside it with the user's consent. */
    public boolean isAllowPersonalAds(Context context) {
        // Consent matters only inside the EEA. Outside it the answer is true without reading
        // consent; inside it the answer follows hasUserConsent.
        return !isLocationEea(context) || UmpHelper.getInstance().hasUserConsent(context);
    }
}
