/*
 * hasNotificationPermission combines the runtime permission with the user's notification switch,
 * using the app context from UserAppHelper. requestNotificationPermission opens the system dialog,
 * whose answer reaches the activity's permission result under REQUEST_CODE_NOTIFICATION.
 */
package com.common.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.common.common.UserAppHelper;

/** Notification permission: whether the app may post notifications, and the system request for it. */
public class PermissionHelper {

    /**
     * Request code that the activity matches in its permission result to recognise this request.
     */
    public static final int REQUEST_CODE_NOTIFICATION = 1101;

    public static boolean hasNotificationPermission() {
        Context context = UserAppHelper.getAppContext();
        if (context == null) {
            return false;
        }
        // From Android 13 the runtime permission must be granted first; below that there is none,
        // and only the notification switch counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && !PermissionChecker.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing NotificationManager counts as allowed; otherwise the user's per-app switch
        // decides.
        return manager == null || manager.areNotificationsEnabled();
    }

    /** Asks for POST_NOTIFICATIONS (Android 13 and later) when it is not granted yet. */
    public static void requestNotificationPermission(Activity act) {
        // Below Android 13 there is no runtime permission to ask for, so nothing happens; an
        // already granted permission is not asked for again.
        if (act == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || PermissionChecker.hasPermission(act, Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }
        act.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_NOTIFICATION);
    }
}
