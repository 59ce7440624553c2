/*
 * Reads the application's manifest meta-data once, caches the Bundle, and converts each looked-up
 * value to the requested type. A missing key or a value that cannot be converted gives the
 * caller's default.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.common.UserAppEnv;

/**
 * The app's build-time settings: the meta-data of the application in the manifest. A key that is
 * not set gives the caller's default.
 */
public class PrefsHelper {

    private static Bundle settings;

    /**
     * Synchronized, so concurrent first calls load the meta-data only once; later calls return the
     * cached Bundle.
     */
    private static synchronized Bundle settings() {
        if (settings == null) {
            Context context = UserAppEnv.getAppMain();
            // Before UserAppEnv has a context, an empty Bundle is returned without caching it, so
            // a later call tries the load again.
            if (context == null) {
                return Bundle.EMPTY;
            }
            Bundle metaData = null;
            try {
                metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed lookup or absent meta-data caches an empty Bundle, so every later lookup
            // gives the default without asking the package manager again.
            settings = metaData != null ? metaData : new Bundle();
        }
        return settings;
    }

    public static String getString(String key, String defValue) {
        Object value = settings().get(key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getInt(String key, int defValue) {
        Object value = settings().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed before parsing, so " 42 " gives 42, while "4.5" or "abc" throws and
            // gives defValue.
            return value == null ? defValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object value = settings().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        // After trimming, only "true" in any case or "1" count as true; other text such as "yes"
        // gives false, not defValue.
        return value == null ? defValue : "true".equalsIgnoreCase(String.valueOf(value).trim()) || "1".equals(String.valueOf(value).trim());
    }
}
