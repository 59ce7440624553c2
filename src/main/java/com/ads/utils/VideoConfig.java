/*
 * Holds the build's ad flags from PrefsHelper together with a static lookup of report types.
 * isOpenAdsTest is read once, when the singleton is created on class load; getAdNoCN reads its
 * flag again on every call.
 */
package com.ads.utils;

import android.content.Context;

import com.common.common.PrefsHelper;

/**
 * Ad settings of the build (manifest meta-data): the ads test mode, the "no China" flag, and the
 * rule for reports that wait for creative details read from the ad SDKs.
 */
public class VideoConfig {

    /** Reports of these upTypes carry creative details and wait reflectReportDelayMs for them. */
    private static final int[] REFLECT_UP_TYPES = {2, 3, 4, 13, 22, 26};

    public static long reflectReportDelayMs = 1000L;

    private static final VideoConfig instance = new VideoConfig();

    /** Ads test builds log every ads report and show no age dialog. */
    public boolean isOpenAdsTest;

    private VideoConfig() {
        isOpenAdsTest = PrefsHelper.getBoolean("OpenAdsTest", false);
    }

    public static VideoConfig getInstance() {
        return instance;
    }

    /** The build serves no Chinese users: a "CN" country is sent as "US". */
    public boolean getAdNoCN(Context context) {
        // A null context gives false whatever the stored flag says.
        return context != null && PrefsHelper.getBoolean("AdNoCN", false);
    }

    public static boolean isReflectUpType(int upType) {
        // A linear scan over the six listed types: 13 gives true, 5 gives false.
        for (int type : REFLECT_UP_TYPES) {
            if (type == upType) {
                return true;
            }
        }
        return false;
    }
}
