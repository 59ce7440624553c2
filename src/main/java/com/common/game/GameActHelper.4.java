package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.common.common.net.NetConfigManager;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.permission.PermissionChecker;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LegacyPrefsHolder;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NotchScreenDetector;
import com.common.common.utils.GlobalParamStore;
import com.common.common.utils.ResourceUtil;


import attribution.AttributionHelper;

import config.AppConfigFacade;

import location.LocationHelper;

import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.BluetoothHelper;
import app.bridge.GoogleAssetHelper;
import app.bridge.VoiceControlHelper;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {
    public static final String TAG = "COM-" + GameActHelper.class.getName();
    /**
     * Preference key read by getInstallVersion. Whatever writes the first-install version must use
     * the same key.
     */
    public static String SP_KEY_INSTALL_VERSION_NAME = "InsVerName";

    public static String getGameBizDomainStatic(String gameBizCode, String domain) {
        LogUtil.logInfo(TAG, "getGameBizDomainStatic---gameName:" + gameBizCode + ",businessName:" + domain);

        // An empty name is mapped to "default" before lookup. The argument must not be null, since
        // isEmpty would throw.
        if (domain.isEmpty()) domain = "default";
        String result = NetConfigManager.getInstance().getGameBizDomain(gameBizCode, domain);
        LogUtil.logInfo(TAG, "getGameBizDomainStatic---result:" + result);
        return result;
    }

    public static String getGameBizInfoStatic(String gameBizCode, String type) {
        LogUtil.logInfo(TAG, "getGameBizInfoStatic---gameName:" + gameBizCode + ",businessName:" + type);

        // Same rule as getGameBizDomainStatic: empty means "default", and null is not accepted.
        if (type.isEmpty()) type = "default";
        String result = NetConfigManager.getInstance().getGameBizInfo(gameBizCode, type);
        LogUtil.logInfo(TAG, "getGameBizInfoStatic---result:" + result);
        return result;
    }

    public static String getGameBizIpStatic(String gameBizCode, String domain) {
        LogUtil.logInfo(TAG, "getGameBizIpStatic---gameName:" + gameBizCode + ",businessName:" + domain);

        // Same rule as getGameBizDomainStatic: empty means "default", and null is not accepted.
        if (domain.isEmpty()) domain = "default";
        String result = NetConfigManager.getInstance().getGameBizIp(gameBizCode, domain);
        LogUtil.logInfo(TAG, "getGameBizIpStatic---result:" + result);
        return result;
    }

    public static String getGameCDNDomainStatic(String gameName) {
        LogUtil.logInfo(TAG, "getGameCDNDomainStatic---key:" + gameName);

        String result = NetConfigManager.getInstance().getGameCDNDomain(gameName);
        // A null or empty per-game CDN domain falls back to the shared default domain.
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
        LogUtil.logInfo(TAG, "getGameHomePageEngineStatic");

        // C_GAME_APP gives 0. U3D_GAME_APP and every other app type give 1, so 1 is the default.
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
        // Unset means on (1). The value is read from the same legacy preferences as the other
        // getGameUserDefalut* helpers.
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
        // Unset means on (1), the same as the music switch.
        int result = getGameUserDefalutIntValue(UserApp.curApp(), "TagSound", 1);
        UserApp.LogD(TAG, "平台获取游戏音效开关:" + result);
        return result;
    }

    public static String getGameSourcePath() {
        LogUtil.logInfo(TAG, "getGameSourcePath");

        File dir;
        try {
            // Prefers the app-specific external "GAME" directory and falls back to internal
            // files/GAME.
            if (isAvailable()) {
                dir = new File(UserApp.curApp().getExternalFilesDir("GAME").getPath());
            } else {
                dir = new File(UserApp.curApp().getFilesDir().getPath() + "/GAME");
            }
            if (!dir.exists()) {
                // mkdir creates only the last level, which is enough because the parent app
                // directory already exists in both branches.
                dir.mkdir();
            }

            return dir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception, so callers must treat "" as having no usable path.
        return "";
    }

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
        LogUtil.logInfo(TAG, "getHuTuiEnableStatic");
        String channel = UserApp.getAppChannelStatic();
        if (TextUtils.isEmpty(channel)) {
            return 0;
        }

        // Returns 1 only when the channel contains "oppo" and the "supportHuTui" preference is
        // true. Otherwise it returns 0, including when the channel is empty.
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
        LogUtil.logInfo(TAG, "getInstallVersion");
        String ver = UserApp.getSharePrefParamValue(UserApp.curApp(), SP_KEY_INSTALL_VERSION_NAME, "");
        // No stored first-install version means the current version name is reported instead.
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

    public static String getLocAttInfo() {
        LogUtil.logInfo(TAG, "getLocAttInfo---call");
        String result = AttributionHelper.getLocAttInfo();
        // A null attribution result is normalised to "", so callers never get null from here.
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
        LogUtil.logInfo(TAG, "getLocationByIpStatic");

        LocationHelper.getInstance().requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onFail(String msg) {
                LogUtil.logInfo(TAG, "onFail---msg:" + msg);
                // The first argument is the status: "1" for success, "0" for failure. The second
                // carries the location or the error message.
                GivenGiftResultHandler.onLocationResult("0", msg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfo(TAG, "onSuccess---location:" + result);

                GivenGiftResultHandler.onLocationResult("1", result);
            }
        });
    }

    @Deprecated
    public static void getLocationStatic() {
        LogUtil.logWarn(TAG, "getLocationStatic---:This method has been revoked");

        int id = -1;
        String countryName = "";
        String countryCode = "";
        String city = "";
        String cityCode = "";
        double latitude = 0L;
        double longitude = 0L;

        // Always reports a fixed empty result: id -1, empty strings and 0.0 coordinates. No
        // location is requested.
        GivenGiftResultHandler.onLocationFallback(id, countryName, countryCode, city, cityCode, latitude, longitude);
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
        LogUtil.logInfo(TAG, "getMarketShareUrl");

        UserApp context = UserApp.curApp();
        String prefix = "";
        if (context == null) {
            return "";
        }
        // Lookup order: online config, then the stored "ShareUrl" preference, then a store URL
        // built from a channel-specific prefix plus the package name.
        String url = AppConfigFacade.getConfigValue("ShareUrl");
        if (TextUtils.isEmpty(url)) {
            url = PrefsHelper.getString("ShareUrl", null);
        }

        if (TextUtils.isEmpty(url)) {
            if (UserApp.curApp().getAppChannel().contains("google")
                    || UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
                    // If decoding throws, prefix stays "" and the URL becomes just the package
                    // name.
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

        // Always 0.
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

        // The context is cast to Activity, so it must be an Activity here or a ClassCastException
        // is thrown.
        return NetworkTypeUtils.getNetworkType((Activity) UserAppHelper.getInstance().getContext());
    }

    /**
     * 获取网络状态
     */
    public static int getNetworkingStateStatic() {
        LogUtil.logInfo(TAG, "getNetworkingStateStatic");

        // Reported as 1 when a network is active and 0 otherwise.
        if (NetworkTypeUtils.isNetworkActive(UserAppHelper.getInstance().getContext())) {
            return 1;
        } else {
            return 0;
        }
    }

    // 获取刘海屏高度
    public static int getNotchHeightStatic() {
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
        // The key is logged only in debug builds.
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
     * Set while a country-code request is outstanding and cleared by its callback. Repeat calls in
     * the meantime do not start another request.
     */
    private static boolean getOnlineOsCountryCodeIng = false;

    public static void getOnlineOsCountryCode() {
        LogUtil.logInfo(TAG, "getOnlineOsCountryCode");

        if (!getOnlineOsCountryCodeIng) {
            DevicesUtils.getOnlineCountryCode(new DevicesUtils.CountryCodeCallback() {
                @Override
                public void onCountryCodeResult(String result) {
                    LogUtil.logInfo(TAG, "getOnlineOsCountryCode---onIsoCountryCodeResult---result:" + result);

                    GivenGiftResultHandler.onOsCountryCode(result);
                    getOnlineOsCountryCodeIng = false;
                }
            });
        }
        // Set after the request is started, so a call made while the flag is already true only
        // re-sets it.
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
        LogUtil.logInfo(TAG, "getOpenAppUserInfoStatic---call");

        JSONObject jo = new JSONObject();
        String openAppInfo = GlobalParamStore.getInstance().getOpenAppInfo();
        // The open-app info is one-shot. It is cleared after being copied, so a second call
        // returns "{}".
        if (!TextUtils.isEmpty(openAppInfo)) {
            try {
                // The value is sent with an "android_" prefix, e.g. "abc" becomes "android_abc".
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

        // type is only logged. The result depends only on the camera permission of the top page's
        // Activity, which must exist.
        LogUtil.logInfo(TAG, "getPhotoCameraAuthorizationStateStatic---type" + type);

        int state = 0;

        Activity act = ActManager.getInstance().getTopPage().getAct();
        if (PermissionChecker.hasCameraAlbumPermission(act)) {
            // 1 means permission is granted; 0 means it is not.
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

    public static String getPolicyUrl(Context context) {
        LogUtil.logInfo(TAG, "getPolicyUrl");

        // An online "PolicyUrl" takes precedence. Otherwise zh_CN gets the Chinese page and every
        // other language gets the English page.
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
     * Tracks two stored values: lastVerSp, the version seen on the previous run, and previVerSp,
     * the version before the latest upgrade.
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
            // On first use, the current version is recorded as the last version, so no upgrade is
            // detected and the stored previous version (possibly "") is returned.
            UserApp.curApp().setSharePrefParamValue("lastVerSp", curVersion);
            lastVer = curVersion;
        }
        //当本次版本号和前一次版本号不一样的时候，上一版本号就为前一次保存的版本号
        if (!lastVer.equals(curVersion)) {
            // On a version change, the old last version becomes the previous version and the
            // current one becomes the last. For example, with lastVerSp "1.2" and current "1.3",
            // previVerSp becomes "1.2", lastVerSp becomes "1.3", and "1.2" is returned. Later
            // calls on 1.3 keep returning "1.2".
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
        // Google channels read the URL from preferences, which may be "". All other channels use
        // the bundled privacy.html asset.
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

}
