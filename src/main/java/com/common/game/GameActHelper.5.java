package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import com.common.ad.PayManagerTemplate;
import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ResourceUtil;
import com.common.common.utils.ScreenUtil;
import com.common.game.feed.FeedAdsGameHelper;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.common.third.manager.InAppReview;

import app.bridge.EligibleAgeHelper;
import app.bridge.GivenGiftHelper;
import config.AppConfigFacade;
import policy.PolicyNavigator;
import app.ellevel.UattFacade;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {

    public static final String TAG = "COM-" + GameActHelper.class.getName();

    /**
     * Stays portrait until initOrientation runs. The screen size methods rely on it to pick the
     * long or short side of the view.
     */
    public static int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * The position of each entry is the code returned by getSystemLanguage, and getSystemLanguage
     * also hard-codes 15 and 22. Reordering or inserting entries changes the codes; only appending
     * keeps existing codes stable.
     */
    public static String[] SYS_LANGUAGE = {"EN", "ZH_CN", "ZH", "FR", "IT", "DE", "ES",
            "ES_MX", "AF", "RU", "KO", "JA", "HU", "PT", "AR", "NO", "PL", "TR", "UK", "RO", "BG", "HI", "ID", "VI", "BD", "MS_MY"};

    public static Cocos2dSound sC2dSound;


    public static void initGame(Activity context) {
        // sC2dSound stays null until this is called with an activity.
        sC2dSound = new Cocos2dSound(context);
    }

    public static void initShareSDK(AdmobSdkHelper help) {
    }

    public static void initShareSDKInApplication(Context context) {
    }

    /**
     * @return 屏幕宽度的像素大小
     */
    public static int getScreenWidth() {
        LogUtil.logInfo(TAG, "getScreenWidth");
        Activity context = (Activity) UserAppHelper.getInstance().getContext();
        int width = BaseActHelper.getScreenWidth(context);

        AdmobSdkHelper GoogleAdmobSdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentHelper();
        Activity activity = ActManager.getInstance().getCurrentHelper().getAct();
        // The game view size is used only when the app context is the current helper's activity.
        // In any other case the screen metrics are returned.
        if (context == activity) {
            if (AppType.C_GAME_APP.equals(UserApp.getAppType())) {
                //Cocos游戏宽度
                int tempWidth = GoogleAdmobSdkHelper.getGameGLSurfaceView().getWidth();
                int tempHeight = GoogleAdmobSdkHelper.getGameGLSurfaceView().getHeight();
                if (tempWidth != 0 && tempHeight != 0) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Landscape takes the longer side of the game view as the width, and
                        // portrait takes the shorter side. A 1080x1920 view gives 1920 in
                        // landscape and 1080 in portrait. A view with a zero dimension, such as
                        // one not yet laid out, keeps the screen value.
                        width = (tempHeight > tempWidth) ? tempHeight : tempWidth;
                    } else {
                        width = (tempHeight < tempWidth) ? tempHeight : tempWidth;
                    }
                }
                UserApp.LogD("GameActHelper getC2dxGameWidth:" + width);
            } else if (AppType.U3D_GAME_APP.equals(UserApp.getAppType()) || AppType.GO_DOT_GAME_APP.equals(UserApp.getAppType())) {
                //U3d游戏宽度
                int tempWidth = GoogleAdmobSdkHelper.getU3dFrameLayout().getWidth();
                int tempHeight = GoogleAdmobSdkHelper.getU3dFrameLayout().getHeight();
                if (tempWidth != 0 && tempHeight != 0) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        width = (tempHeight > tempWidth) ? tempHeight : tempWidth;
                    } else {
                        width = (tempHeight < tempWidth) ? tempHeight : tempWidth;
                    }
                }
                UserApp.LogD("GameActHelper getU3dGameWidth:" + width);
            }
        }
        return width;
    }

    /**
     * @return 屏幕高度的像素大小
     */
    public static int getScreenHeight() {
        LogUtil.logInfo(TAG, "getScreenHeight");
        Activity context = (Activity) UserAppHelper.getInstance().getContext();
        int height = BaseActHelper.getScreenHeight(context);
        AdmobSdkHelper GoogleAdmobSdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentHelper();
        Activity activity = ActManager.getInstance().getCurrentHelper().getAct();
        if (context == activity) {
            if (AppType.C_GAME_APP.equals(UserApp.getAppType())) {
                //Cocos游戏高度
                int tempWidth = GoogleAdmobSdkHelper.getGameGLSurfaceView().getWidth();
                int tempHeight = GoogleAdmobSdkHelper.getGameGLSurfaceView().getHeight();
                if (tempWidth != 0 && tempHeight != 0) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // This mirrors getScreenWidth: landscape height is the shorter side of the
                        // view, and portrait height is the longer side.
                        height = (tempHeight < tempWidth) ? tempHeight : tempWidth;
                    } else {
                        height = (tempHeight > tempWidth) ? tempHeight : tempWidth;
                    }
                }
                UserApp.LogD("GameActHelper getC2dxGameWidth:" + height);
            } else if (AppType.U3D_GAME_APP.equals(UserApp.getAppType()) || AppType.GO_DOT_GAME_APP.equals(UserApp.getAppType())) {
                //U3d游戏高度
                int tempWidth = GoogleAdmobSdkHelper.getU3dFrameLayout().getWidth();
                int tempHeight = GoogleAdmobSdkHelper.getU3dFrameLayout().getHeight();
                if (tempWidth != 0 && tempHeight != 0) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        height = (tempHeight < tempWidth) ? tempHeight : tempWidth;
                    } else {
                        height = (tempHeight > tempWidth) ? tempHeight : tempWidth;
                    }
                }
                UserApp.LogD("GameActHelper getU3dGameWidth:" + height);
            }
        }
        return height;
    }

    public static int getStatusBarHeight(Context context) {
        LogUtil.logInfo(TAG, "getStatusBarHeight");
        return BaseActHelper.getStatusBarHeight(context);
    }

    public static void initOrientation() {
        LogUtil.logInfo(TAG, "initOrientation");
        Context context = UserAppHelper.getInstance().getContext();
        // Must run before getScreenWidth or getScreenHeight for the orientation to match the
        // current configuration.
        orientation = context.getResources().getConfiguration().orientation;
    }


    public static boolean hasUnFinishOrderStatic(String pOrderid) {
        LogUtil.logInfo(TAG, "hasUnFinishOrderStatic");
        return PayManagerTemplate.hasUnFinishOrderStatic(pOrderid);
    }

    public static int getServerStatusStatic(String pOrderID) {
        LogUtil.logInfo(TAG, "getServerStatusStatic---orderID:" + pOrderID);
        return PayManagerTemplate.getServerStatusStatic(pOrderID);
    }

    @JavascriptInterface
    public static int getVersionCode() {
        LogUtil.logInfo(TAG, "getVersionCode");
        return UserApp.getVersionCode(UserApp.curApp());
    }

    @JavascriptInterface
    public static String getVersionName() {
        LogUtil.logInfo(TAG, "getVersionName");
        return UserApp.getVersionName(UserApp.curApp());
    }

    public static int getSDAvailableSizeStatic() {
        LogUtil.logInfo(TAG, "getSDAvailableSizeStatic");
        // With external storage available, the app's external files dir is measured, and 0 is
        // returned if that dir is null. Otherwise the internal data dir is measured.
        if (isAvailable()) {
            File baseFile = UserApp.curApp().getExternalFilesDir(null);
            if (baseFile != null) {
                return getAvailableSize(baseFile.getPath());
            } else {
                return 0;
            }
        } else {
            return getAvailableSize(Environment.getDataDirectory().getPath());
        }
    }

    public static int getUserLauncherCount() {
        LogUtil.logInfo(TAG, "getUserLauncherCount");
        return BaseActHelper.getUserLauncherCount();
    }

    public static int getServerTimeZoneStatic() {
        LogUtil.logInfo(TAG, "getServerTimeZoneStatic");
        String serverTimeZone = CommonUtil.getTimeZoneId();
        if (!TextUtils.isEmpty(serverTimeZone)) {
            // The "+" is removed before parsing and a "-" sign is kept, so "+8" gives 8. 99 is
            // returned whenever the id is empty or not an integer, and callers must treat it as
            // "no zone".
            int timeZone = CommonUtils.parseIntOrDefault(serverTimeZone.replace("+", ""), 99);
            return timeZone;
        }
        return 99;
    }

    public static long getServerTimeStatic() {
        LogUtil.logInfo(TAG, "getServerTimeStatic");
        long t = CommonUtil.getCurrentTime();
        return t;
    }

    /**
     * 获取服务器时区
     */
    public static float getServerTimeZoneFloatStatic() {
        float gapHour = 0;
        String serverTimeZone = AppConfigFacade.getConfigToken();
        String tag = TAG;
        UserApp.LogD(tag, "getServerTimeZoneFloatStatic---serverTimeZone:" + serverTimeZone);
        if (serverTimeZone == null) {
            serverTimeZone = "+00:00";
        } else {
            // find() takes the first "±HH:MM" anywhere in the token, so surrounding text is
            // ignored. Without a match the offset falls back to "+00:00".
            Matcher m = Pattern.compile("(\\+|-)\\d{2}:\\d{2}").matcher(serverTimeZone);
            if (m.find()) {
                serverTimeZone = m.group();
                UserApp.LogD(tag, "serverTimeZone:" + serverTimeZone);
            } else {
                serverTimeZone = "+00:00";
            }
        }
        // These fixed substrings depend on the exact "±HH:MM" shape, which the regex match or the
        // "+00:00" default guarantees. The colon at index 3 is skipped by starting the minutes at
        // index 4.
        String str = serverTimeZone.substring(0, 1);
        String hour = serverTimeZone.substring(1, 3);
        String minStr = serverTimeZone.substring(4);
        int hourInt = CommonUtils.parseIntOrDefault(hour, 0);
        int minInt = CommonUtils.parseIntOrDefault(minStr, 0);
        // The offset is hours plus minutes as a fraction, negated for a leading "-". For example
        // "+05:30" gives 5 + 30/60 = 5.5, and "-03:45" gives -3.75. A missing or unmatched token
        // gives 0.
        gapHour = hourInt + (float) minInt / 60;
        if ("-".equals(str)) {
            gapHour = gapHour * -1;
        }
        UserApp.LogD(tag, "getServerTimeZoneFloatStatic---gapHour:" + gapHour);
        return gapHour;
    }

    /**
     * 获取根据服务器时区转换后的服务器当前时间
     */
    public static long getServerTimeByServerTimeZoneStatic() {
        long serverTime = AppConfigFacade.getConfigTimestamp();
        String serverTimeZone = AppConfigFacade.getConfigToken();
        String tag = TAG;
        UserApp.LogD(tag, "serverTime:" + serverTime + ",serverTimeZone:" + serverTimeZone);
        // A missing token or a zero timestamp returns 0, not an unshifted time. An unmatched token
        // below also resets the time to 0. This differs from getServerTimeZoneFloatStatic, which
        // only falls back to a zero offset.
        if (serverTimeZone == null || serverTime == 0) {
            serverTime = 0;
            serverTimeZone = "+00:00";
        } else {
            Matcher m = Pattern.compile("(\\+|-)\\d{2}:\\d{2}").matcher(serverTimeZone);
            if (m.find()) {
                serverTimeZone = m.group();
                UserApp.LogD(tag, "serverTimeZone:" + serverTimeZone);
            } else {
                serverTime = 0;
                serverTimeZone = "+00:00";
            }
        }
        String str = serverTimeZone.substring(0, 1);
        String hour = serverTimeZone.substring(1, 3);
        String minStr = serverTimeZone.substring(4);
        int hourInt = CommonUtils.parseIntOrDefault(hour, 0);
        int minInt = CommonUtils.parseIntOrDefault(minStr, 0);
        float gapHour = hourInt + (float) minInt / 60;
        UserApp.LogD(tag, "serverTimeZone:" + serverTimeZone + ",gapHour:" + gapHour);
        if ("+".equals(str)) {
            // The offset is applied in milliseconds. For "+05:30" that is 5.5 * 3,600,000 =
            // 19,800,000 ms added, and "-" subtracts the same amount. In the fallback case the
            // time is 0 and the offset is zero, so 0 is returned.
            serverTime += (long) (gapHour * 60 * 60 * 1000);
        } else if ("-".equals(str)) {
            serverTime -= (long) (gapHour * 60 * 60 * 1000);
        }
        LogUtil.logInfo(tag, "getServerTimeByServerTimeZoneStatic---serverTime:" + serverTime);
        return serverTime;
    }

    /**
     * 获取在线配置的支付检测间隔时间
     */
    public static int getZhifuCheckIntervalStatic() {
        LogUtil.logInfo(TAG, "getZhifuCheckIntervalStatic");
        String zhifuCheckInerval = AppConfigFacade.getConfigValue("ZhifuCheckInerval");
        int zhifuCheckInervalInt = 30;
        try {
            zhifuCheckInervalInt = Integer.valueOf(zhifuCheckInerval);
        } catch (Exception e) {
            UserApp.LogE("获取在线参数ZhifuCheckInerval 转int 异常 ：" + zhifuCheckInerval);
        }
        // The interval defaults to 30 when the config value is missing or not numeric, because
        // valueOf throws and the catch keeps 30. Anything at or below 5 is raised to 5, so "3"
        // gives 5 and "60" stays 60.
        if (zhifuCheckInervalInt <= 5) {
            zhifuCheckInervalInt = 5;
        }
        return zhifuCheckInervalInt;
    }

    /**
     * 获取奖励广告的展示状态
     */
    public static String getRewardAd() {
        return AdsManagerHelper.getInstance().getVideoRewardStatus();
    }

    /**
     * 请求礼包信息
     */
    public static void getQryGivenGiftStatic() {
        LogUtil.logInfo(TAG, "getQryGivenGiftStatic");
        GivenGiftHelper.queryGivenGift(new GetGivenGiftCallback() {
            @Override
            public void onGivenGiftCallback(List<Map<String, String>> pMapList) {
                LogUtil.logInfo(TAG, "getQryGivenGift result = " + pMapList);
                GivenGiftResultHandler.handleResult(pMapList);
            }
        });

    }

    public static void getRefundProductStatic() {
        LogUtil.logInfo(TAG, "getRefundProductStatic");
        PayManagerTemplate.getRefundProductStatic();
    }

    /**
     * 获取订阅购买结果
     *
     * @param pProductID  商品id
     * @param pProductKey 商品key
     */
    public static void getSubscriptionResultStatic(String pProductID, String pProductKey) {
        LogUtil.logInfo(TAG, "getSubscriptionResultStatic---pProductID:" + pProductID + ",pProductKey:" + pProductKey);
        PayManagerTemplate.getSubscriptionResultStatic(pProductID, pProductKey);
    }

    @JavascriptInterface
    public static String getShareUrl() {
        LogUtil.logInfo(TAG, "getShareUrl");
        UserApp app = UserApp.curApp();
        // Returns "" when there is no app instance.
        if (app == null) {
            return "";
        }
        // Lookup order is the online config, then the saved pref, then a store link built from a
        // decoded prefix plus the package name. The prefix depends on the channel.
        String shareUrl = AppConfigFacade.getConfigValue("ShareUrl");
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = PrefsHelper.getString("ShareUrl", null);
        }
        if (TextUtils.isEmpty(shareUrl)) {
            String url = "";
            if (UserApp.curApp().getAppChannel().contains("google") || UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
                    // If decoding fails, url stays empty and the result is just the package name.
                    url = new String(ResourceUtil.decode("aHR0cHM6Ly9wbGF5Lmdvb2dsZS5jb20vc3RvcmUvYXBwcy9kZXRhaWxzP2lkPQ=="));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareUrl = url + UserApp.curApp().getPackageName();
            } else {
                try {
                    url = new String(ResourceUtil.decode("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareUrl = url + UserApp.curApp().getPackageName();
            }
        }
        return shareUrl;
    }

    /**
     * 获取用户是否删除广告的状态
     */
    public static int getRemoveAdsState() {
        LogUtil.logInfo(TAG, "getRemoveAdsState");
        return AdsManagerHelper.getInstance().getRemoveAdsState();
    }

    /**
     * 获取用户视频广告开关状态
     */
    public static int getRemoveVideoAdsState() {
        UserApp.LogD(TAG, "getRemoveVideoAdsState");
        return AdsManagerHelper.getInstance().getRemoveVideoAds();
    }

    /**
     * 获取zip包下载地址
     */
    public static String getZipDownLoadUrlStatic() {
        LogUtil.logInfo(TAG, "getZipDownLoadUrlStatic");
        Context context = UserAppHelper.getInstance().getContext();
        return ZipDownloadHelper.getInstance().getDownloadUrl(context);
    }

    public static void inAppReviewStatic() {
        UserApp.LogD("游戏调用inAppReviewStatic应用内评价");
        Activity currentContext = (Activity) UserAppHelper.getInstance().getContext();
        // Nothing happens when there is no activity or it is finishing. The review flow runs on
        // the UI thread.
        if (null == currentContext || currentContext.isFinishing()) return;
        currentContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean canJumpStoreComment = PayManagerTemplate.getInstance().canJumpStoreComment();
                UserApp.LogD("canJumpStoreComment:" + canJumpStoreComment);
                // A store comment page is preferred when available. Otherwise the static
                // no-argument InAppReview.reviewToGooglePlay is invoked, and any failure is only
                // logged.
                if (canJumpStoreComment) {
                    PayManagerTemplate.getInstance().jumpStoreComment();
                } else {
                    try {
                        Class c = InAppReview.class;
                        Method m = c.getMethod("reviewToGooglePlay", null);
                        m.invoke(null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 打开appstore页面
     */
    public static void gotoAppStore(String sAppStoreID) {
        LogUtil.logInfo(TAG, "gotoAppStore");
        // Same as the two-argument form with a null second argument.
        gotoAppStore(sAppStoreID, null);
    }

    public static void goToWallpaperSettingStatic() {
    }

    @JavascriptInterface
    public static int getPublishCountryCode() {
        LogUtil.logInfo(TAG, "getPublishCountryCode");
        return getAppLocal();
    }

    public static void hideNatGameAd() {
        LogUtil.logInfo(TAG, " 游戏调用 hideNatGameAd ");
        AdsManagerHelper.getInstance().hideNatGameAd();
    }

    public static void initFeedAdsStatic(int startSceneCount, int overSceneCount) {
        LogUtil.logInfo(TAG, "initFeedAdsStatic  startSceneCount = " + startSceneCount + ", overSceneCount = " + overSceneCount);
        FeedAdsGameHelper.initFeedAdsStatic(startSceneCount, overSceneCount);
    }

    /**
     * 获取当前用户分享模式，未设置或为0时返回2
     */
    public static int getShareMode() {
        LogUtil.logInfo(TAG, "getShareMode");
        // Both an unset value and a stored 0 come back as 2.
        int pShareMode = PrefsHelper.getInt("ShareMode", 2);
        if (pShareMode == 0) {
            pShareMode = 2;
        }
        return pShareMode;
    }

    public static String getUatt() {
        LogUtil.logInfo(TAG, "getUatt---call");
        return UattFacade.getUattConfig();
    }

    public static int getScreenBrightness() {
        LogUtil.logInfo(TAG, "getScreenBrightness");
        // Returns 50 when no context is available.
        if (UserAppHelper.getInstance().getContext() == null) {
            return 50;
        }
        return ScreenUtil.getScreenBrightness((Activity) UserAppHelper.getInstance().getContext());
    }

    public static String getShiLingTiShiStatic() {
        return getShilingtishi(1);
    }

    /**
     * 获取适龄提示，type为1时去掉换行
     */
    public static String getShilingtishi(int type) {
        LogUtil.logInfo(TAG, "getShilingtishi");
        String tips;
        if (!isShowUnderAgeIconStatic()) {
            String defaultTips = UserApp.curApp().getResources()
                    .getString(UserApp.curApp().getResources()
                    .getIdentifier("shilingtishi", "string", UserApp.curApp().getPackageName()));
            int underAgeLimitLevel = EligibleAgeHelper.getUnderAgeLimitLevel();
            UserApp.LogD("获取适龄提示, defalutDhilingtishi" + defaultTips + ",underAgeLimitLevel:"
                    + underAgeLimitLevel);
            // Text is produced only when the icon is not shown, the level is nonzero, and the
            // resource contains "_age_". For example level 12 turns "_age_" into "12". Otherwise
            // the result is "".
            if (underAgeLimitLevel != 0 && !TextUtils.isEmpty(defaultTips) && defaultTips.contains("_age_")) {
                tips = defaultTips.replace("_age_", String.valueOf(underAgeLimitLevel));
            } else {
                tips = "";
            }
        } else {
            tips = "";
        }
        // Type 1, used by getShiLingTiShiStatic, strips line breaks from the text.
        if (type == 1 && !TextUtils.isEmpty(tips)) {
            tips = tips.replaceAll("\n", "");
        }
        UserApp.LogD("获取适龄提示：" + tips);
        return tips;
    }

    @JavascriptInterface
    public static int getStartNum() {
        LogUtil.logInfo(TAG, "getStartNum");
        int count = AppLaunchDayTracker.getInstance().getLauncherCount();
        LogUtil.logInfo(TAG, "getStartNum---count:" + count);
        return count;
    }

    @JavascriptInterface
    @Deprecated
    public static int getSystemLanguage() {
        String osLanguage = getOsLanguage();
        LogUtil.logInfo(TAG, "getSystemLanguage:" + osLanguage);
        String language = osLanguage.toUpperCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(language)) {
            return 0;
        }
        // These special cases run before the table loop. Chinese is 1 only when "CN" appears,
        // otherwise 2. Spanish is 7 for "MX", otherwise 6. Both Norwegian forms map to 15, the
        // index of "NO", and "IN_ID" maps to 22, the index of "ID".
        if (language.contains("ZH_") || language.equals("ZH")) {
            return language.contains("CN") ? 1 : 2;
        }
        if (language.contains("ES_") || language.equals("ES")) {
            return language.contains("MX") ? 7 : 6;
        }
        if (language.equals("NB_NO") || language.equals("NN_NO") || language.equals("NO")) {
            return 15;
        }
        if (language.equals("IN_ID")) {
            return 22;
        }
        // The returned code is the index into SYS_LANGUAGE. Matching is an exact code or a prefix
        // followed by "_", so "PT_BR" gives 13. Any unmatched language gives 0, the same as "EN".
        for (int i = 0; i < SYS_LANGUAGE.length; i++) {
            if (language.equals(SYS_LANGUAGE[i]) || language.contains(SYS_LANGUAGE[i] + "_")) {
                return i;
            }
        }
        return 0;
    }

    @Deprecated
    public static String getTermsServiceUrlStatic() {
        LogUtil.logInfo(TAG, "getTermsServiceUrlStatic");
        // Only the "google" channel reads the saved URL, which is "" if unset. Every other channel
        // gets the bundled asset page.
        if (UserApp.getAppChannelStatic().contains("google")) {
            return PrefsHelper.getString("TermsServiceUrl", "");
        }
        return "file:///android_asset/agreement.html";
    }

    @JavascriptInterface
    public static String getUUID() {
        LogUtil.logInfo(TAG, "getUUID");
        return UserApp.getUUID();
    }

    public static String getUmengAppKey() {
        LogUtil.logInfo(TAG, "getUmengAppKey ");
        return UserAppHelper.getUmengAppKey();
    }

    public static int getUnderAgeLimitLevelStatic() {
        int level;
        // This is the reverse of getShilingtishi. The level is reported only when the icon is
        // shown, and the text only when it is not.
        if (isShowUnderAgeIconStatic()) {
            level = EligibleAgeHelper.getUnderAgeLimitLevel();
        } else {
            level = 0;
        }
        LogUtil.logInfo(TAG, "getUnderAgeLimitLevelStatic---level:" + level);
        return level;
    }

    public static int getVideoFillInfoStatic() {
        LogUtil.logInfo(TAG, "getVideoFillInfoStatic");
        return PrefsHelper.getInt("VideoFillInfo", 0);
    }

    /**
     * @return 2:允许展示且视频已就绪，1:允许展示但未就绪，0:不允许展示
     */
    @JavascriptInterface
    public static int getVideoStatus() {
        LogUtil.logInfo(TAG, "getVideoStatus");
        if (AdsManagerHelper.getInstance().isAllowShowVideo() && AdsManagerHelper.getInstance().isVideoReady()) {
            return 2;
        }
        if (AdsManagerHelper.getInstance().isAllowShowVideo() && !AdsManagerHelper.getInstance().isVideoReady()) {
            return 1;
        }
        return 0;
    }

    @JavascriptInterface
    @Deprecated
    public static void gotoPrivacyPolicyForeignStatic() {
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic() {
        LogUtil.logInfo(TAG, "gotoPrivacyPolicyStatic");
        PolicyNavigator.gotoPrivacyPolicyStatic((Activity) UserAppHelper.getInstance().getContext());
    }

    @JavascriptInterface
    @Deprecated
    public static void gotoTermsServiceForeignStatic() {
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic() {
        LogUtil.logInfo(TAG, "gotoTermsServiceStatic");
        PolicyNavigator.gotoTermsServiceStatic((Activity) UserAppHelper.getInstance().getContext());
    }

    @JavascriptInterface
    public static void hideBanner() {
        AdsManagerHelper.getInstance().hideBanner();
    }

    public static void hideBannerStatic() {
        LogUtil.logInfo(TAG, "hideBannerStatic");
        AdsManagerHelper.getInstance().hideBanner();
    }

    public static void initDefUserProps() {
        LogUtil.logInfo(TAG, "initDefUserProps");
        UserApp.initDefUserProps();
    }

    public static void initGameOverBigAdsStatic() {
        LogUtil.logInfo(TAG, "initGameOverBigAdsStatic ");
        FeedAdsGameHelper.initGameOverBigAdsStatic();
    }

    public static void initGlobalParams() {
        LogUtil.logInfo(TAG, "initGlobalParams");
        UserApp.initGlobalParams();
    }
}
