/*
 * Bridges numbered game requests to Android device, system and compliance services. invokeAction
 * routes codes 6001 to 6087 and dispatchAction routes codes 2001 to 2032 to static handlers;
 * handlers either return a String answer or push a later answer through GameCallbacks, and the
 * dispatchers give "" for anything without a direct answer. Many handlers take a JSON array string
 * that, when non-empty, replaces their positional arguments. Work that touches views or starts
 * screens is posted to the UI thread of the activity held by UserAppHelper or ActManager. The
 * static screenOrientationMode, written by setActivityOrientation, decides how getScreenWidth and
 * getScreenHeight pair the sides of the game view.
 */
package game.bridge;

import helper.GestureHelper;
import com.common.common.utils.OnlineCountryFetcher;
import parser.JsonArgParser;

import config.AppConfigFacade;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.common.common.AppType;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.net.NetworkTypeUtils;
import com.common.common.permission.PermissionChecker;
import com.common.common.utils.AppDetailJumper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.FileCopier;
import com.common.common.utils.FolderScreenUtil;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.utils.LocaleCodes;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NotchScreenDetector;
import com.common.common.utils.GlobalParamStore;
import com.common.common.utils.DevicePerformanceUtil;
import com.common.common.utils.RegionUtil;
import com.common.common.utils.ScreenUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.AdmobSdkHelper;
import com.common.game.GameCallbacks;
import com.common.game.R;
import com.common.game.SensitiveInfoResultCallback;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.certification.CertificationResultCallback;
import com.common.route.privacy.NewGDPRDelegate;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.PhotoPicker;
import platform.BrowserLauncher;
import selector.FileSelector;
import ManifestReader.GsonHolder;

import app.bridge.CertificationHelper;
import app.bridge.EligibleAgeHelper;
import app.bridge.GameBanHaoDialog;
import app.bridge.PrivacyRecallHelper;
import app.bridge.ThirdSensitiveInfoChecker;
import privacy.GdprHelper;
import policy.PolicyNavigator;

public class GameBridgeHelper2 {

    /**
     * The index of an entry is the numeric code getSystemLanguage returns, so entries must keep
     * their order. For example, FR sits at index 3, so an OS language of FR_CA yields "3". Some
     * indices are also returned directly by special cases in getSystemLanguage, such as 15 for the
     * Norwegian forms and 22 for IN_ID.
     */
    public static final String[] LANGUAGE_CODES = new String[]{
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
            "MS_MY"
    };
    
    /**
     * Orientation marker read by getScreenWidth and getScreenHeight. setActivityOrientation writes
     * 1 after a portrait request and 2 after a landscape request; other requested modes leave it
     * as it was. A value of 2 makes width the longer side of the game view.
     */
    public static int screenOrientationMode = OrientationState.initialMode;

    /**
     * Returns "1" only when the target package is installed and enabled and the VIEW intent for
     * schemeURL starts without throwing. A disabled package, a missing context or a failed lookup
     * gives "0". A non-empty str is parsed as a JSON array whose items 0 and 1 replace the package
     * and scheme arguments, the same override rule many handlers here follow.
     */
    public static String openAppScheme(String app_package, String schemeURL, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            app_package = json.optString(0);
            schemeURL = json.optString(1);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6084, function = openAppScheme, pkg = " + app_package + ", schemeURL = " + schemeURL);
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx == null) {
            return "0";
        }

        try {
            ApplicationInfo applicationInfo = ctx.getPackageManager().getApplicationInfo(app_package, 0);
            if (applicationInfo.enabled) {
                Uri uri = Uri.parse(schemeURL);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivityFromContext(ctx, intent);
                return "1";
            }
        } catch(PackageManager.NameNotFoundException | ActivityNotFoundException E) {
            UserApp.LogD("GameBridgeHelper", String.format(Locale.ENGLISH, "通过Scheme打开App失败,包名:%s, scheme url:%s", app_package, schemeURL));
        }
        return "0";
    }

    /**
     * Reads the pending open-app info once. When it is non-empty it is returned as
     * {"OpenAppInfo":"android_<info>"} and the store is cleared, so a second call returns "{}".
     * Example: stored info abc gives {"OpenAppInfo":"android_abc"}.
     */
    public static String getOpenAppUserInfo() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6085, function = getOpenAppUserInfoStatic");
        JSONObject info = new JSONObject();
        String appInfo = GlobalParamStore.getInstance().getOpenAppInfo();
        if (!TextUtils.isEmpty(appInfo)) {
            try {
                info.put("OpenAppInfo", "android_" + appInfo);
            } catch (JSONException E) {
                LogUtil.logInfo("GameBridgeHelper", "getOpenAppUserInfoStatic error: " + E.getMessage());
            }
            // Clearing happens even if the JSON put failed, so the info is consumed whether or not
            // it reached the result.
            GlobalParamStore.getInstance().setOpenAppInfo("");
        }
        return info.toString();
    }

    /**
     * Casts the current activity to AdmobSdkHelper and runs the camera and album check directly on
     * the calling thread. requestAlbumPermission, by contrast, posts the same check to the UI
     * thread.
     */
    public static void requestCameraPermission() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6075, function = requestCameraPermissionStatic");
        AdmobSdkHelper act_h = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
        act_h.checkCameraAlbumPermission(new app.callbacks.ConfigRefreshListener() {
            @Override
            public void onResult(boolean b) {
                UserApp.LogD("GameBridgeHelper", "拍照权限检查:" + b);
                //游戏执行不阻塞，回调通知游戏权限检查结果
                GameCallbacks.notifyCameraAlbumPermission(b);
            }
        });
    }

    public static void notSupportedOpenAppWithScheme() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6051，function = openAppWithSchemeStatic");
    }

    public static String getLocalMacAddress() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6010, function = getLocalMacAddress");
        return UserApp.getLocalMacAddress(UserApp.curApp());
    }

    public static void getBottomNotchHeight() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6017，function = getBottomNotchHeightStatic");
    }

    /**
     * Same check and same callback as requestCameraPermission, but posted with runOnUiThread so
     * the permission flow starts from the main thread even when the game calls from its own
     * thread. act_h is final so the anonymous Runnable can capture it.
     */
    public static void requestAlbumPermission() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6076, function = requestAlbumPermissionStatic");
        final AdmobSdkHelper act_h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
        act_h.getAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act_h.checkCameraAlbumPermission(new app.callbacks.ConfigRefreshListener() {
                    @Override
                    public void onResult(boolean b) {
                        UserApp.LogD("GameBridgeHelper", "相册权限检查:" + b);
                        //游戏执行不阻塞，回调通知游戏权限检查结果
                        GameCallbacks.notifyCameraAlbumPermission(b);
                    }
                });
            }
        });
    }

    public static void getLocationCountryProvince() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6031，function = getLocationCountryProvince");
    }

    public static void checkCanOpenApp() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6078，function = checkCanOpenAppStatic");
    }

    /**
     * Wraps type in a CameraPermissionCallback so the result reaches the game together with the
     * type it was requested for.
     */
    private static void requestPhotoCameraPermission(AdmobSdkHelper act_h, int type) {
        act_h.checkCameraAlbumPermission(new CameraPermissionCallback(type));
    }

    public static String getLocaleCountryCode() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6028, function = getLocaleCountryCode");
        return String.valueOf(LocaleUtils.getInstance().getCountryCode(UserApp.curApp()));
    }

    public static String getImsi() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6012, function = getIMSI");
        return UserApp.getIMSI();
    }

    public static void openFacebookUrl(String url, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            url = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6082, function = gameOpenFacebookUrl, url = " + url);
        if (url.isEmpty()) {
            return;
        }
        String[] subStrings = url.split("m.facebook.com/");
        if (subStrings.length == 2) {
            String pageID = subStrings[1];
            if (!pageID.isEmpty()) {
                try {
                    Context ctx = UserAppHelper.getAppContext();
                    // getApplicationInfo throws when the app is absent. The empty catch then falls
                    // through to the web page, as does a disabled app.
                    ApplicationInfo info = ctx.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                    if (info.enabled) {
                        pageID = "fb://page/" + pageID;
                        Intent intent = new Intent();
                        // NEW_TASK is needed because the start goes through the application
                        // context rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(pageID));
                        startActivityFromContext(UserAppHelper.getAppContext(), intent);
                        return;
                    }
                } catch(Exception ignore) {
                }
            }
        }
        // fall back to the web page
        Uri uri = Uri.parse(url);
        LogUtil.logInfo("GameBridgeHelper", "open Facebook web...>" + uri);
        // The web fallback also uses NEW_TASK with the application context. A failed start here is
        // only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityFromContext(UserAppHelper.getAppContext(), intent);
        }catch (Exception e){
            LogUtil.logError("GameBridgeHelper", "gameOpenFacebookUrl error:" + e.getMessage());
        }
    }

    /**
     * Prefers the external cache directory when external storage is mounted or not removable. It
     * falls back to the internal cache directory when the external one is unavailable. Both paths
     * end with a separator; a missing context gives "".
     */
    public static String getExternalCacheDirPath() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6040, function = getExternalCacheDirPathStatic");
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx == null) {
            return "";
        }
        Context context =ctx.getApplicationContext();
        String cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // getExternalCacheDir can return null even when storage reports mounted. The null
            // check then leaves cachePath empty, which triggers the internal fallback below.
            if (context.getExternalCacheDir() != null){
                cachePath = context.getExternalCacheDir().getAbsolutePath() + File.separatorChar;
            }
        }
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = context.getCacheDir().getAbsolutePath() + File.separatorChar;
        }
        return cachePath;
    }

    public static String isRootSystem() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6007, function = isRootSystem");
        return UserApp.isRootSystem() ? "1" : "0";
    }

    public static void clearAppAllData() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6041, function = clearAppAllDataStatic");
        // clearApplicationUserData wipes the app's data and the system then kills the app, so
        // nothing after this call should be relied on.
        ActivityManager am =(ActivityManager)UserAppHelper.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.clearApplicationUserData();
        }
    }

    /**
     * An empty tag selects the one-argument LogD overload; otherwise tag and message go to the
     * two-argument form.
     */
    public static void logD(String tag, String msg, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            tag = json.optString(0);
            msg = json.optString(1);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6063, function = LogD, tag = " + tag + ", msg = " + msg);
        if (TextUtils.isEmpty(tag)) {
            UserApp.LogD(msg);
        } else {
            UserApp.LogD(tag, msg);
        }
    }

    /**
     * Maps the OS language to a LANGUAGE_CODES index, returned as a string. The value is
     * uppercased first, then checked in order. Chinese with CN gives "1" and other Chinese gives
     * "2". Spanish with MX gives "7" and other Spanish gives "6". The Norwegian forms give "15"
     * and IN_ID gives "22". Otherwise the first table entry that equals the value, or appears in
     * it followed by an underscore, wins; for example, PT_BR gives "13". A null, empty or
     * unmatched value gives "0", the same value as EN.
     */
    @Deprecated
    public static String getSystemLanguage() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6023, function = getSystemLanguage");
        String lang = UserApp.getOsLanguage(UserApp.curApp());
        LogUtil.logInfo("GameBridgeHelper", "getSystemLanguage:" + lang);
        if ( lang != null ) {
            lang = lang.toUpperCase(Locale.ENGLISH);
        }
        else
            lang = "";
        String result = "0";
        if ( TextUtils.isEmpty(lang)) {
            return result;
        }
        else if ( lang.contains("ZH_") || "ZH".equals(lang)) {
            if (lang.contains("CN")) { //中文简体
                return "1";
            }
            else { //中文繁体
                return "2";
            }
        }
        else if ( lang.contains("ES_") || "ES".equals(lang) ) { // 西班牙语
            if ( lang.contains("MX") ) { // 墨西哥西班牙语
                return "7";
            } else {
                return "6";
            }
        }
        else if ( "NB_NO".equals(lang) || "NN_NO".equals(lang) || "NO".equals(lang) ) { // 挪威语
            return "15";
        } else if ( "IN_ID".equals(lang) ) { // 印尼语
            return "22";
        } else {
            for (int i = 0; i < LANGUAGE_CODES.length; i++) {
                // Appending "_" lets regional variants match their base entry. Because the scan
                // stops at the first hit, an earlier entry wins over a later one that also
                // matches.
                if ( lang.equals(LANGUAGE_CODES[i]) || lang.contains(LANGUAGE_CODES[i] + "_")) {
                    return String.valueOf(i);
                }
            }
        }
        return result;
    }

    public static void openUrl(String url, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            url = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6083, function = openUrl, url = " + url);
        try {
            // The context is cast to Activity so the browser opens from its UI thread. A null
            // context or one that is not an Activity throws here and is caught and logged.
            Activity act = (Activity)(UserAppHelper.getInstance().getContext());
            // finalUrl exists because url is reassigned above, and a lambda can only capture
            // effectively final locals.
            String finalUrl = url;
            act.runOnUiThread(()->openWebUrl(act,finalUrl));
        } catch (Exception e) {
            UserApp.LogD("GameBridgeHelper", "网址打开失败:URL = " + url + "; \n错误原因:\n" + e.getMessage());
        }
    }

    private static void openWebUrl(Activity act, String url){
        BrowserLauncher.open(act,url);
    }

    /**
     * Maps the game's app ids to fixed package names. Ids 2 and 3 share one package. Any id
     * outside 0 to 5 yields "", which isAppInstalled then checks as the package name.
     */
    public static String getPackageNameById(int id) {
        String pkg = "";
        if(id == 0) {
            pkg = "com.sina.weibo";
        } else if( id == 1) {
            pkg = "com.tencent.mm";
        } else if( id == 2 || id == 3) {
            pkg = "com.tencent.mobileqq";
        } else if( id == 4) {
            pkg = "com.facebook.katana";
        } else if( id == 5) {
            pkg = "com.twitter.android";
        }
        return pkg;
    }

    /**
     * Only logs the two arguments; nothing else is done with them.
     */
    public static void log(String param1, String jsonString) {
        LogUtil.logInfo("GameBridgeHelper", "action = 6065, function = log, param1 = " + param1 + ", jsonString = " + jsonString);
    }

    /**
     * Accepts only the raw ActivityInfo values 0 (landscape), 1 (portrait) and 6 (sensor
     * landscape); any other type returns silently. A missing type falls back to 0 through getInt,
     * which requests landscape. Example: str "[1]" requests portrait and sets
     * screenOrientationMode to 1, while type 6 leaves screenOrientationMode unchanged.
     */
    public static void changeScreenOrientationWithType(String type, String str) {
        int t_type = 0;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            t_type = json.optInt(0, 0);
        } else {
            t_type = JsonArgParser.getInt(type, 0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6058, function = changeScreenOrientationWithType, type = " + t_type);
        ArrayList<Integer> list = new ArrayList<Integer>(Arrays.asList(new Integer[]{0,1,6}));
        if (!list.contains(t_type)) {
            return;
        }
        
        Activity act = (Activity)(UserAppHelper.getInstance().getContext());
        if (act != null) {
            setActivityOrientation(act, t_type);
        }
    }

    /**
     * Returns the keyboard height saved under KeyboardHeight in shared preferences, or "0" when
     * none was saved; this method only reads the value.
     */
    public static String getKeyboardHeight() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6067, function = getKeyboardHeightStatic");
        return String.valueOf(UserApp.curApp().getSharePrefParamIntValue("KeyboardHeight", 0));
    }


    public static String getLocaleLanguageCode() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6026, function = getLocaleLanguageCode");
        return String.valueOf(LocaleUtils.getInstance().getLanguageCode(UserApp.curApp()));
    }


    public static void notSupportedAppMemoryPerformanceJson() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6056，function = gameGetAppMemoryPerformanceJson");
    }

    public static String getOsCountryCode() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6029, function = getOsCountryCode");
        return UserApp.getOsCountryCode(UserApp.curApp());
    }

    public static String getDeviceId() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6008, function = getDeviceId");
        return DevicesUtils.getDeviceId();
    }


    /**
     * Returns "1" only when the region check reports China and the online parameter
     * show_more_setting is not exactly "0". A missing or empty parameter therefore still shows the
     * setting there. Outside China the answer is "0" whatever the parameter says.
     */
    public static String isShowMoreSetting() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6053, function = isShowMoreSettingStatic");

        LogUtil.logInfo("GameBridgeHelper", "游戏调用是否显示更多设置：isShowMoreSettingStatic");
        boolean isShow;
        String showMoreSetting = AppConfigFacade.getConfigValue("show_more_setting");
        LogUtil.logInfo("GameBridgeHelper", "在线参数：show_more_setting: " + showMoreSetting);
        boolean isDomestic = RegionUtil.isInChina();
        LogUtil.logInfo("GameBridgeHelper", "当前地区：" + (isDomestic ? "国内" : "国外"));
        if (isDomestic && !TextUtils.equals("0", showMoreSetting)) {
            isShow = true;
        }else{
            isShow = false;
        }
        LogUtil.logInfo("GameBridgeHelper", "返回游戏是否显示更多设置：" + (isShow ? "显示" : "不显示"));
        return isShow ? "1" : "0";
    }

    /**
     * Finishes the current activity first when there is one, then asks UserApp to exit the app.
     */
    public static void exitApp2() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6043, function = exitAppStatic");
        Activity act = (Activity)(UserAppHelper.getInstance().getContext());
        if (act != null) {
            act.finish();
        }
        UserApp.curApp().exitApp();
    }


    /**
     * Opens the store detail page for the package with no preferred market. If that throws, a
     * no_market_hint toast is shown instead of propagating the error.
     */
    public static void gotoAppStore(String pkg_nm, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            pkg_nm = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6049, function = gotoAppStore, packageName = " + pkg_nm);
        try {

            AppDetailJumper.openAppDetail(UserAppHelper.getInstance().getContext(), pkg_nm, null);
        } catch (Exception e) {
            UserApp.showToastInThread(UserAppHelper.getInstance().getContext(), UserAppHelper.getInstance().getContext().getString(R.string.no_market_hint), false);
        }
    }

    public static String getNotchInfo() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6020, function = getNotchInfoStatic");
        String notchInfo = NotchScreenDetector.getInstance(UserAppHelper.getInstance().getContext()).getNotchInfo();
        LogUtil.logInfo("GameBridgeHelper", "getNotchInfoStatic---result:" + notchInfo);
        return notchInfo;
    }


    /**
     * The type is parsed and logged. The result comes from one camera and album permission check
     * on the current activity: "1" when granted, "0" otherwise.
     */
    public static String getPhotoCameraAuthorizationState(String type, String str) {
        int t_type = 0;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            t_type = json.optInt(0, 0);
        } else {
            t_type = JsonArgParser.getInt(type, 0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6073, function = getPhotoCameraAuthorizationStateStatic, type = " + t_type);
        boolean isAuthorized = PermissionChecker.hasCameraAlbumPermission(ActManager.getInstance().getCurrentActivity().getAct());
        String result;
        if (isAuthorized) {
            result = "1";
        } else {
            result = "0";
        }
        LogUtil.logInfo("GameBridgeHelper", "getPhotoCameraAuthorizationStateStatic---result:" + result);
        return result;
    }


    /**
     * Copies the file into the system camera folder and forwards FileCopier's integer result code
     * to the game when it arrives. With no context, no copy starts and no callback is sent.
     */
    public static void copy2SystemDcim(String copyFile, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            copyFile = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6069, function = copy2SystemDCIM, copyFile = " + copyFile);
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx != null) {
            FileCopier.getInstance().copyToDcim(ctx, copyFile, new FileCopier.CopyCallback() {
                @Override
                public void onCopyResult(int result) {
                    GameCallbacks.notifyCopyResult(result);
                }
            });
        }
    }

    /**
     * Returns "1" only when InstallChannelChecker reports the app installed and the VIEW intent
     * for url starts. Every non-empty url is reported as an app_deep_link_analytics event marked
     * success or fail. An empty url returns "0" before any report is made.
     */
    public static String linkToWeiboProfileInfo(String url, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            url = json.optString(0);
        }
        if (TextUtils.isEmpty(url)) {
            LogUtil.logInfo("GameBridgeHelper", "linkToWeiboProfileInfo url is empty ");
            return "0";
        }

        LogUtil.logInfo("GameBridgeHelper", "action = 6080, function = linkToWeiboProfileInfo, url = " + url);
        boolean open = false;
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx != null) {
            Intent wbIntent = new Intent(Intent.ACTION_VIEW);
            // The DEFAULT and BROWSABLE categories let the URL resolve to an app that accepts it
            // as a link.
            wbIntent.addCategory(Intent.CATEGORY_DEFAULT);
            wbIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (InstallChannelChecker.getInstance().isInstalled(ctx)) {
                wbIntent.setData(Uri.parse(url));
                try {
                    startActivityFromContext(ctx, wbIntent);
                    open = true;
                } catch (Exception excp) {
                    LogUtil.logError("GameBridgeHelper", "linkToWeiboProfileInfo error:" + excp.getMessage());
                }
            }
        }

        // report link event
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", "linkToWeiboProfileInfo");
        map.put("content", url);
        map.put("result", (open ? "success" : "fail"));
        CacheCleaner.reportEvent("app_deep_link_analytics", map);

        return open?"1":"0";
    }

    /**
     * Starts the location source settings screen; jumpToGpsSettings posts this to the UI thread.
     */
    private static void openLocationSourceSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityFromContext(UserAppHelper.getInstance().getContext(), intent);
    }


    public static String getAndroidId() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6014, function = getAndroidId");
        return DevicesUtils.getAndroidId();
    }

    /**
     * Applies the back-press flag to the helper; setForbiddenBackPressStatic posts this call to
     * the UI thread.
     */
    private static void applyForbiddenBackPress(AdmobSdkHelper act_h, boolean forbidden) {
        act_h.setForbiddenBackPress(forbidden);
    }

    private static void applyMultipleTouch(AdmobSdkHelper h, boolean enable) {
        h.setMultipleTouchEnabled(enable);
    }


    private static void openSystemSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        startActivityFromContext(UserAppHelper.getInstance().getContext(), intent);
    }

    /**
     * Sends content through CommonUtil.sendMail and maps its boolean to "1" or "0"; no context
     * gives "0".
     */
    public static String linkToMailMessage(String content, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            content = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6081, function = linkToMailMessageInfo, info = " + content);
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx == null) {
            return "0";
        }
        return CommonUtil.sendMail(ctx, content)?"1":"0";
    }

    /**
     * Records the requested orientation for the size getters before applying it. Mode 1 (portrait)
     * stores 1 and mode 0 (landscape) stores 2; sensor and other modes only change the activity.
     * The marker is updated here because getScreenWidth and getScreenHeight read it to decide
     * which side is width.
     */
    private static void setActivityOrientation(Activity act, int mode) {
        if (mode == 1) {
            screenOrientationMode = 1;
        }
        else if (mode == 0) {
            screenOrientationMode = 2;
        }
        act.setRequestedOrientation(mode);
    }

    /**
     * When the AppLocation preference is non-zero, returns the numeric country code derived from
     * the channel locale. When it is 0 or unset, returns "100".
     */
    public static String getDeviceLocal() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6027, function = getDeviceLocalStatic");
        return String.valueOf(PrefsHelper.getInt("AppLocation", 0) != 0?LocaleCodes.getCountryCode(UserApp.curApp().getChannelLocal()):100);
    }


    /**
     * Sends a fixed result to the game with code -1, empty text fields and coordinates 0.0, 0.0;
     * no location is looked up.
     */
    @Deprecated
    public static void getLocation() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6033, function = getLocationStatic, deprecated");
        GameCallbacks.notifyLocation(-1,"","","","",0.0,0.0);
    }


    /**
     * Opens the camera from the UI thread and forwards the saved photo path to the game. Only a
     * success callback exists, so a cancelled or failed capture sends nothing. Nothing happens
     * when the helper has no activity.
     */
    public static void requestCamera() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6070, function = requsetCameraStatic");
        final AdmobSdkHelper act_h = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
        if (act_h.getAct() != null) {
            act_h.getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoPicker.takePhoto(act_h.getAct(), new PhotoPickCallBack() {
                        @Override
                        public void onImagePickSuccess(String photoPath) {
                            UserApp.LogD("GameBridgeHelper","图片获取成功:"+photoPath);
                            GameCallbacks.notifyPickedImage(photoPath);
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns DevicePerformanceUtil's score as a decimal string, after logging it.
     */
    public static String getDevicePerformanceScore() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6054, function = gameGetDevicePerformanceScore");
        int score = DevicePerformanceUtil.getPerformanceScore(UserAppHelper.getAppContext());
        LogUtil.logInfo("GameBridgeHelper", "gameGetDevicePerformanceScore score = " + score);
        return String.valueOf(score);
    }

    public static String getNetworkType() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6036, function = getNetworkTypeStatic");
        // The shared context is cast to Activity; with no context the answer is "".
        Activity act = (Activity)UserAppHelper.getInstance().getContext();
        if (act != null) {
            return NetworkTypeUtils.getNetworkType(act);
        }
        return "";
    }

    /**
     * Schedules the launch intent through AlarmManager one second ahead, and only then exits,
     * because the alarm must be registered while the process is still alive. FLAG_IMMUTABLE is
     * required when creating a PendingIntent on recent Android versions, and FLAG_UPDATE_CURRENT
     * updates any matching PendingIntent in place. If no launch intent exists, the app still
     * exits, without a restart.
     */
    public static void restartApp() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6042, function = restartAppStatic");
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx != null) {
            Intent i = ctx.getPackageManager()
                    .getLaunchIntentForPackage(ctx.getPackageName());
            if (i != null) {
                PendingIntent restartIntent = PendingIntent.getActivity(
                        ctx,0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                AlarmManager mgr = (AlarmManager) ctx
                        .getSystemService(Context.ALARM_SERVICE);
                if (mgr != null) {
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                            restartIntent); // 1秒钟后重启应用
                }
            }
            UserAppHelper.getInstance().exitApp();
        }
    }

    /**
     * Routes a numeric action from the game to its handler. arg0 and arg1 carry positional
     * arguments, and str carries an optional JSON array that handlers prefer when it is non-empty.
     * Handlers with a result return it directly. All others, and unknown actions, make this method
     * return "". Example: action 6018 returns the screen width, while action 6043 exits and
     * returns "".
     */
    public static String invokeAction(int action, String arg0, String arg1, String str) {
        switch (action) {
            //-----------------------设备与用户-----------
            case 6001:
                return getDeviceMsg(arg0, str);
            case 6002:
                return getDeviceInfo();
            case 6003:
                return getPhoneInfo();
            case 6004:
                return getMode();
            case 6005:
                return getOsVersion();
            case 6006:
                return isWifi();
            case 6007:
                return isRootSystem();
            case 6008:
                return getDeviceId();
            case 6009:
                return getUuid();
            case 6010:
                return getLocalMacAddress();
            case 6011:
                // Codes without an implementation only log, then break to the common "" result so
                // the game still gets a defined answer.
                notSupportedGetIdfa();
                break;
            case 6012:
                return getImsi();
            case 6013:
                return getImei();
            case 6014:
                return getAndroidId();
            case 6015:
                return getBatteryInfo();
            //-----------------------设备与用户 end-----------

            //----------------------APP固定信息--------------
            case 6016:
                return getNotchHeight();
            case 6017:
                getBottomNotchHeight();
                break;
            case 6018:
                return getScreenWidth();
            case 6019:
                return getScreenHeight();
            case 6020:
                return getNotchInfo();
            case 6021:
                return getScreenBrightness();
            case 6022:
                return isFolderScreenDevice();
            case 6023:
                return getSystemLanguage();
            case 6024:
                return getLocaleLanguageString();
            case 6025:
                return getLocaleOnlyLanguage();
            case 6026:
                return getLocaleLanguageCode();
            case 6027:
                return getDeviceLocal();
            case 6028:
                return getLocaleCountryCode();
            case 6029:
                return getOsCountryCode();
            //-----------------------APP固定信息 end-----------

            //----------------------GPS定位--------------
            case 6030:
                return getLocalIpAddress();
            case 6031:
                getLocationCountryProvince();
                break;
            case 6032:
                getLocationByIp();
                break;
            case 6033:
                getLocation();
                break;
            case 6034:
                return getNetworkingState();
            case 6035:
                return isNetworkConnected();
            case 6036:
                return getNetworkType();
            case 6037:
                checkNetRight();
                break;
            case 6038:
                return getSdAvailableSize();
            //-----------------------GPS定位 end----------
            //-----------------------文件管理 ----------
            case 6039:
                return getGameSourcePath();
            case 6040:
                return getExternalCacheDirPath();
            case 6041:
                clearAppAllData();
                break;
            case 6042:
                restartApp();
                break;
            case 6043:
                exitApp2();
                break;
            //-----------------------设置----------
            case 6044:
                jumpToAppSetting();
                break;
            case 6045:
                jumpToSetting();
                break;
            case 6046:
                jumpToSetAccessRight();
                break;
            case 6047:
                jumpToGpsSettings();
                break;
            case 6048:
                jumpToPermissionSetting();
                break;
            //-----------------------应用商店--------------
            case 6049:
                gotoAppStore(arg0, str);
                break;
            case 6050:
                return gotoAppStoreWithMarket(arg0, arg1, str);
            case 6051:
                notSupportedOpenAppWithScheme();
                break;
            // ---------------------App系统设置入口----------------
            case 6052:
                startSettings(arg0, str);
                break;
            case 6053:
                return isShowMoreSetting();
            case 6054:
                return getDevicePerformanceScore();
            case 6055:
                return getDevicePerformanceJson();
            case 6056:
                notSupportedAppMemoryPerformanceJson();
                break;
            //---------------------Activity HANDLER----------------
            case 6057:
                changeScreenOrientation();
                break;
            case 6058:
                changeScreenOrientationWithType(arg0,str);
                break;
            case 6059:
                setMultipleTouchEnabledStatic(arg0,str);
                break;
            case 6060:
                setForbiddenBackPressStatic(arg0,str);
                break;
            case 6061:
                setForbiddenSystemGestureStatic(arg0,str);
                break;
            //---------------------工具类----------------
            case 6062:
                killProcess();
                break;
            case 6063:
                logD(arg0, arg1, str);
                break;
            case 6064:
                logDWithoutTag(arg0,str);
                break;
            case 6065:
                log(arg0, str);
                break;
            case 6066:
                showToast(arg0,str);
                break;
            case 6067:
                return getKeyboardHeight();
            case 6068:
                notSupportedSetInputMode();
                break;
            //------------------拷贝到系统相册--------------------
            case 6069:
                copy2SystemDcim(arg0,str);
                break;
            //------------------APP三方权限 游戏主动拉起-----------------
            case 6070:
                requestCamera();
                break;
            case 6071:
                requestAlbum();
                break;
            case 6072:
                openFileSelector(arg0, str);
                break;
            //------------------APP三方权限 游戏查询-----------------
            case 6073:
                return getPhotoCameraAuthorizationState(arg0,str);
            //------------------APP三方权限 游戏推送-----------------
            case 6074:
                showPhotoCameraAuthorization(arg0, str);
                break;
            case 6075:
                requestCameraPermission();
                break;
            case 6076:
                requestAlbumPermission();
                break;
            case 6077:
                return isAppInstalled(arg0, str);
            case 6078:
                checkCanOpenApp();
                break;
            case 6079:
                notSupportedOpenJumpAppAction();
                break;
            case 6080:
                return linkToWeiboProfileInfo(arg0,str);
            case 6081:
                return linkToMailMessage(arg0,str);
            case 6082:
                openFacebookUrl(arg0,str);
                break;
            case 6083:
                openUrl(arg0,str);
                break;
            case 6084:
                return openAppScheme(arg0, arg1, str);
            case 6085:
                return getOpenAppUserInfo();
            //-----------------------bridge----------------
            case 6086:
                return getGlobeIntent();
            case 6087:
                setGlobeIntentStatic(arg0,str);
                break;
            // Unknown action codes fall through to the empty result.
            default:
                break;
        }
        return "";
    }

    /**
     * Applies only when the current activity is an AdmobSdkHelper that is neither finishing nor
     * destroyed; otherwise the request is dropped. The flag defaults to false. Any exception
     * raised here is logged rather than thrown.
     */
    public static void setForbiddenBackPressStatic(String arg, String str){
        boolean forbidden  = false;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            forbidden = json.optBoolean(0, false);
        } else {
            forbidden = JsonArgParser.getBoolean(arg, false);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6060, function = setForbiddenBackPressStatic, forbidden = " + forbidden);
        try {
            if (ActManager.getInstance().getCurrentActivity() instanceof AdmobSdkHelper) {
                AdmobSdkHelper h = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
                if(h  != null && ! h.isFinishing()  && !h.isDestroyed()) {
                    boolean finalForbidden = forbidden; // using variable inside lambda expression requires the variable to be effectively final
                    h.getAct().runOnUiThread(()-> applyForbiddenBackPress(h, finalForbidden));

                }
            }
        } catch (Exception e) {
            LogUtil.logError("GameBridgeHelper", "setForbiddenBackPressStatic error: " + e.getMessage());
        }
    }

    /**
     * Resolves the forbidden flag the same way as setForbiddenBackPressStatic. It then posts
     * applyGestureHandling to the UI thread when the helper and its activity are alive.
     */
    public static void setForbiddenSystemGestureStatic(String arg, String str){
        boolean forbidden  = false;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            forbidden = json.optBoolean(0, false);
        } else {
            forbidden = JsonArgParser.getBoolean(arg, false);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6061, function = setForbiddenSystemGestureStatic, forbidden = " + forbidden);
        AdmobSdkHelper h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
        if (h  != null && h.getAct() != null && !h.isFinishing() && ! h.isDestroyed()) {
            boolean finalForbidden1 = forbidden;
            h.getAct().runOnUiThread(()-> applyGestureHandling(h, finalForbidden1));
        }
    }

    /**
     * Stores the value as the global intent string that getGlobeIntent later returns.
     */
    public static void setGlobeIntentStatic(String arg, String str){
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            arg = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6087, function = setGlobeIntent, value = " + arg);
        BaseActHelper.setGlobeIntent(arg);
    }

    /**
     * Logs msg under the fixed GameBridgeHelper tag.
     */
    public static void logDWithoutTag(String msg, String str){
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            msg = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6064, function = LogDWithoutTag, msg = " + msg);
        UserApp.LogD("GameBridgeHelper",msg);
    }


    public static String isFolderScreenDevice() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6022, function = isFolderScreenDevice");
        boolean result = FolderScreenUtil.isFolderScreen(UserAppHelper.getAppContext());
        LogUtil.logInfo("GameBridgeHelper", "isFolderScreenDevice:" + result);
        return result?"1":"0";
    }

    public static String getMode() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6004, function = getMode");
        return UserApp.getMode();
    }


    /**
     * Returns free space in whole megabytes. When external storage is mounted, even read-only, it
     * measures the app's external files directory and gives "0" if that directory is null.
     * Otherwise it measures the data directory.
     */
    public static String getSdAvailableSize() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6038, function = getSDAvailableSizeStatic");
        String result = "0";
        if (isExternalStorageAvailable()) {
            File path = UserApp.curApp().getExternalFilesDir(null);
            if (path != null) {
                result = String.valueOf(getAvailableSizeMb(path.getPath()));
            }
        } else {
            result = String.valueOf(getAvailableSizeMb(Environment.getDataDirectory().getPath()));
        }
        return result;
    }


    /**
     * Toggles between landscape and portrait based on the currently requested orientation. Fixed
     * modes swap with each other, and sensor modes swap with each other; any other requested mode
     * is left alone. Each switch goes through setActivityOrientation, so the fixed modes also
     * update screenOrientationMode, while the sensor swaps leave it unchanged.
     */
    public static void changeScreenOrientation() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6057, function = changeScreenOrientation");
        Activity act = (Activity)(UserAppHelper.getInstance().getContext());
        if (act == null) {
            return;
        }

        // An unspecified request means no orientation was fixed, so the current configuration
        // decides. For example, a screen showing landscape is switched to portrait.
        if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setActivityOrientation(act, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setActivityOrientation(act, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        else if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setActivityOrientation(act, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setActivityOrientation(act, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setActivityOrientation(act, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setActivityOrientation(act, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    public static void jumpToAppSetting() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6044, function = jumpToAppSetting");
        CommonUtil.openAppSettings();
    }


    public static void notSupportedSetInputMode() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6068，function = setInputModeStatic");
    }

    public static void notSupportedOpenJumpAppAction() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6079，function = openJumpAppActionStatic");
    }

    /**
     * Opens the file selector for the given format on the UI thread. This happens only when the
     * current activity is a live AdmobSdkHelper; errors are logged, not thrown.
     */
    public static void openFileSelector(String format, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            format = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6072, function = fileSelectorStatic, fileFormat = " + format);
        try {
            if (ActManager.getInstance().getCurrentActivity() instanceof AdmobSdkHelper) {
                AdmobSdkHelper h = (AdmobSdkHelper) ActManager.getInstance().getCurrentActivity();
                if(h  != null && ! h.isFinishing()  && !h.isDestroyed()) {
                    String finalFormat = format;
                    h.getAct().runOnUiThread(() -> selectFile(finalFormat));
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GameBridgeHelper", "fileSelectorStatic error: " + e.getMessage());
        }
    }


    public static String getPhoneInfo() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6003, function = getPhoneInfo");
        return UserApp.getPhoneInfo();
    }


    /**
     * Opens location settings on the UI thread when the activity exists and is not finishing.
     */
    public static void jumpToGpsSettings() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6047, function = jumpToGPSSettingStatic");
        Activity act = (Activity)UserAppHelper.getInstance().getContext();
        if (act != null && !act.isFinishing()) {
            act.runOnUiThread(()->openLocationSourceSettings());
        }
    }


    /**
     * Opens this app's details page in system settings, using a package URI built from the app's
     * own package name. It starts on the calling thread.
     */
    public static void jumpToSetAccessRight() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6046, function = jumpToSetAccessRightStatic");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", UserAppHelper.getInstance().getContext().getPackageName(), null);
        intent.setData(uri);
        startActivityFromContext(UserAppHelper.getInstance().getContext(), intent);
    }


    /**
     * True when the screen size class is LARGE or above, so XLARGE counts too. getDeviceInfo uses
     * this to choose its model value.
     */
    private static boolean isTabletScreen(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getLocalIpAddress() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6030, function = getLocalIpAddressStatic");
        return CommonUtil.getLocalIpAddress();
    }


    /**
     * Reports whether the Wi-Fi radio is enabled, not whether the device is connected through it.
     * A missing WifiManager gives "0".
     */
    public static String isWifi() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6006, function = isWifi");
        Context appContext = UserApp.curApp().getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        return (wifiManager != null && wifiManager.isWifiEnabled())?"1":"0";
    }

    /**
     * Read-only media counts as available, so the size and path lookups use external storage even
     * when it cannot be written.
     */
    private static boolean isExternalStorageAvailable() {
        String extState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState);
    }

    /**
     * Free bytes are block size times available blocks, divided by 1048576 and truncated to an
     * int. Example: 4096-byte blocks with 262144 free blocks give 1073741824 bytes, which is 1024.
     * A bad path makes StatFs throw; the error is logged and the result is 0.
     */
    private static int getAvailableSizeMb(String path) {
        int availableMb = 0;
        try {
            StatFs fileStats = new StatFs(path);
            long blockSizeLong = fileStats.getBlockSizeLong();
            long availBlocksLong = fileStats.getAvailableBlocksLong();
            // The multiplication stays in long, so large volumes do not overflow before the
            // division. The int cast then drops the fractional megabytes.
            availableMb = (int)((blockSizeLong * availBlocksLong) / 1048576f);

        } catch(Exception e) {
            LogUtil.logError("GameBridgeHelper", "action = 6038,error = " + e.getMessage());
            return 0;
        }
        return availableMb;
    }

    /**
     * The parsed boolean is passed as the enable flag and defaults to false. The call is posted
     * only when the current activity is an AdmobSdkHelper whose activity exists and is not
     * finishing.
     */
    public static void setMultipleTouchEnabledStatic(String disable, String str) {
        boolean enable  = false;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            enable = json.optBoolean(0, false);
        } else {
            enable = JsonArgParser.getBoolean(disable, false);
        }

        LogUtil.logInfo("GameBridgeHelper", "action = 6059, function = setMultipleTouchEnabledStatic, enable = " + enable);
        try {
            if (ActManager.getInstance().getCurrentActivity() instanceof AdmobSdkHelper) {
                AdmobSdkHelper h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
                if (h.getAct() != null  && ! h.getAct().isFinishing()  ) {
                    boolean finalEnable = enable; // using variable inside lambda expression requires the variable to be effectively final
                    h.getAct().runOnUiThread(()-> applyMultipleTouch(h, finalEnable));
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GameBridgeHelper", "setMultipleTouchEnabledStatic error: " + e.getMessage());
        }
    }


    /**
     * Resolves the id through getPackageNameById and checks whether that package is installed; "1"
     * when it is.
     */
    public static String isAppInstalled(String id, String str) {
        int t_id = 0;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            t_id = json.optInt(0, 0);
        } else {
            t_id = JsonArgParser.getInt(id, 0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6077, function = isAppInstalled, id = " + t_id);
        String packageName = getPackageNameById(t_id);
        return UserApp.checkInstallPkg(UserAppHelper.getInstance().getContext(), packageName)?"1":"0";
    }


    /**
     * Runs the camera and album permission request on the UI thread. The result returns through
     * CameraPermissionCallback, which pairs it with this type so the game can tell requests apart.
     */
    public static void showPhotoCameraAuthorization(String type, String str) {
        int t_type = 0;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            t_type = json.optInt(0, 0);
        } else {
            t_type = JsonArgParser.getInt(type, 0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6074, function = showPhotoCameraAuthorizationStatic, type = " + t_type);
        final AdmobSdkHelper act_h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
        int finalT_type = t_type;
        act_h.getAct().runOnUiThread(()-> requestPhotoCameraPermission(act_h, finalT_type));
    }


    public static String getImei() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6013, function = getIMEI");
        return DevicesUtils.getSerialNumber();
    }


    /**
     * Returns the notch height, raised to the status bar height when the StatusBarStatus
     * preference is 1 and a notch exists. Example: a notch of 80 with a status bar of 96 gives 96.
     * A device without a notch stays at 0 whatever the status bar height is. No context gives "0".
     */
    public static String getNotchHeight() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6016, function = getNotchHeightStatic");
        if(UserAppHelper.getInstance().getContext() == null) {
            return "0";
        }
        int notchHeight = NotchScreenDetector.getInstance(UserAppHelper.getInstance().getContext()).getNotchHeight();
        UserApp.LogD("GameBridgeHelper", "游戏调用，获取刘海屏高度:" + notchHeight);
        int statusBarStatus = PrefsHelper.getInt("StatusBarStatus",0);
        if ( statusBarStatus == 1 ) {
            UserApp.LogD("GameBridgeHelper", "statusBarStatus:" + statusBarStatus);
            int statusBarHeight = BaseActHelper.getStatusBarHeight(UserAppHelper.getInstance().getContext());
            UserApp.LogD("GameBridgeHelper", "statusBarHeight:" + statusBarHeight);
            if ( notchHeight > 0 ) {
                // 刘海屏，取状态栏与刘海高度较大值
                notchHeight = Math.max(statusBarHeight, notchHeight);
            }
        }
        UserApp.LogD("GameBridgeHelper", "游戏调用，获取最终刘海屏高度:" + notchHeight);
        return String.valueOf(notchHeight);
    }

    /**
     * Tries two manufacturer-specific permission editor screens in turn, then falls back to the
     * standard app details page; each failed start throws and moves on to the next. For any other
     * manufacturer string, nothing is started.
     */
    private static void openPermissionEditor(Activity activity) {
        String device = Build.MANUFACTURER;
        LogUtil.logInfo("GameBridgeHelper", "jumpToPermissionSettingStatic: device:" + device);
        if ("Xiaomi".equalsIgnoreCase(device)) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", UserApp.curApp().getPackageName());
                startActivityFromActivity(activity, localIntent);
            } catch (Exception e) {
                try {
                    Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    localIntent.putExtra("extra_pkgname", UserApp.curApp().getPackageName());
                    startActivityFromActivity(activity, localIntent);
                } catch (Exception ee) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", UserApp.curApp().getPackageName(), null));
                    startActivityFromActivity(activity, intent);
                }
            }
        }
    }

    /**
     * Returns the GAME folder under the external files directory when external storage is
     * available, otherwise under the internal files directory, creating it if it is missing. A
     * null external directory leaves path null, and the method returns "". Any exception also
     * gives "".
     */
    public static String getGameSourcePath() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6039, function = getGameSourcePath");
        String result = "";
        try {
            File path = null;
            if (isExternalStorageAvailable()) {
                if (UserApp.curApp().getExternalFilesDir("GAME") != null) {
                    path = new File(UserApp.curApp().getExternalFilesDir("GAME").getPath());
                }
            } else {
                path = new File((UserApp.curApp().getFilesDir().getPath() + "/GAME"));
            }
            if (path != null) {
                if(!path.exists()) {
                    path.mkdir();
                }
                return path.getPath();
            }
        } catch (Exception e) {
            LogUtil.logError("GameBridgeHelper", "action = 6039,error = " + e.getMessage());
            return "";
        }
        return result;
    }


    /**
     * Same flow as requestCamera, but picks an existing image from the album; only a successful
     * pick reaches the game.
     */
    public static void requestAlbum() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6071, function = requsetAlbumStatic");
        final AdmobSdkHelper act_h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
        if (act_h.getAct() != null) {
            act_h.getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoPicker.pickImage(act_h.getAct(), new PhotoPickCallBack() {
                        @Override
                        public void onImagePickSuccess(String photoPath) {
                            UserApp.LogD("GameBridgeHelper","图片获取成功:"+photoPath);
                            GameCallbacks.notifyPickedImage(photoPath);
                        }
                    });
                }
            });
        }
    }


    /**
     * Opens the store page for packageName with marketPkg as the preferred market. Returns "1"
     * when AppDetailJumper reports success. An exception shows the no_market_hint toast and gives
     * "0".
     */
    public static String gotoAppStoreWithMarket(String packageName, String marketPkg, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            packageName = json.optString(0);
            marketPkg = json.optString(1);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6050, function = gotoAppStoreWithMarket, packageName = " + packageName + ", marketPackageName = " + marketPkg);
        boolean open = false;
        try {
            open = AppDetailJumper.openAppDetail(UserAppHelper.getInstance().getContext(), packageName, marketPkg);
        } catch (Exception e) {
            UserApp.showToastInThread(UserAppHelper.getInstance().getContext(), UserAppHelper.getInstance().getContext().getString(R.string.no_market_hint), false);
        }
        return open?"1":"0";
    }

    /**
     * Empty messages are logged and dropped. The toast uses the shared context, or the top
     * activity when that context is null.
     */
    public static void showToast(String msg, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            msg = json.optString(0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6066, function = showToast, msg = " + msg);
        if (TextUtils.isEmpty(msg)) {
            LogUtil.logError("GameBridgeHelper", "showToast msg is empty");
            return;
        }
        if ( UserAppHelper.getInstance().getContext() != null  ) {
            UserApp.showToastInThread(UserAppHelper.getInstance().getContext(), msg, false);
        } else
            UserApp.showToastInThread(UserApp.getTopAct(), msg, false);
    }


    /**
     * Gives the same answer as getNetworkingState: "1" when NetworkTypeUtils reports an active
     * network.
     */
    public static String isNetworkConnected() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6035, function = isNetworkConnectStatic");
        return NetworkTypeUtils.isNetworkActive(UserAppHelper.getInstance().getContext())?"1":"0";
    }

    /**
     * Returns the screen brightness read from the activity, or "50" when no context is set.
     */
    public static String getScreenBrightness() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6021, function = getScreenBrightness");
        if(UserAppHelper.getInstance().getContext() == null) {
            return "50";
        }

        return String.valueOf(ScreenUtil.getScreenBrightness((Activity)UserAppHelper.getInstance().getContext()));
    }


    /**
     * Starts from BaseActHelper's screen width. For the C_GAME_APP and U3D_GAME_APP types on the
     * current AdmobSdkHelper, it prefers the size of the game view. In landscape
     * (screenOrientationMode 2) width is the longer side, otherwise the shorter. Example: a 1080
     * by 2340 view gives 2340 in landscape and 1080 otherwise.
     */
    public static String getScreenWidth() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6018, function = getScreenWidth");
        Activity act = (Activity)(UserAppHelper.getInstance().getContext());
        if (act == null) {
            return "0";
        }

        int width = 0;
        width = BaseActHelper.getScreenWidth(act);
        try {
            if (ActManager.getInstance().getCurrentActivity() instanceof AdmobSdkHelper) {
                AdmobSdkHelper h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
                // Comparing h.getAct() with act makes sure the measured view belongs to the same
                // activity as the shared context.
                if (h.getAct() == act && AppType.C_GAME_APP.equals(UserApp.getAppType())) {
                    int gl_width = h.getGameGLSurfaceView().getWidth();
                    int gl_height = h.getGameGLSurfaceView().getHeight();
                    // A view not yet laid out reports 0, so the BaseActHelper value is returned
                    // instead.
                    if (gl_width == 0 || gl_height == 0) {
                        return String.valueOf(width);
                    }
                    if ( screenOrientationMode == 2 ){
                        width = Math.max(gl_height, gl_width);
                    } else {
                        width = Math.min(gl_height, gl_width);
                    }
                } else if (h.getAct() == act && AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
                    int u3d_width = h.getU3dFrameLayout().getWidth();
                    int u3d_height = h.getU3dFrameLayout().getHeight();
                    if (u3d_width == 0 || u3d_height == 0) {
                        return String.valueOf(width);
                    }
                    if ( screenOrientationMode == 2 ){
                        width = Math.max(u3d_height, u3d_width);
                    } else {
                        width = Math.min(u3d_height, u3d_width);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GameBridgeHelper", "getScreenWidth error: " + e.getMessage());
        }
        return String.valueOf(width);
    }

    /**
     * Resolves the page title from str, using "" for a null cType, and logs it.
     */
    public static void startSettings(String cType, String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            cType = json.optString(0);
        } else if (cType == null) {
            cType = "";
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6052, function = startSettingStatic, pageTitle = " + cType);
    }


    public static String getLocaleOnlyLanguage() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6025, function = getLocaleOnlyLanguage");
        return LocaleUtils.getInstance().getOnlyLanguage(UserApp.curApp());
    }

    /**
     * Chooses the view that gestures apply to by app type: the GL surface for C_GAME_APP, the
     * frame layout for U3D_GAME_APP and the JS surface for JS_GAME_APP. Any other type changes
     * nothing.
     */
    private static void applyGestureHandling(AdmobSdkHelper act_h, boolean forbidden) {
        if (AppType.C_GAME_APP.equals(UserApp.getAppType())) {
            LogUtil.logInfo("GameBridgeHelper", "C++游戏，在GLSurfaceView设置手势处理");
            GLSurfaceView glView = act_h.getGameGLSurfaceView();
            GestureHelper.setGesture(act_h.getAct(), glView, forbidden);
        } else if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())){
            LogUtil.logInfo("GameBridgeHelper", "U3d游戏，在GLSurfaceView设置手势处理");
            FrameLayout u3dView = act_h.getU3dFrameLayout();
            GestureHelper.setGesture(act_h.getAct(), u3dView, forbidden);
        }else if (AppType.JS_GAME_APP.equals(UserApp.getAppType())) {
            LogUtil.logInfo("GameBridgeHelper", "JS游戏，在GLSurfaceView设置手势处理");
            SurfaceView surfaceView = act_h.getJSSurfaceView();
            GestureHelper.setGesture(act_h.getAct(), surfaceView, forbidden);
        }
    }

    private static void selectFile(String format) {
        FileSelector.open(format);
    }


    /**
     * Builds a JSON map of screen metrics. Sizes in points are pixels divided by density; for
     * example, 1080 pixels at density 2.75 give about 392.7. The model is "iPad" for LARGE or
     * bigger screens and "iPhone" otherwise. notchHeight and bottomSafeAreaHeight are fixed at 0.
     * Gson serializes the map.
     */
    public static String getDeviceInfo() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6002, function = getDeviceInfo");

        Map<String, Object> map = new HashMap<>();
        int notchHeight = 0;
        float _screenScale = UserApp.curApp().getResources().getDisplayMetrics().density;
        map.put("notchHeight", notchHeight);
        map.put("screenScale", _screenScale);
        map.put("pixelHeight", CommonUtil.getRealHeight(UserApp.curApp()));
        map.put("model", isTabletScreen(UserApp.curApp()) ? "iPad" : "iPhone");
        map.put("screenWidth", (float)CommonUtil.getRealWidth(UserApp.curApp())/_screenScale);
        map.put("screenHeight", (float)CommonUtil.getRealHeight(UserApp.curApp())/_screenScale);
        map.put("pixelWidth", CommonUtil.getRealWidth(UserApp.curApp()));
        map.put("version", "" + Build.VERSION.SDK_INT);
        map.put("bottomSafeAreaHeight", 0);
        return GsonHolder.gson.toJson(map);
    }


    public static void killProcess() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6062, function = killProcess");
        UserApp.killProcess();
    }


    public static String getUuid() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6009, function = getUUID");
        return UserApp.getUUID();
    }

    public static String getNetworkingState() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6034, function = getNetworkingStateStatic");
        return NetworkTypeUtils.isNetworkActive(UserAppHelper.getInstance().getContext())?"1":"0";
    }

    public static String getDevicePerformanceJson() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6055, function = gameGetDevicePerformanceJson");
        String result = DevicePerformanceUtil.getPerformanceJson(UserAppHelper.getAppContext());
        LogUtil.logInfo("GameBridgeHelper", "gameGetDevicePerformanceJson performance = " + result);
        return result;
    }


    /**
     * Results arrive asynchronously: onSuccess sends "1" with the info and onFail sends "0" with
     * it.
     */
    public static void getLocationByIp() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6032, function = getLocationByIpStatic");
        OnlineCountryFetcher.fetch(new OnlineCountryFetcher.Callback() {
            @Override
            public void onFail(String info) {
                GameCallbacks.notifyIpLocation("0", info);
            }

            @Override
            public void onSuccess(String info) {
                GameCallbacks.notifyIpLocation("1", info);
            }
        });
    }


    /**
     * Opens the main system settings on the UI thread when the activity exists and is not
     * finishing.
     */
    public static void jumpToSetting() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6045, function = jumpToSettingStatic");
        Activity act = (Activity)UserAppHelper.getInstance().getContext();
        if (act != null && !act.isFinishing()) {
            act.runOnUiThread(()->openSystemSettings());
        }
    }


    public static String getLocaleLanguageString() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6024, function = getLocaleLanguageString");
        return LocaleUtils.getInstance().getLanguageString(UserApp.curApp());
    }


    public static String getOsVersion() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6005, function = getOsVersion");
        return UserApp.getOsVersion();
    }


    /**
     * Mirrors getScreenWidth. In landscape, height is the shorter side of the game view, otherwise
     * the longer, so width and height stay consistent for the same view. Example: a 1080 by 2340
     * view gives 1080 in landscape and 2340 otherwise.
     */
    public static String getScreenHeight() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6019, function = getScreenHeight");
        Activity act = (Activity)(UserAppHelper.getInstance().getContext());
        if (act == null) {
            return "0";
        }
        int height = 0;
        height = BaseActHelper.getScreenHeight(act);
        try {
            if (ActManager.getInstance().getCurrentActivity() instanceof AdmobSdkHelper) {
                AdmobSdkHelper h = (AdmobSdkHelper)ActManager.getInstance().getCurrentActivity();
                if (h.getAct() == act && AppType.C_GAME_APP.equals(UserApp.getAppType())) {
                    int gl_width = h.getGameGLSurfaceView().getWidth();
                    int gl_height = h.getGameGLSurfaceView().getHeight();
                    if (gl_width == 0 || gl_height == 0) {
                        return String.valueOf(height);
                    }
                    if ( screenOrientationMode == 2 ){
                        height = Math.min(gl_height, gl_width);
                    } else {
                        height = Math.max(gl_height, gl_width);
                    }
                } else if (h.getAct() == act && AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
                    int u3d_width = h.getU3dFrameLayout().getWidth();
                    int u3d_height = h.getU3dFrameLayout().getHeight();
                    if (u3d_width == 0 || u3d_height == 0) {
                        return String.valueOf(height);
                    }
                    if ( screenOrientationMode == 2 ){
                        height = Math.min(u3d_height, u3d_width);
                    } else {
                        height = Math.max(u3d_height, u3d_width);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("GameBridgeHelper", "getScreenHeight error: " + e.getMessage());
        }
        return String.valueOf(height);
    }

    public static String getDeviceMsg(String type, String str) {
        // A non-empty str takes priority over type, and both fall back to 0.
        int t_type = 0;
        if (!TextUtils.isEmpty(str)) {
            JSONArray json = JsonArgParser.parse(str);
            t_type = json.optInt(0, 0);
        } else {
            t_type = JsonArgParser.getInt(type, 0);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 6001, function = getDeviceMsg, type = " + t_type);
        Context ctx = UserAppHelper.getInstance().getContext();
        if ( ctx != null ) {
            // Type 0 is the persistent UUID, 1 the MAC address, 3 the Android ID, 4 the serial
            // number and 5 the IMSI. Type 2, any other type, or a missing context gives "". A
            // missing type parses as 0.
            if (t_type == 0) {
                return getOrCreateUuid(ctx);
            } else if (t_type == 1) {
                return DevicesUtils.getLocalMacAddress(ctx);
            } else if ( t_type == 3) {
                return DevicesUtils.getAndroidId();
            } else if ( t_type == 4) {
                return DevicesUtils.getSerialNumber();
            } else if ( t_type == 5) {
                return DevicesUtils.getImsi();
            }
        }
        return "";
    }

    public static String getGlobeIntent() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6086, function = getGlobeIntent");
        return BaseActHelper.getGlobeIntent();
    }

    
    public static void notSupportedGetIdfa() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6011，function = getIDFA");
    }


    /**
     * Reads the UUID stored under tag GameActHelper and key uuid. When none is stored, it creates
     * a random UUID and saves it, so later calls return the same value until that preference is
     * cleared.
     */
    public static String getOrCreateUuid(Context context) {
        String uuid = SharedPreferencesUtil.getInstance().getStringWithTag("GameActHelper", "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesUtil.getInstance().setStringWithTag("GameActHelper", "uuid", uuid);
        }
        return uuid;
    }


    /**
     * Returns the battery level as a percentage from BatteryManager's capacity property; "0" when
     * there is no context or no manager.
     */
    public static String getBatteryInfo() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6015, function = getBatteryInfo");
        Context ctx = UserAppHelper.getInstance().getContext();
        if (ctx != null) {
            BatteryManager batteryManager  = (BatteryManager)ctx.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                return String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            }
        }
        return "0";
    }

    public static void checkNetRight() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 6037，function = checkNetRightStatic");
    }


    /**
     * Opens the permission editor chain on the UI thread when the activity exists and is not
     * finishing.
     */
    public static void jumpToPermissionSetting() {
        LogUtil.logInfo("GameBridgeHelper", "action = 6048, function = jumpToPermissionSettingStatic");
        Activity act = (Activity)UserAppHelper.getInstance().getContext();
        if (act != null && !act.isFinishing()) {
            act.runOnUiThread(()->openPermissionEditor(act));
        }
    }

    /**
     * Both start helpers log a fixed marker through Logger and ignore a null intent. Otherwise
     * they call startActivity directly, so ActivityNotFoundException and other start failures
     * reach the caller; several callers above depend on that to choose a fallback.
     */
    public static void startActivityFromActivity(Activity ctx, Intent it)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(it == null) {
            return;
        }
        ctx.startActivity(it);
        
    }
    public static void startActivityFromContext(Context ctx, Intent it)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(it == null) {
            return;
        }
        ctx.startActivity(it);
        
    }


    /**
     * Returns "0" only when the channel locale contains cn, GameBridgeHelper5.getAppLocal is not
     * "1", and the online parameter ShowBanhaoInGame is exactly "0". Every other case returns "1".
     */
    public static String getGameBanHaoType() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2021, function = getGameBanHaoType");
        UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,游戏调用，获取是否显示\"版号信息\"文字按钮");
        if (!UserApp.curApp().getChannelLocal().contains("cn")) {
            UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,非简体中文");
            return "1";
        }
        String channel = GameBridgeHelper5.getAppLocal();
        if (TextUtils.equals(channel, "1")) {
            UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,非国内应用");
            return "1";
        }
        String showBanHao = AppConfigFacade.getConfigValue("ShowBanhaoInGame");
        UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,在线参数" + "ShowBanhaoInGame" + "：" + showBanHao);
        if (!TextUtils.isEmpty(showBanHao) && "0".equals(showBanHao)) {
            UserApp.LogD("GameBridgeHelper", "getGameBanHaoType,在线参数" + "ShowBanhaoInGame" + "==0,显示");
            return "0";
        }
        return "1";
    }

    public static void showAllowedUserATTrackStatic() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2024，function = showAllowedUserATTrackStatic");
    }

    public static void showCertificationDialog() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2014，function = showCertificationDialog");

    }

    //显示条款
    public static void gotoTermsServiceStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2003, function = gotoTermsServiceStatic");
        PolicyNavigator.gotoTermsServiceStatic((Activity) UserAppHelper.getInstance().getContext());
    }

    //判断是否弹出用户条约界面
    public static String isShowUserProtocolStatic() {
        // The preference defaults to true, so the answer is "1" until isShowUserProtocol is saved
        // as false.
        LogUtil.logInfo("GameBridgeHelper", "action = 2005, function = isShowUserProtocolStatic");
        boolean isShowUserProtocol = PrefsHelper.getBoolean(
                "isShowUserProtocol", true);
        return isShowUserProtocol ? "1" : "0";
    }

    public static String isSatisfiedGDPREngagementStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2028, function = isSatisfiedGDPREngagementStatic");
        boolean result = GdprHelper.isSatisfiedEngagement();
        LogUtil.logInfo("GameBridgeHelper", "isSatisfiedGDPREngagementStatic---result:" + result);
        return result ? "1" : "0";
    }

    /**
     * Always asks for type 1, so newlines are stripped from the notice.
     */
    public static String getShiLingTiShiStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2016, function = getShiLingTiShiStatic");
        return getShilingtishi(1);
    }

    public static void getATTrackStateStatic() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2023，function = getATTrackStateStatic");
    }

    public static void checkSensitiveWord() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2032，function = checkSensitiveWord/checkSensitiveWordCocos");
    }

    public static void setCertification(String certString, String certString1) {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2015，function = setCertification");
    }

    //检测是否需要实名认证
    public static void checkNeedCertification() {
        // Reports 0 (no certification needed) at once unless the uppercased channel contains the
        // required vendor marker and neither OVERSEA nor FOREIGN. Otherwise the check runs on the
        // UI thread and reports 0 when the user is already certified and 1 when not. With no
        // context it reports 0.
        LogUtil.logInfo("GameBridgeHelper", "action = 2011, function = checkNeedCertification");
        UserApp.LogD("GameBridgeHelper", "checkCertificationBtb,游戏调用实名认证检测");
        String upperCase = UserApp.getAppChannelStatic().toUpperCase(Locale.ENGLISH);
        UserApp.LogD("GameBridgeHelper", "渠道大写：" + upperCase);
        if (!upperCase.contains("OPPO") ||
                upperCase.contains("OVERSEA") ||
                upperCase.contains("FOREIGN")) {
            UserApp.LogD("GameBridgeHelper", "回调游戏不需要显示实名认证");
            GameCallbacks.onCheckNeedCertificationResult(0);
            return;
        }
        UserApp.LogD("GameBridgeHelper", "调用检测认证结果");
        if (UserAppHelper.getInstance().getContext() == null) {
            //回调游戏检测结果
            GameCallbacks.onCheckNeedCertificationResult(0);
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CertificationHelper.checkCertification(UserApp.curApp(), false, new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean z1) {
                            UserApp.LogD("GameBridgeHelper", "调用检测认证结果 isCertificated：" + isCertificated);
                            //回调游戏检测结果
                            GameCallbacks.onCheckNeedCertificationResult(isCertificated ? 0 : 1);
                        }
                    });
                }
            });
        }
    }

    //显示隐私政策
    public static void gotoPrivacyPolicyStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2004, function = gotoPrivacyPolicyStatic");
        PolicyNavigator.gotoPrivacyPolicyStatic((Activity) UserAppHelper.getInstance().getContext());
    }

    //是否显示实名认证界面
    public static String isShowRealNameRegistration() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2009, function = isShowRealNameRegistration");
        boolean ShowRealNameRegistration = PrefsHelper.getBoolean("ShowRealNameRegistration", true);
        return ShowRealNameRegistration ? "1" : "0";
    }

    //检测是否已经实名
    public static void checkCertificationed() {
        // Reports 1 when the user is certified and 0 otherwise. With no context it returns without
        // any callback, so the game gets no answer.
        LogUtil.logInfo("GameBridgeHelper", "action = 2012, function = checkCertificationed");
        UserApp.LogD("GameBridgeHelper", "checkCertificationed,游戏调用是否已经实名认证");
        if (null == UserAppHelper.getInstance().getContext()) {
            return;
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    CertificationHelper.checkCertification(UserApp.curApp(), false, new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean z1) {
                            GameCallbacks.onCertificationStateResult(isCertificated ? 1 : 0);
                        }
                    });
                }
            });
        }
    }

    //显示适龄提示弹窗
    public static void showEligibleAgeAlertStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2019, function = showEligibleAgeAlertStatic");
        EligibleAgeHelper.showEligibleAgeAlert((Activity) UserAppHelper.getInstance().getContext());
    }

    /**
     * Routes compliance action codes 2001 to 2032. param1 and param2 carry positional arguments
     * and param3 the JSON array form. Handlers without a result, and unknown codes, give "". Only
     * 2027 reads all three parameters, while 2031 reads param3 alone.
     */
    public static String dispatchAction(int actionType, String param1, String param2, String param3) {
        switch (actionType) {
            case 2001:
                return isShowPolicy();
            case 2002:
                return isShowPolicyStub();
            case 2003:
                gotoTermsServiceStatic();
                break;
            case 2004:
                gotoPrivacyPolicyStatic();
                break;
            case 2005:
                return isShowUserProtocolStatic();
            case 2006:
                return showPrivacyRecallStatic();
            case 2007:
                openPrivacyRecallActStatic();
                break;
            case 2008:
                return getAppInfoPageVersion();
            case 2009:
                return isShowRealNameRegistration();
            case 2010:
                return isShowContactInformation();
            case 2011:
                checkNeedCertification();
                break;
            case 2012:
                checkCertificationed();
                break;
            case 2013:
                showCertification();
                break;
            case 2014:
                showCertificationDialog();
                break;
            case 2015:
                setCertification(param1, param3);
                break;
            case 2016:
                return getShiLingTiShiStatic();
            case 2017:
                return getShilingtishiByType(param1 ,param3);
            case 2018:
                return getUnderAgeLimitLevelStatic();
            case 2019:
                showEligibleAgeAlertStatic();
                break;
            case 2020:
                return isShowUnderAgeIconStatic();
            case 2021:
                return getGameBanHaoType();
            case 2022:
                showGameBanHao();
                break;
            case 2023:
                getATTrackStateStatic();
                break;
            case 2024:
                showAllowedUserATTrackStatic();
                break;
            case 2025:
                return isRequestLocationInEeaOrUnknownStatic();
            case 2026:
                showGDPRDialogStatic();
                break;
            case 2027:
                showGDPRInAppStatic(param1, param2, param3);
                break;
            case 2028:
                return isSatisfiedGDPREngagementStatic();
            case 2029:
                return getGDPRStateCodeStatic();
            case 2030:
                checkSensitiveWordByUrlStatic();
                break;
            case 2031:
                checkThirdSensitiveInfoStatic(param3);
                break;
            case 2032:
                checkSensitiveWord();
                break;
        }
        return "";
    }

    public static String isShowPolicyStub() {
        // Returns a fixed "0"; code 2001 is the one that consults PolicyNavigator.
        LogUtil.logInfo("GameBridgeHelper", "action = 2002, function = isShowPolicy");
        return "0";
    }


    //是否显示联系信息
    public static String isShowContactInformation() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2010, function = isShowContactInformation");
        boolean ShowContactInformation = PrefsHelper.getBoolean("ShowContactInformation", true);
        return ShowContactInformation ? "1" : "0";
    }

    public static void openPrivacyRecallActStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2007, function = openPrivacyRecallActStatic");
        PrivacyRecallHelper.openPrivacyRecallAct();
    }

    /**
     * Builds the age-rating notice from the shilingtishi string resource, looked up by name at
     * runtime. The text is kept only when the under-age icon is disabled, the limit level is
     * non-zero and the text contains _age_. In that case _age_ is replaced by the level; for
     * example, level 12 turns _age_ into 12. Any other case gives "".
     */
    private static String getShilingtishi(int type){
        LogUtil.logInfo("GameBridgeHelper", "getShilingtishi");
        String str = "";
        if(!isUnderAgeIconEnabled()){
            str = UserApp.curApp().getResources().getString(
                    UserApp.curApp().getResources().getIdentifier("shilingtishi", "string", UserApp.curApp().getPackageName()));
            int  limitLevle = EligibleAgeHelper.getUnderAgeLimitLevel();
            UserApp.LogD("获取适龄提示, defalutDhilingtishi"+str+",underAgeLimitLevel:"+limitLevle);
            if(limitLevle!=0 && !TextUtils.isEmpty(str) && str.contains("_age_")){
                str = str.replace("_age_",String.valueOf(limitLevle));
            }else{
                str = "";
            }
        }
        // Only type 1 strips line breaks; other types keep the text as the resource has it.
        if (type == 1)
            if (!TextUtils.isEmpty(str)) {
                str = str.replaceAll("\n", "");
            }
        UserApp.LogD("获取适龄提示："+str);
        return str;
    }


    //根据type显示GDPR二次同意
    public static void showGDPRInAppStatic(String param1, String param2, String param3) {
        // param3, read as a JSON array of type and message, takes priority. Otherwise param1 is
        // parsed as the type, defaulting to 0, and param2 is the message.
        int requestType = 0;
        String sec_msg = "";
        if (!TextUtils.isEmpty(param3)) {
            JSONArray array = JsonArgParser.parseArray(param3);
            requestType = array.optInt(0, 0);
            sec_msg = array.optString(1);
        } else {
            requestType = JsonArgParser.parseInt(param1, 0);
            sec_msg = param2;
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 2027, function = showGDPRInAppStatic, requestType = "
                + requestType + ", msg = " + sec_msg);
        Activity activity = (Activity) UserAppHelper.getInstance().getContext();
        if (activity != null && !activity.isFinishing()) {
            // These copies are effectively final so the anonymous Runnable can capture them. The
            // dialog's result is forwarded unchanged to onGDPRComplete.
            int finalRequestType = requestType;
            String finalSec_msg = sec_msg;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GdprHelper.showGdprDialog(activity, finalRequestType, finalSec_msg, new NewGDPRDelegate() {
                        @Override
                        public void onComplete(int requestType, int code, String msg) {
                            LogUtil.logInfo("GameBridgeHelper", "showGDPRInAppStatic---onComplete---requestType:"
                                    + requestType + ",code:" + code + ",msg:" + msg);
                            GameCallbacks.onGDPRComplete(requestType, code, msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * True only for an app whose getAppLocal is "0" in region cn, and then only while the
     * ShowUnderAgeIcon preference is true or unset. getShilingtishi keeps its text only when this
     * is false, and getUnderAgeLimitLevelStatic reports a level only when it is true.
     */
    private static boolean isUnderAgeIconEnabled(){
        if(!TextUtils.equals(GameBridgeHelper5.getAppLocal(),"0") || !"cn".equalsIgnoreCase(DevicesUtils.getRegionCode(UserApp.curApp()))){
            //非国内应用/非国内地区不显示
            return false;
        }
        return PrefsHelper.getBoolean("ShowUnderAgeIcon", true);
    }

    //获取适龄提示
    public static String getShilingtishiByType(String param1, String param3){
        // The type comes from the first item of param3 or from param1, defaulting to 0. Only type
        // 1 changes the output, by stripping newlines.
        int type = 0;
        if (!TextUtils.isEmpty(param3)) {
            JSONArray array = JsonArgParser.parseArray(param3);
            type = array.optInt(0, 0);
        } else {
            type = JsonArgParser.parseInt(param1, 0);
        }

        LogUtil.logInfo("GameBridgeHelper", "action = 2017, function = getShilingtishi, type = " + type);
        return getShilingtishi(type);
    }

    public static String getUnderAgeLimitLevelStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2018, function = getUnderAgeLimitLevelStatic");
        // The level stays 0 whenever the under-age icon is disabled.
        int level = 0;
        if(isUnderAgeIconEnabled()){
            level = EligibleAgeHelper.getUnderAgeLimitLevel();
        }
        LogUtil.logInfo("GameBridgeHelper", "getUnderAgeLimitLevelStatic---level:" + level);
        return String.valueOf(level);
    }

    public static void checkSensitiveWordByUrlStatic() {
        LogUtil.logInfo("GameBridgeHelper", "暂无此方法，action = 2030，function = checkSensitiveWordByUrlStatic");
    }

    public static String isShowPolicy() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2001, function = isShowPolicy");
        boolean result = PolicyNavigator.isShowPolicy(UserAppHelper.getInstance().getContext());
        return result ? "1" : "0";
    }

    //获取当前用户gdpr代码
    public static String getGDPRStateCodeStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2029, function = getGDPRStateCodeStatic");
        // The shared context is cast to Activity for the state lookup.
        int result = GdprHelper.getStateCode((Activity) UserAppHelper.getInstance().getContext());
        LogUtil.logInfo("GameBridgeHelper", "getGDPRStateCode---result:" + result);
        return String.valueOf(result);
    }

    public static String getAppInfoPageVersion() {
        // Returns "2" for the new info page and "1" otherwise.
        LogUtil.logInfo("GameBridgeHelper", "action = 2008, function = getAppInfoPageVersion");
        boolean result = com.common.common.utils.AppInfoPageUtil.isNewInfoPage();
        return String.valueOf(result ? 2 : 1);
    }

    /**
     * Shows the dialog with request type 1 and an empty message, on the UI thread of the shared
     * context cast to Activity. The result is forwarded to onGDPRComplete.
     */
    public static void showGDPRDialogStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2026, function = showGDPRDialogStatic");
        ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GdprHelper.showGdprDialog(UserAppHelper.getInstance().getContext(), 1, "", new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int requestType, int code, String msg) {
                        LogUtil.logInfo("GameBridgeHelper", "showGDPRInApp---onComplete---requestType:"
                                + requestType + ",code:" + code + ",msg:" + msg);
                        GameCallbacks.onGDPRComplete(requestType, code, msg);
                    }
                });
            }
        });
    }

    public static void checkThirdSensitiveInfoStatic(String param3) {
        // Reads type, text and scene from the JSON array in param3, defaulting to 0, "" and "".
        // The result is handled by a new SensitiveInfoResultCallback rather than returned.
        int type = 0;
        String checkInfo = "";
        String scene = "";
        if (!TextUtils.isEmpty(param3)) {
            JSONArray array = JsonArgParser.parseArray(param3);
            type = array.optInt(0, 0);
            checkInfo = array.optString(1);
            scene = array.optString(2);
        }
        LogUtil.logInfo("GameBridgeHelper", "action = 2031, function = checkThirdSensitiveInfoStatic, type = " + type
                + ", checkInfo = " + checkInfo + ", scene = " + scene);
        ThirdSensitiveInfoChecker.checkThirdSensitiveInfo(type, checkInfo, scene, new SensitiveInfoResultCallback());
    }

    //获取是否显示游戏内添加未成年图标
    public static String isShowUnderAgeIconStatic() {

        LogUtil.logInfo("GameBridgeHelper", "action = 2020, function = isShowUnderAgeIconStatic");
        // Reports isUnderAgeIconEnabled as "1" or "0".
        boolean result = isUnderAgeIconEnabled();
        LogUtil.logInfo("GameBridgeHelper", "isShowUnderAgeIconStatic:"+result);
        return result ? "1" : "0";
    }

    public static void showGameBanHao() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2022, function = showGameBanHao");
        UserApp.LogD("GameBridgeHelper", "showGameBanHao,游戏调用展示版本信息web");

        // With no context, nothing is shown; otherwise GameBanHaoDialog opens on the UI thread.
        if (null == UserAppHelper.getInstance().getContext()) {
            return;
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    GameBanHaoDialog.show(UserAppHelper.getInstance().getContext());
                }
            });
        }
    }

    //请求显示召回
    public static String showPrivacyRecallStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2006, function = showPrivacyRecallStatic");
        // Returns "1" when PrivacyRecallHelper shows the recall, else "0".
        boolean result = PrivacyRecallHelper.showPrivacyRecall();
        LogUtil.logInfo("GameBridgeHelper", "showPrivacyRecallStatic---result:" + result);
        return result ? "1" : "0";
    }

    //显示实名认证界面
    public static void showCertification() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2013, function = showCertification");
        UserApp.LogD("GameBridgeHelper", "showCertification,游戏调用实名认证");

        // Passes true to checkCertification, where the two check methods pass false, and reports 1
        // when the user ends up certified and 0 otherwise. With no context there is no callback.
        if (null == UserAppHelper.getInstance().getContext()) {
            return;
        } else {
            ((Activity) UserAppHelper.getInstance().getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    CertificationHelper.checkCertification(UserApp.curApp(), true, new CertificationResultCallback() {
                        @Override
                        public void onResult(boolean isCertificated, boolean z1) {
                            GameCallbacks.onShowCertificationResult(isCertificated ? 1 : 0);
                        }
                    });
                }
            });
        }
    }

    public static String isRequestLocationInEeaOrUnknownStatic() {
        LogUtil.logInfo("GameBridgeHelper", "action = 2025, function = isRequestLocationInEeaOrUnknownStatic");
        // Maps GdprHelper's EEA-or-unknown check to "1" or "0".
        return GdprHelper.isInEeaOrUnknown() ? "1" : "0";
    }
}
