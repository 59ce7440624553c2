// Stand-in for Google Play in-app updates (com.google.android.play:app-update): the store is not asked;
// no update is available until a test makes one available (AppUpdateManager.setAvailableVersionForTest).
package com.google.android.play.core.install.model;

public final class UpdateAvailability {

    public static final int UNKNOWN = 0;
    public static final int UPDATE_NOT_AVAILABLE = 1;
    /**
     * The library's DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS (3) is not defined here.
     */
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
