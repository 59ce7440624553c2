/*
 * Gathers device, app, locale and network values for bid requests and keeps most of them in one
 * process-wide singleton. Callers get the instance from getInstance and call its getters. Most
 * getters look in the synchronized bidParam map under a key named after the method, compute the
 * value only on a miss, and store it, so later calls return the first result even if the device
 * state changes. The carrier, language, time zone, locale and account id are recomputed on every
 * call. setCountry replaces or clears the cached country that getRegion turns into a three-letter
 * code, and bidHost lets a system property replace the built-in server host.
 */
package app.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.common.common.UserApp;
import com.common.common.utils.AdvertisingIdHelper;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.ads.utils.OnlineParams;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.UUID;

public class BidParams {
    /**
     * Relative endpoint paths with no scheme or host; the roots come from getBidS2SRootUrl and
     * getBidBKSRootUrl.
     */
    public static final String ADV_BIDDING_REQUEST_BID = "/BiddingServer/bid/reqBid";
    public static final String ADV_BIDDING_REQUEST_BIDLIST = "/BiddingServer/bid/reqBidList";
    public static final String ADV_BIDDING_REQUEST_BIDBKS = "/BiddingServer/bid/reqBks";
    public static final String ADV_BIDDING_NOTIFY_BID = "/BiddingServer/bid/reportRes";

    public static final int AUCTION_TYPE_C2S = 0;
    public static final int AUCTION_TYPE_S2S = 1;
    public static final int AUCTION_TYPE_BKS = 2;

    /**
     * Fixed integer codes, one per named source; they are identifiers rather than indexes, so the
     * values have gaps.
     */
    public static final int GDT_ID = 1;
    public static final int PANGLE_ID = 5;
    public static final int INMOBI_ID = 3;
    public static final int MTG_ID = 15;
    public static final int VUNGLE_ID = 7;
    public static final int META_ID = 17;
    public static final int ADCOLONY_ID = 38;
    public static final int ALGORIX_ID = 39;
    public static final int SMAATO_ID = 31;
    public static final int COLUMBUS_ID = 52;
    public static final int VALLANIA_ID = 163;
    public static final int MOLOCO_ID = 168;
    public static final int SERAFINO_ID = 217;

    /**
     * 10 * 1000 = 10000 milliseconds, i.e. ten seconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
    public static final int TEST_MODE = 0;
    public static final int DEFAULT_BANNER_WT = 320;
    public static final int DEFAULT_BANNER_HT = 50;
    public static final int INTER_AD_BANNER_HT = 480;
    public static final int DEFAULT_INTER_WT = 0;
    public static final int DEFAULT_INTER_HT = 0;
    public static final int DEFAULT_VIDEO_WT = 0;
    public static final int DEFAULT_VIDEO_HT = 0;
    /**
     * Native sizes default to -1, whereas interstitial and video sizes default to 0.
     */
    public static final int DEFAULT_NATIVE_WT = -1;
    public static final int DEFAULT_NATIVE_HT = -1;
    public static final int DEFAULT_DNT  = 0;
    public static final int DEFAULT_LMT = 0;
    public static final int DEFAULT_COPPA = 0;

    public static final String DEFAULT_VIDEO_TYPE = "rewarded";
    public static final int ALGORIX_VIDEO_WT = 720;
    public static final int ALGORIX_VIDEO_HT = 1280;
    public static final int VIDEO_WT = 1080;
    public static final int VIDEO_HT = 1920;

    public static double rate = 7.15;

    private static final String AES_KEY = "==BW9AWHZIaCdryYYO1Z1MbE";

    /**
     * getBidType and getApiVer return the first two unchanged; the locale strings are last-resort
     * fallbacks for when the device reports nothing.
     */
    private static final int BID_TYPE = 1;
    private static final double API_VER = 1.1;
    private static final String LANGUAGE = "en_US"; //e.g en_US
    private static final String COUNTRY = "US"; //e.g US
    private static final String REGION = "USA"; //e.g USA
    private static final String TIME_ZONE = "US";

    /**
     * Cache for getter results, keyed by the getter's name. Getters test with containsKey, so any
     * stored value, null included, counts as present and is returned for the life of the process;
     * only getUa tests the value instead. Collections.synchronizedMap makes each single get or put
     * thread-safe, though a check followed by a put is two separate calls.
     */
    private final Map<String, Object> bidParam;
    private volatile static BidParams instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private BidParams() {
        bidParam = Collections.synchronizedMap(new HashMap<String, Object>());
    }

    /**
     * Returns the default locale's three-letter country, or "" when Locale throws
     * MissingResourceException because no three-letter form exists.
     */
    private String getDefaultISO3Country() {
        try {
            return Locale.getDefault().getISO3Country();
        } catch (MissingResourceException exception) {
            return "";
        }
    }

    /**
     * Trims and upper-cases with Locale.US so the result does not depend on the device language,
     * then keeps only two-character results: " us " becomes "US", while "USA", null or "" give "".
     */
    private String getISO2Country(String shortCountry) {
        if (TextUtils.isEmpty(shortCountry)) {
            return "";
        }

        shortCountry = shortCountry.trim().toUpperCase(Locale.US);
        if (shortCountry.length() != 2) {
            return "";
        }

        return shortCountry;
    }

    /**
     * Normalizes through getISO2Country, then lets Locale convert, e.g. "de" to "DE" to "DEU"; a
     * wrong length or a code Locale cannot map gives "".
     */
    private String getISO3Country(String shortCountry) {
        String iso2Country = getISO2Country(shortCountry);
        if (TextUtils.isEmpty(iso2Country)) {
            return "";
        }
        try {
            return new Locale("", iso2Country).getISO3Country();
        } catch (MissingResourceException exception) {
            return "";
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * check stops two threads that both saw null from creating two instances, and volatile on
     * instance makes the fully built object visible to other threads.
     */
    public static BidParams getInstance() {
        if (instance == null) {
            synchronized (BidParams.class) {
                if (instance == null) {
                    instance = new BidParams();
                }
            }
        }
        return instance;
    }

    /**
     * Both roots go through bidHost, so one bid.host setting redirects both together.
     */
    public String getBidS2SRootUrl() {
        return bidHost("https://auction.example:8601");
    }

    public String getBidBKSRootUrl() {
        return bidHost("https://auction.example:8601");
    }

    /**
     * The one setting that points the bid hosts at another auction server: the system property
     * "bid.host", for example "http://127.0.0.1:8601". Unset, the host named in the code is used.
     */
    public static final String BID_HOST_PROPERTY = "bid.host";

    /**
     * A non-empty property replaces hostBase whole, scheme and port included; a missing or empty
     * property keeps hostBase.
     */
    private String bidHost(String hostBase) {
        String override = System.getProperty(BID_HOST_PROPERTY);
        return TextUtils.isEmpty(override) ? hostBase : override;
    }
    //=================================================================================
    //                                      Bid param
    //=================================================================================

    public int getBidType() {
        return BID_TYPE;
    }

    public double getApiVer() {
        return API_VER;
    }

    /**
     * Not cached, so each call returns a new random value: a UUID's 36 characters minus 4 dashes
     * leave 32 hex digits, of which the first 20 are kept.
     */
    public String getAccountId() {
        String uuid = UUID.randomUUID().toString();
        return uuid.replaceAll("-", "").substring(0, 20);
    }

    /**
     * Decodes the constant through OnlineParams.getBase64Decode on every call; the result is not
     * cached.
     */
    public String getAes() {
        return OnlineParams.getBase64Decode(AES_KEY);
    }

    /**
     * Caches whatever DevicesUtils.getSerialNumber returns under the key "getIMEI".
     */
    public String getIMEI() {
        if (bidParam.containsKey("getIMEI")) {
            return CommonUtils.toStr(bidParam.get("getIMEI"));
        }

        String imei = DevicesUtils.getSerialNumber();
        bidParam.put("getIMEI", imei);

        return imei;
    }

    public String getAppName() {
        if (bidParam.containsKey("getAppName")) {
            return CommonUtils.toStr(bidParam.get("getAppName"));
        }

        String appName = CommonUtil.getAppName(UserApp.curApp());
        bidParam.put("getAppName", appName);

        return appName;
    }

    public String getAppPkgName() {
        if (bidParam.containsKey("getAppPkgName")) {
            return CommonUtils.toStr(bidParam.get("getAppPkgName"));
        }

        String appPkgName = UserApp.getAppPkgName(UserApp.curApp());
        bidParam.put("getAppPkgName", appPkgName);

        return appPkgName;
    }

    /**
     * Caches the version name from AppVersionUtils.getVersionName, converted to a string, under
     * "getVersionCode".
     */
    public String getVersionCode() {
        if (bidParam.containsKey("getVersionCode")) {
            return CommonUtils.toStr(bidParam.get("getVersionCode"));
        }

        String versionCode = CommonUtils.toStr(AppVersionUtils.getInstance().getVersionName(UserApp.curApp()));
        bidParam.put("getVersionCode", versionCode);

        return versionCode;
    }

    /**
     * Caches DevicesUtils.getDeviceInfo under "getOaid"; that key's casing differs from the method
     * name, so any other lookup must use this exact string.
     */
    public String getOAID() {
        if (bidParam.containsKey("getOaid")) {
            return CommonUtils.toStr(bidParam.get("getOaid"));
        }

        String oaid = DevicesUtils.getDeviceInfo();
        bidParam.put("getOaid", oaid);

        return oaid;
    }

    /**
     * The first result is kept even if it is empty, so a value AdvertisingIdHelper supplies later
     * is not picked up.
     */
    public String getGAID() {
        if (bidParam.containsKey("getGAID")) {
            return CommonUtils.toStr(bidParam.get("getGAID"));
        }

        String gaid = AdvertisingIdHelper.getInstance().getGaid();
        bidParam.put("getGAID", gaid);

        return gaid;
    }

    public String getAndroidId() {
        if (bidParam.containsKey("getAndroidId")) {
            return CommonUtils.toStr(bidParam.get("getAndroidId"));
        }

        String androidId = DevicesUtils.getAndroidId();
        bidParam.put("getAndroidId", androidId);

        return androidId;
    }

    /**
     * Returns 1 for a phone and 2 when DevicesUtils.isTablet is true; the value is stored as an
     * Integer and read back with CommonUtils.toInt.
     */
    public int getDeviceType() {
        if (bidParam.containsKey("getDeviceType")) {
            return CommonUtils.toInt(bidParam.get("getDeviceType"));
        }

        int type = 1;
        if (DevicesUtils.isTablet(UserApp.curApp())) {
            type = 2;
        }
        bidParam.put("getDeviceType", type);

        return type;
    }

    //mnc, mcc
    public String getCarrier() {
        // Not cached: the SIM operator is read on every call, and a null or empty result becomes
        // "".
        TelephonyManager telephonyManager =
                (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(carrier)) {
            return "";
        }

        return carrier;
    }

    //language
    public String getLanguage() {
        // Not cached; falls back to "en_US" when LocaleUtils gives an empty tag.
        String language = LocaleUtils.getInstance().getLanguageTag(UserApp.curApp());
        if (!TextUtils.isEmpty(language)) {
            return language;
        }

        return LANGUAGE;
    }

    //country
    public String getCountry() {
        // Lookup order: the cached value, then the "key_country" preference normalized to two
        // letters, then the default locale's country. The second and third steps cache what they
        // find through setCountry. The final "US" fallback is not cached, so a later call tries
        // again.
        if (bidParam.containsKey("getCountry")) {
            return CommonUtils.toStr(bidParam.get("getCountry"));
        }

        String country = getISO2Country(SharedPreferencesUtil.getInstance().getString("key_country", null));
        if (!TextUtils.isEmpty(country)) {
            setCountry(country);
            return country;
        }

        country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(country)) {
            setCountry(country);
            return country;
        }

        return COUNTRY;
    }

    /**
     * An empty or null country clears the cache entry, so the next getCountry recomputes it from
     * the preference and the locale.
     */
    public void setCountry(String country) {
        if (TextUtils.isEmpty(country)) {
            bidParam.remove("getCountry");
            return;
        }
        bidParam.put("getCountry", country);
    }

    //locale
    public String getLocale() {
        // Locale.toString joins language and country with an underscore, e.g. "en_US".
        if (Locale.getDefault() != null) {
            return Locale.getDefault().toString();
        }

        return "";
    }

    //region
    public String getRegion() {
        // Converts getCountry to three letters, e.g. "FR" to "FRA"; if that fails, it uses the
        // default locale's three-letter country, then "USA". Nothing is cached here, so the result
        // follows whatever setCountry last stored.
        String region = getISO3Country(getCountry());
        if (!TextUtils.isEmpty(region)) {
            return region;
        }

        region = getDefaultISO3Country();
        if (!TextUtils.isEmpty(region)) {
            return region;
        }


        return REGION;
    }

    //timezone
    public String getTimeZone() {
        // Not cached; falls back to the constant "US" when DevicesUtils returns no name.
        String timeZone = DevicesUtils.getTimeZoneName(UserApp.curApp());
        if (!TextUtils.isEmpty(timeZone)) {
            return timeZone;
        }

        return TIME_ZONE;
    }

    //currency
    public String getCurrency() {
        // Fixed value, independent of country and locale.
        return "CNY";
    }

    public long getDsize() {
        if (bidParam.containsKey("getDsize")) {
            return CommonUtils.toLong(bidParam.get("getDsize"));
        }

        long size = 0L;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockCount, blockSize;
            blockSize = statFs.getBlockSizeLong();
            blockCount = statFs.getBlockCountLong();

            // Total bytes of the data partition are block size times block count: 4096-byte blocks
            // times 1,000,000 blocks gives 4,096,000,000, which is past the int range, so longs
            // are used.
            size = (blockSize * blockCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure leaves size at 0, and that 0 is cached like a real value.
        bidParam.put("getDsize", size);
        return size;
    }

    public long getMsize() {
        if (bidParam.containsKey("getMsize")) {
            return CommonUtils.toLong(bidParam.get("getMsize"));
        }

        // Computed once by DevicesUtils.getTotalMemory and then served from the cache.
        long size = DevicesUtils.getTotalMemory(UserApp.curApp());
        bidParam.put("getMsize", size);
        return size;
    }

    public String getUa() {
        // Unlike the other getters, this checks the cached value rather than the key, so an empty
        // cached value is computed again.
        String userAgent = CommonUtils.toStr(bidParam.get("ua"));
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        try {
            // Throwable is caught, not just Exception, so any failure of the default user agent
            // lookup falls through to the built string.
            userAgent = WebSettings.getDefaultUserAgent(UserApp.curApp());
        } catch (Throwable ignore) {
        }

        if (!TextUtils.isEmpty(userAgent)) {
            bidParam.put("ua", userAgent);
            return userAgent;
        }

        final String android_version = Build.VERSION.RELEASE;
        final String phone_model = Build.MODEL;
        final String build_version = Build.ID;
        if (!TextUtils.isEmpty(android_version) && !TextUtils.isEmpty(phone_model)
                && !TextUtils.isEmpty(build_version)) {
            // Builds a WebView-style string from the OS release, model and build id; release "13",
            // model "X1" and id "ABC" give "...Android 13; X1 Build/ABC; wv)...".
            userAgent =
                    "Mozilla/5.0 (Linux; Android " +
                            android_version +
                            "; " +
                            phone_model +
                            " Build/" +
                            build_version +
                            "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        } else {
            // Fixed string used when any of the three Build fields is empty.
            userAgent =
                    "Mozilla/5.0 (Linux; Android 10; MI 8 SE Build/QKQ1.190828.002; wv)"
                            + " AppleWebKit/537.36 (KHTML, like Gecko) "
                            + "Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        }
        // Whichever string was chosen is cached, so a fallback stays even if the lookup would
        // succeed later.
        bidParam.put("ua", userAgent);
        return userAgent;
    }

    // Wall-clock time of the last system boot, in milliseconds.
    public long getSbt() {
        if (bidParam.containsKey("getSbt")) {
            return CommonUtils.toLong(bidParam.get("getSbt"));
        }
        // Subtracts the time since boot from wall-clock time: 5,000,000 ms now minus 2,000,000 ms
        // since boot gives 3,000,000. The result is cached, so later wall-clock adjustments do not
        // change it.
        long serverTimeByClient = System.currentTimeMillis();
        long bootTimeByClient = SystemClock.elapsedRealtime();
        long systemBootTime = serverTimeByClient - bootTimeByClient;
        bidParam.put("getSbt", systemBootTime);
        return systemBootTime;
    }

    public boolean isLandscape() {
        // Cached: the orientation at the first call is returned afterwards, even after the device
        // rotates.
        if (bidParam.containsKey("isLandscape")) {
            return CommonUtils.toBoolean(bidParam.get("isLandscape"));
        }

        boolean result = false;
        if (UserApp.curApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            result = true;
        }
        bidParam.put("isLandscape", result);
        return result;
    }

    /**
     * Returns the property's value, or "UNKNOWN" when it is unset or getSystemProperties cannot
     * read it.
     */
    public String getMiuiVerionName() {
        return getSystemProperties("ro.miui.ui.version.name", "UNKNOWN");
    }

    /**
     * Order: the region system property, then the first entry of the default LocaleList, then the
     * default Locale's country. Any exception ends the chain with whatever region held at that
     * point.
     */
    public String getMiuiRegion() {
        String region = getSystemProperties("ro.miui.region", "");
        try {
            if (TextUtils.isEmpty(region)) {
                // LocaleList is reached by reflection so this compiles and runs on releases
                // without that class; a missing class or method lands in the catch.
                Class cls = Class.forName("android.os.LocaleList");
                Method getDefaltMethod = cls.getMethod("getDefault");
                Object object = getDefaltMethod.invoke(null);
                Method getListSizeMethod = object.getClass().getMethod("size");
                Object size = getListSizeMethod.invoke(object);
                // An empty list leaves region empty, which leads to the Locale fallback below.
                if (size instanceof Integer) {
                    if (((Integer) size).intValue() > 0) {
                        Method getIndexObjSizeMethod = object.getClass().getMethod("get", int.class);
                        Object iObject = getIndexObjSizeMethod.invoke(object, 0);
                        Method getCountryMethod = iObject.getClass().getMethod("getCountry");
                        Object objRet = getCountryMethod.invoke(iObject);
                        if (objRet instanceof String) {
                            region = (String) objRet;
                        }
                    }
                }
                if (TextUtils.isEmpty(region)) {
                    region = Locale.getDefault().getCountry();
                }
            }
        } catch (Exception ignore) {
        }

        return region;
    }

    /**
     * Calls android.os.SystemProperties.get(String, String) by reflection; if the class or method
     * cannot be reached or the call fails, defaultValue is returned.
     */
    public String getSystemProperties(String property, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("get", new Class[]{String.class, String.class});
            return (String) getMethod.invoke(null, new Object[]{property, defaultValue});
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    // 0: unknown, 2: wifi, 3: unknown mobile, 4: 2G, 5: 3G, 6: 4G, 7: 5G
    public int getConnectionType() {
        if (bidParam.containsKey("getConnectionType")) {
            return CommonUtils.toInt(bidParam.get("getConnectionType"));
        }

        int result = 0;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network returns 0 without caching it, so a later call checks again; network
        // types other than Wi-Fi and mobile keep 0 and do cache it.
        if (activeNetInfo == null) {
            return result;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            result = 2;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = activeNetInfo.getSubtype();
            TelephonyManager telephonyManager =
                    (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            // 5G is reported whether or not the device is roaming.
            if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                result = 7;
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE &&
                            !telephonyManager.isNetworkRoaming()) {
                result = 6;
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                        subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                        subType == TelephonyManager.NETWORK_TYPE_EVDO_0 &&
                                !telephonyManager.isNetworkRoaming()) {
                result = 5;
            } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                        subType == TelephonyManager.NETWORK_TYPE_CDMA &&
                            !telephonyManager.isNetworkRoaming()) {
                result = 4;
            } else {
                result = 3;
            }
        }

        bidParam.put("getConnectionType", result);
        return result;
    }

    public int getScreenWith() {
        // Cached from CommonUtil.getRealWidth on the first call, so a later change in screen size
        // is not seen.
        if (bidParam.containsKey("getScreenWith")) {
            return CommonUtils.toInt(bidParam.get("getScreenWith"));
        }

        int with = CommonUtil.getRealWidth(UserApp.curApp());

        bidParam.put("getScreenWith", with);
        return with;
    }

    public int getScreenHeight() {
        // Uses the same caching as getScreenWith, with CommonUtil.getRealHeight.
        if (bidParam.containsKey("getScreenHeight")) {
            return CommonUtils.toInt(bidParam.get("getScreenHeight"));
        }

        int height = CommonUtil.getRealHeight(UserApp.curApp());

        bidParam.put("getScreenHeight", height);
        return height;
    }

    /**
     * Not cached. Returns -1 when the package is missing, since NameNotFoundException is ignored,
     * or when it is disabled; otherwise returns its integer versionCode.
     */
    public int getPackageVersionCode(String packageName) {
        PackageManager pm = UserApp.curApp().getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ignored) { }

        if (packageInfo != null && !packageInfo.applicationInfo.enabled) {
            return -1;
        }

        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    /**
     * Returns 1 if any encoder's codec name contains "hevc", else 0; decoders are ignored, the
     * match is case-sensitive, and the result is cached.
     */
    public int isH265EncoderSupport() {
        if (bidParam.containsKey("isH265EncoderSupport")) {
            return CommonUtils.toInt(bidParam.get("isH265EncoderSupport"));
        }

        int isSupport = 0;

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String name = codecInfo.getName();
            if (codecInfo.isEncoder() && name.contains("hevc")) {
                isSupport = 1;
            }

        }

        bidParam.put("isH265EncoderSupport", isSupport);
        return isSupport;
    }
}
