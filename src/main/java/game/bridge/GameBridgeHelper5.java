/*
 * Routes numbered action requests from the game's script layer to native Android features and
 * hands results back as plain strings. dispatchAction maps an action code, two plain string
 * parameters and an optional JSON array string to one handler. Most handlers take their arguments
 * from the JSON array when it is non-empty and from the plain parameters otherwise. Yes/no answers
 * come back as "1" or "0", numbers as decimal text, and void or unknown actions as an empty
 * string. Asynchronous results go through GameCallbacks rather than return values. Static state is
 * shared across calls: initGame stores the sound engine that the effect handlers use, vibrate
 * caches the system vibrator, and vibratePermissionChecked records that the one-time permission
 * check has run.
 */
package game.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.common.ad.PayManagerTemplate;
import com.common.common.AppBuildConfig;
import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.net.NetConfigManager;
import com.common.common.permission.PermissionHelper;
import com.common.common.permission.PermissionChecker;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.CacheManager;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LegacyPrefsHolder;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ResourceUtil;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.common.game.Cocos2dSound;
import com.common.game.GameActHelper;
import com.common.game.GameActTemplate;
import com.common.game.GameBoxManagerTemplate;
import com.common.game.GameCallbacks;
import com.common.game.GameResourceHelper;
import com.common.game.MiniGameCallback;
import com.common.route.onelink.OneLinkShortLinkCallback;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.common.route.ranklist.IRanklistCallback;
import com.common.route.redeem.RedeemCallback;
import com.common.route.storagespace.ICheckStorageSpaceCallback;
import com.common.route.watch.callback.ReceiveDataFromWatchCallBack;
import com.common.third.manager.InAppReview;

import attribution.AttributionHelper;
import app.fenrirex.FenriRexHelper;
import config.AppConfigFacade;
import config.ConfigSuccessListener;
import gameutil.H5GameHelper;
import parser.JsonArgParser;
import gameutil.SqliteDataHelper;
import app.iam.InAppMessageBridge;
import app.install.BuglyHelper;
import app.install.CommonParamsProvider;
import ManifestReader.GsonHolder;
import livetime.LiveTimeHelper;
import app.bridge.AccountLoginHelper;
import app.bridge.BluetoothHelper;
import app.bridge.DynamicIconHelper;
import modules.ExternWidgetHelper;
import modules.FeedbackHelper;
import app.bridge.GameLogHelper;
import app.bridge.GoogleAssetHelper;
import app.bridge.GoogleGameServiceHelper;
import modules.InGameHelper;
import modules.LocalNotifyHelper;
import app.bridge.QRCodeHelper;
import app.bridge.ShareHelper;
import modules.StorageSpaceHelper;
import app.bridge.UpgradeHelper;
import app.bridge.VoiceControlHelper;
import modules.WatchConnectHelper;
import onelink.OneLinkHelper;
import ranklist.RanklistHelper;
import ranklist.RanklistUserHelper;
import app.redeem.RedeemFacade;
import resource.AppResourceHelper;
import app.ellevel.UattFacade;
import zip.UnZipCallback;
import zip.UnZipHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBridgeHelper5 {

    /**
     * Fetched from the system vibrator service on the first vibrate call and then reused. Each
     * later call cancels the running vibration on this instance before starting a new one, so
     * overlapping requests restart instead of stacking.
     */
    public static Vibrator vibrator;
    /**
     * Preference key that checkAndSaveFirstInstallVersion fills with the version code the first
     * time it runs and never overwrites afterwards.
     */
    public static String installVersionCodeKey = "InsVerCode";
    /**
     * Preference key for the first-run version name. getInstallVersion and isInstallVersion read
     * the same "InsVerName" key by literal, so this value and those literals must stay identical.
     */
    public static String installVersionNameKey = "InsVerName";
    /**
     * Set only by initGame, from GameActHelper.sC2dSound. Most effect handlers skip their work
     * while it is null, but playEffect and playEffectWithOptions call it directly, so initGame has
     * to run before either of them.
     */
    private static Cocos2dSound cocosSound;
    /**
     * Set true by the first vibrate call whether or not the permission is granted. From then on
     * vibrate skips the permission check and goes straight to the vibrator.
     */
    public static boolean vibratePermissionChecked;
    public static int bridgeState = 1;

    /**
     * Returns the running application's package name; dispatchAction reaches it through action
     * 7002.
     */
    public static String getAppPackageName() {
        LogUtil.d("GameBridgeHelper", "action = 7002, function = getPackageName");

        return UserApp.curApp().getPackageName();
    }

    /**
     * Turns PayManagerTemplate's launched-from-game-center flag into "1" or "0", because every
     * bridge reply is text.
     */
    public static String isLaunchedByVivoGameCenter() {
        LogUtil.d("GameBridgeHelper", "action = 7181, function = launcherByVivoGameCenterStatic");

        boolean isLauncher = PayManagerTemplate.getInstance().launcherByGameCenter();
        if (isLauncher) {
            return "1";
        }
        return "0";
    }

    /**
     * Expects the JSON array [title, content, url]. optString turns absent entries into "", so an
     * empty jsonString shares three empty strings. onShareResult(0) fires as soon as the system
     * share is handed off, without waiting to learn what the user did.
     */
    public static void shareAppViaSystem(String jsonString) {
        String title = "";
        String content = "";
        String url = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            title = jsonArray.optString(0);
            content = jsonArray.optString(1);
            url = jsonArray.optString(2);
        }
        LogUtil.d("GameBridgeHelper", "action = 7082, function = shareAppBySys, " +
                "title = " + title + ", content = " + content + ", url = " + url);

        BaseActHelper.shareAppBySys(UserAppHelper.getInstance().getContext(), title, content, url);
        GameCallbacks.onShareResult(0);
    }

    //获取上一个版本
    public static String getPreviousVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7014, function = getPreviousVersion");

        String version = UserApp.getVersionName(UserApp.curApp());
        String preVersion = UserApp.curApp().getSharePrefParamValue("previVerSp", "");
        String lastVersion = UserApp.curApp().getSharePrefParamValue("lastVerSp", "");
        // An empty lastVerSp means no earlier call recorded a version. Seeding it with the current
        // version makes the comparison below see no change, so the first call never invents a
        // previous version.
        if (TextUtils.isEmpty(lastVersion)) {
            UserApp.curApp().setSharePrefParamValue("lastVerSp", version);
            lastVersion = version;
        }

        // A mismatch means the app version changed since the last call. The stored value shifts
        // into previVerSp before lastVerSp is overwritten, because reversing the two writes would
        // lose the old version.
        if (!lastVersion.equals(version)) {
            UserApp.curApp().setSharePrefParamValue("previVerSp", lastVersion);
            UserApp.curApp().setSharePrefParamValue("lastVerSp", version);
            preVersion = lastVersion;
        }
        UserApp.LogD("获取上一版本号getPreviousVersion:" + preVersion);
        return preVersion;
    }

    /**
     * When jsonString is non-empty, the gameID at index 0 of its array replaces the plain gameID
     * parameter, even if that entry is absent and becomes "".
     */
    public static void launchMiniGame(String gameID, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameID = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7176, function = launcherMiniGame, gameID = " + gameID);

        GameBoxManagerTemplate.getInstance().launcherMiniGame(gameID, new MiniGameCallback() {
        });
    }

    /**
     * Only logs. Action 7078 has no native behaviour, and dispatchAction answers it with an empty
     * string.
     */
    public static void shareAppCocosUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7078，function = shareAppCocosStatic");
    }

    //获取公共模块版本
    public static String getPublicModuleVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7199, function = getPublicModuleVersion");

        String version = PrefsHelper.getString("SDK_VERSION", "");
        LogUtil.d("GameBridgeHelper", "getPublicModuleVersion,version = " + version);

        return version;
    }

    /**
     * 判断是否需要下载资源
     */
    public static String isOnlineResNeeded() {
        LogUtil.d("GameBridgeHelper", "action = 7063, function = onlineResStatic");

        boolean onlineRes = PrefsHelper.getBoolean("onlineRes", false);
        UserApp.LogD("GameBridgeHelper", "游戏调用，判断是否需要下载资源：" + onlineRes);
        return onlineRes ? "1" : "0";
    }

    /**
     * Expects [shareType, title, content, imgPath, tags], where tags is a nested array at index 4
     * that becomes a String[]. shareType defaults to 0. With an empty jsonString, the tags stay
     * null and the strings stay empty.
     */
    public static void shareAppWithType(String jsonString) {
        int shareType = 0;
        String title = "";
        String content = "";
        String imgPath = "";
        String[] shareTags = null;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            shareType = jsonArray.optInt(0, 0);
            title = jsonArray.optString(1);
            content = jsonArray.optString(2);
            imgPath = jsonArray.optString(3);
            JSONArray tagArray = jsonArray.optJSONArray(4);
            shareTags = JsonArgParser.toStringArray(tagArray);
        }

        LogUtil.d("GameBridgeHelper", "action = 7077, function = shareApp_5, " +
                "type = " + shareType + ", title = " + title + ", content = " + content + ", imgFile = " +
                imgPath + ", args = " + Arrays.toString(shareTags));
        ShareHelper.share(shareType, title, content, imgPath, shareTags);
    }

    /**
     * 是否需要限制展示超级休闲游戏
     *
     * @return 0：不限制，1：限制
     */
    public static String checkNeedLimitShowGames() {
        LogUtil.d("GameBridgeHelper", "action = 7058, function = checkNeedLimitShowGamesStatic");
        UserApp.LogD("游戏调用获取checkNeedLimitShowGamesStatic");
        if (!BaseActHelper.isInstallVersion(UserApp.curApp())) {
            UserApp.LogD("老用户不限制");
            // 老用户不限制
            return "0";
        }

        // The same "AppLocation" integer that getAppLocal and getPublishCountryCode return. Only
        // the value 1 counts as the local switch here.
        int locationCode = PrefsHelper.getInt("AppLocation", 0);
        boolean localSwitch = locationCode == 1;

        boolean localNeedLimitShowGames = PrefsHelper.getBoolean("notLimitShowGame", false);
        if (!localSwitch && !localNeedLimitShowGames) {
            // An absent or unparseable online value parses to 1, so by default the live-time rule
            // below applies.
            int gameLimitSwitch = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("gameLimitSwitch"), 1);
            UserApp.LogD("GameBridgeHelper", "gamelimitstr:" + gameLimitSwitch);
            if (gameLimitSwitch == 0) {
                return "0";
            } else if (gameLimitSwitch == 1) {
                // Threshold in the units LiveTimeHelper reports. It drops to 60 when
                // BaseActHelper's debug status is 1, which setAppDebug (action 7030) can set, so
                // the switch-over can be reached quickly while testing.
                int gametime = 3600;
                if (BaseActHelper.getAppDebugStatic() == 1) {
                    gametime = 60;
                }
                String liveTimes = LiveTimeHelper.getInstance().getLiveTime();
                // A live-time string that cannot be parsed counts as 0 and stays below either
                // threshold, so the result is "1".
                int liveTimei = CommonUtils.parseInt(liveTimes, 0);
                UserApp.LogD("GameBridgeHelper", "checkNeedLimitShowGamesStatic liveTime:" + liveTimei);
                if (liveTimei >= gametime) {
                    return "0";
                }
            }
            return "1";
        } else {
            UserApp.LogD("checkNeedLimitShowGamesStatic, 国外App/不限制平台");
            return "0";
        }
    }

    //获取首次安装时间戳
    public static String getFirstInstallTime() {
        LogUtil.d("GameBridgeHelper", "action = 7010, function = getFirstInstallTime");

        long installTime = UserApp.getFirstInstallTime();

        return String.valueOf(installTime);
    }

    /**
     * Returns the same stored "AppLocation" integer as getAppLocal, with 0 when unset; only the
     * log line differs between the two.
     */
    public static String getPublishCountryCode() {
        LogUtil.d("GameBridgeHelper", "action = 7018, function = getPublishCountryCode");
        int oppoAppLocation = PrefsHelper.getInt("AppLocation", 0);
        return String.valueOf(oppoAppLocation);
    }

    /**
     * 调用Oppo超休闲游戏中心
     */
    public static void openOppoGameCenter() {
        LogUtil.d("GameBridgeHelper", "action = 7178, function = openOppoGameCenterStatic");
        UserApp.LogD("GameBridgeHelper", "游戏调用，打开Oppo超休闲游戏中心");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            UserApp.LogD("GameBridgeHelper", "Activity为空");
            return;
        }

        UserApp.setAllowShowInter(false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManagerTemplate.getInstance().jumpLeisureSubject();
            }
        });
    }

    /**
     * Expects [shareType, title, content, filePath, args, count], with args a nested array at
     * index 4. shareType and count default to 0 when absent or when jsonString is empty.
     */
    public static void shareAppWithFileAndCount(String jsonString) {
        int shareType = 0;
        String title = "";
        String content = "";
        String filePath = "";
        String[] args = null;
        int count = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            shareType = jsonArray.optInt(0, 0);
            title = jsonArray.optString(1);
            content = jsonArray.optString(2);
            filePath = jsonArray.optString(3);
            JSONArray argsArray = jsonArray.optJSONArray(4);
            args = JsonArgParser.toStringArray(argsArray);
            count = jsonArray.optInt(5, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7076, function = shareApp_6, " +
                "type = " + shareType + ", title = " + title + ", content = " + content + ", " +
                "filePath = " + filePath + ", args = " + Arrays.toString(args) + ", count = " + count);
        ShareHelper.shareWithCount(shareType, title, content, filePath, args, count);
    }

    /**
     * GameService检查登录状态
     */
    public static String getGameServiceAccountStatus() {
        LogUtil.d("GameBridgeHelper", "action = 7099, function = gameServiceGetAccountStatus");
        UserApp.LogD("GameBridgeHelper", "gameServiceGetAccountStatus");
        int result = GoogleGameServiceHelper.getAccountStatus();
        UserApp.LogD("GameBridgeHelper", "gameServiceGetAccountStatus---result:" + result);
        return String.valueOf(result);
    }

    public static void getGameCenterScoreListUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7141，function = getGameCenterScoreListStatic");
    }

    /**
     * 获取游戏的业务请求URL
     *
     * @param jsonString 包含游戏名称和业务名称的JSON字符串，格式为 [gameName, businessName]
     * @return 业务请求URL
     */
    public static String getGameBizDomain(String gameName, String businessName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameName = jsonArray.optString(0);
            businessName = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper",
                "action = 7055, function = getGameBizDomainStatic, " +
                        "gameName = " + gameName + ", businessName = " + businessName);

        String finalBusinessName = TextUtils.isEmpty(businessName) ? "default" : businessName;
        String result = NetConfigManager.getInstance().getGameBizDomain(gameName, finalBusinessName);
        LogUtil.d("GameBridgeHelper", "getGameBizDomainStatic---result:" + result);
        return result;
    }

    /**
     * 调用Vivo超休闲游戏中心
     */
    public static void openVivoGameCenter() {
        LogUtil.d("GameBridgeHelper", "action = 7180, function = openVivoGameCenterStatic");
        UserApp.LogD("GameBridgeHelper", "游戏调用，打开Vivo超休闲游戏中心");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            UserApp.LogD("GameBridgeHelper", "Activity为空");
            return;
        }

        UserApp.setAllowShowInter(false);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayManagerTemplate.getInstance().jumpGameCenter();
            }
        });
    }

    /**
     * 分享图片
     */
    public static void shareImage(String jsonString) {
        String title = "";
        String content = "";
        String url = "";
        String imgPath = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            title = jsonArray.optString(0);
            content = jsonArray.optString(1);
            url = jsonArray.optString(2);
            imgPath = jsonArray.optString(3);
        }

        LogUtil.d("GameBridgeHelper", "action = 7080, function = shareImage, " +
                "title = " + title + ", content = " + content + ", url = " + url +
                ", imgFile = " + imgPath);

        // Without an image path nothing is shared and no share result is reported, so the game
        // gets no callback for this request.
        if (TextUtils.isEmpty(imgPath)) {
            LogUtil.d("GameBridgeHelper", "shareImage: imgFile is null");
            return;
        }

        // Uses the fixed share type 2 and null tags; only title, content and the image path vary.
        ShareHelper.share(2, title, content, imgPath, null);
    }

    /**
     * 动态切换启动图标
     *
     * @param iconType 图标类型
     */
    public static void switchDynamicIcon(String iconType) {
        LogUtil.d("GameBridgeHelper", "action = 7207, function = dynamicIconSwitch, iconName = " + iconType);
        DynamicIconHelper.switchIcon(iconType);
    }

    /**
     * Reads "ShareMode" with a default of 2 and maps a stored 0 to 2. A stored 0 therefore returns
     * "2", a stored 1 returns "1", and "0" never comes back.
     */
    public static String getShareMode() {
        LogUtil.d("GameBridgeHelper", "action = 7075, function = getShareMode");
        int shareMode = PrefsHelper.getInt("ShareMode", 2);
        if (shareMode == 0) {
            shareMode = 2;
        }

        return String.valueOf(shareMode);
    }

    /**
     * 暂停所有音效播放
     */
    public static void pauseAllEffects() {
        LogUtil.d("GameBridgeHelper", "action = 7116, function = pauseAllEffects");
        if (cocosSound != null) {
            cocosSound.pauseAllEffects();
        }
    }

    /**
     * Expects [title, content, url, imgPath]. Unlike shareImage there is no empty-path check, so
     * all four values go to the system share. onShareResult(0) fires as soon as the handoff
     * returns.
     */
    public static void shareImageBySystem(String jsonString) {
        String title = "";
        String content = "";
        String url = "";
        String imgPath = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            title = jsonArray.optString(0);
            content = jsonArray.optString(1);
            url = jsonArray.optString(2);
            imgPath = jsonArray.optString(3);
        }

        LogUtil.d("GameBridgeHelper", "action = 7083, function = shareImageBySys, " +
                "title = " + title + ", content = " + content + ", url = " + url + ", imgFile = " + imgPath);
        BaseActHelper.shareImageBySys(UserAppHelper.getInstance().getContext(), title, content, url, imgPath);
        GameCallbacks.onShareResult(0);
    }

    /**
     * The helper runs its check with a callback whose onWindowClosed is empty, so this action
     * returns nothing and sends no result to the game.
     */
    public static void checkStorageSpace() {
        LogUtil.d("GameBridgeHelper", "action = 7205, function = checkStorageSpace");

        StorageSpaceHelper.check(new ICheckStorageSpaceCallback() {
            @Override
            public void onWindowClosed() {
            }
        });
    }

    /**
     * Looks in three places in turn: the online config value "ShareUrl", then the stored
     * "ShareUrl" preference, then a store-page prefix joined to the package name. The first
     * non-empty value wins. Keep this method in step with getMarketShareUrl, which repeats the
     * same chain.
     */
    public static String getShareUrl() {
        LogUtil.d("GameBridgeHelper", "action = 7081, function = getShareUrl");

        UserApp app = UserApp.curApp();
        if (app == null) {
            return "";
        }

        String shareUrl = AppConfigFacade.getConfigValue("ShareUrl");
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = PrefsHelper.getString("ShareUrl", null);
        }

        if (TextUtils.isEmpty(shareUrl)) {
            String urlPrefix = "";
            // Picks one of two encoded prefixes depending on whether either channel substring
            // matches. The app-instance channel and the static channel are tested separately, one
            // substring each.
            if (!UserApp.curApp().getAppChannel().contains("google") && !UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
                    // If decoding throws, the prefix stays "" and the URL returned is just the
                    // package name.
                    urlPrefix = new String(ResourceUtil.decode("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));
                } catch (Exception e) {
                    LogUtil.e("GameBridgeHelper", "getShareUrl error: " + e.getMessage());
                }
                // The package name is appended, so the prefix must end where the package
                // identifier belongs.
                shareUrl = urlPrefix + UserApp.curApp().getPackageName();
            } else {
                try {
                    urlPrefix = new String(ResourceUtil.decode("aHR0cHM6Ly9wbGF5Lmdvb2dsZS5jb20vc3RvcmUvYXBwcy9kZXRhaWxzP2lkPQ=="));
                } catch (Exception e) {
                    LogUtil.e("GameBridgeHelper", "getShareUrl error: " + e.getMessage());
                }
                shareUrl = urlPrefix + UserApp.curApp().getPackageName();
            }
        }

        return shareUrl;
    }

    /**
     * Takes the sound id from index 0 of the JSON array, or else parses param1. Both default to 0,
     * so an unreadable id pauses sound id 0.
     */
    public static void pauseEffect(String soundId, String jsonString) {
        int id = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            id = jsonArray.optInt(0, 0);
        } else {
            id = JsonArgParser.parseInt(soundId, 0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7109, function = pauseEffect, soundId = " + id);
        if (cocosSound != null) {
            cocosSound.pauseEffect(id);
        }
    }

    /*分享邀请Event*/
    public static void shareInvite(String string, String string1, String string2) {
        LogUtil.d("GameBridgeHelper", "action = 7211 shareInvite " + "title = " + string + ", content = " + string1 + ", jsonString = " + string2);
        String title = string;
        String content = string1;
        String jsonString = string2;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            title = jsonArray.optString(0);
            content = jsonArray.optString(1);
        }
        ShareHelper.shareInvite(title, content);
    }


    /**
     * When jsonString is present, its index 0 replaces the key. If the keyed CDN domain comes back
     * empty, the default CDN domain is returned, so this answers "" only when both lookups are
     * empty.
     */
    public static String getGameCdnDomain(String key, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            key = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7054," +
                " function = getGameCDNDomainStatic," +
                " key = " + key);

        String result = NetConfigManager.getInstance().getGameCDNDomain(key);
        if (TextUtils.isEmpty(result)) {
            result = NetConfigManager.getInstance().getDefaultGameCDNDomain();
            LogUtil.d("GameBridgeHelper", "getDefaultGameCDNDomain---result:" + result);
        }
        LogUtil.d("GameBridgeHelper", "getGameCDNDomainStatic---result:" + result);
        return result;
    }

    /**
     * 判断通知授权是否开启
     */
    public static String isNotificationOpen() {
        LogUtil.d("GameBridgeHelper", "action = 7137, function = gameGetNotificationOpenState");
        boolean isNotificationEnabled =
                PermissionHelper.hasNotificationPermission();
        return isNotificationEnabled ? "1" : "0";
    }

    /**
     * Ignores both arguments and always replies onExchangeCodeVerify("-1", ""). The redeem actions
     * 7188 to 7191 carry the live exchange-code flow.
     */
    public static void exchangeCodeVerify(String key, String jsonString) {
        // 对应 7186 兑换码校验 action已过时
        LogUtil.e("GameBridgeHelper", "action = 7186, function = ExchangeCodeVerifyStatic 已过时");
        GameCallbacks.onExchangeCodeVerify("-1", "");
    }

    /**
     * 获取设计模式
     */
    public static String getDesignMode() {
        LogUtil.d("GameBridgeHelper", "action = 7023, function = getDesignModeStatic");
        return String.valueOf(UserApp.getDesignMode(UserAppHelper.getInstance().getContext()));
    }

    /**
     * Expects [path, loop, pitch, pan, gain]. Absent numbers default to 0.0, not to the 1.0 / 0.0
     * / 1.0 that playEffect passes, so omitting gain here plays at gain 0. Returns the engine's
     * sound id as text for later pause, resume and stop calls.
     */
    public static String playEffectWithOptions(String jsonString) {
        String path = "";
        boolean isLoop = false;
        float pitch = 0.f;
        float pan = 0.f;
        float gain = 0.f;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            path = jsonArray.optString(0);
            isLoop = jsonArray.optBoolean(1, false);
            pitch = (float) jsonArray.optDouble(2, 0.0);
            pan = (float) jsonArray.optDouble(3, 0.0);
            gain = (float) jsonArray.optDouble(4, 0.0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7107, function = playEffect, " +
                "path = " + path + ", isLoop = " + isLoop + ", pitch = " + pitch + ", " +
                "pan = " + pan + ", gain = " + gain);

        int soundId = cocosSound.playEffect(path, isLoop, pitch, pan, gain);
        return String.valueOf(soundId);
    }

    /**
     * Expects [title, content] and shares them with share type 0, an empty image path and null
     * tags.
     */
    public static void shareText(String jsonString) {
        String title = "";
        String content = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            title = jsonArray.optString(0);
            content = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper", "action = 7079, function = shareText, title = " + title + ", content = " + content);

        ShareHelper.share(0, title, content, "", null);
    }

    /**
     * Ends the sound engine through its end() call; nothing happens before initGame has supplied
     * the engine.
     */
    public static void endGameSound() {
        LogUtil.d("GameBridgeHelper", "action = 7119, function = end");
        if (cocosSound != null) {
            cocosSound.end();
        }
    }

    /**
     * Returns AppLaunchDayTracker's launch count as decimal text.
     */
    public static String getStartNum() {
        LogUtil.d("GameBridgeHelper", "action = 7009, function = getStartNum");

        int launcherCount = AppLaunchDayTracker.getInstance().getLauncherCount();
        LogUtil.d("GameBridgeHelper", "getStartNum---count:" + launcherCount);
        return String.valueOf(launcherCount);
    }

    /**
     * Takes [path, loop] from jsonString, or else param1 as the path and param2 parsed as the loop
     * flag (default false). The fixed arguments 1.0, 0.0 and 1.0 fill the same pitch, pan and gain
     * positions that playEffectWithOptions fills from its array.
     */
    public static String playEffect(String path, String isLoopStr, String jsonString) {
        boolean isLoop;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            path = jsonArray.optString(0);
            isLoop = jsonArray.optBoolean(1, false);
        } else {
            isLoop = JsonArgParser.parseBoolean(isLoopStr, false);
        }

        LogUtil.d("GameBridgeHelper", "action = 7106, function = playEffect, path = " + path +
                ", isLoop = " + isLoop);

        int soundId = cocosSound.playEffect(path, isLoop, 1.0f, 0.0f, 1.0f);
        return String.valueOf(soundId);
    }

    /**
     * Only logs, so action 7127 performs no native work.
     */
    public static void showAllowedUserNotification() {
        LogUtil.d("GameBridgeHelper", "action = 7127, function = showAllowedUserNotificationStatic");
    }

    /**
     * keys is reassigned above, so it is not effectively final. The lambda therefore captures
     * finalKeys, and onFenriRexResult reports that key back instead of any key from the helper.
     */
    public static void deleteFenriRex(String keys, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            keys = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7166, function = deleteFenriRex, keys = " + keys);
        final String finalKeys = keys;
        FenriRexHelper.deleteData(keys, (code, msg, data) -> onFenriRexResult(finalKeys, code, msg, data));
    }

    /**
     * Forwards to LocalNotifyHelper; no result goes back to the game.
     */
    public static void cancelInAppMessage() {
        LogUtil.d("GameBridgeHelper", "action = 7202, function = cancelInAppMessageStatic");
        LocalNotifyHelper.cancelInAppMessage();
    }

    /**
     * Expects [content, widthPix], with widthPix defaulting to 0. The QR file is built on the
     * app's thread pool, and its path arrives through onCreateQrCode, so this action returns "" at
     * once. createQrCodeSync (action 7124) builds on the calling thread and returns the path.
     */
    public static void createQrCodeAsync(String jsonString) {
        String content = "";
        int widthPix = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            content = jsonArray.optString(0);
            widthPix = jsonArray.optInt(1, 0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7125, function = createQRcodeAsyncStatic, " +
                "content = " + content + ", widthPix = " + widthPix);
        final String finalContent = content;
        final int finalWidthPix = widthPix;
        UserApp.curApp().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String qrCode = QRCodeHelper.createQrCodePath(finalContent, finalWidthPix, 0);
                LogUtil.d("GameBridgeHelper", "createQRcodeAsyncStatic...>" + qrCode);
                GameCallbacks.onCreateQrCode(qrCode);
            }
        });
    }

    /**
     * Returns UserApp's static channel id, the value setAppChannelId (action 7026) overwrites.
     */
    public static String getAppChannelId() {
        LogUtil.d("GameBridgeHelper", "action = 7025, function = getAppChannelId");
        return String.valueOf(UserApp.getAppChannelIdStatic());
    }

    /**
     * Returns UattFacade's config string unchanged.
     */
    public static String getUatt() {
        LogUtil.d("GameBridgeHelper", "action = 7173, function = getUatt");
        LogUtil.d("GameBridgeHelper", "getUatt---call");
        return UattFacade.getUattConfig();
    }

    /**
     * Only logs; action 7065 returns "" from dispatchAction.
     */
    public static void postJsExceptionUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7065，function = postJSException");
    }

    /**
     * Reads a local "CommentType" (default 0) and an online value (default 1 when absent). Both
     * equal to 1 starts the in-app rating flow. For example, local 1 with no online value takes
     * that path. Otherwise BaseActHelper.showComment runs, and onShowEvaluate is reported only if
     * it returns true.
     */
    public static void showEvaluate() {
        LogUtil.d("GameBridgeHelper", "action = 7120, function = showEvaluate");
        int commentType = PrefsHelper.getInt("CommentType", 0);
        int commentTypeOnline = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("CommentType"), 1);
        UserApp.LogD("GameBridgeHelper", "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);
        if (commentType == 1 && commentTypeOnline == 1) {
            inAppReview();
            // The rating flow only posts work to the UI thread, so this callback reaches the game
            // before the rating prompt appears.
            GameCallbacks.onShowEvaluate();
        } else if (BaseActHelper.showComment(UserAppHelper.getInstance().getContext())) {
            GameCallbacks.onShowEvaluate();
        }
    }

    /**
     * Takes the flag from index 0 of jsonString, or else parses param1. Either way a value that
     * cannot be read means false.
     */
    public static void setGameInAppMsgOpenState(String isOpenKey, String jsonString) {
        boolean isOpen;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            isOpen = jsonArray.optBoolean(0, false);
        } else {
            isOpen = JsonArgParser.parseBoolean(isOpenKey, false);
        }

        LogUtil.d("GameBridgeHelper", "action = 7139, function = gameSetInAppMsgOpenState, isOpen = " + isOpen);
        InAppMessageBridge.setInAppMsgOpenState(isOpen);
    }

    /**
     * Accepts one path or several separated by commas. Empty segments are skipped, so
     * "a.mp3,,b.mp3" preloads two files. Segments are not trimmed, so "a.mp3, b.mp3" preloads "
     * b.mp3" with its leading space.
     */
    public static void preloadEffect(String path, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            path = jsonArray.optString(0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7108, function = preloadEffect, path = " + path);
        if (cocosSound != null && !TextUtils.isEmpty(path)) {
            // 多个路径以逗号分隔
            if (path.contains(",")) {
                String[] paths = path.split(",");
                for (int i = 0; i < paths.length; i++) {
                    if (!TextUtils.isEmpty(paths[i])) {
                        cocosSound.preloadEffect(paths[i]);
                    }
                }
            } else {
                cocosSound.preloadEffect(path);
            }
        }
    }

    /**
     * The exit dialog is posted only when the context activity is the same object as the current
     * act's activity. A null current act, or one that is not a GameActTemplate, throws inside the
     * try and is only logged.
     */
    public static void showExitDialog() {
        LogUtil.d("GameBridgeHelper", "action = 7034, function = showExitDialog");
        try {
            final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
            final GameActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
            if (activity == gameAct.getAct()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameAct.showExitGame();
                    }
                });
            } else {
                UserApp.LogE("GameBridgeHelper", "主Act非游戏Act");
            }
        } catch (Exception e) {
            LogUtil.e("GameBridgeHelper", "showExitDialog error: " + e.getMessage());
        }
    }

    /**
     * Same argument handling as getGameBizDomain: an empty businessName is looked up as "default".
     * Only the NetConfigManager call differs.
     */
    public static String getGameBizIp(String gameName, String businessName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameName = jsonArray.optString(0);
            businessName = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper",
                "action = 7056, function = getGameBizIpStatic, " +
                        "gameName = " + gameName + ", businessName = " + businessName);

        String finalBusinessName = TextUtils.isEmpty(businessName) ? "default" : businessName;
        String result = NetConfigManager.getInstance().getGameBizIp(gameName, finalBusinessName);
        LogUtil.d("GameBridgeHelper", "getGameBizIpStatic---result:" + result);
        return result;
    }

    /**
     * Returns the app key string provided by UserAppHelper; nothing here reads or changes it.
     */
    public static String getUmengAppKey() {
        LogUtil.d("GameBridgeHelper", "action = 7001, function = getUmengAppKey");
        return UserAppHelper.getUmengAppKey();
    }

    /**
     * When jsonString is present, its index 0 replaces the key. The callback relays code, message,
     * the archive key reported by the helper and the data, as they arrive.
     */
    public static void pullFenriRex(String key, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            key = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7165, function = pullFenriRex, key = " + key);
        FenriRexHelper.getData(key, new FenriRexHelper.ArchiveCallback() {
            @Override
            public void onResult(int code, String msg, String archiveKey, String data) {
                GameCallbacks.onPullFenriRex(code, msg, archiveKey, data);
            }
        });
    }

    /**
     * Opens the feedback screen through BaseActHelper with the current context; no result goes
     * back to the game.
     */
    public static void showFeedback() {
        LogUtil.d("GameBridgeHelper", "action = 7087, function = showFeedback");
        BaseActHelper.showFeedback(UserAppHelper.getInstance().getContext());
    }

    //获取评论类型
    public static String getCommentType() {
        LogUtil.d("GameBridgeHelper", "action = 7146, function = getCommentType");
        return String.valueOf(PrefsHelper.getInt("GooglePlayCommentType", 0));
    }

    /**
     * Writes each key only while it is empty, so the first recorded name and code survive later
     * upgrades. getInstallVersion and isInstallVersion read the stored name; until this has run,
     * they fall back to the current version name. dispatchAction does not reach this method.
     */
    public static void checkAndSaveFirstInstallVersion(Context context) {
        LogUtil.d("GameBridgeHelper", "checkAndSaveFirstInstallVersion");
        if (TextUtils.isEmpty(UserApp.getSharePrefParamValue(context, installVersionNameKey, ""))) {
            UserApp.setSharePrefParamValue(context, installVersionNameKey, getVersionName());
        }
        if (TextUtils.isEmpty(UserApp.getSharePrefParamValue(context, installVersionCodeKey, ""))) {
            UserApp.setSharePrefParamValue(context, installVersionCodeKey, "" + getVersionCode());
        }
    }

    /**
     * Returns the constant "0"; no setting or state affects it.
     */
    public static String getEvaluateMode() {
        LogUtil.d("GameBridgeHelper", "action = 7121, function = getEvaluateMode");
        return "0";
    }

    /**
     * Only logs; action 7174 returns "".
     */
    public static void getUserAttributesUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7174，function = getUserAttributes");
    }

    /**
     * When jsonString is present, it supplies [mark, keys]. keys goes to the batch fetch as one
     * string. The mark is passed back unchanged in every callback, so the game can match results
     * to the request that asked for them.
     */
    public static void pullFenriRexBatch(String mark, String keys, String jsonString) {
        LogUtil.d("GameBridgeHelper", "action = 7212 pullFenriRexBatch  mark = " + mark + ", keys = " + keys + ", jsonString = " + jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            mark = jsonArray.optString(0);
            keys = jsonArray.optString(1);
        }
        final String finalMark = mark;
        FenriRexHelper.batchGetData(keys, new FenriRexHelper.ArchiveCallback() {
            @Override
            public void onResult(int code, String msg, String archiveKey, String data) {
                GameCallbacks.onPullFenriRexBatch(code, msg, archiveKey, data, finalMark);
            }
        });
    }

    public static void showGameCenterAchievementUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7145，function = showGameCenterAchievementStatic");
    }

    /**
     * Returns the installed version code as decimal text; checkAndSaveFirstInstallVersion also
     * calls this to record the first one.
     */
    public static String getVersionCode() {
        LogUtil.d("GameBridgeHelper", "action = 7006, function = getVersionCode");
        return String.valueOf(UserApp.getVersionCode(UserApp.curApp()));
    }

    /**
     * The progress is read synchronously but delivered through onSendFileToWatchProgress, so the
     * action itself returns "".
     */
    public static void querySendFileToWatchProgress(String filePath, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            filePath = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7196, function = querySendFileToWatchProgress, filePath = " + filePath);
        GameCallbacks.onSendFileToWatchProgress(WatchConnectHelper.getInstance().querySendFileProgress(filePath));
    }

    public static void showGameCenterLeaderboardUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7143，function = showGameCenterLeaderboardStatic");
    }

    /**
     * Like exchangeCodeVerify, it ignores its inputs and always replies
     * onExchangeCodeConfirm("-1", "").
     */
    public static void exchangeCodeConfirm(String key, String jsonString) {
        // 对应 7187 兑换码确认 action已过时
        LogUtil.e("GameBridgeHelper", "action = 7187, function = ExchangeCodeConfirmStatic 已过时");
        GameCallbacks.onExchangeCodeConfirm("-1", "");
    }

    /**
     * Forwards to BluetoothHelper.disconnect; no result goes back to the game.
     */
    public static void disconnectBluetooth() {
        LogUtil.d("GameBridgeHelper", "action = 7162, function = disconnectStatic");
        BluetoothHelper.disconnect();
    }

    /**
     * When jsonString is present, an empty index 0 is turned into null before reaching
     * LocalNotifyHelper. With no jsonString, param1 passes through unchanged, even if it is "".
     */
    public static void clearLocalNotify(String notifyId, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            notifyId = jsonArray.optString(0);
            if (TextUtils.isEmpty(notifyId)) {
                notifyId = null;
            }
        }

        LogUtil.d("GameBridgeHelper", "action = 7136, function = gameClearLocalNotify, notifyId = " + notifyId);
        LocalNotifyHelper.clearLocalNotify(notifyId);
    }

    /**
     * Returns the current version name. checkAndSaveFirstInstallVersion and getPreviousVersion
     * both depend on this value.
     */
    public static String getVersionName() {
        LogUtil.d("GameBridgeHelper", "action = 7004, function = getVersionName");
        return UserApp.getVersionName(UserApp.curApp());
    }

    /**
     * An empty key returns null without touching the database. dispatchAction returns handler
     * results directly, so action 7045 can hand null back to the game.
     */
    public static String querySqliteDataByKey(String key, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            key = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7045, function = querySqliteDataByKey, key = " + key);
        if (TextUtils.isEmpty(key)) {
            LogUtil.d("GameBridgeHelper", "getItemValue，无效的key，key = " + key);
            return null;
        }
        String value = SqliteDataHelper.getValue(UserAppHelper.getAppContext(), key);
        LogUtil.d("GameBridgeHelper", "querySqliteDataByKey,key = " + key + ",value = " + value);
        return value;
    }

    /**
     * Checks in order: a sticky legacy flag set on an earlier pass; version-type markers; a stored
     * first-config value; and the online "ShowMoreGame" switch, when control is enabled. If none
     * of these hides the entry, the sticky flag is written and true is returned. Any exception
     * hides the entry.
     */
    private static boolean showMoreGameByDefault() {
        UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault start");
        try {
            // Once the final step has written this legacy flag, every later call returns true
            // here, and the checks below never run again.
            if (getLegacyBoolean(UserApp.curApp(), "oppo_startui_show_more_game", false)) {
                UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault show more game");
                return true;
            }
            String appVerType = UserApp.getAppVerType();
            if (appVerType != null) {
                // "HIDDEN_MORE_GAME0" also contains "HIDDEN_MORE_GAME", so this check must come
                // first; it hides the entry with no time test. Only the plain marker reaches the
                // first-play-time comparison that follows.
                if (appVerType.contains("HIDDEN_MORE_GAME0")) {
                    return false;
                }
                // 首次游玩当天隐藏
                if (appVerType.contains("HIDDEN_MORE_GAME") && CommonUtil.compareTimestamps(
                        getLegacyInt(UserApp.curApp(), "user_firstPlayTime", 0) * 1000L,
                        (int) (System.currentTimeMillis() / 1000L) * 1000L) < 1) {
                    // Reached when the plain marker is present and CommonUtil.compareTimestamps,
                    // given the stored first-play seconds and the current seconds (both scaled to
                    // milliseconds), returns less than 1.
                    return false;
                }
            }
            boolean userFirstConfig = PrefsHelper.getBoolean("userFirstConfigShowMoreGame", false);
            // The stored value 1 is written only by the online branch below. Once saved, it keeps
            // hiding the entry even if the online switch later changes.
            if (userFirstConfig && UserApp.curApp().getSharePrefParamIntValue("show_more_game_first_config", -1) == 1) {
                UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault local config:1");
                return false;
            }
            if (PrefsHelper.getBoolean("NeedControlMoreGame", false)) {
                // The online value defaults to -1 when absent. Only an explicit 0 lets execution
                // reach the final step, so a missing online value hides the entry whenever control
                // is enabled.
                int showMoreGame = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams(
                        UserAppHelper.getInstance().getContext(), "ShowMoreGame"), -1);
                if (showMoreGame != 0) {
                    UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault showMoreGame != 0");
                    // Stores 1 only when first-config mode is on, so that later calls can stop at
                    // the stored-value check above.
                    if (userFirstConfig && showMoreGame == 1) {
                        UserApp.curApp().setSharePrefParamIntValue("show_more_game_first_config", showMoreGame);
                        UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault config:1");
                    }
                    return false;
                }
            }
            // Written only on this success path, which makes every later call return true at the
            // first check.
            setLegacyBoolean(UserApp.curApp(), "oppo_startui_show_more_game", true);
            UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault showmoregame = true");
            return true;
        } catch (Exception e) {
            UserApp.LogD("GameBridgeHelper", "showMoreGameByDefault error:" + e.getMessage());
            return false;
        }
    }

    /**
     * Both switches must be on. The local one defaults to false and the online one to true when
     * absent: local true with no online value gives "1", and an online "false" gives "0".
     */
    public static String canShowOppoGameCenter() {
        LogUtil.d("GameBridgeHelper", "action = 7177, function = canShowOppoGameCenterStatic");
        boolean localIsShow = PrefsHelper.getBoolean("canShowOppoGameCenter", false);
        boolean onlineIsShow = CommonUtils.parseBoolean(BaseActHelper.getOnlineConfigParams("canShowOppoGameCenter"), true);
        boolean isShow = localIsShow && onlineIsShow;
        UserApp.LogD("GameBridgeHelper", "游戏调用，判断是否Oppo超休闲游戏中心{local:" + localIsShow + ", online:" + onlineIsShow + "}, return:" + isShow);
        return isShow ? "1" : "0";
    }

    /**
     * The user info is fetched on the UI thread and always reported with status 0, whatever string
     * the helper returns. Nothing is reported when no usable activity exists.
     */
    public static void showGameServiceUserInfo() {
        LogUtil.d("GameBridgeHelper", "action = 7094, function = gameServiceGetUserInfo");
        UserApp.LogD("GameBridgeHelper", "gameServiceGetUserInfo");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String userInfo = GoogleGameServiceHelper.getUserInfo();
                UserApp.LogD("GameBridgeHelper", "gameServiceGetUserInfo---status:0---result:" + userInfo);
                GameCallbacks.onGameServiceUserInfo(0, userInfo);
            }
        });
    }

    /**
     * Returns the resource zip URL that GameResourceHelper builds for the current context.
     */
    public static String getZipDownloadUrl() {
        LogUtil.d("GameBridgeHelper", "action = 7068, function = getZipDownLoadUrlStatic");
        Context context = UserAppHelper.getInstance().getContext();
        return GameResourceHelper.getInstance().getZipDownloadUrl(context);
    }

    /**
     * The whole jsonString is read as an array of keys. A null or empty key array returns null,
     * which dispatchAction (action 7046) passes straight through.
     */
    public static String querySqliteDataByKeys(String jsonString) {
        String[] keyArray = null;
        if (!TextUtils.isEmpty(jsonString)) {
            keyArray = JsonArgParser.toStringArray(JsonArgParser.toJsonArray(jsonString));
        }

        LogUtil.d("GameBridgeHelper", "action = 7046, function = querySqliteDataByKeys, keyArray = " + Arrays.toString(keyArray));
        if (keyArray != null && keyArray.length != 0) {
            String value = SqliteDataHelper.getValues(UserAppHelper.getAppContext(), keyArray);
            LogUtil.d("GameBridgeHelper", "querySqliteDataByKeys,key = " + Arrays.toString(keyArray) + ",value = " + value);
            return value;
        }
        LogUtil.d("GameBridgeHelper", "getItemValueArray，传参有误，keyArray为空");
        return null;
    }

    /**
     * True only for users who are no longer on their first-installed version. A new user, or an
     * exception during the check, gives false.
     */
    private static boolean showMoreGameOnlyOldUser() {
        UserApp.LogD("GameBridgeHelper", "showMoreGameOnlyOldUser start");
        try {
            boolean oldUser = !BaseActHelper.isInstallVersion(UserAppHelper.getInstance().getContext());
            if (oldUser) {
                UserApp.LogD("GameBridgeHelper", "showMoreGameOnlyOldUser oldUser:" + oldUser);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void checkTestModeUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7033，function = checkTestModeStatic");
    }

    public static void goUnionGameHomeUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7050，function = goUnionGameHomeStatic");
    }

    /**
     * Expects [gameId, rankProp, userId, rankPropertyName, customName, timeSection]. An empty
     * jsonString returns at once. The OS country code is read on the calling thread, and the
     * request is posted to the UI thread. Without a usable activity the request is dropped with no
     * callback.
     */
    public static void ranklistAddRankData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
        String gameId = jsonArray.optString(0);
        String rankProp = jsonArray.optString(1);
        String userId = jsonArray.optString(2);
        String rankPropertyName = jsonArray.optString(3);
        String customName = jsonArray.optString(4);
        int timeSection = jsonArray.optInt(5, 0);
        LogUtil.d("GameBridgeHelper", "action = 7091, function = ranklistAddRankDataStatic, " +
                "gameId = " + gameId + ", rankProp = " + rankProp + ", userId = " + userId +
                ", rankPropertyName = " + rankPropertyName + ", customName = " + customName +
                ", timeSection = " + timeSection);
        String osCountryCode = UserApp.getOsCountryCode(UserApp.curApp());
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> ranklistAddRankDataOnUi(gameId, rankProp, userId, osCountryCode,
                    rankPropertyName, customName, timeSection));
        }
    }

    /**
     * The "onlyOldUserShowMoreGame" preference chooses between the two strategies, and only one of
     * them runs per call. Only the default strategy writes the sticky show flag.
     */
    public static String showMoreGame() {
        LogUtil.d("GameBridgeHelper", "action = 7049, function = showMoreGameStatic");
        boolean showMoreGame;
        if (PrefsHelper.getBoolean("onlyOldUserShowMoreGame", false)) {
            showMoreGame = showMoreGameOnlyOldUser();
        } else {
            showMoreGame = showMoreGameByDefault();
        }
        UserApp.LogD("GameBridgeHelper", "游戏调用：showMoreGameStatic:" + showMoreGame);
        return showMoreGame ? "1" : "0";
    }

    /**
     * Returns the static channel string; the "2" in the name sets it apart from other channel
     * getters and is not part of the value.
     */
    public static String getAppChannel2() {
        LogUtil.d("GameBridgeHelper", "action = 7024, function = getAppChannelStatic");
        return UserApp.getAppChannelStatic();
    }

    /**
     * The user id comes from RanklistUserHelper, not from the arguments; only gameId is taken from
     * the request. A failure code that is not a number is reported as -1, and success is reported
     * with code 0.
     */
    public static void ranklistQueryRank(String gameId, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameId = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7090, function = ranklistQueryRankStatic, gameId = " + gameId);
        LogUtil.d("GameBridgeHelper", "ranklistQueryRank");
        final String userId = RanklistUserHelper.getUserId();
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            final String finalGameId = gameId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RanklistHelper.queryRank(finalGameId, userId, new IRanklistCallback() {
                        @Override
                        public void onFail(String code, String msg) {
                            LogUtil.d("GameBridgeHelper", "ranklistQueryRank-onFail code:" + code + ",msg:" + msg);
                            int codeInt;
                            try {
                                codeInt = Integer.valueOf(code);
                            } catch (Exception e) {
                                e.printStackTrace();
                                codeInt = -1;
                            }
                            GameCallbacks.onRanklistQueryRank(codeInt, msg);
                        }

                        @Override
                        public void onSuccess(String value) {
                            LogUtil.d("GameBridgeHelper", "ranklistQueryRank---onSuccess:" + value);
                            GameCallbacks.onRanklistQueryRank(0, value);
                        }
                    });
                }
            });
        }
    }

    public static void showUnionGameUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7048，function = showUnionGameStatic");
    }

    /**
     * Expects [inviteId, a, b], with the last two passed on as given. The inviteId is sent back
     * with the short link so the game can match them. An empty jsonString produces no callback at
     * all.
     */
    public static void buildInviteShortLink(String jsonString) {
        LogUtil.d("GameBridgeHelper", "action = 7209,buildInviteShortLink " + jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            final String inviteId = jsonArray.optString(0);
            OneLinkHelper.buildInviteShortLink(inviteId, jsonArray.optString(1), jsonArray.optString(2),
                    new OneLinkShortLinkCallback() {
                        @Override
                        public void onResult(String shortLink) {
                            GameCallbacks.onBuildInviteShortLink(inviteId, shortLink);
                        }
                    });
        }
    }

    /**
     * When jsonString is present, its index 0 replaces the first parameter. The resulting
     * notification JSON string goes to LocalNotifyHelper unparsed.
     */
    public static void gameShowDelayNotify(String jsonStr, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            jsonStr = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7135, function = gameShowDelayNotify, jsonStr = " + jsonStr);
        LocalNotifyHelper.showDelayNotify(jsonStr);
    }

    public static void gamePromotionEventUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7171，function = gamePromotionEventStatic");
    }

    /**
     * On the UI thread, the store's own comment page opens when PayManagerTemplate allows it.
     * Otherwise InAppReview's static no-argument method "reviewToGooglePlay" is looked up and run
     * by reflection. If the method is absent or throws, the error is logged and the user sees
     * nothing.
     */
    public static void inAppReview() {
        LogUtil.d("GameBridgeHelper", "action = 7123, function = inAppReviewStatic");
        UserApp.LogD("游戏调用inAppReviewStatic应用内评价");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean canJumpStoreComment = PayManagerTemplate.getInstance().canJumpStoreComment();
                UserApp.LogD("canJumpStoreComment:" + canJumpStoreComment);
                if (canJumpStoreComment) {
                    PayManagerTemplate.getInstance().jumpStoreComment();
                } else {
                    try {
                        InAppReview.class.getMethod("reviewToGooglePlay").invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Expects [gameId, userId, customName, rank, size, timeSection, rankPropertyName], with the
     * integers defaulting to 0. The country code is read here and passed last to the UI-thread
     * helper, while the add-rank path passes it in the middle.
     */
    public static void ranklistRequestRankData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
        String gameId = jsonArray.optString(0);
        String userId = jsonArray.optString(1);
        String customName = jsonArray.optString(2);
        int rank = jsonArray.optInt(3, 0);
        int size = jsonArray.optInt(4, 0);
        int timeSection = jsonArray.optInt(5, 0);
        String rankPropertyName = jsonArray.optString(6);
        LogUtil.d("GameBridgeHelper", "action = 7093, function = ranklistRequestRankDataStatic, " +
                "gameId = " + gameId + ", userId = " + userId + ", customName = " + customName +
                ", rank = " + rank + ", size = " + size + ", timeSection = " + timeSection +
                ", rankPropertyName = " + rankPropertyName);
        String osCountryCode = UserApp.getOsCountryCode(UserApp.curApp());
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> ranklistRequestRankDataOnUi(gameId, userId, customName, rank, size,
                    timeSection, rankPropertyName, osCountryCode));
        }
    }

    /**
     * Forwards to UpgradeHelper's click dialog; no result goes back to the game.
     */
    public static void showUpdateClickDialog() {
        LogUtil.d("GameBridgeHelper", "action = 7104, function = showUpdateClickDialogStatic");
        UpgradeHelper.showClickDialog();
    }

    /**
     * Takes [gameId, type] from jsonString, or else param1 and param2 parsed as an integer
     * (default 0). The leaderboard opens on the UI thread and is skipped when no usable activity
     * exists.
     */
    public static void gameServiceShowLeaderboards(String gameId, String type, String jsonString) {
        int typeInt;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameId = jsonArray.optString(0);
            typeInt = jsonArray.optInt(1, 0);
        } else {
            typeInt = JsonArgParser.parseInt(type, 0);
        }
        UserApp.LogD("GameBridgeHelper", "gameServiceShowLeaderboards---gameId:" + gameId + ",type:" + typeInt);
        LogUtil.d("GameBridgeHelper", "action = 7098, function = gameServiceShowLeaderboards, " +
                "gameId = " + gameId + ", type = " + typeInt);
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String finalGameId = gameId;
        final int finalType = typeInt;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.showLeaderboards(finalGameId, finalType);
            }
        });
    }

    /**
     * Builds the link synchronously from the three array entries; an empty jsonString returns "".
     */
    public static String buildInviteLink(String jsonString) {
        LogUtil.d("GameBridgeHelper", "action = 7208, buildInviteLink" + jsonString);
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            return OneLinkHelper.buildInviteLink(jsonArray.optString(0), jsonArray.optString(1), jsonArray.optString(2));
        }
        return "";
    }

    /**
     * Must run before any effect handler. The sound field is read after GameActHelper.initGame
     * returns, so it holds whatever that call left in sC2dSound.
     */
    public static void initGame(Activity activity) {
        GameActHelper.initGame(activity);
        cocosSound = GameActHelper.sC2dSound;
    }

    /**
     * Expects [gameId, userId, customName, timeSection, rankPropertyName]. An empty jsonString
     * returns at once, and the request is dropped when no usable activity exists.
     */
    public static void ranklistRequestUserData(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
        String gameId = jsonArray.optString(0);
        String userId = jsonArray.optString(1);
        String customName = jsonArray.optString(2);
        int timeSection = jsonArray.optInt(3, 0);
        String rankPropertyName = jsonArray.optString(4);
        LogUtil.d("GameBridgeHelper", "action = 7092, function = ranklistRequestUserDataStatic, " +
                "gameId = " + gameId + ", userId = " + userId + ", customName = " + customName +
                ", timeSection = " + timeSection + ", rankPropertyName = " + rankPropertyName);
        String osCountryCode = UserApp.getOsCountryCode(UserApp.curApp());
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(() -> ranklistRequestUserDataOnUi(gameId, userId, customName, timeSection,
                    rankPropertyName, osCountryCode));
        }
    }

    /**
     * Opens UpgradeHelper's config dialog with the current context; showUpdateClickDialog is the
     * separate click-triggered variant.
     */
    public static void showUpdateDialog() {
        LogUtil.d("GameBridgeHelper", "action = 7103, function = showUpdateDalogStatic");
        UpgradeHelper.showConfigDialog(UserAppHelper.getInstance().getContext());
    }

    /**
     * Answers "0.0" until initGame has supplied the sound engine, so a zero here can also mean the
     * engine is not ready.
     */
    public static String getEffectsVolume() {
        LogUtil.d("GameBridgeHelper", "action = 7112, function = getEffectsVolume");
        if (cocosSound != null) {
            return String.valueOf(cocosSound.getEffectsVolume());
        }
        return "0.0";
    }

    /**
     * The connection result goes through onWatchConnect to GameCallbacks.onWatchConnected.
     */
    public static void initWatchConnect() {
        LogUtil.d("GameBridgeHelper", "action = 7192, function = initWatchConnect");
        WatchConnectHelper.getInstance().init(result -> onWatchConnect(result));
    }

    /**
     * Received files and messages are relayed to the game as they arrive. onConnect is left empty,
     * so connection state changes are not relayed here.
     */
    public static void receiveMessageFromWatch() {
        LogUtil.d("GameBridgeHelper", "action = 7193, function = receiveMessageFromWatch");
        WatchConnectHelper.getInstance().receiveMessage(new ReceiveDataFromWatchCallBack() {
            @Override
            public void onConnect(int state) {
            }

            @Override
            public void onFile(String filePath) {
                GameCallbacks.onWatchFile(filePath);
            }

            @Override
            public void onMessage(String message) {
                GameCallbacks.onWatchMessage(message);
            }
        });
    }

    /**
     * Returns "1" when VoiceControlHelper reports the decibel measurement started, "0" otherwise.
     */
    public static String startGetAudioDecibel() {
        LogUtil.d("GameBridgeHelper", "action = 7151, function = startGetAudioDecibelStatic");
        boolean result = VoiceControlHelper.startAudioDecibel();
        LogUtil.d("GameBridgeHelper", "startGetAudioDecibelStatic: " + result);
        return result ? "1" : "0";
    }

    /**
     * Builds a map with five channel values and turns it into a JSON object string through the
     * shared Gson instance. Because a HashMap is used, the key order in the output is not fixed.
     */
    public static String getChannelInfo() {
        LogUtil.d("GameBridgeHelper", "action = 7028, function = getChannelInfoStatic");
        Map<String, Object> channelInfo = new HashMap<>();
        channelInfo.put("chnlFlag", ChannelUtil.getInstance().getChannelName());
        channelInfo.put("chnlCountry", ChannelUtil.getInstance().getCachedRegion());
        channelInfo.put("chnlAb", ChannelUtil.getInstance().getChannelIdAdjusted());
        channelInfo.put("chnlAzb", ChannelUtil.getInstance().getChannelIdRaw());
        channelInfo.put("chnl2Flag", ChannelUtil.getInstance().getChannel());
        String result = GsonHolder.gson.toJson(channelInfo);
        LogUtil.d("GameBridgeHelper", "getChannelInfoStatic---result:" + result);
        return result;
    }

    public static void cancelUserNotificationInfoUnsupported() {
        LogUtil.d("GameBridgeHelper", "action = 7128, function = cancelUserNotificationInfoStatic");
    }

    /**
     * Returns BluetoothHelper's connected-devices string unchanged.
     */
    public static String getConnectionDevices() {
        LogUtil.d("GameBridgeHelper", "action = 7155, function = getConnectionDevicesStatic");
        return BluetoothHelper.getConnectionDevices();
    }

    /**
     * Returns BaseActHelper's count of days since first launch as decimal text.
     */
    public static String getDaysByFirstLaunch() {
        LogUtil.d("GameBridgeHelper", "action = 7012, function = getDaysByFirstLaunch");
        return String.valueOf(BaseActHelper.getLauncherDays(UserAppHelper.getInstance().getContext()));
    }

    public static void isAllowAppUseMicUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7148，function = isAllowAppUseMICStatic");
    }

    /**
     * Uses the current act without a null check and runs the request on its UI thread. Success is
     * reported with the code "1", and failure passes the helper's own code and message through.
     */
    public static void redeemGetAllInfo() {
        LogUtil.d("GameBridgeHelper", "action = 7188, function = redeemGetAllInfoStatic");
        GameActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
        gameAct.getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedeemFacade.getAllInfo(new RedeemCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtil.d("GameBridgeHelper", "redeemGetAllInfoStatic---onFail---code:" + code + ",msg:" + message);
                        GameCallbacks.onRedeemGetAllInfo(code, message);
                    }

                    @Override
                    public void onSuccess(String resp) {
                        LogUtil.d("GameBridgeHelper", "redeemGetAllInfoStatic---onSuccess---data:" + resp);
                        GameCallbacks.onRedeemGetAllInfo("1", resp);
                    }
                });
            }
        });
    }

    /**
     * Does nothing until initGame has supplied the sound engine.
     */
    public static void stopAllEffects() {
        LogUtil.d("GameBridgeHelper", "action = 7117, function = stopAllEffects");
        if (cocosSound != null) {
            cocosSound.stopAllEffects();
        }
    }

    /**
     * Joins the text of every clip item with no separator, so items "ab" and "cd" give "abcd". Any
     * exception is swallowed, and the text gathered so far, possibly "", is returned.
     */
    private static String getClipboardMsg(Context context) {
        LogUtil.d("GameBridgeHelper", "getClipboardMsg");
        String text = "";
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb.hasPrimaryClip()) {
                ClipData cd = cmb.getPrimaryClip();
                int count = cd.getItemCount();
                UserApp.LogD("GameBridgeHelper", "count = " + count);
                for (int i = 0; i < count; ++i) {
                    ClipData.Item item = cd.getItemAt(i);
                    text += item.coerceToText(context);
                }
                UserApp.LogD("GameBridgeHelper", "msg = " + text);
            } else {
                UserApp.LogD("GameBridgeHelper", "getClipboardMsg is Empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 游戏时长
     */
    public static String getDurationTime() {
        LogUtil.d("GameBridgeHelper", "action = 7016, function = getDurationTimeStatic");

        int liveTime = CommonUtils.parseInt(UserApp.getSharePrefParamValue(
                UserAppHelper.getInstance().getContext(), "liveTime", "0"), 0);
        return String.valueOf(liveTime);
    }

    /**
     * Returns "1" when PermissionHelper reports notification permission, "0" otherwise.
     */
    public static String isAllowedUserNotification() {
        LogUtil.d("GameBridgeHelper", "action = 7126, function = isAllowedUserNotificationStatic");

        boolean isNotificationEnabled =
                PermissionHelper.hasNotificationPermission();
        return isNotificationEnabled ? "1" : "0";
    }

    /**
     * When jsonString is present, its index 0 replaces infoId. The request runs on the current
     * act's UI thread, success reports "1" with the response, and failure passes the helper's code
     * through.
     */
    public static void redeemGetCode(String infoId, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            infoId = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7189, function = redeemGetCodeStatic, infoId = " + infoId);
        final String id = infoId;
        GameActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
        gameAct.getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedeemFacade.getCode(id, new RedeemCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtil.d("GameBridgeHelper", "redeemGetCodeStatic---onFail---code:" + code + ",msg:" + message);
                        GameCallbacks.onRedeemGetCode(code, message);
                    }

                    @Override
                    public void onSuccess(String resp) {
                        LogUtil.d("GameBridgeHelper", "redeemGetCodeStatic---onSuccess" + "---data:" + resp);
                        GameCallbacks.onRedeemGetCode("1", resp);
                    }
                });
            }
        });
    }

    /**
     * Same id rules as pauseEffect: the JSON array wins, else param1 is parsed, and both default
     * to 0.
     */
    public static void stopEffect(String soundId, String jsonString) {
        int id = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            id = jsonArray.optInt(0, 0);
        } else {
            id = JsonArgParser.parseInt(soundId, 0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7111, function = stopEffect, soundId = " + id);
        if (cocosSound != null) {
            cocosSound.stopEffect(id);
        }
    }

    /**
     * When jsonString is present, its index 0 replaces msg. Only a null activity is skipped before
     * the copy is posted to the UI thread, so a finishing activity still receives it.
     */
    public static void copyMsgToClipboard(String msg, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            msg = jsonArray.optString(0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7037, function = copyMsgToClipboard, msg = " + msg);
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null) {
            String finalMsg = msg;
            activity.runOnUiThread(() -> copyMsgToClipboardOnUi(activity, finalMsg));
        }
    }

    /**
     * Returns "1" or "0" from OneLinkHelper's handled flag.
     */
    public static String isAtHandled() {
        LogUtil.d("GameBridgeHelper", "action = 7210 isAtHandled");
        boolean handled = OneLinkHelper.isAtHandled();
        return handled ? "1" : "0";
    }

    /**
     * When jsonString is present, it supplies [infoId, code]. Nothing happens unless the current
     * act and its activity exist. The result comes back through RedeemOffCodeCallback.
     */
    public static void redeemOffCode(String infoId, String code, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            infoId = jsonArray.optString(0);
            code = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper", "action = 7191, function = redeemOffCodeStatic, infoId = " + infoId + ", code = " + code);

        ActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
        if (gameAct != null && gameAct.getAct() != null) {
            final String id = infoId;
            final String offCode = code;
            gameAct.getAct().runOnUiThread(() -> redeemOffCodeOnUi(id, offCode));
        }
    }

    /**
     * Returns "1" when VoiceControlHelper reports the measurement stopped, "0" otherwise.
     */
    public static String stopGetAudioDecibel() {
        LogUtil.d("GameBridgeHelper", "action = 7152, function = stopGetAudioDecibelStatic");
        boolean result = VoiceControlHelper.stopAudioDecibel();

        LogUtil.d("GameBridgeHelper", "stopGetAudioDecibelStatic: " + result);
        return result ? "1" : "0";
    }

    /**
     * When jsonString is present, its index 0 replaces eventName, which is then forwarded as
     * given.
     */
    public static void gameInAppMsgTriggerEvent(String eventName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            eventName = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7138, function = gameInAppMsgTriggerEvent, eventName = " + eventName);
        InAppMessageBridge.triggerEvent(eventName);
    }

    /**
     * Returns "1" or "0" from UserApp's debug-version flag.
     */
    public static String isDebugVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7020, function = isDebugVersion");
        return UserApp.isDebugVersion() ? "1" : "0";
    }

    /**
     * When jsonString is present, its index 0 replaces the code. The check runs on the current
     * act's UI thread, and its result comes back through RedeemVerifyCodeCallback.
     */
    public static void redeemVerifyCode(String code, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            code = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7190, function = redeemVerifyCodeStatic, code = " + code);

        ActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
        if (gameAct != null && gameAct.getAct() != null) {
            final String verifyCode = code;
            gameAct.getAct().runOnUiThread(() -> redeemVerifyCodeOnUi(verifyCode));
        }

    }

    public static void submitAchievementUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7144，function = submitAchievementToGameCenterStatic");
    }

    /**
     * 判断游戏类型、游戏首页引擎
     *
     * @return 原生游戏首页：0 U3D游戏首页：1
     */
    public static String getGameHomePageEngine() {
        LogUtil.d("GameBridgeHelper", "action = 7051, function = getGameHomePageEngineStatic");
        String gameHomePageEngine;
        if (AppType.C_GAME_APP.equals(UserApp.getAppType())) {
            gameHomePageEngine = "0";
        } else if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
            gameHomePageEngine = "1";
        } else {
            gameHomePageEngine = "1";
        }
        return gameHomePageEngine;
    }

    /**
     * When jsonString is present, its index 0 replaces the file path. The cancel result goes
     * through onWatchFileCancel to GameCallbacks.
     */
    public static void cancelFileToWatch(String filePath, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            filePath = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7197, function = cancelFileToWatch, filePath = " + filePath);

        WatchConnectHelper.getInstance().cancelFile(filePath, result -> onWatchFileCancel(result));
    }

    /**
     * Returns "1" or "0" from UserApp's dev-version flag.
     */
    public static String isDevVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7019, function = isDevVersion");
        return UserApp.isDevVersion() ? "1" : "0";
    }

    public static void registerServerPushUserTagUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7132，function = registerServerPushUserTagInfoStatic");
    }

    public static void submitScoreUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7142，function = submitScoreToGameCenterStatic");
    }

    /**
     * When jsonString is present, its index 0 replaces the library name. Returns "1" when
     * CommonUtil reports the library loaded, "0" otherwise.
     */
    public static String loadGameLibrary(String loadLibKey, String jsonString) {
        String libName = loadLibKey;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            libName = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7071, function = gameLoadLibrary, libName = " + libName);

        boolean result = CommonUtil.loadArmV7Library(UserApp.curApp(), libName);
        LogUtil.d("GameBridgeHelper", "gameLoadLibrary , libName:" + libName + "_result:" + result);
        return result ? "1" : "0";
    }

    /**
     * Returns NetConfigManager's net group string unchanged.
     */
    public static String getGameNetGroup() {
        LogUtil.d("GameBridgeHelper", "action = 7052, function = getGameNetGroup");
        String result = NetConfigManager.getInstance().getNetGroup();
        return result;
    }

    /**
     * Returns "1" when AppLaunchDayTracker reports the current start as eligible for tracking, "0"
     * otherwise.
     */
    public static String isFirstStartVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7008, function = isFirstStartVer");
        boolean isFirstStartVer = AppLaunchDayTracker.getInstance().isEligibleForTracking();
        return isFirstStartVer ? "1" : "0";
    }

    /**
     * 游戏异常上传
     */
    public static void reportException(String jsonString) {
        int flutterButlerReportType = 0;
        String crashName = "";
        String message = "";
        String crashStack = "";
        boolean isQuitProgram = false;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            flutterButlerReportType = jsonArray.optInt(0, 0);
            crashName = jsonArray.optString(1);
            message = jsonArray.optString(2);
            crashStack = jsonArray.optString(3);
            isQuitProgram = jsonArray.optBoolean(4);
        }

        LogUtil.d("GameBridgeHelper", "action = 7066, function = reportException, " +
                "type = " + flutterButlerReportType + ", name = " + crashName + ", " +
                "message = " + message + ", stackTrace = " + crashStack + ", quitProgram = " + isQuitProgram);
        BuglyHelper.reportException(flutterButlerReportType, crashName, message, crashStack, isQuitProgram);
    }

    /**
     * 解压zip到指定目录
     */
    public static void unzipPathWithMark(String jsonString) {
        String zipFilePath = "";
        String dirPath = "";
        String mark = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            zipFilePath = jsonArray.optString(0);
            dirPath = jsonArray.optString(1);
            mark = jsonArray.optString(2);
        }

        LogUtil.d("GameBridgeHelper", "action = 7070, function = unZipPathToPath, " +
                "sourcePath = " + zipFilePath + ", outputPath = " + dirPath + ", mark = " + mark);

        UnZipHelper.getInstance().unzipAsync
                (zipFilePath, dirPath, mark, new UnZipCallback() {
                    @Override
                    public void onFailure(String tag, String msg) {
                        GameCallbacks.onUnzipResult(0, msg, tag);
                    }

                    @Override
                    public void onSuccess(String tag, String msg) {
                        GameCallbacks.onUnzipResult(1, msg, tag);
                    }
                });
    }

    /**
     * Reads through LegacyPrefsHolder, a store separate from PrefsHelper. Flags written by
     * setLegacyBoolean are only visible through this pair.
     */
    private static boolean getLegacyBoolean(Context context, String name, boolean defaultValue) {
        return LegacyPrefsHolder.getInstance(context).getBoolean(name, defaultValue);
    }

    /**
     * 判断安装版本
     */
    public static String isInstallVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7007, function = isInstallVersion");

        String insVerName = UserApp.getSharePrefParamValue(UserApp.curApp(), "InsVerName", "");
        if (TextUtils.isEmpty(insVerName)) {
            insVerName = UserApp.getVersionName(UserApp.curApp());
        }
        String verName = UserApp.getVersionName(UserApp.curApp());
        if (!TextUtils.isEmpty(insVerName) && TextUtils.equals(insVerName, verName)) {
            return "1";
        }
        return "0";

    }

    /**
     * Requests the permission on every call, with no config gate.
     * requestNotificationPermissionIfEnabled is the config-gated path used after the first scene
     * loads.
     */
    public static void requestNotificationPermission() {
        LogUtil.d("GameBridgeHelper", "action = 7133, function = requestNoticificationPermission");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.requestNotificationPermission(activity);
            }
        });
    }

    /**
     * Same flow as unzipPathWithMark, but the mark is always "". The plain parameters are used
     * when jsonString is empty.
     */
    public static void unzipPath(String filePath, String dirPath, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            filePath = jsonArray.optString(0);
            dirPath = jsonArray.optString(1);
        }
        LogUtil.d("GameBridgeHelper", "action = 7069, function = unZipPathToPath," +
                " sourcePath = " + filePath + ", outputPath = " + dirPath);
        UnZipHelper.getInstance().unzipAsync
                (filePath, dirPath, "", new UnZipCallback() {
                    @Override
                    public void onFailure(String tag, String msg) {
                        GameCallbacks.onUnzipResult(0, msg, tag);
                    }

                    @Override
                    public void onSuccess(String tag, String msg) {
                        GameCallbacks.onUnzipResult(1, msg, tag);
                    }
                });
    }

    /**
     * Integer counterpart of getLegacyBoolean, using the same legacy store.
     */
    private static int getLegacyInt(Context context, String key, int defaultValue) {
        return LegacyPrefsHolder.getInstance(context).getInt(key, defaultValue);
    }

    /**
     * 判断是否展示内应用评价
     *
     * @return 展示内应用评价：1 不展示：0
     */
    public static String isShowEvaluate() {
        LogUtil.d("GameBridgeHelper", "action = 7122, function = isShowEvaluate");
        if (UserApp.getAppVerType() != null) {
            if (UserApp.getAppVerType().contains("HIDDEN_COMMENT0")) {
                return "0";
            }
        }
        boolean localIsShow = PrefsHelper.getBoolean("isShowComment", true);
        return localIsShow ? "1" : "0";
    }

    /**
     * The online value wins whenever it parses. When it is absent, the local flag becomes its
     * default (1 or 0). Example: local true with no online value requests the permission, and
     * online "0" blocks it even when the local flag is true.
     */
    private static void requestNotificationPermissionIfEnabled(Activity activity) {
        boolean enabledLocal = PrefsHelper.getBoolean("enableNotiPermissionReq", false);
        boolean enableOnline = CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("enable_notify_permission_request"), enabledLocal ? 1 : 0) == 1;
        LogUtil.d("GameBridgeHelper", "requestNoticificationPermission enabledLocal = " + enabledLocal + ", enableOnline = " + enableOnline);
        if (enableOnline) {
            PermissionHelper.requestNotificationPermission(activity);
        }
    }

    /**
     * When jsonString is present, its index 0 replaces the path. Skipped when the path is empty or
     * initGame has not run.
     */
    public static void unloadEffect(String path, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            path = jsonArray.optString(0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7114, function = unloadEffect, path = " + path);
        if (cocosSound != null && !TextUtils.isEmpty(path)) {
            cocosSound.unloadEffect(path);
        }
    }

    /**
     * When jsonString is present, its index 0 replaces the module name. The helper's downloaded
     * byte count comes back as decimal text.
     */
    public static String getGoogleAssetDownloadSize(String moduleName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            moduleName = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7185, function = getGoogleAssetDownloadSize, moduleName = " + moduleName);

        long downLoadSize = GoogleAssetHelper.getAssetDownloadSize(moduleName);
        UserApp.LogD("GameBridgeHelper", "getGoogleAssetDownloadSize---moduleName:" + moduleName + "---downLoadSize:" + downLoadSize);
        return String.valueOf(downLoadSize);
    }

    /**
     * A null context gives "0" without asking ExternWidgetHelper.
     */
    public static String isShowExternWidget() {
        LogUtil.d("GameBridgeHelper", "action = 7169, function = isShowExternWidgetStatic");

        LogUtil.d("GameBridgeHelper", "isShowExternWidgetStatic");
        Context context = UserAppHelper.getInstance().getContext();
        boolean isShowExternWidget = context != null && ExternWidgetHelper.isShowExternWidget(context);
        return isShowExternWidget ? "1" : "0";
    }

    /**
     * Only logs and ignores both arguments. The permission request itself is action 7133.
     */
    public static void requestNotificationPermissionUnsupported(String s, String s1) {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7134，function = requestNoticificationPermission");
    }

    /**
     * The online "UpgradeAppID" is read on the calling thread before the activity check. The jump
     * then runs on the UI thread: to that app's store detail when the id is non-empty, or to this
     * app's own detail page otherwise.
     */
    public static void upgradeJump() {
        LogUtil.d("GameBridgeHelper", "action = 7204, function = upgradeJump");
        String upgradeAppId = CommonUtils.parseString(BaseActHelper.getOnlineConfigParams("UpgradeAppID"), null);
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> upgradeJumpTo(upgradeAppId, activity));
    }

    /**
     * Returns CommonUtil's build-info value, the same number isShowOneEntraceForMoreGame treats as
     * a build time in seconds.
     */
    public static String getAppBuildTime() {
        LogUtil.d("GameBridgeHelper", "action = 7015, function = getAppBuildTime");
        return String.valueOf(CommonUtil.readBuildInfoVersion(UserApp.curApp()));
    }

    /**
     * The inverse of PayManagerTemplate.supportExit(): "1" when that reports no support for exit,
     * "0" when it does.
     */
    public static String isGameUsingExitDialog() {
        LogUtil.d("GameBridgeHelper", "action = 7035, function = gameIsUsingExitDialog");
        boolean isShowExitDialog = !PayManagerTemplate.getInstance().supportExit();
        LogUtil.d("GameBridgeHelper", "当前App是否为公司退出弹框: " + isShowExitDialog);

        return isShowExitDialog ? "1" : "0";
    }

    /**
     * Signs in on the UI thread. Success reports 1 with the JSON. Failure reports 0 with the flag
     * and message joined by a dash: flag 4 and message "x" become "4-x".
     */
    public static void gameServiceSignIn() {
        LogUtil.d("GameBridgeHelper", "action = 7095, function = gameServiceSignIn");
        UserApp.LogD("GameBridgeHelper", "gameServiceSignIn with callback");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.signIn(new GameServiceSignInCallback() {
                    @Override
                    public void onSignInFailed(int flag, String msg) {
                        GameCallbacks.onGameServiceSignIn(0, flag + "-" + msg);
                    }

                    @Override
                    public void onSignInSuccess(String json) {
                        GameCallbacks.onGameServiceSignIn(1, json);
                    }
                });
            }
        });
    }

    /**
     * 判断反馈功能开关
     *
     * @return true:开启反馈功能 false:关闭反馈功能
     */
    public static String isShowFeedback() {
        LogUtil.d("GameBridgeHelper", "action = 7086, function = isShowFeedback");
        boolean result = FeedbackHelper.isShowFeedback();
        return result ? "1" : "0";
    }

    /**
     * Forwards to VoiceControlHelper; the grant result is not reported from here.
     */
    public static void requestRecordAudioPermission() {
        LogUtil.d("GameBridgeHelper", "action = 7150, function = requestRecordAudioPermission");
        VoiceControlHelper.requestRecordAudioPermission();
    }

    /**
     * 检查版本，执行游戏内更新相关操作
     */
    public static void upgradeStateCheck() {
        LogUtil.d("GameBridgeHelper", "action = 7203, function = upgradeStateCheck");
        boolean enableForceUpgradeAtGameUI = PrefsHelper.getBoolean("ENABLE_FORCE_UPGRADE_GAME_UI", false);
        if (!enableForceUpgradeAtGameUI) {
            LogUtil.d("GameBridgeHelper", "upgradeStateCheck：not support gameUI");
            GameCallbacks.onUpgradeState(0, 0);
            return;
        }

        final Runnable upgradeCheck = () -> onUpgradeConfig();
        if (AppConfigFacade.isConfigReady()) {
            upgradeCheck.run();
        } else {
            LogUtil.d("GameBridgeHelper", "upgradeStateCheck: onlineConfig not ready , add listener");
            AppConfigFacade.addConfigSuccessListener(new ConfigSuccessListener() {
                @Override
                public void onConfigSuccess() {
                    LogUtil.d("GameBridgeHelper", "upgradeStateCheck: onlineConfig ready ，check upgrade");
                    AppConfigFacade.removeConfigSuccessListener(this);
                    upgradeCheck.run();
                }
            });
        }

    }

    /**
     * Returns the stored "AppLocation" integer as text, 0 when unset, the same value as
     * getPublishCountryCode.
     */
    public static String getAppLocal() {
        LogUtil.d("GameBridgeHelper", "action = 7017, function = getAppLocal");
        String oppoAppLocation = PrefsHelper.getInt("AppLocation", 0) + "";
        return oppoAppLocation;
    }

    /**
     * When jsonString is present, its index 0 replaces the module name. The helper's path is
     * returned unchanged.
     */
    public static String getGoogleAssetPath(String moduleName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            moduleName = jsonArray.optString(0);
        }
        UserApp.LogD("GameBridgeHelper", "getGoogleAssetPath---moduleName:" + moduleName);

        LogUtil.d("GameBridgeHelper", "action = 7183, function = getGoogleAssetPath, moduleName = " + moduleName);

        String result = GoogleAssetHelper.getAssetPath(moduleName);
        UserApp.LogD("GameBridgeHelper", "getGoogleAssetPath---moduleName:" + moduleName + "---path:" + result);
        return result;
    }

    /**
     * Only first-installed users with the flag on can get "1". Their build-time seconds are
     * compared with the current seconds against 259200 (3 × 24 × 60 × 60). A build 100000 s old
     * gives "1", and one 300000 s old gives "0".
     */
    public static String isShowOneEntraceForMoreGame() {
        LogUtil.d("GameBridgeHelper", "action = 7059, function = isShowOneEntraceForMoreGameStatic");
        boolean isShow = PrefsHelper.getBoolean("isShowOneEntraceForMoreGame", false);
        if (isShow && BaseActHelper.isInstallVersion(UserAppHelper.getInstance().getContext())) {
            long buildTime = CommonUtil.readBuildInfoVersion(UserApp.curApp());
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            long diff = currentTimeStamp - buildTime;
            if (diff >= 3 * 24 * 60 * 60) {
                UserApp.LogE("GameBridgeHelper", "OneMoreGame 新用户打包时间超过3天，全部显示多玩法");
                return "0";
            } else {
                UserApp.LogE("GameBridgeHelper", "OneMoreGame 新用户3天内，不显示多玩法");
                return "1";
            }
        } else {
            return "0";
        }
    }

    /**
     * Does nothing until initGame has supplied the sound engine.
     */
    public static void resumeAllEffects() {
        LogUtil.d("GameBridgeHelper", "action = 7115, function = resumeAllEffects");
        if (cocosSound != null) {
            cocosSound.resumeAllEffects();
        }
    }

    /**
     * When jsonString is present, it supplies [key, value], and value goes on as the raw string.
     * The upload result comes back through onUploadFenriRex.
     */
    public static void uploadFenriRex(String key, String value, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            key = jsonArray.optString(0);
            value = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper", "action = 7164, function = uploadFenriRex, key = " + key + ", valueJson = " + value);
        FenriRexHelper.reportData(key, value, new FenriRexHelper.ReportCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                GameCallbacks.onUploadFenriRex(code, msg, data);
            }
        });
    }

    /**
     * Same argument handling as getGameBizDomain: an empty businessName is looked up as "default".
     */
    public static String getGameBizInfo(String gameName, String businessName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameName = jsonArray.optString(0);
            businessName = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper",
                "action = 7057, function = getGameBizInfoStatic, " +
                        "gameName = " + gameName + ", businessName = " + businessName);

        String finalBusinessName = TextUtils.isEmpty(businessName) ? "default" : businessName;
        String result = NetConfigManager.getInstance().getGameBizInfo(gameName, finalBusinessName);
        LogUtil.d("GameBridgeHelper", "getGameBizInfoStatic---result:" + result);
        return result;
    }


    /**
     * The "ShowShare" flag defaults to true, so "1" is returned until something stores false.
     */
    public static String isShowShare() {
        LogUtil.d("GameBridgeHelper", "action = 7074, function = isShowShare");
        boolean isShowShare = PrefsHelper.getBoolean("ShowShare", true);
        return isShowShare ? "1" : "0";
    }

    /**
     * Same id rules as pauseEffect: the JSON array wins, else param1 is parsed, and both default
     * to 0.
     */
    public static void resumeEffect(String soundId, String jsonString) {
        int id = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            id = jsonArray.optInt(0, 0);
        } else {
            id = JsonArgParser.parseInt(soundId, 0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7110, function = resumeEffect, soundId = " + id);
        if (cocosSound != null) {
            cocosSound.resumeEffect(id);
        }
    }

    /**
     * When jsonString is present, its index 0 replaces the data string. It goes to
     * PayManagerTemplate as an unparsed string.
     */
    public static void uploadGameData(String jsonData, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            jsonData = jsonArray.optString(0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7167, function = uploadGameData, gameData = " + jsonData);

        PayManagerTemplate.uploadGameData(jsonData);
    }

    /**
     * The one entry point for numbered actions. A returning case hands back the handler's string.
     * Void cases break to the final empty string. Any code without a case, such as 7206, 7213 or
     * anything outside the 7001 to 7215 range, also yields "". A handler that returns null, such
     * as querySqliteDataByKey for an empty key, passes null through.
     */
    public static String dispatchAction(
            int action, String param1, String param2, String jsonString) {
        switch (action) {
            case 7001:
                return getUmengAppKey();

            case 7002: {
                return getAppPackageName();
            }

            case 7003: {
                return getAppName();
            }

            case 7004: {
                return getVersionName();
            }

            case 7005: {
                return getInstallVersion();
            }

            case 7006: {
                return getVersionCode();
            }

            case 7007: {
                return isInstallVersion();
            }

            case 7008: {
                return isFirstStartVersion();
            }

            case 7009: {
                return getStartNum();
            }

            case 7010: { // 获取首次安装时间戳
                return getFirstInstallTime();
            }

            case 7011: { // 获取最后一次启动时间戳
                return getAppLastLaunchTime();
            }

            case 7012: {
                return getDaysByFirstLaunch();
            }

            case 7013: {
                return getLastGoBackDu2();
            }

            case 7014: {
                return getPreviousVersion();
            }

            case 7015: {
                return getAppBuildTime();
            }

            case 7016: {
                return getDurationTime();
            }

            case 7017: {
                return getAppLocal();
            }

            case 7018: {
                return getPublishCountryCode();
            }

            case 7019: {
                return isDevVersion();
            }

            case 7020: {
                return isDebugVersion();
            }

            case 7021: {
                return getAppVerType();
            }

            case 7022: {
                return getBuglyId();
            }

            case 7023: {
                return getDesignMode();
            }

            case 7024: {
                return getAppChannel2();
            }

            case 7025: {
                return getAppChannelId();
            }

            // Setters like this fall through to the shared empty return, so the game learns
            // nothing back except through any callback the handler sends.
            case 7026: {
                setAppChannelId(param1, jsonString);
                break;
            }

            case 7027: {
                return getAppChannelGroup();
            }

            case 7028: {
                return getChannelInfo();
            }

            case 7029: {
                return isSpliteChannelMode();
            }

            case 7030: {
                setAppDebug(param1, jsonString);
                break;
            }

            case 7031: {
                return getAppDebugStatic();
            }

            case 7032: {
                return isSupportLog();
            }

            case 7033: {
                checkTestModeUnsupported();
                break;
            }

            case 7034: {
                showExitDialog();
                break;
            }

            case 7035: {
                return isGameUsingExitDialog();
            }

            case 7036: {
                exitGame();
                break;
            }

            case 7037: {
                copyMsgToClipboard(param1, jsonString);
                break;
            }

            case 7038: {
                vibrate(param1, param2, jsonString);
                break;
            }

            case 7039: {
                shareDynamicLinks(param1, jsonString);
                break;
            }

            case 7040: {
                return getCurDynamicLinks();
            }

            case 7041: {
                return getAndroidValue(param1, jsonString);
            }

            case 7042: {
                getNowUserDefaultsAllKeyValueUnsupported();
                break;
            }

            case 7043: {
                return getAllDataFromStore(param1, jsonString);
            }

            case 7044: {
                return getDataFromStore(param1, param2, jsonString);
            }

            // This case and 7046 can return null instead of "", so a caller that checks for empty
            // text also needs to check for null.
            case 7045: {
                return querySqliteDataByKey(param1, jsonString);
            }

            case 7046: {
                return querySqliteDataByKeys(jsonString);
            }

            case 7047: {
                gameFirstSceneLoadEnd();
                break;
            }

            case 7048: {
                showUnionGameUnsupported();
                break;
            }

            case 7049: {
                return showMoreGame();
            }

            case 7050: {
                goUnionGameHomeUnsupported();
                break;
            }

            case 7051: {
                return getGameHomePageEngine();
            }

            case 7052: {
                return getGameNetGroup();
            }

            case 7053: {
                return getBackupUrl(param1, jsonString);
            }

            case 7054: {
                return getGameCdnDomain(param1, jsonString);
            }

            case 7055: {
                return getGameBizDomain(param1, param2, jsonString);
            }

            case 7056: {
                return getGameBizIp(param1, param2, jsonString);
            }

            case 7057: {
                return getGameBizInfo(param1, param2, jsonString);
            }

            case 7058: {
                return checkNeedLimitShowGames();
            }

            case 7059: {
                return isShowOneEntraceForMoreGame();
            }

            case 7060: {
                return isPocoTest();
            }

            case 7061: {
                setGameLoginAccountId(jsonString);
                break;
            }

            case 7062: {
                setGameResourceVersion(param1, jsonString);
                break;
            }

            case 7063: {
                return isOnlineResNeeded();
            }

            case 7064: {
                return getMainGameName();
            }

            case 7065: {
                postJsExceptionUnsupported();
                break;
            }

            case 7066: {
                reportException(jsonString);
                break;
            }

            case 7067: {
                setExceptionExtrasFromGame(param1, param2, jsonString);
                break;
            }

            case 7068: {
                return getZipDownloadUrl();
            }

            case 7069: {
                unzipPath(param1, param2, jsonString);
                break;
            }

            case 7070: {
                unzipPathWithMark(jsonString);
                break;
            }

            case 7071: {
                return loadGameLibrary(param1, jsonString);
            }

            case 7072: {
                return isSupportCollectGameLog();
            }

            case 7073: {
                gameLogPath(param1, param2, jsonString);
                break;
            }

            case 7074: {
                return isShowShare();
            }

            case 7075: {
                return getShareMode();
            }

            case 7076: { // 分享文件
                shareAppWithFileAndCount(jsonString);
                break;
            }

            case 7077: { // 分享图片
                shareAppWithType(jsonString);
                break;
            }

            case 7078: {
                shareAppCocosUnsupported();
                break;
            }

            case 7079: {
                shareText(jsonString);
                break;
            }

            case 7080: {
                shareImage(jsonString);
                break;
            }

            case 7081: {
                return getShareUrl();
            }
            case 7082: {
                shareAppViaSystem(jsonString);
                break;
            }

            case 7083: {
                shareImageBySystem(jsonString);
                break;
            }

            case 7084: {
                return getMarketShareUrl();
            }

            case 7085: { // 获取应用图标
                return getAppIconPath();
            }

            case 7086: { // 判断反馈功能开关
                return isShowFeedback();
            }

            case 7087: {
                showFeedback();
                break;
            }

            case 7088: {
                setFeedbackGameInfo(param1, jsonString);
                break;
            }

            case 7089: {
                setGameId(param1, jsonString);
                break;
            }

            case 7090: { // 拉取榜单
                ranklistQueryRank(param1, jsonString);
                break;
            }

            case 7091: { // 添加榜单
                ranklistAddRankData(jsonString);
                break;
            }

            case 7092: { // 获取指定用户的排名、分数信息
                ranklistRequestUserData(jsonString);
                break;
            }

            case 7093: { // 获取排行榜的数据
                ranklistRequestRankData(jsonString);
                break;
            }

            case 7094: { // 玩家信息
                showGameServiceUserInfo();
                break;
            }

            case 7095: { // 登录
                gameServiceSignIn();
                break;
            }

            case 7096: { // 退出登录
                gameServiceSignOut();
                break;
            }

            case 7097: { // 更新上传Leaderboards分数
                gameServiceUpdateScore(param1, param2, jsonString);
                break;
            }

            case 7098: { // 显示Leaderboards
                gameServiceShowLeaderboards(param1, param2, jsonString);
                break;
            }

            case 7099: { // 检查登录状态
                return getGameServiceAccountStatus();
            }

            case 7100: { // 上传成就解锁
                unlockAchievement(jsonString);
                break;
            }

            case 7101: { // 显示成就解锁弹框
                gameServiceShowAchievements();
                break;
            }

            case 7102: { // 判断是否显示成就解锁弹框
                return isShowAchievements();
            }

            case 7103: {
                showUpdateDialog();
                break;
            }

            case 7104: { // 点击检查更新
                showUpdateClickDialog();
                break;
            }

            case 7105: { // 检查更新入口是否显示
                return checkShowUpdateEntrance();
            }

            case 7106: { // 播放音效
                return playEffect(param1, param2, jsonString);
            }

            case 7107: { // 播放音效
                return playEffectWithOptions(jsonString);
            }

            case 7108: { // 预加载音效
                preloadEffect(param1, jsonString);
                break;
            }

            case 7109: { // 暂停音效
                pauseEffect(param1, jsonString);
                break;
            }

            case 7110: { // 恢复音效播放
                resumeEffect(param1, jsonString);
                break;
            }

            case 7111: { // 停止音效
                stopEffect(param1, jsonString);
                break;
            }

            case 7112: { // 获取音效播放的音量
                return getEffectsVolume();
            }

            case 7113: { // 设置音效播放的音量
                setEffectsVolume(param1, jsonString);
                break;
            }

            case 7114: { // 卸载音效
                unloadEffect(param1, jsonString);
                break;
            }

            case 7115: { // 恢复所有音效播放
                resumeAllEffects();
                break;
            }
            case 7116: { // 暂停所有音效播放
                pauseAllEffects();
                break;
            }
            case 7117: { // 停止所有音效播放
                stopAllEffects();
                break;
            }

            case 7118: { // 设置音频焦点
                setAudioFocus(param1, jsonString);
                break;
            }

            case 7119: { // 结束游戏音效播放
                endGameSound();
                break;
            }

            case 7120: { // 显示评价弹框
                showEvaluate();
                break;
            }

            case 7121: { // 获取评价弹框模式
                return getEvaluateMode();
            }

            case 7122: { // 是否展示评价弹框
                return isShowEvaluate();
            }

            case 7123: { // 应用内评价
                inAppReview();
                break;
            }

            case 7124: { // 生成二维码
                return createQrCodeSync(jsonString);
            }

            case 7125: { // 生成二维码
                createQrCodeAsync(jsonString);
                break;
            }

            case 7126: { // 判断App是否授权用户通知
                return isAllowedUserNotification();
            }

            case 7127: {
                showAllowedUserNotification();
                break;
            }

            case 7128: {
                cancelUserNotificationInfoUnsupported();
                break;
            }

            case 7129: {
                createUserNotificationInfo(jsonString);
                break;
            }

            case 7130: {
                createUserNotificationInfoWithPStartParamUnsupported();
                break;
            }

            case 7131: {
                createBadgeNumberNotificationInfo(param1, jsonString);
                break;
            }

            case 7132: {
                registerServerPushUserTagUnsupported();
                break;
            }

            case 7133: { // 请求通知栏权限
                requestNotificationPermission();
                break;
            }

            case 7134: {
                requestNotificationPermissionUnsupported(param1, jsonString);
                break;
            }

            case 7135: { // 添加延迟推送
                gameShowDelayNotify(param1, jsonString);
                break;
            }

            case 7136: { // 清除本地推送
                clearLocalNotify(param1, jsonString);
                break;
            }

            case 7137: {
                return isNotificationOpen();
            }

            case 7138: {
                gameInAppMsgTriggerEvent(param1, jsonString);
                break;
            }

            case 7139: {
                setGameInAppMsgOpenState(param1, jsonString);
                break;
            }
            case 7140: {
                getGameCenterStatusUnsupported();
                break;
            }

            case 7141: {
                getGameCenterScoreListUnsupported();
                break;
            }

            case 7142: {
                submitScoreUnsupported();
                break;
            }

            case 7143: {
                showGameCenterLeaderboardUnsupported();
                break;
            }

            case 7144: {
                submitAchievementUnsupported();
                break;
            }

            case 7145: {
                showGameCenterAchievementUnsupported();
                break;
            }

            case 7146: { // 获取评论类型
                return getCommentType();
            }

            case 7147: { // 获取点赞评论类型
                return getLikeType();
            }

            case 7148: {
                isAllowAppUseMicUnsupported();
                break;
            }

            case 7149: { // 获取麦克风设备状态
                return getMicSupportStatus();
            }

            case 7150: { // 请求麦克风权限
                requestRecordAudioPermission();
                break;
            }

            case 7151: { // 开启麦克风实时监测音频分贝
                return startGetAudioDecibel();
            }

            case 7152: { // 停止麦克风实时监测音频分贝
                return stopGetAudioDecibel();
            }

            case 7153: { // 获取麦克风检测的音频分贝数据
                return getAudioDecibel();
            }

            case 7154: { // 创建蓝牙连接
                createBluetoothConnect();
                break;
            }

            case 7155: { // 获取已连接设备名称
                return getConnectionDevices();
            }

            case 7156: { // 扫描未连接设备
                scanDevices();
                break;
            }

            case 7157: { // 取消扫描未连接设备
                cancelScanDevices();
                break;
            }

            case 7158: { // 连接未连接设备
                connectBluetooth(param1, jsonString);
                break;
            }

            case 7159: {
                sendMessageUnsupported();
                break;
            }

            case 7160: { // 发送数据
                return sendMessage(jsonString);
            }

            case 7161: { // 获取蓝牙发送的数据
                return getMessage(param1, jsonString);
            }

            case 7162: { // 断开蓝牙连接
                disconnectBluetooth();
                break;
            }

            case 7163: { // 获取蓝牙名称
                return getBluetoothName();
            }

            case 7164: { // 上传云存档数据
                uploadFenriRex(param1, param2, jsonString);
                break;
            }

            case 7165: { // 拉取云存档数据
                pullFenriRex(param1, jsonString);
                break;
            }

            case 7166: { // 删除云存档数据
                deleteFenriRex(param1, jsonString);
                break;
            }

            case 7167: { // 游戏核心数据上报
                uploadGameData(param1, jsonString);
                break;
            }

            case 7168: { // 判断桌面外显支持的快捷能力
                return isSupportQuickAdd();
            }

            case 7169: { // 判断App是否显示桌面外显小组件弹框
                return isShowExternWidget();
            }

            case 7170: { // 设置桌面外显弹框展示信息
                setExternWidgetInfo(param1, jsonString);
                break;
            }

            case 7171: {
                gamePromotionEventUnsupported();
                break;
            }

            case 7172: {
                gamePromotionClickJumpUnsupported();
                break;
            }

            case 7173: { // 获取UATT
                return getUatt();
            }

            case 7174: {
                getUserAttributesUnsupported();
                break;
            }

            case 7175: { // 判断是否支持互推
                return getHuTuiEnable();
            }

            case 7176: { // 启动小游戏
                launchMiniGame(param1, jsonString);
                break;
            }

            case 7177: { // 判断是否展示OppoGameCenter
                return canShowOppoGameCenter();
            }

            case 7178: { // Oppo应用内跳转到游戏中心
                openOppoGameCenter();
                break;
            }

            case 7179: { // 判断是否展示VivoGameCenter
                return canShowVivoGameCenter();
            }

            case 7180: { // Vivo应用内跳转到游戏中心
                openVivoGameCenter();
                break;
            }

            case 7181: { // 判断App是否由游戏中心拉起
                return isLaunchedByVivoGameCenter();
            }

            case 7182: { // 下载AAB模块
                downloadGoogleAsset(param1, jsonString);
                break;
            }

            case 7183: { // 获取模块下载路径
                return getGoogleAssetPath(param1, jsonString);
            }

            case 7184: { // 获取模块的总的大小
                return getGoogleAssetTotalSize(param1, jsonString);
            }

            case 7185: { // 获取模块下载大小
                return getGoogleAssetDownloadSize(param1, jsonString);
            }

            case 7186: { // 兑换码校验
                exchangeCodeVerify(param1, jsonString);
                break;
            }

            case 7187: { // 兑换码确认
                exchangeCodeConfirm(param1, jsonString);
                break;
            }

            case 7188: { // 获取可兑换商品列表
                redeemGetAllInfo();
                break;
            }

            case 7189: { // 获取兑换码
                redeemGetCode(param1, jsonString);
                break;
            }

            case 7190: { // 兑换码校验
                redeemVerifyCode(param1, jsonString);
                break;
            }

            case 7191: { // 兑换码核销
                redeemOffCode(param1, param2, jsonString);
                break;
            }

            case 7192: {
                initWatchConnect();
                break;
            }

            case 7193: {
                receiveMessageFromWatch();
                break;
            }

            case 7194: {
                sendMessageToWatch(param1, jsonString);
                break;
            }

            case 7195: {
                sendFileToWatch(param1, jsonString);
                break;
            }

            case 7196: {
                querySendFileToWatchProgress(param1, jsonString);
                break;
            }

            case 7197: {
                cancelFileToWatch(param1, jsonString);
                break;
            }

            case 7198: { // 获取剪贴板数据
                return getClipboardMessage();
            }

            case 7199: { //获取公共模块版本
                return getPublicModuleVersion();
            }

            case 7200: {
                jumpToNotificationSettings();
                break;
            }

            case 7201: {
                scheduleInAppMessageStatic();
                break;
            }

            case 7202: {
                cancelInAppMessage();
                break;
            }

            case 7203: {
                upgradeStateCheck();
                break;
            }

            case 7204: {
                upgradeJump();
                break;
            }

            case 7205: {
                checkStorageSpace();
                break;
            }

            // Only param1 is passed; a JSON array sent for this action is ignored.
            case 7207: {
                switchDynamicIcon(param1);
                break;
            }

            case 7208: {
                return buildInviteLink(jsonString);
            }

            case 7209: {
                buildInviteShortLink(jsonString);
                break;
            }

            case 7210: {
                return isAtHandled();
            }
            case 7211: {
                shareInvite(param1, param2, jsonString);
                break;
            }

            case 7212: {
                pullFenriRexBatch(param1, param2, jsonString);
                break;
            }

            // The only case above 7212. Codes 7213 and 7214 have no case and go to the default
            // branch.
            case 7215: {
                return getLocAttInfo();
            }

            // An unrecognised action is neither logged nor rejected; it returns the same empty
            // string as a void action.
            default:
                break;
        }

        return "";
    }

    /**
     * Unlike sign-in, sign-out and leaderboards, this calls the helper on the calling thread
     * without an activity check.
     */
    public static void gameServiceShowAchievements() {
        LogUtil.d("GameBridgeHelper", "action = 7101, function = gameServiceShowAchievements");
        GoogleGameServiceHelper.showAchievements();
    }

    /**
     * Looks up the "app_name" string resource through AppResourceHelper for the current context.
     */
    public static String getAppName() {
        LogUtil.d("GameBridgeHelper", "action = 7003, function = getAppNameStatic");

        String name = AppResourceHelper.getString(UserAppHelper.getInstance().getContext(), "app_name");
        LogUtil.d("GameBridgeHelper", "getAppNameStatic---name:" + name);
        return name;
    }

    /**
     * The reading is returned as decimal text. The value log is only built when logging is
     * enabled, so the string is not formatted otherwise.
     */
    public static String getAudioDecibel() {
        LogUtil.d("GameBridgeHelper", "action = 7153, function = getAudioDecibelStatic");
        int decibel = VoiceControlHelper.getAudioDecibel();

        if (LogUtil.isLogEnabled()) {
            LogUtil.d("GameBridgeHelper", "getAudioDecibelStatic: " + decibel);
        }
        return String.valueOf(decibel);
    }

    /**
     * 判断逻辑分包
     */
    public static String isSpliteChannelMode() {
        LogUtil.d("GameBridgeHelper", "action = 7029, function = isSpliteChannelMode");

        return ChannelUtil.getInstance().hasMultiChannel() ? "1" : "0";
    }

    /**
     * Forwards to BluetoothHelper to stop a scan; no result goes back to the game.
     */
    public static void cancelScanDevices() {
        LogUtil.d("GameBridgeHelper", "action = 7157, function = scanDevicesCancleStatic");
        BluetoothHelper.cancelScanDevices();

    }

    /**
     * Takes [ms, level] from jsonString, or else parses param1 and param2. Duration defaults to 40
     * and level to 0. Requests shorter than 20 ms are raised: (10, 0) vibrates 40 ms, (10, 3)
     * vibrates 40 + 3 × 10 = 70 ms, and (100, 3) vibrates 100 ms because the level is only used in
     * the short case.
     */
    public static void vibrate(String ms, String level, String jsonString) {
        long milliseconds = 40;
        int shakeLevel = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            milliseconds = jsonArray.optLong(0, 40);
            shakeLevel = jsonArray.optInt(1, 0);
        } else {
            milliseconds = JsonArgParser.parseLong(ms, 40);
            shakeLevel = JsonArgParser.parseInt(level, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7038, function = vibrateStatic, " +
                "milliseconds = " + milliseconds + ", shakeLevel = " + shakeLevel);

        long time = 0;
        // 仅首次调用时检查震动权限
        if (!vibratePermissionChecked) {
            // The flag is set before the check, so a first call without permission shows the toast
            // and returns, and every later call skips the check and goes on to the vibrator.
            vibratePermissionChecked = true;
            if (!PermissionChecker.hasPermission(UserAppHelper.getInstance().getContext(),
                    Manifest.permission.VIBRATE)) {
                CacheManager.getInstance().showToast(
                        UserAppHelper.getInstance().getContext(), "没有震动权限", true);
                return;
            }
        }

        // The service is looked up once. Later calls cancel whatever this vibrator is still
        // running, so each request starts a fresh vibration of its own length.
        if (vibrator == null) {
            vibrator = (Vibrator) UserApp.curApp().getSystemService(Context.VIBRATOR_SERVICE);
        } else {
            vibrator.cancel();
        }
        // The level only matters for requests below 20 ms; at 20 ms and above, the requested
        // duration is used unchanged.
        if (shakeLevel == 0) {
            time = milliseconds < 20 ? 40 : milliseconds;
        } else {
            time = milliseconds < 20 ? (40 + shakeLevel * 10) : milliseconds;
        }
        // Devices without vibration hardware get no vibration and no error; the game's request
        // just has no effect.
        if (vibrator != null && vibrator.hasVibrator()) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            vibrator.vibrate(time, audioAttributes);
        }
    }

    /**
     * When jsonString is present, its index 0 replaces the module name. Failures and progress are
     * relayed as they arrive. A success with an empty path is not reported, so the game sees no
     * completion for it.
     */
    public static void downloadGoogleAsset(String moduleName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            moduleName = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7182, function = downloadGoogleAsset, moduleName = " + moduleName);
        GoogleAssetHelper.downloadAsset(moduleName, new GoogleAssetDownloadCallBack() {
            @Override
            public void downloadFailCallBack(String name, int id) {
                GameCallbacks.onGoogleAssetDownloadFail(name, id);
            }

            @Override
            public void downloadScheduleCallBack(String name, long totalSize, long downloadSize) {
                GameCallbacks.onGoogleAssetDownloadProgress(name, totalSize, downloadSize);
            }

            @Override
            public void downloadSuccessCallBack(String name, String path) {
                if (!TextUtils.isEmpty(path)) {
                    GameCallbacks.onGoogleAssetDownloadSuccess(name, path);
                }
            }
        });
    }

    /**
     * 获取最后一次启动时间戳
     */
    public static String getAppLastLaunchTime() {
        LogUtil.d("GameBridgeHelper", "action = 7011, function = getAppLastLaunchTimeStatic");

        long time = AppLaunchDayTracker.getInstance().getLastLaunchTime();
        LogUtil.d("GameBridgeHelper", "getAppLastLaunchTimeStatic---time:" + time);
        return String.valueOf(time);
    }

    /**
     * The "isOpenGameLogCollect" flag defaults to false, so "0" comes back until it is enabled.
     */
    public static String isSupportCollectGameLog() {
        LogUtil.d("GameBridgeHelper", "action = 7072, function = isSupportCollectGameLog");

        boolean isSupport = PrefsHelper.getBoolean("isOpenGameLogCollect", false);
        return isSupport ? "1" : "0";
    }

    /**
     * Forwards to BluetoothHelper to start a scan; no result goes back to the game.
     */
    public static void scanDevices() {
        LogUtil.d("GameBridgeHelper", "action = 7156, function = scanDevicesStatic");
        BluetoothHelper.scanDevices();
    }

    /**
     * Returns the debug status that setAppDebug (action 7030) writes. The value 1 also shortens
     * the live-time threshold in checkNeedLimitShowGames.
     */
    public static String getAppDebugStatic() {
        LogUtil.d("GameBridgeHelper", "action = 7031, function = getAppDebugStatic");

        return String.valueOf(BaseActHelper.getAppDebugStatic());
    }

    /**
     * When jsonString is present, its index 0 replaces the module name. The helper's total size
     * comes back as decimal text.
     */
    public static String getGoogleAssetTotalSize(String moduleName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            moduleName = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7184, function = getGoogleAssetTotalSize, moduleName = " + moduleName);

        long totalSize = GoogleAssetHelper.getAssetTotalSize(moduleName);
        UserApp.LogD("GameBridgeHelper", "getGoogleAssetTotalSize---moduleName:" + moduleName + "---totalSize:" + totalSize);
        return String.valueOf(totalSize);
    }

    /**
     * Returns "1" when LogUtil logging is enabled, "0" otherwise.
     */
    public static String isSupportLog() {
        LogUtil.d("GameBridgeHelper", "action = 7032, function = isSupportLogStatic");

        boolean isSupport = LogUtil.isLogEnabled();
        LogUtil.d("GameBridgeHelper", "isSupportLogStatic---result:" + isSupport);
        return isSupport ? "1" : "0";
    }

    /**
     * Only logs; action 7201 schedules nothing and returns "".
     */
    public static void scheduleInAppMessageStatic() {
        LogUtil.d("GameBridgeHelper", "action = 7201, function = scheduleInAppMessageStatic");
    }

    /**
     * When jsonString is present, index 0 is read only if the array has entries; an empty array
     * gives the name "". The value comes from CommonUtil's manifest meta-data lookup.
     */
    public static String getAndroidValue(String name, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            name = jsonArray.length() > 0 ? jsonArray.optString(0) : "";
        }

        LogUtil.d("GameBridgeHelper", "action = 7041, function = getAndroidValueStatic, " +
                "name = " + name);

        return CommonUtil.getMetaData(name);
    }

    /**
     * An empty channel gives "0". Only a channel containing the tested substring, together with a
     * true "supportHuTui" flag, gives "1"; any other channel gives "0" whatever the flag says.
     */
    public static String getHuTuiEnable() {
        LogUtil.d("GameBridgeHelper", "action = 7175, function = getHuTuiEnableStatic");

        LogUtil.d("GameBridgeHelper", "getHuTuiEnableStatic");
        String channel = UserApp.getAppChannelStatic();
        if (TextUtils.isEmpty(channel)) {
            return "0";
        }

        if (channel.contains("oppo")) {
            boolean isSupport = PrefsHelper.getBoolean("supportHuTui", false);
            if (isSupport) {
                return "1";
            }
        }

        return "0";
    }

    /**
     * A null context gives "0" without asking ExternWidgetHelper.
     */
    public static String isSupportQuickAdd() {
        LogUtil.d("GameBridgeHelper", "action = 7168, function = isSupportQuickAdd");

        LogUtil.d("GameBridgeHelper", "isSupportQuickAdd");
        Context context = UserAppHelper.getInstance().getContext();
        boolean isSupportQuickAdd = context != null && ExternWidgetHelper.isSupportQuickAdd(context);
        return isSupportQuickAdd ? "1" : "0";
    }

    /**
     * When jsonString is present, its index 0 replaces the file path. The send result goes through
     * onSendFileToWatch to GameCallbacks.
     */
    public static void sendFileToWatch(String filePath, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            filePath = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7195, function = sendFileToWatch, filePath = " + filePath);

        WatchConnectHelper.getInstance().sendFile(filePath, result -> onSendFileToWatch(result));
    }

    /**
     * The online "delayShowPlayInter" is checked first and defaults to 12 when absent. 11 gives
     * true and 10 gives false. Anything else defers to the local value, which defaults to 10:
     * local 10 gives false, 11 gives true, and any other local value counts only when it equals
     * the channel id. Online absent, local 5, channel id 5 gives true. dispatchAction does not
     * reach this method.
     */
    public static boolean delayPlayInterstitial() {
        LogUtil.d("GameBridgeHelper", "delayPlayInterstital");

        // 在线配置优先
        int delayShowPlayInterstitial = CommonUtils.parseInt(
                BaseActHelper.getOnlineConfigParams("delayShowPlayInter"), 12);
        int localNeedDelay2 = PrefsHelper.getInt("delayShowPlayInter", 10);
        if (delayShowPlayInterstitial == 11) {
            return true;
        } else if (delayShowPlayInterstitial == 10) {
            return false;
        } else if (localNeedDelay2 == 10) {
            return false;
        } else if (localNeedDelay2 == 11) {
            return true;
        } else {
            return localNeedDelay2 == UserApp.getAppChannelIdStatic() ? true : false;
        }
    }

    /**
     * Only logs; action 7172 returns "".
     */
    public static void gamePromotionClickJumpUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7172，function = gamePromotionClickJumpStatic");
    }

    /**
     * Only logs; action 7200 opens no settings screen and returns "".
     */
    public static void jumpToNotificationSettings() {
        LogUtil.d("GameBridgeHelper", "action = 7200, function = jumpToNotificationSettings");
    }

    /**
     * The whole jsonString is turned into bytes by JsonArgParser. A zero-length result counts as a
     * parse failure and returns "0" without sending. Otherwise "1" or "0" reflects
     * BluetoothHelper's send result.
     */
    public static String sendMessage(String jsonString) {
        byte[] data = JsonArgParser.toByteArray(jsonString);
        LogUtil.d("GameBridgeHelper", "action = 7160, function = sendMessageStatic, data = " + Arrays.toString(data));

        if (data.length == 0) {
            LogUtil.e("GameBridgeHelper", "sendMessageStatic parse json array to byte[] failed, json = " + jsonString);
            return "0";
        }

        boolean result = BluetoothHelper.sendMessage(data);
        return result ? "1" : "0";
    }

    /**
     * Reads the clipboard on a background task, then polls the shared buffer up to five times with
     * a 100 ms sleep each. The caller is blocked for at most about 500 ms. An empty clipboard
     * looks the same as a slow read, so it always waits the full time and returns "". Text
     * appended after the last poll is never seen.
     */
    public static String getClipboardMessage() {
        LogUtil.d("GameBridgeHelper", "action = 7198, function = getClipboardMsg");
        // A StringBuffer is used because the background task appends while this thread reads; its
        // methods are synchronized.
        final StringBuffer clipboardStr = new StringBuffer("");
        WorkManagerHelper.submit(
                new BackgroundTask("common-GetClipboardMsgThread") {

                    @Override
                    public void execute() {
                        // a looper for the clipboard service's handler; the task ends once the text is read
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        Context context = UserAppHelper.getInstance().getContext();
                        String text = getClipboardMsg(context);
                        clipboardStr.append(text);
                    }
                });
        // 最多等待 5 次，每次 100ms
        int i = 0;
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogUtil.e("GameBridgeHelper", "getClipboardMsg error,error = " + e.getMessage());

                // Restores the interrupt flag. Every later Thread.sleep then throws at once, so
                // the remaining polls finish without waiting.
                Thread.currentThread().interrupt();
            }
            i++;
        } while ("".equals(clipboardStr.toString()) && i < 5);
        UserApp.LogD("GameBridgeHelper", "ClipbordStr = " + clipboardStr.toString());
        return clipboardStr.toString();
    }

    /**
     * Expects [content, widthPix], with widthPix defaulting to 0. Builds the QR file on the
     * calling thread and returns its path directly, unlike createQrCodeAsync (action 7125), which
     * reports it through a callback.
     */
    public static String createQrCodeSync(String jsonString) {
        String content = "";
        int widthPix = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            content = jsonArray.optString(0);
            widthPix = jsonArray.optInt(1, 0);
        }
        LogUtil.d("GameBridgeHelper", "action = 7124, function = createQRcodeSyncStatic, " +
                "content = " + content + ", widthPix = " + widthPix);
        final String qrCode = QRCodeHelper.createQrCodePath(content, widthPix, 0);
        LogUtil.d("GameBridgeHelper", "createQRcodeSyncStatic...>" + qrCode);
        return qrCode;
    }

    /**
     * Relays the cancel result code unchanged.
     */
    private static void onWatchFileCancel(int result) {
        GameCallbacks.onCancelFileToWatch(result);
    }

    /**
     * Only logs; action 7159 returns "". The working Bluetooth send is action 7160.
     */
    public static void sendMessageUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7159，function = sendMessageStatic");
    }

    /**
     * Only logs; action 7140 returns "".
     */
    public static void getGameCenterStatusUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7140，function = getGameCenterStatusStatic");
    }

    /**
     * 获取指定存储文件中的所有键值对
     *
     * @return json字符串
     */
    public static String getAllDataFromStore(String fileName, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            fileName = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7043, function = getAllDataFromStore, fileName = " + fileName);

        Context ctx = UserAppHelper.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // 获取所有键值对
        Map<String, ?> all = sp.getAll();
        JSONObject dataObject = new JSONObject();
        try {
            // 遍历所有键值对并添加到 JSONObject
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                if (value instanceof String) {
                    dataObject.put(key, (String) value);
                } else if (value instanceof Integer) {
                    dataObject.put(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    dataObject.put(key, (Boolean) value);
                } else if (value instanceof Float) {
                    dataObject.put(key, ((Float) value).doubleValue());
                } else if (value instanceof Long) {
                    dataObject.put(key, (Long) value);
                } else {
                    LogUtil.d("GameBridgeHelper", "不支持的类型，键：" + key + "，值：" + value);
                }
            }
        } catch (JSONException e) {
            LogUtil.d("GameBridgeHelper", "getAllDataFromStore JSONException:" + e.getMessage());
        }
        // 返回 JSON 字符串
        return dataObject.toString();
    }

    /**
     * 获取首次安装版本
     * 如果旧版本保存有值,返回
     *
     * @return 首次安装版本
     */
    public static String getInstallVersion() {
        LogUtil.d("GameBridgeHelper", "action = 7005, function = getInstallVersion");

        String verStr = UserApp.getSharePrefParamValue(UserApp.curApp(), "InsVerName", "");
        if (TextUtils.isEmpty(verStr)) {
            verStr = UserApp.getVersionName(UserApp.curApp());
        }

        return verStr;
    }

    /**
     * Called from the UI thread that copyMsgToClipboard posts to.
     */
    private static void copyMsgToClipboardOnUi(Activity activity, String msg) {
        BaseActHelper.copyMsgToClipboard(activity, msg);
    }

    /**
     * When jsonString is present, its index 0 replaces the payload. The send result goes through
     * onSendMessageToWatch to GameCallbacks.
     */
    public static void sendMessageToWatch(String payload, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            payload = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7194, function = sendMessageToWatch, msg = " + payload);

        WatchConnectHelper.getInstance().sendMessage(payload, result -> onSendMessageToWatch(result));
    }

    /**
     * Returns ChannelUtil's channel group string unchanged.
     */
    public static String getAppChannelGroup() {
        LogUtil.d("GameBridgeHelper", "action = 7027, function = getAppChannelGroup");

        return ChannelUtil.getInstance().getChannelGroup();
    }

    /**
     * Signs out on the UI thread. Nothing is reported back, and the call is skipped when no usable
     * activity exists.
     */
    public static void gameServiceSignOut() {
        LogUtil.d("GameBridgeHelper", "action = 7096, function = gameServiceSignOut");
        UserApp.LogD("GameBridgeHelper", "gameServiceSignOut");
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.signOut();
            }
        });
    }

    /**
     * Takes [gameId, score] from jsonString, or else param1 and param2 parsed as an integer. A
     * score that cannot be read becomes 0 and is still submitted.
     */
    public static void gameServiceUpdateScore(String gameId, String score, String jsonString) {
        int scoreInt = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameId = jsonArray.optString(0);
            scoreInt = jsonArray.optInt(1, 0);
        } else {
            scoreInt = JsonArgParser.parseInt(score, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7097, function = gameServiceUpdateScore, " +
                "gameId = " + gameId + ", score = " + scoreInt);
        final Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String finalGameId = gameId;
        final int finalScore = scoreInt;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.updateScore(finalGameId, finalScore);
            }
        });

    }

    /**
     * Returns the integer that UserApp.getLastGoBackDu reports, as decimal text.
     */
    public static String getLastGoBackDu2() {
        LogUtil.d("GameBridgeHelper", "action = 7013, function = getLastGoBackDuStatic");

        int lastGoBackDu = UserApp.curApp().getLastGoBackDu();
        return String.valueOf(lastGoBackDu);
    }

    /**
     * Reports the code, the message and the key the game asked to delete. The data argument from
     * the helper is not forwarded.
     */
    private static void onFenriRexResult(String key, int code, String msg, String data) {
        GameCallbacks.onDeleteFenriRex(code, msg, key);
    }

    /**
     * Takes the id from index 0 of jsonString, or else parses param1. An unreadable id sets
     * channel id 0, which getAppChannelId then returns.
     */
    public static void setAppChannelId(String channelKey, String jsonString) {
        int channelId = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            channelId = jsonArray.optInt(0, 0);
        } else {
            channelId = JsonArgParser.parseInt(channelKey, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7026, function = setAppChannelId, channelId = " + channelId);

        UserApp.setAppChannelIdStatic(channelId);
    }


    /**
     * Runs once per process. The flag is set before any side effect, so repeat calls return at the
     * top. If the context or the current act is null after that, the UI-thread follow-up is
     * skipped and never retried, because the flag stays set.
     */
    public static void gameFirstSceneLoadEnd() {
        LogUtil.d("GameBridgeHelper", "action = 7047, function = gameFirstSenceLoadEnd");

        if (GameActHelper.isFirstSenceLoadEnd) {
            return;
        }
        GameActHelper.isFirstSenceLoadEnd = true;
        H5GameHelper.onFirstSceneLoadEnd();

        BaseActHelper.setAppLoadingComplate();
        GameActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
        if (UserAppHelper.getInstance().getContext() == null || gameAct == null) {
            return;
        }
        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(() -> onGameSceneLoaded(gameAct));
        // Only the U3D app type reports the launch through GameBridgeHelper, and it does so after
        // the UI work has been posted.
        if (AppType.U3D_GAME_APP.name.equals(UserAppHelper.getAppTypeName())) {
            GameBridgeHelper.reportHomeAppLaunch();
        }
    }

    /**
     * Returns the stored "BUGLY_ID" string, "" when unset.
     */
    public static String getBuglyId() {
        LogUtil.d("GameBridgeHelper", "action = 7022, function = getBuglyIdStatic");

        String buglyId = PrefsHelper.getString("BUGLY_ID", "");
        UserApp.LogD("游戏调用获取buglyID:" + buglyId);
        return buglyId;
    }

    /**
     * Runs on the UI thread once the first scene has loaded. It removes the welcome background,
     * marks the app as in game, starts the in-game ad setup, makes the config-gated notification
     * permission request, and calls the in-game, account-login and config hooks, in that order.
     */
    private static void onGameSceneLoaded(GameActTemplate gameAct) {
        gameAct.removeWeclomeBg();
        UserApp.curApp().onAppInGame();
        AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getContext());
        requestNotificationPermissionIfEnabled((Activity) UserAppHelper.getInstance().getContext());
        InGameHelper.onAppInGame(UserAppHelper.getInstance().getContext());
        AccountLoginHelper.initInGameFirstScene(UserAppHelper.getInstance().getContext());

        AppConfigFacade.onAppInGame();
    }

    /**
     * Takes the value from index 0 of jsonString, or else parses param1; both default to 0. The
     * stored value is what getAppDebugStatic returns and what checkNeedLimitShowGames compares
     * with 1.
     */
    public static void setAppDebug(String appDebugKey, String jsonString) {
        int appDebug = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            appDebug = jsonArray.optInt(0, 0);
        } else {
            appDebug = JsonArgParser.parseInt(appDebugKey, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7030, function = setAppDebugStatic, debug = " + appDebug);

        BaseActHelper.setAppDebugStatic(appDebug);
    }

    //获取点赞评论类型
    public static String getLikeType() {
        LogUtil.d("GameBridgeHelper", "action = 7147, function = getLikeType");
        int likeType = PrefsHelper.getInt("GooglePlayLikeType", 0);
        return String.valueOf(likeType);
    }

    /**
     * Relays the connection result code unchanged.
     */
    private static void onWatchConnect(int result) {
        GameCallbacks.onWatchConnected(result);
    }

    /**
     * The defaults differ by input path. Through JSON, an absent index 0 means true, so "[]"
     * requests focus. Through param1, text that cannot be read means false, so an empty param1
     * gives up focus.
     */
    public static void setAudioFocus(String isAudioFocusKey, String jsonString) {
        boolean isAudioFocus = false;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            isAudioFocus = jsonArray.optBoolean(0, true);
        } else {
            isAudioFocus = JsonArgParser.parseBoolean(isAudioFocusKey, false);
        }

        LogUtil.d("GameBridgeHelper", "action = 7118, function = setAudioFocus, isAudioFocus = " + isAudioFocus);

        if (cocosSound != null) {
            cocosSound.setAudioFocus(isAudioFocus);
        }
    }

    /**
     * Null from AttributionHelper becomes "", so callers always get text.
     */
    public static String getLocAttInfo() {
        LogUtil.d("GameBridgeHelper", "action = 7215 getLocAttInfo");
        String locAttInfo = AttributionHelper.getLocAttInfo();
        return locAttInfo == null ? "" : locAttInfo;
    }

    /**
     * The country code moves from fourth place here to between userId and rankPropertyName in the
     * helper call. RankListTksRelay sends the outcome through onRanklistAddRankData.
     */
    private static void ranklistAddRankDataOnUi(String gameId, String rankProp, String userId, String countryCode, String rankPropertyName, String customName, int timeSection) {
        RanklistHelper.addRankData(gameId, rankProp, userId, countryCode, rankPropertyName, customName, timeSection, new GameBridgeHelper5.RankListTksRelay());
    }

    /**
     * Takes the volume from index 0 of jsonString, or else parses param1; both default to 1.0. The
     * value goes to the engine unclamped.
     */
    public static void setEffectsVolume(String volumeKey, String jsonString) {
        float volume = 1.f;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            volume = (float) jsonArray.optDouble(0, 1.0);
        } else {
            volume = JsonArgParser.parseFloat(volumeKey, 1.0f);
        }

        LogUtil.d("GameBridgeHelper", "action = 7113, function = setEffectsVolume, volume = " + volume);

        if (cocosSound != null) {
            cocosSound.setEffectsVolume(volume);
        }
    }

    /**
     * Takes the index from jsonString, or else parses param1; both default to 0. BluetoothHelper
     * reports no result here.
     */
    public static void connectBluetooth(String indexKey, String jsonString) {
        int index = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            index = jsonArray.optInt(0, 0);
        } else {
            index = JsonArgParser.parseInt(indexKey, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7158, function = connectBluetoothStatic, index = " + index);

        BluetoothHelper.connectBluetooth(index);
    }

    /**
     * Returns CommonParamsProvider's main game name unchanged.
     */
    public static String getMainGameName() {
        LogUtil.d("GameBridgeHelper", "action = 7064, function = getMainGameNameStatic");

        return CommonParamsProvider.getInstance().getMainGameName();
    }

    /**
     * Passes the country code last; the result comes back through RankListMsRelay to
     * onRanklistRequestRankData.
     */
    private static void ranklistRequestRankDataOnUi(String gameId, String userId, String customName, int rank, int size, int timeSection, String rankPropertyName, String countryCode) {
        RanklistHelper.requestRankData(gameId, userId, customName, rank, size, timeSection, rankPropertyName, countryCode, new GameBridgeHelper5.RankListMsRelay());
    }

    /**
     * When jsonString is present, it supplies [key, value]. The pair goes to BuglyHelper as given.
     */
    public static void setExceptionExtrasFromGame(String key, String value, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            key = jsonArray.optString(0);
            value = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper", "action = 7067, function = setExceptionExtrasFromGameStatic, " +
                "key = " + key + ", msg = " + value);

        BuglyHelper.setExceptionExtras(key, value);
    }

    /**
     * Returns BluetoothHelper's name string unchanged.
     */
    public static String getBluetoothName() {
        LogUtil.d("GameBridgeHelper", "action = 7163, function = getBluetoothNameStatic");

        return BluetoothHelper.getBluetoothName();
    }

    /**
     * Repeats getShareUrl's three-step lookup and logs the result; a change to one copy of this
     * lookup has to be made in the other too.
     */
    public static String getMarketShareUrl() {
        LogUtil.d("GameBridgeHelper", "action = 7084, function = getMarketShareUrl");

        UserApp app = UserApp.curApp();
        if (app == null) {
            return "";
        }

        String shareUrl = AppConfigFacade.getConfigValue("ShareUrl");
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = PrefsHelper.getString("ShareUrl", null);
        }

        if (TextUtils.isEmpty(shareUrl)) {
            String urlPrefix = "";
            if (!UserApp.curApp().getAppChannel().contains("google") && !UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
                    urlPrefix = new String(ResourceUtil.decode("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));
                } catch (Exception e) {
                    LogUtil.e("GameBridgeHelper", "getMarketShareUrl error: " + e.getMessage());
                }
                shareUrl = urlPrefix + UserApp.curApp().getPackageName();
            } else {
                try {
                    urlPrefix = new String(ResourceUtil.decode("aHR0cHM6Ly9wbGF5Lmdvb2dsZS5jb20vc3RvcmUvYXBwcy9kZXRhaWxzP2lkPQ=="));
                } catch (Exception e) {
                    LogUtil.e("GameBridgeHelper", "getMarketShareUrl error: " + e.getMessage());
                }
                shareUrl = urlPrefix + UserApp.curApp().getPackageName();
            }
        }
        UserApp.LogD("GameBridgeHelper", "游戏调用获取分享URL" + shareUrl);
        return shareUrl;
    }

    /**
     * Passes the country code last; the result comes back through RankListResultRelay to
     * onRanklistRequestUserData.
     */
    private static void ranklistRequestUserDataOnUi(String gameId, String userId, String customName, int timeSection, String rankPropertyName, String countryCode) {
        RanklistHelper.requestUserData(gameId, userId, customName, timeSection, rankPropertyName, countryCode, new GameBridgeHelper5.RankListResultRelay());
    }

    /**
     * When jsonString is present, its index 0 replaces the info string. It is dropped when there
     * is no current context.
     */
    public static void setExternWidgetInfo(String jsonInfoStr, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            jsonInfoStr = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7170, function = setExternWidgetInfoStatic, jsonInfoStr = " + jsonInfoStr);

        Context context = UserAppHelper.getInstance().getContext();
        if (context != null) {
            ExternWidgetHelper.setExternWidgetInfo(context, jsonInfoStr);
        }
    }

    /**
     * Only logs; both arguments are ignored and action 7039 returns "".
     */
    @Deprecated
    public static void shareDynamicLinks(String bundle, String jsonString) {
        // 对应 7039 游戏分享动态链接 action 已过时
        LogUtil.d("GameBridgeHelper", "action = 7039, function = gameShareDynamicLinks 已过时");
    }

    /**
     * When jsonString is present, it supplies [path, tag]. Both go to GameLogHelper as given.
     */
    public static void gameLogPath(String path, String tag, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            path = jsonArray.optString(0);
            tag = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper",
                "action = 7073, function = gameLogPathStatic, " +
                        "path = " + path + ", tag = " + tag);

        GameLogHelper.gameLogPath(path, tag);
    }

    /**
     * 判断是否展示Vivo超休闲游戏中心
     *
     * @return 本地与在线配置均开启时返回1，否则返回0
     */
    public static String canShowVivoGameCenter() {
        LogUtil.d("GameBridgeHelper", "action = 7179, function = canShowVivoGameCenterStatic");
        boolean localIsShow = PrefsHelper.getBoolean("canShowVivoGameCenter", false);
        boolean onlineIsShow = CommonUtils.parseBoolean(BaseActHelper.getOnlineConfigParams("canShowVivoGameCenter"), true);
        boolean isShow = localIsShow && onlineIsShow;
        UserApp.LogD("GameBridgeHelper", "游戏调用，判断是否Vivo超休闲游戏中心{local:" + localIsShow + ", online:" + onlineIsShow + "}, return:" + isShow);
        return isShow ? "1" : "0";
    }

    /**
     * Returns the constant "" whatever the state.
     */
    @Deprecated
    public static String getCurDynamicLinks() {
        // 对应 7040 游戏获取当前动态链接 action 已过时
        LogUtil.d("GameBridgeHelper", "action = 7040, function = gameGetCurDynamicLinks 已过时");
        return "";
    }

    /**
     * 获取备份地址
     */
    public static String getBackupUrl(String backUpUrl, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            backUpUrl = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7053, function = getBackupUrlStatic, " +
                "url = " + backUpUrl);

        return BaseActHelper.getBackupUrlStatic(backUpUrl);
    }

    /**
     * Called on the current act's UI thread; RedeemOffCodeCallback reports the result.
     */
    private static void redeemOffCodeOnUi(String infoId, String code) {
        RedeemFacade.offCode(infoId, code, new GameBridgeHelper5.RedeemOffCodeCallback());
    }

    /**
     * When jsonString is present, its index 0 replaces the info string. It is stored through
     * FeedbackHelper unparsed.
     */
    public static void setFeedbackGameInfo(String feedbackGameInfo, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            feedbackGameInfo = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7088, function = setFeedbackGameInfo, info = " + feedbackGameInfo);

        FeedbackHelper.setGameInfo(feedbackGameInfo);
    }

    /**
     * Finishes the current act on the calling thread. A null, finishing or destroyed act is left
     * alone, so repeated exit requests are harmless.
     */
    public static void exitGame() {
        LogUtil.d("GameBridgeHelper", "action = 7036, function = gameExitGame");
        GameActTemplate gameAct = (GameActTemplate) ActManager.getInstance().getCurrentAct();
        if (gameAct == null || gameAct.isFinishing() || gameAct.isDestroyed()) {
            return;
        }
        gameAct.finishAct();
    }

    /**
     * Returns "1" when the achievements entrance should show, "0" otherwise.
     */
    public static String isShowAchievements() {
        LogUtil.d("GameBridgeHelper", "action = 7102, function = gameServiceIsShowAchievements");

        boolean result = GoogleGameServiceHelper.getShowAchievementsEntrance();
        LogUtil.d("GameBridgeHelper", "gameServiceIsShowAchievements..>" + result);
        return result ? "1" : "0";
    }

    /**
     * Called on the current act's UI thread; RedeemVerifyCodeCallback reports the result.
     */
    private static void redeemVerifyCodeOnUi(String code) {
        RedeemFacade.verifyCode(code, new GameBridgeHelper5.RedeemVerifyCodeCallback());
    }

    /**
     * Only a positive id is saved, as text under "GameID". 0, negative values and text that cannot
     * be read are ignored, so "42" stores "42" and "abc" stores nothing.
     */
    public static void setGameId(String gameIdKey, String jsonString) {
        int gameId = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameId = jsonArray.optInt(0, 0);
        } else {
            gameId = JsonArgParser.parseInt(gameIdKey, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7089, function = setGameId, gameId = " + gameId);
        if (gameId > 0) {
            UserApp.LogD("设置GameID成功：" + gameId);
            UserApp.curApp().setSharePrefParamValue("GameID", gameId + "");
        }
    }

    /**
     * Expects [type, achievementId, step], with type first and the id second. The integers default
     * to 0.
     */
    public static void unlockAchievement(String jsonString) {
        String achievementId = "";
        int type = 0;
        int step = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            type = jsonArray.optInt(0, 0);
            achievementId = jsonArray.optString(1);
            step = jsonArray.optInt(2, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7100, function = gameServiceUnlockAchievements, " +
                "type = " + type + ", achievementId = " + achievementId + ", increment = " + step);

        GoogleGameServiceHelper.unlockAchievements(
                type, achievementId, step);
    }

    /**
     * Only logs its inputs; nothing is created and action 7131 returns "".
     */
    public static void createBadgeNumberNotificationInfo(String param1, String jsonString) {
        LogUtil.d("GameBridgeHelper", "action = 7131, function = createBadgeNumberNotificationInfoStatic, " +
                "param1 = " + param1 + ", jsonString = " + jsonString);
    }

    /**
     * Only logs the JSON; no notification is created and action 7129 returns "".
     */
    public static void createUserNotificationInfo(String jsonString) {
        LogUtil.d("GameBridgeHelper", "action = 7129, function = createUserNotificationInfoStatic, " +
                "jsonString = " + jsonString);
    }

    /**
     * Only logs; action 7130 returns "".
     */
    public static void createUserNotificationInfoWithPStartParamUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7130，function = createUserNotificationInfoWithPStartParamStatic");
    }

    /**
     * Forwards to BluetoothHelper; no result goes back to the game.
     */
    public static void createBluetoothConnect() {
        LogUtil.d("GameBridgeHelper", "action = 7154, function = createBluetoothConnectStatic");

        BluetoothHelper.createBluetoothConnect();
    }

    /**
     * Relays the send result code unchanged.
     */
    private static void onSendFileToWatch(int result) {
        GameCallbacks.onSendFileToWatch(result);
    }

    /**
     * Expects [accountId, serverUid, roleServerId]; absent entries become "". The three values go
     * to DevicesUtils in that order.
     */
    public static void setGameLoginAccountId(String jsonString) {
        String accountId = "";
        String serverUid = "";
        String roleServerId = "";
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            accountId = jsonArray.optString(0);
            serverUid = jsonArray.optString(1);
            roleServerId = jsonArray.optString(2);
        }

        LogUtil.d("GameBridgeHelper", "action = 7061, function = setGameLoginAccountId, " +
                "accountId = " + accountId + ", serverGroupId = " + serverUid + ", serverId = " + roleServerId);

        DevicesUtils.setGameLoginAccountId(
                accountId, serverUid, roleServerId);
    }

    /**
     * Takes the length from index 0 of jsonString, or else parses param1; both default to 0. The
     * returned bytes are decoded as UTF-8, so byte sequences that are not valid UTF-8 come back as
     * replacement characters.
     */
    public static String getMessage(String length, String jsonString) {
        int messageLength = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            messageLength = jsonArray.optInt(0, 0);
        } else {
            messageLength = JsonArgParser.parseInt(length, 0);
        }

        LogUtil.d("GameBridgeHelper", "action = 7161, function = getMessageStatic," +
                " length = " + messageLength);

        byte[] data = BluetoothHelper.getMessage(
                messageLength);

        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Relays the send result code unchanged.
     */
    private static void onSendMessageToWatch(int result) {
        GameCallbacks.onSendMessageToWatch(result);
    }

    /**
     * When jsonString is present, its index 0 replaces the version string. DevicesUtils stores it
     * as given.
     */
    public static void setGameResourceVersion(String gameResourceVersion, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            gameResourceVersion = jsonArray.optString(0);
        }

        LogUtil.d("GameBridgeHelper",
                "action = 7062, function = setGameResourceVersion, " +
                        "resourceVersion = " + gameResourceVersion);

        DevicesUtils.setGameResourceVersion(gameResourceVersion);
    }

    /**
     * 判断检查更新入口是否显示
     */
    public static String checkShowUpdateEntrance() {
        LogUtil.d("GameBridgeHelper", "action = 7105, function = checkShowUpdateEntranceStatic");

        boolean isOpen = UpgradeHelper.checkShowUpdateEntrance();
        LogUtil.d("GameBridgeHelper", "checkShowDoConfigEntranceStatic...>" + isOpen);
        return isOpen ? "1" : "0";
    }

    /**
     * 判断是否Poco测试apk
     *
     * @return 存在测试标记文件或本地配置开启时返回1
     */
    public static String isPocoTest() {
        LogUtil.d("GameBridgeHelper", "action = 7060, function = IsPocoTestStatic");

        String buglyId = CommonUtil.getAppKey(AppBuildConfig.DEFAULT.name, UserApp.curApp());

        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + buglyId + "_pocoTest";
        boolean fixResult = new File(filePath).exists();
        boolean oldResult = PrefsHelper.getBoolean("IsPocoTest", false);
        boolean result = fixResult || oldResult;
        LogUtil.d("GameBridgeHelper", "IsPocoTestStatic---fileResult:" + fixResult + ",localResult:" + oldResult + ",result:" + result);
        return result ? "1" : "0";
    }

    /**
     * Returns the integer status from VoiceControlHelper as decimal text.
     */
    public static String getMicSupportStatus() {
        LogUtil.d("GameBridgeHelper", "action = 7149, function = getMicSupportStatus");
        int result = VoiceControlHelper.getMicSupportStatus();

        LogUtil.d("GameBridgeHelper", "getMicSupportStatus: " + result);
        return String.valueOf(result);
    }

    /**
     * Runs on the UI thread. A non-empty id opens that app's detail through CommonUtil's market
     * package; an empty or null id opens this app's own detail page.
     */
    private static void upgradeJumpTo(String upgradeAppId, Activity activity) {
        if (!TextUtils.isEmpty(upgradeAppId)) {
            LogUtil.d("GameBridgeHelper", "upgradeJump: jump to : " + upgradeAppId);
            AppDetailJumper.jump(
                    activity, upgradeAppId, CommonUtil.getMarketPackage(), false);
        } else {
            LogUtil.d("GameBridgeHelper", "upgradeJump: jump to self detail");
            AppDetailJumper.jumpToSelfDetail(activity);
        }
    }

    /**
     * Writes to the legacy store that getLegacyBoolean reads; showMoreGameByDefault uses it for
     * its sticky flag.
     */
    private static void setLegacyBoolean(
            Context context, String name, boolean value) {
        LegacyPrefsHolder.getInstance(context).putBoolean(name, value);
    }

    /**
     * Only logs; action 7042 returns "".
     */
    public static void getNowUserDefaultsAllKeyValueUnsupported() {
        LogUtil.d("GameBridgeHelper", "暂无此方法，action = 7042，function = getNowUserDefaultsAllKeyValueStatic");
    }

    /**
     * Sends the online "ForceUpgrade" and "UpgradeColse" values as integers, each defaulting to 0
     * when absent, so missing config reports the same (0, 0) as a disabled check.
     */
    private static void onUpgradeConfig() {
        GameCallbacks.onUpgradeState(CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("ForceUpgrade"), 0),
                CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("UpgradeColse"), 0));
    }

    /**
     * Stores the height under "KeyboardHeight"; dispatchAction does not reach this method.
     */
    public static void setKeyboardHeight(int keyboardHeight) {
        LogUtil.d("GameBridgeHelper", "setKeyBoardHeight");
        UserApp.curApp().setSharePrefParamIntValue("KeyboardHeight", keyboardHeight);
    }

    /**
     * Returns UserApp's version-type string, the same one scanned for markers such as
     * "HIDDEN_COMMENT0".
     */
    public static String getAppVerType() {
        LogUtil.d("GameBridgeHelper", "action = 7021, function = getAppVerType");

        return UserApp.getAppVerType();
    }


    /**
     * 将应用图标保存为本地图片并返回路径
     */
    public static String getAppIconPath() {
        LogUtil.d("GameBridgeHelper", "action = 7085, function = getAppIconPathStatic");
        int resourceId = UserAppHelper.getInstance().getContext()
                .getResources().getIdentifier("app_icon", "mipmap",
                        UserAppHelper.getInstance().getContext().getPackageName());
        Drawable drawable = ContextCompat.getDrawable(UserApp.curApp().getMainAct(), resourceId);
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable instanceof AdaptiveIconDrawable) {
            // 适配API 26及以上的自适应图标
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            // 将前景图与背景图绘制到画布中
            Canvas canvas = new Canvas(bitmap);
            // The drawable has to be given bounds before draw(); with zero bounds it would paint
            // nothing on the new canvas.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // 保存到外部缓存目录
        File file = new File(UserAppHelper.getInstance().getContext().getExternalCacheDir().getAbsolutePath(), "app_icon.png");
        // 如果已经存在 则删除
        if (file.exists()) file.delete();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            LogUtil.e("GameBridgeHelper", "getAppIconPathStatic error: " + e.getMessage());
        }

        String path = file.getAbsolutePath();
        LogUtil.d("GameBridgeHelper", "getAppIconPathStatic---path:" + path);
        return path;
    }

    /**
     * Returns only the requested keys that exist in the named private preferences file. keys must
     * be a JSON array string. Stored {a: 1, b: "x", c: true} with keys ["a","c","z"] gives
     * {"a":1,"c":true}. Absent keys are left out, and a requested key listed twice is written
     * twice with the same value.
     */
    public static String getDataFromStore(String fileName, String keys, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray jsonArray = JsonArgParser.toJsonArray(jsonString);
            fileName = jsonArray.optString(0);
            keys = jsonArray.optString(1);
        }

        LogUtil.d("GameBridgeHelper", "action = 7044, function = getDataFromStore, " +
                "fileName = " + fileName + ", keys = " + keys);

        Context ctx = UserAppHelper.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray keyArr = JsonArgParser.toJsonArray(keys);
            // 获取所有键值对
            Map<String, ?> all = sp.getAll();

            // 只添加请求的键
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                for (int i = 0; i < keyArr.length(); i++) {
                    if (Objects.equals(key, keyArr.getString(i))) {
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
                            LogUtil.d("GameBridgeHelper", "[getDataFromStore]不支持的类型，键：" + key + "，值：" + value);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.d("GameBridgeHelper", "getDataFromStore JSONException: " + e.getMessage());
        }
        // 返回 JSON 字符串
        return jsonObject.toString();
    }

    /**
     * Relays the add-rank outcome to onRanklistAddRankData. Success uses code 0. A failure code
     * that does not parse, including null, becomes -1.
     */
    public static class RankListTksRelay implements IRanklistCallback {

        @Override
        public void onFail(String code, String msg) {
            LogUtil.d("GameBridgeHelper", "ranklistAddRankData-onFail code:" + code + ",msg:" + msg);
            int codeInt = -1;
            try {
                codeInt = Integer.valueOf(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameCallbacks.onRanklistAddRankData(codeInt, msg);
        }

        @Override
        public void onSuccess(String value) {
            LogUtil.d("GameBridgeHelper", "ranklistAddRankData---onSuccess:" + value);
            GameCallbacks.onRanklistAddRankData(0, value);
        }
    }

    /**
     * Relays the rank-data outcome to onRanklistRequestRankData. Success uses code 0, and a
     * failure code that does not parse becomes -1.
     */
    public static class RankListMsRelay implements IRanklistCallback {

        @Override
        public void onFail(String code, String msg) {
            LogUtil.d("GameBridgeHelper", "ranklistRequestRankData-onFail code:" + code + ",msg:" + msg);
            int codeInt = -1;
            try {
                codeInt = Integer.valueOf(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameCallbacks.onRanklistRequestRankData(codeInt, msg);
        }

        @Override
        public void onSuccess(String value) {
            LogUtil.d("GameBridgeHelper", "ranklistRequestRankData---onSuccess---value:" + value);
            GameCallbacks.onRanklistRequestRankData(0, value);
        }
    }

    /**
     * Relays the user-data outcome to onRanklistRequestUserData. Success uses code 0, and a
     * failure code that does not parse becomes -1.
     */
    public static class RankListResultRelay implements IRanklistCallback {

        @Override
        public void onFail(String code, String msg) {
            LogUtil.d("GameBridgeHelper", "ranklistRequestUserData-onFail code:" + code + ",msg:" + msg);
            int codeInt = -1;
            try {
                codeInt = Integer.valueOf(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameCallbacks.onRanklistRequestUserData(codeInt, msg);
        }

        @Override
        public void onSuccess(String value) {
            LogUtil.d("GameBridgeHelper", "ranklistRequestUserData---onSuccess---value:" + value);
            GameCallbacks.onRanklistRequestUserData(0, value);
        }
    }

    /**
     * Reports the off-code outcome. Success uses the string code "1", and failure passes the
     * helper's code through unchanged.
     */
    public static class RedeemOffCodeCallback implements RedeemCallback {

        @Override
        public void onFail(String code, String message) {
            LogUtil.d("GameBridgeHelper", "redeemOffCodeStatic---onFail---code:" + code + ",msg:" + message);
            GameCallbacks.onRedeemOffCode(code, message);
        }

        @Override
        public void onSuccess(String resp) {
            LogUtil.d("GameBridgeHelper", "redeemOffCodeStatic---onSuccess" + "---data:" + resp);
            GameCallbacks.onRedeemOffCode("1", resp);
        }
    }

    /**
     * Reports the verify outcome the same way: "1" on success, the helper's own code and message
     * on failure.
     */
    public static class RedeemVerifyCodeCallback implements RedeemCallback {

        @Override
        public void onFail(String code, String message) {
            LogUtil.d("GameBridgeHelper", "redeemVerifyCodeStatic---onFail---code:" + code + ",msg:" + message);
            GameCallbacks.onRedeemVerifyCode(code, message);
        }

        @Override
        public void onSuccess(String resp) {
            LogUtil.d("GameBridgeHelper", "redeemVerifyCodeStatic---onSuccess" + "---data:" + resp);
            GameCallbacks.onRedeemVerifyCode("1", resp);
        }
    }

}
