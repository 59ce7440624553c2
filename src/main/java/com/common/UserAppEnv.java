package com.common;

import android.app.Application;

/**
 * Holds the running Application. UserApp sets it first thing, before anything asks UserAppHelper for
 * its instance.
 */
public class UserAppEnv {

    private static Application appMain;

    public static void setAppMain(Application app) {
        appMain = app;
    }

    public static Application getAppMain() {
        return appMain;
    }
}
