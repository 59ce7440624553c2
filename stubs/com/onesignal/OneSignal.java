package com.onesignal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OneSignal push SDK (com.onesignal:OneSignal). No network: init is written to the
 * Android log.
 */
public class OneSignal {
    public static void initWithContext(Context context, String appId) {
        Log.i("OneSignal-StandIn", "init app id=" + appId);
    }
}
