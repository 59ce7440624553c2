/*
 * Reads Build.VERSION.RELEASE and the total memory reported by ActivityManager.
 */
package apm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/** OS version and device memory for the APM environment fields. */
public final class OsInfo {
    private OsInfo() {
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Total device memory in bytes; 0 when it cannot be read. */
    public static long getTotalMemory(Context context) {
        // A null context and a missing ActivityManager service both give 0 instead of throwing.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // getMemoryInfo fills totalMem in the MemoryInfo object passed to it.
        return info.totalMem;
    }
}
