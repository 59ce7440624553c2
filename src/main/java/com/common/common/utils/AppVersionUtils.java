/*
 * Reads the installed package's version name and code from the package manager once and keeps them
 * in a lazily created, process-wide instance. Every public getter calls load first, so the first
 * call with a usable context fills both fields and later calls return the kept values. Until then
 * the getters give "".
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The app's version name and code, from the package manager (read once per process). */
public class AppVersionUtils {

    private static volatile AppVersionUtils instance;

    private String versionName;
    private String versionCode;

    private AppVersionUtils() {
    }

    public static AppVersionUtils getInstance() {
        if (instance == null) {
            synchronized (AppVersionUtils.class) {
                if (instance == null) {
                    instance = new AppVersionUtils();
                }
            }
        }
        return instance;
    }

    private void load(Context context) {
        // versionName also serves as the loaded flag: a package with no name stores "" rather than
        // null, so one successful read is never repeated. A null context or a failed lookup leaves
        // it null, and the next call tries again.
        if (versionName != null || context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long code becomes plain digits, e.g. 156 gives "156".
            versionCode = String.valueOf(info.getLongVersionCode());
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("COM-AppVersionUtils", "package info: " + e.getMessage());
        }
    }

    /** The version name, e.g. "1.56"; "" when it cannot be read. */
    public String getVersionName(Context context) {
        load(context);
        return versionName == null ? "" : versionName;
    }

    /** The version code as text, e.g. "156"; "" when it cannot be read. */
    public String getVersionCode(Context context) {
        load(context);
        return versionCode == null ? "" : versionCode;
    }

    /**
     * This alias, like getAppVersion, getVersion and getRequestVersion, returns the version name,
     * never the code.
     */
    public String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public String getVersion(Context context) {
        return getVersionName(context);
    }

    /** The version the online parameters were requested for. */
    public String getRequestVersion(Context context) {
        return getVersionName(context);
    }
}
