/*
 * Background task that installs the QueuedWork ANR hook and then starts LiveTimeHelper.
 */
package com.common.tasks;

import anr.QueuedWorkAnrHook;
import livetime.LiveTimeHelper;

import com.common.tasker.BackgroundTask;

public class AppStartTask extends BackgroundTask {

    private String TAG = "Launch-AppStartTask";

    @Override
    public void run() {
        QueuedWorkAnrHook.install();
        LiveTimeHelper.getInstance().start();
    }
}
