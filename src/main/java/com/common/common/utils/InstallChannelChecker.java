/*
 * Answers install questions through the package manager and two stored values, the first-run
 * version and the first-open time, each written on its first read. The lazily created instance
 * holds no state of its own. Callers that need the true first values must call the recording
 * getters early, since those getters record the time and version of their own first call, not of
 * the installation.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * How the app came to the device: preinstalled or installed from a store, when, in which version,
 * when it was first opened, and whether another package is installed.
 */
public class InstallChannelChecker {

    /** Preferences file and key of the first-open time (also written by SpMigrationHelper). */
    static final String LAUNCH_PREF = "AppLaunchPref";
    static final String FIRST_LAUNCH_TIME = "FirstLaunchTime";
    /**
     * This key is stored through the preferences calls that take a context, unlike the first-open
     * time, which names LAUNCH_PREF itself.
     */
    private static final String INSTALL_VERSION_KEY = "user_installVersion";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private static volatile InstallChannelChecker instance;

    private InstallChannelChecker() {
    }

    public static InstallChannelChecker getInstance() {
        if (instance == null) {
            synchronized (InstallChannelChecker.class) {
                if (instance == null) {
                    instance = new InstallChannelChecker();
                }
            }
        }
        return instance;
    }

    /** True when the app is part of the system image. */
    public boolean isPreinstalled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // FLAG_UPDATED_SYSTEM_APP keeps a system app counted as preinstalled after it has been
            // updated.
            return (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the system knows which installer (store) put the app on the device. */
    public boolean hasValidSource(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String installer;
            // From API 30 the installer comes from the install source info; older systems use the
            // installer package name. An app with no recorded installer gives null or "", and so
            // false.
            if (Build.VERSION.SDK_INT >= 30) {
                installer = pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(context.getPackageName());
            }
            return !TextUtils.isEmpty(installer);
        } catch (Exception e) {
            return false;
        }
    }

    /** First install time in milliseconds (0 when unknown). */
    public long getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // firstInstallTime is kept across updates, so this is the first install, not the last
            // update.
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The version name the app had when it was first run here (recorded on the first call). */
    public String getInstallVersion(Context context) {
        String version = SharedPreferencesUtil.getString(context, INSTALL_VERSION_KEY, "");
        // An empty value means not recorded, so the current version is stored. If the version
        // could not be read it is stored as "", and the next call tries again.
        if (TextUtils.isEmpty(version)) {
            version = AppVersionUtils.getInstance().getVersionName(context);
            SharedPreferencesUtil.setString(context, INSTALL_VERSION_KEY, version);
        }
        return version;
    }

    /** When the app was first opened, in milliseconds (recorded on the first call). */
    public long getFirstOpenTime(Context context) {
        long time = SharedPreferencesUtil.getLongWithTag(LAUNCH_PREF, FIRST_LAUNCH_TIME, 0L);
        // Zero or less counts as not recorded, so the first call stores the current time and every
        // later call returns it.
        if (time <= 0) {
            time = System.currentTimeMillis();
            SharedPreferencesUtil.setLongWithTag(LAUNCH_PREF, FIRST_LAUNCH_TIME, time);
        }
        return time;
    }

    public boolean isPackageAvailable(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only the lookup's success matters; NameNotFoundException means the package is not
            // seen as installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the Weibo app, which opens the Weibo profile links, is installed. */
    public boolean isInstalled(Context context) {
        return isPackageAvailable(context, WEIBO_PACKAGE);
    }
}
