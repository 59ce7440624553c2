// Stand-in for the BidMachine SDK's permission check (an outside ad SDK, not rebuilt): asks Android.
package io.bidmachine.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
