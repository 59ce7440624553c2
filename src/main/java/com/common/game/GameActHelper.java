/*
 * Exposes the static entry points that the game engine and a web view call. Most of them log the
 * call and pass it on to one platform helper: the ad manager, the payment template, the account
 * login helper, the config facade or the sound backend. Work that touches views or dialogs is
 * posted with runOnUiThread to the activity taken from UserAppHelper or ActManager. Asynchronous
 * results go back to the game through static GameCallbacks hooks. Shared static state is the
 * first-scene flag, the cached orientation used by the screen size getters, the sound backend
 * created by initGame and a lazily created vibrator. Three startup paths (gameFirstSenceLoadEnd,
 * startGameForH5Static, u3DGameStart) each run a version of the same in-game setup once the first
 * scene is ready.
 */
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
import modules.WatchConnectHelper;
import modules.LocalNotifyHelper;
import app.bridge.QRCodeHelper;
import modules.StorageSpaceHelper;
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
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import androidx.annotation.Nullable;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.DevicePerformanceUtil;
import com.common.common.utils.ChannelUtil;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.google.gson.Gson;
import app.bridge.AccountLoginHelper;
import app.bridge.AnnouncementHelper;
import app.bridge.DynamicIconHelper;
import app.bridge.GameLogHelper;
import app.bridge.GoogleAssetHelper;
import app.bridge.GoogleGameServiceHelper;
import account.LoginOffHandler;
import app.fenrirex.FenriRexHelper;
import config.AppConfigFacade;
import selector.FileSelector;
import gameutil.H5GameHelper;
import app.iam.InAppMessageBridge;
import modules.InGameHelper;
import java.io.IOException;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.StatFs;
import androidx.core.content.ContextCompat;
import com.common.common.PrefsHelper;
import com.common.common.utils.AppInfoPageUtil;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleCodes;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.externalpurchase.callback.ExternalPurchaseCallback;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.UUID;
import org.json.JSONArray;
import app.bridge.VoiceControlHelper;
import privacy.GdprHelper;
import resource.AppResourceHelper;
import com.common.common.AppType;
import com.common.common.net.NetConfigManager;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.permission.PermissionChecker;
import com.common.common.utils.LegacyPrefsHolder;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.NotchScreenDetector;
import com.common.common.utils.GlobalParamStore;
import com.common.common.utils.ResourceUtil;
import attribution.AttributionHelper;
import com.common.common.utils.OnlineCountryFetcher;
import android.content.res.Configuration;
import com.common.common.utils.ScreenUtil;
import com.common.game.feed.FeedAdsGameHelper;
import com.common.route.givengift.callback.GetGivenGiftCallback;
import com.common.third.manager.InAppReview;
import app.bridge.EligibleAgeHelper;
import app.bridge.GivenGiftHelper;
import policy.PolicyNavigator;
import app.ellevel.UattFacade;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.FolderScreenUtil;
import com.common.common.utils.RegionUtil;
import com.common.route.watch.callback.InitWatchConnectCallback;
import com.safedk.android.utils.Logger;
import platform.BrowserLauncher;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import app.bridge.FeedNativeHelper;
import app.bridge.PrivacyRecallHelper;
import callback.ErrorCallback;
import app.install.AppsFlyerHelper;
import app.install.FirebaseHelper;
import startup.LaunchStageTracker;
import com.common.common.login.ThirdLoginManager;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.TimingTracker;
import com.common.common.utils.InstallChannelChecker;
import java.util.Iterator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import app.install.BuglyHelper;
import photo.PhotoPicker;
import gameutil.SqliteDataHelper;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.redeem.RedeemCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import java.util.Arrays;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import com.common.game.callback.GameCallbackInterface;
import com.common.route.watch.callback.SendDataToWatchCallback;
import java.lang.reflect.Constructor;
import app.install.CommonParamsProvider;
import modules.ExternWidgetHelper;
import ranklist.RanklistHelper;
import app.redeem.RedeemFacade;
import modules.FeedbackHelper;
import helper.GestureHelper;
import app.bridge.GameBanHaoDialog;
import app.bridge.ShareHelper;
import app.callbacks.ConfigRefreshListener;
import certification.InGameCertificationManager;
import app.install.NDStatisticHelper;
import perf.FirebasePrefTracer;
import com.common.route.privacy.NewGDPRDelegate;
import game.bridge.GameAdsBridge;
import game.bridge.GameBridgeHelper;
import game.bridge.GameBridgeHelper2;
import game.bridge.GameBridgeHelper3;
import game.bridge.GameBridgeHelper4;
import game.bridge.GameBridgeHelper5;
import android.Manifest;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioAttributes;
import com.common.common.utils.CacheManager;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import java.util.ArrayList;
import app.bridge.InAppUpgradeHelper;
import zip.UnZipCallback;
import zip.UnZipHelper;

/**
 * NewApi lint is suppressed for the whole class, so newer API calls below are not flagged; the
 * icon method checks the SDK level itself. Keep stops code shrinking from removing or renaming the
 * class and its members.
 */
@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {
  //LOG控制
  /**
   * For example, "COM-com.common.game.GameActHelper".
   * Static bridge entry points called by the game. Each one forwards to a platform helper, and
   * asynchronous results return through GameCallbacks.
   * The tag combines the prefix with the fully qualified class name.
   */
  public static final String TAG = "COM-" + GameActHelper.class.getName();
  /**
   * Set once by gameFirstSenceLoadEnd and never cleared in this class, so the first-scene work
   * runs at most once per process.
   * Starts false and is only read here through isGameFirstScenceLoadEnd. It stays false until
   * something else in the program sets it.
   * Set to true only in startGameForH5Static, on the UI thread, once the first scene has loaded;
   * nothing in this class resets it.
   * Set to true on the UI thread once the first scene has loaded; read by u3DGameStart to detect
   * the first load.
   */
  public static boolean isFirstSenceLoadEnd = false;
  /**
   * Stays portrait until initOrientation runs. The screen size methods rely on it to pick the
   * long or short side of the view.
   * The default is 1 until setOrientation replaces it. The value is stored as given, with no
   * range check.
   */
  public static int orientation = 1;
  /**
   * getEffectsVolume dereferences this without a check.
   * Shared sound backend. Every effect method below dereferences it directly, so it must be
   * assigned before the game calls any of them.
   * This must be assigned before setAudioFocus or setEffectsVolume is called, or those calls
   * throw NullPointerException.
   * Starts null; the effect methods below call it directly, so it must be assigned before they
   * run.
   */
  public static Cocos2dSound sC2dSound;
  /**
   * Appended to the warnings logged by the revoked account and exchange-code methods. Those
   * methods still answer the game with a failure callback, so a caller waiting for a reply gets
   * one.
   */
  private static final String METHOD_REVOKE_HINT = "This method has been revoked";
  /**
   * Created on the first vibrateStatic call from the app's vibrator system service and reused
   * after that. Each later call cancels any vibration still running before starting a new one.
   */
  private static Vibrator vibrator = null;
  /**
   * Set to true before the one-time VIBRATE permission check in vibrateStatic. A missing
   * permission is therefore reported by toast only on the first call; later calls skip the check
   * and go straight to the vibrator.
   */
  private static boolean vibrateCheck = false;
  /**
   * Starts false; getDelayInitThirtySDK returns it.
   * Once set by setDelayInitThirtySDK, no method in this class sets it back to false.
   */
  private static boolean delayelayInitThirtySDK = false;
  /**
   * Preference key for the version name recorded on first run. checkAndSaveFirstInstallVersion
   * writes it only while it is empty, and getInstallVersion and isInstallVersion read it back.
   */
  public static String SP_KEY_INSTALL_VERSION_NAME = "InsVerName";
  /**
   * Preference key for the launch counter that saveStartNum keeps as a decimal string.
   */
  public static String SP_KEY_START_COUNT = "StartCount";
  /**
   * Marks an online country-code lookup as started. getOnlineOsCountryCode starts no new lookup
   * while it is true, and the lookup's result callback sets it back to false.
   */
  private static boolean getOnlineOsCountryCodeIng = false;
  /**
   * Index table for getSystemLanguage: the returned code is the position of the matching entry, so
   * reordering or inserting entries changes the codes the game receives. Example: FR is at index 3
   * and PT at 13. The fixed returns in getSystemLanguage (1, 2, 6, 7, 15, 22) are the positions of
   * ZH_CN, ZH, ES, ES_MX, NO and ID here.
   */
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
   * Defaults to true. It turns false only when interstitial control is on
   * (isControlInsterAndBidAds) and an interstitial is either ready or already on screen. Example:
   * control on, ready false, showing true gives false. With control off the ad manager is not
   * asked at all and the result is true.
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

  /**
   * When the channel name contains the lowercase channel marker tested here and realTimeShowBigAds
   * is true, the answer is true at once. Otherwise the online parameter delayShowBigAds decides,
   * and a missing or unparsable value counts as false.
   */
  public static boolean delayShowBigAdsStatic() {
    boolean isShow = false;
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
   * The online value defaults to 12 and the local one to 10. Online 11 forces true. Either value
   * being 10 forces false. Otherwise a local 11, or a local value equal to the app channel id,
   * gives true. Example: online missing (12) and local 11 gives true; online 10 gives false
   * whatever the local value.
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

  /**
   * Clears the delay flag, then asks the current activity to run the deferred third-party
   * initialisation. The current activity must be an AdmobSdkHelper, because it is cast to that
   * type before the call.
   */
  public static void delayInitThirtySDK() {
    LogUtil.logInfo(TAG, "delayInitThirtySDK");
    delayelayInitThirtySDK = false;
    ((AdmobSdkHelper) ActManager.getInstance().getCurrentActivity()).delayInitThirtySDK();
  }

  // A marker file on external storage or a local flag enables Poco test mode
  public static boolean IsPocoTestStatic() {
    LogUtil.logInfo(TAG, "IsPocoTestStatic");
    String appKey = CommonUtil.getAppKey(AppBuildConfig.App.name, UserApp.curApp());
    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    String separator = File.separator;
    // The marker path is the external storage root, then APP_TOOLS, then the app key followed by
    // _pocoTest. Only the file's existence is checked, never its contents, and either the marker
    // or the local IsPocoTest flag is enough to turn test mode on.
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

  /**
   * Runs only when the BDAPPKEY meta value is non-empty. The statistics class is resolved by name
   * at runtime, so the app still works when that SDK is not packaged. A fresh instance is made
   * with newInstance, onResume is invoked on it with the activity as the Context, and any
   * reflection failure is logged and swallowed.
   */
  public static void baiduStatisticsOnResume(AdmobSdkHelper c) {
    LogUtil.logInfo(TAG, "baiduStatisticsOnResume");
    if (!UserApp.getAndroidValueStatic("BDAPPKEY").equals("")
        && UserApp.getAndroidValueStatic("BDAPPKEY").length() > 0) {
      try {
        Class clazz = Class.forName("com.baidu.mobstat.StatService");
        Method m = clazz.getMethod("onResume", Context.class);
        Object o = clazz.newInstance();
        m.invoke(o, c);
      } catch (Exception e) {
        UserApp.LogD(TAG, "Baidu Stat onResume Failed");
      }
    }
  }

  /**
   * Same reflective pattern as baiduStatisticsOnResume, calling onPause instead of onResume under
   * the same BDAPPKEY condition.
   */
  public static void baiduStatisticsOnPause(AdmobSdkHelper c) {
    LogUtil.logInfo(TAG, "baiduStatisticsOnPause");
    if (!UserApp.getAndroidValueStatic("BDAPPKEY").equals("")
        && UserApp.getAndroidValueStatic("BDAPPKEY").length() > 0) {
      try {
        Class clazz = Class.forName("com.baidu.mobstat.StatService");
        Method m = clazz.getMethod("onPause", Context.class);
        Object o = clazz.newInstance();
        m.invoke(o, c);
      } catch (Exception e) {
        UserApp.LogD(TAG, "Baidu Stat onPause Failed");
      }
    }
  }

  /**
   * Passes the ad status type, placement id and revenue string to the ad manager unchanged;
   * nothing is parsed here.
   */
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

  /**
   * Reports a purchase funnel step for one sku to the payment template. No result comes back to
   * the game from this call.
   */
  public static void buyProductEventStatic(String sku, String action) {
    LogUtil.logInfo(TAG, "buyProductEventStatic---sku:" + sku + ", action = " + action);
    PayManagerTemplate.buyProductEventStatic(sku, action);
  }

  /**
   * Starts a purchase for productID and returns whatever string the payment template produces for
   * it.
   */
  public static String buyProductStatic(String productID) {
    LogUtil.logInfo(TAG, "buyProductStatic productID = " + productID);
    return PayManagerTemplate.buyProductStatic(productID);
  }

  /**
   * Passes the game's purchase-success JSON through unchanged. Any parsing happens in the payment
   * template.
   */
  public static void buySuccessCallBackFormUserStatic(String json) {
    LogUtil.logInfo(TAG, "buySuccessCallBackFormUserStatic");
    PayManagerTemplate.buySuccessCallBackFormUserStatic(json);
  }

  /**
   * An empty tag falls back to the untagged UserApp log overload. The tag must not be null,
   * because isEmpty is called on it.
   */
  public static void LogD(String tag, String logString) {
    if (tag.isEmpty()) {
      UserApp.LogD(logString);
    } else {
      UserApp.LogD(tag, logString);
    }
  }

  /**
   * Synchronous: returns the long invite link built by OneLinkHelper from the activity id, invite
   * code and extra parameters.
   */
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

  /**
   * Asynchronous form of buildInviteLink. The short link arrives in the callback and goes to the
   * game together with the activityId captured from this call, so replies to several requests can
   * be told apart.
   */
  public static void buildInviteShortLink(String activityId, String inviteCode, String extraParams) {
    LogUtil.logInfo(
        TAG,
        "buildInviteShortLink activityId:"
            + activityId
            + " inviteCode:"
            + inviteCode
            + " extraParams:"
            + extraParams);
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
   * The three callGameBridge variants differ only in which argument slots they fill; all three go
   * through startToCallBridge, where type / 1000 picks the dispatcher. Example:
   * callGameBridgeJson(3021, json) reaches GameAdsBridge with the first two slots null and json in
   * the third.
   */
  public static String callGameBridgeJson(int type, String json) {
    return startToCallBridge(type, null, null, json);
  }

  /**
   * Fills only the first slot; the second and third stay null.
   */
  public static String callGameBridgeParam(int type, String param) {
    return startToCallBridge(type, param, null, null);
  }

  /**
   * Fills the first two slots and leaves the JSON slot null.
   */
  public static String callGameBridgeParams(int type, String param, String param1) {
    return startToCallBridge(type, param, param1, null);
  }

  public static void cancelInAppMessageStatic() {
    LocalNotifyHelper.cancelInAppMessage();
  }

  /**
   * The integer result from the watch connection's cancel callback is forwarded unchanged to
   * onCancelFileTransferResult.
   */
  public static void cancelFileToWatch(String fileId) {
    WatchConnectHelper.getInstance()
        .cancelFile(
            fileId,
            new CancelFileTransferCallback() {
              @Override
              public void onCancelResult(int result) {
                GameCallbacks.onCancelFileTransferResult(result);
              }
            });
  }

  /**
   * Generates the QR image on the calling thread, using qrCodeWidthHeith as the size and 0 as the
   * colour argument, and returns the path QRCodeHelper gives back. The game waits for the whole
   * generation.
   */
  public static String createQRcodeSyncStatic(
      String content, int avatarType, int qrCodeWidthHeith) {
    String result;
    LogUtil.logInfo(TAG, "createQRcodeSyncStatic");
    result = QRCodeHelper.createQrCodePath(content, qrCodeWidthHeith, 0);
    LogUtil.logInfo(TAG, "createQRcodeSyncStatic...>" + result);
    return result;
  }

  /**
   * Same generation as the synchronous version, but run on the app thread pool. The path reaches
   * the game only through onQRCodeCreated, so this method returns before the image exists.
   */
  public static void createQRcodeAsyncStatic(
      final String content, final int avatarType, final int qrCodeWidthHeith) {
    LogUtil.logInfo(TAG, "createQRcodeAsyncStatic");
    Runnable runnable =
        new Runnable() {
          public void run() {
            String result = QRCodeHelper.createQrCodePath(content, qrCodeWidthHeith, 0);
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

  /**
   * Copies the file into the device photo folder through FileCopier using the UserAppHelper
   * context. The copy status code is logged and passed to onCopyFileResult as it is.
   */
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

  /**
   * The clipboard write is posted to the UI thread of the context activity. That context must be
   * an Activity, because it is cast before the post.
   */
  @JavascriptInterface
  public static void copyMsgToClipboard(final String msg) {
    LogUtil.logInfo(TAG, "copyMsgToClipboard");
    final Activity act = (Activity) UserAppHelper.getInstance().getContext();
    act.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            BaseActHelper.copyMsgToClipboard(act, msg);
          }
        });
  }

  /**
   * Revoked: the token and user id are not sent anywhere. The game still gets a reply,
   * onCancelAccount with status -1, so a caller waiting for a callback is not left hanging.
   */
  @Deprecated
  public static void cancelAccount(String token, int userId) {
    LogUtil.logWarn(TAG, "cancelAccount---:" + METHOD_REVOKE_HINT);
    GameCallbacks.onCancelAccount(-1, 0, "");
    return;
  }

  /**
   * Revoked like cancelAccount: the id goes nowhere and onExchangeCodeVerify gets "-1" with an
   * empty payload.
   */
  @Deprecated
  public static void ExchangeCodeVerifyStatic(String id) {
    LogUtil.logWarn(TAG, "ExchangeCodeVerifyStatic---:" + METHOD_REVOKE_HINT);
    GameCallbacks.onExchangeCodeVerify("-1", "");
    return;
  }

  /**
   * Revoked: answers onExchangeCodeConfirm with "-1" and an empty payload.
   */
  @Deprecated
  public static void ExchangeCodeConfirmStatic(String id) {
    LogUtil.logWarn(TAG, "ExchangeCodeVerifyStatic---:" + METHOD_REVOKE_HINT);
    GameCallbacks.onExchangeCodeConfirm("-1", "");
    return;
  }

  /**
   * True only when the local flag canShowVivoGameCenter and the online parameter are both on. The
   * online value defaults to true when missing, so without an online entry the local flag alone
   * decides.
   */
  public static boolean canShowVivoGameCenterStatic() {
    boolean ret = false;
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

  /**
   * Same rule as canShowVivoGameCenterStatic, using the canShowOppoGameCenter keys: the local flag
   * defaults to false and the online value to true.
   */
  public static boolean canShowOppoGameCenterStatic() {
    boolean ret = false;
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

  /**
   * Translates requested-orientation values into the Configuration values kept in the static
   * field: request 1 (portrait) stores 1, request 0 (landscape) stores 2. The screen size getters
   * then pick the right side of the view. Other requests, such as 6 or 7, reach the activity
   * without touching the cached value.
   */
  private static void changeOrientation(Activity activity, int requestedOrientation) {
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
    // -1 is SCREEN_ORIENTATION_UNSPECIFIED. In that case the current configuration decides the
    // flip: a landscape configuration (2) goes to portrait and a portrait one (1) goes to
    // landscape. Anything else is only logged.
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

  /**
   * Writes the current version name only when nothing is stored yet, so the first version that ran
   * survives later upgrades. Calling it on every launch leaves an existing value untouched.
   */
  public static void checkAndSaveFirstInstallVersion(Context context) {
    LogUtil.logInfo(TAG, "checkAndSaveFirstInstallVersion");
    if (TextUtils.isEmpty(UserApp.getSharePrefParamValue(context, SP_KEY_INSTALL_VERSION_NAME, ""))) {
      UserApp.setSharePrefParamValue(context, SP_KEY_INSTALL_VERSION_NAME, getVersionName());
    }
  }

  /**
   * Without a context it returns with no callback at all. Otherwise the check runs silently
   * (showUi false) on the UI thread, and the game gets 1 for certified and 0 otherwise. The adult
   * flag from the callback is not sent on.
   */
  public static void checkCertificationed() {
    UserApp.LogD(TAG, "checkCertificationed,游戏调用是否已经实名认证");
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

  /**
   * Only a channel containing the upper-cased marker checked below, and containing neither OVERSEA
   * nor FOREIGN, runs the check; every other channel gets 0 at once. Upper-casing with
   * Locale.ENGLISH makes the test case-insensitive. The reported value is inverted: 1 means
   * certification is still needed, so an uncertified user gives 1.
   */
  public static void checkNeedCertification() {
    UserApp.LogD(TAG, "checkCertificationBtb,游戏调用实名认证检测");
    String channel = UserApp.getAppChannelStatic().toUpperCase(Locale.ENGLISH);
    UserApp.LogD(TAG, "渠道大写：" + channel);
    if (channel.contains("OPPO") && !channel.contains("OVERSEA") && !channel.contains("FOREIGN")) {
      UserApp.LogD(TAG, "调用检测认证结果");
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
   * Returns 1 to limit and 0 to allow. Users upgraded from an older version, overseas apps
   * (AppLocation 1) and apps with notLimitShowGame set are not limited. Switch 0 limits nobody.
   * Switch 1 lifts the limit once live time reaches the threshold, and any other switch value
   * limits regardless of live time. Example: release build, switch 1, liveTime 1800 gives 1, and
   * liveTime 3600 gives 0.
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
      if (gameLimitSwitch == 0) {
        return 0;
      }
      if (gameLimitSwitch == 1) {
        // Debug builds lift the limit after one minute, release builds after one hour
        int limitSeconds = BaseActHelper.getAppDebugStatic() == 1 ? 60 : 3600;
        int liveTime = ConvertUtil.parseInt(LiveTimeHelper.getInstance().getLiveTime(), 0);
        UserApp.LogD(TAG, "checkNeedLimitShowGamesStatic liveTime:" + liveTime);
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
    boolean isShow = UpgradeHelper.checkShowUpdateEntrance();
    LogUtil.logInfo(TAG, "checkShowDoConfigEntranceStatic...>" + isShow);
    return isShow;
  }

  /**
   * The window-closed callback is empty, so the game receives nothing back from this check.
   */
  public static void checkStorageSpace() {
    StorageSpaceHelper.check(
        new ICheckStorageSpaceCallback() {
          @Override
          public void onWindowClosed() {}
        });
  }

  /**
   * Nothing is returned here; the result reaches the game through the SensitiveInfoResultCallback
   * passed to the checker.
   */
  public static void checkThirdSensitiveInfoStatic(int type, String checkInfo, String scene) {
    LogUtil.logInfo(
        TAG,
        "checkThirdSensitiveInfoStatic,游戏调用敏感词检测 type = "
            + type
            + ",checkInfo = "
            + checkInfo
            + ", scene = "
            + scene);
    ThirdSensitiveInfoChecker.checkThirdSensitiveInfo(type, checkInfo, scene, new SensitiveInfoResultCallback());
  }

  /**
   * clearApplicationUserData wipes the app's data and the system then kills the process, so code
   * after this call cannot be relied on to run.
   */
  public static void clearAppAllDataStatic() {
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

    /**
     * The key is captured in the lambda, so onFenriRexDeleted can tell the game which archive the
     * result belongs to. The helper's code and msg become the game hook's result code and extra
     * text.
     */
    public static void deleteFenriRex(String key) {

        LogUtil.info(TAG, "deleteFenriRex---key :" + key);

        FenriRexHelper.deleteData(key, (code, msg, data) -> onFenriRexDeleted(key, code, msg, data));
    }

    public static void disconnectStatic() {
        LogUtil.info(TAG, "disconnect ");
        BluetoothHelper.disconnect();
    }

    public static void doAccountLoginOffStatic() {
        LogUtil.info(TAG, "游戏调用 doLoginOffStatic 注销 ");

        AccountLoginHelper.accountLoginOff();

    }


    /**
     * Does not start a logoff: it tells LoginOffHandler that a logoff has succeeded.
     * doAccountLoginOffStatic is the call that starts one.
     */
    public static void doAccountLoginOffSuccessStatic() {
        LogUtil.info(TAG, "游戏调用 doLoginOffSuccessStatic 注销成功 ");
        LoginOffHandler.onLoginOffSuccess();
    }

    /**
     * Three callbacks map to three game hooks: failure with an error code, progress as total bytes
     * and downloaded bytes, and success with the module path. A success that carries an empty path
     * sends nothing, so the game only hears about a path it can use.
     */
    public static void downloadGoogleAsset(String moduleName) {
        UserApp.LogD(TAG, "downloadGoogleAsset---moduleName:" + moduleName);
        GoogleAssetHelper.downloadAsset(moduleName, new GoogleAssetDownloadCallBack() {
            @Override
            public void downloadFailCallBack(String moduleName, int errorCode) {
                GameCallbacks.onAssetDownloadFailed(moduleName, errorCode);
            }

            @Override
            public void downloadScheduleCallBack(String moduleName, long totalBytes, long byteDownLoad) {
                GameCallbacks.onAssetDownloadProgress(moduleName, totalBytes, byteDownLoad);
            }

            @Override
            public void downloadSuccessCallBack(String moduleName, String modulePath) {
                if(!TextUtils.isEmpty(modulePath)){
                    // 把下载路径回传给游戏
                 GameCallbacks.onAssetDownloadSuccess(moduleName, modulePath);
                }
            }

        });

    }

    /**
     * icon动态修改替换
     */
    public static void dynamicIconSwitch(String iconName) {
        LogUtil.info(TAG, "dynamicIconSwitch: " + iconName);
        DynamicIconHelper.switchIcon(iconName);
    }

    /**
     * Ends the sound backend; sC2dSound must have been created by initGame before this is called.
     */
    public static void end() {
        LogUtil.info(TAG, "end");

        sC2dSound.end();
    }


    /**
     * The context activity is finished before the app-level exit is requested. The context must be
     * an Activity for the cast.
     */
    public static void exitAppStatic() {
        LogUtil.info(TAG, "exitAppStatic");
        Activity act = (Activity) UserAppHelper.getInstance().getContext();
        act.finish();
        UserApp.curApp().exitApp();
    }

    /**
     * Tests existence by opening the asset: a successful open means present and an IOException
     * means absent. The path is relative to the assets root.
     */
    public static boolean fileAssetsExists(String path) {
        LogUtil.info(TAG, "fileAssetsExists");
        boolean ret = false;


        AssetManager tAssetManager = UserApp.curApp().getAssets();
        try {
            tAssetManager.open(path);
            ret = true;
        } catch (IOException ioe) {
        }
        return ret;
    }


    /**
     * 判断文件是否存在
     *
     * @param strFile 文件路径
     */
    public static boolean fileExists(String strFile) {
        LogUtil.info(TAG, "fileExists");
        File f = new File(strFile);
        return f.exists();
    }


    /**
     * 游戏文件选择
     *
     * @param fileType 文件类型
     */
    public static void fileSelectorStatic(String fileType) {
        // Does nothing when the current act is missing, finishing or destroyed. Otherwise the
        // selector for fileType opens on that act's UI thread.
        LogUtil.info(TAG, "游戏调用 fileSelectorStatic 文件选择，文件格式： " + fileType);
        ActTemplate ac = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        if (ac != null && !ac.isFinishing() && !ac.isDestroyed()) {

            ac.getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileSelector.open(fileType);
                }
            });
        }

    }


    /**
     * 查单补单
     * 充值插件 充值实例 查单补单, 在订单丢失商品没到账时 采用
     *
     * @param product_id 商品id
     * @param price      展示价格
     * @param jsonStr    信息
     */
    public static void fixOrderResultByPlatStatic(String product_id, String price, String jsonStr) {
        LogUtil.info(TAG, "fixOrderResultByPlatStatic");
        PayManagerTemplate.fixOrderResultByPlatStatic(product_id, price, jsonStr);

    }

    public static void gameCenterStatic() {
        LogUtil.info(TAG, "gameCenterStatic");
        PayManagerTemplate.gameCenterStatic();
    }

    /**
     * uniqueId may be null, as the annotation allows; what a null id clears is decided by
     * LocalNotifyHelper.
     */
    public static void gameClearLocalNotify(@Nullable String uniqueId) {
        LogUtil.info(TAG, "gameClearLocalNotify..>" + uniqueId);
        LocalNotifyHelper.clearLocalNotify(uniqueId);
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public static void gameExitGame() {
        LogUtil.info(TAG, "游戏调用 gameExitGame 接口 退出游戏: ");
        AdmobSdkHelper ac = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        if (ac != null && !ac.isFinishing() && !ac.isDestroyed()) {

            ac.finishAct();
        }

    }

    /**
     * 第一次场景加载结束
     */
    public static void gameFirstSenceLoadEnd() {
        // The flag is checked and set on the calling thread before any UI work is posted, so a
        // second call returns at once even if the first call's runnable has not run yet. If there
        // is no context after the flag is set, the in-game setup is skipped and a later call will
        // not retry it.
        UserApp.LogD("游戏第一个场景加载结束：gameFirstSenceLoadEnd");
        if (isFirstSenceLoadEnd) {
            return;
        }
        isFirstSenceLoadEnd = true;
        H5GameHelper.onFirstSceneLoadEnd();

        //标记ApplosingPage当前状态为加载完毕
        BaseActHelper.setAppLoadingComplate();

        if (UserAppHelper.getInstance().getContext() == null) {
            return;
        }

        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The UI-thread steps run in this order: app in-game hook, ad initialisation,
                // in-game helper, notification permission request, announcements, account login,
                // then config reload. Unlike startGameForH5Static and u3DGameStart, this path
                // calls InGameHelper and does not remove the welcome background.
                UserApp.curApp().onAppInGame();

                AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getContext());
                InGameHelper.onAppInGame(UserAppHelper.getInstance().getContext());

                //请求通知权限
                GameActHelper.requestNoticificationPermission((Activity) UserAppHelper.getInstance().getContext());

                // 初始化公告资源
                AnnouncementHelper.notifyInGameFirstSceneLoadEnd((UserAppHelper.getInstance().getContext()));

                AccountLoginHelper.initInGameFirstScene((UserAppHelper.getInstance().getContext()));
                AppConfigFacade.loadConfig();

            }
        });
    }

    /**
     * 获取当前的 Dynamic Links
     *
     * @Deprecated
     */

    @Deprecated
    public static String gameGetCurDynamicLinks() {
        LogUtil.warn(TAG, "gameGetCurDynamicLinks 已过时");
        return "";
    }

    // 设备性能等级获取
    public static String gameGetDevicePerformanceJson() {
        String result = DevicePerformanceUtil.getPerformanceJson(UserAppHelper.getAppContext());
        LogUtil.info(TAG, "gameGetDevicePerformanceJson---performance:" + result);
        return result;
    }

    public static int gameGetDevicePerformanceScore() {
        int result = DevicePerformanceUtil.getPerformanceScore(UserAppHelper.getAppContext());
        LogUtil.info(TAG, "gameGetDevicePerformanceScore---score:" + result);
        return result;
    }

    public static boolean gameGetNotificationOpenState() {
        boolean state = PermissionHelper.hasNotificationPermission();
        LogUtil.info(TAG, "gameGetNotificationOpenState..>" + state);
        return state;
    }

    public static void gameInAppMsgTriggerEvent(String event) {
        LogUtil.info(TAG, "gameInAppMsgTriggerEvent..>" + event);
        InAppMessageBridge.triggerEvent(event);
    }

    /**
     * 当前是否为公司退出弹框
     */
    @JavascriptInterface
    public static boolean gameIsUsingExitDialog() {
        // Inverts supportExit: true means the payment channel has no exit flow of its own, so the
        // app's own exit dialog is the one in use.
        boolean isUsing = !PayManagerTemplate.getInstance().supportExit();
        LogUtil.info(TAG, "当前App是否为公司退出弹框: " + isUsing);
        return isUsing;
    }

    /**
     * 加载动态库
     */
    @JavascriptInterface
    public static boolean gameLoadLibrary(String libName) {
        boolean result = CommonUtil.loadArmV7Library(UserApp.curApp(), libName);

        LogUtil.info(TAG, "gameLoadLibrary , libName:" + libName + "_result:" + result);
        return result;
    }

    /**
     * 游戏日志
     *
     * @param gameUrl gameUrl
     * @param action  action
     */
    public static void gameLogPathStatic(String gameUrl, String action) {
        LogUtil.info(TAG, "gameLogPathStatic---call");
        GameLogHelper.gameLogPath(gameUrl, action);

    }

    /**
     * An empty url returns at once. When the url splits on the host marker below into exactly two
     * parts with a non-empty tail, and the app package checked here is installed and enabled, the
     * tail becomes a page id in the app's deep link. Every other case falls back to ACTION_VIEW on
     * the original url, including a missing package (its NameNotFoundException is swallowed) and a
     * disabled one. Example: a url ending in the marker followed by 12345 opens the page deep link
     * for 12345.
     */
    public static void gameOpenFacebookUrl(String url) {

        LogUtil.info(TAG, "gameOpenFaceBookUrl..>" + url);
        if (url.isEmpty()) {
            return;
        }
        String findStr = "m.facebook.com/";
        String[] strRst = url.split(findStr);
        // A url holding the marker twice splits into three parts and skips the app path. A url
        // ending right after the marker has an empty tail and does the same.
        if (strRst.length == 2 && !strRst[1].isEmpty()) {
            String pageId = strRst[1];
            // Build the URI to open the link in the Facebook App
            try {
                ApplicationInfo applicationInfo = UserAppHelper.getAppContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                if (applicationInfo.enabled) {
                    Uri uri = Uri.parse("fb://page/" + pageId);
                    Intent fbPageIntent = new Intent();
                    fbPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fbPageIntent.setData(uri);
                    startActivityWithCheck(UserAppHelper.getAppContext(), fbPageIntent);
                    LogUtil.info(TAG, "open Facebook..app.>" + uri);
                    return;//app存在情况
                }
            } catch (Exception e) {
                // Do nothing
            }

        }

        //如果不存在facebook app 直接进web打开
        Uri uri = Uri.parse(url);
        LogUtil.info(TAG, "open Facebook web...>" + uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithCheck(UserAppHelper.getAppContext(), intent);

    }

    /**
     * google play game服务
     */
    public static int gameServiceGetAccountStatus() {
        String tag = "gameServiceGetAccountStatus";
        UserApp.LogD(TAG, tag);
        int result = GoogleGameServiceHelper.getAccountStatus();
        UserApp.LogD(TAG, tag + "---result:" + result);
        return result;
    }

    /**
     * The user info is read on the UI thread and always reported with status 0, whatever it holds.
     * A missing or finishing activity means the game gets no callback at all.
     */
    public static void gameServiceGetUserInfo() {
        String tag = "gameServiceGetUserInfo";
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = GoogleGameServiceHelper.getUserInfo();
                UserApp.LogD(TAG, tag + "---status:0---result:" + result);
                GameCallbacks.onGameServiceUserInfo(0, result);
            }
        });

    }


    public static boolean gameServiceIsShowAchievements() {
        boolean show = GoogleGameServiceHelper.getShowAchievementsEntrance();
        LogUtil.info(TAG, "gameServiceIsShowAchievements..>" + show);
        return show;
    }

    public static void gameServiceShowAchievements() {
        LogUtil.info(TAG, "gameServiceShowAchievements");
        GoogleGameServiceHelper.showAchievements();
    }

    /**
     * Same guard as the other game-service calls: a missing or finishing activity drops the
     * request silently. Otherwise the leaderboard opens on the UI thread with the caller's id and
     * board mode.
     */
    public static void gameServiceShowLeaderboards(String uid, int boardMode) {
        String tag = "gameServiceShowLeaderboards---gameId:" + uid + ",type:" + boardMode;
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GoogleGameServiceHelper.showLeaderboards(uid, boardMode);

            }
        });
    }

    /**
     * Sign-in runs on the UI thread. Success reports status 1 with the result string, and failure
     * reports status 0 with the status code and error text joined by a dash, for example 4-denied.
     */
    public static void gameServiceSignIn() {
        String tag = "gameServiceSignIn with callback";
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.signIn(new GameServiceSignInCallback() {
                    @Override
                    public void onSignInSuccess(String result) {
                        GameCallbacks.onGameServiceSignIn(1, result);
                    }

                    @Override
                    public void onSignInFailed(int statusCode, String error) {
                        GameCallbacks.onGameServiceSignIn(0, statusCode + "-" + error);
                    }
                });
            }
        });
    }

    public static void gameServiceSignOut() {
        String tag = "gameServiceSignOut";
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.signOut();
            }
        });
    }

    public static void gameServiceUnlockAchievements(int ifIncremental, String achievementId, int step) {
        LogUtil.info(TAG, "gameServiceUnlockAchievements..type>" + ifIncremental + "<.achieveId.>" + achievementId + "<.increment.>" + step);
        GoogleGameServiceHelper.unlockAchievements(ifIncremental, achievementId, step);

    }

    public static void gameServiceUpdateScore(String uid, int score) {
        String tag = "gameServiceUpdateScore---gameId:" + uid + ",score:" + score;
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GoogleGameServiceHelper.updateScore(uid, score);

            }
        });
    }


    public static void gameSetInAppMsgOpenState(boolean open) {
        LogUtil.info(TAG, "gameSetInAppMsgOpenState");
        InAppMessageBridge.setInAppMsgOpenState(open);
    }

    /**
     * 针对指定页面进行短链的生成并进行分享
     *
     * @Deprecated
     */
    @Deprecated
    public static void gameShareDynamicLinks(String shareUrl) {
        LogUtil.warn(TAG, "gameShareDynamicLinks 已过时");
    }

    public static void gameShowDelayNotify(String jsonStr) {
        LogUtil.info(TAG, "gameShowDelayNotify..>" + jsonStr);
        LocalNotifyHelper.showDelayNotify(jsonStr);
    }

    public static int getAdsStatusStatic(int scene, int rewardVideoType) {
        LogUtil.info(TAG, "getAdsStatusStatic scene = " + scene + ", id = " + rewardVideoType);
        return C2dxAdsViewHelper.getAdsStatusStatic(scene, rewardVideoType);
    }


    /**
     * 游戏Cocos接口 - 获取所有本地数据
     */
    public static String getAllDataFromStore(String s) {
        // Reads every entry of the named preferences file and copies the supported types into a
        // JSON object. Floats are widened to double because JSONObject has no float overload, and
        // string sets or other types are logged and left out. A missing or empty file gives "{}".
        // A JSONException, for example from a NaN float, stops the loop, but the entries already
        // copied are still returned.
        SharedPreferences sharedPreferences = UserAppHelper.getAppContext().getSharedPreferences(s, Context.MODE_PRIVATE);
        Map<String, ?> allEntries = sharedPreferences.getAll();
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                if (value instanceof String) {
                    jsonObject.put(key, (String) value);
                } else if (value instanceof Integer) {
                    jsonObject.put(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    jsonObject.put(key, (Boolean) value);
                } else if (value instanceof Float) {
                    jsonObject.put(key, ((Float) value).doubleValue());
                } else if (value instanceof Long) {
                    jsonObject.put(key, (Long) value);
                } else {
                    LogUtil.info(TAG, "不支持的类型，键：" + key + "，值：" + value);
                }
            }
        } catch (JSONException e) {
            LogUtil.info(TAG, "[getAllDataFromStore] JSONException：" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * 获取所有失败的订单id
     */
    public static String getAllFailedOrderIDStatic() {
        LogUtil.debug("getAllFailedOrderIDStatic");
        return PayManagerTemplate.getAllFailedOrderIDStatic();
    }

    /**
     * Unlike getAllOnlineConfigParamsStatic, this one first asks AppConfigFacade for a config
     * refresh, then serialises the current parameter map with Gson, for example {"a":"1"}.
     */
    public static String getAllOnlineConfigJsonParamsStatic() {
        String tag = "getAllOnlineConfigJsonParamsStatic";
        LogUtil.info(TAG, tag);

        AppConfigFacade.forceConfigRefresh();
        Map<String, String> map = AppConfigFacade.getAllParams();
        String result = new Gson().toJson(map);
        LogUtil.info(TAG, tag + "---result:" + result);
        return result;
    }

    /**
     * Strips the surrounding braces from Map.toString, so {a=1, b=2} becomes a=1, b=2, and an
     * empty map gives an empty string. Keys and values are not escaped, so a value containing ", "
     * or "=" cannot be told apart from the separators.
     */
    public static String getAllOnlineConfigParamsStatic() {
        String tag = "getAllOnlineConfigParamsStatic";
        LogUtil.info(TAG, tag);

        Map<String, String> map = AppConfigFacade.getAllParams();
        String result = "";
        if (!map.isEmpty()) {
            String content = map.toString();
            result = content.substring(1, content.length() - 1);
        }

        LogUtil.info(TAG, tag + "---result:" + result);
        return result;
    }

    /**
     * 获取所有未完成的订单id
     */
    public static String getAllUnFinishOrderIDStatic() {
        LogUtil.debug("getAllUnFinishOrderIDStatic");
        return PayManagerTemplate.getAllUnFinishOrderIDStatic();
    }

    /**
     * 游戏Cocos接口 - 获取Android设备id
     */
    public static String getAndroidID(Context context) {
        // The context argument is not read. The id comes from DevicesUtils, not from UserApp as
        // in getAndroidId.
        LogUtil.info(TAG, "getAndroidID");
        return DevicesUtils.getAndroidId();
    }

    /**
     * 游戏接口-获取Android设备id
     */
    @JavascriptInterface
    public static String getAndroidId() {
        LogUtil.info(TAG, "getAndroidId");
        return UserApp.getAndroidId();
    }

    /**
     * 游戏Cocos接口 - 获取Android的Meta-data的值
     */
    public static String getAndroidValue(String strName) {
        // Reads manifest meta-data through CommonUtil; getAndroidValueStatic reads the same kind
        // of value through UserApp instead.
        LogUtil.info(TAG, "getAndroidValue name = " + strName);
        return CommonUtil.getMetaData(strName);
    }

    /**
     * 游戏Cocos接口 - 获取Android的Meta-data的值
     */
    public static String getAndroidValueStatic(String strName) {
        LogUtil.info(TAG, "getAndroidValueStatic name = " + strName);
        return UserApp.getAndroidValueStatic(strName);
    }

    /**
     * 游戏Cocos接口 - 获取构建时间
     */
    @JavascriptInterface
    public static long getAppBuildTime() {
        LogUtil.info(TAG, "getAppBuildTime");
        return CommonUtil.readBuildInfoVersion(UserApp.curApp());
    }

    /**
     * 游戏接口 - 当前App的渠道
     */
    @JavascriptInterface
    public static String getAppChannel() {
        LogUtil.info(TAG, "getAppChannel");
        return UserApp.getAppChannelStatic();
    }

    /**
     * 游戏接口 - 当前App渠道组别
     */
    @JavascriptInterface
    public static String getAppChannelGroup() {
        LogUtil.info(TAG, "getAppChannelGroup");
        return ChannelUtil.getInstance().getChannelGroup();
    }

    /**
     * 游戏接口 - 当前App渠道Id
     */
    @JavascriptInterface
    public static int getAppChannelId() {
        LogUtil.info(TAG, "getAppChannelId");
        return UserApp.getAppChannelIdStatic();
    }

    public static String getAppChannelStatic() {
        LogUtil.info(TAG, "getAppChannelStatic");
        return UserApp.getAppChannelStatic();
    }

    /**
     * 游戏Cocos接口 - 获取App是否为测试包
     */
    public static int getAppDebugStatic() {
        LogUtil.info(TAG, "getAppDebugStatic ");
        return BaseActHelper.getAppDebugStatic();
    }

    /**
     * 游戏支持的第三方平台
     */
    private enum AppID {
        /**
         * Ordinals 0 to 5 are the appID codes that getAppPackage, isAppInstalled and openApp
         * receive, and the third and fourth constants share one package. Reordering the constants
         * changes which package each code means.
         */
        Sina, Wechat, QQ, QQZone, Facebook, Twitter
    }

    /**
     * Ordinals are the type codes getDeviceMsg receives. Code 2 (IDFA) has no branch there, so it
     * returns an empty string like any unknown code.
     */
    private enum DeviceType {
        UUID, MAC, IDFA, ANDROIDID, IMEI, IMSI
    }

    /**
     * app图标
     */
    public static String getAppIconPathStatic() {
        // Looks up mipmap app_icon by name and turns it into a bitmap. A BitmapDrawable gives its
        // own bitmap; on API 26 and above an adaptive icon is drawn onto an ARGB_8888 canvas of
        // its intrinsic size. The bitmap is written as PNG to app_icon.png in the external cache,
        // replacing any earlier file. For any other drawable the file is still created but left
        // empty, and the path is returned even if writing failed.
        LogUtil.d(TAG, "getAppIconPathStatic");
        String path = "";
        int iconURl = UserAppHelper.getInstance().getContext().getResources().getIdentifier("app_icon", "mipmap", UserAppHelper.getInstance().getContext().getPackageName());
        Drawable drawable = ContextCompat.getDrawable(UserAppHelper.getInstance().getContext(), iconURl);
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        File file = new File(UserAppHelper.getInstance().getContext().getExternalCacheDir().getAbsolutePath(), "app_icon.png"); // 将要保存图片的路径
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        path = file.getAbsolutePath();
        LogUtil.d(TAG, "getAppIconPathStatic---path:" + path);
        return path;
    }

    /**
     * 获取app版本信息界面版本
     * @return 旧版信息界面为 1，新版信息界面为 2
     */
    public static int getAppInfoPageVersion(){
        LogUtil.d(TAG, "getAppInfoPageVersion");
        boolean isNewInfoPage = AppInfoPageUtil.isNewInfoPage();
        if (isNewInfoPage) {
            return 2;
        }
        return 1;
    }

    public static String getAppKey() {
        LogUtil.d(TAG,"getAppKey");
        return CommonUtil.getAppKey("", null);
    }

    /**
     * app上次启动时间
     */
    public static long getAppLastLaunchTimeStatic() {
        LogUtil.d(TAG, "getAppLastLaunchTimeStatic");
        long time = AppLaunchDayTracker.getInstance().getLastLaunchTime();
        LogUtil.d(TAG, "getAppLastLaunchTimeStatic---time:" + time);
        return time;
    }

    /**
     * Returns the stored AppLocation value, default 0. Other methods here read it the same way:
     * isShowUnderAgeIconStatic requires 0, getGameBanHaoType rejects 1, and getDeviceLocalStatic
     * only maps the locale for non-zero values.
     */
    public static int getAppLocal() {
        LogUtil.d(TAG,"getAppLocal");
        int local = PrefsHelper.getInt("AppLocation", 0);
        return local;
    }

    /**
     * app名称
     */
    public static String getAppNameStatic() {
        LogUtil.d(TAG, "getAppNameStatic");
        String name = AppResourceHelper.getString(UserAppHelper.getInstance().getContext(), "app_name");
        LogUtil.d(TAG, "getAppNameStatic---name:" + name);
        return name;
    }

    /**
     * 返回第三方应用的包名
     */
    public static String getAppPackage(int appID) {
        // Compares the code with each AppID ordinal in turn. An unknown code gives an empty
        // string, which isAppInstalled and openApp then pass on as it is.
        LogUtil.d(TAG,"getAppPackage");
        String appPackage = "";
        if (AppID.Sina.ordinal() == appID) {
            appPackage = "com.sina.weibo";
        }
        else if (AppID.Wechat.ordinal() == appID) {
            appPackage = "com.tencent.mm";
        }
        else if (AppID.QQ.ordinal() == appID || AppID.QQZone.ordinal() == appID) {
            appPackage = "com.tencent.mobileqq";
        }
        else if(AppID.Facebook.ordinal() == appID) {
            appPackage = "com.facebook.katana";
        }
        else if(AppID.Twitter.ordinal() == appID) {
            appPackage = "com.twitter.android";
        }
        return appPackage;
    }

    /**
     * 获得包名
     */
    public static String getAppPkgName(Context context) {
        LogUtil.d(TAG, "getAppPkgName");
        return UserApp.getAppPkgName(context);
    }

    /**
     * 获得当前包标志
     */
    public static String getAppVerType() {
        LogUtil.d(TAG, "getAppVerType");
        return UserApp.getAppVerType();
    }

    /**
     * 获取音频的分贝
     */
    public static int getAudioDecibelStatic() {
        int audioDecibel = VoiceControlHelper.getAudioDecibel();
        if (LogUtil.isDebugMode()) {
            LogUtil.d(TAG, "getAudioDecibelStatic: " + audioDecibel);
        }
        return audioDecibel;
    }

    /**
     * 传入目录路径，获取该目录剩余空间大小(MB)
     */
    public static int getAvailableSize(String path) {
        // Free space in MiB is blockSize × availableBlocks / 1024 / 1024, truncated to int.
        // Example: 4096-byte blocks × 262144 free blocks = 1073741824 bytes, which gives 1024. A
        // bad path or any StatFs error gives 0.
        LogUtil.d(TAG, "getAvailableSize---path:" + path);
        int size = 0;
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            size = (int)(blockSize * availableBlocks / 1024.f /1024);
        } catch(Exception e) {
            LogUtil.d(TAG, "getAvailableSize---e:" + e.toString());
        }
        return size;
    }

    /**
     *  获取备用域名
     */
    public static String getBackupUrlStatic(String dest) {
        UserApp.LogD("游戏调用获取备用域名getBackupUrlStatic");
        return BaseActHelper.getBackupUrlStatic(dest);
    }

    static public int getBannerHeightStatic(){
        LogUtil.d(TAG, "getBannerHeightStatic");
        return AdsManagerHelper.getInstance().getBannerHeight();
    }

    static public float getBannerSizeScale(int pos){
        LogUtil.d(TAG, "getBannerSizeScale pos = " +pos);
        return AdsManagerHelper.getInstance().getBannerSizeScale(pos);
    }

    /**
     * 获取当前电量值
     */
    public static int getBatteryInfo() {
        // Returns the battery level as a percentage from BATTERY_PROPERTY_CAPACITY, or 0 when
        // there is no context. A device that does not support the property can report
        // Integer.MIN_VALUE instead.
        int value = 0;
        LogUtil.d(TAG, "getBatteryInfo");
        Context mContext = UserAppHelper.getInstance().getContext();
        if (mContext != null) {
            BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
            value = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return value;
    }

    public static String getBluetoothName() {
        LogUtil.d(TAG, "getBluetoothName ");
        return BluetoothHelper.getBluetoothName();
    }

    /**
     * 获取BUGLY的ID
     */
    public static String getBuglyId() {
        String value = PrefsHelper.getString("BUGLY_ID", "");
        UserApp.LogD("游戏调用获取buglyID:" + value);
        return value;
    }

    @Deprecated
    public static void getCancelAccountStatus(String jsonStr) {
        LogUtil.w(TAG, "getCancelAccountStatus---:This method has been revoked");
        GameCallbacks.notifyCancelAccountStatus(-1, 0, "");
    }

    /**
     * 获取渠道信息
     */
    public static String getChannelInfoStatic() {
        // Builds one JSON object from five ChannelUtil values under the keys chnlFlag,
        // chnlCountry, chnlAb, chnlAzb and chnl2Flag. HashMap does not fix the key order in the
        // output, and Gson leaves out null values by default, so an unset field is missing rather
        // than null.
        LogUtil.d(TAG, "getChannelInfoStatic");
        Map<String, Object> result = new HashMap<>();
        result.put("chnlFlag", ChannelUtil.getInstance().getChannelName());
        result.put("chnlCountry", ChannelUtil.getInstance().getCachedRegion());
        result.put("chnlAb", ChannelUtil.getInstance().getChannelIdRaw());
        result.put("chnlAzb", ChannelUtil.getInstance().getChannelIdAdjusted());
        result.put("chnl2Flag", ChannelUtil.getInstance().getStoredChannel());
        Gson gson = new Gson();
        String json = gson.toJson(result);
        LogUtil.d(TAG, "getChannelInfoStatic---result:" + json);
        return json;
    }

    public static int getChannelTypeStatic() {
        LogUtil.d(TAG, "getChannelTypeStatic");
        int type = 0;
        type = PrefsHelper.getInt("ChannelType", 0);
        return type;
    }

    /**
     * Joins every clip item as text with no separator, so items "ab" and "cd" give "abcd". No
     * primary clip, or any exception such as from a null context, gives an empty string.
     */
    public static String getClipboardMsg(Context context) {
        LogUtil.d(TAG, "getClipboardMsg");
        String msg = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 复制的内容
            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                // 复制内容的条数
                int count = clip.getItemCount();
                UserApp.LogD(TAG, "count = " + count);
                for (int i = 0; i < count; i++) {
                    msg = msg + clip.getItemAt(i).coerceToText(context);
                }
                UserApp.LogD(TAG, "msg = " + msg);
            } else {
                UserApp.LogD(TAG, "getClipboardMsg is Empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    public static int getCommentType() {
        LogUtil.d(TAG, "getCommentType");
        int iType = PrefsHelper.getInt("GooglePlayCommentType", 0);
        return iType;
    }

    public static String getConnectionDevicesStatic() {
        LogUtil.d(TAG, "getConnectionDevicesStatic");
        String devicesStr = BluetoothHelper.getConnectionDevices();
        return devicesStr;
    }

    /**
     * jsonStr must be a JSON array of key names, such as ["coins","level"]. Only stored keys that
     * appear in the list are copied, using the same type rules as getAllDataFromStore; listed keys
     * that are not stored are simply absent. The array is parsed again for each stored entry. A
     * malformed array throws on the first entry and "{}" is returned, while an empty file returns
     * "{}" without ever parsing it.
     */
    public static String getDataFromStore(String file_name, String jsonStr) {
        SharedPreferences sharedPreferences = UserAppHelper.getAppContext().getSharedPreferences(file_name, Context.MODE_PRIVATE);
        JSONObject resultObj = new JSONObject();
        try {
            Map<String, ?> allEntries = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                JSONArray jsonArray = new JSONArray(jsonStr);
                int length = jsonArray.length();
                for (int j = 0; j < length; j++) {
                    String contains = jsonArray.getString(j);
                    if (Objects.equals(key, contains)) {
                        if (value instanceof String) {
                            String newValue = (String) value;
                            resultObj.put(key, newValue);
                        } else if (value instanceof Integer) {
                            Integer newValue = (Integer) value;
                            resultObj.put(key, newValue);
                        } else if (value instanceof Boolean) {
                            Boolean newValue = (Boolean) value;
                            resultObj.put(key, newValue);
                        } else if (value instanceof Float) {
                            Float newValue = (Float) value;
                            resultObj.put(key, newValue.doubleValue());
                        } else if (value instanceof Long) {
                            Long newValue = (Long) value;
                            resultObj.put(key, newValue);
                        } else {
                            LogUtil.d(TAG, "[getDataFromStore]不支持的类型，键：" + key + "，值：" + value);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.d(TAG, "[getDataFromStore] JSONException: " + e.getMessage());
        }

        return resultObj.toString();
    }

    /**
     * 获取app第一次启动到现在的天数
     */
    public static int getDaysByFirstLaunch() {
        LogUtil.d(TAG, "getDaysByFirstLaunch");
        int days = BaseActHelper.getLauncherDays(UserAppHelper.getInstance().getContext());
        return days;
    }

    public static boolean getDelayInitThirtySDK() {
        LogUtil.d(TAG, "getDelayInitThirtySDK");
        return delayelayInitThirtySDK;
    }

    public static int getDesignModeStatic() {
        LogUtil.d(TAG, "getDesignModeStatic");
        int designType = UserApp.getDesignMode(UserAppHelper.getInstance().getContext());
        return designType;
    }

    /**
     * 获取DeviceIMEI
     */
    public static String getDeviceIMEI(Context context) {
        // Returns DevicesUtils.getSerialNumber() whatever the method name says; the context
        // argument is not read.
        LogUtil.d(TAG, "getDeviceIMEI");
        return DevicesUtils.getSerialNumber();
    }

    /**
     * 获取DeviceIMSI
     */
    public static String getDeviceIMSI(Context context) {
        LogUtil.d(TAG, "getDeviceIMSI");
        return DevicesUtils.getImsi();
    }

    /**
     * 获取DeviceId
     */
    @JavascriptInterface
    public static String getDeviceId() {
        LogUtil.d(TAG, "getDeviceId");
        return DevicesUtils.getDeviceId();
    }

    /**
     * Reports screen data in a fixed-key JSON object, kept in insertion order by LinkedHashMap.
     * model is "iPad" for large or bigger screen layouts and "iPhone" otherwise. screenWidth and
     * screenHeight are the real pixel sizes divided by density: 1080×2400 at density 2.75 gives
     * about 392.7×872.7. notchHeight and bottomSafeAreaHeight are fixed at 0.
     */
    public static String getDeviceInfo() {
        LogUtil.d(TAG, "getDeviceInfo");
        Gson gson = new Gson();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("notchHeight", 0);
        float screenScale = UserApp.curApp().getResources().getDisplayMetrics().density;
        map.put("screenScale", screenScale);
        map.put("pixelHeight", CommonUtil.getRealHeight(UserApp.curApp()));
        map.put("model", isTabletDevice(UserApp.curApp()) ? "iPad" : "iPhone");
        map.put("screenWidth", CommonUtil.getRealWidth(UserApp.curApp()) / screenScale);
        map.put("screenHeight", CommonUtil.getRealHeight(UserApp.curApp()) / screenScale);
        map.put("pixelWidth", CommonUtil.getRealWidth(UserApp.curApp()));
        map.put("version", "" + Build.VERSION.SDK_INT);
        map.put("bottomSafeAreaHeight", 0);
        return gson.toJson(map);
    }

    /**
     * 获取地区code
     */
    public static int getDeviceLocalStatic() {
        // A domestic app (AppLocation 0) gets 100 without looking at any locale. Otherwise the
        // channel locale string is mapped to a number by LocaleCodes.
        LogUtil.d(TAG, "getDeviceLocalStatic");
        int retCountryCode = 100;
        String deviceLocal = "";
        if (getAppLocal()!=0 ) {
            deviceLocal = UserApp.curApp().getChannelLocal();
            retCountryCode = LocaleCodes.getCountryCode(deviceLocal);
        }

        UserApp.LogD(TAG, "游戏调用，获取地区:"+deviceLocal+",返回游戏Code:"+retCountryCode);
        return retCountryCode;
    }

    /**
     * 获取MAC地址
     */
    public static String getDeviceMac(Context context) {
        LogUtil.d(TAG, "getDeviceMac");
        return DevicesUtils.getLocalMacAddress(context);
    }

    /**
     *
     * @param type 0 UUID 1 MAC 2 IDFA 3 ANDROIDID 4 IMEI 5 IMSI
     */
    public static String getDeviceMsg(int type) {
        // Gets the context from UserAppHelper once and passes it to the getter for the type; some
        // of those getters do not read it.
        LogUtil.d(TAG, "getDeviceMsg");
        Context context = UserAppHelper.getInstance().getContext();
        String deviceInfo = "";
        if (type == DeviceType.UUID.ordinal()) {
            deviceInfo = getDeviceUUID(context);
        }
        else if (type == DeviceType.MAC.ordinal()) {
            deviceInfo = getDeviceMac(context);
        }
        else if (type == DeviceType.ANDROIDID.ordinal()) {
            deviceInfo = getAndroidID(context);
        }
        else if (type == DeviceType.IMEI.ordinal()) {
            deviceInfo = getDeviceIMEI(context);
        }
        else if (type == DeviceType.IMSI.ordinal()) {
            deviceInfo = getDeviceIMSI(context);
        }
        return deviceInfo;
    }

    /**
     * 获取设备UUID
     */
    public static String getDeviceUUID(Context context) {
        // Generates a random UUID on the first call and stores it under tag GameActHelper and key
        // uuid, so later calls return the same value while it stays stored. The context argument
        // is not used, and the final null check turns a null into "".
        LogUtil.d(TAG, "getDeviceUUID");
        String deviceId = SharedPreferencesUtil.getInstance().getStringWithTag("GameActHelper", "uuid", "");
        if (deviceId == null || deviceId.length() == 0) {
            UUID uuid = UUID.randomUUID();
            deviceId = uuid.toString();
            SharedPreferencesUtil.getInstance().setStringWithTag("GameActHelper", "uuid", deviceId);
        }
        return deviceId != null ? deviceId : "";
    }


    public static int getDrawVideoButtonStatusStatic(){
        LogUtil.d(TAG, "getDrawVideoButtonStatusStatic ");
        return AdsManagerHelper.getInstance().getDrawVideoButtonStatus();
    }

    /**
     * 计算player活跃的时间
     */
    public static int getDurationTimeStatic() {
        // Parses the liveTime preference string, defaulting to 0 when it is missing or not a
        // number.
        LogUtil.d(TAG, "getDurationTimeStatic");
        String result = UserApp.getSharePrefParamValue(
                UserAppHelper.getInstance().getContext(),
                "liveTime", "0");
        int liveTime = CommonUtils.parseInt(result, 0);
        return liveTime;
    }

    public static float getEffectsVolume() {
        LogUtil.d(TAG, "getEffectsVolume");
        float volume = sC2dSound.getEffectsVolume();
        return volume;
    }

    public static int getEvaluateMode() {
        LogUtil.d(TAG,"getEvaluateMode");
        int iPassGameCount = 0;
        return iPassGameCount;
    }

    /**
     * 获取外部缓存目录
     */
    public static String getExternalCacheDirPathStatic() {
        // Prefers the external cache when storage is mounted or not removable and
        // getExternalCacheDir is non-null, and otherwise uses the internal cache. Either way the
        // returned path ends with a separator character.
        LogUtil.d(TAG, "getExternalCacheDirPathStatic");
        String cachePath = "";
        Context context = UserAppHelper.getInstance().getContext();
        context = context.getApplicationContext();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if(context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getAbsolutePath() + File.separatorChar;
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separatorChar;
        }
        return cachePath;
    }

    /**
     * 从第三方获取购买结果
     */
    public static void getExternalPurchaseResultStatic() {
        LogUtil.d(TAG, "getExternalPurchaseResultStatic");
        PayManagerTemplate.getExternalPurchaseResultStatic(new ExternalPurchaseCallback() {
            @Override
            public void onExternalPurchaseSuccessCallBack(String orderId, String data) {
                LogUtil.d(TAG, "onExternalPurchaseSuccessCallBack orderId = " + orderId + " json = " + data);
                GameCallbacks.notifyExternalPurchaseSuccess(orderId, data);
            }
        });
    }

    /**
     * 获取根据平台失败的订单
     */
    public static void getFailedOrdersByPlatStatic() {
        LogUtil.d(TAG, "getFailedOrdersByPlatStatic");
        PayManagerTemplate.getFailedOrdersByPlatStatic();


    }

    static public String getFireConfigValue(String key) {
        String value = "";
        return value;
    }

    /**
     * apk首次安装时间
     */
    @JavascriptInterface
    public static long getFirstInstallTime() {
        LogUtil.d(TAG, "getFirstInstallTime");
        return UserApp.getFirstInstallTime();
    }

    /**
     * 获取根据平台漏单的订单
     */
    public static void getFixOrdersByPlatStatic() {
        LogUtil.d(TAG, "getFixOrdersByPlatStatic");
        PayManagerTemplate.getFixOrdersByPlatStatic();
    }

    /**
     *  游戏调用，根据GDPR code获取的分配状态
     */
    public static int getGDPRStateCodeStatic() {
        LogUtil.d(TAG, "getGDPRStateCode");
        int result = GdprHelper.getStateCode((Activity) UserAppHelper.getInstance().getContext());
        LogUtil.d(TAG, "getGDPRStateCode---result:" + result);
        return result;
    }



    /**
     * 是否显示“版号信息”文字按钮
     * ShowBanhaoInGame
     * @return 0：显示;
     */
    public static int getGameBanHaoType() {
        // Returns 0 to show the button and 1 to hide it. The checks run in order and the first
        // failing one returns 1: the channel locale must contain lowercase cn, AppLocation must
        // not be 1, and ShowBanhaoInGame must be exactly "0". Example: a locale containing cn,
        // AppLocation 0 and parameter "0" gives 0; with the parameter missing the answer is 1.
        UserApp.LogD(TAG, "getGameBanHaoType,游戏调用，获取是否显示“版号信息”文字按钮");

        //非简体中文
        if(!UserApp.curApp().getChannelLocal().contains("cn")){
            UserApp.LogD(TAG, "getGameBanHaoType,非简体中文");
            return 1;
        }

        //非国内应用包
        if(getAppLocal() == 1){
            UserApp.LogD(TAG, "getGameBanHaoType,非国内应用");
            return 1;
        }

        String value = AppConfigFacade.getConfigValue("ShowBanhaoInGame");
        UserApp.LogD(TAG, "getGameBanHaoType,在线参数ShowBanhaoInGame："+value);
        if (!TextUtils.isEmpty(value))
        {
            if ("0".equals(value)){
                UserApp.LogD(TAG, "getGameBanHaoType,在线参数ShowBanhaoInGame==0,显示");
                return 0;
            }
        }
        return 1;
    }




    /**
     * An empty domain is replaced by "default" before the lookup. domain must not be null, because
     * isEmpty is called on it.
     */
    public static String getGameBizDomainStatic(String gameBizCode, String domain) {
        LogUtil.logInfo(TAG, "getGameBizDomainStatic---gameName:" + gameBizCode + ",businessName:" + domain);

        if (domain.isEmpty()) domain = "default";
        String result = NetConfigManager.getInstance().getGameBizDomain(gameBizCode, domain);
        LogUtil.logInfo(TAG, "getGameBizDomainStatic---result:" + result);
        return result;
    }

    /**
     * Same defaulting rule as getGameBizDomainStatic, applied to type.
     */
    public static String getGameBizInfoStatic(String gameBizCode, String type) {
        LogUtil.logInfo(TAG, "getGameBizInfoStatic---gameName:" + gameBizCode + ",businessName:" + type);

        if (type.isEmpty()) type = "default";
        String result = NetConfigManager.getInstance().getGameBizInfo(gameBizCode, type);
        LogUtil.logInfo(TAG, "getGameBizInfoStatic---result:" + result);
        return result;
    }

    /**
     * Same defaulting rule, applied to domain, for the IP lookup.
     */
    public static String getGameBizIpStatic(String gameBizCode, String domain) {
        LogUtil.logInfo(TAG, "getGameBizIpStatic---gameName:" + gameBizCode + ",businessName:" + domain);

        if (domain.isEmpty()) domain = "default";
        String result = NetConfigManager.getInstance().getGameBizIp(gameBizCode, domain);
        LogUtil.logInfo(TAG, "getGameBizIpStatic---result:" + result);
        return result;
    }

    /**
     * Falls back to the default CDN domain when the per-game lookup is empty or null.
     */
    public static String getGameCDNDomainStatic(String gameName) {
        LogUtil.logInfo(TAG, "getGameCDNDomainStatic---key:" + gameName);

        String result = NetConfigManager.getInstance().getGameCDNDomain(gameName);
        if (TextUtils.isEmpty(result)) {
            result = NetConfigManager.getInstance().getDefaultGameCDNDomain();
            LogUtil.logInfo(TAG, "getDefaultGameCDNDomain---result:" + result);
        }
        LogUtil.logInfo(TAG, "getGameCDNDomainStatic---result:" + result);
        return result;
    }

    /**
     * 获取首页引擎类型
     * 0:游戏内容使用C++实现 1：游戏内容使用U3D实现
     */
    public static int getGameHomePageEngineStatic() {
        // A C game app gives 0; a U3D app and every other app type give 1.
        LogUtil.logInfo(TAG, "getGameHomePageEngineStatic");

        if (AppType.C_GAME_APP.equals(UserApp.getAppType())) {
            return 0;
        } else if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
            return 1;
        }
        return 1;
    }
    
    /**
     * 判断游戏背景音乐开关是否开启
     * 目前是游戏获取平台是否开启
     * 1：打开 0：关闭
     */
    public static int getGameMusicSwitch() {
        // Reads TagMusic from LegacyPrefsHolder with default 1, so music counts as on until a 0 is
        // stored, for example through setGameUserDefalutIntValue.
        int result = getGameUserDefalutIntValue(UserApp.curApp(), "TagMusic", 1);
        UserApp.LogD(TAG, "平台获取游戏背景音乐开关:" + result);
        return result;
    }

    public static String getGameNetGroup() {
        LogUtil.logInfo(TAG, "getGameNetGroup");

        String result = NetConfigManager.getInstance().getNetGroup();
        LogUtil.logInfo(TAG, "getGameNetGroup---result:" + result);
        return result;
    }

    /**
     * 判断游戏音效开关是否开启
     * 目前是游戏获取平台是否开启
     * 1：打开 0：关闭
     */
    public static int getGameSoundSwitch() {
        int result = getGameUserDefalutIntValue(UserApp.curApp(), "TagSound", 1);
        UserApp.LogD(TAG, "平台获取游戏音效开关:" + result);
        return result;
    }

    /**
     * Uses the GAME folder under the external files directory when external storage is mounted,
     * even read-only, and otherwise a GAME folder under the internal files directory. mkdir
     * creates only the last level. Any exception, such as a null external files directory, returns
     * an empty string.
     */
    public static String getGameSourcePath() {
        LogUtil.logInfo(TAG, "getGameSourcePath");

        File dir;
        try {
            if (isAvailable()) {
                dir = new File(UserApp.curApp().getExternalFilesDir("GAME").getPath());
            } else {
                dir = new File(UserApp.curApp().getFilesDir().getPath() + "/GAME");
            }
            if (!dir.exists()) {
                dir.mkdir();
            }

            return dir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * These getters and the setGameUserDefalut*Value setters all go through
     * LegacyPrefsHolder.getInstance(context), so the game's own key-value store lives there and
     * not in the app's other preference files.
     */
    public static boolean getGameUserDefalutBooleanValue(Context context, String key, boolean defaultValue) {
        LogUtil.logInfo(TAG, "getGameUserDefalutBooleanValue");
        LegacyPrefsHolder spf = LegacyPrefsHolder.getInstance(context);
        return spf.getBoolean(key, defaultValue);
    }

    public static int getGameUserDefalutIntValue(Context context, String key, int defaultValue) {
        LogUtil.logInfo(TAG, "getGameUserDefalutIntValue");
        LegacyPrefsHolder spf = LegacyPrefsHolder.getInstance(context);
        return spf.getInt(key, defaultValue);
    }

    public static String getGameUserDefalutStringValue(Context context, String key, String defaultValue) {
        LogUtil.logInfo(TAG, "getGameUserDefalutStringValue");
        LegacyPrefsHolder spf = LegacyPrefsHolder.getInstance(context);
        return spf.getString(key, defaultValue);
    }

    public static String getGlobeIntent() {
        UserApp.LogD(TAG, "getGlobeIntent");
        return BaseActHelper.getGlobeIntent();
    }

    public static long getGoogleAssetDownloadSize(String name) {
        long downLoadSize = GoogleAssetHelper.getAssetDownloadSize(name);
        UserApp.LogD(TAG, "getGoogleAssetDownloadSize---moduleName:" + name + "---downLoadSize:" + downLoadSize);
        return downLoadSize;
    }

    /**
     * 获取 Google Assets 模块路径
     */
    public static String getGoogleAssetPath(String name) {
        UserApp.LogD(TAG, "getGoogleAssetPath---moduleName:" + name);

        String path = GoogleAssetHelper.getAssetPath(name);
        UserApp.LogD(TAG, "getGoogleAssetPath---moduleName:" + name + "---path:" + path);

        return path;
    }

    public static long getGoogleAssetTotalSize(String name) {
        long totalSize = GoogleAssetHelper.getAssetTotalSize(name);
        UserApp.LogD(TAG, "getGoogleAssetTotalSize---moduleName:" + name + "---totalSize:" + totalSize);
        return totalSize;
    }

    /**
     * 显示HuTui广告
     * <p>
     * oppo渠道是否显示虎推广告
     */
    public static int getHuTuiEnableStatic() {
        // Returns 1 only for a channel containing the lowercase marker tested below and with
        // supportHuTui set. An empty channel, or any other combination, gives 0.
        LogUtil.logInfo(TAG, "getHuTuiEnableStatic");
        String channel = UserApp.getAppChannelStatic();
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }

        if (channel.contains("oppo")) {
            if (PrefsHelper.getBoolean("supportHuTui", false)) {
                return 1;
            }
        }

        return 0;
    }

    /**
     * 获取用户IMEI号
     */
    @JavascriptInterface
    public static String getIMEI() {
        LogUtil.logInfo(TAG, "getIMEI");
        return UserApp.getIMEI();
    }

    /**
     * 获取用户IMSI号
     * */
    @JavascriptInterface
    public static String getIMSI() {
        LogUtil.logInfo(TAG, "getIMSI");
        return UserApp.getIMSI();
    }

    /**
     * 获取首次安装版本号，未记录时返回当前版本号
     */
    @JavascriptInterface
    public static String getInstallVersion() {
        // When checkAndSaveFirstInstallVersion has not stored anything yet, the current version
        // name is returned, which makes isInstallVersion true on such installs.
        LogUtil.logInfo(TAG, "getInstallVersion");
        String ver = UserApp.getSharePrefParamValue(UserApp.curApp(), SP_KEY_INSTALL_VERSION_NAME, "");
        if (TextUtils.isEmpty(ver)) {
            ver = getVersionName();
        }
        return ver;
    }

    public static int getKeyboardHeightStatic() {
        LogUtil.logInfo(TAG, "getKeyboardHeightStatic");
        return UserApp.curApp().getSharePrefParamIntValue("KeyboardHeight", 0);
    }

    public static int getLastGoBackDuStatic() {
        UserApp.LogD("游戏调用获取最近一次应用在后台的时长");
        return UserApp.curApp().getLastGoBackDu();
    }

    public static int getLikeType() {
        LogUtil.logInfo(TAG, "getLikeType");
        return PrefsHelper.getInt("GooglePlayLikeType", 0);
    }

    /**
     * A null from AttributionHelper becomes an empty string, so this method never returns null.
     */
    public static String getLocAttInfo() {
        LogUtil.logInfo(TAG, "getLocAttInfo---call");
        String result = AttributionHelper.getLocAttInfo();
        if (result == null) {
            return "";
        }
        return result;
    }

    public static String getLocalIpAddress() {
        LogUtil.logInfo(TAG, "getLocalIpAddress");
        return CommonUtil.getLocalIpAddress();
    }

    /**
     * 获取Mac地址
     */
    @JavascriptInterface
    public static String getLocalMacAddress() {
        LogUtil.logInfo(TAG, "getLocalMacAddress");
        String localMacAddress = UserApp.getLocalMacAddress(UserApp.curApp());
        return localMacAddress;
    }

    /**
     * 获取国家标识
     */
    @JavascriptInterface
    public static int getLocaleCountryCode() {
        LogUtil.logInfo(TAG, "getLocaleCountryCode");
        int localeCountryCode = LocaleUtils.getInstance().getCountryCode(UserApp.curApp());
        return localeCountryCode;
    }

    /**
     * 获取语言标识
     */
    @JavascriptInterface
    public static int getLocaleLanguageCode() {
        LogUtil.logInfo(TAG, "getLocaleLanguageCode");
        int localeLanguageCode = LocaleUtils.getInstance().getLanguageCode(UserApp.curApp());
        return localeLanguageCode;
    }

    /**
     * 获取语言码
     */
    @JavascriptInterface
    public static String getLocaleLanguageString() {
        LogUtil.logInfo(TAG, "getLocaleLanguageString");
        String localeLanguageString = LocaleUtils.getInstance().getLanguageString(UserApp.curApp());
        return localeLanguageString;
    }

    /**
     * 获取语言
     */
    @JavascriptInterface
    public static String getLocaleOnlyLanguage() {
        LogUtil.logInfo(TAG, "getLocaleOnlyLanguage");
        String localeOnlyLanguage = LocaleUtils.getInstance().getOnlyLanguage(UserApp.curApp());
        return localeOnlyLanguage;
    }

    /**
     * 根据IP地址获取位置信息
     */
    public static void getLocationByIpStatic() {
        // Success reports "1" with the location string and failure reports "0" with the error
        // message, both through notifyIpLocation.
        LogUtil.logInfo(TAG, "getLocationByIpStatic");

        OnlineCountryFetcher.fetch(new OnlineCountryFetcher.Callback() {
            @Override
            public void onFail(String msg) {
                LogUtil.logInfo(TAG, "onFail---msg:" + msg);
                GameCallbacks.notifyIpLocation("0", msg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo(TAG, "onSuccess---location:" + result);

                GameCallbacks.notifyIpLocation("1", result);
            }
        });
    }

    @Deprecated
    public static void getLocationStatic() {
        // Revoked: no lookup runs, and the game is answered with id -1, empty names and codes, and
        // zero coordinates.
        LogUtil.logWarn(TAG, "getLocationStatic---:This method has been revoked");

        int id = -1;
        String countryName = "";
        String countryCode = "";
        String city = "";
        String cityCode = "";
        double latitude = 0L;
        double longitude = 0L;

        GameCallbacks.notifyLocation(id, countryName, countryCode, city, cityCode, latitude, longitude);
    }

    //获取mac地址无参数
    public static String getMacAdress() {
        LogUtil.logInfo(TAG, "getMacAdress");

        return UserApp.getLocalMacAddress(UserAppHelper.getInstance().getContext());
    }

    /**
     * 获取主游戏名（Java场景）
     */
    public static String getMainGameNameStatic() {
        return app.install.CommonParamsProvider.getInstance().getMainGameName();
    }

    /**
     * 获取分享Url
     */
    public static String getMarketShareUrl() {
        // Lookup order: the online ShareUrl, then the local ShareUrl preference, then a store page
        // URL made of a fixed prefix and the package name. Which prefix is used depends on the
        // channel substrings tested below. If ResourceUtil throws while producing the prefix, the
        // prefix stays empty and the result is just the package name.
        LogUtil.logInfo(TAG, "getMarketShareUrl");

        UserApp context = UserApp.curApp();
        String prefix = "";
        if (context == null) {
            return "";
        }
        String url = AppConfigFacade.getConfigValue("ShareUrl");
        if (TextUtils.isEmpty(url)) {
            url = PrefsHelper.getString("ShareUrl", null);
        }

        if (TextUtils.isEmpty(url)) {
            if (UserApp.curApp().getAppChannel().contains("google")
                    || UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
                    prefix = new String(ResourceUtil.decodeString("aHR0cHM6Ly9wbGF5Lmdvb2dsZS5jb20vc3RvcmUvYXBwcy9kZXRhaWxzP2lkPQ=="));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = prefix + UserApp.curApp().getPackageName();
            } else {
                try {
                    prefix = new String(ResourceUtil.decodeString("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url = prefix + UserApp.curApp().getPackageName();
            }
        }

        UserApp.LogD(TAG, "游戏调用获取分享URL" + url);
        return url;
    }

    /**
     * 获取应用市场类型（Java场景）
     */
    @Deprecated
    public static int getMarketTypeStatic() {
        LogUtil.logWarn(TAG, "getMarketTypeStatic deprecated");

        return 0;
    }

    /**
     * 获取消息数据
     */
    public static byte[] getMessageStatic(int msgSize) {
        LogUtil.logInfo(TAG, "getMessageStatic length = " + msgSize);

        return BluetoothHelper.getMessage(msgSize);
    }

    /*************************************
     * 语音配置相关
     *************************************/
    public static int getMicSupportStatus() {
        int result = VoiceControlHelper.getMicSupportStatus();
        LogUtil.logInfo(TAG, "getMicSupportStatus: " + result);
        return result;
    }

    /**
     * 获取启动模式
     */
    public static String getMode() {
        UserApp.LogD(TAG, "getMode");
        return UserApp.getMode();
    }


    @JavascriptInterface
    public static String getNetworkTypeStatic() {
        LogUtil.logInfo(TAG, "getNetworkTypeStatic");

        return NetworkTypeUtils.getNetworkType((Activity) UserAppHelper.getInstance().getContext());
    }

    /**
     * 获取网络状态
     */
    public static int getNetworkingStateStatic() {
        LogUtil.logInfo(TAG, "getNetworkingStateStatic");

        if (NetworkTypeUtils.isNetworkActive(UserAppHelper.getInstance().getContext())) {
            return 1;
        } else {
            return 0;
        }
    }

    // 获取刘海屏高度
    public static int getNotchHeightStatic() {
        // With StatusBarStatus 1 and a notch present, the larger of the status bar height and the
        // notch height is returned. Without a notch, 0 stays 0 even when the status bar is taller.
        // Example: notch 80 and status bar 96 gives 96; notch 0 gives 0.
        UserApp.LogD(TAG, "getNotchHeightStatic");

        int notchHeight = NotchScreenDetector.getInstance(UserAppHelper.getInstance().getContext()).getNotchHeight();
        UserApp.LogD(TAG, "游戏调用，获取刘海屏高度:" + notchHeight);
        //是否返回刘海屏状态栏高度是否开启
        int statusBarStatus = PrefsHelper.getInt("StatusBarStatus", 0);
        if (statusBarStatus == 1) {  //返回刘海屏状态栏
            UserApp.LogD(TAG, "statusBarStatus:" + statusBarStatus);
            int statusBarHeight = BaseActHelper.getStatusBarHeight(UserAppHelper.getInstance().getContext());
            UserApp.LogD(TAG, "statusBarHeight:" + statusBarHeight);
            if (notchHeight > 0) {
                notchHeight = Math.max(statusBarHeight, notchHeight);
            }
        }
        UserApp.LogD(TAG, "游戏调用，获取最终刘海屏高度:" + notchHeight);
        return notchHeight;
    }

    // 获取刘海屏信息
    public static String getNotchInfoStatic() {
        LogUtil.logInfo(TAG, "getNotchInfoStatic");

        String result = NotchScreenDetector.getInstance(UserAppHelper.getInstance().getContext()).getNotchInfo();
        LogUtil.logInfo(TAG, "getNotchInfoStatic---result:" + result);
        return result;
    }

    public static String getOnlineConfigParams(String key) {
        if (LogUtil.DEBUG) {
            LogUtil.logInfo(TAG, "getOnlineConfigParams param = " + key);
        }
        return BaseActHelper.getOnlineConfigParams(key);
    }

    public static String getOnlineConfigParamsByAppVer(String key) {
        LogUtil.logInfo(TAG, "getOnlineConfigParamsByAppVer param = " + key);
        return BaseActHelper.getOnlineConfigParamsByAppVer(key);
    }

    /**
     * Starts a lookup only when none is marked as started. The result goes to the game through
     * setCountryCode, and the callback clears the mark.
     */
    public static void getOnlineOsCountryCode() {
        LogUtil.logInfo(TAG, "getOnlineOsCountryCode");

        if (!getOnlineOsCountryCodeIng) {
            DevicesUtils.getOnlineCountryCode(new DevicesUtils.CountryCodeCallback() {
                @Override
                public void onResult(String result) {
                    LogUtil.logInfo(TAG, "getOnlineOsCountryCode---onIsoCountryCodeResult---result:" + result);

                    GameCallbacks.setCountryCode(result);
                    getOnlineOsCountryCodeIng = false;
                }
            });
        }
        getOnlineOsCountryCodeIng = true;
    }

    public static String getOnlineParamHashCode() {
        String hashCode = AppConfigFacade.getConfigVersion();
        LogUtil.logInfo(TAG, "getOnlineParamHashCode = " + hashCode);
        return hashCode;
    }

    /**
     * 获取openApp传递的用户信息
     */
    public static String getOpenAppUserInfoStatic() {
        // Consumes the stored open-app info. The first call after it is set returns
        // {"OpenAppInfo":"android_<info>"} and clears it, so the next call returns "{}".
        LogUtil.logInfo(TAG, "getOpenAppUserInfoStatic---call");

        JSONObject jo = new JSONObject();
        String openAppInfo = GlobalParamStore.getInstance().getOpenAppInfo();
        if (!TextUtils.isEmpty(openAppInfo)) {
            try {
                jo.put("OpenAppInfo", "android_" + openAppInfo);
            } catch (JSONException e) {
                LogUtil.logInfo(TAG, "getOpenAppUserInfoStatic---error:" + e);
            }
            GlobalParamStore.getInstance().setOpenAppInfo("");
        }
        return jo.toString();
    }

    /**
     * 获取运营商国家码
     */
    @JavascriptInterface
    public static String getOsCountryCode() {
        LogUtil.logInfo(TAG, "getOsCountryCode");

        String osCountryCode = UserApp.getOsCountryCode(UserApp.curApp());
        return osCountryCode;
    }

    /**
     * 获取运营商语言(sim卡信息，没有sim卡不准)
     */
    @JavascriptInterface
    @Deprecated
    public static String getOsLanguage() {
        LogUtil.logInfo(TAG, "getOsLanguage");

        String osLanguage = UserApp.getOsLanguage(UserApp.curApp());
        return osLanguage;
    }

    public static String getOsVersion() {
        UserApp.LogD(TAG, "getOsVersion");
        return UserApp.getOsVersion();
    }

    //获取渠道packageName
    @JavascriptInterface
    public static String getPackageName() {
        LogUtil.logInfo(TAG, "getPackageName");
        return UserApp.curApp().getPackageName();
    }

    /**
     * 获取支付状态(Java场景)
     */
    public static int getPayStatusStatic() {
        LogUtil.logInfo(TAG, "getPayStatusStatic");
        return PayManagerTemplate.getPayStatusStatic();
    }

    /**
     * 获取支付方式Var
     */
    public static String getPayVarStatic() {
        LogUtil.logInfo(TAG, "getPayVarStatic");
        return PayManagerTemplate.getPayVarStatic();
    }

    @JavascriptInterface
    public static String getPhoneInfo() {
        LogUtil.logInfo(TAG, "getPhoneInfo");
        return UserApp.getPhoneInfo();
    }

    /**
     * 获取相机权限
     */
    public static int getPhotoCameraAuthorizationStateStatic(int type) {

        // type is only logged. The state is 1 when the top page's activity holds the combined
        // camera and album permission, and 0 otherwise.
        LogUtil.logInfo(TAG, "getPhotoCameraAuthorizationStateStatic---type" + type);

        int state = 0;

        Activity act = ActManager.getInstance().getTopPage().getAct();
        if (PermissionChecker.hasCameraAlbumPermission(act)) {
            state = 1;
        }
        LogUtil.logInfo(TAG, "getPhotoCameraAuthorizationStateStatic---result:" + state);

        return state;
    }

    /**
     * 获取平台授权号
     */
    public static String getPlatKeyStatic() {
        LogUtil.logInfo(TAG, "getPlatKeyStatic");
        return PayManagerTemplate.getPlatKeyStatic();
    }

    /**
     * The online PolicyUrl wins. Otherwise the app language picks the Chinese page for exactly
     * zh_CN and the English page for every other value.
     */
    public static String getPolicyUrl(Context context) {
        LogUtil.logInfo(TAG, "getPolicyUrl");

        String url = BaseActHelper.getOnlineConfigParams(context, "PolicyUrl");
        if (TextUtils.isEmpty(url)) {
            String language = UserApp.getAppLanguage(context);
            if ("zh_CN".equals(language)) {
                url = "https://policy-host.example:8612/app/xieyi/common/index_cn.html";
            } else {
                url = "https://policy-host.example:8612/app/xieyi/common/index_en.html";
            }
        }
        return url;
    }

    /**
     * Tracks versions across upgrades in two preferences: lastVerSp holds the version seen on the
     * last run and previVerSp the one before it. On the first run of a new version, previVerSp
     * takes the old lastVerSp and lastVerSp takes the current version. Example: stored 1.2 and
     * current 1.3 gives previVerSp 1.2, lastVerSp 1.3 and a return of 1.2, and later calls keep
     * returning 1.2. On a fresh install lastVerSp is set to the current version and "" is
     * returned.
     */
    public static String getPreviousVersion() {
        LogUtil.logInfo(TAG, "getPreviousVersion");

        //获取当前游戏客户端版本号
        String curVersion = UserApp.getVersionName(UserApp.curApp());
        //查询存储的上一版本号
        String previousVersion = UserApp.curApp().getSharePrefParamValue("previVerSp", "");
        //查询存储的最近一个版本号
        String lastVer = UserApp.curApp().getSharePrefParamValue("lastVerSp", "");
        //如果最近版本号为空 则存储当前版本号
        if (TextUtils.isEmpty(lastVer)) {
            UserApp.curApp().setSharePrefParamValue("lastVerSp", curVersion);
            lastVer = curVersion;
        }
        //当本次版本号和前一次版本号不一样的时候，上一版本号就为前一次保存的版本号
        if (!lastVer.equals(curVersion)) {
            UserApp.curApp().setSharePrefParamValue("previVerSp", lastVer);
            UserApp.curApp().setSharePrefParamValue("lastVerSp", curVersion);
            previousVersion = lastVer;
        }
        UserApp.LogD("获取上一版本号getPreviousVersion:" + previousVersion);
        return previousVersion;
    }

    /**
     * 获得隐私协议url(java调用方法)
     */
    @Deprecated
    public static String getPrivacyPolicyUrlStatic() {
        LogUtil.logInfo(TAG, "getPrivacyPolicyUrlStatic");

        String url = "";
        if (UserApp.getAppChannelStatic().contains("google")) {
            url = PrefsHelper.getString("PrivacyPolicyUrl", "");
        } else {
            UserApp.LogD("PrivacyPolicyUrl");
            url = "file:///android_asset/privacy.html";
        }
        return url;
    }

    /**
     * 获取商品信息（Java场景）
     */
    public static String getProductInfoStatic(String productID) {
        LogUtil.logInfo(TAG, "getProductInfoStatic---sku:" + productID);

        return PayManagerTemplate.getProductInfoStatic(productID);
    }

    /**
     * 获取商品名（Java场景）
     */
    public static String getProductNameStatic(String productID) {
        LogUtil.logInfo(TAG, "getProductNameStatic---productID:" + productID);
        return PayManagerTemplate.getProductNameStatic(productID);
    }



    /**
     * Creates the shared sound backend for the given activity. Every effect method depends on this
     * having run, and calling it again replaces the instance.
     */
    public static void initGame(Activity context) {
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
        // Starts from BaseActHelper's screen width. The value is replaced only when the context
        // activity is the current helper's activity and the game view has a non-zero size. In
        // landscape (orientation 2) the view's longer side is the width, otherwise the shorter
        // side. Example: a 1080×2200 view gives 2200 in landscape and 1080 in portrait. App types
        // other than C, U3D and GoDot keep the BaseActHelper value.
        LogUtil.logInfo(TAG, "getScreenWidth");
        Activity context = (Activity) UserAppHelper.getInstance().getContext();
        int width = BaseActHelper.getScreenWidth(context);

        // The current helper is cast to AdmobSdkHelper before the activity comparison, so it must
        // be that type even when no view size is used.
        AdmobSdkHelper GoogleAdmobSdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentHelper();
        Activity activity = ActManager.getInstance().getCurrentHelper().getAct();
        if (context == activity) {
            if (AppType.C_GAME_APP.equals(UserApp.getAppType())) {
                //Cocos游戏宽度
                int tempWidth = GoogleAdmobSdkHelper.getGameGLSurfaceView().getWidth();
                int tempHeight = GoogleAdmobSdkHelper.getGameGLSurfaceView().getHeight();
                if (tempWidth != 0 && tempHeight != 0) {
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        // Mirror of getScreenWidth: landscape takes the shorter side of the game view and every
        // other orientation the longer side. Example: a 1080×2200 view in portrait gives 2200.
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

    /**
     * Copies the configuration orientation (1 portrait, 2 landscape) into the static field used by
     * the screen size getters. setOrientation and changeOrientation can overwrite it later.
     */
    public static void initOrientation() {
        LogUtil.logInfo(TAG, "initOrientation");
        Context context = UserAppHelper.getInstance().getContext();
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

    /**
     * Measures the app's external files directory when external storage is mounted, and the data
     * partition otherwise. A null external files directory gives 0.
     */
    public static int getSDAvailableSizeStatic() {
        LogUtil.logInfo(TAG, "getSDAvailableSizeStatic");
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

    /**
     * Removes any '+' and parses the time zone id as an int, with 99 as the default. An empty id
     * gives 99 directly. Example: "+8" is parsed from "8" and gives 8, and "-5" gives -5.
     */
    public static int getServerTimeZoneStatic() {
        LogUtil.logInfo(TAG, "getServerTimeZoneStatic");
        String serverTimeZone = CommonUtil.getTimeZoneId();
        if (!TextUtils.isEmpty(serverTimeZone)) {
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
        // Takes the first ±hh:mm in the config token and turns it into hours. A null token, or one
        // with no match, uses +00:00. Example: "+05:30" gives 5 + 30/60 = 5.5, and "-03:30" gives
        // -3.5.
        float gapHour = 0;
        String serverTimeZone = AppConfigFacade.getConfigToken();
        String tag = TAG;
        UserApp.LogD(tag, "getServerTimeZoneFloatStatic---serverTimeZone:" + serverTimeZone);
        if (serverTimeZone == null) {
            serverTimeZone = "+00:00";
        } else {
            Matcher m = Pattern.compile("(\\+|-)\\d{2}:\\d{2}").matcher(serverTimeZone);
            if (m.find()) {
                serverTimeZone = m.group();
                UserApp.LogD(tag, "serverTimeZone:" + serverTimeZone);
            } else {
                serverTimeZone = "+00:00";
            }
        }
        String str = serverTimeZone.substring(0, 1);
        String hour = serverTimeZone.substring(1, 3);
        String minStr = serverTimeZone.substring(4);
        int hourInt = CommonUtils.parseIntOrDefault(hour, 0);
        int minInt = CommonUtils.parseIntOrDefault(minStr, 0);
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
        // Shifts the config timestamp by the token's ±hh:mm offset in milliseconds. A null token,
        // a zero timestamp or a token with no match resets both to 0 and +00:00, so 0 is returned.
        // Example: 1000000 ms with "+05:30" gives 1000000 + 5.5 × 3600000 = 20800000.
        long serverTime = AppConfigFacade.getConfigTimestamp();
        String serverTimeZone = AppConfigFacade.getConfigToken();
        String tag = TAG;
        UserApp.LogD(tag, "serverTime:" + serverTime + ",serverTimeZone:" + serverTimeZone);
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
        // Parses ZhifuCheckInerval, defaulting to 30 when it is missing or not a number, then
        // raises anything at or below 5 to 5. Example: "3" gives 5, "abc" gives 30, and "60" gives
        // 60.
        LogUtil.logInfo(TAG, "getZhifuCheckIntervalStatic");
        String zhifuCheckInerval = AppConfigFacade.getConfigValue("ZhifuCheckInerval");
        int zhifuCheckInervalInt = 30;
        try {
            zhifuCheckInervalInt = Integer.valueOf(zhifuCheckInerval);
        } catch (Exception e) {
            UserApp.LogE("获取在线参数ZhifuCheckInerval 转int 异常 ：" + zhifuCheckInerval);
        }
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
                GameCallbacks.handleGivenGiftResult(pMapList);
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

    /**
     * Same three-step fallback as getMarketShareUrl, but the prefix comes from ResourceUtil.decode
     * instead of decodeString, and the result is not logged.
     */
    @JavascriptInterface
    public static String getShareUrl() {
        LogUtil.logInfo(TAG, "getShareUrl");
        UserApp app = UserApp.curApp();
        if (app == null) {
            return "";
        }
        String shareUrl = AppConfigFacade.getConfigValue("ShareUrl");
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = PrefsHelper.getString("ShareUrl", null);
        }
        if (TextUtils.isEmpty(shareUrl)) {
            String url = "";
            if (UserApp.curApp().getAppChannel().contains("google") || UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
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
        return GameResourceHelper.getInstance().getZipDownloadUrl(context);
    }

    /**
     * Runs on the UI thread. When the payment channel can jump to its store comment page, it does
     * that. Otherwise InAppReview.reviewToGooglePlay is invoked by reflection as a static method
     * with a null target. Reflection failures are printed and logged, and nothing is reported to
     * the game.
     */
    public static void inAppReviewStatic() {
        UserApp.LogD("游戏调用inAppReviewStatic应用内评价");
        Activity currentContext = (Activity) UserAppHelper.getInstance().getContext();
        if (null == currentContext || currentContext.isFinishing()) return;
        currentContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean canJumpStoreComment = PayManagerTemplate.getInstance().canJumpStoreComment();
                UserApp.LogD("canJumpStoreComment:" + canJumpStoreComment);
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
        // Delegates to the two-argument gotoAppStore with a null web URL and drops its boolean
        // result.
        LogUtil.logInfo(TAG, "gotoAppStore");
        gotoAppStore(sAppStoreID, null);
    }

    public static void goToWallpaperSettingStatic() {
    }

    @JavascriptInterface
    public static int getPublishCountryCode() {
        LogUtil.logInfo(TAG, "getPublishCountryCode");
        // Same value as getAppLocal, exposed to the web view.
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
        // Both 0 and a missing value map to 2; any other stored value is returned as it is.
        LogUtil.logInfo(TAG, "getShareMode");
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

    /**
     * Returns 50 when there is no context. Otherwise ScreenUtil reads the brightness from the
     * context activity.
     */
    public static int getScreenBrightness() {
        LogUtil.logInfo(TAG, "getScreenBrightness");
        if (UserAppHelper.getInstance().getContext() == null) {
            return 50;
        }
        return ScreenUtil.getScreenBrightness((Activity) UserAppHelper.getInstance().getContext());
    }

    /**
     * Uses type 1, so newlines are stripped from the tip.
     */
    public static String getShiLingTiShiStatic() {
        return getShilingtishi(1);
    }

    /**
     * 获取适龄提示，type为1时去掉换行
     */
    public static String getShilingtishi(int type) {
        // Only when the under-age icon is hidden does it load string resource shilingtishi and
        // replace _age_ with the limit level. Example: "Age _age_+" with level 12 becomes "Age
        // 12+". A level of 0, text without the placeholder, or a shown icon gives "". The resource
        // must exist, because getString is called on the looked-up id.
        LogUtil.logInfo(TAG, "getShilingtishi");
        String tips;
        if (!isShowUnderAgeIconStatic()) {
            String defaultTips = UserApp.curApp().getResources()
                    .getString(UserApp.curApp().getResources()
                    .getIdentifier("shilingtishi", "string", UserApp.curApp().getPackageName()));
            int underAgeLimitLevel = EligibleAgeHelper.getUnderAgeLimitLevel();
            UserApp.LogD("获取适龄提示, defalutDhilingtishi" + defaultTips + ",underAgeLimitLevel:"
                    + underAgeLimitLevel);
            if (underAgeLimitLevel != 0 && !TextUtils.isEmpty(defaultTips) && defaultTips.contains("_age_")) {
                tips = defaultTips.replace("_age_", String.valueOf(underAgeLimitLevel));
            } else {
                tips = "";
            }
        } else {
            tips = "";
        }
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

    /**
     * Maps the OS language to a position in SYS_LANGUAGE. Chinese gives 1 with CN and 2 without;
     * Spanish gives 7 with MX and 6 without; the Norwegian forms give 15 and IN_ID gives 22.
     * Otherwise the first table entry that equals the code, or is followed by "_" inside it, wins,
     * and no match gives 0. Example: "pt_BR" upper-cases to PT_BR, which contains "PT_", so 13.
     */
    @JavascriptInterface
    @Deprecated
    public static int getSystemLanguage() {
        String osLanguage = getOsLanguage();
        LogUtil.logInfo(TAG, "getSystemLanguage:" + osLanguage);
        String language = osLanguage.toUpperCase(Locale.ENGLISH);
        if (TextUtils.isEmpty(language)) {
            return 0;
        }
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

    /**
     * Uses the reverse of getShilingtishi's condition: the level is reported only when the
     * under-age icon is shown, and 0 otherwise.
     */
    public static int getUnderAgeLimitLevelStatic() {
        int level;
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

    public static boolean isRequestLocationInEeaOrUnknownStaticForNewGDPR() {
        LogUtil.logInfo(TAG, "isRequestLocationInEeaOrUnknownStaticForNewGDPR");
        return GdprHelper.isInEeaOrUnknown();
    }

    /**
     * Reports login result 2 to the game whatever the two arguments hold; serverLoginAppStatic
     * routes its callback here.
     */
    private static void onServerLogin(final int orderNumber, final String username) {
        GameCallbacks.onLoginResult(2);
    }

    /**
     * Target of serverLoginAppOtherTypeStatic's callback; like onServerLogin it reports login
     * result 2.
     */
    private static void onOtherTypeServerLogin(final int amount, final String username) {
        GameCallbacks.onLoginResult(2);
    }

    /**
     * Reorders the helper's callback values into the game hook's order: result code, extra
     * message, archive name.
     */
    private static void onFenriRexDeleted(final String archiveName, final int resultCode, final String extra, final String response) {
        GameCallbacks.onArchiveDeleted(resultCode, extra, archiveName);
    }

    /**
     * Posted to the main looper by onEventHomeApp, so the detailed app_home event is sent from the
     * main thread.
     */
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

    /**
     * True for mounted and mounted read-only external storage; any other state, such as removed or
     * unmounted, gives false.
     */
    public static boolean isAvailable() {
        LogUtil.logInfo(TAG, "isAvailable");
        String state = Environment.getExternalStorageState();
        LogUtil.logInfo(TAG, "isAvailable---state:" + state);
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * True when the stored first-install version equals the current version name, meaning the
     * running version is the one first installed. Because getInstallVersion falls back to the
     * current version, an install with nothing recorded also counts.
     */
    @JavascriptInterface
    public static boolean isInstallVersion() {
        LogUtil.logInfo(TAG, "isInstallVersion");
        String installVersion = getInstallVersion();
        String version = getVersionName();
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

    /**
     * Compares the version the config was requested for (_cur_req_ver) with the running version
     * name; only an exact string match gives true.
     */
    public static boolean isCurrentVersionOnlineParam() {
        LogUtil.logInfo(TAG, "call isCurrentVersionOnlineParam");
        String onlineVersion = AppConfigFacade.getConfigValue("_cur_req_ver");
        String currentVersion = AppVersionUtils.getInstance().getAppVersionName(UserApp.curApp());
        if (LogUtil.isLogEnabled()) {
            LogUtil.logInfo(TAG, "Current request online version = " + onlineVersion);
            LogUtil.logInfo(TAG, "Current version = " + currentVersion);
        }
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

    /**
     * Reports whether Wi-Fi is switched on, not whether the device is connected through it.
     */
    @JavascriptInterface
    public static boolean isWifi() {
        LogUtil.logInfo(TAG, "isWifi");
        WifiManager wifiManager = (WifiManager) UserApp.curApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    @JavascriptInterface
    public static boolean isRootSystem() {
        LogUtil.logInfo(TAG, "isRootSystem");
        return UserApp.isRootSystem();
    }

    /**
     * An app version type containing HIDDEN_COMMENT0 hides the entry regardless. Otherwise
     * isShowComment decides, with true as the default.
     */
    @JavascriptInterface
    public static boolean isShowEvaluate() {
        LogUtil.logInfo(TAG, "isShowEvaluate");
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
     * True only when the local controlGameOverBigAds flag is on and the online value is 0 or
     * missing (toInt defaults to 0). Example: local true with online "1" gives false.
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

    /**
     * Called on the UI thread by openUrl; BrowserLauncher does the opening.
     */
    private static void openUrlInBrowser(final Activity activityRef, final String url) {
        BrowserLauncher.open(activityRef, url);
    }

    public static void initWatchConnect() {
        WatchConnectHelper.getInstance().init(new InitWatchConnectCallback() {
            @Override
            public void onConnected(final int result) {
                GameCallbacks.onWatchConnected(result);
            }
        });
    }

    /**
     * Opens this app's system details page through a package: URI built from the context's package
     * name.
     */
    public static void jumpToSetAccessRightStatic() {
        LogUtil.logInfo(TAG, "jumpToSetAccessRightStatic");
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", UserAppHelper.getInstance().getContext().getPackageName(), null));
        startActivityWithCheck(UserAppHelper.getInstance().getContext(), localIntent);
    }

    /**
     * Returns UserAppHelper.isEncryptionReady(); realTimeShowBigAds uses it as one of its two
     * conditions.
     */
    public static boolean isHWPPS() {
        LogUtil.logInfo(TAG, "isHWPPS");
        return UserAppHelper.isEncryptionReady();
    }

    /**
     * A screen layout size of LARGE or XLARGE counts as a tablet; SMALL, NORMAL and undefined do
     * not.
     */
    public static boolean isTabletDevice(Context context) {
        LogUtil.logInfo(TAG, "isTabletDevice");
        boolean result = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return result;
    }

    /**
     * Returns when the activity is missing or finishing. Otherwise the system settings screen is
     * started on the UI thread through the logging wrapper declared on the runnable.
     */
    public static void jumpToSettingStatic() {
        LogUtil.logInfo(TAG, "jumpToSettingStatic");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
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

    /**
     * Acts only when the manufacturer equals, ignoring case, the single vendor name tested below;
     * other devices get no screen. It tries the vendor permission editor, then an alternative
     * editor class, then the standard app details screen, and moves on each time starting the
     * previous one throws.
     */
    public static void jumpToPermissionSettingStatic() {
        LogUtil.logInfo(TAG, "jumpToPermissionSettingStatic");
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
                if ("Xiaomi".equalsIgnoreCase(device)) {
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
        // The one-argument form uses check type "0"; interstitialIsReadyStatic() goes further and
        // uses an empty game name as well.
        UserApp.LogD(TAG, "isInterstitialReadyStatic---game:" + gameName);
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

    public static int isAllowedUserNotificationStatic() {
        boolean isAllow = PermissionHelper.hasNotificationPermission();
        int result = isAllow == true ? 1 : 0;
        LogUtil.logInfo(TAG, "isAllowedUserNotificationStatic..>" + result);
        return result;
    }

    public static boolean isShowExternWidgetStatic() {
        LogUtil.logInfo(TAG, "isShowExternWidgetStatic");
        Context context = UserAppHelper.getInstance().getContext();
        if (context != null) {
            return ExternWidgetHelper.isShowExternWidget(context);
        } else {
            return false;
        }
    }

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

    /**
     * Maps the code to a package through getAppPackage before checking, so an unknown code checks
     * an empty package name.
     */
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

    /**
     * An empty or null response is replaced by "{}", so the game gets an empty JSON object rather
     * than an empty string.
     */
    private static void onThirdSensitiveInfoChecked(final String response) {
        LogUtil.logInfo(TAG, "checkThirdSensitiveInfoStatic,游戏调用敏感词检测完成..>" + response);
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
            if (!TextUtils.equals("0", onlineVal)) result = true;
        }
        LogUtil.logInfo(TAG, "返回游戏是否显示更多设置：" + (result ? "显示" : "不显示"));
        return result;
    }

    //游戏层是否显示意见反馈
    public static boolean isShowFeedback() {
        LogUtil.logInfo(TAG, "isShowFeedback");
        return FeedbackHelper.isShowFeedback();
    }

    //游戏层是否显示分享
    public static boolean isShowShare() {
        LogUtil.logInfo(TAG, "isShowShare");
        if (PrefsHelper.getBoolean("ShowShare", true)) {
            return true;
        } else {
            return false;
        }
    }

    //+++++++++++++++++++++++++Static hooks+++++++++++++++++++++++++++++++++

    public static boolean isShowUnderAgeIconStatic() {
        // True only for a domestic app (AppLocation 0) on a device whose region code equals cn,
        // ignoring case. Even then ShowUnderAgeIcon can turn it off; it defaults to true.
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
        // ShowAdsBuyItems must be on and at least one of the four ad kinds (banner, interstitial,
        // splash, video) enabled. With the master flag on but all four off, the answer is false.
        LogUtil.logInfo(TAG, "isShowAdsBuyItems");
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
        if (context != null) {
            return ExternWidgetHelper.isSupportQuickAdd(context);
        } else {
            return false;
        }
    }

    public static void jumpGameRecommendStatic() {
        LogUtil.logInfo(TAG, "jumpGameRecommendStatic");
        PayManagerTemplate.jumpGameRecommendStatic();
    }

    /**
     * Needs the local flag and a fresh install of this version. Even then it is shown only while
     * less than three days (259200 s) have passed since the build time, with both times in
     * seconds. Example: built 100000 s ago gives true, built 300000 s ago gives false. Users
     * upgraded from an older version get false.
     */
    public static boolean isShowOneEntraceForMoreGameStatic() {

        LogUtil.logInfo(TAG, "isShowOneEntraceForMoreGameStatic");

        boolean isShow = PrefsHelper.getBoolean("isShowOneEntraceForMoreGame",false);
        if(isShow){
            boolean isInstall = BaseActHelper.isInstallVersion(UserAppHelper.getInstance().getContext());
            if(isInstall){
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
        return PrefsHelper.getBoolean("ShowRealNameRegistration", true);
    }

    //游戏层是否显示联系方式
    public static boolean isShowContactInformation() {
        LogUtil.logInfo(TAG, "isShowContactInformation");
        return PrefsHelper.getBoolean("ShowContactInformation", true);
    }

    /**
     * Uses the same code-to-package mapping as isAppInstalled; an unknown code asks to open an
     * empty package name.
     */
    public static void openApp(int index) {
        LogUtil.info(TAG, "openApp");
        UserApp.curApp().openApp(getAppPackage(index));
    }

    @JavascriptInterface
    public static void onEvent(String eventId, String eventValue, int idx) {
        onEvent(UserApp.curApp(), eventId, eventValue, idx);
    }

    @JavascriptInterface
    public static void log(String message) {
    }

    /**
     * 发送邮箱界面
     */
    public static boolean linkToMailMessageInfo(String message) {
        // Returns false without a context; otherwise returns CommonUtil.sendMail's result for the
        // message.
        LogUtil.info(TAG, "linkToMailMessageInfo info " + message);
        Context ctx = UserAppHelper.getInstance().getContext();
        if (null == ctx) {
            LogUtil.info(TAG, "linkToMailMessageInfo ctx null.");
            return false;
        }
        return CommonUtil.sendMail(ctx, message);
    }


    /**
     * Opens uri with ACTION_VIEW only when the named package is installed and enabled. It returns
     * true once the start has been requested, and false for a disabled or missing package.
     */
    public static boolean openAppScheme(String name, String uri) {
        LogUtil.info(TAG, "openAppScheme");
        PackageManager pm = null;
        Context context = UserAppHelper.getInstance().getContext();
        pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(name, 0);
            boolean isEnable = applicationInfo.enabled;
            if (isEnable) {
                Uri uri2 = Uri.parse(uri);
                Intent action = new Intent(Intent.ACTION_VIEW, uri2);
                startActivityWithCheck(context, action);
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

    /**
     * Starts login with platform code 107 and an empty type on the UI thread. Only failures come
     * back through this path, as notifyLoginFailed with status 0.
     */
    public static void loginFacebookStatic() {
        LogUtil.info(TAG, "loginFacebookStatic");

        UserAppHelper.getInstance().getContext();
        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        // The last argument of uploadLoginData1_5 marks the value as URL-encoded: true here, false
        // in loginUploadUserDataStatic.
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
     * This and the next two handlers report fixed codes, 2 for the login state and "2" for the
     * no-UI login, whatever result they receive. They are the lambda targets of the tourist-bind,
     * switch-account and no-UI login calls.
     */
    private static void onServerTouristBindThirdLoginResult(int resState, String resJson) {
        GameCallbacks.notifyLoginState(2);
    }

    private static void onServerLoginSwitchAccountResult(int resState, String resJson) {
        GameCallbacks.notifyLoginState(2);
    }

    private static void onServerNoUiLoginAppResult(int resState, String resJson) {
        GameCallbacks.notifyNoUiLogin("2");
    }

    // 升级跳转：有地址时跳转到该地址，否则跳转到本应用详情页
    private static void runUpgradeJump(String url, Activity activity) {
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
        if (LogUtil.isLoggable()) {
            LogUtil.info(TAG, "upgradeStateCheck：onQuestSuccess  forceUpgrade=" + forceUpgrade + " upgradeClose=" + upgradeClose);
        }
        GameCallbacks.notifyUpgradeState(forceUpgrade, upgradeClose);
    }

    /**
     * Reads user info on the UI thread with getUserInfo(false) and sends it to notifyUserInfo;
     * null and empty both become "". A missing or finishing activity means no callback.
     */
    public static void loginGetCurrentUserInfo() {
        LogUtil.info(TAG, "loginGetCurrentUserInfo");
        Activity context = (Activity) UserAppHelper.getInstance().getContext();
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userInfoStr = AccountLoginHelper.getUserInfo(false);
                LogUtil.info(TAG, "loginGetCurrentUserInfo---userInfoStr:" + userInfoStr);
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
        // Copies the top-level keys of jsonProperties into a map. Nested objects and arrays stay
        // as JSONObject or JSONArray values. Malformed JSON sends nothing and only prints the
        // exception.
        LogUtil.info(TAG, "onNewEventToAppsFlyer event_id = " + eventId + ",jsonProperties = " + jsonProperties);
        try {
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
        // Same flattening as onNewEventToAppsFlyer, but a parse failure is logged as an error with
        // the event id and payload instead of printed.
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
            LogUtil.error(TAG, "onNewEventToFirebase exception: event_id = " + eventId + ",jsonProperties = " + jsonProperties);
        }
    }

    /**
     * Passes the message on as the label of the three-argument onEventDuration.
     */
    @JavascriptInterface
    public static void onDuration(String eventId, String message, int duration) {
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

    /**
     * Marks both home stages, then sends an app event named app_home. _life_first is appended on
     * the first launch ever and _day_first on the first launch of the day. Example: a first-ever
     * launch, which is also the day's first, gives app_home_life_first_day_first. A second
     * app_home event, carrying the launch count, both flags and the elapsed game_act time when one
     * is tracked, is posted to the main looper.
     */
    public static void onEventHomeApp() {
        LaunchStageTracker.markStage(LaunchStageTracker.STAGE_HOME_SHOW);
        LaunchStageTracker.markStage(LaunchStageTracker.STAGE_HOME_READY);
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
        Long duration = TimingTracker.getInstance().getElapsed("game_act");
        if (duration != null) {
            map.put("_duration_ms", duration);
        }
        new Handler(Looper.getMainLooper()).post(() -> reportHomeAppEvent(map));
    }

    /**
     * Reads the android.app.lib_name meta-data, the library name the native activity loader uses,
     * and loads it through loadArmV7Library. A null context returns at once, and a
     * NameNotFoundException shows a toast.
     */
    public static void onLoadNativeLibraries(Context x) {
        UserApp.LogD(TAG, "onLoadNativeLibraries");
        if (x == null) return;
        try {
            ApplicationInfo appInfo = null;
            String libName = null;
            appInfo = x.getPackageManager().getApplicationInfo(x.getPackageName(), PackageManager.GET_META_DATA);

            libName = appInfo.metaData.getString("android.app.lib_name");
            CommonUtil.loadArmV7Library(x, libName);
        } catch (PackageManager.NameNotFoundException e) {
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
        return showShare && !appChannelStatic.contains("google");
    }

    public static boolean onlineResStatic() {
        LogUtil.info(TAG, "onlineResStatic");
        boolean isOnline = PrefsHelper.getBoolean("onlineRes", false);
        UserApp.LogD(TAG, "游戏调用，判断是否需要下载资源：" + isOnline);
        return isOnline;
    }

    /**
     * Runs on the UI thread of the current helper's activity. Login type 2 from ThirdLoginManager
     * uses loginWithForceConfig and does not use inOrOut; other types call loginCom with inOrOut
     * and the type as a string. Failures reach the game as notifyLoginFailed with status 0, and
     * the local TAG puts these logs under COM-Login.
     */
    public static void loginComStatic(int inOrOut) {
        LogUtil.info(TAG, "loginComStatic---inOrOut:" + inOrOut);
        final String TAG = "COM-Login";
        ((AdmobSdkHelper) ActManager.getInstance().getCurrentHelper()).getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int loginType = ThirdLoginManager.getLoginType(UserAppHelper.getInstance().getContext());
                String strType = String.valueOf(loginType);
                ErrorCallback loginCallback = (code, msg) -> {
                    UserApp.LogD(TAG, "登入失败， code = " + code + ", msg = " + msg);
                    GameCallbacks.notifyLoginFailed(0, msg);
                };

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

    /**
     * Opens url with a browsable VIEW intent only when InstallChannelChecker reports the app
     * installed. In every case, even without a context, an app_deep_link_analytics event records
     * the url and success or fail.
     */
    public static boolean linkToWeiboProfileInfo(String url) {
        LogUtil.info(TAG, "linkToWeiboProfileInfo---call");
        boolean isSuc = false;
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.BROWSABLE");
            if (InstallChannelChecker.getInstance().isInstalled(ctx)) {
                isSuc = true;
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivityWithCheck(ctx, intent);
            }
        }

        HashMap<String, Object> deepLinkParams = new HashMap<>();
        deepLinkParams.put("action", "linkToWeiboProfileInfo");
        deepLinkParams.put("content", url);
        deepLinkParams.put("result", isSuc ? "success" : "fail");
        CacheCleaner.recordEvent("app_deep_link_analytics", deepLinkParams);
        return isSuc;
    }

    public static void openPrivacyRecallActStatic() {
        LogUtil.info(TAG, "openPrivacyRecallActStatic");
        PrivacyRecallHelper.openPrivacyRecallAct();
    }

    public static void loginStatic() {
    }

    /**
     * Passes an empty MiniGameCallback, so no result from the launch reaches the game.
     */
    public static void launcherMiniGame(String gameId) {
        LogUtil.info(TAG, "launcherMiniGame---gameID:" + gameId);
        GameBoxManagerTemplate.getInstance().launcherMiniGame(gameId, new MiniGameCallback() {});
    }

    /**
     * Turns the helper's boolean into 1 or 0 for callers that expect an int.
     */
    public static int loadAdsNew(int index, int scene, int id) {
        UserApp.LogD(TAG, "loadAdsNew index = " + index + ", scene = " + scene + ", id = " + id);
        return C2dxAdsViewHelper.loadAdsNew(index, scene, id) ? 1 : 0;
    }

    public static int loadAndShowNewIconAndStreamerAdsStatic(String adKey, int type, int x, int y, int width, int height) {
        UserApp.LogD(TAG, "showNewIconAndStreamerAdsStatic,展示广告adKey：" + adKey + " type:" + type + " x:" + x
                + " y:" + y + " width:" + width + " height:" + height);
        return FeedNativeHelper.getInstance().loadAndShowNewIconAndStreamerAds(adKey, type, x, y, width, height);
    }

    public static boolean offWallAdsIsReadyStatic(String adsCode) {
        UserApp.LogD(TAG, "offWallAdsIsReadyStatic adsCode = " + adsCode);
        return AdsManagerHelper.getInstance().offWallAdsIsReady(adsCode);
    }

    /**
     * Turns off interstitial display with setAllowShowInter(false) before posting the jump;
     * nothing in this class turns it back on. Without a usable activity only a log line is
     * written.
     */
    public static void openOppoGameCenterStatic() {
        UserApp.LogD(TAG, "游戏调用，打开Oppo超休闲游戏中心");
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            UserApp.setAllowShowInter(false);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayManagerTemplate.getInstance().jumpLeisureSubject();
                }
            });
            return;
        }
        UserApp.LogD(TAG, "Activity为空");
    }

    /**
     * Same pattern as openOppoGameCenterStatic: interstitials are turned off, then the payment
     * template's game-center jump is posted.
     */
    public static void openVivoGameCenterStatic() {
        UserApp.LogD(TAG, "游戏调用，打开Vivo超休闲游戏中心");
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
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


	public static void pauseAllEffects() {
		LogUtil.logInfo(TAG,"pauseAllEffects");
		sC2dSound.pauseAll();
	}

	public static void pauseEffect(int soundId) {
		LogUtil.logInfo(TAG,"pauseEffect");
		sC2dSound.pauseEffect(soundId);
	}

	public static void payClickEventStatic(String sku) {
		LogUtil.logInfo(TAG,"payClickEventStatic---sku:"+sku);
		PayManagerTemplate.payClickEventStatic(sku);
	}

	public static void payFailEventStatic(String sku) {
		LogUtil.logInfo(TAG,"payFailEventStatic---sku:"+sku);
		PayManagerTemplate.payFailEventStatic(sku);
	}

	public static void payShowEventStatic(String sku) {
		LogUtil.logInfo(TAG,"payShowEventStatic---sku:"+sku);
		PayManagerTemplate.payShowEventStatic(sku);
	}

	/**
	 * Fills in pitch 1, pan 0 and gain 1, and returns the sound id from the backend.
	 */
	public static int playEffect(String path, boolean isLoop) {
		LogUtil.logInfo(TAG,"playEffect");
		int soundId = playEffect(path, isLoop, 1f, 0f, 1f);
		return soundId;
	}

	public static boolean playVideoStatic(boolean showInterstital,String game) {
		LogUtil.logInfo(TAG,"playVideoStatic showInterstital = "+showInterstital+", game = "+game);
		return AdsManagerHelper.getInstance().playVideoStatic(showInterstital,game);
	}

	/**
	 * Accepts one path or a comma-separated list and skips empty pieces. Example: "a.ogg,,b.ogg"
	 * preloads a.ogg and b.ogg. An empty or null path preloads nothing.
	 */
	public static void preloadEffect(String path) {
		LogUtil.logInfo(TAG,"preloadEffect");
		if(!TextUtils.isEmpty(path)){
			if(path.contains(",")){
				String[] paths = path.split(",");
				for(int i = 0; i < paths.length; i++){
					if(TextUtils.isEmpty(paths[i])){
						continue;
					}
					sC2dSound.preloadEffect(paths[i]);
				}
			}
			else{
				sC2dSound.preloadEffect(path);
			}
		}
	}

	/**
	 * The callback values are reordered for the game hook: code, data, sub-error, key.
	 */
	public static void pullFenriRex(String key){
		LogUtil.logInfo(TAG,"uploadFenriRex---key :"+key);
		FenriRexHelper.getData(key, new FenriRexHelper.ArchiveCallback() {
			@Override
			public void onResult(int resultCode, String subError, String key, String data) {
				GameCallbacks.onFenriRexResult(resultCode,data,subError,key);
			}
		});
	}

	/**
	 * mark is not sent to the helper. It is captured and attached to the batch result so the game
	 * can match results to its request.
	 */
	public static void pullFenriRexBatch(String mark,String keys){
		LogUtil.logInfo(TAG,"pullFenriRexBatch---keys :"+keys + ", mark :"+mark);
		FenriRexHelper.batchGetData(keys, new FenriRexHelper.ArchiveCallback() {
			@Override
			public void onResult(int resultCode, String subError, String key, String data) {
				GameCallbacks.onFenriRexBatchResult(resultCode,data,subError,key , mark);
			}
		});
	}

	public static boolean quaryUnFinishOrderFromServerStatic() {
		LogUtil.logDebug("quaryUnFinishOrderFromServerStatic");
		return PayManagerTemplate.quaryUnFinishOrderFromServerStatic();
	}

	public static void queryOrderfromServerStatic(String orderId, int addScoreTimeout) {
		LogUtil.logInfo(TAG,"queryOrderfromServerStatic orderID = "+orderId+", status = "+addScoreTimeout);
		PayManagerTemplate.queryOrderfromServerStatic(orderId,addScoreTimeout);
	}

	/**
	 * Synchronous: the progress for path is read and pushed to the game within this call.
	 */
	public static void querySendFileToWatchProgress(String path){
		GameCallbacks.sendFileToWatchProgress(WatchConnectHelper.getInstance().querySendFileProgress(path));
	}

	/**
	 * Returns null for an empty or null key without querying; otherwise returns the stored value
	 * from SqliteDataHelper.
	 */
	public static String querySqliteDataByKey(String key) {
		if (TextUtils.isEmpty(key)) {
			LogUtil.logInfo(TAG,"getItemValue，无效的key，key = "+key);
			return null;
		} else {
			String value = SqliteDataHelper.getValue(UserAppHelper.getAppContext(), key);
			LogUtil.logInfo(TAG,"querySqliteDataByKey,key = "+key+",value = "+value);
			return value;
		}
	}

	/**
	 * A null or empty array returns null. Otherwise one call fetches all the keys and returns the
	 * helper's combined string.
	 */
	public static String querySqliteDataByKeys(String[] keys) {
		if (keys == null || keys.length == 0) {
			LogUtil.logInfo(TAG,"getItemValueArray，传参有误，keyArray为空");
			return null;
		} else {
			String datas =  SqliteDataHelper.getValues(UserAppHelper.getAppContext(), keys);
			LogUtil.logInfo(TAG,"querySqliteDataByKeys,key = "+Arrays.toString(keys)+",value = "+datas);
			return datas;
		}
	}

	/**
	 * gameId and the OS country code are read on the calling thread, and the request is posted to
	 * the UI thread. Success reports 0 with the data. Failure parses the string code to an int and
	 * uses -1 when it is not numeric: "403" gives 403 and "E1" gives -1. A missing or finishing
	 * activity drops the call without any callback.
	 */
	public static void ranklistAddRankData(final String rankProperty, final String data, final String rankPropertyName, final String customName, final int timeSection){
		LogUtil.logInfo(TAG,"ranklistAddRankData---rankProp:" + rankProperty
				+",userId:" + data
				+",rankPropertyName:" + rankPropertyName
				+",customName:" + customName
				+",timeSection:" + timeSection);
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RanklistHelper.addRankData(gameId,rankProperty,data,countryCode, rankPropertyName, customName, timeSection,new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistAddRankData---onSuccess:"+data);
							GameCallbacks.onRanklistAddResult(0, data);
						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistAddRankData-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onRanklistAddResult(codeTemp, msg);
						}
					});

				}
			});
		}
	}	

	/**
	 * Same threading, activity guard and error-code parsing as ranklistAddRankData, reported
	 * through onRanklistQueryResult.
	 */
	public static void ranklistQueryRank(){
		LogUtil.logInfo(TAG,"ranklistQueryRank");
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RanklistHelper.queryRank(gameId,countryCode, new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistQueryRank---onSuccess:" + data);
							GameCallbacks.onRanklistQueryResult(0, data);
						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistQueryRank-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onRanklistQueryResult(codeTemp, msg);
						}
					});
				}
			});
		}
	}	

	/**
	 * Same pattern as ranklistAddRankData; start and size are passed straight to requestRankData,
	 * and results go to onRanklistListResult.
	 */
	public static void ranklistQueryRankList(final String currentData, final String customName, final int start, final int size, final int timeSection, final String rankPropertyName){
		LogUtil.logInfo(TAG,"ranklistQueryRankList---userId:" + currentData
				+ ",customName:" + customName
				+ ",rank:" + start
				+ ",size:" + size
				+ ",timeSection:" + timeSection
				+ ",rankPropertyName:" + rankPropertyName);
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RanklistHelper.requestRankData(gameId,currentData, customName,start, size, timeSection, rankPropertyName, countryCode,new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistQueryRankList---onSuccess:"+data);
							GameCallbacks.onRanklistListResult(0, data);

						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistQueryRankList-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onRanklistListResult(codeTemp, msg);
						}
					});
				}
			});
		}

	}	

	/**
	 * Same pattern again, for the user's own rank data, reported through onUserRanklistResult.
	 */
	public static void ranklistQueryUserRankList(final String data, final String customName, final int timeSection, final String rankPropertyName){
		LogUtil.logInfo(TAG,"ranklistQueryUserRankList---userId:" + data
				+ ",customName:" + customName
				+ ",timeSection:" + timeSection
				+ ",rankPropertyName:" + rankPropertyName);
		final String gameId = UserApp.getGameId();
		final String countryCode = getOsCountryCode();
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity && !activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RanklistHelper.requestUserData(gameId,data, customName, timeSection, rankPropertyName, countryCode,new IRanklistCallback() {
						@Override
						public void onSuccess(String data) {
							LogUtil.logInfo(TAG,"ranklistQueryUserRankList---onSuccess:"+data);
							GameCallbacks.onUserRanklistResult(0, data);

						}

						@Override
						public void onFail(String code, String msg) {
							LogUtil.logInfo(TAG,"ranklistQueryUserRankList-onFail code:"+code+",msg:"+msg);
							int codeTemp = -1;
							try {
								codeTemp = Integer.valueOf(code);
							} catch (Exception e) {
								e.printStackTrace();
							}
							GameCallbacks.onUserRanklistResult(codeTemp, msg);
						}
					});
				}
			});
		}

	}	

	/**
	 * Both isHWPPS and the RealTimeShowBigAds preference must be true.
	 */
	public static boolean realTimeShowBigAds() {

		LogUtil.logInfo(TAG,"realTimeShowBigAds");
		boolean enableHWPPS = GameActHelper.isHWPPS();
		boolean realTimeShowBigAds = PrefsHelper.getBoolean("RealTimeShowBigAds", false);
		if (enableHWPPS && realTimeShowBigAds) {

			UserApp.LogD(TAG, "规则判断，当前信息流大图需要：实时请求，实时展示");

			return true;

		} else {
			return false;
		}

	}

	/**
	 * Registers one listener that forwards connection state, file data and messages to three
	 * separate game hooks.
	 */
	public static void receiveMessageFromWatch(){
		WatchConnectHelper.getInstance().receiveMessage(new ReceiveDataFromWatchCallBack() {
			@Override
			public void onConnect(int state) {
				GameCallbacks.onWatchConnect(state);
			}

			@Override
			public void onFile(String data) {
				GameCallbacks.onWatchFile(data);
			}

			@Override
			public void onMessage(String cmd) {
				GameCallbacks.onWatchMessage(cmd);
			}
		});
	}

	/**
	 * Success is reported as code "1" with the data, and failure passes the helper's code and
	 * message straight through. The current act must be an AdmobSdkHelper with a live activity,
	 * because it is cast and used without a check.
	 */
	public static void redeemGetAllInfoStatic() {
		LogUtil.logInfo(TAG,"redeemGetAllInfoStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemFacade.getAllInfo(new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemGetAllInfoStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemAllInfoResult("1",data);
					}
					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemGetAllInfoStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemAllInfoResult(code,msg);
					}
				});
			}
		});
	}

	/**
	 * Same reporting convention as redeemGetAllInfoStatic: "1" plus the code data on success, the
	 * helper's code and message on failure.
	 */
	public static void redeemGetCodeStatic(final String typeId) {
		LogUtil.logInfo(TAG,"redeemGetCodeStatic");
        final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemFacade.getCode(typeId, new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemGetCodeStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemCodeResult("1",data);
					}

					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemGetCodeStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemCodeResult(code,msg);
					}
				});
			}
		});
	}

	/**
	 * Same convention, reported through onRedeemOfflineResult; the code parameter is shadowed
	 * inside onFail by the failure code.
	 */
	public static void redeemOffCodeStatic(final String key, final String code) {
		LogUtil.logInfo(TAG,"redeemOffCodeStatic---code:"+code);
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemFacade.offCode(key, code, new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemOffCodeStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemOfflineResult("1",data);
					}

					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemOffCodeStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemOfflineResult(code,msg);
					}
				});
			}
		});
	}

	/**
	 * Same convention, reported through onRedeemVerifyResult.
	 */
	public static void redeemVerifyCodeStatic(final String code) {
		LogUtil.logInfo(TAG,"redeemVerifyCodeStatic---code:"+code);
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RedeemFacade.verifyCode(code, new RedeemCallback() {
					@Override
					public void onSuccess(String data) {
						LogUtil.logInfo(TAG,"redeemVerifyCodeStatic---onSuccess---data:"+data);
						GameCallbacks.onRedeemVerifyResult("1",data);
					}

					@Override
					public void onFail(String code, String msg) {
						LogUtil.logInfo(TAG,"redeemVerifyCodeStatic---onFail---code:"+code+",msg:"+msg);
						GameCallbacks.onRedeemVerifyResult(code,msg);
					}
				});
			}
		});
	}

	public static void refundProductFinishStatic(String orderNO) {
		LogUtil.logInfo(TAG,"refundProductFinishStatic---orderNO:"+orderNO);
		PayManagerTemplate.refundProductFinishStatic(orderNO);
	}

	public static void removeAdsWidget(final int adsIndex) {
		UserApp.LogD(TAG, "showAds index = " + adsIndex);
		C2dxAdsViewHelper.removeAdsWidget(adsIndex);
	}

	public static void removeAdsWidgetStatic(int adsIndex) {
		LogUtil.logInfo(TAG,"removeAdsWidgetStatic index = "+adsIndex);
		C2dxAdsViewHelper.removeAdsWidgetStatic(adsIndex);
	}

	@JavascriptInterface
	public static void removeFeedAd(){
	}


	public static void removeNewIconAndStreamerAdsStatic(String adKey, int index) {
		UserApp.LogD(TAG, "removeNewIconAndStreamerAdsStatic,移除广告 adKey:" + adKey + " index：" + index);

		FeedNativeHelper.getInstance().removeNewIconAndStreamerAds(adKey, index);
	}

	public static void reportException(int buglyType, String buglyTag, String logInfo, String errDetail, boolean isUpload) {
		LogUtil.logInfo(TAG,"reportException---call");
		BuglyHelper.reportException(buglyType, buglyTag, logInfo, errDetail, isUpload);
	}

	/**
	 * Runs the combined camera and album permission check on the UI thread and reports the boolean
	 * through onPermissionResult.
	 */
	public static void requestAlbumPermissionStatic() {
		LogUtil.logInfo(TAG,"requestAlbumPermissionStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.getAct().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkHelper.checkCameraAlbumPermission(new app.callbacks.ConfigRefreshListener() {
					@Override
					public void onResult(boolean b) {
						UserApp.LogD(TAG,"相册权限检查:" + b);

						GameCallbacks.onPermissionResult(b);
					}
				});
			}
		});
	}

	/**
	 * Same check as requestAlbumPermissionStatic, but invoked on the calling thread instead of
	 * posted to the UI thread.
	 */
	public static void requestCameraPermissionStatic() {
		LogUtil.logInfo(TAG,"requestCameraPermissionStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		sdkHelper.checkCameraAlbumPermission(new app.callbacks.ConfigRefreshListener() {
			@Override
			public void onResult(boolean b) {
				UserApp.LogD(TAG,"拍照权限检查:" + b);
				GameCallbacks.onPermissionResult(b);
			}
		});
	}

	public static void requestGameOverBigAdsStatic() {
		LogUtil.logInfo(TAG,"requestGameOverBigAdsStatic ");
		FeedAdsGameHelper.requestGameOverBigAdsStatic();
	}

	/**
	 * The no-argument form requests the permission on the UI thread unconditionally. The Activity
	 * overload first checks the local and online switches.
	 */
	public static void requestNoticificationPermission(){
		LogUtil.logInfo(TAG,"requestNoticificationPermission");
		Activity activity = (Activity) UserAppHelper.getInstance().getContext();
		if(null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PermissionHelper.requestNotificationPermission(activity);
				}
			});
		}
	}

    public static void requestOfferWallAdsStatic(String adsCode) {
        UserApp.LogD(TAG, "requestOfferWallAdsStatic adsCode = " + adsCode);
        AdsManagerHelper.getInstance().requestOfferWallAds(adsCode);
    }

	public static void requestRecordAudioPermission(){
		LogUtil.logInfo(TAG,"requestAudioPermission");
		VoiceControlHelper.requestRecordAudioPermission();
	}

	public static void requestVideoAdsStatic() {
		LogUtil.logInfo(TAG,"requestVideoAdsStatic");
		AdsManagerHelper.getInstance().requestVideoAds();
	}

	public static void requestVideoStatic(int videoType) {
		LogUtil.logInfo(TAG,"requestVideoAdsStatic");
		AdsManagerHelper.getInstance().requestVideo(videoType);
	}

	/**
	 * Only a successful pick reaches the game, through onPhotoPicked with the file path.
	 */
	public static void requsetAlbumStatic() {
		UserApp.LogD(TAG,"requsetAlbumStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		if(sdkHelper.getAct() != null){
			sdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {


					PhotoPicker.pickImage(sdkHelper.getAct(), new PhotoPickCallBack() {
						@Override
						public void onImagePickSuccess(String path) {
							UserApp.LogD(TAG,"图片获取成功:"+path);

							GameCallbacks.onPhotoPicked(path);
						}
					});
				}
			});

		}
	}

	/**
	 * Same flow as requsetAlbumStatic, but takes a new photo instead of picking one.
	 */
	public static void requsetCameraStatic() {
		LogUtil.logInfo(TAG,"requsetCameraStatic");
		final AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
		if(sdkHelper.getAct() != null){
			sdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PhotoPicker.takePhoto(sdkHelper.getAct(), new PhotoPickCallBack() {
						@Override
						public void onImagePickSuccess(String path) {
							UserApp.LogD(TAG,"图片获取成功:"+path);

							GameCallbacks.onPhotoPicked(path);
						}
					});
				}
			});

		}
	}

	/**
	 * Schedules the launch intent one second ahead with an RTC alarm, then exits. The
	 * PendingIntent is created with FLAG_IMMUTABLE, which newer Android versions need explicitly.
	 * Without a context the app exits with no restart scheduled.
	 */
	public static void restartAppStatic(){
		LogUtil.logInfo(TAG,"restartAppStatic---call");

		Context context = UserAppHelper.getInstance().getContext();
		if (context != null) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
		}
		UserAppHelper.getInstance().exitApp();
	}

	public static String restoreProductStatic(String productID) {
		LogUtil.logDebug("restoreProductStatic---productID:"+productID);
		return PayManagerTemplate.restoreProductStatic(productID);
	}

	public static void resumeAllEffects() {
		LogUtil.logInfo(TAG,"resumeAllEffects");
		sC2dSound.resumeAll();
	}

	public static void resumeEffect(int soundId) {
		LogUtil.logInfo(TAG,"resumeEffect");
		sC2dSound.resumeEffect(soundId);
	}


	/**
	 * Reads the counter as a string, adds one and writes it back, so "4" becomes "5". A stored
	 * value that is not a number makes Integer.valueOf throw.
	 */
	public static void saveStartNum(Context context){
		LogUtil.logInfo(TAG,"saveStartNum");
		int nStarCount = Integer.valueOf(UserApp.getSharePrefParamValue(context, SP_KEY_START_COUNT, "0"));
		nStarCount ++ ;
		UserApp.setSharePrefParamValue(context, SP_KEY_START_COUNT, "" + nStarCount);
	}

	/**
	 * 取消扫描设备
	 */
	public static void scanDevicesCancleStatic() {
		LogUtil.logInfo(TAG, "scanDevicesCancleStatic");
		BluetoothHelper.cancelScanDevices();
	}

	/**
	 * 扫描设备
	 */
	public static void scanDevicesStatic() {
		LogUtil.logInfo(TAG, "scanDevicesStatic");
		BluetoothHelper.scanDevices();
	}

	/**
	 * 游戏调用：应用内消息运行
	 */
	public static void scheduleInAppMessageStatic() {
		LocalNotifyHelper.scheduleInAppMessage();
	}

	/**
	 * 发送文件到手表
	 */
	public static void sendFileToWatch(String filePath) {
		WatchConnectHelper.getInstance().sendFile(filePath, new SendDataToWatchCallback() {
			@Override
			public void onSendResult(int state) {
				GameCallbacks.onSendFileToWatch(state);     //发送结果回调
			}
		});
	}

	/**
	 * 游戏调用：发送数据
	 */
	public static boolean sendMessageStatic(byte[] btMsg) {
		LogUtil.logInfo(TAG, "sendMessage ");
		return BluetoothHelper.sendMessage(btMsg);
	}

	/**
	 * 发送消息到手表
	 */
	public static void sendMessageToWatch(String message) {
		WatchConnectHelper.getInstance().sendMessage(message, new SendDataToWatchCallback() {
			@Override
			public void onSendResult(int state) {
				GameCallbacks.onSendMessageToWatch(state);     //发送结果回调
			}
		});
	}

	/**
	 * 登录，其他类型的登录
	 * @param loginType 登录类型 
	 */
	public static void serverLoginAppOtherTypeStatic(int loginType) {
		// The login result is routed to onOtherTypeServerLogin, which reports 2 to the game.
		LogUtil.logInfo(TAG, "serverLoginAppOtherTypeStatic type = "+loginType);
		AccountLoginHelper.loginOtherType(loginType, (result, data) -> onOtherTypeServerLogin(result, data));
	}

	/**
	 * 登录
	 */
	public static void serverLoginAppStatic() {
		LogUtil.logInfo(TAG, "serverLoginAppStatic");
		AccountLoginHelper.loginApp((result, data) -> onServerLogin(result, data));
	}

	/**
	 * 清空本地用户信息
	 */
	public static void serverLoginClearInfoStatic() {
		LogUtil.logInfo(TAG, "游戏调用 serverLoginClearInfoStatic 清空本地用户信息");
		AccountLoginHelper.clearLoginInfo();
	}

	/**
	 * 退出登录
	 */
	public static void serverLoginExitStatic() {
		LogUtil.logInfo(TAG, "游戏调用 serverNoUiLoginExitStatic 登录 ");
		AccountLoginHelper.exitLogin();
	}

	/**
	 * 批量拉取用户服务端游戏数据
	 */
	public static void serverLoginGetDataBatchStatic(String mark, String keys) {
		LogUtil.logInfo(TAG, "serverLoginGetDataBatchStatic keys = " + keys + ", mark = " + mark);
		AccountLoginHelper.getLoginDataBatch(mark, keys);
	}

	/**
	 * 读取用户服务端游戏数据
	 */
	public static void serverLoginGetDataStatic(String keyValue) {
		LogUtil.logInfo(TAG, "serverLoginGetDataStatic key = " + keyValue);
		AccountLoginHelper.getLoginData(keyValue);
	}

	/**
	 * 获取用户的基本信息，当前固定返回空字符串
	 */
	public static String serverLoginGetHwUserInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginGetHwUserInfoStatic");
		return "";
	}

	/**
	 * 获取验证码
	 */
	public static void serverLoginGetUnionCodeStatic(String type, String openId) {
		LogUtil.logInfo(TAG, "游戏调用 serverLoginGetUnionCodeStatic 获取验证码 ");
		AccountLoginHelper.loginGetUnionCode(type, openId);
	}

	/**
	 * 获取用户信息
	 * @return 当前用户信息
	 */
	public static String serverLoginGetUserInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginGetUserInfoStatic ");
		// Synchronous form using getUserInfo(true), unlike loginGetCurrentUserInfo, which passes
		// false and replies by callback.
		return AccountLoginHelper.getUserInfo(true);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverLoginNoUiGetDataStatic(String keyValue) {
		LogUtil.logInfo(TAG, "serverLoginNoUiGetDataStatic key = "+keyValue);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static String serverLoginNoUiGetUserInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginNoUiGetUserInfoStatic ");
		return AccountLoginHelper.getUserInfo(true);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static String serverLoginNoUiSupportItemInfoStatic() {
		LogUtil.logInfo(TAG, "serverLoginNoUiSupportItemInfoStatic ");
		return "";
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverLoginNoUiUploadDataStatic(String keyValue, String jsonData) {
		LogUtil.logInfo(TAG, "serverLoginNoUiUploadDataStatic key = "+keyValue+", value = "+jsonData);
	}

	/**
	 * 打开用户中心
	 */
	public static void serverLoginShowUserCenterStatic() {
		LogUtil.logInfo(TAG, "serverLoginShowUserCenterStatic ");
		AccountLoginHelper.showUserCenter();
	}

	/**
	 * 获取登录状态
	 * @return 返回登录状态
	 */
	public static int serverLoginStateStatic() {
		LogUtil.logInfo(TAG, "serverLoginStateStatic");
		return AccountLoginHelper.loginState();
	}

	/**
	 * 游戏调用，获取当前应用支持的账号信息
	 */
	public static String serverLoginSupportItemInfoStatic() {
		return AccountLoginHelper.supportItemInfo();
	}

	/**
	 * 切换账号
	 */
	public static void serverLoginSwitchAccount() {
		LogUtil.logInfo(TAG, "serverLoginSwitchAccount");
		AccountLoginHelper.switchAccount((result, data) -> onServerLoginSwitchAccountResult(result, data));
	}

	/**
	 * 批量上传服务端游戏数据
	 */
	public static void serverLoginUploadDataBatchStatic(String mark, String keyValueJson) {
		LogUtil.logInfo(TAG, "serverLoginUploadDataBatchStatic keyValueJson = " + keyValueJson + ", mark = " + mark);
		AccountLoginHelper.uploadLoginDataBatch(mark, keyValueJson);
	}

	/**
	 * 上传用户服务端游戏数据
	 */
	public static void serverLoginUploadDataStatic(String key, String value) {
		LogUtil.logInfo(TAG, "serverLoginUploadDataStatic key = " + key + ", value = " + value);
		AccountLoginHelper.uploadLoginData(key, value, false);
	}

	/**
	 * 上传用户服务端游戏数据 -- UrlEnCode 编码字符串
	 */
	public static void serverLoginUploadUrlEnCodeDataStatic(String key, String value) {
		LogUtil.logInfo(TAG, "serverLoginUploadUrlEnCodeDataStatic key = " + key + ", value = " + value);
		AccountLoginHelper.uploadLoginData(key, value, true);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiBindAccountStatic(String type, String subType, String openId, String unionCode) {
		LogUtil.logInfo(TAG, "serverNoUiBindAccountStatic " +
				"type = " + type +
				", subType = " + subType +
				", openId = " + openId +
				", unionCode = " + unionCode);
	}

	/**
	 * 清空用户数据
	 */
	public static void serverNoUiClearUserDateStatic() {
		LogUtil.logInfo(TAG, "serverNoUiClearUserDateStatic ");
		AccountLoginHelper.clearUserData();
	}

	/**
	 * 获取验证码
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiGetUnionCodeStatic(String form, String type, String openId) {
		LogUtil.logInfo(TAG, "serverNoUiGetUnionCodeStatic " +
				"form = " + form +
				"" +
				",type = " + type +
				", openId = " + openId);
	}

	/**
	 * 无界面登录
	 */
	public static void serverNoUiLoginAppStatic(String type, String openId, String unionPassword) {
		LogUtil.logInfo(TAG, "serverNoUiLoginAppStatic " +
				"type = " + type +
				",openId = " + openId +
				", unionPassword = " + unionPassword);
		AccountLoginHelper.noUiLoginApp(type, openId, unionPassword, (result, data) -> onServerNoUiLoginAppResult(result, data));
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiLoginExitStatic() {
		LogUtil.logInfo(TAG, "serverNoUiLoginExitStatic ");
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiLoginOutStatic(String type) {
		LogUtil.logInfo(TAG, "serverNoUiLoginOutStatic type = "+type);
	}

	/**
	 * @Deprecated --已废弃 !!
	 * 获取登录状态
	 */
	@Deprecated
	public static int serverNoUiLoginStateStatic() {
		LogUtil.logInfo(TAG, "serverNoUiLoginStateStatic ");
		return AccountLoginHelper.loginState();
	}

	/**
	 * 无界面切换账号，重新登录
	 */
	public static void serverNoUiLoginSwitchAccount(String type, String openId, String unionPassword) {
		// Runs the no-UI login again with the new credentials; there is no separate switch step.
		LogUtil.logInfo(TAG, "serverNoUiLoginSwitchAccount " +
				"type = " + type +
				",openId = " + openId +
				", unionPassword = " + unionPassword);
		serverNoUiLoginAppStatic(type, openId, unionPassword);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiLoginUpDateAccountStatic(String type, String openId, String unionPassword) {
		LogUtil.logInfo(TAG, "serverNoUiLoginUpDateAccountStatic " +
				"type = " + type +
				", openId = " + openId +
				", unionCode = " + unionPassword);
	}

	/**
	 * @Deprecated --已废弃 !!
	 */
	@Deprecated
	public static void serverNoUiUnBindAccountStatic(String type, String subType, String openId, String unionCode) {
		LogUtil.logInfo(TAG, "serverNoUiUnBindAccountStatic " +
				"type = " + type +
				", subType = " + subType +
				", openId = " + openId +
				", unionCode = " + unionCode);
	}

	/**
	 * 游客绑定第三方登录
	 */
	public static void serverTouristBindThridLoginStatic() {
		LogUtil.logInfo(TAG, "serverTouristBindThridLoginStatic");
		AccountLoginHelper.touristBindThirdLogin((result, data) -> onServerTouristBindThirdLoginResult(result, data));
	}

	// 设置插屏广告间隔
	public static void setAdsIntInterval(int inters) {
		LogUtil.logInfo(TAG, "setAdsInterval inters = " + inters);
		AdsManagerHelper.getInstance().setAdsIntInterval(inters);
	}

	// 设置视频插屏广告间隔
	public static void setAdsVideoIntInterval(int videoInters) {
		LogUtil.logInfo(TAG, "setAdsVideoIntInterval videoInters = " + videoInters);
		AdsManagerHelper.getInstance().setAdsVideoIntInterval(videoInters);
	}

	// 设置广告显示，隐藏
	public static void setAdsVisible(int index, boolean visible) {
		UserApp.LogD(TAG, "setAdsVisible index = " + index + "visible = " + visible);
		C2dxAdsViewHelper.setAdsVisible(index, visible);
	}

	// 设置广告显示，隐藏
	public static void setAdsVisibleStatic(int index, boolean visible) {
		LogUtil.logInfo(TAG, "setAdsVisibleStatic index = " + index + ", visible = " + visible);
		C2dxAdsViewHelper.setAdsVisibleStatic(index, visible);
	}

	/**
	 * 设置广告控件的位置与大小
	 */
	public static void setAdsWidgetRectNew(int index, String widget, int x, int y, int w, int h) {
		UserApp.LogD(TAG, "setAdsWidgetRectNew index = " + index);
		C2dxAdsViewHelper.setAdsWidgetRectNew(index, widget, x, y, w, h);
	}

	/**
	 * 设置当前游戏的渠道号
	 */
	@JavascriptInterface
	public static void setAppChannelId(int appChannelId) {
		LogUtil.logInfo(TAG, "setAppChannelId");
		UserApp.setAppChannelIdStatic(appChannelId);
	}

	/**
	 * 游戏调用，设置调试模式
	 * @param b : 调试标志
	 */
	public static void setAppDebugStatic(int b) {
		LogUtil.logInfo(TAG, "setAppDebugStatic debug = " + b);
		BaseActHelper.setAppDebugStatic(b);
	}

	/**
	 * 设置应用参数
	 */
	public static void setAppParams(SharedPreferences appParams) {
		LogUtil.logInfo(TAG, "setAppParams");
		UserApp.setAppParams(appParams);
	}

	/**
	 * @说明：设置BGM音频是否获取焦点
	 * @param audio :
	 *            true: 获取焦点,false:失去焦点
	 */
	public static void setAudioFocus(boolean audio) {
		LogUtil.logInfo(TAG, "setAudioFocus");
		sC2dSound.setAudioFocus(audio);
	}

	/**
	 * 设置Banner广告在Y轴方向的偏移量
	 */
	public static void setBannerDstYStatic(int dstY) {
		UserApp.LogD(TAG, "setBannerDstYStatic dstY = " + dstY);
		
		AdsManagerHelper.getInstance().setBannerDstY(dstY);
	}

	/**
	 * 游戏调用：设置大图广告背景颜色
	 */
	public static void setBigAdsViewColor(int index, String name, int r, int g, int b) {
		UserApp.LogD(TAG, "setBigAdsViewColor index = " + index + ",name = " + name + ",r = " + r + ",g = " + g + ",b = " + b);
		C2dxAdsViewHelper.setBigAdsViewColor(index, name, r, g, b);
	}

	/**
	 * 游戏调用：设置强联网游戏的业务信息
	 * @param bizInfo : 业务信息
	 */
	public static void setBizInfoForStrongNetGameStatic(String bizInfo) {
		LogUtil.logInfo(TAG, "游戏调用：setBizInfoForStrongNetGameStatic---businessInfo:" + bizInfo);
		
		PayManagerTemplate.setBizInfoForStrongNetGameStatic(bizInfo);
	}

	/**
	 * 游戏调用：设置延迟初始化三方SDK
	 */
	public static void setDelayInitThirtySDK() {
		LogUtil.logInfo(TAG, "setDelayInitThirtySDK");
		delayelayInitThirtySDK = true;
	}

	/**
	 * @说明：设置音效音量
	 * @param vol
	 *            : 音量
	 */
	public static void setEffectsVolume(float vol) {
		LogUtil.logInfo(TAG, "setEffectsVolume");
		sC2dSound.setEffectsVolume(vol);
	}

	/**
	 * 游戏调用，上传用户自定义信息到崩溃系统
	 */
	public static void setExceptionExtrasFromGameStatic(String key, String value) {
		LogUtil.logInfo(TAG, "setExceptionExtrasFromGameStatic");
		BuglyHelper.setExceptionExtras(key, value);
	}

	public static void setExternWidgetInfoStatic(String info){
		LogUtil.logInfo(TAG, "setExternWidgetInfoStatic");

		Context context = UserAppHelper.getInstance().getContext();
		if (context != null) {
			ExternWidgetHelper.setExternWidgetInfo(context, info);
		}
	}

	/**
	 * 游戏调用，设置反馈用的游戏相关信息
	 */
	public static void setFeedbackGameInfo(String info) {
		LogUtil.logInfo(TAG, "setFeedbackGameInfo："+info);
		FeedbackHelper.setGameInfo(info);
	}

	/**
	 * 游戏调用——限制物理返回按键
	 */
	public static void setForbiddenBackPressStatic(boolean forbidden) {
		// Skipped when the current activity is finishing or destroyed. Otherwise the flag is
		// applied on the UI thread.
		LogUtil.logInfo(TAG, "游戏调用 setPermitOnKeyDownBack 设置 " + (forbidden?"禁止":"允许") + "返回");
		AdmobSdkHelper admobSdkHelper = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
		if (admobSdkHelper != null){
			if (admobSdkHelper.isFinishing() || admobSdkHelper.isDestroyed()) {
				return;
			}
			// 在主线程中设置
			admobSdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					admobSdkHelper.setForbiddenBackPress(forbidden);
				}
			});
		}
	}
	
	/**
	 * 游戏调用，禁用系统手势（侧滑菜单）
	 */
	@SuppressLint("ClickableViewAccessibility")
	@JavascriptInterface
	public static void setForbiddenSystemGestureStatic(boolean forbidden) {
		// Picks the view the gesture handling is installed on by app type: the GL surface for C
		// games, the frame layout for U3D and GoDot, and the surface view for JS. Any other app
		// type gets nothing.
		LogUtil.logInfo(TAG, "游戏调用 setForbiddenEdgeMenuStatic 禁用侧滑菜单功能：" + forbidden);
		AdmobSdkHelper sdkHelper = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
		if (sdkHelper != null ) {
			if(sdkHelper.getAct() == null) {
				return;
			}
			if (sdkHelper.isFinishing() || sdkHelper.isDestroyed()) {
				return;
			}
			// 在主线程中按游戏类型设置手势处理
			sdkHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (AppType.C_GAME_APP.equals(UserApp.getAppType())){
						LogUtil.logInfo(TAG, "C++游戏，在GLSurfaceView设置手势处理");
						GLSurfaceView glSurfaceView = sdkHelper.getGameGLSurfaceView();
						GestureHelper.setGesture(sdkHelper.getAct(), glSurfaceView, forbidden);
					}else if(AppType.U3D_GAME_APP.equals(UserApp.getAppType()) ||
							AppType.GO_DOT_GAME_APP.equals(UserApp.getAppType()) ){
						LogUtil.logInfo(TAG, "U3d游戏，在GLSurfaceView设置手势处理");
						FrameLayout frameLayout = sdkHelper.getU3dFrameLayout();
						GestureHelper.setGesture(sdkHelper.getAct(), frameLayout, forbidden);
					}else if (AppType.JS_GAME_APP.equals(UserApp.getAppType())){
						LogUtil.logInfo(TAG, "JS游戏，在GLSurfaceView设置手势处理");
						SurfaceView surfaceView = sdkHelper.getJSSurfaceView();
						GestureHelper.setGesture(sdkHelper.getAct(), surfaceView, forbidden);
					}
				}
			});
		}
	}

	/**
	 * 游戏调用
	 */
	public static void setGameCallback(GameCallbackInterface interFace) {
		// Hands the interface to the current AdmobSdkHelper; with no current activity the
		// interface is dropped.
		AdmobSdkHelper admob = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
		if (admob != null){
			admob.setCallbackInterface(interFace);
		}
	}

	// 设置自定义属性
	public static void setGameEventExtraProperties(String extraPropertiesHuaWei) {
		CommonParamsProvider.getInstance().setExtraProperties(extraPropertiesHuaWei);
	}

	/**
	 * 游戏调用：设置GameId
	 */
	public static void setGameId(int gameId) {
		// Zero and negative ids are ignored. A valid id is stored as a decimal string under
		// GameID.
		if(gameId <= 0){
			return;
		}
		UserApp.LogD("设置GameID成功：" + gameId);
		UserApp.curApp().setSharePrefParamValue("GameID", "" + gameId);
	}

	/**
	 * 设置游戏登录账号信息
	 */
	public static void setGameLoginAccountId(String appId, String openId, String accessToken) {
		DevicesUtils.setGameLoginAccountId(appId, openId, accessToken);
	}

	/**
	 * 设置游戏资源版本号
	 */
	public static void setGameResourceVersion(String resourceVersion) {
		LogUtil.logInfo(TAG, "setGameResourceVersion resourceVersion = " + resourceVersion);
		
		DevicesUtils.setGameResourceVersion(resourceVersion);
	}

	/**
	 * 设置boolean型键值
	 */
	public static void setGameUserDefalutBooleanValue(Context context, String key, boolean value) {
		// Write side of getGameUserDefalutBooleanValue, through the same
		// LegacyPrefsHolder.getInstance(context).
		LogUtil.logInfo(TAG, "setGameUserDefalutBooleanValue");
		LegacyPrefsHolder.getInstance(context).putBoolean(key, value);
	}

	/**
	 * 设置int型键值
	 */
	public static void setGameUserDefalutIntValue(Context context, String key, int value) {
		LogUtil.logInfo(TAG, "setGameUserDefalutIntValue");
		LegacyPrefsHolder.getInstance(context).putInt(key, value);
	}	

	/**
	 * 设置String型键值
	 */
	public static void setGameUserDefalutStringValue(Context context, String key, String value) {
		LogUtil.logInfo(TAG, "setGameUserDefalutStringValue");
		LegacyPrefsHolder.getInstance(context).putString(key, value);
	}

	public static void setGlobeIntent(Intent it) {
		UserApp.LogD(TAG, "setGlobeIntent---intent");
		BaseActHelper.setGlobeIntent(it);
	}

	/**
	 * 设置键盘高度
	 */
	public static void setKeyBoardHeight(int keyboardHeight) {
		// Read back by getKeyboardHeightStatic, which defaults to 0.
		LogUtil.logInfo(TAG, "setKeyBoardHeight");
		UserApp.curApp().setSharePrefParamIntValue("KeyboardHeight", keyboardHeight);
	}

	/**
	 * 设置GLSurfaceView是否允许多点触发
	 */
	public static void setMultipleTouchEnabledStatic(boolean enable) {
		LogUtil.logInfo(TAG, "setMultipleTouchEnabledStatic---enable:"+enable);
		AdmobSdkHelper admob = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
		if (admob != null && admob.getAct() != null) {
			if (admob.getAct().isFinishing()) {
				return;
			}
			// 在主线程中设置
			admob.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					admob.setMultipleTouchEnabled(enable);
				}
			});
		}
	}

	/**
	 * 游戏通知：设置屏幕方向
	 */
	public static void setOrientation(int ori) {
		// Stores the value as given. Only 2 (landscape) changes how getScreenWidth and
		// getScreenHeight pick the view's sides.
		LogUtil.logInfo(TAG, "setOrientation");
		orientation = ori;
	}

	/**
	 * 游戏支付状态通知
	 */
	public static void setPayStatusStatic(int status, String msg) {
		LogUtil.logInfo(TAG, "buyProductStatic status = " + status + ", msg = " + msg);
		
		PayManagerTemplate.setPayStatusStatic(status, msg);
	}

	/**
	 * 游戏调用，去除广告显示
	 */
	public static void setRemoveAdsStatic() {
		LogUtil.logInfo(TAG, "setRemoveAdsStatic");
		AdsManagerHelper.getInstance().setRemoveAds();
	}

	/**
	 * 游戏调用，去除视频广告
	 */
	public static void setRemoveVideoAdsStatic() {
		UserApp.LogD(TAG, "游戏调用，setRemoveVideoAdsStatic");
		AdsManagerHelper.getInstance().setRemoveVideoAds();
	}

	/**
	 * 重新显示广告
	 */
	public static void setRestoreAds() {
		LogUtil.logInfo(TAG, "setRestoreAds");
		AdsManagerHelper.getInstance().setRestoreAds();
	}
	
	/**
	 * 重新显示广告
	 */
	public static void setRestoreAdsStatic() {
		LogUtil.logInfo(TAG, "setRestoreAdsStatic");
		AdsManagerHelper.getInstance().setRestoreAds();
	}

	/**
	 * 游戏调用，恢复视频广告
	 */
	public static void setRestoreVideoAdsStatic() {
		UserApp.LogD(TAG, "游戏调用，setRestoreVideoAdsStatic");
		AdsManagerHelper.getInstance().setRestoreVideoAds();
	}

	/**
	 * 三星多窗口处理
	 */
	public static void setSamsungSplitScene() {
		// Reflectively builds the vendor multi-window helper with the application and calls
		// isMinimized. The result is discarded, and any failure, such as that SDK being absent, is
		// logged.
		LogUtil.logInfo(TAG, "setSamsungSplitScene");
		try {
			Class<?> sMultiWindowActivity = Class.forName("com.samsung.android.sdk.multiwindow.SMultiWindowActivity");
			Constructor<?> con = sMultiWindowActivity.getConstructor(new Class[] { Context.class });
			Object sMulti = con.newInstance(new Object[] { UserApp.curApp() });
			Method isUp = sMultiWindowActivity.getMethod("isMinimized");
			isUp.invoke(sMulti);
		} catch (Exception e) {
			UserApp.LogD(TAG, "samsung multiwindow error");
		}
	}

	/**
	 * 设置游戏屏幕亮度
	 */
	public static void setScreenBrightness(final int brightness) {
		LogUtil.logInfo(TAG, "setScreenBrightness");
		// No context means no change. Otherwise the brightness is applied on the UI thread.
		if(UserAppHelper.getInstance().getContext() == null){
			return;
		}
		((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ScreenUtil.setBrightness((Activity) UserAppHelper.getInstance().getContext(), brightness);
			}
		});
	}


    /**
     * 设置状态栏字体颜色
     */
    public static void setStatusBarFontColorStatic(int statusBarColor) {
        // Applies the colour only when StatusBarStatus is non-zero and the device has a notch;
        // otherwise it returns with no change.
        LogUtil.info(TAG, "setStatusBarFontColorStatic, statusBarColor" + statusBarColor);

        Activity act = (Activity) UserAppHelper.getInstance().getContext();

        int statusBarStatus = PrefsHelper.getInt("StatusBarStatus", 0);
        int notchHeight = NotchScreenDetector.getInstance(act).getNotchHeight();
        LogUtil.info(TAG, "setStatusBarFontColorStatic, statusBarStatus" + statusBarStatus + ",notchHeight:" + notchHeight);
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
        // Set on the UI thread; dropped when the activity is missing or finishing.
        UserApp.LogD("游戏调用setUserPropertyStatic key" + key + " value" + value);
        Activity act = (Activity) UserAppHelper.getInstance().getContext();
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
        // Reports share result 0 right after starting the system share, without waiting for the
        // user.
        LogUtil.info(TAG, "shareAppBySys");

        BaseActHelper.shareAppBySys(UserAppHelper.getInstance().getContext(), title, content, url);
        GameCallbacks.onShare(0);
    }

    /**
     * 跳转到第三方app分享图片
     */
    public static void shareImage(String packageName, String title, String content, String filePathName) {
        LogUtil.info(TAG, "shareImage");

        // An empty path returns without any callback. Otherwise share type 2 is used, with the
        // package name in the title slot, title in the content slot and the file path in the image
        // slot.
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
        // Like shareAppBySys, it reports 0 as soon as the system share has been started.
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
        // Uses share type 0 with an empty image and no extra arguments.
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
        // Shows the banner at pos with the second flag false.
        LogUtil.info(TAG, "showBannerStatic " + pos);

        AdsManagerHelper.getInstance().showBanner(pos, false);
    }

    /**
     * 展示实名认证
     */
    public static void showCertification() {
        // Runs the certification check with its UI (true) on the UI thread and reports 1 or 0.
        // Without a context nothing happens.
        UserApp.LogD(TAG, "showCertification,游戏调用实名认证");
        if (UserAppHelper.getInstance().getContext() == null) {
            return;
        }

        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CertificationHelper.checkCertification(UserApp.curApp(), true, new CertificationResultCallback() {
                    @Override
                    public void onResult(boolean success, boolean isLimited) {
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
        // CommentType 1 both locally and online (online defaults to 1) starts the in-app review
        // and reports done at once. Otherwise the generic comment flow runs, and done is reported
        // only when showComment returns true.
        int commentType = PrefsHelper.getInt("CommentType", 0);
        int commentTypeOnline = ConvertUtil.toInt(BaseActHelper.getOnlineConfigParams("CommentType"), 1);
        UserApp.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);

        if (commentType == 1 && commentTypeOnline == 1) {
            GameActHelper.inAppReviewStatic();
            GameCallbacks.onReviewDone();
        } else if (BaseActHelper.showComment(UserAppHelper.getInstance().getContext())) {
            GameCallbacks.onReviewDone();
        }
    }

    /**
     * Shows the exit dialog only when the context activity is the current helper's activity. Any
     * exception, including a failed cast, is swallowed.
     */
    @JavascriptInterface
    public static void showExitDialog() {
        LogUtil.info(TAG, "showExitDialog");
        try {
            final Activity act = (Activity) UserAppHelper.getInstance().getContext();
            final AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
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
        // Uses request type 1 and an empty field. The callback's three values go to onGdprResult
        // unchanged.
        LogUtil.info(TAG, "showGDPRDialogStatic");

        ((Activity)UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
        // Same dialog as showGDPRDialogStatic, with the caller's request type and field, and
        // skipped when the activity is missing or finishing.
        LogUtil.info(TAG, "showGDPRInAppStatic---requestType:" + requestType + ",msg:" + field);

        final Activity act = ((Activity) UserAppHelper.getInstance().getContext());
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
        // Uses adpos as the game name, an empty binding and type "0".
        AdsManagerHelper.getInstance().showInterstitial(adpos, "", "0");
    }

    /**
     * 展示插屏广告
     */
    public static boolean showInterstitialResult(String adpos) {
        LogUtil.info(TAG, "showInterstitialResult game = " + adpos);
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
        // Hidden when the app version type contains HIDDEN_LOGIN_BTN.
        return !UserApp.getAppVerType().contains("HIDDEN_LOGIN_BTN");
    }

    public static void showMiniGame() {
        LogUtil.info(TAG, "showMiniGame");
        AdsManagerHelper.getInstance().showMiniGame();
    }

    /**
     * Checks in order and returns at the first hit. A stored oppo_startui_show_more_game true
     * shows at once. A version type with HIDDEN_MORE_GAME0 hides, and HIDDEN_MORE_GAME hides until
     * a day has passed since user_firstPlayTime. A remembered first-config value of 1 hides. Under
     * NeedControlMoreGame, any online ShowMoreGame other than 0 (missing counts as -1) hides.
     * Reaching the end stores the sticky true, so once shown it stays shown.
     */
    public static boolean showMoreGameByDefault() {
        UserApp.LogD(TAG, "showMoreGameByDefault start");
        try {
            boolean showmoregame = getGameUserDefalutBooleanValue(UserApp.curApp(), "oppo_startui_show_more_game", false);
            if (showmoregame) {
                UserApp.LogD(TAG, "showMoreGameByDefault show more game");
                return true;
            }
            String verttype = UserApp.getAppVerType();
            if (verttype != null) {
                // HIDDEN_MORE_GAME0 is tested first because it also contains HIDDEN_MORE_GAME.
                if (verttype.contains("HIDDEN_MORE_GAME0")) {
                    return false;
                }

                if (verttype.contains("HIDDEN_MORE_GAME")) {    //隐藏时间内新用户不展示
                    int firstTime = getGameUserDefalutIntValue(UserApp.curApp(), "user_firstPlayTime", 0);
                    // The stored first play time is in seconds and is scaled to milliseconds. The
                    // current time is also cut to whole seconds before scaling.
                    long firstPlayTime = firstTime * 1000L;
                    long nowTime = (int) (System.currentTimeMillis() / 1000L) * 1000L;
                    long diffDays = CommonUtil.compareTimestamps(firstPlayTime, nowTime);
                    if (diffDays < 1) {
                        return false;
                    }
                }
            }

            boolean isFirstConfig = PrefsHelper.getBoolean("userFirstConfigShowMoreGame", false);
            if (isFirstConfig && UserApp.curApp().getSharePrefParamIntValue("show_more_game_first_config", -1) == 1) {
                UserApp.LogD(TAG, "showMoreGameByDefault local config:1");
                return false;
            }

            if (PrefsHelper.getBoolean("NeedControlMoreGame", false)) {
                int showMoreGame = ConvertUtil.toInt(BaseActHelper.getOnlineConfigParams(UserAppHelper.getInstance().getContext(), "ShowMoreGame"), -1);
                if (showMoreGame != 0) {
                    UserApp.LogD(TAG, "showMoreGameByDefault showMoreGame != 0");

                    // Storing 1 here is what makes the earlier first-config check hide the entry
                    // on later calls without asking the online value.
                    if (isFirstConfig && showMoreGame == 1) {
                        UserApp.curApp().setSharePrefParamIntValue("show_more_game_first_config", showMoreGame);
                        UserApp.LogD(TAG, "showMoreGameByDefault config:1");
                    }
                    return false;
                }
            }
            setGameUserDefalutBooleanValue(UserApp.curApp(), "oppo_startui_show_more_game", true);
            UserApp.LogD(TAG, "showMoreGameByDefault showmoregame = true");
            return true;
        } catch (Exception e) {
            UserApp.LogD(TAG, "showMoreGameByDefault error:" + e.getMessage());
        }
        return false;
    }

    /**
     * True only for users upgraded from an older version. Fresh installs of this version, and any
     * exception, give false.
     */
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
        // onlyOldUserShowMoreGame switches between the two policies: old users only, or the
        // default checks.
        boolean isShow = false;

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

    /**
     * Sends the caller's type back with the 1 or 0 result, so the game can tell requests apart.
     */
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
        boolean result = PrivacyRecallHelper.showPrivacyRecall();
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
        // Falls back to the top activity when UserAppHelper has no context.
        LogUtil.info(TAG, "showToast");

        if (UserAppHelper.getInstance().getContext() != null) {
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

    /**
     * Shown only when the online showYinliuBigAds is 0 (missing counts as 1, which hides) and live
     * time has reached the delay. The delay is 600 s unless showYinliuDelayTime sets another
     * value. Example: parameter 0, no delay set and liveTime 599 gives false; 600 gives true.
     */
    public static boolean showYinliuBigAdsStatic() {
        boolean result = false;
        UserApp.LogD(TAG, "游戏调用是否能展示引流信息流showYinliuBigAdsStatic");
        String showYinliuBigAds = BaseActHelper.getOnlineConfigParams("showYinliuBigAds");
        UserApp.LogD(TAG, "引流信息流showYinliuBigAds:" + showYinliuBigAds);
        int value = ConvertUtil.toInt(showYinliuBigAds, 1);
        UserApp.LogD(TAG, "引流信息流value:" + value);
        if (value == 0) {
            int delayTimeI = 10 * 60;
            String delayTime = BaseActHelper.getOnlineConfigParams("showYinliuDelayTime");
            if (!TextUtils.isEmpty(delayTime)) {
                delayTimeI = ConvertUtil.toInt(delayTime, delayTimeI);
            }
            UserApp.LogD(TAG, "引流信息流showYinliuDelayTime:" + delayTime);

            String liveTimeStr = LiveTimeHelper.getInstance().getLiveTime();
            int liveTime = ConvertUtil.toInt(liveTimeStr, 0);
            UserApp.LogD(TAG, "引流信息流liveTime:" + liveTime);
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
        // H5 form of the first-scene setup. H5GameHelper is told on the calling thread; then, on
        // the UI thread, the first-scene flag is set, the welcome background removed and in-game
        // certification run, next to the usual ad, permission, announcement, login and config
        // steps. There is no once-only check, so each call runs the whole sequence again.
        LogUtil.info(TAG, "startGameForH5Static");
        H5GameHelper.onFirstSceneLoadEnd();

        final AdmobSdkHelper helper = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        if (helper.getAct() == null) return;

        helper.getAct().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isFirstSenceLoadEnd = true;
                BaseActHelper.setAppLoadingComplate();

                helper.removeWeclomeBg();
                UserApp.curApp().onAppInGame();
                AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getContext());
                InGameCertificationManager.getInstance().inGameCertification();
                requestNoticificationPermission((Activity) UserAppHelper.getInstance().getContext());

                AnnouncementHelper.notifyInGameFirstSceneLoadEnd(helper.getAct());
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
        LogUtil.info(TAG, "startSettingStatic");
    }


	public boolean checkShowComment(int type, int value){
		LogUtil.info(TAG, "checkShowComment");
		return true;
	}

	/**
	 * type / 1000 picks the dispatcher by thousands band, and the full type is passed on so each
	 * dispatcher can pick the exact action. The 2xxx and 6xxx bands both go to GameBridgeHelper2,
	 * through dispatchAction and invokeAction. Example: 6012 / 1000 = 6, so invokeAction handles
	 * it. Any other quotient, such as from a type under 1000 or of 8000 and up, returns "".
	 */
	private static String startToCallBridge(int type, String arg1, String arg2, String arg3) {
		String result = "";
		switch (type/1000) {
			case 1:
				result = GameBridgeHelper3.dispatch(type, arg1, arg2, arg3);
				break;
			case 2:
				result = GameBridgeHelper2.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 3:
				result = GameAdsBridge.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 4:
				result = GameBridgeHelper.dispatch(type, arg1, arg2, arg3);
				break;
			case 5:
				result = GameBridgeHelper4.dispatchAction(type, arg1, arg2, arg3);
				break;
			case 6:
				result = GameBridgeHelper2.invokeAction(type, arg1, arg2, arg3);
				break;
			case 7:
				result = GameBridgeHelper5.dispatchAction(type, arg1, arg2, arg3);
			default:
				break;
		}
		return result;
	}

	public static void stopAllEffects(){
		LogUtil.info(TAG,"stopAllEffects");
		sC2dSound.stopAll();
	}
	public static void stopEffect(int nEffectID){
		LogUtil.info(TAG,"stopEffect");
		sC2dSound.stop(nEffectID);
	}
	public static void stopFirebasePrefTrace(String sTraceName){
		LogUtil.info(TAG,"stopFirebasePrefTrace");
		perf.FirebasePrefTracer.stop(sTraceName);
	}
	public static boolean stopGetAudioDecibelStatic(){
		boolean bStop = VoiceControlHelper.stopAudioDecibel();
		LogUtil.info(TAG,"stopGetAudioDecibelStatic: " + bStop);
		return bStop;
	}
	public static boolean supportMsgPayStatic(){
		LogUtil.info(TAG,"supportMsgPayStatic");
		return PayManagerTemplate.supportMsgPayStatic();
	}
	public static void trackOfferWallAdsStatic(String sAdsCode, int nOfferID){
		UserApp.LogD(TAG,"trackOfferWallAdsStatic adsCode = " + sAdsCode + ",type = " + nOfferID);
		AdsManagerHelper.getInstance().trackOfferWallAds(sAdsCode,nOfferID);
	}
	public static void trackVideoStatic(int nVideoType){
		LogUtil.info(TAG,"trackVideoStatic type = " + nVideoType);
		AdsManagerHelper.getInstance().trackVideo(nVideoType,"");
	}

	/**
	 * firstLoad is taken before the UI runnable sets the flag. Only a call made while the flag is
	 * still false runs the one-time setup on the UI thread and sends the home event.
	 * Welcome-background removal and loading-complete run on every call. onEventHomeApp runs on
	 * the calling thread right after posting, so it can fire before the UI-thread setup.
	 */
	public static void u3DGameStart() {
		LogUtil.info(TAG, "u3DGameStart");
		final boolean firstLoad = !isFirstSenceLoadEnd;
		H5GameHelper.onFirstSceneLoadEnd();
		final AdmobSdkHelper admobHelper = (AdmobSdkHelper)ActManager.getInstance().getCurrentActHelper();
		if (admobHelper.getAct() != null) {
			admobHelper.getAct().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isFirstSenceLoadEnd = true;
					BaseActHelper.setAppLoadingComplate();
					admobHelper.removeWeclomeBg();
					if (firstLoad) {
						UserApp.curApp().onAppInGame();
						AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(admobHelper.getAct());
						FeatureSettings.getInstance().initInGame();
						GameActHelper.requestNoticificationPermission((Activity) UserAppHelper.getInstance().getContext());
						AnnouncementHelper.notifyInGameFirstSceneLoadEnd(admobHelper.getAct());
						AccountLoginHelper.initInGameFirstScene(UserAppHelper.getInstance().getContext());
						config.AppConfigFacade.loadConfig();
					}
				}
			});
		}

		if (firstLoad) {
			onEventHomeApp();
		}
	}
	
	public static void unZipPathToPath(String sZipPath,String sDestPath){
		unZipPathToPath(sZipPath,sDestPath,"");
	}
	
	public static void unloadEffect(String filepath){
		LogUtil.info(TAG,"unloadEffect");
		sC2dSound.unload(filepath);
	}

	public static void upSendGivenGiftResultStatic(String sGiftResult){
		LogUtil.info(TAG,"upSendGivenGiftResultStatic orderId = " + sGiftResult);
		GivenGiftHelper.reportGivenGiftResult(sGiftResult);
	}

	/**
	 * When the usable width equals the real width and the usable height plus the navigation bar
	 * height reaches the real height, the real height is reported. Example: usable 1080×2200, real
	 * 1080×2340 and bar 140 give 2200 + 140 = 2340 ≥ 2340, so 2340 is sent; with bar 0, 2200 is
	 * sent. A missing navigation_bar_height resource makes getDimensionPixelSize throw.
	 */
	public static void updateGlViewSize(Activity act){
		Resources resources = act.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		int dimension = resources.getDimensionPixelSize(resourceId);
		UserApp.LogD(TAG,"navigation bar height:" + dimension);
		Point size = new Point();
		Point realSize = new Point();
		act.getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		act.getWindowManager().getDefaultDisplay().getRealSize(realSize);
		int realWidth = realSize.x;
		int realHeight = realSize.y;
		if(realWidth==width){
			if(height+dimension >= realHeight){
				// 有虚拟功能键，需要加上底部功能键高度
				height = realHeight;
			}
		}
		// 无虚拟按键 高度不需要修改
		UserApp.LogD(TAG,"updateGlViewSize width"+width+"height"+height);
		GameCallbacks.onScreenSizeChanged(width, height);
	}

	/**
	 * UpgradeAppID from the online config picks the jump target. When it is empty or missing,
	 * runUpgradeJump opens this app's own detail page. The jump runs on the UI thread only for a
	 * live activity.
	 */
	public static void upgradeJump() {
		LogUtil.info(TAG, "upgradeJump");
		String apkAppID = BaseActHelper.getOnlineConfigParams("UpgradeAppID");
		final String upgradeAppId = CommonUtils.getStringOrDefault(apkAppID, null);
		Activity act = (Activity) UserAppHelper.getInstance().getContext();
		if (act != null && !act.isFinishing()) {
			act.runOnUiThread(() -> runUpgradeJump(upgradeAppId, act));
		}
	}

	public static void upgradeStateCheck() {
		LogUtil.info(TAG, "upgradeStateCheck");
		// Without ENABLE_FORCE_UPGRADE_GAME_UI the game gets (0, 0) at once through
		// onUpgradeStateChanged. This is a different hook from the notifyUpgradeState used by the
		// checked path.
		boolean supportForceUpgradeUI = PrefsHelper.getBoolean("ENABLE_FORCE_UPGRADE_GAME_UI", false);
		if (!supportForceUpgradeUI) {
			LogUtil.info(TAG, "upgradeStateCheck：not support gameUI");
			GameCallbacks.onUpgradeStateChanged(0, 0);
			return;
		}

		// Otherwise the result arrives later through onUpgradeStateChecked.
		InAppUpgradeHelper.checkUpgradeInfo(GameActHelper::onUpgradeStateChecked);
	}
	
	/**
	 * cloudSecret is used as the archive key, and only it is logged, not the archive contents. The
	 * callback's three values go to onCloudUploadResult unchanged.
	 */
	public static void uploadFenriRex(final String cloudSecret, final String archiveString) {
		LogUtil.info(TAG, "uploadFenriRex---key :" + cloudSecret);
		FenriRexHelper.reportData(cloudSecret, archiveString, new FenriRexHelper.ReportCallback() {
			@Override
			public void onResult(int code, String errorJsonInfo, String callbackParams) {
				GameCallbacks.onCloudUploadResult(code, errorJsonInfo, callbackParams);
			}
		});
	}

	public static void uploadGameData(String data){
		LogUtil.info(TAG,"uploadGameData---gameData :" + data);
		PayManagerTemplate.uploadGameData(data);
	}

	/**
	 * Durations under 20 ms are raised: to 40 ms for level 0, and to 40 + level × 10 otherwise.
	 * Example: (5, 2) gives 60 ms, (15, 0) gives 40 ms and (30, 3) stays 30 ms. Any vibration
	 * still running is cancelled first, a device without a vibrator does nothing, and USAGE_GAME
	 * marks the vibration as game feedback.
	 */
	public static void vibrateStatic(long time,int i) {
		LogUtil.info(TAG, "vibrateStatic---milliseconds:"+time+",shakeLevel:"+i);
		if (!vibrateCheck) {
			vibrateCheck = true;
			boolean hasPermission = PermissionChecker.hasPermission(UserAppHelper.getInstance().getContext(),
					Manifest.permission.VIBRATE);
			if (!hasPermission) {
				CacheManager.getInstance().showToast(UserAppHelper.getInstance().getContext(), "没有震动权限", true);
				return;
			}
		}
		if (vibrator == null) {
			vibrator = (Vibrator)UserApp.curApp().getSystemService(UserApp.VIBRATOR_SERVICE);
		}else {
			vibrator.cancel();
		}
		if(i==0){
			time = time>=20?time:40;
		}else{
			time = time>=20?time:40+i*10;
		}
		if (vibrator.hasVibrator()){
			final AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.build();
			vibrator.vibrate(time,audioAttributes);
		}
	}

	public static void onEvent(String event_id) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEvent event_id = "+event_id);
		}
		BaseActHelper.onEvent(event_id);
	}

	public static void openUrl(String url) {
		LogUtil.info(TAG, "openUrl:"+url);
		// The catch only covers getting and casting the context and posting. Errors inside
		// openUrlInBrowser happen later on the UI thread and are not caught here.
		try{
			Activity act = (Activity) UserAppHelper.getInstance().getContext();
			act.runOnUiThread(() -> openUrlInBrowser(act, url));
		}catch (Exception e){
			UserApp.LogD(TAG, "网址打开失败:URL = " + url + "; \n错误原因:\n");
			e.printStackTrace();
		}
	}

	/**
	 * Reports 1 with the output directory on success, and 0 with the directory the helper passes
	 * on failure. mark is sent back each time so the game can match results to requests.
	 */
	public static void unZipPathToPath(String sourcePath, String outputPath, String mark) {
		LogUtil.info(TAG, "unZipPathToPath sourcePath "+sourcePath+" outputPath "+outputPath+" mark "+mark);
		UnZipHelper.getInstance().unzipAsync(sourcePath, outputPath, mark, new UnZipCallback() {
			@Override
			public void onFailure(String mark, String sampleDir) {
				LogUtil.info(TAG, "压缩结果 :onFailure: " + sampleDir + " for mark: " + mark);
				GameCallbacks.onUnzipResult(0, sampleDir, mark);
			}

			@Override
			public void onSuccess(String mark, String dir) {
				LogUtil.info(TAG, "压缩结果 :onSuccess: " + dir+ " for mark: " + mark);
				GameCallbacks.onUnzipResult(1, dir, mark);
			}
		});
	}

	public static void buyProductStatic(String productID, String orderID){
		LogUtil.info(TAG, "buyProductStatic productID = " + productID + ", orderID = " + orderID);
		PayManagerTemplate.buyProductStatic(productID,orderID);
	}
	/**
	 * Uses pixel as the size and sColor as the colour argument. The path goes to onQrCodeCreated,
	 * a different hook from the onQRCodeCreated used by the three-argument version.
	 */
	public static void createQRcodeAsyncStatic(final String content, final int pixel, final int nHighLight, final int sColor){
		LogUtil.info(TAG,"createQRcodeAsyncStatic");
		UserApp.curApp().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String file = QRCodeHelper.createQrCodePath(content, pixel, sColor);
				LogUtil.info(TAG, "createQRcodeAsyncStatic...>" + file);
				GameCallbacks.onQrCodeCreated(file);
			}
		});
	}
	public static String getDeviceId(boolean reset) {
		LogUtil.info(TAG,"getDeviceId checkDev = " + reset);
		return UserApp.getDeviceId(reset);
	}
	public static String getVersionName(Context context) {
		LogUtil.info(TAG,"getVersionName");
		return UserApp.getVersionName(context);
	}

	/**
	 * Any exception from the store jump shows the no-market toast and returns false; otherwise the
	 * jumper's own result is returned.
	 */
	public static boolean gotoAppStore(String sPackName, String sUrlWeb) {
		LogUtil.info(TAG, "gotoAppStore");
		try {
			return AppDetailJumper.jumpToStore(UserAppHelper.getInstance().getContext(), sPackName, sUrlWeb);
		} catch (Exception e) {
			UserApp.showToastInThread(UserAppHelper.getInstance().getContext(), UserAppHelper.getInstance().getContext().getString(R.string.no_market_hint), false);
			return false;
		}
	}
	public static boolean interstitialIsReadyStatic(String game){
		LogUtil.info(TAG,"interstitialIsReadyStatic game = " + game);
		return isInterstitialReadyStatic(game,"0");
	}
	/**
	 * Every interstitial-readiness overload above ends here with a game name and check type.
	 */
	public static boolean isInterstitialReadyStatic(String game,String checkType){
		UserApp.LogD(TAG,"isInterstitialReadyStatic---game:"+game+",type:"+checkType);
		return AdsManagerHelper.getInstance().interstitialIsReady(game, checkType);
	}

	/**
	 * userId is only logged; the read goes through serverLoginGetDataStatic with keyInfo.
	 */
	public static void loginGetUserDataStatic(String userId, String keyInfo) {
		UserApp.LogD("GameActHelper-游戏调用loginGetUserDataStatic---userId:"+userId + ",keyInfo:"+keyInfo);
		serverLoginGetDataStatic(keyInfo);
	}
	public static void onNewEventOnlyOnce(String event_id, String jsonObj) {
		LogUtil.info(TAG, "onNewEventOnlyOnce event_id = "+event_id+",jsonProperties = "+jsonObj);
		BaseActHelper.onNewEventOnlyOnce(event_id, jsonObj);
	}
	/**
	 * Returns the backend's sound id, the kind of id pauseEffect, resumeEffect and stopEffect
	 * take.
	 */
	public static int playEffect(String filepath,boolean loop,float pitch,float pan,float gain){
		LogUtil.info(TAG,"playEffect");
		return sC2dSound.play(filepath,loop,pitch,pan,gain);
	}
	public static void setGlobeIntent(String sGIntent){
		UserApp.LogD(TAG,"setGlobeIntent---value:" + sGIntent);
		BaseActHelper.setGlobeIntent(sGIntent);
	}

	public static void shareApp(int ncontentType, String sTitle, String sContent, String sBillBoard, String[] sImgs, int nAppID) {
		LogUtil.info(TAG, "shareApp type = " + ncontentType + ", title = " + sTitle + ", content = " + sContent);
		ShareHelper.share(ncontentType, sTitle, sContent, sBillBoard, sImgs);
	}
	public static void showBannerStatic(int x,boolean full){
		LogUtil.info(TAG,"showBannerStatic pos = " + x + ", filterHighMemorySDK = " + full);
		AdsManagerHelper.getInstance().showBanner(x,full);
	}
	public static boolean showInterstitialResult(String gameID,String sName){
		LogUtil.info(TAG,"showInterstitialResult game = " + gameID + ", interName = " + sName);
		return showInterstitialResult(gameID,sName,"0");
	}
	public static void showInterstitialStatic(String game){
		LogUtil.info(TAG,"showInterstitialStatic game = " + game);
		showInterstitialStatic(game,"","0");
	}
	public static void trackVideoStatic(int nVideoType,String adsID){
		LogUtil.info(TAG,"trackVideoStatic type = " + nVideoType + ", game = " + adsID);
		AdsManagerHelper.getInstance().trackVideo(nVideoType,adsID);
	}

	@JavascriptInterface
	public static void LogD(String content) {
		UserApp.LogD(TAG,content);
	}
	public static String createQRcodeSyncStatic(String content, int nSize, int nHighLight, int sColor) {
		LogUtil.info(TAG, "createQRcodeSyncStatic");
		String file = QRCodeHelper.createQrCodePath(content, nSize, sColor);
		LogUtil.info(TAG, "createQRcodeSyncStatic...>" + file);
		return file;
	}
	public static String getOnlineConfigParams(String ONLINE_CONFIG_TYPE,int defVal) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "getOnlineConfigParams param = "+ONLINE_CONFIG_TYPE+", platform = "+defVal);
		}
		return BaseActHelper.getOnlineConfigParams(ONLINE_CONFIG_TYPE,defVal);
	}

	/**
	 * Delegates to the Activity overload with UserAppHelper's context, which must be an Activity
	 * for the cast.
	 */
	public static void loginComStatic(int platform, ErrorCallback errorCallback) {
		LogUtil.info(TAG, "loginComStatic");
		loginComStatic((Activity) UserAppHelper.getInstance().getContext(), platform, errorCallback);
	}
	public static void onEventDuration(String event_id, String label, int ms) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEventDuration event_id = "+event_id+",label = "+label+",ms = "+ms);
		}
		BaseActHelper.onEventDuration(event_id, label, ms);
	}
	public static void onEventOnlyOnce(String event_id, String label, int ms) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEventOnlyOnce event_id = "+event_id+",label = "+label+",n = "+ms);
		}
		BaseActHelper.onEventOnlyOnce(event_id, label, ms);
	}
	public static void onNewEvent(String event_id, String jsonObj) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onNewEvent event_id = "+event_id+",jsonProperties = "+jsonObj);
		}
		BaseActHelper.onNewEvent(event_id, jsonObj);
	}
	/**
	 * The local enableNotiPermissionReq only sets the default; an online
	 * enable_notify_permission_request value wins when present. Example: local false with online
	 * "1" requests; local true with online "0" does not; local true with no online value requests.
	 */
	public static void requestNoticificationPermission(Activity act) {
		boolean enabledLocal = PrefsHelper.getBoolean("enableNotiPermissionReq", false);
		String enable = BaseActHelper.getOnlineConfigParams("enable_notify_permission_request");
		boolean enableOnline = CommonUtils.parseIntOrDefault(enable, enabledLocal ? 1 : 0) == 1;
		LogUtil.info(TAG, "requestNoticificationPermission enabledLocal = " + enabledLocal + ", enableOnline = " + enableOnline);
		if (enableOnline) {
			PermissionHelper.requestNotificationPermission(act);
		}
	}
	public static boolean interstitialIsReadyStatic(String game,String type){
		LogUtil.info(TAG,"interstitialIsReadyStatic game = " + game + ", type = " + type);
		return isInterstitialReadyStatic(game,type);
	}

	public static void onEvent(String event_id, int ms) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEvent event_id = "+event_id+",n = "+ms);
		}
		BaseActHelper.onEvent(event_id, ms);
	}
	public static void showBannerStatic(int x, boolean full, int y){
		LogUtil.info(TAG,"showBannerStatic pos = " + x + ", filterHighMemorySDK = " + full + ", iBannerTopY = " + y);
		AdsManagerHelper.getInstance().showBanner(x,full);
	}
	public static boolean showInterstitialResult(String gameID,String sName,String adsID){
		LogUtil.info(TAG,"showInterstitialResult game = " + gameID + ", interName = " + sName + ", type = " + adsID);
		return AdsManagerHelper.getInstance().showInterstitialResult(gameID,sName,adsID);
	}
	public static void showInterstitialStatic(String game,String binding){
		LogUtil.info(TAG,"showInterstitialStatic game = " + game + ", interName = " + binding);
		showInterstitialStatic(game,binding,"0");
	}

	/**
	 * Same type-2 rule as the int overload, but failures reach the game as onLoginResult(0, msg)
	 * instead of notifyLoginFailed.
	 */
	public static void loginComStatic(final Activity act, final int platform, ErrorCallback errorCallback) {
		LogUtil.info(TAG, "loginComStatic");
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String loginType = String.valueOf(ThirdLoginManager.getLoginType(act));
				ErrorCallback callback = new ErrorCallback() {
					@Override
					public void onError(int code, String msg) {
						UserApp.LogD("COM-Login", "登入失败， code = " + code + ", msg = " + msg);
						GameCallbacks.onLoginResult(0, msg);
					}
				};
				if (TextUtils.equals("2", loginType)) {
					AccountLoginHelper.loginWithForceConfig(callback);
				} else {
					AccountLoginHelper.loginCom(platform, loginType, callback);
				}
			}
		});
	}

	public static void showInterstitialStatic(String game,String binding,String type){
		LogUtil.info(TAG,"showInterstitialStatic game = " + game + ", interName = " + binding + ", type = " + type);
		AdsManagerHelper.getInstance().showInterstitial(game,binding,type);
	}

	public static void onEvent(String event_id, String label) {
		if(LogUtil.isDebug){
			LogUtil.info(TAG, "onEvent event_id = "+event_id+",label = "+label);
		}
		BaseActHelper.onEvent(event_id, label);
	}

	/**
	 * Reads the clipboard in a background task and polls the shared buffer every 100 ms, up to
	 * five times, so the caller blocks for about half a second at most. An empty clipboard and a
	 * read that has not finished both give "" once the polls run out. StringBuffer is used because
	 * the task thread appends while this thread reads.
	 */
	public static String getClipboardMsg() {
		LogUtil.info(TAG,"getClipboardMsg");
		final StringBuffer ClipbordStr=new StringBuffer("");
		WorkManagerHelper.submit(new BackgroundTask("common-GetClipboardMsgThread") {
			@Override
			public void execute() {
				// A thread can prepare a looper only once, so one is prepared only when the worker
				// thread has none.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				String result_str = getClipboardMsg(UserAppHelper.getInstance().getContext());
				ClipbordStr.append(result_str);
			}
		});

		int count = 0;
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
			count++;
		} while("".equals(ClipbordStr.toString())&&count<5);
		UserApp.LogD(TAG, "ClipbordStr = " + ClipbordStr.toString());
		return ClipbordStr.toString();
	}

	/**
	 * Only 0 (landscape), 1 (portrait) and 6 (sensor landscape) are accepted; any other value
	 * returns with no change. A request of 6 reaches the activity without updating the cached
	 * orientation.
	 */
	public static void changeScreenOrientation(int type) {
		LogUtil.info(TAG,"changeScreenOrientation---type:"+type);
		final Integer[] items = {0,1,6};
		final List<Integer> itemsList = new ArrayList<Integer>(Arrays.asList(items));
		if(!itemsList.contains(type)){
			return;
		}
		LogUtil.info(TAG,"changeScreenOrientation---type1:"+type);
		Activity act = (Activity) UserAppHelper.getInstance().getContext();
		changeOrientation(act,type);
	}

	// Null-safe startActivity wrapper that logs the call for SafeDK.
	public static void startActivityWithCheck(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	// Throws any throwable without declaring it as checked.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
