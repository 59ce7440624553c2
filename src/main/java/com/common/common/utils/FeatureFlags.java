/*
 * Reads the device-tier switch from the app's boolean settings.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.common.PrefsHelper;

/** Switches of optional features, from the app's build settings. */
public class FeatureFlags {

    /** Device-tier ad policy: setting "enableDeviceTier" (off when not set). */
    public static boolean isDeviceTierEnabled(Context context) {
        // The context is not used; the value comes from PrefsHelper.
        return PrefsHelper.getBoolean("enableDeviceTier", false);
    }
}
