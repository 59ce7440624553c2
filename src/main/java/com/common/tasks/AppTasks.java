/*
 * Builds the app's task project in a fixed task order and starts it at once. The static field
 * keeps the newest project for getAppProject, which returns null before start; calling start again
 * builds and starts a new project.
 */
package com.common.tasks;

import com.common.tasker.TaskProject;

/** The app's start: UserApp.onCreate builds and starts this task project. */
public class AppTasks {

    private static TaskProject appProject;

    public static synchronized TaskProject start() {
        appProject = new TaskProject("app")
                .add(new AppStartTask())
                .add(new BuglySDKTask())
                .add(new AnrMonitorTask())
                .add(new AppLaunchTask())
                .add(new AdsInitTask())
                .add(new DevicePerformanceTask())
                .add(new DeviceScoreFileTask())
                .add(new AgeSignalTask());
        appProject.start();
        return appProject;
    }

    public static synchronized TaskProject getAppProject() {
        return appProject;
    }
}
