/*
 * Static checks against the permissions already granted to the app; nothing is requested here.
 */
package com.common.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Runtime-permission checks. */
public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // A null context answers false rather than throwing.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Camera plus read access to the photo album (media images from Android 13, storage before). */
    public static boolean hasCameraAlbumPermission(Context context) {
        String album = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Both must be granted; missing either one, or a null context, gives false.
        return hasPermission(context, Manifest.permission.CAMERA) && hasPermission(context, album);
    }
}
