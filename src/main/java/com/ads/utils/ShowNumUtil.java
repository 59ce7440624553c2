/*
 * Keeps per-day request and show counters, lifetime per-cluster show counts and an accumulated
 * play time in memory, and mirrors them to SharedPreferences. initUtil loads all of them from
 * storage and starts a background task that calls PutData every 10 seconds. The set and clear
 * methods change counters only in memory and raise dirty flags, and that periodic task writes them
 * out. The limit checks compare the counters with comma-separated caps, and a change of calendar
 * date seen by the task wipes the daily counters and play time.
 */
package com.ads.utils;

import config.AdzConfig3;

import android.app.Application;
import android.text.TextUtils;

import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.WorkManagerHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 服务器次数的设置
 */
public class ShowNumUtil {

    private static final String TAG = "NumUtil";

    static ShowNumUtil instance;

    /**
     * Single-thread scheduler that runs PutData; clear shuts it down and sets it to null so
     * initUtil can create a new one.
     */
    private ScheduledExecutorService mCountScheduled;

    private String KEY_NUM = "key_num";
    private String KEY_DAY = "key_day";
    private String KEY_SHOW_NUM_ALL_LIFE = "key_show_num_all_life";
    /**
     * Daily counters keyed by composed strings; emptied and removed from storage when putDayData
     * sees a new date.
     */
    private HashMap<String, Integer> mSaveNumCount;
    /**
     * Lifetime cluster show counts, stored under their own key and never reset by a date change.
     */
    private HashMap<String, Integer> mShowNumAllLife;
    /**
     * Dirty flag for mSaveNumCount; putNumData writes only while it is true.
     */
    private boolean mNeedWrite = false;
    private boolean mNeedWriteShowNum;

    private String KEY_TIME = "key_time";

    /**
     * Seconds of play time counted today, in steps of 10 per resumed scheduler run.
     */
    private int mSavePlayTime;
    private String mDayTime;

    /**
     * While false, the periodic task stops adding play time; counters are still written.
     */
    private boolean isResume = true;


    public ShowNumUtil() {
        mCountScheduled = WorkManagerHelper.newScheduledExecutor("ad-gpBid-numUtil");
    }

    public static ShowNumUtil getInstance() {
        if (instance == null) {
            synchronized (ShowNumUtil.class) {
                if (instance == null) {
                    instance = new ShowNumUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 when the map is not loaded or the key was never counted, so an unknown key never
     * blocks a request.
     */
    private int getMaxNum(String numKey) {
        try {
            if (mSaveNumCount != null && mSaveNumCount.containsKey(numKey)) {
                return mSaveNumCount.get(numKey);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * True means a request is allowed; a null config, an empty cap string or "0,0,0,0" means no
     * cap at all.
     */
    public boolean canBaseConfigReqMaxNum(AdzConfig3 config) {
        if (config == null || TextUtils.isEmpty(config.timesLimit)
                || TextUtils.equals(config.timesLimit, "0,0,0,0")) {
            return true;
        }

        String[] timeLimitsArray = config.timesLimit.split(",");
        if (timeLimitsArray != null && timeLimitsArray.length != 0) {
            // Reads the first four entries; entry i is checked against the counter
            // "adzType_adzCode_all_i". For example, with "3,0,0,0" and a counter of 3 at index 0,
            // the method returns false, and indexes whose cap is 0 are skipped.
            for (int i = 0; i < 4; i++) {
                int maxTime = CommonUtils.parseInt(timeLimitsArray[i], 0);
                int useTime = getMaxNum(config.adzType + "_" + config.adzCode + "_all_" + i);
                // 次数为0的情况属于不做限制
                if (maxTime < 1) {
                    continue;
                }
                if (useTime >= maxTime) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same four-slot check as canBaseConfigReqMaxNum, but against caps passed in and counters
     * specific to one ad source.
     */
    public boolean canReqMaxNum(AdzConfig3 config, String timeLimitStr, int adSourceId) {
        if (TextUtils.isEmpty(timeLimitStr) || TextUtils.equals(timeLimitStr, "0,0,0,0")) {
            return true;
        }

        String[] timeLimitArray = timeLimitStr.split(",");
        if (timeLimitArray == null || timeLimitArray.length == 0) {
            return true;
        }
        for (int i = 0; i < 4; i++) {
            int maxNum = CommonUtils.parseInt(timeLimitArray[i], 0);
            // 次数为0的情况属于不做限制
            if (maxNum < 1) {
                continue;
            }

            // Key shape is "adzType_adzId_adSourceId_i", so every source in an ad slot has its own
            // four counters.
            int useNum = getMaxNum(config.adzType + "_" + config.adzId + "_" + adSourceId + "_" + i);
            if (useNum >= maxNum) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lifetime count for a cluster, or 0 before initUtil or when the cluster has never been shown.
     */
    public int getClusterShowNumAllLife(String clusterId) {
        String key = clusterId + "_showNumAllLife";
        if (mShowNumAllLife != null && mShowNumAllLife.containsKey(key)) {
            return mShowNumAllLife.get(key);
        }
        return 0;
    }

    /**
     * Adds one to the cluster's lifetime count, starting at 1 for a new key; before initUtil
     * nothing is counted, but the write flag is still set.
     */
    public void setClusterShowNumAllLife(String clusterId) {
        String key = clusterId + "_showNumAllLife";
        if (mShowNumAllLife != null) {
            if (mShowNumAllLife.containsKey(key)) {
                int num = mShowNumAllLife.get(key);
                num++;
                mShowNumAllLife.put(key, num);
            } else {
                mShowNumAllLife.put(key, 1);
            }
        }
        mNeedWriteShowNum = true;
    }

    /**
     * Daily cluster shows live in mSaveNumCount under a "_showNumInDay" suffix, so they reset with
     * the other daily counters.
     */
    public int getClusterShowNumInDay(String clusterId) {
        String key = clusterId + "_showNumInDay";
        return getNumCount(key);
    }

    public void setClusterShowNumInDay(String clusterId) {
        String key = clusterId + "_showNumInDay";
        setNumCount(key);
    }

    public int getNumCount(String numKey) {
        if (mSaveNumCount != null && mSaveNumCount.containsKey(numKey)) {
            return mSaveNumCount.get(numKey);
        }
        return 0;
    }

    /**
     * Increments the key's count or starts it at 1. Any exception, such as one from the map before
     * initUtil, is swallowed, and the write flag is raised either way.
     */
    public void setNumCount(String numKey) {
        try {
            if (mSaveNumCount.containsKey(numKey)) {
                int value = mSaveNumCount.get(numKey);
                mSaveNumCount.put(numKey, ++value);
            } else {
                mSaveNumCount.put(numKey, 1);
            }
        } catch (Exception ignored) {
        }
        mNeedWrite = true;
    }

    /**
     * 清除总的次数
     */
    public void clearNumCount(String numKey) {
        try {
            if (mSaveNumCount.containsKey(numKey)) {
                mSaveNumCount.put(numKey, 0);
            } else {
                mSaveNumCount.put(numKey, 0);
            }
        } catch (Exception ignored) {
        }
        mNeedWrite = true;
    }

    /**
     * Must run before counters are read or set, since it loads every map and value from storage.
     * Each call schedules another repeating write task on the executor.
     */
    public void initUtil(Application application) {
        isResume = true;
        mSavePlayTime = getPlayTimeData();
        mSaveNumCount = getHashMapData();
        mDayTime = getDayTime();
        mShowNumAllLife = getShowNumAllLife();

        if (mCountScheduled == null) {
            mCountScheduled = WorkManagerHelper.newScheduledExecutor("ad-gpBid-numUtil");
        }
        // First run has zero delay, so a write and one 10-second play-time step happen right after
        // init.
        mCountScheduled.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                PutData();
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * 写
     */
    public void PutData() {
        putDayData();
        putPlayTimeData();
        putNumData();
        putShowNumAllLife();
    }

    /**
     * Writes pending data once, stops the periodic task and empties the in-memory daily counters.
     * Storage keeps the last written values, because no write flag is raised afterwards.
     */
    public void clear() {
        PutData();
        if (mCountScheduled != null) {
            mCountScheduled.shutdownNow();
            mCountScheduled = null;
        }
        if (mSaveNumCount != null) {
            mSaveNumCount.clear();
        }
    }

    public void pause() {
        isResume = false;
    }

    public void resume() {
        isResume = true;
    }

    public int getSavePlayTime() {
        return mSavePlayTime;
    }

    //   ================data================

    private String getDayTime() {
        String time = SharedPreferencesUtil.getInstance().getString(KEY_DAY, null);
        if (TextUtils.isEmpty(time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            time = sdf.format(new Date());
            SharedPreferencesUtil.getInstance().setString(KEY_DAY, time);
        }
        return time;
    }

    /**
     * Compares today's "yyyy-MM-dd" date with the last one seen; only on a change does it reset
     * the daily counters and play time, both in memory and in storage.
     */
    private void putDayData() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date());
        if (!TextUtils.equals(time, mDayTime)) {
            mDayTime = time;
        } else {
            return;
        }
        try {
            SharedPreferencesUtil.getInstance().setString(KEY_DAY, mDayTime);
            mSaveNumCount.clear();
            SharedPreferencesUtil.getInstance().setString(KEY_NUM, null);
            mSavePlayTime = 0;
            SharedPreferencesUtil.getInstance().setInt(KEY_TIME, 0);
        } catch (Exception ignored) {
        }
    }

    /**
     * Falls back to an empty map when nothing is stored or the JSON cannot be parsed.
     */
    private HashMap<String, Integer> getHashMapData() {
        String date = SharedPreferencesUtil.getInstance().getString(KEY_NUM, null);
        HashMap<String, Integer> saveNumMap = new HashMap<>();
        if (date != null) {
            try {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                saveNumMap = JsonUtil.fromJson(date, type);
            } catch (Exception ignored) {
            }
        }
        return saveNumMap;
    }

    private void putNumData() {
        // Flag is cleared even if serializing or storing fails, so a failed write is retried only
        // after the next counter change.
        if (!mNeedWrite) {
            return;
        }
        try {
            String json = JsonUtil.toJson(mSaveNumCount);
            SharedPreferencesUtil.getInstance().setString(KEY_NUM, json);
        } catch (Exception ignored) {
        }
        mNeedWrite = false;
    }

    private int getPlayTimeData() {
        return SharedPreferencesUtil.getInstance().getInt(KEY_TIME, 0);
    }

    private void putPlayTimeData() {
        // Adds 10 because the task runs every 10 seconds; three resumed runs add 30.
        if (!getInstance().isResume) {
            return;
        }
        mSavePlayTime += 10;
        SharedPreferencesUtil.getInstance().setInt(KEY_TIME, mSavePlayTime);
    }

    /**
     * Empty map when nothing is stored or parsing fails.
     */
    private HashMap<String, Integer> getShowNumAllLife() {
        String data = SharedPreferencesUtil.getInstance().getString(KEY_SHOW_NUM_ALL_LIFE, "");
        HashMap<String, Integer> result = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(data)) {
                Type type = new TypeToken<HashMap<String, Integer>>() {
                }.getType();
                result = JsonUtil.fromJson(data, type);
            }
        } catch (Exception e) {
        }
        return result;
    }


    private void putShowNumAllLife() {
        if (!mNeedWriteShowNum) {
            return;
        }
        // Flag is cleared before writing, and empty JSON is never stored.
        mNeedWriteShowNum = false;
        try {
            String json = JsonUtil.toJson(mShowNumAllLife);
            if (!TextUtils.isEmpty(json)) {
                SharedPreferencesUtil.getInstance().setString(KEY_SHOW_NUM_ALL_LIFE, json);
            }
        } catch (Exception e) {
        }
    }

}
