package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import app.bridge.BluetoothHelper;
import app.bridge.CertificationHelper;
import bridge.FileTransferHelper;
import bridge.InAppMessageHelper;
import app.bridge.QRCodeHelper;
import bridge.StorageSpaceHelper;
import app.bridge.ThirdSensitiveInfoChecker;
import app.bridge.UpgradeHelper;
import com.common.ad.PayManagerTemplate;
import com.common.common.AppBuildConfig;
import com.common.common.BaseActHelper;
import com.common.common.FeatureSettings;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.ConvertUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.FileCopier;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.route.certification.CertificationResultCallback;
import com.common.route.onelink.OneLinkShortLinkCallback;
import com.common.route.storagespace.ICheckStorageSpaceCallback;
import com.common.route.watch.callback.CancelFileTransferCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import livetime.LiveTimeHelper;
import onelink.OneLinkHelper;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {
  public static final String TAG = "COM-" + GameActHelper.class.getName();
  public static boolean isFirstSenceLoadEnd = false;
  public static int orientation = 1;
  public static Cocos2dSound sC2dSound;
  private static final String METHOD_REVOKE_HINT = "This method has been revoked";
  private static Vibrator vibrator = null;
  private static boolean vibrateCheck = false;
  private static boolean delayelayInitThirtySDK = false;
  public static String SP_KEY_INSTALL_VERSION_NAME = "InsVerName";
  public static String SP_KEY_START_COUNT = "StartCount";
  private static boolean getOnlineOsCountryCodeIng = false;
  public static String[] SYS_LANGUAGE = {
    "EN",
    "ZH_CN",
    "ZH",
    "FR",
    "IT",
    "DE",
    "ES",
    "ES_MX",
    "AF",
    "RU",
    "KO",
    "JA",
    "HU",
    "PT",
    "AR",
    "NO",
    "PL",
    "TR",
    "UK",
    "RO",
    "BG",
    "HI",
    "ID",
    "VI",
    "BD",
    "MS_MY",
  };
  private int m_ReputationReqTimes = -1;
  private int m_ReputationShowTimes = -1;
  private long m_ReputationShowTime = -1;
  private static final String GAME_KV_FILE_TAG = "GameActHelper";
  private Dialog qDialog = null;

  /**
   * Defaults to showing the big feed ad at game over. Only when interstitial control is on, a
   * ready or already showing interstitial suppresses it, so the two never compete.
   */
  public static boolean ShowGameOverBigAdsStatic() {
    boolean isShow = true;
    if (isControlInsterAndBidAds()) {
      boolean isReady =
          AdsManagerHelper.getInstance().interstitialIsReady("", "0");
      boolean isShowed = AdsManagerHelper.getInstance().interstitialIsShow();
      if (isReady || isShowed) {
        isShow = false;
      }
      UserApp.LogD(TAG, "游戏调用，{isReady:" + isReady + ", isShow:" + isShowed + "}");
    }
    UserApp.LogD(TAG, "游戏调用，判断是否要展示结束界面信息流大图广告, return:" + isShow);
    return isShow;
  }

  public static boolean delayShowBigAdsStatic() {
    boolean isShow = false;
    // Huawei channels with real-time big ads always delay, ignoring the online "delayShowBigAds"
    // switch, which otherwise defaults to false.
    if (UserApp.getAppChannelStatic().contains("huawei") && realTimeShowBigAds()) {
      isShow = true;
      UserApp.LogD(TAG, "游戏调用，华为市场，华为广告延时展示信息流大图。");
    }else{
      isShow = ConvertUtil.parseBoolean(BaseActHelper.getOnlineConfigParams("delayShowBigAds"), false);
    }

    UserApp.LogD(TAG, "游戏调用，判断是否延时展示信息流大图, return:" + isShow);
    return isShow;
  }

  /**
   * Online "delayShowPlayInter" wins when it is 11. A value of 10 on either side forces false.
   * Otherwise local 11, or a local value equal to the channel id, means true. Defaults are online
   * 12 and local 10, so with no config at all this returns false. Example: online unset (12) and
   * local 11 gives true; online 10 and local 11 gives false.
   */
  public static boolean delayPlayInterstital() {
    LogUtil.logInfo(TAG, "delayPlayInterstital");
    int onlineValue = ConvertUtil.parseInt(BaseActHelper.getOnlineConfigParams("delayShowPlayInter"), 12);
    int localValue = FeatureSettings.getInt("delayShowPlayInter", 10);
    if (onlineValue == 11) {
      return true;
    }
    if (onlineValue != 10 && localValue != 10) {
      if (localValue == 11) {
        return true;
      }
      if (localValue == UserApp.getAppChannelIdStatic()) {
        return true;
      }
    }
    return false;
  }

  public static void delayInitThirtySDK() {
    LogUtil.logInfo(TAG, "delayInitThirtySDK");
    // The flag is cleared before the hand-off. The current activity must be an AdmobSdkHelper, or
    // the cast throws.
    delayelayInitThirtySDK = false;
    ((AdmobSdkHelper) ActManager.getInstance().getCurrentActivity()).delayInitThirtySDK();
  }

  // A marker file on external storage or a local flag enables Poco test mode
  public static boolean IsPocoTestStatic() {
    LogUtil.logInfo(TAG, "IsPocoTestStatic");
    String appKey = CommonUtil.getAppKey(AppBuildConfig.App.name, UserApp.curApp());
    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String separator = File.separator;
    // Example path: <external storage>/APP_TOOLS/<appKey>_pocoTest.
    String markerPath = absolutePath + separator + "APP_TOOLS" + separator + appKey + "_pocoTest";
    boolean fileResult = new File(markerPath).exists();
    boolean result = false;
    boolean localResult = FeatureSettings.getBoolean("IsPocoTest", false);
    if (fileResult || localResult) {
      result = true;
    }
    LogUtil.logInfo(
        TAG,
        "IsPocoTestStatic---fileResult:"
            + fileResult
            + ",localResult:"
            + localResult
            + ",result:"
            + result);
    return result;
  }

  public static void baiduStatisticsOnResume(AdmobSdkHelper c) {
    LogUtil.logInfo(TAG, "baiduStatisticsOnResume");
    if (!UserApp.getAndroidValueStatic("BDAPPKEY").equals("")
        && UserApp.getAndroidValueStatic("BDAPPKEY").length() > 0) {
      try {
        // Reflection keeps the Baidu stat SDK optional. If the class or method is absent, the
        // exception is logged and the lifecycle call is skipped.
        Class clazz = Class.forName("com.baidu.mobstat.StatService");
        Method m = clazz.getMethod("onResume", Context.class);
        Object o = clazz.newInstance();
        m.invoke(o, c);
      } catch (Exception e) {
        UserApp.LogD(TAG, "Baidu Stat onResume Failed");
      }
    }
  }

  public static void baiduStatisticsOnPause(AdmobSdkHelper c) {
    LogUtil.logInfo(TAG, "baiduStatisticsOnPause");
    if (!UserApp.getAndroidValueStatic("BDAPPKEY").equals("")
        && UserApp.getAndroidValueStatic("BDAPPKEY").length() > 0) {
      try {
        // Same optional reflection call as onResume. Any failure is logged and ignored.
        Class clazz = Class.forName("com.baidu.mobstat.StatService");
        Method m = clazz.getMethod("onPause", Context.class);
        Object o = clazz.newInstance();
        m.invoke(o, c);
      } catch (Exception e) {
        UserApp.LogD(TAG, "Baidu Stat onPause Failed");
      }
    }
  }

  public static void adsGameAdStatusCallBack(String upType, String pid, String revenue) {
    LogUtil.logInfo(
        TAG,
        "adsGameAdStatusCallBack upType = "
            + upType
            + ", pid = "
            + pid
            + ", revenue = "
            + revenue);
    AdsManagerHelper.getInstance().adsGameAdStatusCallBack(upType, pid, revenue);
  }

  public static void adsGameAdsApiStatic(
      String downPackageName, String videoMaterialId, String url) {
    LogUtil.logInfo(
        TAG,
        "adsGameAdsApiStatic downPackageName = "
            + downPackageName
            + ", videoMaterialId = "
            + videoMaterialId
            + ", url = "
            + url);
    AdsManagerHelper.getInstance().adsGameAdsApiStatic(downPackageName, videoMaterialId, url);
  }

  public static void buyProductEventStatic(String sku, String action) {
    LogUtil.logInfo(TAG, "buyProductEventStatic---sku:" + sku + ", action = " + action);
    PayManagerTemplate.buyProductEventStatic(sku, action);
  }

  public static String buyProductStatic(String productID) {
    LogUtil.logInfo(TAG, "buyProductStatic productID = " + productID);
    return PayManagerTemplate.buyProductStatic(productID);
  }

  public static void buySuccessCallBackFormUserStatic(String json) {
    LogUtil.logInfo(TAG, "buySuccessCallBackFormUserStatic");
    PayManagerTemplate.buySuccessCallBackFormUserStatic(json);
  }

  public static void LogD(String tag, String logString) {
    // An empty tag falls back to the untagged overload. A null tag throws.
    if (tag.isEmpty()) {
      UserApp.LogD(logString);
    } else {
      UserApp.LogD(tag, logString);
    }
  }

  public static String buildInviteLink(String activityId, String inviteCode, String extraParams) {
    LogUtil.logInfo(
        TAG,
        "buildInviteLink activityId:"
            + activityId
            + " inviteCode:"
            + inviteCode
            + " extraParams:"
            + extraParams);
    return OneLinkHelper.buildInviteLink(activityId, inviteCode, extraParams);
  }

  public static void buildInviteShortLink(String activityId, String inviteCode, String extraParams) {
    LogUtil.logInfo(
        TAG,
        "buildInviteShortLink activityId:"
            + activityId
            + " inviteCode:"
            + inviteCode
            + " extraParams:"
            + extraParams);
    // The short link arrives asynchronously. activityId is echoed back so the game can match it to
    // its request.
    OneLinkHelper.buildInviteShortLink(
        activityId,
        inviteCode,
        extraParams,
        new OneLinkShortLinkCallback() {
          @Override
          public void onResult(String shortLink) {
            GameCallbacks.onInviteShortLink(activityId, shortLink);
          }
        });
  }

  /**
   * All three callGameBridge variants funnel into startToCallBridge, passing null for the slots
   * they do not use.
   */
  public static String callGameBridgeJson(int type, String json) {
    return startToCallBridge(type, null, null, json);
  }

  public static String callGameBridgeParam(int type, String param) {
    return startToCallBridge(type, param, null, null);
  }

  public static String callGameBridgeParams(int type, String param, String param1) {
    return startToCallBridge(type, param, param1, null);
  }

  public static void cancelInAppMessageStatic() {
    InAppMessageHelper.cancelInAppMessage();
  }

  public static void cancelFileToWatch(String fileId) {
    FileTransferHelper.getInstance()
        .cancelFileTransfer(
            fileId,
            new CancelFileTransferCallback() {
              @Override
              public void onCancelResult(int result) {
                GameCallbacks.onCancelFileTransferResult(result);
              }
            });
  }

  public static String createQRcodeSyncStatic(
      String content, int avatarType, int qrCodeWidthHeith) {
    String result;
    LogUtil.logInfo(TAG, "createQRcodeSyncStatic");
    result = QRCodeHelper.createQrCodePath(content, avatarType, 0);
    LogUtil.logInfo(TAG, "createQRcodeSyncStatic...>" + result);
    return result;
  }

  public static void createQRcodeAsyncStatic(
      final String content, final int avatarType, final int qrCodeWidthHeith) {
    LogUtil.logInfo(TAG, "createQRcodeAsyncStatic");
    // Builds the QR image off the caller's thread. The result reaches the game from a pool thread.
    Runnable runnable =
        new Runnable() {
          public void run() {
            String result = QRCodeHelper.createQrCodePath(content, avatarType, 0);
            LogUtil.logInfo(TAG, "createQRcodeAsyncStatic...>" + result);
            GameCallbacks.onQRCodeCreated(result);
          }
        };
    UserApp.curApp().getThreadPool().execute(runnable);
  }

  // 本地消息功能调用
  public static void cancelUserNotificationInfoStatic() {
    return;
  }

  public static void createUserNotificationInfoStatic(
      String content, String title, String picUrl, int msSecond) {
    return;
  }

  public static void createBadgeNumberNotificationInfoStatic(String number) {
    return;
  }

  public static void copy2SystemDCIM(String filePath) {
    LogUtil.logInfo(TAG, "copy2SystemDCIM---copyFile:" + filePath);
    Context context = UserAppHelper.getInstance().getContext();
    FileCopier.getInstance()
        .copyToDcim(
            context,
            filePath,
            new FileCopier.CopyCallback() {
              @Override
              public void onCopyResult(int code) {
                LogUtil.logInfo(TAG, "copy2SystemDCIM---onCopyFileResult---status:" + code);
                GameCallbacks.onCopyFileResult(code);
              }
            });
  }

  @JavascriptInterface
  public static void copyMsgToClipboard(final String msg) {
    LogUtil.logInfo(TAG, "copyMsgToClipboard");
    // The context must be an Activity, or the cast throws. Clipboard work is posted to the UI
    // thread.
    final Activity act = (Activity) UserAppHelper.getInstance().getContext();
    act.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            BaseActHelper.copyMsgToClipboard(act, msg);
          }
        });
  }

  @Deprecated
  public static void cancelAccount(String token, int userId) {
    // Revoked method. It still reports failure (-1) so a game awaiting the callback is released.
    LogUtil.logWarn(TAG, "cancelAccount---:" + METHOD_REVOKE_HINT);
    GameCallbacks.onCancelAccount(-1, 0, "");
    return;
  }

  @Deprecated
  public static void ExchangeCodeVerifyStatic(String id) {
    // Revoked method. It answers with "-1" so the caller's verify flow ends.
    LogUtil.logWarn(TAG, "ExchangeCodeVerifyStatic---:" + METHOD_REVOKE_HINT);
    GameCallbacks.onExchangeCodeVerify("-1", "");
    return;
  }

  @Deprecated
  public static void ExchangeCodeConfirmStatic(String id) {
    // Revoked method. It answers with "-1" so the caller's confirm flow ends.
    LogUtil.logWarn(TAG, "ExchangeCodeVerifyStatic---:" + METHOD_REVOKE_HINT);
    GameCallbacks.onExchangeCodeConfirm("-1", "");
    return;
  }

  public static boolean canShowVivoGameCenterStatic() {
    boolean ret = false;
    // Both switches must be on. The local flag defaults to off, while a missing online value
    // defaults to on, so only the local flag is needed to enable it.
    boolean local = FeatureSettings.getBoolean("canShowVivoGameCenter", false);
    boolean online =
        ConvertUtil.parseBoolean(BaseActHelper.getOnlineConfigParams("canShowVivoGameCenter"), true);
    if (local && online) {
      ret = true;
    }

    UserApp.LogD(
        TAG, "游戏调用，判断是否Vivo超休闲游戏中心" + "{local:" + local + ", online:" + online + "}, return:" + ret);
    return ret;
  }

  public static boolean canShowOppoGameCenterStatic() {
    boolean ret = false;
    // Same rule as the Vivo check: local off by default, online on unless set false.
    boolean local = FeatureSettings.getBoolean("canShowOppoGameCenter", false);
    boolean online =
        ConvertUtil.parseBoolean(BaseActHelper.getOnlineConfigParams("canShowOppoGameCenter"), true);
    if (local && online) {
      ret = true;
    }

    UserApp.LogD(
        TAG, "游戏调用，判断是否Oppo超休闲游戏中心" + "{local:" + local + ", online:" + online + "}, return:" + ret);
    return ret;
  }

  private static void changeOrientation(Activity activity, int requestedOrientation) {
    // The stored orientation uses configuration values (1 portrait, 2 landscape), not the
    // requested-orientation constants. Requests 6 and 7 leave it unchanged.
    if (requestedOrientation == 1) {
      UserApp.LogD(TAG, "LANDSCAPE --> PORTRAIT");
      setOrientation(1);
    } else if (requestedOrientation == 0) {
      UserApp.LogD(TAG, "PORTRAIT --> LANDSCAPE");
      setOrientation(2);
    }
    activity.setRequestedOrientation(requestedOrientation);
  }

  // Switches the current activity between portrait and landscape
  public static void changeScreenOrientation() {
    LogUtil.logInfo(TAG, "changeScreenOrientation");
    Activity activity = (Activity) UserAppHelper.getInstance().getContext();
    // -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the live configuration decides: 2 (landscape)
    // requests 1 (portrait), and 1 requests 0 (landscape). Explicit requests flip 0 and 1, and 6
    // and 7 (sensor landscape and sensor portrait). Any other value is only logged.
    if (activity.getRequestedOrientation() == -1) {
      if (activity.getResources().getConfiguration().orientation == 2) {
        changeOrientation(activity, 1);
      } else if (activity.getResources().getConfiguration().orientation == 1) {
        changeOrientation(activity, 0);
      } else {
        UserApp.LogD(TAG, "getRequestedOrientation()=" + activity.getRequestedOrientation());
      }
    } else if (activity.getRequestedOrientation() == 0) {
      changeOrientation(activity, 1);
    } else if (activity.getRequestedOrientation() == 1) {
      changeOrientation(activity, 0);
    } else if (activity.getRequestedOrientation() == 6) {
      changeOrientation(activity, 7);
    } else if (activity.getRequestedOrientation() == 7) {
      changeOrientation(activity, 6);
    } else {
      UserApp.LogD(TAG, "getRequestedOrientation()=" + activity.getRequestedOrientation());
    }
  }

  public static void checkAndSaveFirstInstallVersion(Context context) {
    LogUtil.logInfo(TAG, "checkAndSaveFirstInstallVersion");
    // Writes only while the key is empty, so the first installed version survives later upgrades.
    if (TextUtils.isEmpty(UserApp.getSharePrefParamValue(context, SP_KEY_INSTALL_VERSION_NAME, ""))) {
      UserApp.setSharePrefParamValue(context, SP_KEY_INSTALL_VERSION_NAME, getVersionName());
    }
  }

  public static void checkCertificationed() {
    UserApp.LogD(TAG, "checkCertificationed,游戏调用是否已经实名认证");
    // With no context this returns before any callback, so the game gets no onCheckCertificationed
    // result.
    if (UserAppHelper.getInstance().getContext() == null) {
      return;
    }
    ((Activity) UserAppHelper.getInstance().getContext())
        .runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                CertificationHelper.checkCertification(
                    UserApp.curApp(),
                    false,
                    new CertificationResultCallback() {
                      @Override
                      public void onResult(boolean isCertificated, boolean isAdult) {
                        GameCallbacks.onCheckCertificationed(isCertificated ? 1 : 0);
                      }
                    });
              }
            });
  }

  public static void checkNeedCertification() {
    UserApp.LogD(TAG, "checkCertificationBtb,游戏调用实名认证检测");
    // Locale.ENGLISH keeps the upper-casing independent of the device locale, so "oppo" in any
    // case matches. Only domestic OPPO channels, those without OVERSEA or FOREIGN, run the check.
    // All others report 0 (no certification needed).
    String channel = UserApp.getAppChannelStatic().toUpperCase(Locale.ENGLISH);
    UserApp.LogD(TAG, "渠道大写：" + channel);
    if (channel.contains("OPPO") && !channel.contains("OVERSEA") && !channel.contains("FOREIGN")) {
      UserApp.LogD(TAG, "调用检测认证结果");
      // With no context the game still gets an answer (0), so it is never left waiting.
      if (UserAppHelper.getInstance().getContext() == null) {
        GameCallbacks.onCheckNeedCertification(0);
        return;
      }
      ((Activity) UserAppHelper.getInstance().getContext())
          .runOnUiThread(
              new Runnable() {
                @Override
                public void run() {
                  CertificationHelper.checkCertification(
                      UserApp.curApp(),
                      false,
                      new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean isAdult) {
                          UserApp.LogD(
                              GameActHelper.TAG, "调用检测认证结果 isCertificated：" + isCertificated);
                          // Reports 1 when the user is not yet certified, which is the inverse of
                          // checkCertificationed.
                          GameCallbacks.onCheckNeedCertification(!isCertificated ? 1 : 0);
                        }
                      });
                }
              });
    } else {
      UserApp.LogD(TAG, "回调游戏不需要显示实名认证");
      GameCallbacks.onCheckNeedCertification(0);
    }
  }

  /**
   * Returns 1 to limit the games list and 0 to lift the limit. Users who did not install this
   * version, oversea apps (AppLocation 1) and the notLimitShowGame flag are never limited.
   */
  public static int checkNeedLimitShowGamesStatic() {
    UserApp.LogD("游戏调用获取checkNeedLimitShowGamesStatic");
    if (!BaseActHelper.isInstallVersion(UserApp.curApp())) {
      UserApp.LogD("老用户不限制");
      return 0;
    }
    boolean isOverseaApp = FeatureSettings.getInt("AppLocation", 0) == 1;
    boolean notLimitShowGame = FeatureSettings.getBoolean("notLimitShowGame", false);
    if (!isOverseaApp && !notLimitShowGame) {
      int gameLimitSwitch =
          ConvertUtil.parseInt(BaseActHelper.getOnlineConfigParams("gameLimitSwitch"), 1);
      UserApp.LogD(TAG, "gamelimitstr:" + gameLimitSwitch);
      // Switch 0 lifts the limit, and a missing switch defaults to 1. Any value other than 0 or 1
      // always limits.
      if (gameLimitSwitch == 0) {
        return 0;
      }
      if (gameLimitSwitch == 1) {
        // Debug builds lift the limit after one minute, release builds after one hour
        int limitSeconds = BaseActHelper.getAppDebugStatic() == 1 ? 60 : 3600;
        int liveTime = ConvertUtil.parseInt(LiveTimeHelper.getInstance().getLiveTime(), 0);
        UserApp.LogD(TAG, "checkNeedLimitShowGamesStatic liveTime:" + liveTime);
        // Live time is compared in the same unit as limitSeconds. Example: a release build with
        // liveTime 1800 returns 1, and with 3600 it returns 0.
        if (liveTime >= limitSeconds) {
          return 0;
        }
      }
      return 1;
    }
    UserApp.LogD("checkNeedLimitShowGamesStatic, 国外App/不限制平台");
    return 0;
  }

  public static boolean checkShowUpdateEntranceStatic() {
    boolean isShow = UpgradeHelper.isShowUpdateEntrance();
    LogUtil.logInfo(TAG, "checkShowDoConfigEntranceStatic...>" + isShow);
    return isShow;
  }

  public static void checkStorageSpace() {
    StorageSpaceHelper.checkStorageSpace(
        new ICheckStorageSpaceCallback() {
          // Closing the storage-space window needs no follow-up here.
          @Override
          public void onWindowClosed() {}
        });
  }

  public static void checkThirdSensitiveInfoStatic(int type, String checkInfo, String scene) {
    LogUtil.logInfo(
        TAG,
        "checkThirdSensitiveInfoStatic,游戏调用敏感词检测 type = "
            + type
            + ",checkInfo = "
            + checkInfo
            + ", scene = "
            + scene);
    ThirdSensitiveInfoChecker.check(type, checkInfo, scene, new ThirdSensitiveInfoCallback());
  }

  public static void clearAppAllDataStatic() {
    // "activity" is Context.ACTIVITY_SERVICE. Clearing user data wipes all app data and ends the
    // app process.
    LogUtil.logInfo(TAG, "clearAppAllDataStatic");
    ((ActivityManager) UserAppHelper.getAppContext().getSystemService("activity"))
        .clearApplicationUserData();
  }

  public static void closeInterstitialStatic() {
    UserApp.LogD(TAG, "closeInterstitialStatic");
    AdsManagerHelper.getInstance().closeInterstitial();
  }

  public static void connectBluetoothStatic(int index) {
    LogUtil.logInfo(TAG, "connectBluetoothStatic");
    BluetoothHelper.connectBluetooth(index);
  }

  public static void createBluetoothConnectStatic() {
    LogUtil.logInfo(TAG, "createBluetoothConnectStatic");
    BluetoothHelper.createBluetoothConnect();
  }

  public static int createAdsWidget() {
    UserApp.LogD(TAG, "createAdsWidget");
    return C2dxAdsViewHelper.createAdsWidget();
  }
}
