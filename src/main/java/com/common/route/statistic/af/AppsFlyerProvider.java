/*
 * Declares the attribution statistics route. It covers init with the Application, events with or
 * without a value map, a manual session start, and events for online-time levels and next-day
 * return.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import base.C2dSoundPlayer;

import java.util.Map;

/**
 * AppsFlyer statistics route.
 */
public interface AppsFlyerProvider extends C2dSoundPlayer {

    void initSDK(Application application, boolean delayed);

    void onEvent(Context context, String eventName, Map<String, Object> eventValue);

    /**
     * The overload for events that carry no values.
     */
    void onEvent(Context context, String eventName);

    void manualStartLogSession();

    /** Online-time level reached (1 to 30, see app.install.LevelTable). */
    void onEventOnLineTimeNum(int level);

    /** Retention: the user came back on a later day. */
    void onEventNextDayStart(Context context);
}
