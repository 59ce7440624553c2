/*
 * Wraps the SharedPreferences file named after the package plus ".v2.playerprefs", so Java code
 * reads and writes the same keys the game engine stores. Each getInstance call builds a new
 * holder, but every holder opens the same file by name, so a write through one is seen through
 * another. Writes use apply(), which updates memory at once and saves to disk in the background.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The game engine's own player preferences (file "&lt;package&gt;.v2.playerprefs"), shared with the game. */
public class LegacyPrefsHolder {

    private final SharedPreferences prefs;

    private LegacyPrefsHolder(Context context) {
        // Uses the application context when there is one, so the holder does not keep an activity
        // alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
    }

    /** A holder over the given context's player preferences. */
    public static LegacyPrefsHolder getInstance(Context context) {
        return new LegacyPrefsHolder(context);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
