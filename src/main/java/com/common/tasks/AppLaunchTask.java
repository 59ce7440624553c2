/*
 * Waitable launch task that marks the app_open start time and then, on one thread, sets up
 * Firebase analytics, messaging and instance-id reporting, the in-app message listener, OneSignal,
 * test-device upload, activity lifecycle tracking, the APP_START and APP_LAUNCH performance
 * traces, and the statistics helpers.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.TimingTracker;
import com.common.tasker.WaitableTask;

import app.install.FirebaseHelper;
import app.install.NDStatisticHelper;

import app.bridge.OneSignalInitHelper;

import perf.FirebasePrefTracer;

public class AppLaunchTask extends WaitableTask {
    public static final String TAG = "Launch-AppLaunchTask";
    @Override
    public void run() {
        // Timing starts first, so the app_open mark comes before every setup call below.
        TimingTracker.getInstance().startAt("app_open", System.currentTimeMillis());
        FirebaseHelper.initAnalytics(UserApp.curApp());

        FirebaseHelper.initFcm();
        FirebaseHelper.reportInstanceId();
        app.iam.InAppMessageBridge.registerListener();

        OneSignalInitHelper.init();
        app.bridge.TestDeviceUploadHelper.getInstance().uploadDevice();

        //将ActivityTracker作为全局Activity的生命周期回调
        UserApp.curApp().registerActivityLifecycleCallbacks(ActivityTracker.getInstance(UserApp.curApp()).getLifecycleCallbacks());

        FirebasePrefTracer.start(FirebasePrefTracer.APP_START);
        FirebasePrefTracer.start(FirebasePrefTracer.APP_LAUNCH);

        NDStatisticHelper.preInit(UserApp.curApp());
        app.install.StatisticHelper.init(UserApp.curApp());
    }
}
