/*
 * Switches the launcher icon by enabling one launcher activity of the package and disabling the
 * others through PackageManager. switchIcon trims the name, records a "call" statistic, then runs
 * applyLauncherIcon in a BackgroundTask. That method returns an empty string on success or
 * prefixed error text, which maps to state 1 or 0. The outcome is logged, tracked as "success" or
 * "fail", and passed to UserGameHelperRoute.appIconSwitchCallback.
 */
package app.bridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.install.StatisticHelper;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.common.workmanager.BackgroundTask;
import com.common.route.UserGameHelperRoute;

import java.util.HashMap;
import java.util.List;

public class DynamicIconHelper {

    /**
     * 通用：判断组件是否处于启用状态
     */
    private static boolean isComponentEnabled(PackageManager pm, ActivityInfo info) {
        // An explicit enabled or disabled setting wins; for the default state the manifest's
        // enabled flag decides.
        int setting = pm.getComponentEnabledSetting(new ComponentName(info.packageName, info.name));
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return true;
        }
        if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return false;
        }
        return info.enabled;
    }

    private static String applyLauncherIcon(String iconName) {
        Context ctx = UserAppHelper.getAppContext();
        if (ctx == null) {
            return "NO_CONTEXT: curApp is null";
        }
        PackageManager pm = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        // MATCH_DISABLED_COMPONENTS lists disabled launcher entries too; without it, an icon
        // switched off earlier could never be found and switched back on.
        List<ResolveInfo> icons = pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DISABLED_COMPONENTS);
        if (icons == null || icons.isEmpty()) {
            return "ICON_NOT_FOUND: no launcher component in " + packageName;
        }
        // An empty name selects the component named app_icon; for example, package com.x gives
        // com.x.app_icon.
        if (TextUtils.isEmpty(iconName)) {
            iconName = "app_icon";
        }
        // Names are appended to the package name, so a component declared in another package never
        // matches.
        String targetComponentName = packageName + "." + iconName;
        ActivityInfo targetInfo = null;
        for (ResolveInfo info : icons) {
            if (info.activityInfo.name.equals(targetComponentName)) {
                targetInfo = info.activityInfo;
                break;
            }
        }
        if (targetInfo == null) {
            return "ICON_NOT_FOUND: no launcher component matched: " + targetComponentName;
        }

        // 启用目标图标，禁用其它图标
        try {
            // The target is enabled before the others are disabled, so the package is never left
            // with no enabled launcher entry mid-switch. DONT_KILL_APP keeps the running process
            // alive.
            pm.setComponentEnabledSetting(
                    new ComponentName(targetInfo.packageName, targetInfo.name),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
            for (ResolveInfo info : icons) {
                ActivityInfo ai = info.activityInfo;
                // Identity comparison works because targetInfo came from this same list; entries
                // already disabled are skipped.
                if (ai != targetInfo && isComponentEnabled(pm, ai)) {
                    pm.setComponentEnabledSetting(
                            new ComponentName(ai.packageName, ai.name),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                    );
                }
            }
        } catch (Exception e) {
            return "PM_ERROR: " + e;
        }
        // Re-reads the setting so that a target still not enabled is reported as VERIFY_FAILED
        // instead of success.
        if (!isComponentEnabled(pm, targetInfo)) {
            return "VERIFY_FAILED: target not enabled: " + targetInfo.name;
        }
        return "";
    }

    static String applyIcon(String iconName) {
        return applyLauncherIcon(iconName);
    }


    public static void switchIcon(String iconName) {
        // A null name becomes an empty string, which applyLauncherIcon maps to app_icon and
        // reportIconSwitch records as "default".
        final String finalName = iconName == null ? "" : iconName.trim();
        reportIconSwitch("call", finalName, "");
        WorkManagerHelper.submit(
                new BackgroundTask("game-DynamicIconHelper") {

                    @Override
                    protected void execute() {
                        int state = 0;
                        String errorMsg = "";
                        try {
                            errorMsg = DynamicIconHelper.applyIcon(finalName);
                            // State is 1 only for an empty result; any returned text, or a
                            // Throwable caught below, gives 0.
                            state = TextUtils.isEmpty(errorMsg) ? 1 : 0;
                        } catch (Throwable error) {
                            errorMsg = "EXCEPTION: " + error;
                            state = 0;
                        }
                        // Turns a null message into an empty string before it is logged and handed
                        // to the callback.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "";
                        }

                        LogUtil.log("COM-DynamicIconHelper", "switchIcon result, iconName:"+ finalName + " state:" + state + " errorMsg:" + errorMsg);

                        reportIconSwitch(state == 1 ? "success" : "fail", finalName, errorMsg);
                        // Receives the state, the trimmed name and the error text, which is empty
                        // on success.
                        UserGameHelperRoute.getInstance().appIconSwitchCallback(state, finalName, errorMsg);
                    }
                }
        );
    }

    /**
     * msg is added only when non-empty, so "call" events and successful switches carry just action
     * and icon_name.
     */
    private static void reportIconSwitch(String action, String iconName, String msg) {
        HashMap<String, Object> prop = new HashMap<>(4);
        prop.put("action", action);
        prop.put("icon_name", TextUtils.isEmpty(iconName) ? "default" : iconName);
        if (!TextUtils.isEmpty(msg)) {
            prop.put("msg", msg);
        }
        StatisticHelper.trackEvent("app_icon_switch", prop, 0);
    }
}
