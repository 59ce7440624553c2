/*
 * Static getters and setters over two kinds of SharedPreferences file. Untagged calls use the
 * package name plus "_common_prefs"; *WithTag calls use a file named exactly by the tag. Every
 * call resolves its context through appContext, which falls back to UserAppEnv.getAppMain() and
 * throws IllegalStateException when neither exists, so calls made before the app is registered
 * fail. Every method is static, so the singleton holds no state. Writes use apply(): a value can
 * be read back at once but is saved to disk later.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.UserAppEnv;

/**
 * The app's key-value store over SharedPreferences. Calls without a tag use the app's one
 * preferences file; the *WithTag calls use a file of their own per tag. A call without a context,
 * or with a null one, uses the running application.
 */
public class SharedPreferencesUtil {

    private static final String FILE_SUFFIX = "_common_prefs";

    private static volatile SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    private static Context appContext(Context context) {
        // Any context of the app gives the same file, since only its package name and file lookup
        // are used.
        Context ctx = context != null ? context : UserAppEnv.getAppMain();
        if (ctx == null) {
            throw new IllegalStateException("no application context yet");
        }
        return ctx;
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = appContext(context);
        // For example, package "a.b" stores its values in the file "a.b_common_prefs".
        return ctx.getSharedPreferences(ctx.getPackageName() + FILE_SUFFIX, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(String tag) {
        // The tag is the whole file name, with no package prefix or suffix, so a tag equal to
        // another file's name shares that file.
        return appContext(null).getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // A value stored under the same key with another type makes the SharedPreferences getter
        // throw ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        // Passing null selects the running application through appContext.
        return getString(null, key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setString(String key, String value) {
        setString(null, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setLong(String key, long value) {
        setLong(null, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null, key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    public static void removeSharePrefParam(String key) {
        // The cast selects the Context overload of prefs, since a bare null would be ambiguous
        // between prefs(Context) and prefs(String).
        prefs((Context) null).edit().remove(key).apply();
    }

    public static String getStringWithTag(String tag, String key, String defValue) {
        // Tagged calls never touch the untagged file, so the same key can hold different values in
        // each.
        return prefs(tag).getString(key, defValue);
    }

    public static void setStringWithTag(String tag, String key, String value) {
        prefs(tag).edit().putString(key, value).apply();
    }

    public static boolean getBooleanWithTag(String tag, String key, boolean defValue) {
        return prefs(tag).getBoolean(key, defValue);
    }

    public static void setBooleanWithTag(String tag, String key, boolean value) {
        prefs(tag).edit().putBoolean(key, value).apply();
    }

    public static long getLongWithTag(String tag, String key, long defValue) {
        return prefs(tag).getLong(key, defValue);
    }

    public static void setLongWithTag(String tag, String key, long value) {
        prefs(tag).edit().putLong(key, value).apply();
    }
}
