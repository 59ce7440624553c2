package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.bridge.AccountLoginHelper;
import app.bridge.AnnouncementHelper;
import app.bridge.CertificationHelper;
import app.bridge.EligibleAgeHelper;
import app.bridge.GameBanHaoDialog;
import app.bridge.PrivacyRecallHelper;
import app.bridge.ShareHelper;
import app.bridge.UpgradeHelper;
import app.bridge.VoiceControlHelper;
import app.callbacks.ConfigRefreshListener;
import certification.InGameCertificationManager;
import config.AppConfigFacade;
import privacy.GdprHelper;
import h5.H5GameHelper;
import app.install.FirebaseHelper;
import app.install.NDStatisticHelper;
import livetime.LiveTimeHelper;
import perf.FirebasePrefTracer;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NotchScreenDetector;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.route.certification.CertificationResultCallback;
import com.common.route.privacy.NewGDPRDelegate;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {
    public static final String TAG = "COM-" + GameActHelper.class.getName();
    /**
     * Set to true only in startGameForH5Static, on the UI thread, once the first scene has loaded;
     * nothing in this class resets it.
     */
    public static boolean isFirstSenceLoadEnd = false;

    /**
     * 设置状态栏字体颜色
     */
    public static void setStatusBarFontColorStatic(int statusBarColor) {
        LogUtil.info(TAG, "setStatusBarFontColorStatic, statusBarColor" + statusBarColor);

        // Assumes the current context is an Activity; the cast fails otherwise.
        Activity act = (Activity) UserAppHelper.getInstance().getContext();

        int statusBarStatus = PrefsHelper.getInt("StatusBarStatus", 0);
        int notchHeight = NotchScreenDetector.getInstance(act).getNotchHeight();
        LogUtil.info(TAG, "setStatusBarFontColorStatic, statusBarStatus" + statusBarStatus + ",notchHeight:" + notchHeight);
        // The font color changes only when the StatusBarStatus preference is non-zero and the
        // device reports a notch; either one at 0 leaves the status bar untouched.
        if (statusBarStatus == 0 || notchHeight == 0) return;

        BaseActHelper.setStatusBarFontColor(act, statusBarColor);
    }

    /**
     * 设置用户属性
     */
    public static void setUserProperty(String jsonString, boolean isSaveToLocal) {
        LogUtil.info(TAG, "setUserProperty---jsonString:" + jsonString + ",isSaveToLocal:" + isSaveToLocal);
        NDStatisticHelper.flushUserInfo(jsonString);
    }

    /**
     * 设置用户属性
     */
    public static void setUserPropertyStatic(String key, String value) {
        UserApp.LogD("游戏调用setUserPropertyStatic key" + key + " value" + value);
        Activity act = (Activity) UserAppHelper.getInstance().getContext();
        // With no activity, or one that is finishing, the property is dropped and nothing is
        // reported back.
        if (act == null || act.isFinishing()) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseHelper.setUserProperty(key, value);
            }
        });
    }

    /**
     * 分享app
     */
    public static void shareApp(int flag, String title, String content, String image, String[] args) {
        LogUtil.info(TAG, "shareApp type = " + flag + ", title = " + title + ", content = " + content);

        ShareHelper.share(flag, title, content, image, args);
    }

    /**
     * 通过系统分享app
     */
    public static void shareAppBySys(String title, String content, String url) {
        LogUtil.info(TAG, "shareAppBySys");

        BaseActHelper.shareAppBySys(UserAppHelper.getInstance().getContext(), title, content, url);
        // The share result is reported as 0 as soon as the system share sheet is started, not when
        // the user finishes sharing.
        GameCallbacks.onShare(0);
    }

    /**
     * 跳转到第三方app分享图片
     */
    public static void shareImage(String packageName, String title, String content, String filePathName) {
        LogUtil.info(TAG, "shareImage");

        // A null or empty path returns without sharing and without notifying the game.
        if (TextUtils.isEmpty(filePathName)) {
            LogUtil.info(TAG, "shareImage: imgFile is null");
            return;
        }

        ShareHelper.share(2, packageName, title, filePathName, null);
    }

    /**
     * 跳转到系统app分享图片
     */
    public static void shareImageBySys(String title, String content, String url, String imgFile) {
        LogUtil.info(TAG, "shareImageBySys");

        BaseActHelper.shareImageBySys(UserAppHelper.getInstance().getContext(), title, content, url, imgFile);
        GameCallbacks.onShare(0);
    }

    /**
     * 跳转到第三方app分享邀请码
     */
    public static void shareInvite(String title, String content) {
        LogUtil.info(TAG, "shareInvite title = " + title + ", content = " + content);

        ShareHelper.shareInvite(title, content);
    }

    /**
     * 跳转到第三方app分享文字
     */
    public static void shareText(String title, String content, String desc) {
        LogUtil.info(TAG, "shareText");

        ShareHelper.share(0, title, content, "", null);
    }

    /**
     * 展示广告
     */
    public static void showAds(int adsPos, int adsType, int xadsPos) {
        UserApp.LogD(TAG, "showAds index = " + adsPos + ", scene = " + adsType + ", id = " + xadsPos);

        C2dxAdsViewHelper.showAds(adsPos, adsType, xadsPos);
    }

    /**
     * 广告SDK 按照自定义 策略 展示广告
     */
    public static int showAdsStatic(int adsForm, int adsPos, int[] adsIds, int[] adsSort, int[] adsDefaultLimit, int[] adsDefaultShow, int[] adsTime, int[] adsRequestNum) {
        LogUtil.info(TAG, "showAdsStatic ");
        return C2dxAdsViewHelper.showAdsStatic(adsForm, adsPos, adsIds, adsSort, adsDefaultLimit, adsDefaultShow, adsTime, adsRequestNum);
    }

    public static void showAllowedUserNotificationStatic() {
    }

    @JavascriptInterface
    public static void showBanner(int position, boolean anim) {
        AdsManagerHelper.getInstance().showBanner(position, anim);
    }

    /**
     * 展示banner广告
     */
    public static void showBannerStatic(int pos) {
        LogUtil.info(TAG, "showBannerStatic " + pos);

        AdsManagerHelper.getInstance().showBanner(pos, false);
    }

    /**
     * 展示实名认证
     */
    public static void showCertification() {
        UserApp.LogD(TAG, "showCertification,游戏调用实名认证");
        // With no context there is no dialog and no certification callback to the game.
        if (UserAppHelper.getInstance().getContext() == null) {
            return;
        }

        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CertificationHelper.startCertification(UserApp.curApp(), true, new CertificationResultCallback() {
                    @Override
                    public void onResult(boolean success, boolean isLimited) {
                        // Only success is passed on, as 1 or 0; isLimited is not forwarded.
                        GameCallbacks.onCertificationResult(success ? 1 : 0);
                    }
                });
            }
        });
    }

    /**
     * 展示draw视频广告
     */
    public static void showDrawVideoStatic() {
        LogUtil.info(TAG, "showDrawVideoStatic ");
        AdsManagerHelper.getInstance().showDrawVideo();
    }

    /**
     * 展示适龄提醒
     */
    public static void showEligibleAgeAlertStatic() {
        LogUtil.info(TAG, "showEligibleAgeAlertStatic");
        EligibleAgeHelper.showEligibleAgeAlert((Activity) UserAppHelper.getInstance().getContext());
    }

    /**
     * 展示评论
     */
    public static void showEvaluate() {
        int commentType = PrefsHelper.getInt("CommentType", 0);
        // A missing or unparseable online value counts as 1, so the local flag alone decides until
        // the server sends another value.
        int commentTypeOnline = ConvertUtil.toInt(BaseActHelper.getOnlineConfigParams("CommentType"), 1);
        UserApp.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);

        // In-app review needs both flags to equal 1. This branch always reports onReviewDone; the
        // fallback reports it only when showComment returns true.
        if (commentType == 1 && commentTypeOnline == 1) {
            GameActHelper.inAppReviewStatic();
            GameCallbacks.onReviewDone();
        } else if (BaseActHelper.showComment(UserAppHelper.getInstance().getContext())) {
            GameCallbacks.onReviewDone();
        }
    }

    @JavascriptInterface
    public static void showExitDialog() {
        LogUtil.info(TAG, "showExitDialog");
        try {
            final Activity act = (Activity) UserAppHelper.getInstance().getContext();
            // Requires the current act to be an AdmobSdkHelper; a failed cast or a null is
            // swallowed by the catch below, and no dialog appears.
            final AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
            // The exit dialog is shown only when the app context and the helper's activity are the
            // same object.
            if (act == helper.getAct()) {
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        helper.showExitGame();
                    }
                });
            } else {
                UserApp.LogE(TAG, "主Act非游戏Act");
            }
        } catch (Exception e) {

        }
    }

    /**
     * 展示信息流
     */
    @JavascriptInterface
    public static void showFeedAd() {
    }

    /**
     * 展示反馈
     */
    @JavascriptInterface
    public static void showFeedback() {
        LogUtil.info(TAG, "showFeedback");
        BaseActHelper.showFeedback(UserAppHelper.getInstance().getContext());
    }

    /**
     * 展示GDPR弹窗
     */
    public static void showGDPRDialogStatic() {
        LogUtil.info(TAG, "showGDPRDialogStatic");

        ((Activity)UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always asks with request type 1 and an empty field; the result reaches the game
                // through onGdprResult.
                GdprHelper.showGdprDialog(UserAppHelper.getInstance().getContext(), 1, "", new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int i, int i1, String s) {
                        LogUtil.info(TAG, "showGDPRInApp---onComplete---requestType:" + i + ",code:" + i1 + ",msg:" + s);
                        GameCallbacks.onGdprResult(i, i1, s);
                    }
                });
            }
        });
    }

    //游戏端调用,结果回调给游戏
    public static void showGDPRInAppStatic(final int requestType, final String field) {
        LogUtil.info(TAG, "showGDPRInAppStatic---requestType:" + requestType + ",msg:" + field);

        final Activity act = ((Activity) UserAppHelper.getInstance().getContext());
        // Nothing is posted to a missing or finishing activity, and the game then gets no
        // onGdprResult.
        if (act == null || act.isFinishing()) return;

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GdprHelper.showGdprDialog(act, requestType, field, new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int i, int i1, String s) {
                        LogUtil.info(TAG, "showGDPRInAppStatic---onComplete---requestType:" + i + ",code:" + i1 + ",msg:" + s);
                        GameCallbacks.onGdprResult(i, i1, s);
                    }
                });
            }
        });
    }

    /**
     * 展示游戏版号信息
     */
    public static void showGameBanHao() {
        UserApp.LogD(TAG, "showGameBanHao,游戏调用展示版本信息web");
        if (UserAppHelper.getInstance().getContext() == null) {
            return;
        }

        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameBanHaoDialog.show(UserAppHelper.getInstance().getContext());
            }
        });
    }

    /**
     * 展示IconAds广告
     */
    public static void showIconAds() {
        LogUtil.info(TAG, "showIconAds");
        AdsManagerHelper.getInstance().showIconAds();
    }

    @JavascriptInterface
    public static void showInterstitialExc(String adpos) {
        AdsManagerHelper.getInstance().showInterstitial(adpos, "", "0");
    }

    /**
     * 展示插屏广告
     */
    public static boolean showInterstitialResult(String adpos) {
        LogUtil.info(TAG, "showInterstitialResult game = " + adpos);
        // Delegates with an empty second argument and "0", the same values showInterstitialStatic
        // passes.
        return showInterstitialResult(adpos, "", "0");
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialStatic() {
        LogUtil.info(TAG, "showInterstitialStatic");

        AdsManagerHelper.getInstance().showInterstitial("", "", "0");
    }

    /**
     * 是否展示登录按钮
     */
    public static boolean showLogin() {
        LogUtil.info(TAG, "showLogin");
        // The login button is shown unless the app version type contains HIDDEN_LOGIN_BTN.
        return !UserApp.getAppVerType().contains("HIDDEN_LOGIN_BTN");
    }

    public static void showMiniGame() {
        LogUtil.info(TAG, "showMiniGame");
        AdsManagerHelper.getInstance().showMiniGame();
    }

    public static boolean showMoreGameByDefault() {
        UserApp.LogD(TAG, "showMoreGameByDefault start");
        try {
            // Once the flag stored at the end of this method is set, every later call returns true
            // here and skips all the checks below, including the online config.
            boolean showmoregame = getGameUserDefalutBooleanValue(UserApp.curApp(), "oppo_startui_show_more_game", false);
            if (showmoregame) {
                UserApp.LogD(TAG, "showMoreGameByDefault show more game");
                return true;
            }
            String verttype = UserApp.getAppVerType();
            if (verttype != null) {
                // Must stay before the HIDDEN_MORE_GAME check. That text is contained in
                // HIDDEN_MORE_GAME0, so swapping the two would send the 0 variant through the day
                // check instead of always hiding.
                if (verttype.contains("HIDDEN_MORE_GAME0")) {
                    return false;
                }

                if (verttype.contains("HIDDEN_MORE_GAME")) {    //隐藏时间内新用户不展示
                    // The stored first play time is in seconds, so 86400 becomes 86,400,000 ms.
                    // With nothing stored, the base is 0.
                    int firstTime = getGameUserDefalutIntValue(UserApp.curApp(), "user_firstPlayTime", 0);
                    long firstPlayTime = firstTime * 1000L;
                    // Drops the millisecond remainder so both values are whole seconds expressed
                    // in milliseconds; for example, 1,234,567 ms becomes 1,234,000.
                    long nowTime = (int) (System.currentTimeMillis() / 1000L) * 1000L;
                    long diffDays = CommonUtil.compareTimestamps(firstPlayTime, nowTime);
                    // A result below 1 means a new user still inside the hidden window, so more
                    // games stay hidden.
                    if (diffDays < 1) {
                        return false;
                    }
                }
            }

            // When first-config tracking is on and a value of 1 was saved earlier, more games are
            // hidden without asking the online config again.
            boolean isFirstConfig = PrefsHelper.getBoolean("userFirstConfigShowMoreGame", false);
            if (isFirstConfig && UserApp.curApp().getSharePrefParamIntValue("show_more_game_first_config", -1) == 1) {
                UserApp.LogD(TAG, "showMoreGameByDefault local config:1");
                return false;
            }

            if (PrefsHelper.getBoolean("NeedControlMoreGame", false)) {
                // A missing or unparseable ShowMoreGame becomes -1, which also counts as not 0 and
                // hides more games.
                int showMoreGame = ConvertUtil.toInt(BaseActHelper.getOnlineConfigParams(UserAppHelper.getInstance().getContext(), "ShowMoreGame"), -1);
                if (showMoreGame != 0) {
                    UserApp.LogD(TAG, "showMoreGameByDefault showMoreGame != 0");

                    // Only an explicit 1 is persisted, and only under first-config tracking, so
                    // the next call stops at the saved-value check above.
                    if (isFirstConfig && showMoreGame == 1) {
                        UserApp.curApp().setSharePrefParamIntValue("show_more_game_first_config", showMoreGame);
                        UserApp.LogD(TAG, "showMoreGameByDefault config:1");
                    }
                    return false;
                }
            }
            // Reaching this point makes showing permanent, because this flag is checked first on
            // every later call.
            setGameUserDefalutBooleanValue(UserApp.curApp(), "oppo_startui_show_more_game", true);
            UserApp.LogD(TAG, "showMoreGameByDefault showmoregame = true");
            return true;
        } catch (Exception e) {
            UserApp.LogD(TAG, "showMoreGameByDefault error:" + e.getMessage());
        }
        // Any exception ends up here and hides more games.
        return false;
    }

    public static boolean showMoreGameOnlyOldUser() {
        UserApp.LogD(TAG, "showMoreGameOnlyOldUser start");
        try {
            //旧用户-老版本升级--app更新
            boolean oldUser = !BaseActHelper.isInstallVersion(UserAppHelper.getInstance().getContext());
            if (oldUser) {
                UserApp.LogD(TAG, "showMoreGameOnlyOldUser oldUser:" + oldUser);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 展示更多游戏
     */
    public static boolean showMoreGameStatic() {
        //返回true是显示，false是不显示
        LogUtil.info(TAG, "showMoreGameStatic");
        boolean isShow = false;

        // This preference switches the whole decision to the old-user rule and bypasses every
        // check in showMoreGameByDefault, including its sticky flag.
        if (PrefsHelper.getBoolean("onlyOldUserShowMoreGame", false)) {
            isShow = showMoreGameOnlyOldUser();
        } else {
            isShow = showMoreGameByDefault();
        }
        UserApp.LogD(TAG, "游戏调用：showMoreGameStatic:" + isShow);

        return isShow;
    }

    public static void showNatGameAd(float topX, float topY, float maxWidth, float maxHeight) {
        LogUtil.info(TAG, " 游戏调用 showNatGameAd topX" + topX + " topY " + topY + " maxWidth " + maxWidth + " maxHeight " + maxHeight);
        AdsManagerHelper.getInstance().showNatGameAd(topX, topY, maxWidth, maxHeight);
    }

    public static void showOfferWallAdsPageStatic(String flag) {
        UserApp.LogD(TAG, "showOfferWallAdsPageStatic adsCode = " + flag);
        AdsManagerHelper.getInstance().showOfferWallAdsPage(flag);
    }

    /**
     * 判断是否展示离线广告
     */
    public static int showOfflineAdsStatic() {
        LogUtil.info(TAG, "showOfflineAdsStatic");
        // Returns 0 when the preference was never written.
        return PrefsHelper.getInt("showOfflineAds", 0);
    }

    public static void showPayFailToastStatic(boolean show) {
        LogUtil.info(TAG, "showPayFailToastStatic---call");
        PayManagerTemplate.showPayFailToastStatic(show);
    }

    public static void showPayLoadingStatic(boolean show) {
        LogUtil.info(TAG, "showPayLoadingStatic---call");
        PayManagerTemplate.showPayLoadingStatic(show);
    }

    public static void showPhotoCameraAuthorizationStatic(final int type) {
        LogUtil.info(TAG, "showPhotoCameraAuthorizationStatic---type:" + type);
        final AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();

        helper.getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                helper.checkCameraAlbumPermission(new ConfigRefreshListener() {
                    @Override
                    public void onResult(boolean permission) {
                        UserApp.LogD(TAG, "showPhotoCameraAuthorizationStatic---onPermissionResult---permission:" + permission);
                        // The original type is sent back with the 1 or 0 result, so the game can
                        // tell which request was answered.
                        GameCallbacks.onPermissionResult(type, permission ? 1 : 0);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public static void showPreferences() {
        LogUtil.info(TAG, "showPreferences");
        BaseActHelper.showPreferences(UserApp.getTopAct());
    }

    public static boolean showPrivacyRecallStatic() {
        LogUtil.info(TAG, "showPrivacyRecallStatic");
        boolean result = PrivacyRecallHelper.isShown();
        LogUtil.info(TAG, "showPrivacyRecallStatic---result:" + result);
        return result;
    }

    @JavascriptInterface
    public static void showReputationDialog() {

    }

    public static void showRestoreToastStatic(boolean show) {
        LogUtil.info(TAG, "showRestoreToastStatic---call");
        PayManagerTemplate.showRestoreToastStatic(show);
    }

    /**
     * 展示Toast
     */
    @JavascriptInterface
    public static void showToast(String content) {
        LogUtil.info(TAG, "showToast");

        if (UserAppHelper.getInstance().getContext() != null) {
            // Falls back to the top activity when the helper holds no context.
            UserApp.showToastInThread(UserAppHelper.getInstance().getContext(), content, false);
        } else {
            UserApp.showToastInThread(UserApp.getTopAct(), content, false);
        }
    }

    public static void showUpdateClickDialogStatic() {
        LogUtil.info(TAG, "showClickDoConfigDialogStatic");
        UpgradeHelper.showClickDialog();
    }

    public static void showUpdateDalogStatic() {
        LogUtil.info(TAG, "showDoConfigDialogStatic");
        UpgradeHelper.showConfigDialog(UserAppHelper.getInstance().getContext());
    }

    /**
     * 展示激励广告
     */
    public static void showVideoAd(int place) {
        LogUtil.info(TAG, "showVideoAd");
        AdsManagerHelper.getInstance().showVideo(place, "");
    }

    /**
     * 展视频
     */
    public static void showVideoStatic(int flag) {
        LogUtil.info(TAG, "showVideoStatic flag = " + flag);
        AdsManagerHelper.getInstance().showVideo(flag, "");
    }

    public static boolean showYinliuBigAdsStatic() {
        boolean result = false;
        UserApp.LogD(TAG, "游戏调用是否能展示引流信息流showYinliuBigAdsStatic");
        String showYinliuBigAds = BaseActHelper.getOnlineConfigParams("showYinliuBigAds");
        UserApp.LogD(TAG, "引流信息流showYinliuBigAds:" + showYinliuBigAds);
        // A missing or unparseable config yields 1, which keeps the result false; only 0 enables
        // the live-time check below.
        int value = ConvertUtil.toInt(showYinliuBigAds, 1);
        UserApp.LogD(TAG, "引流信息流value:" + value);
        if (value == 0) {
            // The default of 600 is kept when showYinliuDelayTime is empty or unparseable.
            int delayTimeI = 10 * 60;
            String delayTime = BaseActHelper.getOnlineConfigParams("showYinliuDelayTime");
            if (!TextUtils.isEmpty(delayTime)) {
                delayTimeI = ConvertUtil.toInt(delayTime, delayTimeI);
            }
            UserApp.LogD(TAG, "引流信息流showYinliuDelayTime:" + delayTime);

            String liveTimeStr = LiveTimeHelper.getInstance().getLiveTime();
            // An unparseable live time counts as 0, which stays below any positive delay.
            int liveTime = ConvertUtil.toInt(liveTimeStr, 0);
            UserApp.LogD(TAG, "引流信息流liveTime:" + liveTime);
            // The comparison is inclusive: with the default 600, a live time of 599 gives false
            // and 600 gives true.
            if (liveTime >= delayTimeI) {
                UserApp.LogD(TAG, "引流信息流开");
                result = true;
            }
        }

        return result;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void startAskAIGCStatic(String desc, String masterPngName, String helperPngName, String maskPngName, String maskPngScale, String writePngName) {
        // Does nothing but log a warning.
        LogUtil.warn(TAG, "startAskAIGCStatic deprecated");
    }

    /**
     * 开始firebase 性能监测
     */
    public static void startFirebasePrefTrace(String key) {
        LogUtil.info(TAG, "startFirebasePrefTrace");
        FirebasePrefTracer.start(key);
    }

    /**
     * 开始游戏
     */
    public static void startGameForH5Static() {
        LogUtil.info(TAG, "startGameForH5Static");
        H5GameHelper.start();

        // Requires the current act to be an AdmobSdkHelper. With no activity, the H5 game is still
        // started, but none of the first-scene setup below runs.
        final AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        if (helper.getAct() == null) return;

        helper.getAct().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Set first on the UI thread, before the setup calls that follow; all of them run
                // in this order within one posted task.
                isFirstSenceLoadEnd = true;
                BaseActHelper.setAppLoadingComplate();

                helper.removeWeclomeBg();
                UserApp.curApp().onAppInGame();
                AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getContext());
                InGameCertificationManager.getInstance().inGameCertification();
                requestNoticificationPermission((Activity) UserAppHelper.getInstance().getContext());

                AnnouncementHelper.init(helper.getAct());
                AccountLoginHelper.initInGameFirstScene(UserAppHelper.getInstance().getContext());
                AppConfigFacade.loadConfig();
            }
        });
    }

    /**
     * 开始获取音频分贝
     */
    public static boolean startGetAudioDecibelStatic() {
        boolean check = VoiceControlHelper.startAudioDecibel();
        LogUtil.info(TAG, "startGetAudioDecibelStatic: " + check);
        return check;
    }

    public static void startRestoreStatic() {
        LogUtil.info(TAG, "startRestoreStatic");
        PayManagerTemplate.startRestoreStatic();
    }

    /**
     * 开始设置
     */
    public static void startSettingStatic(String desc) {
        // Only logs; desc is ignored.
        LogUtil.info(TAG, "startSettingStatic");
    }

}
