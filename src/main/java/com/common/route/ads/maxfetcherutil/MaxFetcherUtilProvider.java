/*
 * Declares helpers for delayed work with a retry count on a creative-report thread, adding extra
 * creative details to a parameter map per ad unit, and registering an ad object.
 */
package com.common.route.ads.maxfetcherutil;

import androidx.annotation.Nullable;

import base.C2dSoundPlayer;

import java.util.HashMap;

public interface MaxFetcherUtilProvider extends C2dSoundPlayer {

    /**
     * 统一延迟
     */
    void runOnCreativeReportThread(Runnable runnable, long delay, int retryCount);

    void putExtraCreativeInfo(HashMap<String, Object> extraParams, String adUnitId, int adsType);

    /**
     * The ad may be null, as the annotation permits.
     */
    void registerMaxAd(@Nullable Object ad);
}
