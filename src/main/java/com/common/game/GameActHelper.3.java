package com.common.game;

import android.annotation.SuppressLint;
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
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActHelper;
import com.common.common.PrefsHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AppInfoPageUtil;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleCodes;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.externalpurchase.callback.ExternalPurchaseCallback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.bridge.BluetoothHelper;
import app.bridge.VoiceControlHelper;
import privacy.GdprHelper;
import remoteconfig.RemoteConfigHelper;
import com.common.game.ResourceStrings;

@SuppressLint("NewApi")
@Keep
public class GameActHelper extends BaseActHelper {

    //LOG控制
    public static final String TAG = "COM-" + GameActHelper.class.getName();

    /**
     * Starts false; getDelayInitThirtySDK returns it.
     */
    private static boolean delayelayInitThirtySDK = false;

    /**
     * 游戏支持的第三方平台
     */
    private enum AppID {
        /**
         * The ordinals are the appID values the caller passes: Sina=0, Wechat=1, QQ=2, QQZone=3,
         * Facebook=4, Twitter=5. Reordering or inserting entries changes that mapping.
         */
        Sina, Wechat, QQ, QQZone, Facebook, Twitter
    }

    private enum DeviceType {
        /**
         * The ordinals must match the type codes documented on getDeviceMsg (0 UUID … 5 IMSI).
         * Reordering breaks that contract.
         */
        UUID, MAC, IDFA, ANDROIDID, IMEI, IMSI
    }

    /**
     * getEffectsVolume dereferences this without a check.
     */
    public static Cocos2dSound sC2dSound = null;

    /**
     * app图标
     */
    public static String getAppIconPathStatic() {
        LogUtil.d(TAG, "getAppIconPathStatic");
        String path = "";
        // getIdentifier returns 0 when mipmap/app_icon does not exist, and getDrawable then
        // throws, so the package must ship that icon.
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
        // This always writes to the same file name, so each call replaces the previous icon. It
        // needs the external cache dir to be available.
        File file = new File(UserAppHelper.getInstance().getContext().getExternalCacheDir().getAbsolutePath(), "app_icon.png"); // 将要保存图片的路径
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A drawable that is neither a bitmap nor an adaptive icon leaves the bitmap null. The
            // file is then still created, empty, and its path is returned.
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
        // The path is returned even when writing failed, because IOExceptions are only printed.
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

    public static int getAppLocal() {
        LogUtil.d(TAG,"getAppLocal");
        // Defaults to 0 when never stored. getDeviceLocalStatic only resolves a region for
        // non-zero values, and getGameBanHaoType treats 1 as a non-domestic package.
        int local = PrefsHelper.getInt("AppLocation", 0);
        return local;
    }

    /**
     * app名称
     */
    public static String getAppNameStatic() {
        LogUtil.d(TAG, "getAppNameStatic");
        String name = ResourceStrings.getString(UserAppHelper.getInstance().getContext(), "app_name");
        LogUtil.d(TAG, "getAppNameStatic---name:" + name);
        return name;
    }

    /**
     * 返回第三方应用的包名
     */
    public static String getAppPackage(int appID) {
        LogUtil.d(TAG,"getAppPackage");
        String appPackage = "";
        // QQ and QQZone share one package. Any other appID returns "".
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
        LogUtil.d(TAG, "getAvailableSize---path:" + path);
        int size = 0;
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSizeLong();
            long availableBlocks = statFs.getAvailableBlocksLong();
            // Space is block size times free blocks, in MB. Example: 4096-byte blocks × 262144
            // free blocks = 1073741824 bytes, /1024/1024 = 1024. The float division can round
            // large values, and the int cast drops the fraction. A path StatFs rejects returns 0.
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
        int value = 0;
        LogUtil.d(TAG, "getBatteryInfo");
        Context mContext = UserAppHelper.getInstance().getContext();
        if (mContext != null) {
            BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
            // The capacity is a percentage, 0–100. Platforms that cannot report it may return
            // Integer.MIN_VALUE (or 0 on older releases). Without a context the result is 0.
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
        // The method is retired. It ignores jsonStr and always reports status -1 straight back
        // through the callback.
        GameCallbacks.notifyCancelAccountStatus(-1, 0, "");
    }

    /**
     * 获取渠道信息
     */
    public static String getChannelInfoStatic() {
        LogUtil.d(TAG, "getChannelInfoStatic");
        // A HashMap, so the key order in the JSON output is not fixed.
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
                    // Items are joined with no separator. coerceToText turns URI and intent items
                    // into text. If an exception is thrown, the text gathered so far is returned.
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

    public static String getDataFromStore(String file_name, String jsonStr) {
        SharedPreferences sharedPreferences = UserAppHelper.getAppContext().getSharedPreferences(file_name, Context.MODE_PRIVATE);
        JSONObject resultObj = new JSONObject();
        try {
            Map<String, ?> allEntries = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // The key list is parsed again for every stored entry. A malformed list throws
                // JSONException, which ends the scan and returns whatever was collected, or "{}"
                // when the file has no entries. Names not stored are left out of the result.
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
                            // Floats are widened to double, so 0.1f comes back as
                            // 0.10000000149011612. A NaN or infinite value makes put throw, which
                            // stops the scan. String sets fall through to the log branch and are
                            // left out.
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

    public static String getDeviceInfo() {
        LogUtil.d(TAG, "getDeviceInfo");
        Gson gson = new Gson();
        Map<String, Object> map = new LinkedHashMap<>();
        // notchHeight and bottomSafeAreaHeight are always 0. LinkedHashMap keeps the JSON keys in
        // this insertion order.
        map.put("notchHeight", 0);
        float screenScale = UserApp.curApp().getResources().getDisplayMetrics().density;
        map.put("screenScale", screenScale);
        map.put("pixelHeight", CommonUtil.getRealHeight(UserApp.curApp()));
        map.put("model", isTabletDevice(UserApp.curApp()) ? "iPad" : "iPhone");
        // Sizes are in density-independent units. Example: 1080×2400 pixels at density 2.75 gives
        // a screenWidth of about 392.73 and a screenHeight of about 872.73.
        map.put("screenWidth", CommonUtil.getRealWidth(UserApp.curApp()) / screenScale);
        map.put("screenHeight", CommonUtil.getRealHeight(UserApp.curApp()) / screenScale);
        map.put("pixelWidth", CommonUtil.getRealWidth(UserApp.curApp()));
        // The SDK level is sent as a string, not a number.
        map.put("version", "" + Build.VERSION.SDK_INT);
        map.put("bottomSafeAreaHeight", 0);
        return gson.toJson(map);
    }

    /**
     * 获取地区code
     */
    public static int getDeviceLocalStatic() {
        LogUtil.d(TAG, "getDeviceLocalStatic");
        // 100 is returned whenever AppLocation is 0. The channel locale is then not consulted, and
        // the log shows an empty region.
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
        LogUtil.d(TAG, "getDeviceMsg");
        Context context = UserAppHelper.getInstance().getContext();
        String deviceInfo = "";
        // IDFA (2) has no branch, so it and any out-of-range type return "".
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
        LogUtil.d(TAG, "getDeviceUUID");
        // The UUID is created once and persisted under tag "GameActHelper", key "uuid". Later
        // calls return the same value. Changing the tag or key gives existing installs a new ID.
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
        LogUtil.d(TAG, "getDurationTimeStatic");
        String result = UserApp.getSharePrefParamValue(
                UserAppHelper.getInstance().getContext(),
                "liveTime", "0");
        int liveTime = CommonUtils.parseInt(result, 0);
        return liveTime;
    }

    public static float getEffectsVolume() {
        LogUtil.d(TAG, "getEffectsVolume");
        // sC2dSound starts null, so it must be assigned before this is called.
        float volume = sC2dSound.getEffectsVolume();
        return volume;
    }

    public static int getEvaluateMode() {
        LogUtil.d(TAG,"getEvaluateMode");
        // Always 0.
        int iPassGameCount = 0;
        return iPassGameCount;
    }

    /**
     * 获取外部缓存目录
     */
    public static String getExternalCacheDirPathStatic() {
        LogUtil.d(TAG, "getExternalCacheDirPathStatic");
        String cachePath = "";
        Context context = UserAppHelper.getInstance().getContext();
        context = context.getApplicationContext();
        // The external cache is used when storage is mounted or not removable and the dir exists.
        // Otherwise this falls back to the internal cache. The result always ends with a
        // separator.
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
        // Only successful purchases are forwarded; each one is passed on to the game with its
        // order id and data.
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
        // Returns an empty string for every key.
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
        // The stored context must be an Activity, otherwise this cast throws ClassCastException.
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

        String value = RemoteConfigHelper.getValue("ShowBanhaoInGame");
        UserApp.LogD(TAG, "getGameBanHaoType,在线参数ShowBanhaoInGame："+value);
        if (!TextUtils.isEmpty(value))
        {
            // Only the exact value "0" shows the button. A missing, empty or other value hides it.
            if ("0".equals(value)){
                UserApp.LogD(TAG, "getGameBanHaoType,在线参数ShowBanhaoInGame==0,显示");
                return 0;
            }
        }
        return 1;
    }



}
