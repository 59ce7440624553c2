/*
 * A thin layer over android.util.Log whose many alias methods all lead into d, i, w and e (and
 * Log.v for logVerbose). Messages pass through String.valueOf, so a null message prints "null"
 * instead of throwing. No log method checks isDebug or logEnabled. The flags are only read back
 * through isLogEnabled and its aliases, so callers must test them before logging extra detail.
 * setDebug writes both debug fields together; assigning one field directly leaves the other out of
 * step.
 */
package com.common.common.utils;

import android.util.Log;

/**
 * The app's log, over android.util.Log. The debug flag (set at start from the build) and the
 * run-time log switch are read by callers that log extra detail only then.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "COM-LogUtil";

    /** Debug mode (set at start from the build's debug flag). */
    public static boolean isDebug = false;

    /** The same debug flag, under the name the statistics code reads. */
    public static boolean DEBUG = false;

    /** Base path of the APP_TOOLS test-model files; empty means the default path under external storage. */
    public static String testModelPath = "";

    /**
     * Run-time switch set by setLogEnabled. It can only add logging on top of debug mode, as
     * isLogEnabled combines the two.
     */
    private static boolean logEnabled = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
        DEBUG = debug;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isDebugMode() {
        return isDebug;
    }

    public static boolean isLogEnabled() {
        // Debug mode turns logging on whatever the switch says. For example, isDebug true with
        // logEnabled false still gives true.
        return isDebug || logEnabled;
    }

    public static boolean isLoggable() {
        return isLogEnabled();
    }

    public static boolean isReady() {
        return isLogEnabled();
    }

    /** True when the device is outside mainland China. */
    public static boolean isOverseas() {
        // Decided only by the default locale's country (see RegionUtil), not by network location.
        return !RegionUtil.isInChina();
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void logD(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void logVerbose(String msg) {
        Log.v(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logE(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Logs exactly as e() does; like every method here, it applies no flag check.
     */
    public static void logEAlways(String tag, String msg) {
        e(tag, msg);
    }
}
