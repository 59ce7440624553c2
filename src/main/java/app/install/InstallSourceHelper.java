/*
 * Collects how the app was installed and reports it once per app channel value. collectAndReport
 * compares the current channel with the one stored after the last report. It then gathers
 * installer details from PackageManager and sends a snapshot of initial and current values as user
 * info, plus an install_source event. Last, it stores the channel. The first details gathered are
 * persisted and reused as the initial side of every later snapshot.
 */
package app.install;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class InstallSourceHelper {

    private static final String LOG_TAG = "COM-InstallSourceHelper";
    /**
     * Stores the channel string of the last completed report.
     */
    private static final String KEY_VERSION = "install_source_reported_version";

    /**
     * Copies the six keys built by buildSourceInfo into the event properties; each value is a
     * non-null string.
     */
    private static void reportInstallSource(Map<String, String> current) {
        HashMap<String, Object> props = new HashMap<>(8);
        props.put("installing_pkg", current.get("installing_pkg"));
        props.put("initiating_pkg", current.get("initiating_pkg"));
        props.put("originating_pkg", current.get("originating_pkg"));
        props.put("api_level", current.get("api_level"));
        props.put("install_pkg_src", current.get("install_pkg_src"));
        props.put("install_source_error", current.get("install_source_error"));
        StatisticHelper.trackEvent("install_source", props, 1);
    }

    /**
     * Always returns all six keys with non-null values. Example: on API 29 only installing_pkg can
     * be set, so initiating_pkg and originating_pkg are empty and install_pkg_src is 0. From API
     * 34, install_pkg_src carries the platform package source.
     */
    private static Map<String, String> buildSourceInfo(Context context) {
        String installingPkg = null;
        String initiatingPkg = null;
        String originatingPkg = null;
        int packageSource = 0;
        String error = null;
        int sdkVersion = Build.VERSION.SDK_INT;

        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();

            if (sdkVersion < 30) {
                installingPkg = pm.getInstallerPackageName(pkgName);
            } else {
                InstallSourceInfo info = pm.getInstallSourceInfo(pkgName);
                installingPkg = info.getInstallingPackageName();
                initiatingPkg = info.getInitiatingPackageName();
                originatingPkg = info.getOriginatingPackageName();
                if (sdkVersion >= 34) {
                    packageSource = info.getPackageSource();
                }
            }
        } catch (Exception e) {
            // A failure keeps whatever was read before it and records only the exception's simple
            // class name, such as NameNotFoundException.
            error = e.getClass().getSimpleName();
        }

        Map<String, String> result = new HashMap<>(8);
        result.put("installing_pkg", nullToEmpty(installingPkg));
        result.put("initiating_pkg", nullToEmpty(initiatingPkg));
        result.put("originating_pkg", nullToEmpty(originatingPkg));
        result.put("api_level", String.valueOf(sdkVersion));
        result.put("install_pkg_src", String.valueOf(packageSource));
        result.put("install_source_error", nullToEmpty(error));
        return result;
    }

    private static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    public static void collectAndReport(Context context) {
        if (context == null) return;
        try {
            SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
            String channel = UserAppHelper.getAppChannel(context);

            // A channel equal to the last reported one means nothing to do; any change triggers a
            // new report.
            if (channel.equals(sp.getString(KEY_VERSION, ""))) return;

            // collect current source info
            Map<String, String> current = buildSourceInfo(context);

            // snapshot: 首次采集时持久化，后续复用
            sendSnapshot(initialSnapshot(sp, current), current);

            reportInstallSource(current);

            // 标记已采集
            sp.setString(KEY_VERSION, channel);
        } catch (Exception e) {
            // A failure leaves the channel unstored, so the next call tries again; an initial
            // snapshot that was already saved stays.
            LogUtil.logError(LOG_TAG, "collectAndReport: " + e.getClass().getSimpleName());
        }
    }

    /**
     * Pairs initial values, read from the saved JSON with empty defaults, with the current ones
     * under _init_ keys and plain keys.
     */
    private static void sendSnapshot(JSONObject initial, Map<String, String> current) throws Exception {
        JSONObject snapshot = new JSONObject();
        snapshot.put("_init_installer", initial.optString("installing_pkg", ""));
        snapshot.put("_init_initiator", initial.optString("initiating_pkg", ""));
        snapshot.put("_init_install_pkg_src", initial.optString("install_pkg_src", ""));
        snapshot.put("_installer", current.get("installing_pkg"));
        snapshot.put("_initiator", current.get("initiating_pkg"));
        snapshot.put("_install_pkg_src", current.get("install_pkg_src"));
        NDStatisticHelper.setUserInfo(snapshot.toString());
    }

    /**
     * The first call saves the current map as JSON and returns it. Later calls parse the saved
     * text, so the initial side never changes. Unparseable saved text throws and ends
     * collectAndReport before anything is reported.
     */
    private static JSONObject initialSnapshot(SharedPreferencesUtil sp, Map<String, String> current) throws Exception {
        String key = "install_source_initial_snapshot";
        String saved = sp.getString(key, "");
        if (!saved.isEmpty()) return new JSONObject(saved);

        JSONObject snapshot = new JSONObject(current);
        sp.setString(key, snapshot.toString());
        return snapshot;
    }
}
