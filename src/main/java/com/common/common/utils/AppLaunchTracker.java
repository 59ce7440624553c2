/*
 * Times cold launch: startTiming starts a timer under the event name, and reportColdLaunch sends
 * the elapsed milliseconds at most once per process as an asynchronous statistics event.
 */
package com.common.common.utils;

import java.util.Date;
import java.util.HashMap;

public class AppLaunchTracker {

    public static String eventName = "app_launch";

    private static boolean coldLaunchReported = false;

    public static void startTiming() {
        TimingTracker.getInstance().start(eventName);
    }

    public static void reportColdLaunch() {
        // The flag is set before the duration check, so a missing timer still blocks any later
        // report.
        if (coldLaunchReported) {
            return;
        }
        coldLaunchReported = true;
        
        Long duration = TimingTracker.getInstance().getElapsed(eventName);
        if (duration != null) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("type", "cold_launch");
            properties.put("_duration_ms", duration);
            
            app.install.StatisticHelper.trackEventAsync(eventName, properties, new Date(), 1);
        }
    }

}
