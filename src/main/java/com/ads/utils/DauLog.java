/*
 * Routes debug and error log messages to LogUtil. Each method fixes its own tag, so output can be
 * filtered by area such as config, bidding, timers or ad networks.
 */
package com.ads.utils;

import com.common.common.utils.LogUtil;

public class DauLog {

    private static final String TAG = "DAU";
    private static final String DEBUGTAG = "DAU-DEBUG";
    private static final String DEBUGMAX = "MAX-DEBUG";
    private static final String DEBUGADS = "ADSIMP-DEBUG";
    private static final String DEBUGADMOB = "ADMOB-DEBUG";
    private static final String DEBUGBIDDING = "BIDDING-DEBUG";
    private static final String DETIMERBUGTAG = "ADS-TIMER";

    private static final String CONFIGTAG = "DAU-CONFIG";

    /**
     * Same as LogDByDebug; both write under the DAU-DEBUG tag.
     */
    public static void LogD(String msg) {
        LogDByDebug(msg);
    }

    public static void LogDByDebug(String msg) {
        LogUtil.logD(DEBUGTAG, msg);
    }

    public static void LogDByMaxDebug(String msg) {
        LogUtil.logD(DEBUGMAX, msg);
    }

    public static void LogDByAdsDebug(String msg) {
        LogUtil.logD(DEBUGADS, msg);
    }

    public static void LogDByAdMobDebug(String msg) {
        LogUtil.logD(DEBUGADMOB, msg);
    }

    public static void LogDByBiddingDebug(String msg) {
        LogUtil.logD(DEBUGBIDDING, msg);
    }

    public static void LogDByTimerDebug(String msg) {
        LogUtil.logD(DETIMERBUGTAG, msg);
    }

    public static void LogDForConfig(String msg) {
        LogUtil.logD(CONFIGTAG, msg);
    }

    /**
     * LogE and noRemoveLogE share the DAU tag. noRemoveLogE goes through LogUtil.logEAlways
     * instead of logE.
     */
    public static void LogE(String msg) {
        LogUtil.logE(TAG, msg);
    }

    public static void noRemoveLogE(String msg) {
        LogUtil.logEAlways(TAG, msg);
    }
}
