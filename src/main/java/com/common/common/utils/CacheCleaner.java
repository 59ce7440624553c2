/*
 * Passes the app's events to the statistics helper, starts the crash reporter at startup and
 * flushes pending statistics on exit. Every event method ends in reportEvent, so all of them take
 * the same name, map and platform list and behave the same way.
 */
package com.common.common.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.install.BuglyHelper;
import app.install.NDStatisticHelper;
import app.install.StatisticHelper;

/**
 * The app's event reporting entry: events go to the statistics (StatisticHelper, with the optional
 * platform list), the crash reporter is started at init, and pending events are flushed when the
 * app exits.
 */
public class CacheCleaner {

    /** Starts the crash reporter (startup task). */
    public static void init(Context context) {
        BuglyHelper.init(context);
    }

    /** Sends what the statistics still hold; called when the app exits. */
    public static void clean(Context context) {
        // The context is not passed on, because the flush takes none.
        NDStatisticHelper.flush();
    }

    public static void reportEvent(String eventName, Map<String, Object> params, int... platforms) {
        // The map is copied into a new HashMap, so a null map is sent as empty and changes made to
        // the copy never reach the caller's map.
        HashMap<String, Object> properties = params == null ? new HashMap<>() : new HashMap<>(params);
        StatisticHelper.trackEvent(eventName, properties, platforms);
    }

    public static void reportNewEvent(String eventName, Map<String, Object> params, int... platforms) {
        // An empty platform list arrives as an empty array and is passed on unchanged.
        reportEvent(eventName, params, platforms);
    }

    public static void onNewEvent(String eventName, Map<String, Object> params, int... platforms) {
        reportEvent(eventName, params, platforms);
    }

    public static void recordEvent(String eventName, Map<String, Object> params, int... platforms) {
        reportEvent(eventName, params, platforms);
    }
}
