/*
 * Collects device, app and game facts for the rest of the app, mostly through static getters that
 * read the bridge classes, Build, system services or /sys files and keep the answer in static
 * fields, so later calls reuse the first answer. A persistent device identifier is built by
 * getDeviceUuid from the Android id, the serial number or a random UUID, then kept both in
 * UserAppHelper.cachedValue and in the shared preferences. Emulator and su-binary checks feed a
 * flag that isFlagedDeviceFromLocal stores once in the preferences. Channel, version, game login
 * and resource values are only pushed in by the host through setters, and their getters return ""
 * until then. The online country code is fetched asynchronously, with the result handed to a
 * callback and stored in the preferences.
 */
package com.common.common.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import bridge.BuildInfoBridge;
import bridge.DeviceBridge;

import com.common.common.BaseActHelper;
import com.common.common.Channel;
import com.common.common.UserAppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtils {

    /**
     * Preferences key under which getDeviceUuid stores the identifier it settles on; decoded once
     * when the class loads.
     */
    private static final String deviceUuidKey = KeyCodec.StringDecoder.decode(
            new byte[]{106, 108, 122, 113, 106, 107, 120, 103, 109, 107, 103, 106}, new byte[]{46});
    /**
     * Lazy caches: localMacAddress and androidId use null for "not read yet", while serialNumber,
     * imei and imsi use empty, so those three are read again on each call while the bridge keeps
     * returning empty.
     */
    private static String localMacAddress;
    private static String androidId;
    private static String serialNumber;
    private static String imei;
    private static String imsi;
    /**
     * 0 means not measured yet; getTotalMemory and getCpuCount fill these on first use.
     */
    private static long totalMemoryCache = 0;
    private static int cpuCount = 0;
    private static String mobileOperator;
    /**
     * Values the host app sets through the setters below; each stays "" until set.
     */
    private static String oaid = "";
    private static String appExtraInfo = "";
    private static String sessionToken = "";
    private static String channel = "";
    private static String appVersion = "";
    private static String gameAccountId = "";
    private static String gameServerGroupId = "";
    private static String gameServerId = "";
    private static String gameResourceVersion = "";

    /**
     * Filled by getDeviceInfo on its first non-empty read.
     */
    private static String deviceInfoCache;

    /**
     * Uses the non-fatal mode, so a device with no usable id still gets a random UUID rather than
     * the error path.
     */
    public static String getDeviceId() {
        return getDeviceUuid(false);
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * Once a non-empty name has been found it is returned without asking the bridge again; when
     * neither source yields one, the field's initial null is returned.
     */
    public static String resolveOperatorName() {
        if (!TextUtils.isEmpty(mobileOperator)) {
            return mobileOperator;
        }
        // Maps an operator code to a display name; built afresh on each call that reaches this
        // point.
        Map<String, String> providers = new HashMap<String, String>() {
            {
                put("46000", "中国移动");
                put("46002", "中国移动");
                put("46007", "中国移动");
                put("46008", "中国移动");
                put("46001", "中国联通");
                put("46006", "中国联通");
                put("46009", "中国联通");
                put("46003", "中国电信");
                put("46005", "中国电信");
                put("46011", "中国电信");
                put("46004", "中国卫通");
                put("46020", "中国铁通");
            }
        };
        try {
            // The subscriber id is used directly as the map key, so it must equal one of the keys
            // exactly to pick a name from the map.
            String imsiValue = DeviceBridge.getSubscriberId();
            if (!TextUtils.isEmpty(imsiValue) && providers.containsKey(imsiValue)) {
                mobileOperator = providers.get(imsiValue);
                return mobileOperator;
            }
            // Falls back to the name the network reports when the map gives nothing.
            String opName = DeviceBridge.getNetworkOperatorName();
            if (!TextUtils.isEmpty(opName)) {
                mobileOperator = opName;
                return mobileOperator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileOperator;
    }

    /**
     * Empty results are not cached, so the bridge is asked again on the next call.
     */
    public static String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceBridge.getSimImsi();
        }
        return imsi;
    }

    /**
     * Runs the checks in order and stops at the first match; the number in each error report says
     * which check fired (1, 2, 3 or 5). Any unexpected exception also counts as detected, so
     * failures lean towards reporting an emulator.
     */
    public static boolean isRunningOnEmulator(Context context) {
        boolean detected = false;
        try {
            String androidIdValue = "";
            try {
                // A failure to read the Android id leaves it empty, which the first check then
                // treats as detected.
                androidIdValue = DeviceBridge.getAndroidId();
            } catch (Exception e) {
            }
            String osNameValue = DeviceBridge.getOsName();
            // Reason 1: no Android id at all.
            if (TextUtils.isEmpty(androidIdValue)) {
                detected = true;
                BaseActHelper.reportError(context, "测试到模拟器了,原因:" + 1);
            } else if ("google_sdk".equals(Build.PRODUCT) ||
                    "sdk".equals(Build.PRODUCT) ||
                    "generic".equals(Build.BOARD) ||
                    "goldfish".equals(Build.HARDWARE) ||
                    "generic".equals(Build.VERSION.CODENAME) ||
                    "sdk".equals(Build.MODEL) ||
                    Build.MODEL.contains("Android SDK built for x86")) {
                // Reason 2: one of the listed Build values matched; the report carries the
                // product, board, brand, device, model, hardware and codename for inspection.
                detected = true;
                BaseActHelper.reportError(context, String.format(Locale.ENGLISH, "测试到模拟器了,原因:" + 2
                                + " %s,%s,%s,%s,%s,%s,%s"
                        , Build.PRODUCT, Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL
                        , Build.HARDWARE, Build.VERSION.CODENAME));
            } else if (Debug.isDebuggerConnected() && !UserAppHelper.isDebug()) {
                // Reason 3: a debugger is attached while the app is not a debug build.
                detected = true;
                BaseActHelper.reportError(context, "测试到模拟器了,原因:" + 3);
            } else if ("Android".equalsIgnoreCase(osNameValue)) {
                // Reason 5: the bridge reports the OS name as "Android", compared ignoring case.
                detected = true;
                BaseActHelper.reportError(context, "测试到模拟器了,原因:" + 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            detected = true;
        }
        return detected;
    }

    public static String getVendorInfo() {
        return DeviceBridge.getVendorInfo();
    }

    public static String getDeviceInfo() {
        // Only a non-empty answer is kept, so an empty one is fetched again next time.
        if (TextUtils.isEmpty(deviceInfoCache)) {
            deviceInfoCache = BuildInfoBridge.getDeviceInfo();
        }
        return deviceInfoCache;
    }

    /**
     * Returns the bytes of the first signing signature only; any failure, including a missing
     * package or signature array, yields null.
     */
    public static byte[] getAppSignature(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures[0].toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each digest byte becomes two lower-case hex digits: a byte of -1 is lifted by 256 to 255 and
     * gives "ff", while 10 gets a leading "0" and gives "0a". A failure returns "" rather than
     * throwing.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] bytes = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                int v = b;
                if (v < 0) {
                    v += 256;
                }
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The check is skipped, returning false, when the channel with region equals the Channel
     * constant tested here; otherwise it returns true as soon as an "su" file exists in any of the
     * five listed directories.
     */
    public static boolean hasSuBinary() {
        String channelWithRegion = ChannelUtil.getInstance().getChannelWithRegion();
        if (Channel.OPPO.equals(channelWithRegion)) {
            return false;
        }
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                if (new File(path + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Lookup order is the memory cache, then the preferences, then a fresh build; whatever is
     * built is written to both, so later calls return the same value. Synchronized so that two
     * threads cannot build and store different identifiers.
     */
    public static synchronized String getDeviceUuid(boolean isFallbackFatal) {
        if (!TextUtils.isEmpty(UserAppHelper.cachedValue)) {
            return UserAppHelper.cachedValue;
        }
        String cachedId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getAppContext(),
                deviceUuidKey, "");
        if (!TextUtils.isEmpty(cachedId)) {
            UserAppHelper.cachedValue = cachedId;
            return cachedId;
        }
        String androidId = getAndroidId();
        String result = null;
        try {
            // In fatal mode an empty Android id raises the error, and the id-building steps below
            // are skipped.
            if (TextUtils.isEmpty(androidId) && isFallbackFatal) {
                throw new AppRuntimeException("错误：不支持的设备");
            }
            // A usable Android id is hashed into a name-based UUID, so the same id always gives
            // the same UUID; the two listed values are treated like an empty id.
            if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) &&
                            !"0000000000000000".equals(androidId)) {
                result = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            } else {
                // Without phone-state permission the serial number is not tried and a random UUID
                // is used.
                if (ContextCompat.checkSelfPermission(UserAppHelper.getAppContext(),
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    result = UUID.randomUUID().toString();
                } else {
                    String deviceId = getSerialNumber();
                    if (!TextUtils.isEmpty(deviceId)) {
                        // A serial of "0" or one starting "000" is hashed into a UUID; any other
                        // non-empty serial is used as it is.
                        if ("0".equals(deviceId) || deviceId.startsWith("000")) {
                            result = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString();
                        } else {
                            result = deviceId;
                        }
                    } else {
                        result = UUID.randomUUID().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // In fatal mode an empty result is not replaced; the error text is saved through
        // UserAppHelper and the empty result is still cached and stored below.
        if (TextUtils.isEmpty(result)) {
            if (isFallbackFatal) {
                UserAppHelper.saveCache(UserAppHelper.getAppContext(), "错误：不支持的设备");
            } else {
                result = UUID.randomUUID().toString();
            }
        }
        UserAppHelper.cachedValue = result;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.getAppContext(),
                deviceUuidKey, result);
        return result;
    }

    /**
     * Compares against 3 × 1024³ = 3221225472 bytes, inclusive.
     */
    public static boolean isMemoryAtMost3Gb(Context context) {
        long totalMemory = getTotalMemory(context);
        long memoryUpperLimit = 3L * 1024 * 1024 * 1024;
        return totalMemory <= memoryUpperLimit;
    }

    public static boolean isMemoryWithinGb(Context context, int memoryGb) {
        long totalMemory = getTotalMemory(context);
        // The cast to long comes before the multiply; 4 × 1024³ = 4294967296 would not fit in an
        // int.
        long memoryUpperLimit = (long) memoryGb * 1024 * 1024 * 1024;
        return totalMemory <= memoryUpperLimit;
    }

    public static String getDeviceModelInfo() {
        return Build.MANUFACTURER + "," + Build.PRODUCT + "," + Build.BRAND + "," + Build.MODEL;
    }

    public static String getOsVersionInfo() {
        return Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE;
    }

    /**
     * Returns the AudioManager ringer mode, or -1 when the service is missing or the call throws.
     */
    public static int getRingerMode() {
        try {
            AudioManager audioManager = (AudioManager) UserAppHelper.getAppContext().
                    getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                return audioManager.getRingerMode();
            }
        } catch (Exception e) {
            LogUtil.debug("getRingerMode exception:" + e.getMessage());
        }
        return -1;
    }

    public static int getMediaVolumePercent() {
        try {
            AudioManager audioManager = (AudioManager) UserAppHelper.getAppContext().
                    getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Integer percentage, truncated: a volume of 7 out of a maximum of 15 gives 46.67,
                // returned as 46.
                float value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f /
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                return (int) value;
            }
        } catch (Exception e) {
            LogUtil.debug("getMediaVolume exception:" + e.getMessage());
        }
        return -1;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String oaidInfo) {
        oaid = oaidInfo;
    }

    public static String getAppExtraInfo() {
        return appExtraInfo;
    }

    /**
     * Sets the three values read back by getChannel, getAppVersion and getAppExtraInfo.
     */
    public static void setAppInfo(String channelName, String versionName, String extraInfo) {
        channel = channelName;
        appVersion = versionName;
        appExtraInfo = extraInfo;
    }

    /** The game's login: account id, server group id and server id, as the game last set them. */
    public static void setGameLoginAccountId(String accountId, String serverGroupId, String serverId) {
        // Null arguments are stored as "", so the getters never return null.
        gameAccountId = accountId == null ? "" : accountId;
        gameServerGroupId = serverGroupId == null ? "" : serverGroupId;
        gameServerId = serverId == null ? "" : serverId;
    }

    public static String getAccountId() {
        return gameAccountId;
    }

    public static String getServerGroupId() {
        return gameServerGroupId;
    }

    public static String getServerId() {
        return gameServerId;
    }

    /** The version of the game's resources, as the game last set it. */
    public static void setGameResourceVersion(String resourceVersion) {
        gameResourceVersion = resourceVersion == null ? "" : resourceVersion;
    }

    public static String getResourceVersion() {
        return gameResourceVersion;
    }

    /** Path of the installed package file. */
    public static String getApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /** Lower-case hex MD5 of a file's bytes; "" when it cannot be read. */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read returns -1 at end of file; only the n bytes actually read go into
            // the digest.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF makes the byte unsigned, so -1 prints as "ff" rather than a
                // negative number.
                sb.append(String.format(Locale.ENGLISH, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether this device was flagged (an emulator or a device with an su binary); checked once and
     * kept in the preferences, so later calls read the local record.
     */
    public static boolean isFlagedDeviceFromLocal() {
        Context context = UserAppHelper.getAppContext();
        // An empty stored value means the checks have never run; after they run, "1" or "0" is
        // stored, so they run at most once per install unless the preferences are cleared.
        String stored = SharedPreferencesUtil.getInstance().getString(context, "device_flagged", "");
        if (TextUtils.isEmpty(stored)) {
            boolean flagged = isRunningOnEmulator(context) || hasSuBinary();
            stored = flagged ? "1" : "0";
            SharedPreferencesUtil.getInstance().setString(context, "device_flagged", stored);
        }
        return "1".equals(stored);
    }

    public static long getTotalMemory(Context context) {
        // The total never changes at run time, so the first non-zero reading is kept.
        if (0 != totalMemoryCache) {
            return totalMemoryCache;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        totalMemoryCache = memoryInfo.totalMem;
        return totalMemoryCache;
    }

    /**
     * Not cached, because the available memory changes; each call queries the ActivityManager
     * again.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isTablet(Context context) {
        // Keeps only the screen-size bits of the layout, so both large and xlarge screens count as
        // tablets.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Deprecated
    public static Locale getDefaultLocale(Context context) {
        // Takes the first entry of the system locale list; the context argument is not used.
        return LocaleList.getDefault().get(0);
    }

    @Deprecated
    public static String getLocaleTag(Context context) {
        Locale currentLocale = getDefaultLocale(context);
        String localeTag = currentLocale.toString();
        String lang = currentLocale.getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            // Swaps the language part for the older code, e.g. a tag of "he_IL" becomes "iw_IL";
            // replaceFirst works on the whole tag string.
            switch (lang) {
                case "he":
                    localeTag = localeTag.replaceFirst("he", "iw");
                    break;
                case "id":
                    localeTag = localeTag.replaceFirst("id", "in");
                    break;
                case "yi":
                    localeTag = localeTag.replaceFirst("yi", "ji");
                    break;
            }
        }
        return localeTag;
    }

    @Deprecated
    public static String getRegionCode(Context context) {
        // Chinese becomes "tw" for region id 2 and "cn" for any other region; Spanish with region
        // id 7 becomes "mx"; every other language code is returned unchanged.
        String ctLangID = LocaleUtils.getInstance().getLanguage(context);
        int regionId = LocaleUtils.getInstance().getRegionId(context);
        if (ctLangID.equals((Locale.CHINESE).getLanguage())) {
            if (regionId == 2) {
                ctLangID = "tw";
            } else {
                ctLangID = "cn";
            }
        } else if (ctLangID.equals("es") && regionId == 7) {
            ctLangID = "mx";
        }
        return ctLangID;
    }

    public static String getLanguageTag(Context context) {
        int regionId = LocaleUtils.getInstance().getRegionId(context);
        // Only region ids 2 and 1 map to a tag; any other id gives "".
        if (regionId == 2) {
            return "zh_TW";
        } else if (regionId == 1) {
            return "zh_CN";
        } else {
            return "";
        }
    }

    public static String getSerialNumber() {
        if (TextUtils.isEmpty(serialNumber)) {
            // Empty answers are not cached, so the bridge is asked again on each call until it
            // returns a value.
            serialNumber = DeviceBridge.getSerialNumber();
        }
        return serialNumber;
    }

    public static String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceBridge.getImei();
        }
        return imei;
    }

    public static String getAndroidId() {
        // Null marks "not read yet"; an empty id is cached as "" and so is not retried, unlike the
        // serial number and IMEI.
        if (androidId == null) {
            String id = "";
            try {
                id = DeviceBridge.getAndroidId();
            } catch (Exception e) {

            }
            // Turns a null result from the bridge into "" so the cache never holds null after the
            // first call.
            androidId = null != id ? id : "";
        }
        return androidId;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceSummary() {
        String imsiValue = getImsi();
        String spInfo = "";
        if (!TextUtils.isEmpty(imsiValue)) {
            // Matches on the IMSI prefix, unlike resolveOperatorName, which looks up the whole
            // value; any other prefix leaves SP empty.
            if (imsiValue.startsWith("46000") || imsiValue.startsWith("46002")) {
                //中国移动
                spInfo = "China Mobile";
            } else if (imsiValue.startsWith("46001")) {
                //中国联通
                spInfo = "China Unicom";
            } else if (imsiValue.startsWith("46003")) {
                //中国电信
                spInfo = "China Telecom";
            }
        }
        // PhoneNo is always written as an empty value; the Android id and raw IMSI are included.
        return String.format(Locale.ENGLISH,
                "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s"
                        + ",BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                getAndroidId(), Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT,
                Build.DISPLAY, Build.HARDWARE, getCpuAbiList(), Build.DEVICE, Build.FINGERPRINT
                , Build.BOOTLOADER, Build.HOST, Build.getRadioVersion(), Build.TAGS, Build.TIME,
                Build.TYPE, Build.USER, Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL
                , "", imsiValue, spInfo, isTablet(UserAppHelper.getAppContext()));
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getDeviceSummaryCompact() {
        String imsiValue = getImsi();
        String spInfo = "";
        if (!TextUtils.isEmpty(imsiValue)) {
            if (imsiValue.startsWith("46000") || imsiValue.startsWith("46002")) {
                //中国移动
                spInfo = "China Mobile";
            } else if (imsiValue.startsWith("46001")) {
                //中国联通
                spInfo = "China Unicom";
            } else if (imsiValue.startsWith("46003")) {
                //中国电信
                spInfo = "China Telecom";
            }
        }
        // Same as getDeviceSummary but without the Android id, PhoneNo and IMSI, and with the
        // locale display name added as LANG.
        return String.format(Locale.ENGLISH,
                "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s," +
                        "TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                Build.MANUFACTURER, Build.BRAND, Build.BOARD, Build.MODEL, Build.PRODUCT, Build.DISPLAY,
                Build.HARDWARE, getCpuAbiList(), Build.DEVICE, Build.FINGERPRINT, Build.BOOTLOADER, Build.HOST,
                Build.getRadioVersion(), Build.TAGS, Build.TIME, Build.TYPE, Build.USER, Build.VERSION.SDK_INT,
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, spInfo,
                LocaleUtils.getInstance().getLocaleDisplayName(UserAppHelper.getAppContext()),
                isTablet(UserAppHelper.getAppContext()));
    }

    @Deprecated
    public static String getLegacyPlaceholder() {
        return "";
    }

    public static String getCpuAbiInfo(Context context) {
        // The context argument is not used; the ABI list comes from the bridge.
        return DeviceBridge.getCpuAbiList();
    }

    //通过 getprop 读取 cpu abi
    public static String getCpuAbiFromProp() {
        String cpuAbi = "unKnow";
        try {
            // Reads only the first output line of the command; if it prints nothing, readLine
            // returns null and null is returned instead of "unKnow".
            cpuAbi = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
                    .getInputStream())).readLine();
            LogUtil.info("COM-DevicesUtils", "cpu abi 为 " + cpuAbi);
        } catch (IOException e) {
            LogUtil.info("COM-DevicesUtils", "获取 cpu abi 失败，返回 unKnow");
        }
        return cpuAbi;
    }

    public static String getCpuAbiList() {
        String abiList = "";
        try {
            // Prefers the 64-bit list whenever that array is not null and joins its entries with
            // commas, e.g. {"arm64-v8a"} gives "arm64-v8a"; the 32-bit list is only used when the
            // 64-bit array is null.
            if (Build.SUPPORTED_64_BIT_ABIS != null) {
                for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                    abiList += i == 0 ? Build.SUPPORTED_64_BIT_ABIS[i] : "," + Build.SUPPORTED_64_BIT_ABIS[i];
                }
            } else if (Build.SUPPORTED_32_BIT_ABIS != null) {
                for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                    abiList += i == 0 ? Build.SUPPORTED_32_BIT_ABIS[i] : "," + Build.SUPPORTED_32_BIT_ABIS[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return abiList;
    }

    /**
     * Returns the CPU count from a range file, or 0 when the file cannot be read or does not hold
     * a range starting at 0.
     */
    private static int readCpuIndexFile(String fileName) {
        InputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            BufferedReader buf = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String fileContents = buf.readLine();
            buf.close();
            //文件内容示例：0-7，表示0-7这8个cpu
            if (fileContents != null && fileContents.matches("0-[\\d]+$")) {
                // "0-7" → substring "7" → 7 + 1 = 8 CPUs. A number too large for an int throws
                // NumberFormatException, which getCpuCount catches.
                int cpuCounts = Integer.parseInt(fileContents.substring(2)) + 1;
                return cpuCounts;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static int getCpuCount() {
        // A non-zero count is cached; the fallback value of 1 is cached too, so the files are read
        // at most once.
        if (0 != cpuCount) {
            return cpuCount;
        }
        int cpuCounts = 0;
        try {
            //方案1：通过系统配置获取核心数cpu核心数
            cpuCounts = readCpuIndexFile("/sys/devices/system/cpu/possible");
            // Tries the "possible" file, then the "present" file, then counts cpuN directories,
            // moving on only while the count is still 0.
            if (cpuCounts == 0) {
                cpuCounts = readCpuIndexFile("/sys/devices/system/cpu/present");
            }
            //方案2：通过查找cpu目录
            if (cpuCounts == 0) {
                cpuCounts = countCpuDirs("/sys/devices/system/cpu/");
            }
        } catch (Exception ignored) {
        }
        if (cpuCounts == 0) {
            //获取失败时数量记为1
            cpuCounts = 1;
        }
        cpuCount = cpuCounts;
        LogUtil.info("COM-DevicesUtils", "设备 cpu num " + cpuCount);
        return cpuCounts;
    }

    private static int countCpuDirs(String path) {
        class CpuFilter implements FileFilter {
            /**
             * Accepts "cpu" followed by exactly one digit, so entries such as cpufreq or cpuidle
             * are excluded, as are names with two digits.
             */
            @Override
            public boolean accept(File pathname) {
                //判断是否为cpuN类型的目录
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        File dir = new File(path);
        File[] files = dir.listFiles(new CpuFilter());
        // listFiles returns null when the path is not a readable directory; that is reported as 0
        // so the caller falls back to 1.
        if (files == null) {
            return 0;
        }
        return files.length;
    }

    public static String getTimeZoneName(Context context) {
        String tz = "";
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // Short display name without daylight saving, e.g. "GMT+08:00"; the same text is used
            // as the fallback when the lookup throws AssertionError.
            tz = timeZone.getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError e) {
            e.printStackTrace();
            tz = "GMT+08:00";
        }
        return tz;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void clearSessionToken(Context context) {
        // Only empties the token; the context argument is not used.
        sessionToken = "";
    }

    public static void getOnlineCountryCode(CountryCodeCallback callback) {
        LogUtil.info("COM-DevicesUtils", "getOnlineOsCountryCode");
        // A stored non-empty code is returned at once; otherwise a network fetch runs and the
        // callback fires later from the fetcher's callback.
        String isoCountryCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getTopActivity(),
                "online_iso_country_code", "");
        if (isoCountryCode.equals("")) {
            fetchOnlineCountryCode(callback);
        } else {
            callback.onResult(isoCountryCode);
        }
    }

    private static void fetchOnlineCountryCode(CountryCodeCallback callback) {
        LogUtil.info("COM-DevicesUtils", "getOnlineOsCountryCodeResponse");
        // Every path ends in exactly one callback.onResult; a failure passes "" and stores
        // nothing, so the next call fetches again.
        OnlineCountryFetcher.fetch(new OnlineCountryFetcher.Callback() {
            @Override
            public void onFail(String error) {
                LogUtil.info("COM-DevicesUtils", "下载报错了," + "报错信息：" + error);
                callback.onResult("");
            }

            @Override
            public void onSuccess(String countryJson) {
                LogUtil.info("COM-DevicesUtils", "获取位置信息成功：" + countryJson);
                String countryCode = "";
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(countryJson);
                    // A body that is not JSON or lacks "isoCode" leaves the code as "", which is
                    // passed on but not stored.
                    countryCode = jsonObject.getString("isoCode");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (!TextUtils.isEmpty(countryCode)) {
                    // Lower-cased before it is stored, so cached and fresh results look alike.
                    countryCode = countryCode.toLowerCase();
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopActivity(),
                            "online_iso_country_code", countryCode);
                }
                callback.onResult(countryCode);
            }
        });
    }

    /**
     * Receives the lower-case country code, or "" when it could not be found.
     */
    public interface CountryCodeCallback {
        void onResult(String countryCode);
    }

    public static String getLocalMacAddress(Context context) {
        // Null means not read yet; setting "" first means a call made while no context is
        // available leaves "" cached, and later calls return "" without reading again.
        if (localMacAddress == null) {
            localMacAddress = "";
            if (context == null) {
                context = UserAppHelper.getAppContext();
            }
            if (context != null) {
                LogUtil.debug("test, doInitAppInMainProcess getLocalMacAddress end");
                localMacAddress = MacAddressReader.read(context);
            }
            localMacAddress = localMacAddress == null ? "" : localMacAddress;
        }
        return localMacAddress;
    }

}
