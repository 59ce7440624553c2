/*
 * Records named start timestamps in milliseconds and reports how long operations took. start or
 * startAt stores a time under a name, getElapsed and getDurationBetween compute differences from
 * stored times, and stop sends the elapsed time as an analytics event through StatisticHelper and
 * then forgets the name. The map is created in init, which getInstance calls once when it first
 * builds the instance.
 */
package com.common.common.utils;

import android.text.TextUtils;

import KeyCodec.StringDecoder;
import app.install.StatisticHelper;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TimingTracker {

    private static TimingTracker instance;
    /**
     * Maps a name to its start time in ms; starting the same name again overwrites the earlier
     * time.
     */
    ConcurrentHashMap<String, Long> startTimes;

    private TimingTracker() {

    }

    public static TimingTracker getInstance() {
        if (instance == null) {
            instance = new TimingTracker();
            // The map must exist before any other method runs, since each one reads startTimes.
            instance.init();
        }
        return instance;
    }

    public void stop(String operation) {
        if (!TextUtils.isEmpty(operation) && startTimes.containsKey(operation)) {
            Long elapsed = getElapsed(operation);
            // A null elapsed time sends no event, but the entry is still removed below.
            if (elapsed != null && elapsed > 0L) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("name",operation);
                map.put("_duration_ms",elapsed);
                // The event name is decoded from the byte arrays; the payload carries the
                // operation name and its duration in ms.
                StatisticHelper.trackEvent(StringDecoder.decode(new byte[]{107, 109, 123, 80, 127, 106, 125, 105, 96, 125, 98, 110, 97, 108, 106}, new byte[]{15}), map,1);
            }
            startTimes.remove(operation);
        }
    }

    public void init() {
        startTimes = new ConcurrentHashMap();
    }

    public Long getDurationBetween(String OperationStart, String OperationEnd) {
        if (startTimes.containsKey(OperationStart) && startTimes.containsKey(OperationEnd)) {
            long start = startTimes.get(OperationStart).longValue();
            long end = startTimes.get(OperationEnd).longValue();
            // The order of the two names does not matter because the absolute difference is
            // returned: times 1000 and 1500 give 500 either way.
            long duration = end - start;
            if (duration <= 0L) {
                duration = -duration;
            }
            return Long.valueOf(duration);
        } else {
            return null;
        }
    }

    public Long getElapsed(String operation) {
        if (startTimes.containsKey(operation)) {
            long start = startTimes.get(operation).longValue();
            // Measured against the wall clock, so if the clock moves back the result is zero or
            // negative and null is returned.
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 0L) {
                return Long.valueOf(elapsed);
            }
        }

        return null;
    }

    /**
     * The supplied time must come from the same millisecond clock as System.currentTimeMillis for
     * getElapsed and stop to give meaningful durations.
     */
    public void startAt(String str, long l) {
        if (!TextUtils.isEmpty(str)) {
            startTimes.put(str, Long.valueOf(l));
        }
    }
    public void start(String operation) {
        if (!TextUtils.isEmpty(operation)) {
            startTimes.put(operation, Long.valueOf(System.currentTimeMillis()));
        }
    }
}
