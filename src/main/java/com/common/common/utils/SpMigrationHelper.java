/*
 * Runs once to move the first play time, the install version and the day counters from older
 * preference keys and a per-package player prefs file into the keys that AppLaunchDayTracker
 * reads. It runs only on the main thread. A flag written at the end stops it from running again,
 * including on fresh installs where nothing is copied.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.BaseActHelper;

public class SpMigrationHelper {
    
    private static final String migratedKey = KeyCodec.StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    ) + "migrated";
    
    private static final String installVersionKey = KeyCodec.StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    ) + "installVersion";
    
    public static void migrate(Context context) {
        LogUtil.logInfo("", "SP 迁移检测开始");
        
        // Returns without setting the flag, so a later call can try again.
        if (context == null || !ThreadHelper.isMainThread(context)) {
            LogUtil.logInfo("", "非主线程，跳过处理");
            return;
        }
        
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        
        if (spUtil.getBoolean(migratedKey, false)) {
            LogUtil.logInfo("", "已经迁移过，不再迁移");
            return;
        }
        
        int legacyFirstPlayTime = spUtil.getInt("user_fristPlayTime", 0);
        int oldFirstPlayTime = spUtil.getInt("user_firstPlayTime", 0);
        String legacyInstallVersion = spUtil.getString("NDS_APP_INSTALL_VERSION", "");
        String existingInstallVersion = spUtil.getString(installVersionKey, "");
        
        LogUtil.logInfo("", "[MIGRATE] "
                + "acmeFirstPlayTime=" + legacyFirstPlayTime
                + " oldFirstPlayTime=" + oldFirstPlayTime
                + " acmeInstallVersion=" + legacyInstallVersion + existingInstallVersion);
        
        // The legacy key takes priority over the current key.
        int firstPlayTime = legacyFirstPlayTime != 0 ? legacyFirstPlayTime : oldFirstPlayTime;
        
        // Counts as a fresh install only when there is no first play time and both install-version
        // keys are empty. For example, time 0, legacy version empty and current version "x" still
        // leads to migration.
        boolean isFirstUse = firstPlayTime == 0 && TextUtils.isEmpty(legacyInstallVersion) && TextUtils.isEmpty(existingInstallVersion);
        boolean needMigrate = !isFirstUse;
        
        if (needMigrate) {
            if (firstPlayTime != 0) {
                spUtil.setInt("user_firstPlayTime", firstPlayTime);
            }
            if (!TextUtils.isEmpty(legacyInstallVersion)) {
                spUtil.setString("user_installVersion", legacyInstallVersion);
            }
            spUtil.setBooleanWithTag("AppLaunchPref", "FirstLaunch", false);
            // Uses seconds times 1000 when a first play time exists; otherwise uses the install
            // time.
            spUtil.setLongWithTag("AppLaunchPref", "FirstLaunchTime", firstPlayTime != 0
                    ? firstPlayTime * 1000L
                    : InstallChannelChecker.getInstance().getInstallTime(context));
            
            int launcherDays = BaseActHelper.getLauncherDays(context);
            String activeDayPrefName = context.getPackageName() + ".v2.playerprefs";
            SharedPreferences sharedPreferences = context.getSharedPreferences(activeDayPrefName, Context.MODE_PRIVATE);
            int user_day = sharedPreferences.getInt("UserActiveDay", 0);
            LogUtil.logInfo("", "user_day: " + user_day);
            // maxLaunchDay is set to the current launcher day so that updateLaunchDayCount adds
            // only later days on top of the migrated count.
            if (user_day != 0) {
                spUtil.setInt(KeyCodec.StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + "maxLaunchDay", launcherDays);
                spUtil.setInt(KeyCodec.StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + "launchDayCount", user_day);
            }
            
            int user_24h = sharedPreferences.getInt("UserHourDay", 0);
            LogUtil.logInfo("", "user_24h: " + user_24h);
            // Only the count is copied; maxActiveDay stays unset, so updateActiveDayCount seeds it
            // with the current day on its next call.
            if (user_24h != 0) {
                spUtil.setInt(KeyCodec.StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ) + "activeDayCount", user_24h);
            }
            
            int _active_duration = sharedPreferences.getInt("TotalOnLineTime", 0);
            LogUtil.logInfo("", "_active_duration: " + _active_duration);
            if (_active_duration != 0) {
                spUtil.setString("liveTime", "" + _active_duration);
            }
        }
        
        // Written even when nothing was migrated.
        spUtil.setBoolean(migratedKey, true);
        LogUtil.logInfo("", needMigrate + ", " + "firstPlayTime=" + firstPlayTime);
    }
    
}
