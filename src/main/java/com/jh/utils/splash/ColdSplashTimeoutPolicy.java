/*
 * Chooses a cold-start splash timeout mode from launch counts, using rules read from two key-map
 * entries. parse reads a fallback mode from cold_timeout_mode and optional appopen_life and
 * appopen_day range lists from the launch_times JSON object. selectMode tries the lifetime count
 * against the life ranges, then the daily count against the day ranges, and finally uses the
 * fallback. A list is dropped whole when any of its entries is invalid, and a missing or malformed
 * launch_times leaves both lists empty.
 */
package com.jh.utils.splash;

import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析并匹配冷启超时模式配置。
 */
public final class ColdSplashTimeoutPolicy {
    /**
     * Valid modes are 1 to 3. 0 is used internally as the no-match result of findMode.
     */
    public static final int MODE_CONFIG_TIMEOUT = 1;
    public static final int MODE_ENTER_GAME = 2;
    public static final int MODE_LATER_TIMEOUT = 3;

    private static final String TAG = "ColdSplashTimeoutPolicy";
    private static final String KEY_APP_OPEN_LIFE = "appopen_life";
    private static final String KEY_APP_OPEN_DAY = "appopen_day";
    private static final String KEY_START = "start";
    private static final String KEY_END = "end";
    private static final String KEY_MODE = "mode";
    private static final long INVALID_INTEGER = -1L;

    private final int fallbackMode;
    private final List<TimeoutRange> lifeRanges;
    private final List<TimeoutRange> dayRanges;

    private ColdSplashTimeoutPolicy(int fallbackMode, List<TimeoutRange> lifeRanges, List<TimeoutRange> dayRanges) {
        this.fallbackMode = fallbackMode;
        this.lifeRanges = lifeRanges;
        this.dayRanges = dayRanges;
    }

    private static int findMode(List<TimeoutRange> ranges, long value) {
        for (TimeoutRange range : ranges) {
            // Ranges are half-open: start is inclusive, end is exclusive, and a null end has no
            // upper bound. With [1,3) mapping to 2 and [3,open) mapping to 3, a count of 2 gives 2
            // and a count of 7 gives 3.
            if (value >= range.start && (range.end == null || value < range.end)) {
                return range.mode;
            }
        }
        return 0;
    }

    private static void log(String message) {
        DauLog.LogDByDebug(TAG + "-" + message);
    }

    public static ColdSplashTimeoutPolicy parse(Map<String, String> ksKeys) {
        String rawMode = ksKeys == null ? null : ksKeys.get("cold_timeout_mode");
        int fallbackMode = readFallbackMode(rawMode);
        String rawRules = ksKeys == null ? null : ksKeys.get("launch_times");
        List<TimeoutRange> lifeRanges = Collections.emptyList();
        List<TimeoutRange> dayRanges = Collections.emptyList();

        if (rawRules != null && !rawRules.trim().isEmpty()) {
            try {
                JSONTokener tokener = new JSONTokener(rawRules);
                Object rootObject = tokener.nextValue();
                // The text must hold exactly one JSON object with nothing after it. An array,
                // trailing text or a JSONException leaves both lists empty.
                if (rootObject instanceof JSONObject && tokener.nextClean() == '\0') {
                    JSONObject root = (JSONObject) rootObject;
                    lifeRanges = readRanges(root.opt(KEY_APP_OPEN_LIFE));
                    dayRanges = readRanges(root.opt(KEY_APP_OPEN_DAY));
                }
            } catch (JSONException ignored) {
            }
        }
        log("parse cold_timeout_mode=" + rawMode + ", fallbackMode=" + fallbackMode
                + ", launch_times=" + rawRules + ", lifeValid=" + !lifeRanges.isEmpty()
                + ", dayValid=" + !dayRanges.isEmpty());
        return new ColdSplashTimeoutPolicy(fallbackMode, lifeRanges, dayRanges);
    }

    private static int readFallbackMode(String rawMode) {
        int value = CommonUtils.parseInt(rawMode == null ? null : rawMode.trim(), MODE_CONFIG_TIMEOUT);
        // Anything outside 1 to 3 falls back to 1.
        return value < MODE_CONFIG_TIMEOUT || value > MODE_LATER_TIMEOUT ? MODE_CONFIG_TIMEOUT : value;
    }

    private static long readInteger(Object value) {
        // Only Integer and Long JSON values count, so 2.0 or "2" give -1 and make the entry
        // invalid.
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            return INVALID_INTEGER;
        }
        return CommonUtils.toLong(value, INVALID_INTEGER);
    }

    private static List<TimeoutRange> readRanges(Object value) {
        if (!(value instanceof JSONArray)) {
            return Collections.emptyList();
        }

        JSONArray jsonArray = (JSONArray) value;
        List<TimeoutRange> ranges = new ArrayList<TimeoutRange>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object itemValue = jsonArray.opt(i);
            if (!(itemValue instanceof JSONObject)) {
                return Collections.emptyList();
            }
            JSONObject item = (JSONObject) itemValue;
            // end must be present but may be JSON null, which marks an open-ended range. A missing
            // start or mode reads as -1 and fails the next check.
            if (!item.has(KEY_END)) {
                return Collections.emptyList();
            }

            long start = readInteger(item.opt(KEY_START));
            long mode = readInteger(item.opt(KEY_MODE));
            if (start <= 0 || mode < MODE_CONFIG_TIMEOUT || mode > MODE_LATER_TIMEOUT) {
                return Collections.emptyList();
            }

            Long end = null;
            if (!item.isNull(KEY_END)) {
                long endValue = readInteger(item.opt(KEY_END));
                // end must exceed start, so every range covers at least one count.
                if (endValue <= start) {
                    return Collections.emptyList();
                }
                end = endValue;
            }

            TimeoutRange range = new TimeoutRange(start, end, (int) mode);
            // 区间之间不允许重叠
            for (TimeoutRange existing : ranges) {
                // Two ranges are disjoint only if one ends at or before the other starts. An
                // open-ended range overlaps any range placed after its start, so [1,3) and
                // [3,open) pass while [1,open) and [5,9) fail in either order.
                boolean afterExisting = existing.end != null && range.start >= existing.end;
                boolean beforeExisting = range.end != null && existing.start >= range.end;
                if (!afterExisting && !beforeExisting) {
                    return Collections.emptyList();
                }
            }
            ranges.add(range);
        }
        return ranges;
    }

    public boolean hasDayRanges() {
        return !dayRanges.isEmpty();
    }

    public boolean hasLifeRanges() {
        return !lifeRanges.isEmpty();
    }

    /**
     * A life match wins even when a day range would also match. An empty list simply falls through
     * to the next source.
     */
    public int selectMode(long lifeCount, long dayCount) {
        int mode = findMode(lifeRanges, lifeCount);
        String matchedBy = KEY_APP_OPEN_LIFE;
        if (mode == 0) {
            mode = findMode(dayRanges, dayCount);
            matchedBy = KEY_APP_OPEN_DAY;
        }
        if (mode == 0) {
            mode = fallbackMode;
            matchedBy = "cold_timeout_mode";
        }
        log("match lifeCount=" + lifeCount + ", dayCount=" + dayCount
                + ", matchedBy=" + matchedBy + ", finalMode=" + mode);
        return mode;
    }

    private static final class TimeoutRange {
        private final long start;
        private final Long end;
        private final int mode;

        private TimeoutRange(long start, Long end, int mode) {
            this.start = start;
            this.end = end;
            this.mode = mode;
        }
    }
}
