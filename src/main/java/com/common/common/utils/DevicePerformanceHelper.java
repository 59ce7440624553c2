/*
 * Computes one device score and level and caches them, along with a JSON summary, in a lazily
 * created singleton. The getters are synchronized and run evaluate on first use if no startup call
 * has done so, so the measurement happens once unless evaluate is called again.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.UserAppEnv;

import org.json.JSONObject;

/**
 * Rates the device from its memory, CPU cores and top CPU frequency: a score from 0 to 100
 * (10 per GB of memory up to 50, 4 per core up to 32, 6 per GHz up to 18) and a level
 * (3 high from 70, 2 middle from 40, else 1 low). Evaluated once at start, then kept.
 */
public class DevicePerformanceHelper {

    private static volatile DevicePerformanceHelper instance;

    /**
     * -1 marks "not measured yet". evaluate always leaves a value from 0 to 100, so the getters
     * measure only once.
     */
    private int score = -1;
    private String json = "";

    private DevicePerformanceHelper() {
    }

    public static DevicePerformanceHelper getInstance() {
        if (instance == null) {
            synchronized (DevicePerformanceHelper.class) {
                if (instance == null) {
                    instance = new DevicePerformanceHelper();
                }
            }
        }
        return instance;
    }

    /** Measures the device and keeps the result (startup task). */
    public synchronized void evaluate() {
        Context context = UserAppEnv.getAppMain();
        long memory = DeviceLevelUtils.totalMemory(context);
        int cores = Runtime.getRuntime().availableProcessors();
        long maxFreqKhz = DeviceLevelUtils.readCpuMaxFreqKhz();
        double memoryGb = memory / (1024.0 * 1024 * 1024);
        double freqGhz = maxFreqKhz / 1000000.0;
        // Each part is capped before the sum. For example, 4 GB gives 40, 8 cores give 32 and 2.4
        // GHz gives 14.4, which rounds to 86 and level 3. Unreadable memory or frequency simply
        // adds 0.
        int s = (int) Math.round(Math.min(50, memoryGb * 10) + Math.min(32, cores * 4) + Math.min(18, freqGhz * 6));
        score = Math.max(0, Math.min(100, s));
        try {
            JSONObject obj = new JSONObject();
            obj.put("score", score);
            obj.put("level", levelOf(score));
            obj.put("memory", memory);
            obj.put("cores", cores);
            obj.put("cpu_max_freq", maxFreqKhz);
            json = obj.toString();
        } catch (Exception e) {
            // If the JSON cannot be built, the summary is "" while the score is still kept.
            json = "";
        }
        LogUtil.d("COM-DevicePerformance", "device score " + score + " " + json);
    }

    public synchronized int getScore() {
        if (score < 0) {
            evaluate();
        }
        return score;
    }

    public synchronized String getJson() {
        if (score < 0) {
            evaluate();
        }
        return json;
    }

    /**
     * This method is not synchronized itself, but getScore is, so the level always comes from a
     * finished measurement.
     */
    public int getLevel() {
        return levelOf(getScore());
    }

    static int levelOf(int score) {
        if (score >= 70) {
            return 3;
        }
        return score >= 40 ? 2 : 1;
    }
}
