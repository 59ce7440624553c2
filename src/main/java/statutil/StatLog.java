/*
 * One process-wide switch gates info lines; error lines bypass it.
 */
package statutil;

import android.util.Log;

/**
 * Log of the statistics SDK; info lines only when enabled, errors always.
 */
public class StatLog {

    /**
     * volatile so a change made on one thread is seen by loggers on other threads; it starts
     * false, so info lines stay silent until setEnabled(true).
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
