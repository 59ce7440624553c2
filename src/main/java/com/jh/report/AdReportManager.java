/*
 * Turns ad sub-platform callbacks (request, fill, fill failure, show, show failure, click, price,
 * video completion, close) into report events. Each public report method first keeps per-request
 * state: request times, one-shot failure flags, click flags and last-show times. It then passes
 * into the longest reportSever overload. That overload builds a params map, sends it to
 * AdsEventReporter through AdManager's creative report thread, and also emits a parallel "new
 * event" through CacheCleaner.reportEvent. reportRequestAd (upType 1) must run first for an
 * idValue, because it is the only path that resolves the child config from AdSdkManager and caches
 * it in localChildConfig; every later call reads that cache. Show timeouts are main-looper Handler
 * messages keyed by adz code number, and a show report cancels the pending one.
 */
package com.jh.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.BaseActHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.CommonUtils;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;
import com.ads.utils.OnlineParams;
import com.ads.utils.AdzReportProps;
import com.ads.utils.DauLog;
import com.ads.utils.ShowNumUtil;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.jh.view.BannerContainer;

import app.install.CommonParamsProvider;
import adnetwork.AdSdkConstants;
import KeyCodec.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告上报事件管理类
 */
public class AdReportManager {

    private static final String TAG = "ReportManager--";

    /**
     * volatile is needed by the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile AdReportManager instance = null;

    /**
     * 子平台标识
     */
    public static final int ADMOB_SUB_PLAT = 2;

    /**
     * 主配置子admob的请求时间
     * key : 请求标识（idValue 或 unionId + idValue）
     * value：请求时间
     */
    private Map<String, Long> admobChildRequestTimeConfig;

    /**
     * 获取配置过程中的 admob子渠道的配置
     */
    private Map<String, config.AdNetworkConfig> localChildConfig = new HashMap<>();

    /**
     * 允许上报视频激励
     */
    private boolean canReportVideoCompleted = false;

    /**
     * 点击记录，
     * key:子渠道配置id
     * value:是否点击
     */
    private Map<String, Boolean>  clickMap = new HashMap<>();

    /**
     * 正在展示的子渠道配置表，时间到后判断是否需要上报 show timeout
     */
    private Map<Integer, config.AdNetworkConfig> mDisplayingConfig = new HashMap<>();

    /**
     * Keyed by adzId. saveShowPrice keeps the first non-empty price, and getShowPrice hands it out
     * once and then blanks the slot. A price that arrives before the show is therefore reported
     * right after the show.
     */
    private HashMap<String, String> showPriceMap = new HashMap<>();
    /**
     * Same one-shot pattern as showPriceMap, but it holds the idValue saved at show time when no
     * price was waiting yet. getShowIdValue reads it once.
     */
    private HashMap<String, String> showIdValueMap = new HashMap<>();
    /**
     * Holds at most the keys "videoShowTime" (epoch seconds) and "idValue", written on a video
     * show and read then cleared by reportVideoCloseTime.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Interstitial counterpart of videoShowTimeMap, with the keys "interShowTime" and "idValue",
     * consumed by reportInterCloseTime.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();

    /**
     * reportShowAd stores entries here under the unionId it was given, so getCreativeId and
     * cleanCreativeId only match when passed that same unionId.
     */
    private HashMap<String, String> creativeIdMap = new HashMap<>();

    /**
     * Keyed by idValue; the value is the caller's own gamePamar map stored by reference.
     * updateAdVantaCreativeId therefore mutates that caller map, and putAdVantaApiMessage merges
     * it into reports.
     */
    private HashMap<String, HashMap<String, Object>> adVantaCreativeIdMap = new HashMap<>();

    /**
     * 填充时间上限（秒）
     */
    private final double limitTime = 300;

    public static final String ADMOB_UNION_ID_KEY = "admobUnionId";

    /**
     * 请求/展示失败标识，用于过滤重复的失败事件
     */
    private Map<String, Boolean> reportRequestFailMap = new ConcurrentHashMap<>();
    /**
     * Set to false when a fill succeeds and to true on the first show failure, so only one show
     * failure is reported per request key between fills.
     */
    private Map<String, Boolean> reportShowFailMap = new ConcurrentHashMap<>();

    /**
     * 填充成功的子平台配置 key: unionId
     */
    private Map<String, config.AdNetworkConfig> loadAdConfigMap = new HashMap<>();

    /**
     * A unionId may carry a "#" suffix. getBaseUnionId strips it for config lookup, while
     * getRequestStateKey keeps the full unionId so that each suffixed request keeps separate
     * state.
     */
    public static final String UNION_ID_REQUEST_SEPARATOR = "#";

    /**
     * Value 2 is the adsMode of a show (upType 3 minus 1) in adsOnNewEvent, and it is also the
     * fill upType that putAdVantaApiMessage excludes.
     */
    private static final int ADMOB_SUCCESS_REQ_CODE = 2;
    /**
     * Index into AdSdkConstants.emptyStrings that names the event sent for a fill failure.
     */
    private static final int ADMOB_REQ_FAIL_CODE = 6;
    /**
     * Index into AdSdkConstants.emptyStrings that names the event sent for a show failure.
     */
    private static final int ADMOB_SHOW_FAIL_CODE = 7;

    /**
     * Bound to the main looper, so timeout callbacks and their reports run on the main thread.
     */
    private ShowTimeoutHandler mShowTimeoutHandler;

    private AdReportManager() {
        admobChildRequestTimeConfig = new ConcurrentHashMap<>();
        // The handler is created once with the singleton, so every pending timeout lives in one
        // message queue.
        mShowTimeoutHandler = new ShowTimeoutHandler();
    }
    /**
     * 获取广告上报管理单例
     */
    public static AdReportManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from building two instances.
        if(instance == null) {
            synchronized (AdReportManager.class) {
                if(instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the part before the first "#", e.g. "abc#2" gives "abc" and "abc" stays "abc"; null
     * gives null.
     */
    public static String getBaseUnionId(String unionId) {
        if (unionId == null) {
            return null;
        }
        int index = unionId.indexOf(UNION_ID_REQUEST_SEPARATOR);
        if(index >= 0) {
            return unionId.substring(0, index);
        } else {
            return unionId;
        }
    }

    /**
     * Key for the time and failure maps. With idValue "x" and unionId "u#1" the key is "u#1x";
     * with unionId "u" or null it is just "x", so requests without a suffix share state per
     * idValue.
     */
    private String getRequestStateKey(String idValue, String unionId) {
        String key = idValue;
        if(unionId != null && unionId.contains(UNION_ID_REQUEST_SEPARATOR)) {
            key = unionId + idValue;
        }
        return key;
    }

    private void log(String msg) {
        DauLog.LogD(TAG + msg);
    }

    /**
     * Reads only the local cache; it never queries AdSdkManager.
     */
    public config.AdNetworkConfig getChildConfig(String unionId, String idValue) {
        return getChildConfig(unionId, idValue, false);
    }

    /**
     * 获取子平台配置
     *
     * @param idValue
     * @param fromMainConfig ture 计算主配置 ，false 读本地缓存
     */
    public config.AdNetworkConfig getChildConfig(String unionId, String idValue, boolean fromMainConfig) {
        String baseUnionId = getBaseUnionId(unionId);

        //没有配置id表示是自定义渠道的配置
        if (TextUtils.isEmpty(idValue)) {
            // An empty idValue goes straight to the error-platform config under the base unionId.
            return getErrorPlatChildConfig(baseUnionId, fromMainConfig);
        }

        // Spaces are removed before any lookup, so "a b" and "ab" resolve to the same cache key.
        idValue = idValue.replaceAll(" ", "");
        config.AdNetworkConfig childConfig;
        // Main-config path: tries AdSdkManager.getChildConfig, then admobChildConfigs by idValue.
        // The result is cached under baseUnionId + idValue even when null, replacing any earlier
        // entry.
        if (fromMainConfig) {
            AdSdkManager adSdkManager = AdSdkManager.getInstance();
            childConfig = adSdkManager.getChildConfig(baseUnionId, idValue);
            if (null == childConfig) {
                childConfig = adSdkManager.admobChildConfigs.get(idValue);
            }
            localChildConfig.put(baseUnionId + idValue, childConfig);
        } else {
            childConfig = localChildConfig.get(baseUnionId + idValue);
        }
        // Both paths fall back to the error-platform config when no child config is found.
        if (null == childConfig) {
            childConfig = getErrorPlatChildConfig(baseUnionId, fromMainConfig);
        }
        return childConfig;
    }

    /**
     * 获取错误平台的子平台配置
     */
    private config.AdNetworkConfig getErrorPlatChildConfig(String unionId, boolean fromMainConfig) {
        // The cache key is the unionId written twice, e.g. "u" becomes "uu". In the cache path it
        // is only found if an earlier main-config call stored it.
        String idValue = unionId + unionId;
        config.AdNetworkConfig childConfig;
        if (fromMainConfig) {
            childConfig = AdSdkManager.getInstance().errorMainConfigs.get(idValue);
            localChildConfig.put(idValue, childConfig);
        } else {
            childConfig = localChildConfig.get(idValue);
        }
        return childConfig;
    }

    /**
     * 请求广告
     *
     * @param idValue
     */
    public void reportRequestAd(String idValue, String unionId) {
        // An empty idValue records no state and sends no report.
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        String reportRequestFailKey = getRequestStateKey(idValue, unionId);
        // The request time in milliseconds is the start point for the fill latency and failure
        // latency computed later under the same key.
        admobChildRequestTimeConfig.put(reportRequestFailKey, System.currentTimeMillis());
        // Re-arms the failure flag, so the first failure after this request is reported and
        // repeats are dropped.
        reportRequestFailMap.put(reportRequestFailKey, false);
        // upType 1 makes reportSever resolve the config from the main config and refresh the local
        // cache.
        reportSever(idValue, 1, unionId);
    }

    /**
     * 请求广告成功
     *
     * @param idValue
     */
    public void reportRequestAdScucess(String idValue, String unionId) {
        reportRequestAdScucess(idValue, "", unionId);
    }

    /**
     * 请求成功
     *
     * @param idValue
     * @param creativeId
     */
    public void reportRequestAdScucess(String idValue, String creativeId, String unionId) {
        reportRequestAdSuccess(idValue,creativeId,unionId,false);
    }

    /**
     * 请求成功
     *
     * @param idValue
     * @param creativeId
     * @param canOnlineInstall
     */
    public void reportRequestAdSuccess(String idValue, String creativeId, String unionId,
                                          boolean canOnlineInstall) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        String reportRequestFailKey = getRequestStateKey(idValue, unionId);
        // Re-arms the show-failure flag for this request key, so the first show failure after this
        // fill gets reported.
        reportShowFailMap.put(reportRequestFailKey, false);
        // If no request time was recorded, time stays 0, and reportSever then adds no fillTime
        // because backTime is 0.
        Long requestTime = admobChildRequestTimeConfig.get(reportRequestFailKey);
        long time = 0;
        if (null != requestTime) {
            time = System.currentTimeMillis() - requestTime;
        }
        // Stored under the unionId exactly as given, not the base one. getLoadChildConfig reads it
        // and cleanLoadChildConfig removes it.
        loadAdConfigMap.put(unionId, getChildConfig(unionId, idValue));
        reportSever(idValue, 2, time, null, 0, creativeId,unionId,canOnlineInstall, 0, "", null,"",null);
    }
    
    /**
     * Message "what" values are adz code numbers, so this cancels the pending timeout for every
     * show posted with that code.
     */
    public void removeShowTimeOut(int adzCodeNum) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adzCodeNum);
        }
    }
    
    /**
     * Uses the cached config only. A code number of 0 or less posts nothing. A second post with
     * the same code number replaces the config stored in mDisplayingConfig. Reporting a show
     * (upType 3) cancels the message; otherwise the handler reports a show timeout when the delay
     * ends.
     */
    public void postShowTimeOut(String idValue, String unionId) {
        config.AdNetworkConfig childConfig = getChildConfig(unionId, idValue, false);
        if (childConfig != null) {
            int codeNum = AdPriceUtils.getInstance().getAdzCodeNum(childConfig.adzCode);
            if (codeNum > 0 && mShowTimeoutHandler != null) {
                mDisplayingConfig.put(codeNum, childConfig);
                mShowTimeoutHandler.sendEmptyMessageDelayed(codeNum,
                        AdPriceUtils.getInstance().getShowOutTime(childConfig.showTimeOut));
            }
        }
    }

    public void cleanCreativeId(String idValue) {
        creativeIdMap.remove(idValue);
    }

    public void cleanLoadChildConfig(String unionId) {
        loadAdConfigMap.remove(unionId);
    }

    /**
     * Returns null when nothing was saved for this key.
     */
    public String getCreativeId(String idValue) {
        return creativeIdMap.get(idValue);
    }
    public config.AdNetworkConfig getLoadChildConfig(String unionId) {
        return loadAdConfigMap.get(unionId);
    }
    /**
     * 填充广告失败
     *
     * @param idValue
     * @param errorCode
     * @param errorMsg
     */
    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String unionId) {
        // Empty idValue returns before touching the dedup state.
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        String reportRequestFailKey = getRequestStateKey(idValue, unionId);
        // Only the first failure after reportRequestAd is reported. If reportRequestAd never ran
        // for this key, the first failure is still reported, and later ones are then dropped.
        if (Boolean.TRUE.equals(reportRequestFailMap.get(reportRequestFailKey))) {
            return;
        }
        reportRequestFailMap.put(reportRequestFailKey, true);

        // Failure latency in milliseconds since the request, or 0 when no request time exists;
        // reportSever converts it to seconds.
        Long requestTime = admobChildRequestTimeConfig.get(reportRequestFailKey);
        long time = 0;
        if (null != requestTime) {
            time = System.currentTimeMillis() - requestTime;
        }
        String requestAdFail
                = BaseActHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL");
        // The legacy upType 23 report is sent only when the online parameter parses to true; a
        // missing value defaults to false.
        if(CommonUtils.parseBoolean(requestAdFail, false)) {
            reportSever(idValue, 23, time, unionId, errorCode, errorMsg);
        }
        // The new-event failure report has its own switch, independent of the online parameter
        // above.
        if (!CommonParamsProvider.getInstance().isReportAdFailEnabled()) {
            return;
        }
        adsOnNewEventError(idValue, ADMOB_REQ_FAIL_CODE, errorCode, errorMsg, unionId);
    }

    /**
     * 上报失败事件
     *
     * @param key
     * @param action
     * @param errorCode
     * @param errorMsg
     */
    public void adsOnNewEventError(String key, int action, int errorCode, String errorMsg,
            String unionId) {
        // Uses the cached config only; with no cached config it just logs and returns.
        config.AdNetworkConfig childConfig = getChildConfig(unionId, key, false);
        if (childConfig == null) {
            log(" reportSever idValue : " + key);
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("jhsdk", "admob");
        params.put("adzErrorCode", errorCode);
        params.put("adzErrorMsg", errorMsg);
        params.put("is_pplat", false);
        // Common params are added last, so they override any same-named keys set above.
        params.putAll(CommonParamsProvider.getInstance().getCommonParams());
        // action picks the event name from AdSdkConstants.emptyStrings: 6 for fill failure, 7 for
        // show failure.
        CacheCleaner.reportEvent(AdSdkConstants.emptyStrings[action], params, 1, 4);
    }

    /**
     * 点击广告
     *
     * @param idValue
     * @param creativeId
     */
    public void reportClickAd(String idValue, String creativeId, String unionId) {
        reportClickAd(idValue, creativeId, unionId, null,false);
    }

    /**
     * Clicks count only after a show: reportShowAd puts false here. The first click flips it to
     * true and sends the full upType 4 report. Later clicks send only the click new event (mode 3)
     * with reClick 1, until the next show resets the flag.
     */
    public void reportClickAd(String idValue, String creativeId, String unionId, HashMap<String, Object> gamePamar,boolean canOnlineInstall) {
        if(!clickMap.containsKey(idValue)) {
            return;
        }
        if(clickMap.get(idValue)) {
            config.AdNetworkConfig childConfig = getChildConfig(unionId, idValue, false);
            if (childConfig == null) {
                return;
            }
            log(" 新事件上报重复点击 idValue : " + idValue);
            adsOnNewEvent(3, childConfig, 1, creativeId,canOnlineInstall,gamePamar);
            return;
        }
        clickMap.put(idValue, true);
        reportSever(idValue, 4, 0, null, 0, creativeId, unionId, canOnlineInstall, 0, "", gamePamar, "", null);
    }

    /**
     * 接收到广告费用回调
     *
     * @param idValue
     * @param showPrice
     */
    public void reportPrice(String idValue, String showPrice, String unionId) {
        reportPrice(idValue, showPrice, unionId, null);
    }

    /**
     * 接收到广告费用回调
     *
     * @param idValue
     * @param showPrice
     * @param gameParam  附加信息
     */
    public void reportPrice(String idValue, String showPrice, String unionId, HashMap<String, Object> gameParam) {
        // reportSever adds showPrice only when the price is non-empty, priceType is not 0 and
        // upType is 22; priceType is fixed at 1 here.
        reportSever(idValue, 22, 0, showPrice, 1, "", unionId, false, 0, "", null, "", gameParam);
    }

    /**
     * Keeps the first price for an adzId. An existing entry is overwritten only when it is empty,
     * which is the state getShowPrice leaves behind after consuming it.
     */
    public void saveShowPrice(String adzId,String showPrice){
        if(!showPriceMap.containsKey(adzId)) {
            showPriceMap.put(adzId, showPrice);
        } else {
            if(TextUtils.isEmpty(showPriceMap.get(adzId))) {
                showPriceMap.put(adzId, showPrice);
            }
        }
    }

    /**
     * One-shot read: returns the saved price and blanks it. An unknown adzId gives "".
     */
    private String getShowPrice(String adzId) {
        String price = "";
        if(showPriceMap.containsKey(adzId)) {
            price = showPriceMap.get(adzId);
            showPriceMap.put(adzId,"");
        }
        return price;
    }

    /**
     * Takes effect only if reportShowAd stored a map for this key. Because that map is the
     * caller's object, the new creative_id is visible to it as well.
     */
    public void updateAdVantaCreativeId(String adzId,String creativeId){
        if (TextUtils.isEmpty(adzId)){
            return;
        }

        HashMap<String, Object> adVantaApiMap = adVantaCreativeIdMap.get(adzId);
        if (adVantaApiMap != null) {
            adVantaApiMap.put("creative_id", creativeId);
        }
    }

    /**
     * One-shot read like getShowPrice: returns the saved idValue, then blanks it; an unknown adzId
     * gives "".
     */
    public String getShowIdValue(String adzId) {
        String value = "";
        if(showIdValueMap.containsKey(adzId)) {
            value = showIdValueMap.get(adzId);
            showIdValueMap.put(adzId, "");
        }
        return value;
    }

    /**
     * Keeps the first idValue per adzId and overwrites only an emptied slot. reportSever calls it
     * on a show when no price was waiting.
     */
    private void saveShowIdValue(String adzId,String idValue){
        if(!showIdValueMap.containsKey(adzId)) {
            showIdValueMap.put(adzId, idValue);
        } else {
            if(TextUtils.isEmpty(showIdValueMap.get(adzId))) {
                showIdValueMap.put(adzId, idValue);
            }
        }
    }

    private void saveCreativeId(String adzId, String creativeId) {
        creativeIdMap.put(adzId, creativeId);
    }

    /**
     * 展示广告
     *
     * @param idValue
     * @param creativeId
     */
    public void reportShowAd(String idValue, String creativeId, String unionId) {
        reportShowAd(idValue, creativeId,unionId,null,false);
    }

    /**
     * 展示广告
     *
     * @param idValue
     * @param creativeId
     * @param canOnlineInstall
     */
    public void reportShowAd(String idValue, String creativeId, String unionId,
                             boolean canOnlineInstall) {
        reportShowAd(idValue, creativeId,unionId,null,canOnlineInstall);
    }

    public void reportShowAd(String idValue, String creativeId, String unionId,
                             HashMap<String, Object> gamePamar, boolean canOnlineInstall) {
        reportShowAd(idValue, creativeId,unionId,gamePamar,canOnlineInstall,"");
    }

    /**
     * 展示广告
     *
     * @param idValue
     * @param creativeId
     * @param canOnlineInstall
     * @param videoPlayError
     */
    public void reportShowAd(String idValue, String creativeId, String unionId,
                             HashMap<String, Object> gamePamar ,boolean canOnlineInstall,String videoPlayError) {
        reportShowAd(idValue, creativeId, unionId, gamePamar, canOnlineInstall, videoPlayError,"");
    }

    public void reportShowAd(String idValue, String creativeId, String unionId,
                             HashMap<String, Object> gamePamar ,boolean canOnlineInstall,String videoPlayError,String advantaSuccessId) {
        // The game params reach reports only through this map, since the reportSever call below
        // passes null in their place.
        if (!TextUtils.isEmpty(idValue) && gamePamar != null && !gamePamar.isEmpty()) {
            adVantaCreativeIdMap.put(idValue, gamePamar);
        }
        // Arms exactly one video-completion report. This is a single flag for the whole manager,
        // not one per ad.
        canReportVideoCompleted = true;
        // Resets click state, so the first click after this show gets a full click report.
        clickMap.put(idValue, false);
        reportSever(idValue, 3, 0,null,0,creativeId,unionId,canOnlineInstall, 0, "",null, videoPlayError,null, advantaSuccessId);
        // Saved after reporting, under unionId, for getCreativeId.
        saveCreativeId(unionId,creativeId);
    }

    /**
     * 子平台展示失败
     *
     * @param idValue
     * @param errorCode
     * @param errorMsg
     */
    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg, String unionId) {
        // Empty idValue is ignored before any dedup state is touched.
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        String reportRequestFailKey = getRequestStateKey(idValue, unionId);
        // Only the first show failure after the last fill success for this key is reported.
        if (Boolean.TRUE.equals(reportShowFailMap.get(reportRequestFailKey))) {
            return;
        }
        reportShowFailMap.put(reportRequestFailKey, true);
        // Unlike fill failures, both the upType 26 report and the new event are sent with no
        // online switch.
        reportSever(idValue, 26, 0, unionId, errorCode, errorMsg);
        adsOnNewEventError(idValue, ADMOB_SHOW_FAIL_CODE, errorCode, errorMsg, unionId);
    }

    /**
     * 视频播放完成
     *
     * @param idValue
     */
    public void reportVideoCompleted(String idValue, String unionId) {
        // Consumes the flag armed by reportShowAd, so a second completion callback for the same
        // show is dropped.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        // reportSever also drops upType 16 for video-as-interstitial configs.
        reportSever(idValue, 16,unionId);
    }

    /**
     * 视频播放完成
     *
     * @param idValue
     */
    public void reportVideoCompleted(String idValue, String creativeId,  String unionId) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null,0,creativeId, unionId,false,0,"",null,"",null);
    }

    /**
     * 广告关闭
     *
     * @param idValue
     */
    public void reportCloseAd(String idValue, String unionId) {
        // The close handling depends on adzType. Type 2 sends insert_close only for adz codes
        // starting with "SPLASH2". Type 1 reports play time, then either counts a video completion
        // (interstitial-as-video) or sends insert_close. Type 4 reports play time and sends
        // insert_close only for video-as-interstitial.
        config.AdNetworkConfig childConfig = getChildConfig(unionId, idValue, false);
        if (childConfig == null) {
            return;
        }
        if (childConfig.adzType == 2) {
            if (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 1) {
            // 插屏
            reportInterCloseTime(childConfig, idValue, unionId);
            if (isIntToVideo(childConfig)) {  // 视频当插屏
                reportVideoCompleted(idValue, unionId);
            } else {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 4) { // 视频
            reportVideoCloseTime(childConfig, idValue, unionId);
            if (isVideoToInt(childConfig)) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        }
    }

    /**
     * Reports only when the last video show has the same idValue; any mismatch or missing show
     * clears the map and reports nothing.
     */
    private void reportVideoCloseTime(config.AdNetworkConfig childConfig, String idValue, String unionId) {

        String lastPlayIdValue = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            lastPlayIdValue = videoShowTimeMap.get("idValue");
        }
        if(TextUtils.isEmpty(lastPlayIdValue)
                || !TextUtils.equals(lastPlayIdValue, idValue)) {
            videoShowTimeMap.clear();
            return;
        }

        // Stays -1 when no show time was stored, and reportPlayTime then skips it. For example, a
        // show at 1000 s and a close at 1030 s gives 30.
        long time = -1;
        if (videoShowTimeMap.containsKey("videoShowTime")) {
            String timeString = videoShowTimeMap.get("videoShowTime");
            long videoActionTime = CommonUtils.parseLong(timeString, 0L);
            time = System.currentTimeMillis() / 1000 - videoActionTime;
            videoShowTimeMap.clear();
        }
        reportPlayTime(childConfig, time, unionId);
    }

    /**
     * Same matching rule as reportVideoCloseTime, but for the last interstitial show.
     */
    private void reportInterCloseTime(config.AdNetworkConfig childConfig, String idValue, String unionId) {

        String lastPlayIdValue = "";
        if (interShowTimeMap.containsKey("idValue")) {
            lastPlayIdValue = interShowTimeMap.get("idValue");
        }
        if(TextUtils.isEmpty(lastPlayIdValue)
                || !TextUtils.equals(lastPlayIdValue, idValue)) {
            interShowTimeMap.clear();
            return;
        }

        long time = -1;
        if (interShowTimeMap.containsKey("interShowTime")) {
            String timeString = interShowTimeMap.get("interShowTime");
            long interActionTime = CommonUtils.parseLong(timeString, 0L);
            time = System.currentTimeMillis() / 1000 - interActionTime;
            interShowTimeMap.clear();
        }
        reportPlayTime(childConfig, time, unionId);
    }

    /**
     * Negative durations are skipped, and anything above 3600 seconds is capped at 3600. It is
     * sent as upType 13 with itstCloseTime, directly and not through the creative report thread.
     */
    private void reportPlayTime(config.AdNetworkConfig config, long playTime, String unionId) {
        if (playTime < 0) {
            return;
        }
        if (playTime > 3600) {
            playTime = 3600;
        }
        HashMap<String, Object> params = getReportMap(config, 13);
        params.put("itstCloseTime", playTime);
        AdManager.getInstance().putAdsSubInfo(params, unionId, config.platformId, 13);
        AdPriceUtils.getInstance().updateSceneAdzCode(params, 13, config.adzCode);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /**
     * 插屏关闭
     */
    private void adsOnInsertCloseNewEvent(config.AdNetworkConfig childConfig) {
        // Keys are added in order: inter_name and mode_difficulty (only when it is not -1), then
        // report props, game params and mode params. Later putAll calls override earlier keys of
        // the same name.
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            params.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        if (CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", CommonParamsProvider.getInstance().getModeDifficulty());
        }
        AdzReportProps.getInstance().attachReportProps(params, MediationReportHelper.getNewEventAdzCode(childConfig));

        params.putAll(AdsEventReporter.getInstance().getGameParam(childConfig.adzCode));
        params.putAll(CommonParamsProvider.getInstance().getModeParams());

        CacheCleaner.reportEvent("insert_close", params, 1, 4);
    }

    private HashMap<String, Object> createBaseNewEvent(config.AdNetworkConfig childConfig) {
        return MediationReportHelper.newEventParamsMap(childConfig);
    }

    /**
     * These short overloads fill defaults: backTime 0, no price, empty creative id, no error, and
     * null maps. All of them end in the final reportSever.
     */
    private void reportSever(String idValue, int upType, String unionId) {
        reportSever(idValue, upType, 0, unionId);
    }

    private void reportSever(String idValue, int upType, double backTime, String unionId) {
        reportSever(idValue, upType, backTime, null, 0,"",unionId,false,0,"",null,"",null);
    }

    private void reportSever(String idValue, int upType, String apiCreativeId, String unionId) {
        reportSever(idValue, upType, 0, null, 0,apiCreativeId, unionId, false, 0, "", null, "", null);
    }

    private void reportSever(String idValue, int upType,  double backTime, String unionId, int errorCode, String errorMsg) {
        reportSever(idValue, upType, backTime,null, 0,"", unionId, false, errorCode, errorMsg, null, "", null);
    }

    private void reportSever(String idValue, int upType, String showPrice, int priceType, String unionId) {
        reportSever(idValue, upType, 0, showPrice, priceType,"", unionId, false, 0, "", null, "", null);
    }

    private void reportSever(String idValue, int upType, double backTime, String showPrice,
                             int priceType, String creativeId, String unionId,
                             boolean canOnlineInstall,
                             int errorCode, String errorMsg, HashMap<String, Object> gamePamar,
                             String videoPlayError) {
        reportSever(idValue, upType, backTime, showPrice, priceType, creativeId, unionId, canOnlineInstall, errorCode, errorMsg, gamePamar, videoPlayError, null,"");
    }

    private void reportSever(String idValue, int upType, double backTime, String showPrice,
                             int priceType, String creativeId, String unionId,
                             boolean canOnlineInstall,
                             int errorCode, String errorMsg, HashMap<String, Object> gamePamar,
                             String videoPlayError, HashMap<String, Object> totalPamar) {
        reportSever(idValue, upType, backTime, showPrice, priceType, creativeId, unionId, canOnlineInstall, errorCode, errorMsg, gamePamar, videoPlayError, totalPamar,"");
    }

    /**
     * The core report path. It resolves the config, adjusts the params for the upType (1 request,
     * 2 fill, 3 show, 4 click, 16 video complete, 22 price, 23 fill failure, 26 show failure),
     * then queues the server report. After that it emits the new event, updates level counters,
     * matches the show with a pending price, and counts the event toward show limits.
     */
    private void reportSever(String idValue, int upType, double backTime, String showPrice, int priceType,
                             String creativeId, String unionId,
                             boolean canOnlineInstall, int errorCode, String errorMsg,
                             HashMap<String, Object> gamePamar,String videoPlayError,HashMap<String, Object> totalPamar,String advantaSuccessId) {
        // Only upType 1 queries the main config and refreshes the cache. Any other event for an
        // idValue that was never requested finds no config, logs and sends nothing.
        config.AdNetworkConfig childConfig = getChildConfig(unionId, idValue, upType == 1);
        if (childConfig == null) {
            log("childConfig null idValue " + idValue);
            return;
        }
        if (upType == 16 && isVideoToInt(childConfig)) {
            log("视频当插屏 不上报 播放完成 childConfig " + childConfig);
            return;
        }

        // For banner (adzType 0) configs on the API platform, the fill stores creativeId and
        // canOnlineInstall on the shared config object. The later show then reads them back, so
        // the show report carries the values captured at fill.
        String tempCreativeId = creativeId;
        if (upType == 2 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            childConfig.apiCreativeId = tempCreativeId;
            childConfig.canOnlineInstall = canOnlineInstall;
        }
        if (upType == 3 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            tempCreativeId = childConfig.apiCreativeId;
            canOnlineInstall = childConfig.canOnlineInstall;
        }
        // 展示unity
        if(upType == 3 && isUnityPlat(childConfig.platformId)) {
            // A show on platform ids 642 or 244 (after the same >10000 normalization as
            // isApiAdsPlat) sets a persistent preference flag.
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }
        HashMap<String, Object> params = getReportMap(childConfig, upType);
        // Banner clicks add the last click position kept as a static field on BannerContainer.
        if(upType==4 && childConfig.adzType==0){
            params.put("pos", BannerContainer.lastClickPosition);
        }
        // Only price reports add showPrice, priceType, the game value params and the extra
        // totalPamar map.
        if(!TextUtils.isEmpty(showPrice) && priceType != 0 && upType == 22) {
            params.put("showPrice", CommonUtils.parsePrice(showPrice));
            params.put("priceType", priceType);
            params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            if(totalPamar != null && !totalPamar.isEmpty()) {
                params.putAll(totalPamar);
            }
        }
        // backTime is in milliseconds and becomes seconds, with negatives set to -1 and values
        // above limitTime set to 300. For example, 4500 ms gives 4.5 and 400000 ms gives 300. Only
        // fill (fillTime) and fill failure (backTime plus error) use it.
        if (backTime != 0) {
            double time = backTime / 1000;
            if(time < 0) {
                time = -1;
            }
            if (time > limitTime) {
                time = limitTime;
            }
            if(upType == 2) {
                params.put("fillTime", time);
            } else if(upType == 23) {
                params.put("backTime", time);
                params.put("error_code", errorCode + "");
                params.put("error_msg", errorMsg);
            }
        }
        if(upType == 26) {
            params.put("error_code", errorCode + "");
            params.put("error_msg", errorMsg);
        }
        log(" upType : " + upType + ""  + childConfig.adzType + " idValue : " + idValue
                + " platformId:" + childConfig.platformId + "" + childConfig.pPlatId + ""
                + childConfig.adzId);

        // 展示、点击和视频播放完成 需要游戏参数
        if(upType == 3 || upType == 4 || upType == 16) {
            if(upType == 3) {
                params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                params.putAll(AdsEventReporter.getInstance().getGameParam());
            }
        }
        // Clearing first means each map holds only the latest show, which the close handlers
        // compare against their idValue.
        if(upType==3){
            if(4 == childConfig.adzType){
                log("Admob 子平台 存储视频播放时间 ");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                videoShowTimeMap.put("idValue", idValue);
            } else if(1 == childConfig.adzType){
                log("Admob 子平台 存储插屏播放时间");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", String.valueOf(System.currentTimeMillis() / 1000));
                interShowTimeMap.put("idValue", idValue);
            }

            // A show cancels the pending show-timeout message for its adz code number.
            int codeNum = AdPriceUtils.getInstance().getAdzCodeNum(childConfig.adzCode);
            removeShowTimeOut(codeNum);
        }

        if (!TextUtils.isEmpty(tempCreativeId) && isApiAdsPlat(childConfig.platformId)) {
            params.put("creative_id", tempCreativeId);
        }

        // Non-delayed upTypes get the sub-platform info now; delayed ones get it inside the
        // runnable, after the creative delay.
        if (AdManager.isReportUpType(upType) && !AdManager.isDelayReportUpType(upType)) {
            AdManager.getInstance().putAdsSubInfo(params, unionId, childConfig.platformId, upType);
        }
        AdPriceUtils.getInstance().updateSceneAdzCode(params, upType, childConfig.adzCode);
        final int platformId = childConfig.platformId;
        final HashMap<String, Object> reportMap = params;
        // The runnable runs after getCreativeDelayTotalMs on AdManager's creative report thread.
        // Shows are sent with the real-time reporter and every other upType with the normal one.
        AdManager.getInstance().runOnCreativeReportThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AdManager.isDelayReportUpType(upType)) {
                            AdManager.getInstance().putAdsSubInfo(reportMap, unionId, platformId, upType);
                        }
                        if (upType == 3) {
                            AdsEventReporter.getInstance().reportEventSeverRealTime(reportMap);
                        } else {
                            AdsEventReporter.getInstance().reportEventSever(reportMap);
                        }
                    }

                },
                unionId,
                upType,
                AdManager.getInstance().getCreativeDelayTotalMs());
        // The new-event mode is upType 16 → 5, otherwise upType - 1 (e.g. show 3 → 2, click 4 → 3,
        // fill 2 → 1). adsOnNewEvent handles only modes 2, 3, 5 and SHOW_TIMEOUT_MODE, so other
        // upTypes emit no new event.
        int adsMode;
        if (upType == 16) {  // 只 上报视频
            adsMode = 5;
            adsOnNewEvent(adsMode, childConfig, "", canOnlineInstall);
        } else {
            adsMode = upType - 1;
            adsOnNewEvent(adsMode, childConfig, tempCreativeId, canOnlineInstall,gamePamar,videoPlayError,advantaSuccessId);
        }

        // Level counters: interstitial-like shows and clicks (excluding interstitial-as-video) and
        // video-like completions each bump their own key.
        if (upType==3 && !isIntToVideo(childConfig) && (childConfig.adzType==1 || isVideoToInt(childConfig))) {
            MediationReportHelper.handleAdsLevel("inters_show_level");
        } else if (upType==4 && !isIntToVideo(childConfig) && (childConfig.adzType==1 ||  isVideoToInt(childConfig))) {
            MediationReportHelper.handleAdsLevel("inters_click_level");
        } else if (upType==16 && ((childConfig.adzType==4) || isIntToVideo(childConfig))) {
            MediationReportHelper.handleAdsLevel("video_click_level");
        }
        // If a price came in before this show, it is reported now; otherwise the idValue is saved
        // so that a later price can be matched to it.
        if(upType==3){
            String adzIdKey = childConfig.adzId;
            String price = getShowPrice(adzIdKey);
            if(!TextUtils.isEmpty(price)) {
                reportPrice(idValue, price, unionId);
            } else {
                saveShowIdValue(adzIdKey,idValue);
            }
        }

        // Shows and clicks count against the new-event adz code. When that differs from the
        // config's own code, a minimal config is built from its AdzConfig3, copying only the
        // limit, code, type and union type.
        String adzCode;
        if ((upType==3) || (upType==4)) {
            adzCode = MediationReportHelper.getNewEventAdzCode(childConfig);
        } else {
            adzCode = childConfig.adzCode;
        }
        config.AdNetworkConfig rightChildConfig = childConfig;
        if (!TextUtils.equals(adzCode, childConfig.adzCode)) {
            config.AdzConfig3 adsConfig = AdSdkManager.getInstance().getAdsConfig(adzCode);
            if (adsConfig != null) {
                rightChildConfig = new config.AdNetworkConfig();
                rightChildConfig.timesLimit = adsConfig.timesLimit;
                rightChildConfig.adzCode = adsConfig.adzCode;
                rightChildConfig.adzType = adsConfig.adzType;
                rightChildConfig.adzUnionType = adsConfig.adzUnionType;
            }
        }

        // Counting happens only for union type 1, a non-null timesLimit other than "0,0,0,0", and
        // upTypes 1 to 4. For example, a show on type 1 code "C" increments "1_C_all_2".
        if (childConfig.adzUnionType == 1) {
            String isLimitShowTime = rightChildConfig.timesLimit;
            if (null != isLimitShowTime &&
                    !TextUtils.equals(isLimitShowTime, "0,0,0,0") &&
                    (upType == 1 || upType == 2 || upType == 3 || upType == 4)) {
                ShowNumUtil.getInstance().setNumCount(rightChildConfig.adzType + "_" + adzCode + "_all_" + (upType - 1));
            }
        }
    }

    /**
     * The fixed value 2 is passed as the show flag to every report map built here.
     */
    private HashMap<String, Object> getReportMap(config.AdNetworkConfig childConfig, int upType) {
        HashMap<String, Object> params;
        int ISSHOW_FT = 2;
        params = MediationReportHelper.newAdsReportParamsMap(childConfig, upType, ISSHOW_FT);
        putAdVantaApiMessage(childConfig, params, upType);
        return params;
    }

    /**
     * Merges the map saved by reportShowAd when the upType may carry creative ids, is not a fill,
     * the real platform id is 998, and the map is keyed by the first comma-separated virId entry.
     */
    private void putAdVantaApiMessage(@NonNull config.AdNetworkConfig childConfig, @NonNull HashMap<String, Object> params, int upType) {
        if (AdPriceUtils.getInstance().canReportCreativeId(upType)
                && ADMOB_SUCCESS_REQ_CODE != upType
                && AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998
                && childConfig.virId.split(",").length>=1 ) {
            HashMap<String, Object> adVantaApiMap = adVantaCreativeIdMap.get(CommonUtils.getString(childConfig.virId.split(",")[0],""));
            if (adVantaApiMap != null) {
                params.putAll(adVantaApiMap);
                // fail_advanta_creative_id is kept only on show reports and removed from all other
                // types.
                if (3 != upType) {
                    params.remove("fail_advanta_creative_id");
                }
            }
        }
    }

    private boolean isIntToVideo(config.AdNetworkConfig childConfig) {
        return  MediationReportHelper.isIntToVideo(childConfig);
    }

    private boolean isVideoToInt(config.AdNetworkConfig childConfig) {
        return  MediationReportHelper.isVideoToInt(childConfig);
    }

    /**
     * Ids above 10000 are divided by 100 first, e.g. 52801 → 528 (true) and 528 stays 528 (true).
     */
    private boolean isApiAdsPlat(int platId) {
        platId = platId > 10000 ? (platId / 100) : platId;
        if (platId == 528) {
            return true;
        }
        return false;
    }

    private boolean isUnityPlat(int platId) {
        platId = platId > 10000 ? (platId / 100) : platId;
        return platId == 642
                || platId == 244;
    }

    /**
     * Emits only click (3), video completion (5) and show-timeout modes; all others do nothing.
     * Clicks add the inline-install flag for API or 998 platforms outside the channel that
     * isAmazonChannel reports, then totalPamar, reClick, the creative id and the game value
     * params. The other two modes add the common params instead. The event name is taken from
     * emptyStrings at index adsMode.
     */
    public void adsOnNewEvent(int adsMode, config.AdNetworkConfig childConfig, int reClick,
            String creativeId, boolean canOnlineInstall, HashMap<String, Object> totalPamar) {
        if (3 == adsMode || 5 == adsMode || AdSdkConstants.SHOW_TIMEOUT_MODE == adsMode) {
            HashMap<String, Object> params = createBaseNewEvent(childConfig);
            params.put("jhsdk", "admob");
            if (3 == adsMode) {
                if ((isApiAdsPlat(childConfig.platformId)
                        || AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId)
                        == 998)
                        && !OnlineParams.isAmazonChannel()) {
                    params.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
                }
                if (totalPamar != null) {
                    params.putAll(totalPamar);
                }
                params.put("reClick", reClick);
                params.put("creative_id_sdk", creativeId);
                log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);
                params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                params.putAll(CommonParamsProvider.getInstance().getCommonParams());
            }
            CacheCleaner.reportEvent(AdSdkConstants.emptyStrings[adsMode], params, 1, 4);
        }
    }

    /**
     * 新事件上报
     *
     * @param adsMode
     * @param childConfig
     * @param creativeId
     * @param canOnlineInstall
     */
    public void adsOnNewEvent(int adsMode, config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall) {
        adsOnNewEvent(adsMode, childConfig, creativeId, canOnlineInstall, null,"");
    }

    /**
     * 新事件上报
     *
     * @param adsMode
     * @param childConfig
     * @param creativeId
     * @param canOnlineInstall
     * @param totalPamar
     */
    public void adsOnNewEvent(int adsMode, config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, HashMap<String, Object> totalPamar, String videoPlayError) {
        adsOnNewEvent(adsMode, childConfig, creativeId, canOnlineInstall, totalPamar, videoPlayError,"");
    }

    /**
     * Show mode (2) is routed by ad kind; any other mode falls through to the overload above with
     * reClick 0.
     */
    public void adsOnNewEvent(int adsMode, config.AdNetworkConfig childConfig, String creativeId,boolean canOnlineInstall, HashMap<String, Object> totalPamar, String videoPlayError,String advantaSuccessId) {

        if (ADMOB_SUCCESS_REQ_CODE == adsMode) {
            int adzType = childConfig.adzType;
            // Banner shows are reported only for the API platform and only when the launch-time
            // online parameter is exactly "1"; all other banner shows are dropped.
            if (adzType == 0) { //横幅
                boolean bannerReport = isApiAdsPlat(childConfig.platformId);
                String isApiBannerReport = "0";
                if (bannerReport) {
                    isApiBannerReport = OnlineParams.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }
                if (!bannerReport || TextUtils.isEmpty(isApiBannerReport)
                        || !TextUtils.equals(isApiBannerReport, "1")) {
                    return;
                }
                adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoPlayError, advantaSuccessId);
                return;
            }
            // Interstitials, "SPLASH2" codes and video-as-interstitial use insert_show; everything
            // else uses the generic show event.
            if (adzType == 1 || (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) || isVideoToInt(childConfig)) {
                adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall, videoPlayError, advantaSuccessId);
            } else {
                adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoPlayError, advantaSuccessId);
            }
        } else {
            adsOnNewEvent(adsMode, childConfig, 0, creativeId, canOnlineInstall, totalPamar);
        }
    }


    /**
     * 新事件上报 展示
     *
     * @param childConfig
     * @param creativeId
     */
    private void adsOnAdShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall,
                                     String videoPlayError) {
        adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoPlayError, "");
    }

    /**
     * Generic show event. It adds advanta_success_id (null becomes "") only for real platform id
     * 998, and the inline-install flag for API or 998 platforms outside the isAmazonChannel
     * channel.
     */
    private void adsOnAdShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall,
                                     String videoPlayError, String advantaSuccessId) {
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("jhsdk", "admob");
        params.put("creative_id_sdk", creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998) {
            params.put("advanta_success_id", advantaSuccessId == null ? "" : advantaSuccessId);
        }
        if ((isApiAdsPlat(childConfig.platformId)
                || AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998)
                && !OnlineParams.isAmazonChannel()) {
            params.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        if (!TextUtils.isEmpty(videoPlayError)){
            params.put("videoplay_show_error",videoPlayError);
        }
        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);

        // Interstitial-as-video shows are reported with adz_type 4, the video type, not with their
        // configured type.
        int showAdType = isIntToVideo(childConfig) ? 4 : childConfig.adzType;
        params.put("adz_type", showAdType);
        params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        // The generic show event name is emptyStrings[2], the same index as the show adsMode.
        CacheCleaner.reportEvent(AdSdkConstants.emptyStrings[2], params, 1, 4);
    }

    /**
     * 新事件上报 插屏显示
     *
     * @param childConfig
     * @param creativeId
     * @param canOnlineInstall
     */
    private void adsOnInsertShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall,String videoPlayError) {
        adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall, videoPlayError, "");
    }

    /**
     * Interstitial-as-video configs are sent to the generic show event instead of insert_show.
     */
    private void adsOnInsertShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall,String videoPlayError, String advantaSuccessId) {
        if (isIntToVideo(childConfig)) {  // 视频当插屏
            log(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall,videoPlayError, advantaSuccessId);
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(childConfig);
        params.put("creative_id_sdk", creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998) {
            params.put("advanta_success_id", advantaSuccessId == null ? "" : advantaSuccessId);
        }

        // Mode difficulty is added only when it is not -1, and the level name only when it is
        // non-empty.
        if (CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", CommonParamsProvider.getInstance().getModeDifficulty());
        }
        String levelName = CommonParamsProvider.getInstance().getModeLevelName();
        if (!TextUtils.isEmpty(levelName)) {
            params.put("mode_level_name", levelName);
        }

        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            params.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        if ((isApiAdsPlat(childConfig.platformId)
                || AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998)
                && !OnlineParams.isAmazonChannel()) {
            params.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        if (!TextUtils.isEmpty(videoPlayError)) {
            params.put("videoplay_show_error", videoPlayError);
        }
        // Report props, game value params and mode params are merged last, so they override any
        // earlier keys of the same name.
        AdzReportProps.getInstance().attachReportProps(params, MediationReportHelper.getNewEventAdzCode(childConfig));
        params.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        params.putAll(CommonParamsProvider.getInstance().getModeParams());
        CacheCleaner.reportEvent("insert_show", params, 1, 4);
    }

    /**
     * Each message's "what" is an adz code number posted by postShowTimeOut; mDisplayingConfig
     * maps it back to the config that was showing.
     */
    class ShowTimeoutHandler extends Handler {

        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A code number with no stored config yields null, and notifyShowTimeout then does
            // nothing.
            config.AdNetworkConfig config = mDisplayingConfig.get(msg.what);
            notifyShowTimeout(config);
        }

        /**
         * 上报展示超时
         */
        private void notifyShowTimeout(config.AdNetworkConfig config) {
            if (config != null) {
                // A timeout produces two reports: the SHOW_TIMEOUT_MODE new event with an empty
                // creative id, and the upType 24 server report.
                adsOnNewEvent(AdSdkConstants.SHOW_TIMEOUT_MODE, config, "", false);
                reportShowTimeOut(config);
            }
        }
    }

    /**
     * Sent directly to AdsEventReporter, not through the creative report thread, and without
     * sub-platform info.
     */
    private void reportShowTimeOut(config.AdNetworkConfig config) {
        HashMap<String, Object> params = getReportMap(config, 24);
        AdPriceUtils.getInstance().updateSceneAdzCode(params, 24, config.adzCode);
        AdsEventReporter.getInstance().reportEventSever(params);
    }
}
