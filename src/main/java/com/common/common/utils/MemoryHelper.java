/*
 * Asks ActivityManager for a MemoryInfo snapshot and reports its low-memory flag.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryHelper {

    /** True while the system reports that it is low on memory. */
    public static boolean isLowMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.lowMemory;
        } catch (Exception e) {
            // A null context or a missing service throws here, and that is reported as not low on
            // memory.
            return false;
        }
    }
}
