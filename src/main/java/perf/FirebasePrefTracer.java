/*
 * Keeps the start time of each named trace and logs the time it ran when it is stopped. start
 * records the time only for a name that is not already open. stop takes the name out and returns
 * how many milliseconds it ran. Both methods lock on the class, so traces can be opened and closed
 * from any thread.
 */
package perf;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Named performance traces (the app start, the home page, the online-config sync, and the ones
 * the game names): start(name) opens a trace, stop(name) closes it and logs how long it ran.
 * Firebase Performance, which would upload them, is not part of this build.
 */
public class FirebasePrefTracer {

    private static final String TAG = "FirebasePrefTracer";

    public static final String APP_START = "app_start";
    public static final String APP_LAUNCH = "app_launch";
    public static final String PREF_HOME_FIRST = "app_home_first";
    public static final String PREF_HOME_DAILY = "app_home_daily";
    public static final String syncEvent = "online_config_sync";

    /**
     * Maps a trace name to its start time from elapsedRealtime. The time keeps counting through
     * deep sleep and does not move with wall-clock changes.
     */
    private static final Map<String, Long> running = new HashMap<>();

    /** Opens the trace unless it is already running. */
    public static synchronized void start(String name) {
        // A second start of an open trace is ignored, so its time is counted from the first start.
        if (name == null || running.containsKey(name)) {
            return;
        }
        running.put(name, SystemClock.elapsedRealtime());
        Log.d(TAG, "trace start: " + name);
    }

    /** Closes a running trace; its length in ms, or -1 when it was not running. */
    public static synchronized long stop(String name) {
        // Removing the entry closes the trace, so a second stop of the same name returns -1.
        Long begin = name == null ? null : running.remove(name);
        if (begin == null) {
            return -1;
        }
        // For example, started at 1000 and stopped at 1350, the trace ran 350 ms.
        long ms = SystemClock.elapsedRealtime() - begin;
        Log.d(TAG, "trace stop: " + name + " " + ms + "ms");
        return ms;
    }
}
