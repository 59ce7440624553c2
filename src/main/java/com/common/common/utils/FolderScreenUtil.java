/*
 * Detects a foldable device from the system feature list.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class FolderScreenUtil {

    /** True on a foldable device (one with a hinge-angle sensor). */
    public static boolean isFolderScreen(Context context) {
        if (context == null) {
            return false;
        }
        // A device that does not report the hinge sensor feature gives false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
