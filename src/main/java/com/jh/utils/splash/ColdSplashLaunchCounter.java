/*
 * Counts cold launches in shared preferences, keeping a lifetime total and a per-day count in one
 * JSON string. recordLaunch reads the stored object, bumps whichever counters are requested,
 * writes the object back and returns the new values. A counter that was not requested comes back
 * as 0.
 */
package com.jh.utils.splash;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.utils.DauLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护冷启总启次和当日启次计数。
 */
public final class ColdSplashLaunchCounter {
    private static final String SP_KEY_LAUNCH_COUNTS = "cold_splash_launch_counts";
    private static final String KEY_LIFE_COUNT = "lifeCount";
    private static final String KEY_DAY_COUNT = "dayCount";
    private static final String KEY_DAY_DATE = "dayDate";

    private ColdSplashLaunchCounter() {
    }

    /**
     * A missing, empty or unparsable stored value yields an empty object, so counting restarts
     * from 1.
     */
    private static JSONObject readStoredState(SharedPreferencesUtil sharedPreferencesUtil) {
        String rawState = sharedPreferencesUtil.getString(SP_KEY_LAUNCH_COUNTS, "");
        if (rawState != null && !rawState.isEmpty()) {
            try {
                return new JSONObject(rawState);
            } catch (JSONException exception) {
                DauLog.LogDByDebug("ColdSplashLaunchCounter 读取计数失败 " + exception.getMessage());
            }
        }
        return new JSONObject();
    }

    public static LaunchCounts recordLaunch(boolean recordLife, boolean recordDay) {
        // With neither counter requested, storage is neither read nor written.
        if (!recordLife && !recordDay) {
            return new LaunchCounts(0L, 0L);
        }

        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance();
        JSONObject state = readStoredState(sharedPreferencesUtil);
        long lifeCount = 0L;
        if (recordLife) {
            lifeCount = state.optLong(KEY_LIFE_COUNT, 0L) + 1L;
        }
        String today = null;
        long dayCount = 0L;
        if (recordDay) {
            // The date string uses the default time zone. A stored date from any other day resets
            // the day count to 1 rather than adding to it.
            today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            dayCount = today.equals(state.optString(KEY_DAY_DATE, ""))
                    ? state.optLong(KEY_DAY_COUNT, 0L) + 1L : 1L;
        }

        try {
            if (recordLife) {
                state.put(KEY_LIFE_COUNT, lifeCount);
            }
            if (recordDay) {
                state.put(KEY_DAY_COUNT, dayCount);
                state.put(KEY_DAY_DATE, today);
            }
            // Keys not being updated keep their stored values because the same object is written
            // back.
            sharedPreferencesUtil.setString(SP_KEY_LAUNCH_COUNTS, state.toString());
        } catch (JSONException exception) {
            DauLog.LogDByDebug("ColdSplashLaunchCounter 保存计数失败 " + exception.getMessage());
        }

        // The counts are returned even if saving failed.
        return new LaunchCounts(lifeCount, dayCount);
    }

    /**
     * Immutable result of one recordLaunch call.
     */
    public static final class LaunchCounts {
        private final long lifeCount;
        private final long dayCount;

        private LaunchCounts(long lifeCount, long dayCount) {
            this.lifeCount = lifeCount;
            this.dayCount = dayCount;
        }

        public long getLifeCount() {
            return lifeCount;
        }

        public long getDayCount() {
            return dayCount;
        }
    }
}
