/*
 * Reports the device's supported OpenGL ES version from ActivityManager's device configuration.
 */
package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class OpenGlUtils {

    /** The OpenGL ES version the device supports, e.g. "3.2"; "" when unknown. */
    public static String getGlEsType(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // A reqGlEsVersion of 0 means the version is unknown, so "" is returned instead of
            // "0.0". For example, 0x30002 gives "3.2".
            return info == null || info.reqGlEsVersion == 0 ? "" : info.getGlEsVersion();
        } catch (Exception e) {
            return "";
        }
    }
}
