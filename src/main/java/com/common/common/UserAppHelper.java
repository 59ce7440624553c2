/*
 * Central singleton that sets up app-wide services and offers many static pass-throughs to
 * preference, logging, device, channel, cache and file utilities. initializeApp prepares storage,
 * preference migration, the work manager, the channel, log recording and Volley request
 * encryption. It then registers a request interceptor that forwards network callbacks to
 * NetworkReporter and can block requests by tag once a threshold is exceeded. Startup tasks are
 * tracked in an in-memory map of name to finished flag, and once-only tasks are also persisted in
 * shared preferences so they stay finished across launches. exitApp saves global parameters,
 * reports close events, clears caches, kills same-package processes and then ends the VM.
 */
package com.common.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.store.CMStore;
import com.common.common.store.CMStoreConfig;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CacheManager;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.FileUtils;
import com.common.common.utils.GlobalParamStore;
import com.common.common.utils.LogUtil;
import com.common.common.utils.MessageDialogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.SpMigrationHelper;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.utils.StorageUtil;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.FeatureFlags;
import com.common.common.workmanager.WorkManagerHelper;

import app.sampling.SamplingListener;

import app.install.StatisticHelper;
import app.install.NetworkReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.bridge.DeviceTierHelper;
import app.bridge.LogRecordHelper;

public class UserAppHelper {

    /**
     * Set by setCurrentActivity to the fully qualified class name of the last non-null activity
     * passed in; stays empty until then.
     */
    public static String currentActivityName = "";

    /**
     * Captured once, when the singleton is constructed, from UserAppEnv.getAppMain() cast to
     * Application. getAppContext returns this field, and isExiting reports true when it is null.
     */
    private Application application = (Application) com.common.UserAppEnv.getAppMain();

    private boolean enabled = true;

    private boolean paused = false;

    /**
     * Static and shared by all callers: exitApp sets it just before killing processes, and
     * resetExitFlag clears it.
     */
    protected static boolean exiting;

    /**
     * Replaced on every attachContext call and returned by getContext; kept separately from the
     * application field.
     */
    protected Context context = null;

    /**
     * Maps each startup task name to whether it has finished. It is filled by registerStartupTask
     * and completeStartupTask and scanned by isAllTasksFinished.
     */
    private Map<String, Boolean> taskStates = new HashMap<>();

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference before
     * the constructor's field initialisers have run.
     */
    private static volatile UserAppHelper instance;

    /**
     * notifyListeners tolerates both a null list and null entries in it.
     */
    private List<StartupListener> listeners;

    /**
     * Written only through setSetupDone and read through isSetupDone; initializeApp does not touch
     * it.
     */
    protected boolean setupDone;

    public static String cachedValue;

    /**
     * Flips to true once in restoreAppInfo; no shown code sets it back to false.
     */
    protected boolean appInfoRestored = false;

    /**
     * Static, so the "app started" log is written only on the first attachContext call in the
     * process, however many times attachContext runs.
     */
    protected static boolean started;
    /**
     * Raised by markReady and read by isReady; no shown code lowers it.
     */
    private static boolean ready;

    /**
     * Callback run by notifyListeners, once per non-null listener, in list order.
     */
    public interface StartupListener {

        void onStartup();

    }

    /**
     * Feeds both the work manager setup and the CMStore config, so it also controls whether
     * CMStore messages reach Logcat.
     */
    public static boolean isDebug() {
        return AppBuildConfig.debug;
    }

    /**
     * The listener sends work-manager log lines to LogUtil and passes its report maps unchanged to
     * the statistics event "cmwm_thread_info".
     */
    private void initWorkManager() {
        WorkManagerHelper.init(isDebug(), "0", new SamplingListener() {
            @Override
            public void log(String tag, String msg) {
                LogUtil.i(tag, msg);
            }

            @Override
            public void report(HashMap<String, Object> params) {
                StatisticHelper.trackEvent("cmwm_thread_info", params);
            }
        });
    }

    /**
     * getAppTypeName reads the name of whatever value is stored here.
     */
    public static void setAppType(AppType appType) {
        AppBuildConfig.appType = appType;
    }

    /**
     * Every preference wrapper in this group goes through getAppContext, so calling any of them
     * creates the singleton if it does not yet exist.
     */
    @Deprecated
    public static void setStringPref(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(getAppContext(), key, value);
    }

    @Deprecated
    public static void setIntPref(String key, int value) {
        SharedPreferencesUtil.getInstance().setInt(getAppContext(), key, value);
    }

    @Deprecated
    public static void setBooleanPref(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(getAppContext(), key, value);
    }

    @Deprecated
    public static String getStringPref(String key, String defVal) {
        return SharedPreferencesUtil.getInstance().getString(getAppContext(), key, defVal);
    }

    @Deprecated
    public static int getIntPref(String key, int defVal) {
        return SharedPreferencesUtil.getInstance().getInt(getAppContext(), key, defVal);
    }

    @Deprecated
    public static boolean getBooleanPref(String key, boolean defVal) {
        return SharedPreferencesUtil.getInstance().getBoolean(getAppContext(), key, defVal);
    }


    /**
     * A result of -2 means no version code has been saved yet. The key comes from
     * KeyCodec.StringDecoder with the same arguments as in setVersionCode, so reads see what that
     * method wrote.
     */
    public static int getSavedVersionCode() {
        return getIntPref(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}), -2);
    }

    public static void setVersionCode(int versionCode) {
        setIntPref(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}), versionCode);
    }


    @Deprecated
    public static Map<String, Object> getConfigMap(String jsonStr) {
        return GlobalParamStore.getInstance().parseSchemeParams(jsonStr);
    }

    @Deprecated
    public static void setConfigValue(String saveValue) {
        GlobalParamStore.getInstance().setOpenAppInfo(saveValue);
    }

    @Deprecated
    public static String getLoginToken() {
        return GlobalParamStore.getInstance().getOpenAppInfo();
    }

    @Deprecated
    public static boolean isDeviceFlagged() {
        return DevicesUtils.isFlagedDeviceFromLocal();
    }



    /**
     * Double-checked locking: the unsynchronised check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 级别1直接返回保存的调试开关,级别3还需日志开启
     */
    public static int getAppDebugLevel(int dbgLevel) {
        int devDebugLevel = 0;
        // Example with "COM-game-debug" stored as 1 and logging off: level 1 returns 1 and level 3
        // returns 0. Any other level, such as 2, returns 0 without reading the preference.
        switch (dbgLevel) {
            case 1:
                devDebugLevel = getIntPref("COM-game-debug", 0);
                break;
            case 3:
                devDebugLevel = (getIntPref("COM-game-debug", 0) == 1 && LogUtil.isLogEnabled()) ? 1 : 0;
                break;
            default:
                break;
        }
        LogUtil.i("COM-UserAppHelper", "getAppDebugStatic---debugLevel:" + dbgLevel + ",result:" + devDebugLevel);
        return devDebugLevel;
    }

    /**
     * Stores the value as given; level 3 in getAppDebugLevel only counts an exact 1 as on, so a
     * stored 2 reads back as 2 for level 1 but 0 for level 3.
     */
    public static void setAppDebugLevel(int debug) {
        LogUtil.i("COM-UserAppHelper", "setAppDebugStatic---debug:" + debug);
        setIntPref("COM-game-debug", debug);
    }

    @Deprecated
    public static String getUserToken() {
        return CommonUtil.getAppVerType(UserAppHelper.getAppContext());
    }



    public static String getAppTypeName() {
        return AppBuildConfig.appType.name;
    }

    public static boolean isEncryptionReady() {
        return ChannelUtil.getInstance().getChannel().contains("") ? FeatureSettings.getBoolean("", false) : false;
    }

    public static void markReady() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Returns the application captured at construction, not the context passed to attachContext.
     */
    public static Application getAppContext() {
        return UserAppHelper.getInstance().application;
    }


    @Deprecated
    public static void setLogEnabled(boolean enabled) {
        CommonUtil.setEnabled(enabled);
    }


    @Deprecated
    public static boolean isLogEnabled() {
        return LogUtil.isLogEnabled();
    }

    @Deprecated
    public static void logMessage(String msg) {
        LogUtil.i("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void logInfo(String tag, String msg) {
        LogUtil.i(tag, msg);
    }

    @Deprecated
    public static void logParam(String msg) {
        LogUtil.i("COM-UserAppHelper", msg);
    }

    @Deprecated
    public static void logDebug(String msg) {
        LogUtil.d("COM-UserAppHelper", msg);
    }


    @Deprecated
    public static int computeFileHash(Context context, File file) {
        return StorageUtil.getInstance().computeFileHash(context, file);
    }

    @Deprecated
    public static Uri getFileUri(Context act, File file) {
        return FileUtils.getUriForFile(act,file);
    }

    @Deprecated
    public static String getChannelName(Context context) {
        return FileUtils.getChannelName(context);
    }

    @Deprecated
    public static void saveCache(Context context, String key) {
        CacheManager.getInstance().save(context, key);
    }


    @Deprecated
    public static String getDeviceId() {
        return DevicesUtils.getOsVersionInfo();
    }

    @Deprecated
    public static void deleteCacheByKey(String key) {
        CacheManager.getInstance().delete(key);
    }

    @Deprecated
    public static void putString(Context context, String d, String m) {
        MessageDialogUtils.getInstance().showSimpleDialog(context, d, m);
    }

    @Deprecated
    public static void putCacheFlag(Context context, String key, boolean flag) {
        CacheManager.getInstance().putFlag(context, key, flag);
    }

    @Deprecated
    public static String getMacAddress(boolean afterLollipop) {
        return DevicesUtils.getDeviceId();
    }

    /**
     * Returns the package name of the given context.
     */
    @Deprecated
    public static String getAppSignature(Context context) {
        return context.getPackageName();
    }

    @Deprecated
    public static Activity getTopActivity() {
        return ActivityTracker.getInstance(getAppContext()).getTopActivity();
    }

    @Deprecated
    public static List<Activity> getActivityStack() {
        return ActivityTracker.getInstance(getAppContext()).getActivityStack();
    }

    @Deprecated
    public static boolean isServiceEnabled() {
        return ActivityTracker.getInstance(getAppContext()).isServiceEnabled();
    }

    @Deprecated
    public static long getCacheSize() {
        // Returns the install time reported by InstallChannelChecker for the application.
        return InstallChannelChecker.getInstance().getInstallTime(UserAppHelper.getAppContext());
    }

    @Deprecated
    public static String getAppChannel(Context context) {
        // Returns the version name from AppVersionUtils.
        return AppVersionUtils.getInstance().getVersionName(context);
    }

    @Deprecated
    public static String getAppKeyName() {
        return ChannelUtil.getInstance().getChannelWithRegion();
    }

    public static String getAppLanguage() {
        // Returns DevicesUtils.getDeviceUuid(false).
        return DevicesUtils.getDeviceUuid(false);
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    /** The channel, whose keyword names the app store (AppBuildConfig.channelKeywords). */
    public static String getAppKeyMarkValue() {
        return ChannelUtil.getInstance().getChannel();
    }

    @Deprecated
    public static String getUserAgent() {
        return CommonUtil.getUserAgent();
    }

    @Deprecated
    public static String getAppId() {
        // Returns the same channel string as getAppKeyMarkValue.
        return ChannelUtil.getInstance().getChannel();
    }

    @Deprecated
    public static String getDeviceName(Context context) {
        return DevicesUtils.getRegionCode(context);
    }

    @Deprecated
    public static String getDeviceInfo(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    public static String getNetworkType(Context context) {
        // Returns the local MAC address reported by DevicesUtils.
        return DevicesUtils.getLocalMacAddress(context);
    }



    @Deprecated
    public static void setRemoteLogEnabled(boolean isEnabled) {
        StatisticHelper.setDebugMode(isEnabled);
    }

    @Deprecated
    public static void handleIntent(Intent intent){
        GlobalParamStore.getInstance().handleIntent(intent);
    }

    @Deprecated
    public static ExecutorService getExecutor() {
        return WorkManagerHelper.getExecutor();
    }

    /**
     * 标记应用信息已还原
     */
    public void restoreAppInfo() {
        // The guard makes repeated calls log only once.
        if (!appInfoRestored) {
            appInfoRestored = true;
            logMessage("还原应用信息了");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The steps run in a fixed order. Global parameters are saved and close events sent before
     * caches are cleared, and the exit flag is raised before any process is killed so isExiting
     * already reports true. If the calling process is among those killed, System.exit is not
     * reached.
     */
    public void exitApp() {
        logMessage("app exit..");
        UserAppHelper.getInstance().initAppServices();
        BaseActHelper.onEvent("app", "app_close");
        BaseActHelper.onNewEvent("app_close");
        CacheCleaner.clean(getAppContext());
        exiting = true;
        killAppProcesses(getAppContext());
        System.exit(0);

    }

    public boolean isAllTasksFinished() {
        // An empty map counts as finished, so nothing waits when no task was registered.
        if (taskStates.size() == 0) {
            logInfo("COM-UserAppHelper", "\u6ca1\u6709\u6ce8\u518c\u542f\u52a8\u4efb\u52a1");
            return true;
        }
        // Stops at the first entry that is null or false. HashMap order is unspecified, so which
        // unfinished task gets logged can vary. Example: {a=true, b=false} returns false and logs
        // b.
        for (Map.Entry<String, Boolean> state : taskStates.entrySet()) {
            if(state.getValue() == null || !state.getValue()){
                if(state.getKey() != null){
                    logInfo("COM-UserAppHelper", "\u542f\u52a8\u4efb\u52a1\u672a\u5b8c\u6210(taskName:" + state.getKey() + ")");
                }
                return false;
            }
        }
        return true;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public void registerStartupTask(String taskName, boolean everyTimeStart) {
        boolean done = false;

        // For a once-only task, the state is loaded from a persisted flag whose key is a decoded
        // prefix plus the task name. An every-time task starts unfinished on each launch.
        if (!everyTimeStart) {
            done = SharedPreferencesUtil.getInstance().getBoolean(getAppContext(),KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, false);
        }

        // Overwrites any earlier state for the same name, including a true set by
        // completeStartupTask earlier in this run.
        taskStates.put(taskName, done);

        logInfo("COM-UserAppHelper", "" + taskName
                + ",\u662f\u5426\u6bcf\u6b21\u542f\u52a8\u4efb\u52a1:" + everyTimeStart
                + "" + done + ")");

    }

    public void resetExitFlag() {
        exiting = false;
    }

    public static boolean isExiting() {
        // Also reports exiting when no application is available.
        if (getAppContext() == null) {
            return true;
        }
        return exiting;
    }

    public void completeStartupTask(String taskName, boolean everyTimeStart) {

        // A task already marked finished returns early, so neither the map nor the persisted flag
        // is written again.
        if (taskStates.containsKey(taskName)) {
            if (taskStates.get(taskName)) {
                return;
            }
        }

        // A name that was never registered is still added as finished. Example:
        // completeStartupTask("x", false) on an empty map stores x=true, writes prefix+"x"=true,
        // and makes isAllTasksFinished return true.
        taskStates.put(taskName, true);
        if (!everyTimeStart) {
            SharedPreferencesUtil.getInstance().setBoolean(getAppContext(),KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}) + taskName, true);
        }

        logInfo("COM-UserAppHelper", "\u542f\u52a8\u4efb\u52a1\u901a\u77e5\u5b8c\u6210(\u4efb\u52a1\u540d\u79f0:" + taskName + ",\u662f\u5426\u6bcf\u6b21\u542f\u52a8\u4efb\u52a1:" + everyTimeStart + ")");
    }

    public void initializeApp(){
        // CMStore is set up first, and preference migration runs right after it on the same
        // application. Nothing here records that initialisation has run.
        initCMStore(application);
        SpMigrationHelper.migrate(application);
        initWorkManager();

        ChannelUtil.getInstance().initChannel(application);

        LogRecordHelper.startRecord(application);
        initVolleyEncryption();
        // The interceptor links Volley to NetworkReporter: the result of isRequestOnIntercept
        // decides whether a request is blocked, and the other callbacks report outcomes.
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isRequestOnIntercept(String url, String tag) {
                // Below the threshold the method returns false without reading the blocked-tag
                // list.
                boolean isOverThershold = NetworkReporter.getInstance().isOverThreshold();
                boolean isOnBlocked = false;

                if (isOverThershold) {
                    List<String> invalidParams = NetworkReporter.getInstance().getBlockedTags();
                    // A remote-config request whose URL contains "appUpgrade" is never blocked,
                    // even when "remotecfg" is in the blocked list.
                    if (tag != null && tag.equals("remotecfg")) {
                        LogUtil.i("COM-UserAppHelper", "CONFIG URL = " + url);
                        if (url.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    // Example: over threshold with blocked tags ["ads"], tag "ads" returns true,
                    // while a null tag or "news" returns false.
                    if (tag != null && invalidParams.contains(tag)) {
                        isOnBlocked = true;
                    }
                }

                return isOnBlocked;
            }

            @Override
            public void networkOnSuccess(String tag, String url, int responseCode, String packetLossRate) {
                // The last argument is passed to NetworkReporter as the host; null or empty values
                // become "" so the reporter never receives null.
                String host = packetLossRate;

                if (TextUtils.isEmpty(packetLossRate)) {
                    host = "";
                }
                NetworkReporter.getInstance().onSuccess(tag, host, url, responseCode);
            }

            @Override
            public void networkOnFail(String tag, String exception, String throwable, int code, String packetLossRate) {
                String host = packetLossRate;
                if (TextUtils.isEmpty(packetLossRate)) {
                    host = "";
                }
                NetworkReporter.getInstance().onFail(tag, host, exception, throwable, code);
            }

            @Override
            public void networkOnStart(String tag, String exception, String host) {
                String hostName = host;
                if (TextUtils.isEmpty(host)) {
                    hostName = "";
                }
                NetworkReporter.getInstance().onStart(tag, hostName, exception);
            }

            @Override
            public void networkOnCodeFail(String tag, String exception, String throwable, String keyCode, int code, String host) {
                String hostName = host;
                if (TextUtils.isEmpty(host)) {
                    hostName = "";
                }
                NetworkReporter.getInstance().onCodeFail(tag, hostName, exception, throwable, keyCode, code);
            }

            @Override
            public void networkOnTimeoutFail(String tag, String exception, String throwable, int code, String packetLossRate) {
                String host = packetLossRate;
                if (TextUtils.isEmpty(packetLossRate)) {
                    host = "";
                }
                NetworkReporter.getInstance().onTimeoutFail(tag, host, throwable, code);
            }

            @Override
            public boolean isNetworkReachable() {
                // Reports the network as reachable without checking it.
                return true;
            }
        });

        // Device tier setup runs only when the feature flag allows it for this application.
        if (FeatureFlags.isDeviceTierEnabled(application)){
            DeviceTierHelper.initTier();
        }

    }

    private void initCMStore(Context context) {
        // The config hands CMStore the given context, and its log callback writes to Logcat only
        // in debug builds.
        CMStore.init(context, new CMStoreConfig() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isDebug() {
                return UserAppHelper.isDebug();
            }

            @Override
            public void log(String tag, String msg) {
                if (UserAppHelper.isDebug()) {
                    Log.i(tag, msg);
                }
            }
        });
    }

    public boolean isAppInfoRestored() {
        return appInfoRestored;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSetupDone(boolean setupDone) {
        this.setupDone = setupDone;
    }

    public void initAppServices(){
        // Persists the global parameters; exitApp calls this through the singleton before
        // reporting close events.
        GlobalParamStore.getInstance().saveParams(getAppContext());
    }

    public void setCurrentActivity(Activity activity) {
        // A null activity is ignored and the previous name is kept.
        if(activity != null){
            currentActivityName =activity.getClass().getName();
        }
    }

    public void notifyListeners() {
        // With no list, no listener is called and nothing fails.
        if (listeners == null) {
            return;
        }
        for (StartupListener l : listeners) {
            if (l != null) {
                l.onStartup();
            }
        }

    }

    public void attachContext(Context contextMain) {

        if (!started) {
            logMessage("app started...");
            started = true;
        }

        // Overwrites the stored context on every call, unlike the started flag, which only changes
        // once.
        this.context = contextMain;

    }

    /**
     * 杀死所有存在的相关进程
     */
    public static void killAppProcesses(Context context) {
        // Any exception is caught and printed, so a failure while listing or killing processes is
        // not seen by the caller.
        try {
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                Iterator<ActivityManager.RunningAppProcessInfo> iter = null;

                // A null or empty process list leaves the iterator null and skips the kill step
                // entirely.
                if (list != null && !list.isEmpty()) {
                    iter = list.iterator();
                }

                if (iter != null) {
                    // PIDs are collected first and killed afterwards, so the scan finishes before
                    // the current process can be killed.
                    List<Integer> pidList = new ArrayList<>();
                    String packageName = context.getPackageName();

                    while (iter.hasNext()) {
                        ActivityManager.RunningAppProcessInfo appProcess = iter.next();
                        // Only processes whose name exactly equals the package name match;
                        // processes with any suffix on that name are not collected.
                        if (appProcess.processName.equals(packageName)) {
                            pidList.add(appProcess.pid);
                        }
                    }

                    for (int processId : pidList) {
                        // A PID of 0 is skipped.
                        if (processId != 0) {
                            LogUtil.i("COM-BaseActivity", "killProcess\uff1a" + processId);
                            android.os.Process.killProcess(processId);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each missing setting falls back to the empty default and is passed to Volley unchanged,
     * alongside any values that are present.
     */
    private void initVolleyEncryption() {
        String appId = FeatureSettings.getString("APISIX_APPID", "");
        String serviceKey = FeatureSettings.getString("APISIX_KEY", "");
        String publicKey = FeatureSettings.getString("APISIX_PUBLIC_KEY", "");
        VolleySingleton.initEncryptionData(appId, serviceKey, publicKey);
    }

}
