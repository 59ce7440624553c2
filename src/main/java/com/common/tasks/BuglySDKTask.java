/*
 * Background task that initializes CacheCleaner with the current app, the same class
 * AnrMonitorTask sends its events through.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.CacheCleaner;
import com.common.tasker.BackgroundTask;

public class BuglySDKTask extends BackgroundTask {
    @Override
    public void run() {
        CacheCleaner.init(UserApp.curApp());
    }
}
