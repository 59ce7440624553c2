package com.common.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicePerformanceUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.ChannelUtil;
import com.common.game.feed.C2dxAdsViewHelper;
import com.common.route.other.GameServiceSignInCallback;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.google.gson.Gson;

import app.bridge.AccountLoginHelper;
import app.bridge.AnnouncementHelper;
import app.bridge.BluetoothHelper;
import bridge.DeviceIdHelper;
import app.bridge.DynamicIconHelper;
import app.bridge.GameLogHelper;
import app.bridge.GoogleAssetHelper;
import app.bridge.GoogleGameServiceHelper;
import bridge.LocalNotifyHelper;
import bridge.AccountLogoutHelper;
import app.fenrirex.FenriRexHelper;
import config.AppConfigFacade;
import fileselector.FileSelectorHelper;
import h5.H5GameHelper;
import app.iam.InAppMessageBridge;
import ingame.InGameManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 与 原生 方法交互接口管理类
 */
@SuppressLint("NewApi")
@Keep// 防止被混淆
public class GameActHelper extends BaseActHelper {


    public static final String TAG = "COM-" + GameActHelper.class.getName();

    public static Cocos2dSound sC2dSound;
    /**
     * Set once by gameFirstSenceLoadEnd and never cleared in this class, so the first-scene work
     * runs at most once per process.
     */
    public static boolean isFirstSenceLoadEnd = false;

    public static void deleteFenriRex(String key) {

        LogUtil.info(TAG, "deleteFenriRex---key :" + key);

        // The key is passed back with the result so the game can match the reply to its request.
        FenriRexHelper.deleteData(key, (code, msg, data) -> deleteFenriRexCallback(key, code, msg, data));
    }

    public static void disconnectStatic() {
        LogUtil.info(TAG, "disconnect ");
        BluetoothHelper.disconnect();
    }

    public static void doAccountLoginOffStatic() {
        LogUtil.info(TAG, "游戏调用 doLoginOffStatic 注销 ");

        AccountLoginHelper.R();

    }


    public static void doAccountLoginOffSuccessStatic() {
        LogUtil.info(TAG, "游戏调用 doLoginOffSuccessStatic 注销成功 ");
        AccountLogoutHelper.onLogoutSuccess();
    }

    public static void downloadGoogleAsset(String moduleName) {
        UserApp.LogD(TAG, "downloadGoogleAsset---moduleName:" + moduleName);
        GoogleAssetHelper.download(moduleName, new GoogleAssetDownloadCallBack() {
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
                // An empty path triggers neither the success callback nor the failure callback, so
                // the game gets no reply for that module.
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

    public static void end() {
        LogUtil.info(TAG, "end");

        sC2dSound.end();
    }


    public static void exitAppStatic() {
        LogUtil.info(TAG, "exitAppStatic");
        Activity act = (Activity) UserAppHelper.getInstance().getContext();
        // The activity is finished before the app-level exit runs.
        act.finish();
        UserApp.curApp().exitApp();
    }

    public static boolean fileAssetsExists(String path) {
        LogUtil.info(TAG, "fileAssetsExists");
        boolean ret = false;


        AssetManager tAssetManager = UserApp.curApp().getAssets();
        try {
            // Any IOException, including a missing asset, leaves the result false.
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
        // File.exists() is true for directories as well as regular files.
        return f.exists();
    }


    /**
     * 游戏文件选择
     *
     * @param fileType 文件类型
     */
    public static void fileSelectorStatic(String fileType) {
        LogUtil.info(TAG, "游戏调用 fileSelectorStatic 文件选择，文件格式： " + fileType);
        ActTemplate ac = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        // If there is no live current activity, the selection request is dropped without any
        // callback.
        if (ac != null && !ac.isFinishing() && !ac.isDestroyed()) {

            ac.getAct().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileSelectorHelper.selectFile(fileType);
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

    public static void gameClearLocalNotify(@Nullable String uniqueId) {
        LogUtil.info(TAG, "gameClearLocalNotify..>" + uniqueId);
        LocalNotifyHelper.clearNotify(uniqueId);
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public static void gameExitGame() {
        LogUtil.info(TAG, "游戏调用 gameExitGame 接口 退出游戏: ");
        AdmobSdkHelper ac = (AdmobSdkHelper) ActManager.getInstance().getCurrentAct();
        if (ac != null && !ac.isFinishing() && !ac.isDestroyed()) {

            // This only finishes the current activity. Unlike exitAppStatic, it does not call
            // UserApp.exitApp.
            ac.finishAct();
        }

    }

    /**
     * 第一次场景加载结束
     */
    public static void gameFirstSenceLoadEnd() {
        UserApp.LogD("游戏第一个场景加载结束：gameFirstSenceLoadEnd");
        // The flag is set before any other step. A repeated call returns here even if the earlier
        // call skipped the UI-thread work because there was no context, so that work is not
        // retried.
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
                UserApp.curApp().onAppInGame();

                AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getContext());
                InGameManager.getInstance().onFirstSceneLoadEnd();

                //请求通知权限
                GameActHelper.requestNoticificationPermission((Activity) UserAppHelper.getInstance().getContext());

                // 初始化公告资源
                AnnouncementHelper.R((UserAppHelper.getInstance().getContext()));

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
        // Always returns an empty string.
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
        // Inverted flag: when the pay template does not support its own exit, the company exit
        // dialog is in use.
        boolean isUsing = !PayManagerTemplate.getInstance().supportExit();
        LogUtil.info(TAG, "当前App是否为公司退出弹框: " + isUsing);
        return isUsing;
    }

    /**
     * 加载动态库
     */
    @JavascriptInterface
    public static boolean gameLoadLibrary(String libName) {
        // Returns whether loading succeeded, so the game can branch on a false result.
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

    public static void gameOpenFacebookUrl(String url) {

        LogUtil.info(TAG, "gameOpenFaceBookUrl..>" + url);
        // A null url throws here. An empty url returns without opening anything.
        if (url.isEmpty()) {
            return;
        }
        String findStr = "m.facebook.com/";
        String[] strRst = url.split(findStr);
        if (strRst.length == 2 && !strRst[1].isEmpty()) {
            String pageId = strRst[1];
            // Build the URI to open the link in the Facebook App
            try {
                // If the Facebook app is missing, this throws NameNotFoundException, which the
                // catch swallows. A disabled app also falls through to the web intent.
                ApplicationInfo applicationInfo = UserAppHelper.getAppContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                if (applicationInfo.enabled) {
                    Uri uri = Uri.parse("fb://page/" + pageId);
                    Intent fbPageIntent = new Intent();
                    // The application context is not an Activity, so NEW_TASK is needed to start
                    // an activity from it.
                    fbPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fbPageIntent.setData(uri);
                    startActivitySafely(UserAppHelper.getAppContext(), fbPageIntent);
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
        startActivitySafely(UserAppHelper.getAppContext(), intent);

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

    public static void gameServiceGetUserInfo() {
        String tag = "gameServiceGetUserInfo";
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        // With no usable activity, the game receives no user-info callback at all.
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = GoogleGameServiceHelper.getUserInfo();
                UserApp.LogD(TAG, tag + "---status:0---result:" + result);
                // The status passed back is always 0 here. The result string carries the
                // information.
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

    public static void gameServiceSignIn() {
        String tag = "gameServiceSignIn with callback";
        UserApp.LogD(TAG, tag);
        Activity tAct = (Activity) UserAppHelper.getInstance().getContext();
        // With no usable activity, sign-in is not attempted and the game gets no sign-in callback.
        if (tAct == null || tAct.isFinishing()) {
            return;
        }
        tAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleGameServiceHelper.signIn(new GameServiceSignInCallback() {
                    @Override
                    public void onSignInSuccess(String result) {
                        // The game distinguishes outcomes by the first argument: 1 means success,
                        // 0 means failure.
                        GameCallbacks.onGameServiceSignIn(1, result);
                    }

                    @Override
                    public void onSignInFailed(int statusCode, String error) {
                        // The failure text joins code and message. For example, status 7 with
                        // "timeout" becomes "7-timeout".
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
        // Logs a warning only; nothing is shared.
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
        // A name with no stored file yields empty preferences, so the result is "{}".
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
                    // A Float is widened to double before it is stored, so 1.1f is written as
                    // 1.100000023841858.
                    jsonObject.put(key, ((Float) value).doubleValue());
                } else if (value instanceof Long) {
                    jsonObject.put(key, (Long) value);
                } else {
                    // Types not listed above, such as string sets, are logged and left out of the
                    // result.
                    LogUtil.info(TAG, "不支持的类型，键：" + key + "，值：" + value);
                }
            }
        } catch (JSONException e) {
            // The try wraps the whole loop, so one failing put stops the remaining entries. The
            // JSON built so far is still returned.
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

    public static String getAllOnlineConfigJsonParamsStatic() {
        String tag = "getAllOnlineConfigJsonParamsStatic";
        LogUtil.info(TAG, tag);

        // Unlike getAllOnlineConfigParamsStatic, this variant forces a config refresh before
        // reading the parameters.
        AppConfigFacade.forceConfigRefresh();
        Map<String, String> map = AppConfigFacade.getAllParams();
        // Serialises to a JSON object of string values. For example {a=1} becomes {"a":"1"}, and
        // an empty map gives "{}".
        String result = new Gson().toJson(map);
        LogUtil.info(TAG, tag + "---result:" + result);
        return result;
    }

    public static String getAllOnlineConfigParamsStatic() {
        String tag = "getAllOnlineConfigParamsStatic";
        LogUtil.info(TAG, tag);

        Map<String, String> map = AppConfigFacade.getAllParams();
        String result = "";
        if (!map.isEmpty()) {
            String content = map.toString();
            // Map.toString() wraps entries in braces, so stripping the first and last character
            // leaves the bare list. For example {a=1, b=2} becomes "a=1, b=2". An empty map skips
            // this and returns "".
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
        // The context argument is not read. The id comes from DeviceIdHelper, not from UserApp as
        // in getAndroidId.
        LogUtil.info(TAG, "getAndroidID");
        return DeviceIdHelper.getAndroidId();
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
}
