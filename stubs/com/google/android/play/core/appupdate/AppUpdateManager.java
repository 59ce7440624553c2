// Stand-in for Google Play in-app updates (com.google.android.play:app-update): the store is not asked;
// no update is available until a test makes one available (AppUpdateManager.setAvailableVersionForTest).
package com.google.android.play.core.appupdate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateManager {

    private static volatile int availableVersion;

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int version = availableVersion;
        return Tasks.forResult(new AppUpdateInfo(version > 0 ? UpdateAvailability.UPDATE_AVAILABLE
                : UpdateAvailability.UPDATE_NOT_AVAILABLE, version));
    }

    /** For tests: the version code the store offers (0: no update). */
    public static void setAvailableVersionForTest(int versionCode) {
        availableVersion = versionCode;
    }
}
