/*
 * Fetches an ad configuration from a remote server on a timer and applies it. The constructor
 * gathers app and device fields into baseParams once; ReqRotaConfig schedules startReqCfg at a
 * fixed rate and also calls it when the purchase state changes. Each request merges per-request
 * values with baseParams and packs them through getURL into one signed ENCODE_DATA query value. If
 * a request fails while the device is online, a single backup request follows. onSuccessData
 * decrypts and parses responses in the background, may store the country or switch appId and
 * re-request, persists the payload and notifies the listener on the UI thread.
 */
package com.jh.configmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;
import com.common.common.net.NetworkStatus;
import com.common.common.utils.AdvertisingIdHelper;
import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.AppVersionUtils;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.InstallChannelChecker;
import com.common.common.utils.LogUtil;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.LaunchConfigUtil;
import com.common.common.workmanager.BackgroundTask;
import com.common.common.workmanager.WorkManagerHelper;
import com.google.gson.Gson;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.AgeGate;
import com.ads.utils.CustomUserSegments;
import com.ads.utils.DauLog;
import com.ads.utils.EcpmManager;
import com.ads.utils.EncryptSouHelper;
import com.ads.utils.OnlineParams;
import com.ads.utils.VideoConfig;

import config.AdzConfig;
import config.ConfigHosts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * 类名：请求网络配置管理
 *
 */
public class AdConfigManager {

    public static final String key_ump = "ump";
    public static final String key_newUser = "newUser";
    /**
     * Runs ConfigReqTask periodically; resetSpaceTime replaces it and onDestroy shuts it down and
     * nulls it.
     */
    ScheduledExecutorService scheduler;
    public static final String key_versionEcpm = "versionEcpm";
    public static final String key_interEcpm = "interEcpm";
    public static final String key_videoEcpm = "videoEcpm";
    /**
     * Sent as cfgVer; stays "0" until AdSdkManager holds a non-empty cfgVer, after which getURL
     * copies it in and keeps the last non-empty value.
     */
    private String CFGVER = "0";
    private static final String URL_CFG = "getAdzCfg.do";
    public static final String key_cfgVer = "cfgVer";
    public static final String key_ENCODE_DATA = "ENCODE_DATA";
    public static final String key_adzTag = "adzTag";
    public static final String key_appId = "appId";
    public static final String key_country = "country";
    public static final String key_memory = "memory";
    public static final String key_pkg = "pkg";
    public static final String key_chnl = "chnl";
    public static final String key_appVer = "appVer";
    public static final String key_osVer = "osVer";
    public static final String key_sdkVer = "sdkVer";
    public static final String key_brand = "brand";
    public static final String key_deviceModel = "deviceModel";
    public static final String key_deviceId = "deviceId";
    public static final String key_installTime = "installTime";
    public static final String key_netType = "netType";
    public static final String key_devType = "devType";
    public static final String key_timeZone = "timeZone";
    public static final String key_customUser = "customUser";
    public static final String key_gaid = "gaid";
    public static final String key_apiVer = "apiVer";
    public static final String KEY_EN_MEDIA = "enm";
    public static final String KEY_EN_PLAN = "enc";
    public static final String KEY_EN_TYPE = "ens";

    public static final String key_constantVer = "constantVer";

    public static final String key_adzId = "adzId";
    public static final String key_age = "agePopResult";
    public static final String key_errorMsg = "errorMsg";

    public static String API_VER = "5.2";

    public static String VERSION_ECPM = "1.0";

    /**
     * Volley timeout of the first attempt in milliseconds; on each of up to ReqRetryMax retries
     * the retry policy adds the current timeout times DEFAULT_BACKOFF_MULT.
     */
    private static final int ReqTimeOut = 2000;
    private static final int ReqRetryMax = 20;
    private static final int ReqRetryIntercalTime = 10000;

    /**
     * Interval in seconds used by the current schedule; resetSpaceTime compares against it to
     * avoid rebuilding the executor needlessly.
     */
    private int spaceTime = 0;
    private Context ctx;
    /**
     * Filled once by getBaseParams, except the country entry, which putCountryParam rewrites
     * whenever a response carries a country. It is merged last into each request, so its keys win
     * over same-named per-request keys.
     */
    HashMap<String, Object> baseParams = new HashMap<String, Object>(); // 请求接口的公共参数
    private RequestQueue requestQueue;
    private Gson gson = null;
    private ConfigChangeListener mConfigChangeListener;

    public interface ConfigChangeListener {
        void onConfigChange(AdzConfig config);
    }

    /**
     * Each scheduler tick issues a fresh primary request.
     */
    class ConfigReqTask implements Runnable {

        @Override
        public void run() {
            startReqCfg();
        }

    }

    /**
     * Base parameters are read here, so newUser, gaid, deviceId and the rest keep their values
     * from creation time rather than being refreshed per request.
     */
    public AdConfigManager(Context ctx, RequestQueue requestQueue) {
        scheduler = WorkManagerHelper.newScheduledExecutor("ad-gpBid-netCfg");
        gson = new Gson();
        this.ctx = ctx;
        this.requestQueue = requestQueue;
        getBaseParams(ctx);
    }

    public void ReqRotaConfig() {
        final ConfigReqTask configReqTask = new ConfigReqTask();
        // A purchase-state change resets the ecpm update counter and requests at once, outside the
        // timer.
        EncryptSouHelper.getInstance().init(new EncryptSouHelper.BuyInfoListener() {
            @Override
            public void onBuyInfoChanged() {
                // 购买产品状态变化
                EcpmManager.getInstance().setUpdateTimeCount(false);
                startReqCfg();
            }
        });

        // Marks the startup task pending; the primary request's success listener completes it.
        UserAppHelper.getInstance().registerStartupTask("DAUNetConfig",false);
        EcpmManager.getInstance().setUpdateTimeCount(false);

        spaceTime = AdSdkManager.getInstance().getConfigRateSpaceTime();
        // Initial delay 0 fires the first request immediately, then every spaceTime seconds; a
        // spaceTime of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException.
        scheduler.scheduleAtFixedRate(configReqTask, 0, spaceTime,
                TimeUnit.SECONDS);
    }

    /**
     * Called only from the primary error listener; sends the same parameters, and its error
     * listener does nothing, so a failed backup waits for the next tick.
     */
    private void startReqBackupCfg() {
        String url = getURL(getBackupRootUrl() + URL_CFG, createRequestCfgUrl());
        StringRequest req = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                onSuccessData(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Same encryption flag and biz name as the primary request, so both paths are handled
            // alike by the queue.
            protected boolean useFrameworkEncryption() {
                return true;
            }

            public String getBizName() {
                return HostConstants.ADSCFG.getBizName();
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue != null) {
            requestQueue.add(req);
        }
    }

    /**
     * enCfgInfo is the still-encrypted body: only the decrypted copy is parsed, while the
     * encrypted one is what gets persisted.
     */
    private void onSuccessData(final String enCfgInfo) {
        WorkManagerHelper.runInBackground(new BackgroundTask("ads-config-suc") {
            @Override
            protected void execute() {
                String cfgInfo = NetConfigStore.getInstance().getDecryptConfig(enCfgInfo);
                AdzConfig adzConfig = null;
                // Malformed JSON leaves adzConfig null, which the next check rejects.
                try{
                    adzConfig = gson.fromJson(cfgInfo, AdzConfig.class);
                }catch (Exception error){
                }

                // A response missing code, appId or cfgVer is dropped with no side effects.
                if (adzConfig == null || TextUtils.isEmpty(adzConfig.getCode())
                        || TextUtils.isEmpty(adzConfig.getAppId())
                        || TextUtils.isEmpty(adzConfig.getCfgVer())) {
                    return;
                }

                // Country is stored for codes ending in "0" or "1"; for example, code "1001" saves
                // the country and media-check switch but skips the config update below, which
                // needs a trailing "0".
                if ((adzConfig.getCode().endsWith("0") || adzConfig.getCode().endsWith("1")) && !TextUtils.isEmpty(adzConfig.getCountry())) {
                    // cfg国家数据 不要改
                    DauLog.LogDForConfig( " adzxxx 2: "+ adzConfig.getCountry());
                    SharedPreferencesUtil.getInstance().setString("key_country", adzConfig.getCountry());
                    putCountryParam();
                    EncryptSouHelper.getInstance().setRequestSwitch(adzConfig.getCheckMedia() == 1);
                }

                if (adzConfig.getCode().endsWith("0")) {
                    // A different appId replaces the local one and starts a new request; this
                    // response is discarded so the config comes back for the corrected id.
                    if (needFixAppId(adzConfig.getAppId())) {
                        return;
                    }
                    // The listener is notified only when the store reports the payload was saved.
                    boolean isSuc = NetConfigStore.getInstance().modifyNetConfig(UserAppHelper.getAppContext(), enCfgInfo);
                    if (isSuc) {
                        final AdzConfig changedConfig = adzConfig;
                        // The field is read when the Runnable runs on the UI thread, so a listener
                        // set or cleared in the meantime is the one used.
                        app.params.ThreadPoolExecutor2.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mConfigChangeListener != null) {
                                    mConfigChangeListener.onConfigChange(changedConfig);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Built fresh for each request because these values can change between requests; baseParams is
     * added last.
     */
    private HashMap<String, Object> createRequestCfgUrl() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appId", AdSdkManager.getInstance().appId);
        // adzTag 现在是空值
        params.put(key_adzTag, "");
        // 以下参数在每次请求配置时更新
        params.put(key_netType, OnlineParams.getConnectionType());
        params.put(key_customUser, CustomUserSegments.getCustomUserValue());
        params.put(key_interEcpm, EcpmManager.getInstance().getSpEcpmValue(1));
        params.put(key_videoEcpm, EcpmManager.getInstance().getSpEcpmValue(4));
        params.put(key_versionEcpm, VERSION_ECPM);
        //系统可用内存
        params.put(key_memory, UserAppHelper.getAppContext() != null ? OnlineParams.getDevMemory() : 0L);
        // GPP Census 合规数据
        params.put(key_ump, OnlineParams.getUmpResult());
        // agePopResult 年龄弹窗结果
        String ageResult = AgeGate.getAgeValue();
        // Age result "1" maps to 0 and "2" to 1; any other value omits agePopResult.
        if (TextUtils.equals(ageResult, "1"))
            params.put(key_age, 0);
        else if (TextUtils.equals(ageResult, "2"))
            params.put(key_age, 1);
        // 加密的媒体和计划参数
        String enmString = EncryptSouHelper.getInstance().getmSou();
        if (!TextUtils.isEmpty(enmString))
            params.put(KEY_EN_MEDIA, enmString);
        String encString = EncryptSouHelper.getInstance().getmPl();
        if (!TextUtils.isEmpty(encString))
            params.put(KEY_EN_PLAN, encString);
        // ens is sent only alongside at least one of enm or enc, as 1 when isPlain() is true and 0
        // otherwise.
        if (!TextUtils.isEmpty(enmString) || !TextUtils.isEmpty(encString))
            params.put(KEY_EN_TYPE, EncryptSouHelper.getInstance().isPlain() ? 1 : 0);
        params.putAll(baseParams);
        return params;
    }

    private void getBaseParams(Context ctx) {
        baseParams.put(key_pkg, CommonUtil.getPackageName(ctx));
        baseParams.put(key_appVer, AppVersionUtils.getInstance()
                .getVersionName(ctx));
        baseParams.put(key_chnl, ChannelUtil.getInstance().getChannel());
        baseParams.put(key_devType, 1);

        baseParams.put(key_osVer, android.os.Build.VERSION.RELEASE);
        // Stored as a double; getURL appends non-String values with toString, unencoded, giving
        // "3.04".
        baseParams.put(key_sdkVer, 3.04);
        baseParams.put(key_deviceModel, Build.MODEL);
        baseParams.put(key_apiVer, API_VER);
        baseParams.put(key_deviceId, DevicesUtils.getDeviceUuid(false));
        // Install time is converted from milliseconds to seconds.
        baseParams.put(key_installTime, InstallChannelChecker.getInstance().getInstallTime(ctx) / 1000L);
        String brand = android.os.Build.BRAND;
        if (brand != null) {
            baseParams.put(key_brand, brand.toLowerCase());
        } else {
            baseParams.put(key_brand, "unknown");
        }
        baseParams.put(key_timeZone, DevicesUtils.getTimeZoneName(ctx));
        /**
         * "newUser":0/1 // 0：非新用户，1：新用户
         */

        baseParams.put(key_newUser, getUserLauncher());
        // Sends an empty string when no advertising id is available.
        baseParams.put(key_gaid, !TextUtils.isEmpty(AdvertisingIdHelper.getInstance().getGaid()) ? AdvertisingIdHelper.getInstance().getGaid() : "");
        putCountryParam();
    }

    /**
     * Stored country empty: "US" if getAdNoCN and overseas, otherwise "". Stored country CN in any
     * case, with getAdNoCN: "US". Otherwise the stored value; e.g. "cn" with the flag set becomes
     * "US". With ctx null both flag checks are skipped.
     */
    private void putCountryParam(){
        String country = SharedPreferencesUtil.getInstance().getString("key_country", null);
        if (TextUtils.isEmpty(country)){
            if (ctx != null && VideoConfig.getInstance().getAdNoCN(ctx) && LogUtil.isOverseas()){
                baseParams.put(key_country, "US");
            }else {
                baseParams.put(key_country, "");
            }
        }else {
            if (ctx != null && VideoConfig.getInstance().getAdNoCN(ctx) && country.equalsIgnoreCase("CN")){
                baseParams.put(key_country, "US");
            }else {
                baseParams.put(key_country, country);
            }
        }
    }

    /**
     * newUser is 1 only when the launch-day count is exactly 1.
     */
    private int getUserLauncher(){
        long launchDay = AppLaunchDayTracker.getInstance().computeLaunchDays(ctx);
        return launchDay == 1 ? 1 : 0;
    }

    /**
     * @return boolean 如果修改了appId
     */
    private boolean needFixAppId(String appId) {
        // TextUtils.equals treats two nulls as equal; any difference updates appId, resets the
        // ecpm counter and re-requests.
        if (!TextUtils.equals(AdSdkManager.getInstance().appId, appId)) {
            AdSdkManager.getInstance().appId = appId;
            // 请求最新ecpm
            EcpmManager.getInstance().setUpdateTimeCount(false);
            startReqCfg();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Produces addr?cfgVer=<v>&ENCODE_DATA=<signed>, where the signed part comes from joining
     * entries as k=v&k=v in HashMap iteration order. Strings are URL-encoded, other values are
     * appended as they are. For example, {pkg:"a b", devType:1} joins to "pkg=a+b&devType=1"
     * (order may differ) before signing. A null or empty map returns null.
     */
    public String getURL(String addr, HashMap<String, Object> allUrlParams) {
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().cfgVer)) {
            CFGVER = AdSdkManager.getInstance().cfgVer;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(addr);
        StringBuilder allParamAppendsb = new StringBuilder();
        String url = null;
        if (allUrlParams != null && !allUrlParams.isEmpty()) {
            sb.append("?");
            sb.append(key_cfgVer);
            sb.append("=");
            sb.append(CFGVER);
            sb.append("&");
            sb.append(key_ENCODE_DATA);
            sb.append("=");
            for (Iterator<Map.Entry<String, Object>> it = allUrlParams.entrySet().iterator(); it
                    .hasNext(); ) {
                Map.Entry<String, Object> item = it.next();
                if (item.getValue() instanceof String) {
                    allParamAppendsb
                            .append(item.getKey())
                            .append('=')
                            .append(urlEncode((String) item.getValue()));
                } else {
                    allParamAppendsb
                            .append(item.getKey())
                            .append('=')
                            .append(item.getValue());
                }
                // The signature is computed only after the last entry has been appended, so url is
                // set exactly once.
                if (it.hasNext()) {
                    allParamAppendsb.append('&');
                } else {
                    url = sb.toString() + LaunchConfigUtil.sign(allParamAppendsb.toString());
                }
            }
        }
        return url;
    }

    /**
     * null becomes ""; if encoding fails the raw string is returned, though Java always supports
     * UTF-8.
     */
    private String urlEncode(String str) {
        if (str == null) {
            return "";
        }
        String result = str;
        try {
            result = URLEncoder.encode((String) str, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return result;
    }

    /**
     * The primary and backup requests resolve the same root URL.
     */
    private String getRootUrl() {
        return getBackupRootUrl();

    }

    /**
     * ConfigHosts resolves the root from a default host and the servlet path; callers append
     * URL_CFG.
     */
    private String getBackupRootUrl() {
        return ConfigHosts.url("https://adscfg.example:8600",
                "/AdsCfgServ/app/");
    }

    /**
     * After this, requests are built but never queued, and putCountryParam skips its getAdNoCN
     * checks because ctx is null.
     */
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }

        if (scheduler != null) {
            // shutdownNow also interrupts a request task that is running.
            scheduler.shutdownNow();
            scheduler = null;
        }
        ctx = null;
    }

    /**
     *
     * 重设定时器的间隔
     *
     */
    public void resetSpaceTime() {
        int newSpaceTime = AdSdkManager.getInstance().getConfigRateSpaceTime();

        // An unchanged interval keeps the current schedule and its timing.
        if (newSpaceTime == spaceTime) {
            return;
        }
        spaceTime = newSpaceTime;
        if (scheduler != null) {
            // A scheduled task's period cannot be changed, so the executor is replaced and the
            // task is scheduled again.
            scheduler.shutdownNow();
            scheduler = null;
        }
        scheduler = WorkManagerHelper.newScheduledExecutor("ad-gpBid-netCfg");
        final ConfigReqTask configReqTask = new ConfigReqTask();
        // Initial delay is spaceTime rather than 0, so a reset does not trigger an immediate
        // request.
        scheduler.scheduleAtFixedRate(configReqTask, spaceTime, spaceTime,
                TimeUnit.SECONDS);

    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        this.mConfigChangeListener = listener;
    }

    /**
     * Resets the ecpm update counters and reports before each request. Success completes the
     * startup task and hands the body to onSuccessData; an error leads to one backup request only
     * when the device is connected.
     */
    public void startReqCfg() {
        EcpmManager.getInstance().resetEcpmUpdateTimesAndReportNewEvent();
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                UserAppHelper.getInstance().completeStartupTask("DAUNetConfig",false);
                onSuccessData(str);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                // Offline failures are not retried here; the next scheduler tick tries again.
                if (NetworkStatus.getInstance().isConnected(ctx)) {
                    startReqBackupCfg();
                }
            }
        };
        String url = getURL(getRootUrl() + URL_CFG, createRequestCfgUrl());
        DauLog.LogDByDebug("adzxxx 1 : " + baseParams.get("country"));
        StringRequest req = new StringRequest(url, listener, errorListener) {
            protected boolean useFrameworkEncryption() {
                return true;
            }

            public String getBizName() {
                return HostConstants.ADSCFG.getBizName();
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With no queue (after onDestroy) the request is silently dropped.
        if (requestQueue != null) {
            requestQueue.add(req);
        }
    }

}
