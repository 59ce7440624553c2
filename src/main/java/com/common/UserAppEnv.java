/*
 * Static holder for the running Application, plus a singleton whose jniCall forwards an operation
 * name and data to NativeCrypto. getAppMain returns null until setAppMain has run.
 */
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

    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    /** The app's native crypto (op "3": a request body); its native part is a stand-in (stubs/). */
    public String jniCall(String op, String data) {
        // op and data are passed on unchanged, and NativeCrypto's answer is returned as is.
        return com.common.jni.NativeCrypto.call(op, data);
    }
}
