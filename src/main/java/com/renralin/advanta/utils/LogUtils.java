/*
 * Sends Advanta messages to LogUtil under one tag; isLogEnabled is true when LogUtil is ready or
 * the app is in debug mode.
 */
package com.renralin.advanta.utils;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

public class LogUtils {

    private static final String TAG = "Advanta-DEBUG ";

    public static void logE(String info) {
        LogUtil.logError(TAG, info);
    }

    public static void logD(String info) {
        LogUtil.logInfo(TAG, info);
    }

    public static boolean isLogEnabled() {
        return LogUtil.isReady() || UserAppHelper.isDebug();
    }
}
