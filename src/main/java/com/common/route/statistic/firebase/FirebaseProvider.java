/*
 * Declares the analytics route. Events can be sent as a Map or as an Android Bundle, and the route
 * also covers init, user properties and consent.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import base.C2dSoundPlayer;

import java.util.Map;

/**
 * Firebase Analytics route.
 */
public interface FirebaseProvider extends C2dSoundPlayer {

    void initAnalytics(Context context);

    /**
     * The same kind of event as onEventBundle, given as a map instead of a Bundle.
     */
    void onEventMap(String eventName, Map<String, Object> map);

    void onEventBundle(String eventName, Bundle bundle);

    void setUserProperty(String key, String value);

    /** Grants the EEA DMA consent types. */
    void setDMAConsent();

    /** Reports the Firebase app instance id once it is known. */
    void checkAndReportInstanceId();
}
