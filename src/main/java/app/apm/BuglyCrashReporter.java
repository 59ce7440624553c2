/*
 * Reports crashes through the Bugly CrashReport library. initBugly reads the Bugly ID from
 * preferences, builds a UserStrategy with channel, model and device ID, and registers a crash
 * callback before starting CrashReport. When a crash is handled, the callback raises
 * happenException and emits an app_exception event unless preferences turn that off. It then
 * returns a user-data map of device, install, game and memory values plus the game extras, and
 * clears the extras. Extras therefore apply only to the next crash.
 */
package app.apm;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.common.common.PrefsHelper;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.UserAppHelper;
import com.common.common.utils.MemoryHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CacheManager;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.InstallChannelChecker;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import app.install.CommonParamsProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BuglyCrashReporter implements BuglyProvider {
    /**
     * Set only after a Bugly ID is found, so a call made without an ID can be repeated once the ID
     * exists.
     */
    private boolean initialized;
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
    private boolean happenException;

    private Debug.MemoryInfo memoryInfo() {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private String truncate(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        int maxLen = 500;
        return value.length() > maxLen ? value.substring(0, maxLen) : value;
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Builds a JSON string of memory figures in MB. PSS from Debug.MemoryInfo is in kB and is
     * divided by 1024; runtime and native heap sizes are in bytes and are divided by 1024*1024, so
     * 268435456 bytes of used heap gives 256.
     */
    private String memoryInfoJson() {
        Debug.MemoryInfo info = memoryInfo();
        long maxMemory = Runtime.getRuntime().maxMemory();
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        JSONObject json = new JSONObject();
        try {
            json.put("pss_size", info.getTotalPss() / 1024);
            json.put("heap_use_size", (int) (usedMemory / (1024 * 1024L)));
            json.put("heap_max_size", (int) (maxMemory / (1024 * 1024L)));
            json.put("native_use_size", (int) (Debug.getNativeHeapAllocatedSize() / (1024 * 1024L)));
        } catch (JSONException e) {
            LogUtil.log("CrashReport", "json exception:" + e.getMessage());
        }
        return json.toString();
    }

    /**
     * The throwable argument is not put into the event; only the detail and the stack are, each
     * cut to 500 characters.
     */
    private void reportAppException(final int type, final String throwable, final String throwableDetail, final String throwableStack) {
        // BUGLY_REPORT_EVENT defaults to true. When it is false, only types 0, 2 and 4 are dropped
        // and every other type is still reported.
        final boolean r = PrefsHelper.getBoolean("BUGLY_REPORT_EVENT", true);
        if (!r && (type == 0 ||
                type == 2 ||
                type == 4)) {
            // 关闭闪退上报
            return;
        }
        final HashMap<String, Object> params = new HashMap<>();
        params.put("exception_type", type);
        params.put("device_low_memory", MemoryHelper.isLowMemory(UserAppHelper.getAppContext()));
        params.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getAppContext()) / (1024 * 1024)));
        params.put("device_avail_memory_size", (int) (DevicesUtils.getAvailMemory(UserAppHelper.getAppContext()) / (1024 * 1024)));
        params.put("game_name", CommonParamsProvider.getInstance().getGameName());
        params.put("mode_name", CommonParamsProvider.getInstance().getModeName());
        params.put("mode_level", CommonParamsProvider.getInstance().getModeLevel());
        params.put("error_msg", truncate(throwableDetail));
        params.put("error_stack", truncate(throwableStack));
        CacheCleaner.reportEvent("app_exception", params);
    }

    private String formatTime(long timestamp) {
        return CommonUtil.formatTime(timestamp, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @Override
    public void initBugly(Context context) {
        if (initialized) {
            LogUtil.logError("COM-BuglyProvider", "重复初始化Bugly!");
            return;
        }

        // An empty ID shows an on-screen tip and returns before initialized is set, so no
        // CrashReport setup happens.
        String buglyId = PrefsHelper.getString("BUGLY_ID", "");
        if (TextUtils.isEmpty(buglyId)) {
            CacheManager.getInstance().showTip(context, "注意！！！！！未填写BuglyId！！！！");
            return;
        }
        initialized = true;

        String userId = DevicesUtils.getDeviceId();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelUtil.getInstance().getChannel());
        strategy.setDeviceModel(Build.MODEL);
        strategy.setDeviceID(userId);
        strategy.setEnableCatchAnrTrace(true);
        strategy.setEnableRecordAnrMainStack(true);

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int type, String throwable, String throwableReason, String throwableStack) {
                // Runs during Bugly's crash handling, and the returned map is handed back to
                // CrashReport.
                happenException = true;
                reportAppException(type, throwable, throwableReason, throwableStack);
                String locale = DevicesUtils.getLocaleTag(context);
                String country = DevicesUtils.getDefaultLocale(context).getCountry();
                String installChannel = InstallChannelChecker.getInstance().getInstallVersion(context);
                long installTimestamp = InstallChannelChecker.getInstance().getInstallTime(context);
                String networkType = NetworkTypeUtils.getNetworkType(context);

                ConcurrentHashMap<String, String> userData = new ConcurrentHashMap<>();
                // ConcurrentHashMap rejects null values, so every string that may be null goes
                // through nullToEmpty first.
                userData.put("sys_language", nullToEmpty(locale));
                userData.put("country", nullToEmpty(country));
                userData.put("install_ver", nullToEmpty(installChannel));
                userData.put("install_time", nullToEmpty(formatTime(installTimestamp)));
                userData.put("network", nullToEmpty(networkType));
                userData.put("game_name", nullToEmpty(CommonParamsProvider.getInstance().getGameName()));
                userData.put("mode_name", nullToEmpty(CommonParamsProvider.getInstance().getModeName()));
                userData.put("mode_level", String.valueOf(CommonParamsProvider.getInstance().getModeLevel()));
                userData.put("memory_info", memoryInfoJson());

                // Extras go in last, overriding any fixed key with the same name. They are cleared
                // afterwards so they are sent with this crash only.
                userData.putAll(extras);
                LogUtil.log("CrashReport", userData.toString());
                extras.clear();
                return userData;
            }
        });

        CrashReport.initCrashReport(context, buglyId, UserAppHelper.isDebug(), strategy);
        CrashReport.setUserId(userId);
        CrashReport.setAllThreadStackEnable(context, true, true);

        LogUtil.log("COM-BuglyProvider", "初始化Bugly,BuglyID：" + buglyId + ", 用户ID：" + userId);
    }

    @Override
    public boolean isHappenException() {
        return happenException;
    }

    @Override
    public void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void reportException(int type, String doName, String doReason, String doStack, boolean quit) {
        LogUtil.log("COM-BuglyProvider", "reportException call ");
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        // Uses the same format as ApmReporter: formatted time, a colon, then the value. Extras
        // wait here until the next crash callback clears them.
        long timestamp = System.currentTimeMillis();
        extras.put(key, formatTime(timestamp) + ":" + value);
    }
}
