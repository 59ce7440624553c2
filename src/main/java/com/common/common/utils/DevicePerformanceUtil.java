/*
 * Exposes the kept device rating through calls that take a context but ignore it.
 */
package com.common.common.utils;

import android.content.Context;

/** The device rating for the game (see {@link DevicePerformanceHelper}). */
public class DevicePerformanceUtil {

    public static int getPerformanceScore(Context context) {
        // The first call may run the whole measurement on the calling thread.
        return DevicePerformanceHelper.getInstance().getScore();
    }

    /** {"score","level","memory","cores","cpu_max_freq"} as JSON text. */
    public static String getPerformanceJson(Context context) {
        return DevicePerformanceHelper.getInstance().getJson();
    }
}
