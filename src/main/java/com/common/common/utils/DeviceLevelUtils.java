/*
 * Reads raw device facts, namely total memory and the highest per-core CPU frequency, for its own
 * reports and for the score in DevicePerformanceHelper. The level itself comes from the rating
 * that helper keeps.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** The device facts the statistics report with the user info: level, top CPU frequency, hardware. */
public class DeviceLevelUtils {

    /** True when the device's memory cannot be read, so no level can be given. */
    public static boolean shouldSkip(Context context) {
        // A null context or a failed service call also counts as unreadable, since totalMemory
        // turns any exception into 0.
        return totalMemory(context) <= 0;
    }

    static long totalMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 1 low, 2 middle, 3 high (see {@link DevicePerformanceHelper}). */
    public static int getDeviceLevel(Context context) {
        // The context is not used; the helper measures through the app's main context on first
        // use.
        return DevicePerformanceHelper.getInstance().getLevel();
    }

    /** The highest CPU frequency in kHz as text; "" when the system does not show it. */
    public static String getCpuMaxFreq() {
        long khz = readCpuMaxFreqKhz();
        return khz > 0 ? String.valueOf(khz) : "";
    }

    public static String getHardwareModel() {
        return Build.HARDWARE;
    }

    static long readCpuMaxFreqKhz() {
        long max = 0;
        // Each core has its own cpuN directory, and names such as cpufreq or cpuidle fail the
        // pattern and are skipped.
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        if (cpus == null) {
            return 0;
        }
        for (File cpu : cpus) {
            if (!cpu.getName().matches("cpu[0-9]+")) {
                continue;
            }
            File freq = new File(cpu, "cpufreq/cpuinfo_max_freq");
            // A core whose file is missing, unreadable or not a number adds nothing to the
            // maximum.
            try (BufferedReader reader = new BufferedReader(new FileReader(freq))) {
                String line = reader.readLine();
                if (line != null) {
                    max = Math.max(max, Long.parseLong(line.trim()));
                }
            } catch (Exception ignored) {
            }
        }
        // The result is the largest value found, e.g. cores reading 1804800 and 2419200 give
        // 2419200, or 0 when no file could be read.
        return max;
    }
}
