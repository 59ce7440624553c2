package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.bridge.AccountLoginHelper;
import app.bridge.FeedNativeHelper;
import app.bridge.PrivacyRecallHelper;
import callback.ErrorCallback;
import app.install.AppsFlyerHelper;
import app.install.FirebaseHelper;
import startup.LaunchStageTracker;
import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.login.ThirdLoginManager;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.TimingTracker;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.utils.LogUtil;
import com.common.game.feed.C2dxAdsViewHelper;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import org.json.JSONObject;

@Keep
@SuppressLint("NewApi")
public class GameActHelper extends BaseActHelper {
    public static final String TAG = "COM-" + GameActHelper.class.getName();

    public static void openApp(int index) {
        LogUtil.info(TAG, "openApp");
        UserApp.curApp().openApp(getAppPackage(index));
    }

    @JavascriptInterface
    public static void onEvent(String eventId, String eventValue, int idx) {
        // Uses the current app as the context. idx is passed on unchanged.
        onEvent(UserApp.curApp(), eventId, eventValue, idx);
    }

    /**
     * The body is empty: log calls from the web layer are accepted and discarded.
     */
    @JavascriptInterface
    public static void log(String message) {
    }

    /**
     * 发送邮箱界面
     */
    public static boolean linkToMailMessageInfo(String message) {
        LogUtil.info(TAG, "linkToMailMessageInfo info " + message);
        Context ctx = UserAppHelper.getInstance().getContext();
        // With no context, no mail is attempted and false is returned.
        if (null == ctx) {
            LogUtil.info(TAG, "linkToMailMessageInfo ctx null.");
            return false;
        }
        return CommonUtil.sendMail(ctx, message);
    }


    public static boolean openAppScheme(String name, String uri) {
        LogUtil.info(TAG, "openAppScheme");
        PackageManager pm = null;
        Context context = UserAppHelper.getInstance().getContext();
        pm = context.getPackageManager();
        try {
            // Flags 0 is enough here, since only the enabled flag is read. A package that is not
            // installed throws NameNotFoundException, which is logged below and returns false.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(name, 0);
            boolean isEnable = applicationInfo.enabled;
            // An installed but disabled package returns false without launching anything.
            if (isEnable) {
                Uri uri2 = Uri.parse(uri);
                Intent action = new Intent(Intent.ACTION_VIEW, uri2);
                startActivitySafely(context, action);
                // true means the package is installed and enabled and the view intent was issued.
                return true;
            } else {
                return false;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            UserApp.LogD(TAG, String.format(Locale.ENGLISH, "通过Scheme打开App失败,包名:%s, scheme url:%s", name, uri));
        }
        return false;
    }

    public static void loginDismissDialog() {
        UserApp.LogD("COM-Login", "loginGetCurrentUserInfo");
    }

    public static void loginFacebookStatic() {
        LogUtil.info(TAG, "loginFacebookStatic");

        UserAppHelper.getInstance().getContext();
        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fixed type 107 with an empty type string. Only the failure path notifies the
                // game, always with code 0.
                AccountLoginHelper.loginCom(107, "", (code, msg) -> {
                    GameCallbacks.notifyLoginFailed(0, msg);
                });
            }
        });
    }

    public static int loginServerStateStatic() {
        int loginState = AccountLoginHelper.loginState();
        UserApp.LogD("GameActHelper-游戏调用loginServerStateStatic 返回loginState:" + loginState);
        return loginState;
    }

    /**
     * 上传URL编码的数据
     */
    public static void loginUploadUrlEncodeUserDataStatic(String keyInfo, String valueInfo) {
        UserApp.LogD("GameActHelper-loginUploadUrlEncodeUserDataStatic  keyInfo:" + keyInfo + " valueInfo:" + valueInfo);
        AccountLoginHelper.uploadLoginData1_5(keyInfo, valueInfo, true);
    }

    /**
     * 上传用户数据
     *
     * @param keyInfo  键
     * @param valueInfo 内容
     */
    public static void loginUploadUserDataStatic(String keyInfo, String valueInfo) {
        UserApp.LogD("GameActHelper-游戏调用loginUploadUserDataStatic  keyInfo:" + keyInfo + " valueInfo:" + valueInfo);
        AccountLoginHelper.uploadLoginData1_5(keyInfo, valueInfo, false);
    }

    public static void loginGetUserDataStatic(String keyInfo) {
        UserApp.LogD("GameActHelper-游戏调用loginGetUserDataStatic-keyInfo： " + keyInfo);
        AccountLoginHelper.getLoginData1_5(keyInfo);
    }

    /**
     * These results always report login state 2, whatever resState and resJson hold.
     */
    private static void onServerTouristBindThirdLoginResult(int resState, String resJson) {
        GameCallbacks.notifyLoginState(2);
    }

    private static void onServerLoginSwitchAccountResult(int resState, String resJson) {
        GameCallbacks.notifyLoginState(2);
    }

    /**
     * The no-UI login result passes "2" as a string, not as an int state.
     */
    private static void onServerNoUiLoginAppResult(int resState, String resJson) {
        GameCallbacks.notifyNoUiLogin("2");
    }

    // 升级跳转：有地址时跳转到该地址，否则跳转到本应用详情页
    private static void runUpgradeJump(String url, Activity activity) {
        // A non-empty url opens that page with the store package. A null or empty url falls back
        // to this app's own detail page.
        if (!TextUtils.isEmpty(url)) {
            LogUtil.info(TAG, "upgradeJump: jump to : " + url);
            AppDetailJumper.jump(activity, url, CommonUtil.getMarketPackage(), false);
        } else {
            LogUtil.info(TAG, "upgradeJump: jump to self detail");
            AppDetailJumper.jumpToSelfDetail(activity);
        }
    }

    // 升级状态检查成功后回传给游戏
    private static void onUpgradeStateChecked(int forceUpgrade, int upgradeClose) {
        // The check skips building the message string when logging is off.
        if (LogUtil.isLoggable()) {
            LogUtil.info(TAG, "upgradeStateCheck：onQuestSuccess  forceUpgrade=" + forceUpgrade + " upgradeClose=" + upgradeClose);
        }
        GameCallbacks.notifyUpgradeState(forceUpgrade, upgradeClose);
    }

    public static void loginGetCurrentUserInfo() {
        LogUtil.info(TAG, "loginGetCurrentUserInfo");
        Activity context = (Activity) UserAppHelper.getInstance().getContext();
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        // With no live activity the method returns without calling notifyUserInfo, so the game
        // gets no callback at all.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userInfoStr = AccountLoginHelper.getUserInfo(false);
                LogUtil.info(TAG, "loginGetCurrentUserInfo---userInfoStr:" + userInfoStr);
                // Null and empty results are both sent as "", so the game never receives null.
                if (TextUtils.isEmpty(userInfoStr)) {
                    GameCallbacks.notifyUserInfo("");
                } else {
                    GameCallbacks.notifyUserInfo(userInfoStr);
                }

            }
        });
    }

    @Deprecated
    public static void openUrl(String url, boolean isMainThread) {
        // isMainThread is ignored, and both variants behave the same.
        openUrl(url);
    }

    public static void onNewEventDurationStart(String eventId) {
        LogUtil.info(TAG, "onNewEventDurationStart eventId = " + eventId);
        BaseActHelper.onNewEventDurationStart(eventId);
    }

    public static void onEventOnlyOnce(String eventId, String label) {
        if (LogUtil.isDebug) {
            LogUtil.info(TAG, "onEventOnlyOnce event_id = " + eventId + ",label = " + label);
        }
        BaseActHelper.onEventOnlyOnce(eventId, label);
    }

    /**
     * 发送appsflyers事件，参数包括eventId 和jsonProperties
     *
     * @param eventId:事件名
     * @param jsonProperties：事件对应的json属性
     */
    public static void onNewEventToAppsFlyer(String eventId, String jsonProperties) {
        LogUtil.info(TAG, "onNewEventToAppsFlyer event_id = " + eventId + ",jsonProperties = " + jsonProperties);
        try {
            // Copies each top-level key with the value as org.json returns it. For example,
            // {"level":3,"mode":"hard"} gives level=3 as an Integer and mode="hard". Nested
            // objects stay JSONObject or JSONArray, and JSON null becomes JSONObject.NULL.
            // Malformed or null input throws and the event is not sent.
            HashMap<String, Object> properties = new HashMap<>();
            JSONObject data = new JSONObject(jsonProperties);
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                properties.put(key, data.get(key));
            }
            AppsFlyerHelper.trackEvent(eventId, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送firebase事件，参数包括eventId 和jsonProperties
     *
     * @param eventId:事件名
     * @param jsonProperties：事件对应的json属性
     */
    public static void onNewEventToFirebase(String eventId, String jsonProperties) {
        LogUtil.info(TAG, "onNewEventToFirebase event_id = " + eventId + ",jsonProperties = " + jsonProperties);
        try {
            HashMap<String, Object> properties = new HashMap<>();
            JSONObject data = new JSONObject(jsonProperties);
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                properties.put(key, data.get(key));
            }
            FirebaseHelper.logEventMap(eventId, properties);
        } catch (Exception e) {
            // Same copy as the AppsFlyer path. A parse failure is logged here and the event is
            // dropped.
            LogUtil.error(TAG, "onNewEventToFirebase exception: event_id = " + eventId + ",jsonProperties = " + jsonProperties);
        }
    }

    @JavascriptInterface
    public static void onDuration(String eventId, String message, int duration) {
        // message is dropped. Only eventId and duration reach the two-argument overload.
        onEventDuration(eventId, message, duration);
    }

    public static void onEventDuration(String eventId, int duration) {
        if (LogUtil.isDebug) {
            LogUtil.info(TAG, "onEventDuration event_id = " + eventId + ",ms = " + duration);
        }
        BaseActHelper.onEventDuration(eventId, duration);
    }

    public static void onNewEventOnlyOnce(String eventId) {
        LogUtil.info(TAG, "onNewEventOnlyOnce event_id = " + eventId);
        BaseActHelper.onNewEventOnlyOnce(eventId);

    }

    public static void onEventOrder(String eventId, String label) {
        LogUtil.info(TAG, "onEventOrder event_id = " + eventId + ", label = " + label);
        BaseActHelper.onEventOrder(eventId, label);
    }

    public static void onNewEvent(String eventId) {
        if (LogUtil.isDebug) {
            LogUtil.info(TAG, "onNewEvent event_id = " + eventId);
        }
        BaseActHelper.onNewEvent(eventId);
    }

    public static void onEventHomeApp() {
        // Both stages are marked at the same moment, so their gap in the tracker is always about
        // zero.
        LaunchStageTracker.markStage(LaunchStageTracker.STAGE_HOME_SHOW);
        LaunchStageTracker.markStage(LaunchStageTracker.STAGE_HOME_READY);
        // Builds the launch event name from two flags. A first-ever launch that is also the first
        // of the day gives "app_home_life_first_day_first". A later launch on a new day gives
        // "app_home_day_first". Any other launch gives "app_home".
        boolean firstLuncherInLife = BaseActHelper.isFirstLuncherInLife();
        boolean firstLuncherEveryDay = BaseActHelper.isFirstLuncherEveryDay();
        String eventName = "app_home";
        if (firstLuncherInLife) {
            eventName = "app_home" + "_life_first";
        }
        BaseActHelper.onEvent("app", firstLuncherEveryDay ? eventName + "_day_first" : eventName);
        HashMap map = new HashMap<>();
        map.put("count", BaseActHelper.getUserLauncherCount());
        map.put("life_first", BaseActHelper.isFirstLuncherInLife());
        map.put("day_first", BaseActHelper.isFirstLuncherEveryDay());
        // "_duration_ms" is added only when the tracker holds a "game_act" value. A missing value
        // is left out rather than sent as zero.
        Long duration = TimingTracker.getInstance().getElapsed("game_act");
        if (duration != null) {
            map.put("_duration_ms", duration);
        }
        // The report is posted to the main looper, so it runs after this method returns, even when
        // it is called on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> reportHomeAppEvent(map));
    }

    public static void onLoadNativeLibraries(Context x) {
        UserApp.LogD(TAG, "onLoadNativeLibraries");
        // A null context makes this a no-op.
        if (x == null) return;
        try {
            ApplicationInfo appInfo = null;
            String libName = null;
            appInfo = x.getPackageManager().getApplicationInfo(x.getPackageName(), PackageManager.GET_META_DATA);

            // The library name comes from the manifest meta-data key "android.app.lib_name".
            libName = appInfo.metaData.getString("android.app.lib_name");
            CommonUtil.loadArmV7Library(x, libName);
        } catch (PackageManager.NameNotFoundException e) {
            // Only a failed package lookup shows the toast.
            UserApp.showToast(x, "加载游戏so失败");
        }
    }

    public static void onBuyItem(String itemId, int itemNum, double price) {
        LogUtil.info(TAG, "onBuyItem item_id = " + itemId + ", number = " + itemNum + ", price = " + price);
        BaseActHelper.onBuyItem(itemId, itemNum, price);
    }

    /**
     * fb统计，或使用虚拟货币
     */
    public static void onEventFirebaseSpendVirtualCurrency(String name, int value) {
        LogUtil.info(TAG, "onEventFirebaseSpendVirtualCurrency virtual_currency_name = " + name + ", value = " + value);
        BaseActHelper.onEventFirebaseSpendVirtualCurrency(name, value);
    }

    /**
     * fb统计，获得虚拟货币
     */
    public static void onEventFirebaseEarnVirtualCurrency(String name, int value) {
        LogUtil.info(TAG, "onEventFirebaseEarnVirtualCurrency virtual_currency_name = " + name + ", value = " + value);
        BaseActHelper.onEventFirebaseEarnVirtualCurrency(name, value);
    }

    /**
     * fb统计，获得new level
     */
    public static void onEventFirebasePostScore(String character, String level, String score) {
        LogUtil.info(TAG, "onEventFirebasePostScore character = " + character + ", level = " + level + ", score = " + score);
        BaseActHelper.onEventFirebasePostScore(character, level, score);
    }

    /**
     * fb统计，选择新内容
     */
    public static void onEventFirebaseSelectContent(String contentType, String itemId) {
        LogUtil.info(TAG, "onEventFirebaseSelectContent content_type = " + contentType + ", item_id = " + itemId);
        BaseActHelper.onEventFirebaseSelectContent(contentType, itemId);
    }

    /**
     * fb统计，分享新内容
     */
    public static void onEventFirebaseShare(String contentType, String itemId) {
        LogUtil.info(TAG, "onEventFirebaseShare content_type = " + contentType + ", item_id = " + itemId);
        BaseActHelper.onEventFirebaseShare(contentType, itemId);
    }

    /**
     * fb统计，开始教程
     */
    public static void onEventFirebaseTutorialBegin(String name) {
        LogUtil.info(TAG, "onEventFirebaseTutorialBegin game = " + name);
        BaseActHelper.onEventFirebaseTutorialBegin(name);
    }

    /**
     * fb统计，完成教程
     */
    public static void onEventFirebaseTutorialComplete(String name) {
        LogUtil.info(TAG, "onEventFirebaseTutorialComplete game = " + name);
        BaseActHelper.onEventFirebaseTutorialComplete(name);
    }

    /**
     * fb统计，解锁成功
     */
    public static void onEventFirebaseUnlockAchievement(String achievementId) {
        LogUtil.info(TAG, "onEventFirebaseUnlockAchievement achievement_id = " + achievementId);
        BaseActHelper.onEventFirebaseUnlockAchievement(achievementId);
    }

    public static void onPageStart(String pageName) {
        LogUtil.info(TAG, "onPageStart page_id = " + pageName);
        BaseActHelper.onPageStart(pageName);
    }

    /**
     * 页面计数,确保和onPageStart成对使用
     */
    public static void onPageEnd(String pageName) {
        LogUtil.info(TAG, "onPageEnd page_id = " + pageName);
        BaseActHelper.onPageEnd(pageName);
    }

    public static void onLevelStart(String eventId) {
        LogUtil.info(TAG, "onLevelStart level_id = " + eventId);
        BaseActHelper.onLevelStart(eventId);
    }

    public static void onLevelFinish(String eventId) {
        LogUtil.info(TAG, "onLevelFinish level_id = " + eventId);
        BaseActHelper.onLevelFinish(eventId);
    }

    /**
     * 关卡失败
     */
    public static void onLevelFail(String eventId) {
        LogUtil.info(TAG, "onLevelFail level_id = " + eventId);
        BaseActHelper.onLevelFail(eventId);
    }

    public static void newOrderInfoByGameStatic(String order, String productInfo) {
        LogUtil.info(TAG, "newOrderInfoByGameStatic");
        PayManagerTemplate.newOrderInfoByGameStatic(order, productInfo);
    }

    /**
     * 请求商品信息
     */
    public static void loadProductInfoStatic(String productInfo) {
        LogUtil.info(TAG, "loadProductInfoStatic skus = " + productInfo);
        PayManagerTemplate.loadProductInfoStatic(productInfo);
    }


    /**
     * 管理google 所有订阅内容
     */
    public static void manageAllSubscriptionStatic() {
        LogUtil.info(TAG, "manageAllSubscriptionStatic");
        PayManagerTemplate.manageAllSubscriptionStatic();
    }

    /**
     * 管理google具体订阅内容
     */
    public static void manageSubscriptionStatic(String productInfo) {
        LogUtil.info(TAG, "manageSubscriptionStatic---sku:" + productInfo);
        PayManagerTemplate.manageSubscriptionStatic(productInfo);
    }

    public static boolean launcherByVivoGameCenterStatic() {
        LogUtil.info(TAG, "launcherByVivoGameCenterStatic");
        return PayManagerTemplate.getInstance().launcherByGameCenter();
    }

    public static void newOrderInfoByStrongNetGameStatic(String orderInfo, String productId) {
        LogUtil.info(TAG, "newOrderInfoByStrongNetGameStatic");
        PayManagerTemplate.newOrderInfoByStrongNetGameStatic(orderInfo, productId);
    }

    public static boolean needInitShareSDK() {
        LogUtil.info(TAG, "needInitShareSDK");
        boolean showShare = PrefsHelper.getBoolean("ShowShare", true);
        String appChannelStatic = UserApp.getAppChannelStatic();
        UserApp.LogD(TAG, "判断ShareSDK初始化，showShare:" + showShare + ", channel:" + appChannelStatic);
        // Share init is needed only when "ShowShare" is true (the default when unset) and the
        // channel name does not contain "google". The match is case-sensitive.
        return showShare && !appChannelStatic.contains("google");
    }

    public static boolean onlineResStatic() {
        LogUtil.info(TAG, "onlineResStatic");
        // Defaults to false when "onlineRes" has never been written.
        boolean isOnline = PrefsHelper.getBoolean("onlineRes", false);
        UserApp.LogD(TAG, "游戏调用，判断是否需要下载资源：" + isOnline);
        return isOnline;
    }

    public static void loginComStatic(int inOrOut) {
        LogUtil.info(TAG, "loginComStatic---inOrOut:" + inOrOut);
        // This local TAG shadows the class TAG, so every log line in this method, including the
        // callback, uses "COM-Login".
        final String TAG = "COM-Login";
        ((AdmobSdkHelper) ActManager.getInstance().getCurrentHelper()).getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int loginType = ThirdLoginManager.getLoginType(UserAppHelper.getInstance().getContext());
                String strType = String.valueOf(loginType);
                // Every failure is reported to the game with code 0. The helper's code only
                // reaches the log.
                ErrorCallback loginCallback = (code, msg) -> {
                    UserApp.LogD(TAG, "登入失败， code = " + code + ", msg = " + msg);
                    GameCallbacks.notifyLoginFailed(0, msg);
                };

                // Login type 2 goes through the force-config login and ignores inOrOut. All other
                // types pass inOrOut and the type as a string.
                if (TextUtils.equals("2", strType)) {
                    AccountLoginHelper.loginWithForceConfig(loginCallback);
                } else {
                    AccountLoginHelper.loginCom(inOrOut, strType, loginCallback);
                }

            }
        });
    }

    public static void loginAppServerStatic() {
        UserApp.LogD("GameActHelper-游戏调用loginAppServerStatic ");
        AccountLoginHelper.changeLoginAccount();
    }

    public static boolean linkToWeiboProfileInfo(String url) {
        LogUtil.info(TAG, "linkToWeiboProfileInfo---call");
        boolean isSuc = false;
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            // isSuc is true only when a context exists and the install check passes.
            if (InstallChannelChecker.getInstance().isInstalled(ctx)) {
                isSuc = true;
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivitySafely(ctx, intent);
            }
        }

        HashMap<String, Object> deepLinkParams = new HashMap<>();
        deepLinkParams.put("action", "linkToWeiboProfileInfo");
        deepLinkParams.put("content", url);
        deepLinkParams.put("result", isSuc ? "success" : "fail");
        // The deep-link event is recorded on every call, with result "fail" whenever no intent was
        // issued.
        CacheCleaner.recordEvent("app_deep_link_analytics", deepLinkParams);
        return isSuc;
    }

    public static void openPrivacyRecallActStatic() {
        LogUtil.info(TAG, "openPrivacyRecallActStatic");
        PrivacyRecallHelper.open();
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public static void loginStatic() {
    }

    public static void launcherMiniGame(String gameId) {
        LogUtil.info(TAG, "launcherMiniGame---gameID:" + gameId);
        // The callback is empty, so launch results are not reported back to the game.
        GameBoxManagerTemplate.getInstance().launcherMiniGame(gameId, new MiniGameLaunchCallback() {});
    }

    public static int loadAdsNew(int index, int scene, int id) {
        UserApp.LogD(TAG, "loadAdsNew index = " + index + ", scene = " + scene + ", id = " + id);
        return C2dxAdsViewHelper.loadAdsNew(index, scene, id);
    }

    public static int loadAndShowNewIconAndStreamerAdsStatic(String adKey, int type, int x, int y, int width, int height) {
        UserApp.LogD(TAG, "showNewIconAndStreamerAdsStatic,展示广告adKey：" + adKey + " type:" + type + " x:" + x
                + " y:" + y + " width:" + width + " height:" + height);
        return FeedNativeHelper.getInstance().loadAndShowIconAndStreamer(adKey, type, x, y, width, height);
    }

    public static boolean offWallAdsIsReadyStatic(String adsCode) {
        UserApp.LogD(TAG, "offWallAdsIsReadyStatic adsCode = " + adsCode);
        return AdsManagerHelper.getInstance().offWallAdsIsReady(adsCode);
    }

    public static void openOppoGameCenterStatic() {
        UserApp.LogD(TAG, "游戏调用，打开Oppo超休闲游戏中心");
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            // Interstitials are disabled on the calling thread before the jump is posted, and only
            // when a live activity exists. Nothing in this class turns them back on.
            UserApp.setAllowShowInter(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayManagerTemplate.getInstance().jumpLeisureSubject();
                }
            });
            return;
        }
        // Reached only when there is no activity or it is finishing. No jump happens and the
        // interstitial setting is left as it was.
        UserApp.LogD(TAG, "Activity为空");
    }

    public static void openVivoGameCenterStatic() {
        UserApp.LogD(TAG, "游戏调用，打开Vivo超休闲游戏中心");
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            // Same rule as the other game-center jump: interstitials are turned off first, and
            // only for a live activity.
            UserApp.setAllowShowInter(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayManagerTemplate.getInstance().jumpGameCenter();
                }
            });
            return;
        }
        UserApp.LogD(TAG, "Activity为空");
    }

}
