package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.FolderScreenUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.RegionUtil;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.safedk.android.utils.Logger;
import java.util.HashMap;
import bridge.BrowserBridge;
import bridge.ExtraWidgetBridge;
import bridge.FeedbackBridge;
import bridge.WatchBridge;
import config.AppConfigFacade;
import onelink.OneLinkHelper;
import privacy.GdprHelper;
import policy.PolicyNavigator;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {
    /**
     * For example, "COM-com.common.game.GameActHelper".
     */
    public static final String TAG = "COM-" + GameActHelper.class.getName();

    /**
     * Starts false and is only read here through isGameFirstScenceLoadEnd. It stays false until
     * something else in the program sets it.
     */
    public static boolean isFirstSenceLoadEnd = false;

    /**
     * Returns the same GdprHelper value as isRequestLocationInEeaOrUnknownStatic.
     */
    public static boolean isRequestLocationInEeaOrUnknownStaticForNewGDPR() {
        LogUtil.logInfo(TAG, "isRequestLocationInEeaOrUnknownStaticForNewGDPR");
        return GdprHelper.isInEeaOrUnknown();
    }

    /**
     * Both server login paths report the same login result code, 2.
     */
    private static void onServerLogin(final int orderNumber, final String username) {
        GameCallbacks.onLoginResult(2);
    }

    private static void onOtherTypeServerLogin(final int amount, final String username) {
        GameCallbacks.onLoginResult(2);
    }

    /**
     * The callback takes its arguments in a different order from this method: result code, extra,
     * then archive name.
     */
    private static void onFenriRexDeleted(final String archiveName, final int resultCode, final String extra, final String response) {
        GameCallbacks.onArchiveDeleted(resultCode, extra, archiveName);
    }

    private static void reportHomeAppEvent(final HashMap<String, String> params) {
        BaseActHelper.onNewEvent("app_home", params);
    }

    public static boolean isGameFirstScenceLoadEnd() {
        LogUtil.logInfo(TAG, "isGameFirstScenceLoadEnd");
        return isFirstSenceLoadEnd;
    }

    public static boolean isOnlineParamReady() {
        LogUtil.logInfo(TAG, "isOnlineParamReady---call");
        return AppConfigFacade.isConfigLoaded();
    }

    public static boolean isAvailable() {
        LogUtil.logInfo(TAG, "isAvailable");
        String state = Environment.getExternalStorageState();
        LogUtil.logInfo(TAG, "isAvailable---state:" + state);
        // A read-only mount also counts as available, so a true result does not mean external
        // storage is writable.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    @JavascriptInterface
    public static boolean isInstallVersion() {
        LogUtil.logInfo(TAG, "isInstallVersion");
        String installVersion = getInstallVersion();
        String version = getVersionName();
        // A null or empty install version gives false, even when the current version name is also
        // empty.
        return installVersion != null && installVersion.length() > 0 && installVersion.equals(version);
    }

    @JavascriptInterface
    public static boolean isFirstStartVer() {
        LogUtil.logInfo(TAG, "isFirstStartVer");
        boolean result = AppLaunchDayTracker.getInstance().isEligibleForTracking();
        LogUtil.logInfo(TAG, "isFirstStartVer---result:" + result);
        return result;
    }

    public static boolean isFolderScreenDevice() {
        boolean result = FolderScreenUtil.isFolderScreen(UserAppHelper.getAppContext());
        LogUtil.logInfo(TAG, "isFolderScreenDevice:" + result);
        return result;
    }

    public static boolean isCurrentVersionOnlineParam() {
        LogUtil.logInfo(TAG, "call isCurrentVersionOnlineParam");
        String onlineVersion = AppConfigFacade.getConfigValue("_cur_req_ver");
        String currentVersion = AppVersionUtils.getInstance().getAppVersionName(UserApp.curApp());
        if (LogUtil.isLogEnabled()) {
            LogUtil.logInfo(TAG, "Current request online version = " + onlineVersion);
            LogUtil.logInfo(TAG, "Current version = " + currentVersion);
        }
        // True only when the version the online config was requested for equals the running
        // version name.
        return onlineVersion.equals(currentVersion);
    }

    public static boolean isAtHandled() {
        UserApp.LogD(TAG, "isAtHandled");
        return OneLinkHelper.isAtHandled();
    }

    public static boolean isSpliteChannelMode() {
        LogUtil.logInfo(TAG, "isSpliteChannelMode");
        return ChannelUtil.getInstance().hasMultiChannel();
    }

    @JavascriptInterface
    public static boolean isWifi() {
        LogUtil.logInfo(TAG, "isWifi");
        WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // This reports whether the Wi-Fi radio is enabled, not whether a Wi-Fi network is
        // connected.
        return wifiManager.isWifiEnabled();
    }

    @JavascriptInterface
    public static boolean isRootSystem() {
        LogUtil.logInfo(TAG, "isRootSystem");
        return UserApp.isRootSystem();
    }

    @JavascriptInterface
    public static boolean isShowEvaluate() {
        LogUtil.logInfo(TAG, "isShowEvaluate");
        // An app version type containing "HIDDEN_COMMENT0" hides the rating prompt whatever the
        // pref says. Otherwise the pref decides and defaults to true.
        boolean isHiddenByType = UserApp.getAppVerType().contains("HIDDEN_COMMENT0");
        if (isHiddenByType) {
            return false;
        }
        return PrefsHelper.getBoolean("isShowComment", true);
    }

    public static boolean isShowVideoStatic() {
        LogUtil.logInfo(TAG, "isShowVideoStatic");
        return AdsManagerHelper.getInstance().isShowVideo();
    }

    public static boolean isDebugVersion() {
        LogUtil.logInfo(TAG, "isDebugVersion");
        return UserApp.isDebugVersion();
    }

    public static boolean isDevVersion() {
        LogUtil.logInfo(TAG, "isDevVersion");
        return UserApp.isDevVersion();
    }

    /**
     * Returns true only when the local "controlGameOverBigAds" pref is true and the online value
     * of the same key converts to 0. 0 is also the fallback passed to the conversion.
     */
    public static boolean isControlInsterAndBidAds() {
        LogUtil.logInfo(TAG, "isControlInsterAndBidAds");
        boolean result = PrefsHelper.getBoolean("controlGameOverBigAds", false);
        String controlGameOverBigAds = BaseActHelper.getOnlineConfigParams("controlGameOverBigAds");
        int curValue = ConvertUtil.toInt(controlGameOverBigAds, 0);
        if (result && (curValue == 0)) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkConnectStatic() {
        LogUtil.logInfo(TAG, "isNetworkConnectStatic");
        return NetworkTypeUtils.isNetworkActive(UserAppHelper.getInstance().getContext());
    }

    public static void killProcess() {
        LogUtil.logInfo(TAG, "killProcess");
        UserApp.killProcess();
    }

    public static void jumpToNotificationSettings() {
        CommonUtil.openNotificationSettings();
    }

    public static void jumpToAppSetting() {
        UserApp.LogD(TAG, "jumpToAppSetting");
        CommonUtil.openAppSettings();
    }

    private static void openUrlInBrowser(final Activity activityRef, final String url) {
        BrowserBridge.openUrl(activityRef, url);
    }

    public static void initWatchConnect() {
        WatchBridge.getInstance().registerCallback(new InitWatchConnectCallback() {
            @Override
            public void onConnected(final int result) {
                GameCallbacks.onWatchConnected(result);
            }
        });
    }

    public static void jumpToSetAccessRightStatic() {
        LogUtil.logInfo(TAG, "jumpToSetAccessRightStatic");
        // Opens this app's own details page, addressed by a "package:" URI built from the
        // context's package name.
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", UserAppHelper.getInstance().getContext().getPackageName(), null));
        startActivityWithLog(UserAppHelper.getInstance().getContext(), localIntent);
    }

    public static boolean isHWPPS() {
        LogUtil.logInfo(TAG, "isHWPPS");
        return UserAppHelper.isEncryptionReady();
    }

    public static boolean isTabletDevice(Context context) {
        LogUtil.logInfo(TAG, "isTabletDevice");
        // Masking keeps only the size bits. LARGE (3) and XLARGE (4) count as tablet, while NORMAL
        // (2) and SMALL (1) do not.
        boolean result = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return result;
    }

    public static void jumpToSettingStatic() {
        LogUtil.logInfo(TAG, "jumpToSettingStatic");
        // The helper context must be an Activity for this cast. A null or finishing activity makes
        // the call a no-op.
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The intent is started on the UI thread, so this can be called from a non-UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_SETTINGS);
                startActivityWithLog(UserAppHelper.getInstance().getContext(), intent);
            }

            // Logs the call, then starts the activity unless the intent is null
            public static void startActivityWithLog(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    public static void jumpToPermissionSettingStatic() {
        LogUtil.logInfo(TAG, "jumpToPermissionSettingStatic");
        // Same rule as jumpToSettingStatic: the context must be an Activity, and a null or
        // finishing one does nothing.
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String device = Build.MANUFACTURER;
                LogUtil.logInfo(TAG, "jumpToPermissionSettingStatic: device:"
                        + device);
                // Only Xiaomi devices get any page here, matched case-insensitively; on other
                // manufacturers this runnable starts nothing.
                if ("Xiaomi".equalsIgnoreCase(device)) {
                    // startActivity throws when no activity matches the intent. That is why each
                    // MIUI editor class is tried in turn before falling back to the standard app
                    // details page.
                    try {
                        Intent intent = new Intent(
                                "miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname",
                                getPackageName());
                        startActivityFromActivityWithLog(activity, intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent(
                                    "miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter",
                                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                            intent.putExtra("extra_pkgname",
                                    getPackageName());
                            startActivityFromActivityWithLog(activity, intent);
                        } catch (Exception e2) {
                            // The last fallback has no catch of its own, so an exception here
                            // reaches the runnable.
                            Intent intent = new Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package",
                                    getPackageName(), null));
                            startActivityFromActivityWithLog(activity, intent);
                        }
                    }
                }
            }

            // Logs the call, then starts the activity unless the intent is null
            public static void startActivityFromActivityWithLog(Activity source, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                source.startActivity(intent);
            }
        });

    }

    public static void jumpToGPSSettingStatic() {
        LogUtil.logInfo(TAG, "jumpToGPSSettingStatic");
        // Same rule as jumpToSettingStatic: the context must be an Activity, and a null or
        // finishing one does nothing.
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityWithLog(UserAppHelper.getInstance().getContext(), intent);
            }

            // Logs the call, then starts the activity unless the intent is null
            public static void startActivityWithLog(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    //+++++++++++++++++++++++++Static hooks+++++++++++++++++++++++++++++++++

    public static boolean isInterstitialReadyStatic(String gameName) {
        UserApp.LogD(TAG, "isInterstitialReadyStatic---game:" + gameName);
        // The single-argument form passes "0" as the second argument. interstitialIsReadyStatic
        // also passes an empty game name.
        return isInterstitialReadyStatic(gameName, "0");
    }

    public static boolean interstitialIsReadyStatic() {
        LogUtil.logInfo(TAG, "interstitialIsReadyStatic");
        return isInterstitialReadyStatic("", "0");
    }

    public static boolean isAdAZTestStatic() {
        LogUtil.logInfo(TAG, "isAdAZTestStatic");
        return AdsManagerHelper.getInstance().isAdAZTestStatic();
    }

    public static boolean isRequestLocationInEeaOrUnknownStatic() {
        LogUtil.logInfo(TAG, "isRequestLocationInEeaOrUnknownStatic");
        return GdprHelper.isInEeaOrUnknown();
    }

    public static boolean isSatisfiedGDPREngagementStatic() {
        LogUtil.logInfo(TAG, "isSatisfiedGDPREngagementStatic");
        boolean isConsent = GdprHelper.isSatisfiedEngagement();
        LogUtil.logInfo(TAG, "isSatisfiedGDPREngagementStatic---result:" + isConsent);
        return isConsent;
    }

    public static boolean isOpenRemoveAds() {
        LogUtil.logInfo(TAG, "isOpenRemoveAds");
        return AdsManagerHelper.getInstance().isOpenRemoveAds();
    }

    /**
     * Returns an int rather than a boolean: 1 when notification permission is held, 0 otherwise.
     */
    public static int isAllowedUserNotificationStatic() {
        boolean isAllow = PermissionHelper.hasNotificationPermission();
        int result = isAllow == true ? 1 : 0;
        LogUtil.logInfo(TAG, "isAllowedUserNotificationStatic..>" + result);
        return result;
    }

    public static boolean isShowExternWidgetStatic() {
        LogUtil.logInfo(TAG, "isShowExternWidgetStatic");
        Context context = UserAppHelper.getInstance().getContext();
        // A null context gives false instead of querying the widget bridge.
        if (context != null) {
            return ExtraWidgetBridge.isExternWidgetShown(context);
        } else {
            return false;
        }
    }

    /**
     * Always false; no wallpaper check is made.
     */
    public static boolean isShowWallPaperStatic() {
        return false;
    }

    public static boolean isCustomVideoReadyStatic(int position) {
        LogUtil.logInfo(TAG, "isCustomVideoReadyStatic" + position);
        return AdsManagerHelper.getInstance().isVideoReady(position);
    }

    public static boolean isVideoReadyStatic() {
        LogUtil.logInfo(TAG, "isVideoReadyStatic");
        return AdsManagerHelper.getInstance().isVideoReady();
    }

    public static boolean isShowGameAdsBtnStatic() {
        LogUtil.logInfo(TAG, "isShowGameAdsBtnStatic");
        return AdsManagerHelper.getInstance().isShowGameAdsBtn();
    }

    public static boolean isNeedResotreStatic() {
        LogUtil.logInfo(TAG, "isNeedResotreStatic");
        return PayManagerTemplate.isNeedResotreStatic();
    }

    public static boolean isAppInstalled(final int index) {
        LogUtil.logInfo(TAG, "isAppInstalled");
        return UserApp.checkInstallPkg(UserAppHelper.getInstance().getContext(), getAppPackage(index));
    }

    public static boolean isSupportLogStatic() {
        LogUtil.logInfo(TAG, "isSupportLogStatic");
        boolean result = LogUtil.isLogEnabled();
        LogUtil.logInfo(TAG, "isSupportLogStatic---result:" + result);
        return result;
    }

    private static void onThirdSensitiveInfoChecked(final String response) {
        LogUtil.logInfo(TAG, "checkThirdSensitiveInfoStatic,游戏调用敏感词检测完成..>" + response);
        // A null or empty response is replaced with "{}", so the callback always gets a JSON
        // object string.
        GameCallbacks.onSensitiveCheckDone(TextUtils.isEmpty(response) ? "{}" : response);
    }

    //游戏层是否显示用户协议
    public static boolean isShowUserProtocolStatic() {
        LogUtil.logInfo(TAG, "isShowUserProtocolStatic");
        return PrefsHelper.getBoolean("isShowUserProtocol", true);
    }

    //游戏层是否显示更多设置；仅国内且在线参数 show_more_setting 不为 0 时显示
    public static boolean isShowMoreSettingStatic() {
        LogUtil.logInfo(TAG, "游戏调用是否显示更多设置：isShowMoreSettingStatic");
        String onlineVal = AppConfigFacade.getConfigValue("show_more_setting");
        LogUtil.logInfo(TAG, "在线参数：show_more_setting: " + onlineVal);
        boolean isInChina = RegionUtil.isInChina();
        LogUtil.logInfo(TAG, "当前地区：" + (isInChina ? "国内" : "国外"));

        boolean result = false;
        if (isInChina) {
            // Any value other than exactly "0" shows the setting, including a missing (null)
            // value, because TextUtils.equals treats null as not equal to "0".
            if (!TextUtils.equals("0", onlineVal)) result = true;
        }
        LogUtil.logInfo(TAG, "返回游戏是否显示更多设置：" + (result ? "显示" : "不显示"));
        return result;
    }

    //游戏层是否显示意见反馈
    public static boolean isShowFeedback() {
        LogUtil.logInfo(TAG, "isShowFeedback");
        return FeedbackBridge.isFeedbackShown();
    }

    //游戏层是否显示分享
    public static boolean isShowShare() {
        LogUtil.logInfo(TAG, "isShowShare");
        // Defaults to true when the "ShowShare" pref has never been written.
        if (PrefsHelper.getBoolean("ShowShare", true)) {
            return true;
        } else {
            return false;
        }
    }

    //+++++++++++++++++++++++++Static hooks+++++++++++++++++++++++++++++++++

    public static boolean isShowUnderAgeIconStatic() {
        // Both conditions are needed: getAppLocal() must be 0 and the device region code must be
        // "cn", in any case. Otherwise the pref is never read and false is returned.
        boolean isCN = getAppLocal() == 0;
        String code = "cn";
        boolean value = false;
        if (isCN && (code.equalsIgnoreCase(DevicesUtils.getRegionCode(UserApp.curApp())))) {
            value = PrefsHelper.getBoolean("ShowUnderAgeIcon", true);
        }
        LogUtil.logInfo(TAG, "isShowUnderAgeIconStatic:" + value);
        return value;
    }

    //游戏是否支持收集游戏日志
    public static boolean isSupportCollectGameLog() {
        LogUtil.logInfo(TAG, "isSupportCollectGameLog---call");
        // Off by default until the "isOpenGameLogCollect" pref is set.
        return PrefsHelper.getBoolean("isOpenGameLogCollect", false);
    }

    @Deprecated
    public static boolean isShowForeignPolicy() {
        return false;
    }

    //+++++++++++++++++++++++++Static hooks+++++++++++++++++++++++++++++++++
    public static boolean isNoInterstitial() {
        LogUtil.logInfo(TAG, "isNoInterstitial ");
        return AdsManagerHelper.getInstance().isNoInterstitial();
    }

    public static boolean isOpenRemoveVideoAds() {
        UserApp.LogD(TAG, "游戏调用，isOpenRemoveVideoAds");
        return AdsManagerHelper.getInstance().isOpenRemoveVideosAds();
    }

    public static boolean isSupportOfferWallAdsStatic() {
        UserApp.LogD(TAG, "isSupportOfferWallAdsStatic");
        return AdsManagerHelper.getInstance().isSupportOfferWallAds();
    }

    //是否打开了显示广告的支付
    public static boolean isShowAdsBuyItems() {
        LogUtil.logInfo(TAG, "isShowAdsBuyItems");
        // The pref alone is not enough. At least one of the four ad-type prefs below must also be
        // on, or the result is forced to false.
        boolean isOpenAdsBuyItems = PrefsHelper.getBoolean("ShowAdsBuyItems", false);
        if (isOpenAdsBuyItems) {
            boolean isShowBannerAd = PrefsHelper.getBoolean("ShowBannerAd", false);
            boolean isShowInterstitialAd = PrefsHelper.getBoolean("ShowInterstitialAd", false);
            boolean isShowSplashAd = PrefsHelper.getBoolean("ShowSplashAd", false);
            boolean isShowVideoAd = PrefsHelper.getBoolean("ShowVideoAd", false);
            //是否打开了某个广告
            if (!isShowBannerAd && !isShowInterstitialAd && !isShowSplashAd && !isShowVideoAd) {
                isOpenAdsBuyItems = false;
            }
        }
        return isOpenAdsBuyItems;
    }

    public static boolean isShowBuyPriceMoreThen30Static() {
        LogUtil.logInfo(TAG, "isShowBuyPriceMoreThen30Static");
        return PayManagerTemplate.isShowBuyPriceMoreThen30Static();
    }

    public static boolean isSupportPayStatic() {
        LogUtil.logInfo(TAG, "isSupportPayStatic");
        return PayManagerTemplate.isSupportPayStatic();
    }

    public static boolean isSupportQuickAdd() {
        LogUtil.logInfo(TAG, "isSupportQuickAdd");
        Context context = UserAppHelper.getInstance().getContext();
        // A null context gives false instead of querying the widget bridge.
        if (context != null) {
            return ExtraWidgetBridge.isQuickAddSupported(context);
        } else {
            return false;
        }
    }

    public static void jumpGameRecommendStatic() {
        LogUtil.logInfo(TAG, "jumpGameRecommendStatic");
        PayManagerTemplate.jumpGameRecommendStatic();
    }

    /**
     * Returns true only when the "isShowOneEntraceForMoreGame" pref is on, this is the install
     * version, and the build is less than 3 days old. Any other case returns false.
     */
    public static boolean isShowOneEntraceForMoreGameStatic() {

        LogUtil.logInfo(TAG, "isShowOneEntraceForMoreGameStatic");

        boolean isShow = PrefsHelper.getBoolean("isShowOneEntraceForMoreGame",false);
        if(isShow){
            boolean isInstall = BaseActHelper.isInstallVersion(UserAppHelper.getInstance().getContext());
            if(isInstall){
                // curTime is divided by 1000, so buildTime is compared as epoch seconds. The 3-day
                // window is 3*24*60*60 = 259200 seconds. Example: a build time of 1,000,000 and a
                // current time of 1,200,000 give 200,000, which is under 259200, so isShow stays
                // true.
                long buildTime = CommonUtil.readBuildInfoVersion(UserApp.curApp()); //获取打包时间
                long curTime = System.currentTimeMillis()/1000;
                long time = curTime - buildTime;
                boolean isLess3Day = (time)<(3*24*60*60);
                if(isLess3Day){
                    UserApp.LogE(TAG,"OneMoreGame 新用户3天内，不显示多玩法");
                }else{
                    UserApp.LogE(TAG,"OneMoreGame 新用户打包时间超过3天，全部显示多玩法");
                    isShow = false;
                }
            }else{
                isShow = false;
            }
        }
        return  isShow;
    }

    public static boolean isShowPolicy() {
        LogUtil.logInfo(TAG, "isShowPolicy");
        return PolicyNavigator.isShowPolicy(UserAppHelper.getInstance().getContext());
    }

    public static boolean isShowRealNameRegistration() {
        LogUtil.logInfo(TAG, "isShowRealNameRegistration");
        // Defaults to true when the pref has never been written.
        return PrefsHelper.getBoolean("ShowRealNameRegistration", true);
    }

    //游戏层是否显示联系方式
    public static boolean isShowContactInformation() {
        LogUtil.logInfo(TAG, "isShowContactInformation");
        return PrefsHelper.getBoolean("ShowContactInformation", true);
    }
}
