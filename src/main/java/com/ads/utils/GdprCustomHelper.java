/*
 * Reads the IAB TCF purposes string from the app's default shared preferences, where TCF consent
 * tools store it.
 */
package com.ads.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.common.UserAppHelper;

/**
 * The consent the user gave in the consent form, as the purposes string it stored
 * (IABTCF_PurposeConsents; "" before any choice).
 */
public class GdprCustomHelper {

    private static final GdprCustomHelper instance = new GdprCustomHelper();

    public static GdprCustomHelper getInstance() {
        return instance;
    }

    public String getGDPRCustom() {
        // Without an app context there are no preferences to read, so "" is returned.
        if (UserAppHelper.getAppContext() == null) {
            return "";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UserAppHelper.getAppContext());
        try {
            return preferences.getString("IABTCF_PurposeConsents", "");
        } catch (ClassCastException e) {
            return "";
        }
    }
}
