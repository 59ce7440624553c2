/*
 * Builds a new SimpleDateFormat on each call for log, first-open and install times, and counts
 * calendar days between two epoch-millisecond times in the device's time zone.
 */
package ManifestReader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats used by the launch counters and the statistics, and the calendar-day distance
 * between two times.
 */
public final class DateFormatFactory {

    private DateFormatFactory() {
    }

    /** Date and time, for logs: 2024-05-01 13:45:00. */
    public static SimpleDateFormat create() {
        // A new instance on every call means no two callers share one SimpleDateFormat, which is
        // not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    /** The first-open time the statistics report. */
    public static SimpleDateFormat firstOpenTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    /** The install time the statistics report. */
    public static SimpleDateFormat installTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    }

    /**
     * Number of calendar days from leftTs to rightTs in the device's time zone (0 on the same day,
     * negative when rightTs is earlier).
     */
    public static int compare(long leftTs, long rightTs) {
        return (int) (dayNumber(rightTs) - dayNumber(leftTs));
    }

    private static long dayNumber(long ts) {
        Calendar c = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
        c.setTimeInMillis(ts);
        long offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        // Adding the zone and daylight offsets in force at ts shifts to local wall time before
        // dividing by a day's milliseconds, and floorDiv keeps times before 1970 on the right day.
        // So 23:30 and 00:30 on the next local day count as 1 day apart, though only an hour
        // separates them.
        return Math.floorDiv(ts + offset, 24L * 60 * 60 * 1000);
    }
}
