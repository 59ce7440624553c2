/*
 * Turns the default time zone's current offset from UTC, given in milliseconds, into fractional
 * hours.
 */
package com.common.common.utils;

import java.util.TimeZone;

public class TimeZoneUtils {

    /** The device time zone's current offset from UTC in hours, e.g. 8.0 or -3.5. */
    public static float getZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // getOffset includes daylight saving at this instant; 19800000 ms / 3600000 gives 5.5.
        return tz.getOffset(System.currentTimeMillis()) / 3600000f;
    }
}
