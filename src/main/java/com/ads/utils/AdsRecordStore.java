/*
 * Keeps ad bookkeeping as static helpers: show counters for int1, int4 and video1 ads,
 * request-status flags, and records for rewarded video. Each add method raises two counters at
 * once: a stored total that is read and rewritten through SharedPreferencesUtil, and a session
 * counter held in a static field of this process. addInt1ShowCount also notifies AdSdkManager
 * first. Reward records are JSON copies of CommonParamsProvider's common params, each paired with
 * a start-reported marker that is reset to an empty string whenever the record is written or
 * cleared, and recordVideoAdClose clears the reward, status and ad-param records together.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.raltevex.sdk.AdSdkManager;

import app.install.CommonParamsProvider;

public class AdsRecordStore {

    /**
     * Prefix put before every message passed to log.
     */
    private static final String TAG = "AdsSpRecordUtil ";
    /**
     * Session counters and intervals live only in static fields, start at zero and are never
     * written to storage; the intervals are only held here and changed through their setters.
     */
    private static int sessionInt1ShowCount;
    private static int sessionInt4ShowCount;
    private static int sessionInt1ShowIntervalTime;
    private static int sessionInt4ShowIntervalTime;
    private static int sessionVideo1ShowCount;
    /**
     * Storage keys for the total show counts; renaming a key leaves values written under the old
     * key unread.
     */
    private static final String INT1_SHOW_COUNT = "INT1_SHOW_COUNT";
    private static final String INT4_SHOW_COUNT = "INT4_SHOW_COUNT";
    private static final String VIDEO1_SHOW_COUNT = "VIDEO1_SHOW_COUNT";
    /**
     * Keys for the three request-status flags, each read back as false until first set.
     */
    private static final String GAME_INTERS_LOAD_STATUS = "game_inters_request_status";
    private static final String INTERS_LOAD_STATUS = "inters_request_status";
    private static final String INTERS4_LOAD_STATUS = "inters4_request_status";

    /**
     * Sums the stored totals, not the session counters; with 3 int1 and 2 int4 shows stored it
     * returns 5.
     */
    public static int getInt1AndInt4ShowCount() {
        return getInt1ShowCount() + getInt4ShowCount();
    }

    /**
     * Notifies AdSdkManager before touching either counter, then writes the stored total as its
     * current value plus one; an unset total reads as 0, so the first call stores 1.
     */
    public static void addInt1ShowCount() {
        AdSdkManager.getInstance().addCurrentInt1Count();
        SharedPreferencesUtil.getInstance().setInt(INT1_SHOW_COUNT, getInt1ShowCount() + 1);
        sessionInt1ShowCount += 1;
        log("addInt1ShowCount " + "sessionInt1ShowCount " + sessionInt1ShowCount);
    }

    /**
     * Same stored-plus-session update as int1, without the AdSdkManager call.
     */
    public static void addInt4ShowCount() {
        SharedPreferencesUtil.getInstance().setInt(INT4_SHOW_COUNT, getInt4ShowCount() + 1);
        sessionInt4ShowCount += 1;
        log("addInt4ShowCount " + "sessionInt4ShowCount " + sessionInt4ShowCount);
    }

    public static void addVideo1ShowCount() {
        SharedPreferencesUtil.getInstance().setInt(VIDEO1_SHOW_COUNT, getVideo1ShowCount() + 1);
        sessionVideo1ShowCount += 1;
        log("addVideo1ShowCount " + "sessionVideo1ShowCount " + sessionVideo1ShowCount);
    }



    public static int getSessionInt1ShowCount() {
        return sessionInt1ShowCount;
    }

    public static int getSessionInt4ShowCount() {
        return sessionInt4ShowCount;
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public static int getInt1ShowCount() {
        return SharedPreferencesUtil.getInstance().getInt(INT1_SHOW_COUNT, 0);
    }

    public static int getInt4ShowCount() {
        return SharedPreferencesUtil.getInstance().getInt(INT4_SHOW_COUNT, 0);
    }

    public static int getVideo1ShowCount() {
        return SharedPreferencesUtil.getInstance().getInt(VIDEO1_SHOW_COUNT, 0);
    }

    public static int getSessionInt1ShowIntervalTime() {
        return sessionInt1ShowIntervalTime;
    }

    public static int getSessionInt4ShowIntervalTime() {
        return sessionInt4ShowIntervalTime;
    }

    public static void setSessionInt1ShowIntervalTime(int sessionInt1ShowIntervalTime) {
        AdsRecordStore.sessionInt1ShowIntervalTime = sessionInt1ShowIntervalTime;
    }

    public static void setSessionInt4ShowIntervalTime(int sessionInt4ShowIntervalTime) {
        AdsRecordStore.sessionInt4ShowIntervalTime = sessionInt4ShowIntervalTime;
    }

    public static int getSessionVideo1ShowCount() {
        return sessionVideo1ShowCount;
    }

    public static void setGameIntersLoadStatus(boolean status) {
        SharedPreferencesUtil.getInstance().setBoolean(GAME_INTERS_LOAD_STATUS, status);
    }

    public static boolean getGameIntersLoadStatus() {
        return SharedPreferencesUtil.getInstance().getBoolean(GAME_INTERS_LOAD_STATUS, false);
    }


    public static void setIntersLoadStatus(boolean status) {
        SharedPreferencesUtil.getInstance().setBoolean(INTERS_LOAD_STATUS, status);
    }

    public static boolean getIntersLoadStatus() {
        return SharedPreferencesUtil.getInstance().getBoolean(INTERS_LOAD_STATUS, false);
    }


    public static void setInters4LoadStatus(boolean status) {
        SharedPreferencesUtil.getInstance().setBoolean(INTERS4_LOAD_STATUS, status);
    }

    public static boolean getInters4LoadStatus() {
        return SharedPreferencesUtil.getInstance().getBoolean(INTERS4_LOAD_STATUS, false);
    }




    /**
     * Routes every message through DauLog.LogDByDebug with the TAG prefix.
     */
    private static void log(String msg) {
        DauLog.LogDByDebug(TAG + msg);
    }


    /**
     * Keys for the rewarded-video records; the day date and day count are only read and written
     * through their own setters here.
     */
    private static final String VIDEO_AD_REWARD = "VIDEO_AD_REWARD";
    private static final String VIDEO_AD_REWARD_START_REPORTED = "VIDEO_AD_REWARD_START_REPORTED";
    private static final String VIDEO_REWARD_STATUS = "VIDEO_REWARD_STATUS";
    private static final String VIDEO_REWARD_STATUS_START_REPORTED = "VIDEO_REWARD_STATUS_START_REPORTED";
    private static final String VIDEO_REWARD_AD_PARAMS = "VIDEO_REWARD_AD_PARAMS";
    private static final String VIDEO_REWARD_DAY_DATE = "VIDEO_REWARD_DAY_DATE";
    private static final String VIDEO_REWARD_DAY_COUNT = "VIDEO_REWARD_DAY_COUNT";
    /**
     * Stores the current common params as a JSON string and resets the matching start-reported
     * marker, so the newly written record starts with an empty marker.
     */
    public static void recordVideoAdReward() {
        CommonParamsProvider cParamsProvider=CommonParamsProvider.getInstance();
        String jsonString = new org.json.JSONObject(cParamsProvider.getCommonParams()).toString();
        if (!TextUtils.isEmpty(jsonString)) {
            SharedPreferencesUtil.getInstance().setString(VIDEO_AD_REWARD, jsonString);
            setVideoAdRewardStartReported("");
        }
    }

    /**
     * Clears the reward record, the status record (both with their markers) and the ad params; the
     * day date and day count are left as they are.
     */
    public static void recordVideoAdClose() {
        clearVideoAdReward();
        clearVideoRewardStatus();
        clearVideoRewardAdParams();
    }
    public static String getVideoAdReward() {
        return SharedPreferencesUtil.getInstance().getString(VIDEO_AD_REWARD, "");
    }
    /**
     * Writing an empty string makes getVideoAdReward return the same value it returns when nothing
     * was ever recorded.
     */
    public static void clearVideoAdReward() {
        SharedPreferencesUtil.getInstance().setString(VIDEO_AD_REWARD, "");
        setVideoAdRewardStartReported("");
    }

    public static String getVideoAdRewardStartReported() {
        return SharedPreferencesUtil.getInstance().getString(VIDEO_AD_REWARD_START_REPORTED, "");
    }


    /**
     * The marker is free text; this class itself only ever writes an empty string to it.
     */
    public static void setVideoAdRewardStartReported(String status) {
        SharedPreferencesUtil.getInstance().setString(VIDEO_AD_REWARD_START_REPORTED, status);
    }


    /**
     * Same snapshot as recordVideoAdReward, kept under a separate key with its own marker.
     */
    public static void saveVideoRewardStatus() {
        CommonParamsProvider cParamsProvider=CommonParamsProvider.getInstance();
        String jsonString = new org.json.JSONObject(cParamsProvider.getCommonParams()).toString();
        if (!TextUtils.isEmpty(jsonString)) {
            SharedPreferencesUtil.getInstance().setString(VIDEO_REWARD_STATUS, jsonString);
            setVideoRewardStatusStartReported("");
        }
    }


    public static String getVideoRewardStatus() {
        return SharedPreferencesUtil.getInstance().getString(VIDEO_REWARD_STATUS, "");
    }

    public static void clearVideoRewardStatus() {
        SharedPreferencesUtil.getInstance().setString(VIDEO_REWARD_STATUS, "");
        setVideoRewardStatusStartReported("");
    }

    public static String getVideoRewardStatusStartReported() {
        return SharedPreferencesUtil.getInstance().getString(VIDEO_REWARD_STATUS_START_REPORTED, "");
    }


    public static void setVideoRewardStatusStartReported(String status) {
        SharedPreferencesUtil.getInstance().setString(VIDEO_REWARD_STATUS_START_REPORTED, status);
    }

    /**
     * Stored as given, with no check on content.
     */
    public static void saveVideoRewardAdParams(String param) {
        SharedPreferencesUtil.getInstance().setString(VIDEO_REWARD_AD_PARAMS, param);
    }
    public static String getVideoRewardAdParams() {
        return SharedPreferencesUtil.getInstance().getString(VIDEO_REWARD_AD_PARAMS, "");
    }

    public static void clearVideoRewardAdParams() {
        SharedPreferencesUtil.getInstance().setString(VIDEO_REWARD_AD_PARAMS, "");
    }

    public static void setVideoRewardDayDate(String p) {
        SharedPreferencesUtil.getInstance().setString(VIDEO_REWARD_DAY_DATE, p);
    }

    public static String getVideoRewardDayDate() {
        return SharedPreferencesUtil.getInstance().getString(VIDEO_REWARD_DAY_DATE, "");
    }

    /**
     * Stored as a long; it reads back as 0L until first set.
     */
    public static void setVideoRewardDayCount(long p) {
        SharedPreferencesUtil.getInstance().setLong(VIDEO_REWARD_DAY_COUNT, p);
    }

    public static long getVideoRewardDayCount() {
        return SharedPreferencesUtil.getInstance().getLong(VIDEO_REWARD_DAY_COUNT, 0L);
    }
}
