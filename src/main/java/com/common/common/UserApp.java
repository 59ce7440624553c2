package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.UserAppEnv;

/**
 * The app's Application base: it registers itself as the running app and gives the static helpers
 * that the rest of the code calls.
 */
public class UserApp extends Application {

    private static UserApp instance;

    /** Set once the launch activity has run in this process; false when the system restored a later activity. */
    private static boolean launchedFromStart;

    public static UserApp curApp() {
        return instance;
    }

    public static void LogD(String msg) {
        LogD("COM-UserApp", msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogE(String msg) {
        LogE("COM-UserApp", msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void onCreate() {
        instance = this;
        UserAppEnv.setAppMain(this);
        super.onCreate();
        LogD("app onCreate: " + getPackageName());
    }

    /** Called by the launch activity: the app started the normal way. */
    public static void markLaunched() {
        launchedFromStart = true;
    }

    /** True when an activity runs in a process that the launch activity never started (the system restored it). */
    public boolean isRestored() {
        boolean restored = !launchedFromStart;
        if (restored) {
            LogD("app restored without the launch activity");
        }
        return restored;
    }

    public static void startActivityNoAnima(Activity act, Class<?> cls, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(act, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
        if (finishCurrent) {
            act.finish();
        }
    }
}
