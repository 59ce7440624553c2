package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk). No network: events are written to
 * the Android log, and start reports an organic install (the attribution of an install no campaign
 * brought) to the conversion listener, once.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyer-StandIn";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        Log.i(TAG, "init key=" + devKey);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start session");
        if (started) {
            return;
        }
        started = true;
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            // Sent as true on the first start of every process, because started lives only in
            // memory. AppsFlyer sets is_first_launch to true only on the first launch after
            // install.
            data.put("is_first_launch", true);
            listener.onConversionDataSuccess(data);
        }
    }

    /** The install's AppsFlyer id: made on first use and kept in the app's preferences, as the SDK keeps it. */
    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = sp.getString("AF_UID", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new java.util.Random().nextLong());
            sp.edit().putString("AF_UID", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
