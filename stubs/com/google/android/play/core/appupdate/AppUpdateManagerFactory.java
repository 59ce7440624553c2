// Stand-in for Google Play in-app updates (com.google.android.play:app-update): the store is not asked;
// no update is available until a test makes one available (AppUpdateManager.setAvailableVersionForTest).
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private static final AppUpdateManager manager = new AppUpdateManager();

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return manager;
    }
}
