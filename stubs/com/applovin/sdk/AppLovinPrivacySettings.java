// Stand-in for the AppLovin SDK, not rebuilt: only the members the app calls.
package com.applovin.sdk;

import android.content.Context;

/**
 * Kept only in memory with the Context ignored, whereas AppLovin's SDK persists them.
 */
public class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;
    private static volatile boolean ageRestrictedUser;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestrictedUser = restricted;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
