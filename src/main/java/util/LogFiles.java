/*
 * Deletes a single file given its path.
 */
package util;

import android.text.TextUtils;

import java.io.File;

/** Removes an APM log file once it has been handed over. */
public final class LogFiles {
    private LogFiles() {
    }

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false alike for a null or empty path, a missing file or a failed delete.
        return file.exists() && file.delete();
    }
}
