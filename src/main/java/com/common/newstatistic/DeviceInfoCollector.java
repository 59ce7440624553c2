/*
 * Gathers device facts for statistics payloads from Build, the telephony service and the display
 * metrics. A lazily created singleton keeps one context. getInfoMap builds a fresh map on each
 * call, and getNetworkType reads the connection that is active at that moment.
 */
package com.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts the statistics payloads carry: maker, brand, OS version, carrier, model and screen size.
 */
public class DeviceInfoCollector {

    private static DeviceInfoCollector instance;

    private final Context context;

    private DeviceInfoCollector(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity; only
        // the first caller's context is kept, because getInstance ignores the ones after it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector(context);
        }
        return instance;
    }

    public Map<String, Object> getInfoMap() {
        Map<String, Object> info = new HashMap<>();
        info.put("_mfr", Build.MANUFACTURER);
        info.put("_brand", Build.BRAND);
        info.put("_os_ver", Build.VERSION.RELEASE);
        info.put("_dev_model", Build.MODEL);
        // Stays an empty string when there is no telephony service or no operator name.
        String carrier = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getNetworkOperatorName() != null) {
            carrier = tm.getNetworkOperatorName();
        }
        info.put("_carrier", carrier);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel sizes from the app resources' display metrics, stored as Integer values.
        info.put("_scr_width", dm.widthPixels);
        info.put("_scr_height", dm.heightPixels);
        return info;
    }

    /** "WIFI", "MOBILE", another transport's name, or "NONE" without a connection. */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return "NONE";
        }
        // Locale.US keeps the uppercasing stable under locales with special casing rules, such as
        // the dotless i.
        return ni.getTypeName().toUpperCase(java.util.Locale.US);
    }
}
