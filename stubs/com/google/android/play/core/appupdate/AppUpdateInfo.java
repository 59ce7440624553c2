// Stand-in for Google Play in-app updates (com.google.android.play:app-update): the store is not asked;
// no update is available until a test makes one available (AppUpdateManager.setAvailableVersionForTest).
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int availability;
    private final int versionCode;

    AppUpdateInfo(int availability, int versionCode) {
        this.availability = availability;
        this.versionCode = versionCode;
    }

    public int updateAvailability() {
        return availability;
    }

    public int availableVersionCode() {
        return versionCode;
    }
}
