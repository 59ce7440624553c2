/*
 * Picks the log sink anew on every call.
 */
package util;

import android.util.Log;

import com.common.apm.Apm;
import com.common.apm.interfaces.ILogger;

/**
 * APM log output: goes to the logger set in Apm's OptionConfig, or to the Android log in debug
 * mode when none is set. level is an android.util.Log priority.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void log(String tag, String msg, int level) {
        // Reading the config on each call means a logger set after startup is used at once.
        ILogger logger = Apm.getOptionConfig().getLogger();
        if (logger != null) {
            logger.log(tag, msg, level);
        } else if (Apm.getOptionConfig().isDebugMode()) {
            // With no logger and debug mode off, the line is dropped; String.valueOf prints a null
            // msg as null.
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
