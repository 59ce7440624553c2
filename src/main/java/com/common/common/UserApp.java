/*
 * Serves as the Application subclass that, on creation, stores itself as the static instance, sets
 * up the app environment and debug flag, registers the service providers and lifecycle callbacks,
 * and then starts the startup helpers in a fixed order. Most other members are static
 * pass-throughs to utility singletons (channel, version, device, locale, toast), and several of
 * them hand over the stored instance, so onCreate must have run first. It also keeps a shared
 * key-value store for params and times stays in the background with a lifecycle callback that
 * counts started activities.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.common.UserAppEnv;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CacheManager;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.GlobalParamStore;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.workmanager.WorkManagerHelper;

import app.install.FirebaseHelper;

import java.util.concurrent.ExecutorService;

/**
 * The app's Application base: it registers itself as the running app, starts the app's services
 * (onCreate) and gives the static helpers that the rest of the code calls.
 */
public class UserApp extends Application {

    /**
     * Null until onCreate runs. getAppVerType, getGameId, getFirstInstallTime, initGlobalParams
     * and initDefUserProps all pass it on.
     */
    private static UserApp instance;

    /** Set once the launch activity has run in this process; false when the system restored a later activity. */
    private static boolean launchedFromStart;

    /**
     * Starts true, so interstitials are allowed until setAllowShowInter(false) is called.
     */
    private static boolean allowShowInter = true;

    /** Key-value store of the get/setSharePrefParam* calls; the game may hand in its own (setAppParams). */
    private static SharedPreferences appParams;

    /**
     * Kept apart from the flag in FeatureSettings; it guards onAppInGame so that the listeners are
     * notified once.
     */
    private boolean inGame;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means none of the
     * app's activities is visible.
     */
    private int startedActivities;
    /**
     * elapsedRealtime in milliseconds at the moment the count fell to zero; 0 means the app is not
     * in the background or has not been there yet.
     */
    private long backgroundSince;
    /**
     * Whole seconds of the last background stay, worked out when the first activity starts again.
     */
    private int lastGoBackDu;

    public static UserApp curApp() {
        return instance;
    }

    public static void LogD(String msg) {
        LogD("COM-UserApp", msg);
    }

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log.d.
     */
    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogE(String msg) {
        LogE("COM-UserApp", msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Order matters: instance and UserAppEnv are set before super.onCreate and before every later
     * step, so PrefsHelper (through UserAppEnv) and the static helpers (through instance) already
     * see this app when those steps run.
     */
    @Override
    public void onCreate() {
        instance = this;
        UserAppEnv.setAppMain(this);
        // The launch timer starts before super.onCreate and before the rest of this method runs.
        com.common.common.utils.AppLaunchTracker.startTiming();
        super.onCreate();
        // Debug mode comes from the debuggable flag of the installed package, and it is handed to
        // LogUtil before any further logging.
        AppBuildConfig.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogUtil.setDebug(AppBuildConfig.debug);
        LogD("app onCreate: " + getPackageName() + ", type " + UserAppHelper.getAppTypeName());
        // Providers are registered before initializeApp and the other start steps below, so the
        // locator already holds every provider when those steps run.
        registerServices();
        app.install.BuglyHelper.prepareLifecycle(this);
        // Registered early, so the activity count covers the first activity of the process.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        UserAppHelper.getInstance().initializeApp();
        app.bridge.AccountLoginHelper.init(this);
        LogD("app services initialised: store, work pool, channel " + getAppChannelStatic() + ", network interceptor");
        com.common.common.utils.AppLaunchDayTracker.getInstance().onAppLaunch(this);
        config.AppConfigFacade.loadConfig();
        // A second set of lifecycle callbacks next to ForegroundTracker; each gets every activity
        // event.
        registerActivityLifecycleCallbacks(com.common.common.act.v2.ActManager.getInstance().getLifecycleCallbacks());
        com.common.tasks.AppTasks.start();
    }

    /**
     * The one place where the app's providers are registered in the ServiceLocator at start, one
     * line each: ServiceLocator.getInstance().register(SomeProvider.class, new SomeProviderImpl());
     */
    protected void registerServices() {
        // Each call maps an interface class to one implementation object. Where one object serves
        // several interfaces (AppsFlyerModule, FirebaseModule, the account provider,
        // UpgradeModule), the same instance is registered under each, so those interfaces share
        // its state.
        locator.ServiceLocator.getInstance().register(com.common.route.age.AgeProvider.class, new app.bridge.AgeDialogProvider());
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.bugly.BuglyProvider.class, new app.apm.ApmReporter());
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.bugly.BuglyProvider.class, new app.apm.BuglyCrashReporter());
        locator.ServiceLocator.getInstance().register(com.common.route.log.LogRecordProvider.class, new app.apm.LogRecorder());
        // The OSS provider gets a directory named "oss" inside the app's private files directory.
        locator.ServiceLocator.getInstance().register(com.common.route.oss.OSSProvider.class, new com.common.route.oss.LocalOSSProvider(new java.io.File(getFilesDir(), "oss")));
        app.install.AppsFlyerModule appsFlyer = new app.install.AppsFlyerModule();
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.af.AppsFlyerProvider.class, appsFlyer);
        locator.ServiceLocator.getInstance().register(com.common.route.attr.AfAttrProvider.class, appsFlyer);
        locator.ServiceLocator.getInstance().register(com.common.route.onelink.OneLinkProvider.class, appsFlyer);
        app.install.FirebaseModule firebase = new app.install.FirebaseModule();
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.firebase.FirebaseProvider.class, firebase);
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.firebase.FCMProvider.class, firebase);
        locator.ServiceLocator.getInstance().register(com.common.route.statistic.firebase.FIAMProvider.class, firebase);
        locator.ServiceLocator.getInstance().register(com.common.route.onesignal.OneSignalProvider.class, new app.install.OneSignalModule());
        // AdsManager is registered as its existing singleton, not as a new object.
        locator.ServiceLocator.getInstance().register(com.common.route.ads.AdsManagerProvider.class, com.renralin.core.AdsManager.getInstance());
        com.common.route.account.LocalAccountLoginProvider account = new com.common.route.account.LocalAccountLoginProvider();
        locator.ServiceLocator.getInstance().register(com.common.route.account.AccountLoginProvider.class, account);
        locator.ServiceLocator.getInstance().register(com.common.route.account.ThirdLoginOffProvider.class, account);
        locator.ServiceLocator.getInstance().register(com.common.route.eligibleage.EligibleAgeProvider.class, new app.bridge.EligibleAgeDialogProvider());
        locator.ServiceLocator.getInstance().register(com.common.route.givengift.GivenGiftProvider.class, new com.common.route.givengift.LocalGivenGiftProvider());
        locator.ServiceLocator.getInstance().register(com.common.route.qrcode.QRCodeProvider.class, new modules.QRCodeModule());
        locator.ServiceLocator.getInstance().register(com.common.route.bluetooth.BlueToothProvider.class, new modules.BluetoothModule());
        locator.ServiceLocator.getInstance().register(com.common.route.voicecontrol.VoiceControlProvider.class, new modules.VoiceControlModule());
        locator.ServiceLocator.getInstance().register(com.common.route.other.GoogleGameServiceProvider.class, new modules.PlayGamesModule());
        locator.ServiceLocator.getInstance().register(com.common.route.other.GoogleAssetDeliveryProvider.class, new modules.AssetDeliveryModule());
        modules.UpgradeModule upgrade = new modules.UpgradeModule();
        locator.ServiceLocator.getInstance().register(com.common.route.upgrade.UpgradeProvider.class, upgrade);
        locator.ServiceLocator.getInstance().register(com.common.route.upgrade.ForeignUpgradeProvider.class, upgrade);
        locator.ServiceLocator.getInstance().register(com.common.route.upgrade.InAppUpgradeProvider.class, upgrade);
        locator.ServiceLocator.getInstance().register(com.common.route.log.GameLogCollectProvider.class, new modules.GameLogCollector());
        locator.ServiceLocator.getInstance().register(com.common.route.device.TestDeviceUploadProvider.class, new modules.TestDeviceUploader());
        locator.ServiceLocator.getInstance().register(com.common.route.announcement.AnnouncementProvider.class, new modules.AnnouncementModule());
        locator.ServiceLocator.getInstance().register(com.common.route.appwidget.AppWidgetProvider.class, new modules.GameWidgetProvider());
        locator.ServiceLocator.getInstance().register(com.common.route.feednative.FeedNativeProvider.class, new com.common.game.feed.FeedAdsModule());
    }

    /** Called by the launch activity: the app started the normal way. */
    public static void markLaunched() {
        // The flag is static, so it lasts for the process: a new process starts with false again
        // until the launch activity calls this.
        launchedFromStart = true;
    }

    /** True when an activity runs in a process that the launch activity never started (the system restored it). */
    public boolean isRestored() {
        // Example: when the system recreates a game activity in a fresh process, markLaunched was
        // never called, so the flag is false and this returns true, logging each time it is asked.
        boolean restored = !launchedFromStart;
        if (restored) {
            LogD("app restored without the launch activity");
        }
        return restored;
    }

    /** The game showed its first scene: the app is ready and the startup listeners hear it. */
    public void onAppInGame() {
        // Only the first call marks readiness and notifies the listeners; later calls do nothing.
        if (!inGame) {
            inGame = true;
            UserAppHelper.markReady();
            UserAppHelper.getInstance().notifyListeners();
        }
    }

    public static void startActivityNoAnima(Activity act, Class<?> cls, boolean finishCurrent, Bundle extras) {
        Intent intent = new Intent(act, cls);
        // Extras are copied only when given; null gives a bare intent for cls.
        if (extras != null) {
            intent.putExtras(extras);
        }
        act.startActivity(intent);
        // Passing 0, 0 right after startActivity drops the transition animation; finish comes
        // last, so the current activity stays until the new one has been started.
        act.overridePendingTransition(0, 0);
        if (finishCurrent) {
            act.finish();
        }
    }

    // ---- app and channel ----

    public static String getAppType() {
        return UserAppHelper.getAppTypeName();
    }

    public static String getAppChannelStatic() {
        // Read from the ChannelUtil singleton on each call; getAppChannel just wraps this.
        return ChannelUtil.getInstance().getChannel();
    }

    public String getAppChannel() {
        return getAppChannelStatic();
    }

    /** The channel's region (e.g. "cn"). */
    public String getChannelLocal() {
        return ChannelUtil.getInstance().getRegion();
    }

    public static int getAppChannelIdStatic() {
        return ChannelUtil.getInstance().getChannelId();
    }

    public static void setAppChannelIdStatic(int channelId) {
        ChannelUtil.getInstance().setExternalChannelId(channelId);
    }

    public static String getAppVerType() {
        return CommonUtil.getAppVerType(instance);
    }

    public static String getAndroidValueStatic(String metaName) {
        String value = CommonUtil.getMetaData(metaName);
        // Missing meta-data becomes an empty string, so callers never get null.
        return value == null ? "" : value;
    }

    public static String getVersionName(Context context) {
        return AppVersionUtils.getInstance().getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        // The version code from AppVersionUtils goes through ConvertUtil.toInt with 0 as the
        // fallback.
        return ConvertUtil.toInt(AppVersionUtils.getInstance().getVersionCode(context), 0);
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static String getGameId() {
        return CommonUtil.getGameId(instance);
    }

    public static long getFirstInstallTime() {
        return InstallChannelChecker.getInstance().getInstallTime(instance);
    }

    public static boolean checkInstallPkg(Context context, String packageName) {
        return InstallChannelChecker.getInstance().isPackageAvailable(context, packageName);
    }

    public static boolean isDebugVersion() {
        return UserAppHelper.isDebug();
    }

    /** The developer switch the game can turn on at run time (setAppDebugStatic). */
    public static boolean isDevVersion() {
        return UserAppHelper.getAppDebugLevel(1) == 1;
    }

    // ---- device ----

    public static String getDeviceId(boolean isFallbackFatal) {
        // isFallbackFatal goes straight to DevicesUtils.getDeviceUuid; getUUID passes false.
        return DevicesUtils.getDeviceUuid(isFallbackFatal);
    }

    public static String getUUID() {
        return DevicesUtils.getDeviceUuid(false);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getIMEI() {
        return DevicesUtils.getImei();
    }

    public static String getIMSI() {
        return DevicesUtils.getImsi();
    }

    public static String getLocalMacAddress(Context context) {
        return DevicesUtils.getLocalMacAddress(context);
    }

    public static String getPhoneInfo() {
        return DevicesUtils.getDeviceSummary();
    }

    public static String getMode() {
        return DevicesUtils.getDeviceModelInfo();
    }

    public static String getOsVersion() {
        return DevicesUtils.getOsVersionInfo();
    }

    public static String getAppLanguage(Context context) {
        return LocaleUtils.getInstance().getLanguage(context);
    }

    /** Language and country, e.g. "zh_CN" (the callers tell zh_CN, es_MX, nb_NO and in_ID apart). */
    public static String getOsLanguage(Context context) {
        return LocaleUtils.getInstance().getLocaleDisplayName(context);
    }

    public static String getOsCountryCode(Context context) {
        return DevicesUtils.getRegionCode(context);
    }

    /** 1 on a tablet layout, 0 on a phone. */
    public static int getDesignMode(Context context) {
        return DevicesUtils.isTablet(context) ? 1 : 0;
    }

    public static boolean isRootSystem() {
        return DevicesUtils.hasSuBinary();
    }

    // ---- activities and UI ----

    public static Activity getTopAct() {
        return UserAppHelper.getTopActivity();
    }

    /** The activity the game runs in (the attached context), else the top activity. */
    public Activity getMainAct() {
        Context context = UserAppHelper.getInstance().getContext();
        // When the helper's context is not an Activity, for example the application context or
        // null, the top activity is returned instead.
        return context instanceof Activity ? (Activity) context : getTopAct();
    }

    public static void showToast(Context context, String msg) {
        // Always the short duration; showToastInThread lets the caller choose the long one.
        CacheManager.getInstance().showToast(context, msg, false);
    }

    public static void showToastInThread(Context context, String msg, boolean longDuration) {
        CacheManager.getInstance().showToast(context, msg, longDuration);
    }

    /** False keeps the next interstitial from showing when the user comes back from a page the app opened. */
    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public void openApp(String packageName) {
        CommonUtil.launchApp(this, packageName);
    }

    /** Seconds the app last spent in the background (0 before the first return). */
    public int getLastGoBackDu() {
        return lastGoBackDu;
    }

    public ExecutorService getThreadPool() {
        return WorkManagerHelper.getExecutor();
    }

    public void exitApp() {
        // Delegates to UserAppHelper; killProcess below ends the process directly instead.
        UserAppHelper.getInstance().exitApp();
    }

    public static void killProcess() {
        // Kills this process by its own pid, without running any activity or Application teardown
        // callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---- key-value params ----

    public static void setAppParams(SharedPreferences params) {
        // Replaces the store for every later get/set call; values already written to the previous
        // store are not carried over.
        appParams = params;
    }

    private static SharedPreferences params(Context context) {
        if (appParams == null) {
            // The default store is created lazily on first use as a private file named after the
            // package with ".app_params" appended, so package a.b gives the file a.b.app_params.
            appParams = context.getSharedPreferences(context.getPackageName() + ".app_params", Context.MODE_PRIVATE);
        }
        return appParams;
    }

    public static String getSharePrefParamValue(Context context, String key, String defValue) {
        return params(context).getString(key, defValue);
    }

    public static void setSharePrefParamValue(Context context, String key, String value) {
        // apply() writes to disk in the background, but the in-memory values change at once, so a
        // get right after sees the new value.
        params(context).edit().putString(key, value).apply();
    }

    public String getSharePrefParamValue(String key, String defValue) {
        // The instance overloads pass this app as the context, so they also work before
        // setAppParams is called.
        return getSharePrefParamValue(this, key, defValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        setSharePrefParamValue(this, key, value);
    }

    public int getSharePrefParamIntValue(String key, int defValue) {
        // Ints share the store with strings; reading with getInt a key that was saved with
        // putString throws ClassCastException instead of returning defValue.
        return params(this).getInt(key, defValue);
    }

    public void setSharePrefParamIntValue(String key, int value) {
        params(this).edit().putInt(key, value).apply();
    }

    /** Loads the saved global params (GPARAM_DATA). */
    public static void initGlobalParams() {
        // Passes the stored instance, so it needs onCreate to have run.
        GlobalParamStore.getInstance().loadParams(instance);
    }

    /** The default user properties of the statistics: channel and app version. */
    public static void initDefUserProps() {
        FirebaseHelper.setUserProperty("channel", getAppChannelStatic());
        // The channel comes from ChannelUtil and the version name from the stored instance, both
        // read at the moment of the call.
        FirebaseHelper.setUserProperty("app_version", getVersionName(instance));
    }

    /** Counts started activities to time the app's stays in the background. */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment tests the count before adding, so only the step from 0 to 1
            // counts as a return, and only when a background start was recorded. Example: stopped
            // at 10000 ms and started at 73500 ms gives 63500 / 1000 = 63 seconds, with the
            // remainder dropped.
            if (startedActivities++ == 0 && backgroundSince > 0) {
                lastGoBackDu = (int) ((SystemClock.elapsedRealtime() - backgroundSince) / 1000);
                backgroundSince = 0;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The check above zero keeps the count from going negative when a stop arrives without
            // a matching start; only the step from 1 to 0 marks the start of a background stay.
            if (startedActivities > 0 && --startedActivities == 0) {
                // elapsedRealtime keeps counting while the device sleeps, so sleep time in the
                // background is included.
                backgroundSince = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
