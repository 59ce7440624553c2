/*
 * Turns ad lifecycle callbacks from mediation adapters (request, fill, show, click, close, video
 * completion, price, failure, timeout) into server reports and new-style analytics events. Most
 * public entry points pass an id value, a platform tag and a numeric upType into one central
 * reportSever overload. That overload looks up the child network config, builds the report map,
 * sends it now or after a delay, and then fires the matching new event, level counter and
 * show-count update. Per-ad state is shared through the maps below: request timestamps, show
 * timestamps, stored creative and match info, bidding prices and one-shot failure flags. A request
 * (upType 1) must come first, because only it refreshes the cached child config that every later
 * report for that id reads.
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
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.AdzReportProps;
import com.ads.utils.DauLog;
import com.ads.utils.OnlineParams;
import com.ads.utils.ShowNumUtil;
import com.ads.utils.VideoConfig;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;
import com.jh.view.BannerContainer;

import app.install.CommonParamsProvider;

import adnetwork.AdSdkConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bridge.AdEventTracker;

import KeyCodec.StringDecoder;

public class AdReportManager2 {
    /**
     * Lazily created singleton; volatile together with the double-checked lock in getInstance lets
     * every thread see one fully built instance.
     */
    private static volatile AdReportManager2 instance;
    private static final String TAG = "MaxReportManager--";

    /**
     * Set true by each show and cleared after the first full click report, so a show allows one
     * deduplicated click report (reClick 0) and any further clicks only send the click new event
     * with reClick 1.
     */
    private boolean canReportClick = false;
    /**
     * One-shot gate for the video completed report: reportShowAd arms it and reportVideoCompleted
     * clears it, so a completion is sent at most once per show.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Upper bound, in seconds, for fillTime and backTime; reportSever converts elapsed
     * milliseconds to seconds and then caps the result here.
     */
    private final double limitTime = 300.0;
    /**
     * Start time in milliseconds of the latest request per id value, read by the success and error
     * reports to work out fill or failure time.
     */
    private Map<String, Long> admobChildRequestTimeConfig = new ConcurrentHashMap<>();
    /**
     * Configs waiting for a show timeout, keyed by the adz code number, which is also used as the
     * Handler message what.
     */
    private Map<Integer, config.AdNetworkConfig> mDisplayingConfig = new HashMap<>();
    /**
     * Bidding win and lose prices per id, saved by saveBiddingPrice and removed after they are
     * merged into the next show report for that id.
     */
    private Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();
    /**
     * Child configs cached at request time, keyed by platTag plus idValue (or platTag twice for
     * the error config); later report types read only from this cache.
     */
    private Map<String, config.AdNetworkConfig> localChildConfig = new HashMap<>();
    /**
     * Holds at most the keys "videoShowTime" (epoch seconds) and "idValue" for the video that was
     * last shown, so the close can be matched to it.
     */
    private HashMap<String, String> videoShowTimeMap = new HashMap<>();
    /**
     * Same layout as videoShowTimeMap, filled when an interstitial (adzType 1) is shown and
     * consumed when it closes.
     */
    private HashMap<String, String> interShowTimeMap = new HashMap<>();
    private HashMap<String, String> creativeIdMap = new HashMap<>(); // idValue 与 creativeId 关系
    private HashMap<String,HashMap<String,Object>> adVantaCreativeIdMap = new HashMap<>();  //idValue 与 match_info 关系
    /**
     * One-shot guard for request failures: reset to false on each request and set to true by the
     * first error, so repeated error callbacks for one request report once.
     */
    private Map<String, Boolean> reportRequestFailMap = new ConcurrentHashMap<>();
    /**
     * One-shot guard for show failures: reset to false on each fill success and set to true on the
     * first show error for that id.
     */
    private Map<String, Boolean> reportShowFailMap = new ConcurrentHashMap<>();

    /**
     * Created at construction and bound to the main looper, so timeout messages are handled on the
     * main thread whichever thread posts them.
     */
    private ShowTimeoutHandler mShowTimeoutHandler = new ShowTimeoutHandler();

    private AdReportManager2() {

    }

    public static AdReportManager2 getInstance() {
        if (instance == null) {
            synchronized (AdReportManager2.class) {
                if (instance == null) {
                    instance = new AdReportManager2();
                }
            }
        }
        return instance;
    }

    private boolean isApiAdsPlat(int platFormId) {
        // Ids above 10000 carry two extra trailing digits, which integer division removes before
        // the compare: 52801 / 100 = 528.
        if (platFormId > 10000) {
            platFormId = platFormId / 100;
        }
        boolean flag = false;
        if (platFormId == 528) {
            flag = true;
        }
        return flag;
    }

    private boolean isUnityPlat(int platFormId) {
        // Same normalisation as isApiAdsPlat, for example 64205 becomes 642, before checking 642
        // or 244.
        if (platFormId > 10000) {
            platFormId = platFormId / 100;
        }
        boolean flag = false;
        if (platFormId == 642 || platFormId == 244) {
            flag = true;
        }
        return flag;
    }

    /**
     * 插屏转视频
     */
    private boolean isIntToVideo(config.AdNetworkConfig adNetworkConfig) {
        return MediationReportHelper.isIntToVideo(adNetworkConfig);
    }

    private boolean isVideoToInt(config.AdNetworkConfig adNetworkConfig) {
        return MediationReportHelper.isVideoToInt(adNetworkConfig);
    }

    private HashMap<String, Object> createBaseNewEvent(config.AdNetworkConfig childConfig) {
        HashMap<String, Object> eventParams = MediationReportHelper.newEventParamsMap(childConfig);
        return eventParams;
    }

    private HashMap<String, Object> getReportMap(config.AdNetworkConfig childConfig, int upType) {
        // Builds the shared report parameters through MediationReportHelper with mediation type 3,
        // then adds any stored match info for platform 998.
        HashMap<String, Object> reportMap = MediationReportHelper.newAdsReportParamsMap(childConfig, upType, 3);
        putAdVantaApiMessage(childConfig, reportMap, upType);
        return reportMap;
    }

    private void putAdVantaApiMessage(@NonNull config.AdNetworkConfig childConfig, @NonNull HashMap<String, Object> reportMap, int upType) {
        // Nothing is merged when AdPriceUtils disallows creative id reporting for this upType, and
        // upType 2 is always skipped by the next check.
        if (!AdPriceUtils.getInstance().canReportCreativeId(upType)){
            return;
        }
        if (2 != upType) {
            log(" putAdVantaApiMessage virId " + childConfig.virId);
            log(" putAdVantaApiMessage adVantaCreativeIdMap " + adVantaCreativeIdMap);
            if (AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998) {
                // The first comma-separated element of virId is the key under which reportShowAd
                // stored match_info; for example, virId "abc,def" looks up "abc".
                if (childConfig.virId.split(",").length >= 1) {
                    HashMap<String, Object> hashMap = adVantaCreativeIdMap.get(CommonUtils.stringOrDefault(childConfig.virId.split(",")[0], ""));
                    log(" putAdVantaApiMessage adVantaCreativeIdMap " + hashMap);
                    if (hashMap != null) {
                        reportMap.putAll(hashMap);
                        // The fail_advanta_creative_id field from the stored match info is kept
                        // only on the show report (upType 3) and removed from every other type.
                        if (3 != upType) {
                            reportMap.remove("fail_advanta_creative_id");
                            log(" putAdVantaApiMessage hashMap " + hashMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否可以上报 union
     */
    private boolean canReportUnionInfo(config.AdNetworkConfig childConfig) {
        boolean bReport = true;
        String platId = String.valueOf(childConfig.pPlatId);
        // Union bid info is not reported for adzType 0 or when pPlatId in decimal starts with 859,
        // for example 85901.
        if (childConfig.adzType == 0 || platId.startsWith("859")) {
            bReport = false;
        }
        return bReport;
    }

    public config.AdNetworkConfig getChildConfig(String platTag, String idValue, boolean canUpdate) {
        config.AdNetworkConfig childConfig;
        // An empty id cannot address a child config, so the platform's error config is returned
        // instead.
        if (TextUtils.isEmpty(idValue)) {
            childConfig = getErrorPlatChildConfig(platTag, canUpdate);
            return childConfig;
        }
        // Spaces are removed so that ids with spaces match the keys used by AdSdkManager and by
        // the local cache.
        idValue = idValue.replaceAll(" ", "");
        // Only callers passing canUpdate (reportSever does so just for upType 1, the request)
        // refresh the cache from AdSdkManager, trying getChildConfig first and maxChildConfigs
        // next; a null result is cached as well.
        if (canUpdate) {
            childConfig = AdSdkManager.getInstance().getChildConfig(platTag, idValue);
            if (null == childConfig) {
                childConfig = AdSdkManager.getInstance().maxChildConfigs.get(idValue);
            }
            localChildConfig.put(platTag + idValue, childConfig);
        } else {
            childConfig = localChildConfig.get(platTag + idValue);
        }

        // A cache miss, such as a show reported without a prior request, falls back to the error
        // config for the platform tag, which may also be null.
        if (null == childConfig) {
            childConfig = getErrorPlatChildConfig(platTag, canUpdate);
        }
        return childConfig;
    }

    private config.AdNetworkConfig getErrorPlatChildConfig(String platTag, boolean canUpdate) {
        config.AdNetworkConfig childConfig;
        // The error config key is the platform tag written twice, for example "max" becomes
        // "maxmax".
        String idValue = platTag + platTag;
        if (canUpdate) {
            childConfig = AdSdkManager.getInstance().errorMainConfigs.get(idValue);
            localChildConfig.put(idValue, childConfig);
        } else {
            childConfig = localChildConfig.get(idValue);
        }
        return childConfig;
    }

    public void adsOnClickNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, HashMap<String, Object> match_info) {
        HashMap<String, Object> eventParams = createBaseNewEvent(childConfig);
        eventParams.put("jhsdk", "max");
        eventParams.put("creative_id_sdk", creativeId);
        // reClick is 0 when called from reportSever's click path, because canReportClick is
        // cleared only after reportSever returns, and 1 for the extra clicks that reportClickAd
        // sends directly.
        eventParams.put("reClick", canReportClick ? 0 : 1);
        boolean isApiPlat = isApiAdsPlat(childConfig.platformId) || AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998;
        // The inline install flag is added only for API platforms (528 or real platform 998) and
        // never on the Amazon channel.
        if (isApiPlat && !OnlineParams.isAmazonChannel()) {
            eventParams.put("utm_source_inline_install", (canOnlineInstall ? "1" : "0"));
        }
        // Match info keys are merged last among the event fields and overwrite fields of the same
        // name set above.
        if (match_info != null) {
            eventParams.putAll(match_info);
        }
        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId
                + " reClick\uff080 \u53bb\u91cd\u4e4b\u540e\u7684\u70b9\u51fb\uff0c1 \u672a\u53bb\u91cd\u90e8\u5206\u70b9\u51fb\uff09\uff1a"
                + (canReportClick ? 0 : 1));
        eventParams.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        // The event name is taken from AdSdkConstants.emptyStrings at index 3, the same index
        // adsOnNewEvent uses for clicks.
        CacheCleaner.reportNewEvent(AdSdkConstants.emptyStrings[3], eventParams, 1, 4);
    }

    private void adsOnInsertShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, String videoShowError) {
        // Delegates with an empty advanta success id; the same pattern is used by the
        // adsOnAdShowNewEvent overload below.
        adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall, videoShowError, "");
    }

    private void adsOnAdShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, String videoShowError) {
        adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoShowError, "");
    }

    private void adsOnAdShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, String videoShowError, String advantaSuccessId) {
        HashMap<String, Object> eventParams = createBaseNewEvent(childConfig);
        eventParams.put("jhsdk", "max");
        eventParams.put("creative_id_sdk", creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998) {
            // Only real platform 998 gets advanta_success_id, written as an empty string when the
            // given id is null.
            eventParams.put("advanta_success_id", advantaSuccessId == null ? "" : advantaSuccessId);
        }
        boolean isApiPlat = isApiAdsPlat(childConfig.platformId) || AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998;
        if (isApiPlat && !OnlineParams.isAmazonChannel()) {
            eventParams.put("utm_source_inline_install", (canOnlineInstall ? "1" : "0"));
        }
        if (!TextUtils.isEmpty(videoShowError)) {
            eventParams.put("videoplay_show_error", videoShowError);
        }
        log(StringDecoder.decode(new byte[]{}, new byte[]{}) + creativeId);
        // 插屏转视频按视频类型上报
        eventParams.put("adz_type", isIntToVideo(childConfig) ? 4 : childConfig.adzType);
        eventParams.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        CacheCleaner.reportNewEvent(AdSdkConstants.emptyStrings[2], eventParams, 1, 4);
    }

    private void adsOnInsertShowNewEvent(config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, String videoShowError, String advantaSuccessId) {
        // An interstitial that plays as a video is reported as an ordinary ad show event, so it
        // never produces an insert_show event.
        if (isIntToVideo(childConfig)) {
            log(StringDecoder.decode(new byte[]{}, new byte[]{}));
            adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoShowError, advantaSuccessId);
            return;
        }
        HashMap<String, Object> eventParams = createBaseNewEvent(childConfig);
        eventParams.put("creative_id_sdk", creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998) {
            eventParams.put("advanta_success_id", advantaSuccessId == null ? "" : advantaSuccessId);
        }
        // A mode difficulty of -1 means no difficulty is set, so the field is left out.
        if (CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            eventParams.put("mode_difficulty", CommonParamsProvider.getInstance().getModeDifficulty());
        }
        String modeLevelName = CommonParamsProvider.getInstance().getModeLevelName();
        if (!TextUtils.isEmpty(modeLevelName)) {
            eventParams.put("mode_level_name", modeLevelName);
        }
        log("insert_show creativeId: " + creativeId);
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            eventParams.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        boolean isApiPlat = isApiAdsPlat(childConfig.platformId) || AdPriceUtils.getInstance().getRealPlatId(childConfig.platformId) == 998;
        if (isApiPlat && !OnlineParams.isAmazonChannel()) {
            eventParams.put("utm_source_inline_install", (canOnlineInstall ? "1" : "0"));
        }
        if (!TextUtils.isEmpty(videoShowError)) {
            eventParams.put("videoplay_show_error", videoShowError);
        }
        // Report props are attached under the new-event adz code, which can differ from
        // childConfig.adzCode.
        AdzReportProps.getInstance().attachReportProps(eventParams, MediationReportHelper.getNewEventAdzCode(childConfig));
        eventParams.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        // Mode params are merged last and overwrite any field of the same name set earlier in this
        // event.
        eventParams.putAll(CommonParamsProvider.getInstance().getModeParams());
        CacheCleaner.reportNewEvent("insert_show", eventParams, 1, 4);
    }

    private void adsOnInsertCloseNewEvent(config.AdNetworkConfig childConfig) {
        HashMap<String, Object> eventParams = createBaseNewEvent(childConfig);
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            eventParams.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        //闯关项目添加难度等级
        if (CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            eventParams.put("mode_difficulty", CommonParamsProvider.getInstance().getModeDifficulty());
        }
        AdzReportProps.getInstance().attachReportProps(eventParams, MediationReportHelper.getNewEventAdzCode(childConfig));
        // The close event uses getGameParam, while the show event uses getGameValueParam.
        eventParams.putAll(AdsEventReporter.getInstance().getGameParam(childConfig.adzCode));
        eventParams.putAll(CommonParamsProvider.getInstance().getModeParams());
        CacheCleaner.reportNewEvent("insert_close", eventParams, 1, 4);
    }

    public void reportRequestAd(String idValue, String platTag) {
        // Without an id there is nothing to time or look up, so the request is not reported.
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        // The start time and the cleared failure flag must be set before reportSever so the later
        // success or error for this request can compute its duration and report once.
        admobChildRequestTimeConfig.put(idValue, System.currentTimeMillis());
        reportRequestFailMap.put(idValue, false);
        reportSever(idValue, 1, platTag);
    }

    /**
     * Union bid reports are sent only when a child config exists for the platform and id and
     * canReportUnionInfo allows it.
     */
    public void reportBiddingRequest(String adzId, String platId) {
        if (TextUtils.isEmpty(adzId)) {
            return;
        }
        adzId = adzId.replaceAll(" ", "");
        config.AdNetworkConfig childConfig;
        childConfig = AdSdkManager.getInstance().getChildConfig(platId, adzId);
        if (childConfig != null && canReportUnionInfo(childConfig)) {
            AdsEventReporter.getInstance().reportEventSever(getUnionBidReportMap(childConfig, platId));
        }
    }

    public void reportRequestAdScucess(String idValue, String creativeId, String platTag) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        // A fill re-arms the show failure guard so that the next show error for this id is
        // reported.
        reportShowFailMap.put(idValue, false);
        Long time = admobChildRequestTimeConfig.get(idValue);
        double difTime = 0;
        // Without a recorded request start, the elapsed time stays 0 and reportSever leaves
        // fillTime out.
        if (null != time) {
            difTime = System.currentTimeMillis() - time;
        }
        reportSever(idValue, 2, difTime, null, 0, creativeId, platTag, false, 0, "", null, "");
    }

    public void reportRequestAdSuccess(String idValue, String creativeId, String platTag, boolean canOnlineInstall) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        reportShowFailMap.put(idValue, false);
        Long time = admobChildRequestTimeConfig.get(idValue);
        double difTime = 0;
        if (null != time) {
            difTime = System.currentTimeMillis() - time;
        }
        // Unlike reportRequestAdScucess, this overload forwards canOnlineInstall, which
        // reportSever stores on API banner configs for the later show report.
        reportSever(idValue, 2, difTime, null, 0, creativeId, platTag, canOnlineInstall, 0, "", null, "", null);
    }

    public void reportRequestAdScucess(String idValue, String platTag) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        reportShowFailMap.put(idValue, false);
        Long time = admobChildRequestTimeConfig.get(idValue);
        double difTime = 0;
        if (null != time) {
            difTime = System.currentTimeMillis() - time;
        }
        reportSever(idValue, 2, difTime, platTag);
    }

    public void reportRequestAdError(String idValue, int errorCode, String errorMsg, String platTag) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        // Only the first error after each request is reported; later errors return here until
        // reportRequestAd resets the flag.
        if (Boolean.TRUE.equals(reportRequestFailMap.get(idValue))) {
            return;
        }
        reportRequestFailMap.put(idValue, true);
        double difTime = 0;
        Long time = admobChildRequestTimeConfig.get(idValue);
        if (null != time) {
            difTime = System.currentTimeMillis() - time;
        }
        // The type 23 server report is sent only when the online parameter REPORT_REQUEST_AD_FAIL
        // parses as true; it defaults to false.
        if(CommonUtils.parseBoolean(BaseActHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"),false)){
            reportSever(idValue, 23, difTime, platTag,errorCode,errorMsg);
        }

        // The new-style failure event (type 6) is separate from the server report and has its own
        // switch in CommonParamsProvider.
        if (!CommonParamsProvider.getInstance().isReportAdFailEnabled()) {
            return;
        }
        adsOnNewEventError(idValue, 6, errorCode, errorMsg, platTag);
    }

    private void reportInterCloseTime(config.AdNetworkConfig childConfig, String idValue, String platTag) {
        String interShowValue = "";
        // The lookup key is the literal string "idValue", the same key reportSever writes on an
        // interstitial show.
        if (interShowTimeMap.containsKey("idValue")) {
            interShowValue = interShowTimeMap.get("idValue");
        }

        // The elapsed time is reported only when the closed id matches the last shown
        // interstitial; otherwise the stale entry is dropped and nothing is sent.
        if (!TextUtils.isEmpty(interShowValue) && TextUtils.equals(interShowValue, idValue)) {
            long time = -1;
            if (interShowTimeMap.containsKey("interShowTime")) {
                // Elapsed seconds are the current epoch seconds minus the stored show second; for
                // example, a show at 1000 and a close at 1045 give 45.
                time = System.currentTimeMillis() / 1000 - CommonUtils.parseLong(interShowTimeMap.get("interShowTime"), 0);
                interShowTimeMap.clear();
            }
            reportPlayTime(childConfig, time, platTag);
        } else {
            interShowTimeMap.clear();
        }
    }

    /**
     * close时上报
     */
    private void reportPlayTime(config.AdNetworkConfig childConfig, long time, String platTag) {
        // A time of -1 means no show time was recorded, so nothing is sent; a long value is capped
        // at 3600 seconds, so a 5000-second stay is reported as 3600.
        if (time < 0) {
            return;
        } else if (time > 60 * 60) {
            time = 60 * 60;
        }
        HashMap<String, Object> reportMap = getReportMap(childConfig, 13);
        // Close time reports use upType 13, and the scene adz code is updated for that type.
        AdPriceUtils.getInstance().updateSceneAdzCode(reportMap,13,childConfig.adzCode);
        reportMap.put("itstCloseTime",time);
        AdManager.getInstance().putAdsSubInfo(reportMap, platTag, childConfig.platformId, 13);
        // Without a mediationType field the report is posted with the tracker delay so
        // fillReportParams can complete it before sending; otherwise it is sent at once.
        if (reportMap.get("mediationType") == null) {
            AdEventTracker.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdEventTracker.getInstance().fillReportParams(reportMap, platTag, 13);
                    AdsEventReporter.getInstance().reportEventSever(reportMap);
                }
            }, VideoConfig.reflectReportDelayMs,13);
        } else {
            AdsEventReporter.getInstance().reportEventSever(reportMap);
        }
    }

    /**
     * Returns the creative id saved by the last show for this id, or null if none was shown.
     */
    public String getCreativeId(String idItem) {
        return creativeIdMap.get(idItem);
    }

    public void reportCloseAd(String idValue, String platTag) {
        // Close reports read the cached config only, so they depend on an earlier request for this
        // id.
        config.AdNetworkConfig childConfig = getChildConfig(platTag, idValue, false);
        if (null == childConfig) {
            return;
        }

        // AdzType 2 sends a close event only for adz codes starting with SPLASH2; other type 2
        // codes send nothing on close.
        if (childConfig.adzType == 2) {
            if (!TextUtils.isEmpty(childConfig.adzCode) && childConfig.adzCode.startsWith("SPLASH2")) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 1) {
            reportInterCloseTime(childConfig, idValue, platTag);
            // An interstitial that plays as a video counts its close as the video completion,
            // which is gated by canReportVideoCompleted.
            if (isIntToVideo(childConfig)) {
                reportVideoCompleted(idValue, platTag);
            } else {
                adsOnInsertCloseNewEvent(childConfig);
            }
        } else if (childConfig.adzType == 4) {
            reportVideoCloseTime(childConfig, idValue, platTag);
            // A video served as an interstitial also sends the insert_close event after its close
            // time report.
            if (isVideoToInt(childConfig)) {
                adsOnInsertCloseNewEvent(childConfig);
            }
        }
    }

    /**
     * video视频close是 上报值
     */
    private void reportVideoCloseTime(config.AdNetworkConfig childConfig, String idValue, String platTag) {
        String videoShowValue = "";
        if (videoShowTimeMap.containsKey("idValue")) {
            videoShowValue = videoShowTimeMap.get("idValue");
        }

        if (!TextUtils.isEmpty(videoShowValue) && TextUtils.equals(videoShowValue, idValue)) {
            long time = -1;
            if (videoShowTimeMap.containsKey("videoShowTime")) {
                time = System.currentTimeMillis() / 1000 - CommonUtils.parseLong(videoShowTimeMap.get("videoShowTime"), 0);
                videoShowTimeMap.clear();
            }
            reportPlayTime(childConfig, time, platTag);
        } else {
            videoShowTimeMap.clear();
        }
    }

    public void postShowTimeOut(String idValue, String platTag) {
        config.AdNetworkConfig childConfig = getChildConfig(platTag, idValue, false);
        if (childConfig == null) {
            return;
        }
        // A non-positive adz code number means no timeout is scheduled.
        int N = AdPriceUtils.getInstance().getAdzCodeNum(childConfig.adzCode);

        if (N > 0 && mShowTimeoutHandler != null) {
            mDisplayingConfig.put(N, childConfig);
            // The message what is the adz code number, so a show report for the same code cancels
            // it through removeShowTimeOut; otherwise handleMessage fires after the configured
            // show timeout.
            mShowTimeoutHandler.sendEmptyMessageDelayed(N, AdPriceUtils.getInstance().getShowOutTime(childConfig.showTimeOut));
        }
    }

    public void removeShowTimeOut(int adzCodeNum) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(adzCodeNum);
        }
    }

    class ShowTimeoutHandler extends Handler {
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The config stays in mDisplayingConfig after the timeout fires; a later timeout for
            // the same number replaces it.
            config.AdNetworkConfig config = mDisplayingConfig.get(msg.what);
            if (config != null) {
                // A timeout sends both the SHOW_TIMEOUT_EVENT new event and a type 24 server
                // report.
                adsOnNewEvent(AdSdkConstants.SHOW_TIMEOUT_EVENT, config, "", false);
                reportShowTimeOut(config);
            }
        }
    }

    private void reportShowTimeOut(config.AdNetworkConfig childConfig) {
        HashMap<String, Object> reportMap = getReportMap(childConfig, 24);
        AdPriceUtils.getInstance().updateSceneAdzCode(reportMap,24,childConfig.adzCode);
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    public void adsOnNewEvent(int newEventName, config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall) {
        adsOnNewEvent(newEventName, childConfig, creativeId, canOnlineInstall, null, "");
    }

    public void adsOnNewEvent(int newEventName, config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, HashMap<String, Object> click_params, String videoShowError) {
        adsOnNewEvent(newEventName, childConfig, creativeId, canOnlineInstall, click_params, videoShowError, "");
    }

    public void adsOnNewEvent(int newEventName, config.AdNetworkConfig childConfig, String creativeId, boolean canOnlineInstall, HashMap<String, Object> click_params, String videoShowError, String advantaSuccessId) {
        // Event 2 is the show, 5 is play completion, 3 is the click, and SHOW_TIMEOUT_EVENT is the
        // timeout; reportSever passes upType minus one, so upType 3 maps to 2 and 4 maps to 3, and
        // any other value sends nothing unless it equals 5 or SHOW_TIMEOUT_EVENT.
        if (newEventName == 2) { // show
            if (0 == childConfig.adzType) {    //banner
                boolean isApiPlat = isApiAdsPlat(childConfig.platformId);
                String isCanReportBannerShow = "0";
                if (isApiPlat) {
                    // Banner shows are sent only for platform 528 and only when the launch online
                    // parameter can_report_api_banner_ad_show is exactly "1".
                    isCanReportBannerShow = OnlineParams.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
                }

                if (isApiPlat && !TextUtils.isEmpty(isCanReportBannerShow) &&  TextUtils.equals(isCanReportBannerShow, "1")) {
                    adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoShowError, advantaSuccessId);
                }
            } else if (1 != childConfig.adzType && (TextUtils.isEmpty(childConfig.adzCode) || !childConfig.adzCode.startsWith("SPLASH2")) && !isVideoToInt(childConfig)) {    //非全屏
                adsOnAdShowNewEvent(childConfig, creativeId, canOnlineInstall, videoShowError, advantaSuccessId);
            } else {
                adsOnInsertShowNewEvent(childConfig, creativeId, canOnlineInstall, videoShowError, advantaSuccessId);
            }
        } else if (newEventName == 5 || newEventName == AdSdkConstants.SHOW_TIMEOUT_EVENT) {
            // 播放完成或展示超时
            HashMap<String, Object> lMaxParamsMap = createBaseNewEvent(childConfig);
            lMaxParamsMap.put("jhsdk", "max");
            lMaxParamsMap.putAll(CommonParamsProvider.getInstance().getModeParams());
            // The event name is read from AdSdkConstants.emptyStrings using the event number as
            // the index.
            CacheCleaner.reportNewEvent(AdSdkConstants.emptyStrings[newEventName], lMaxParamsMap, 1, 4);

        } else if (newEventName == 3) {
            adsOnClickNewEvent(childConfig, creativeId, canOnlineInstall, click_params);
        }
    }

    public void adsOnNewEventError(String idValue, int newEventType, int errorCode, String errorMsg, String platTag) {
        // Error events read the cached config only, so an id never requested returns without an
        // event.
        config.AdNetworkConfig childConfig = getChildConfig(platTag, idValue, false);
        if (null == childConfig) {
            return;
        }
        HashMap<String, Object> eventParams = createBaseNewEvent(childConfig);
        eventParams.put("jhsdk", "max");
        eventParams.put("adzErrorCode", errorCode);
        eventParams.put("adzErrorMsg", errorMsg);
        eventParams.put("is_pplat", false);
        eventParams.putAll(CommonParamsProvider.getInstance().getModeParams());
        // The event type is used as the index into AdSdkConstants.emptyStrings; request errors
        // pass 6 and show errors pass 7.
        CacheCleaner.reportNewEvent(AdSdkConstants.emptyStrings[newEventType], eventParams, 1, 4);
    }

    public void reportShowAd(String idValue, String creativeId, String platTag) {
        reportShowAd(idValue, creativeId, platTag, null, false);
    }

    public void reportShowAd(String idValue, String creativeId, String platTag, boolean canOnlineInstall) {
        reportShowAd(idValue, creativeId, platTag, null, canOnlineInstall);
    }

    public void reportShowAd(String idValue, String creativeId, String platTag, HashMap<String, Object> match_info, boolean canOnlineInstall) {
        reportShowAd(idValue, creativeId, platTag, match_info, canOnlineInstall, "");
    }

    public void reportShowAd(String idValue, String creativeId, String platTag, HashMap<String, Object> match_info, boolean canOnlineInstall, String videoShowError, String channelData) {
        if (!TextUtils.isEmpty(idValue)) {
            // Non-empty match info is stored under the id so that later reports for platform 998
            // can merge it through putAdVantaApiMessage.
            if (match_info != null && !match_info.isEmpty()) {
                adVantaCreativeIdMap.put(idValue, match_info);
            }
        }
        // Each show arms one deduplicated click report and one video completion report before the
        // show is sent.
        canReportClick = true;
        canReportVideoCompleted = true;
        reportSever(idValue, 3, 0, null, 0, creativeId, platTag, canOnlineInstall, 0, "", null, videoShowError, null, channelData);

        // The creative id is saved after the report so that getCreativeId returns it.
        saveCreativeId(idValue,creativeId);
    }

    public void reportShowAdAdError(String idValue, int errorCode, String errorMsg, String platTag) {
        if (TextUtils.isEmpty(idValue)) {
            return;
        }
        // Only the first show failure after a fill is reported; reportRequestAdScucess and
        // reportRequestAdSuccess reset the flag.
        if (Boolean.TRUE.equals(reportShowFailMap.get(idValue))) {
            return;
        }
        reportShowFailMap.put(idValue, true);
        reportSever(idValue, 26, 0, platTag, errorCode, errorMsg);

        adsOnNewEventError(idValue, 7, errorCode, errorMsg, platTag);
    }

    private void saveCreativeId(String idValue, String creativeId) {
        creativeIdMap.put(idValue,creativeId);
    }

    public void reportPrice(String idValue, String price, String platTag) {
        reportPrice(idValue, price, platTag, "");
    }

    public void reportPrice(String idValue, String price, String platTag, String creativeId) {
        reportPrice(idValue, price, platTag, creativeId, null);
    }

    public void reportPrice(String idValue, String price, String platTag, String creativeId, HashMap<String, Object> api_params) {
        // Prices are reported as upType 22 with price type 1; reportSever adds the price fields
        // only when the price string is not empty.
        reportSever(idValue, 22, 0, price, 1, creativeId, platTag, false, 0, "", null, "", api_params);
    }

    public void reportVideoCompleted(String idValue, String platTag) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, platTag);
    }

    public void reportVideoCompleted(String idValue, String creativeId, String platTag) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        reportSever(idValue, 16, 0, null, 0, creativeId, platTag, false, 0, "", null, "");
    }

    public void reportClickAd(String idValue, String creativeId, String platTag) {
        reportClickAd(idValue, creativeId, platTag, null, false);
    }

    public void reportClickAd(String idValue, String creativeId, String platTag, HashMap<String, Object> match_info, boolean canOnlineInstall) {
        // After the first click of a show, further clicks skip the server report and send only the
        // click new event with reClick 1.
        if (!canReportClick) {
            config.AdNetworkConfig childConfig = getChildConfig(platTag, idValue, false);
            if (null == childConfig) {
                return;
            }

            adsOnClickNewEvent(childConfig, creativeId, canOnlineInstall, match_info);
            return;
        }
        reportSever(idValue, 4, 0, null, 0, creativeId, platTag, canOnlineInstall, 0, "", match_info, "");
        // The flag is cleared after reportSever, which is why the click event sent inside
        // reportSever carries reClick 0.
        canReportClick = false;
    }

    public void reportRewardEvent(String idValue, String platTag) {
        try {
            // Reward reports need a successful AdManager init and a cached config; any Throwable
            // thrown while building or sending is swallowed.
            if (!AdManager.getInstance().isInitSuccess()) {
                return;
            }
            config.AdNetworkConfig childConfig = getChildConfig(platTag, idValue, false);
            if (null == childConfig) {
                return;
            }
            HashMap<String, Object> reportMap = getReportMap(childConfig, 28);
            // Reward reports use upType 28 with the fixed error_code "8".
            reportMap.put("error_code", "8");
            AdsEventReporter.getInstance().reportEventSever(reportMap);
        } catch (Throwable throwable) {
            // ignored
        }
    }

    /**
     * The shorter reportSever overloads only fill defaults (zero times, null price, empty creative
     * id and messages) and all end in the full overload below.
     */
    private void reportSever(String idValue, int type, String platTag) {
        reportSever(idValue, type, 0, platTag);
    }

    private void reportSever(String idValue, int type, String creativeId, String platTag) {
        reportSever(idValue, type, 0, null, 0, creativeId, platTag, false, 0, "", null, "", null);
    }

    private void reportSever(String idValue, int type, double requestTime, String platTag) {
        reportSever(idValue, type, requestTime, null, 0, "", platTag, false, 0, "", null, "");
    }

    private void reportSever(String idValue, int type, double requestTime, String platTag, int errorCode, String errorMsg) {
        reportSever(idValue, type, requestTime, null, 0, "", platTag, false, errorCode, errorMsg, null, "", null);
    }

    private void reportSever(String idValue, int type, String price, int priceType, String pitem) {
        reportSever(idValue, type, 0, price, priceType, "", pitem, false, 0, "", null, "");
    }

    private void reportSever(String idValue, int type, double requestTime, String showPrice, int price_type, String creativeId, String pitem, boolean canOnlineInstall, int errorCode, String errorMsg, HashMap<String, Object> match_info, String videoShowError) {
        reportSever(idValue, type, requestTime, showPrice, price_type, creativeId, pitem, canOnlineInstall, errorCode, errorMsg, match_info, videoShowError, null);
    }

    private void reportSever(String idValue, int type, double requestTime, String showPrice, int price_type, String creativeId, String pitem, boolean canOnlineInstall, int errorCode, String errorMsg, HashMap<String, Object> match_info, String videoShowError, HashMap<String, Object> api_params) {
        reportSever(idValue, type, requestTime, showPrice, price_type, creativeId, pitem, canOnlineInstall, errorCode, errorMsg, match_info, videoShowError, api_params, "");
    }

    /**
     * 上报服务器
     * @param idValue AdNetworkConfig maxChildConfigs key值
     * @param type 上报具体类型
     */
    private void reportSever(String idValue, int type, double requestTime, String showPrice, int price_type,
                             String creativeId, String pitem, boolean canOnlineInstall, int errorCode, String errorMsg,
                             HashMap<String, Object> match_info, String videoShowError, HashMap<String, Object> api_params, String cdata) {
        // Only the request type (1) refreshes the cached config, so every other type reports with
        // the config captured at request time.
        config.AdNetworkConfig childConfig = getChildConfig(pitem, idValue, type == 1);
        if (null == childConfig) {
            log("childConfig null idValue " + idValue);
            return;
        }

        // A video served as an interstitial never sends a completion report (16), and it also
        // skips the new events after it.
        if (type == 16 && isVideoToInt(childConfig)) {
            log("视频当插屏 不上报 播放完成 childConfig " + childConfig);
            return;
        }

        // API banners store the creative id and inline install flag from the fill on the config,
        // and the show report (type 3) reads them back, since the banner show call does not carry
        // them.
        if (type == 2 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            childConfig.apiCreativeId = creativeId;
            childConfig.canOnlineInstall = canOnlineInstall;
        }

        if (type == 3 && childConfig.adzType == 0 && isApiAdsPlat(childConfig.platformId)) {
            creativeId = childConfig.apiCreativeId;
            canOnlineInstall = childConfig.canOnlineInstall;
        }

        // Platforms 642 and 244 set the UNITY_IS_SHOW_FLAG preference on every show.
        if (type == 3 && isUnityPlat(childConfig.platformId)) {
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }

        HashMap<String, Object> reportMap = getReportMap(childConfig, type);

        if (type == 4) {
            if (childConfig.adzType == 0) {
                // Banner clicks include the last click position recorded by BannerContainer.
                reportMap.put("pos", BannerContainer.lastClickPosition);
            }
        }

        // Price fields are added only for type 22 with a non-empty price and a non-zero price
        // type.
        if (!TextUtils.isEmpty(showPrice) && price_type != 0 && type == 22) {
            reportMap.put("showPrice", CommonUtils.parseDouble(showPrice));
            reportMap.put("priceType", price_type);
            reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            if (api_params != null && !api_params.isEmpty()) {
                reportMap.putAll(api_params);
            }
        }

        if (requestTime != 0) {
            // Request time arrives in milliseconds; for example, 450000 ms becomes 450 s and is
            // capped to 300, and a negative value becomes -1.
            double time = requestTime / 1000;
            if (time < 0) {
                time = -1;
            }

            if (time > limitTime) {
                time = limitTime;
            }

            // Fill reports (2) get fillTime; request failures (23) get backTime with the error
            // code and message; other types drop the time.
            if (type == 2) {
                String timeStr = String.format(Locale.US, "", time);
                reportMap.put("fillTime", time);
            } else if (type == 23) {
                String timeStr = String.format(Locale.US, "", time);
                reportMap.put("backTime", time);
                reportMap.put("error_code", "" + errorCode);
                reportMap.put("error_msg", errorMsg);
            }
        }

        //展示失败
        if (type == 26) {
            reportMap.put("error_code", "" + errorCode);
            reportMap.put("error_msg", errorMsg);
        }

        log(" upType : " + type + "" + childConfig.adzType + " idValue : " + idValue + " platformId:" + childConfig.platformId + "" + childConfig.pPlatId + "" + childConfig.adzId);
        // Shows merge the value params for the adz code; clicks and completions merge the general
        // game params.
        if (type == 3 || type == 4 || type == 16) {
            if (type == 3) {
                reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
            } else {
                reportMap.putAll(AdsEventReporter.getInstance().getGameParam());
            }
        }

        if (type == 3) {
            // The show time is recorded in epoch seconds, replacing any earlier entry, so the
            // close report can compute how long the ad stayed open.
            if (4 == childConfig.adzType) {
                log("");
                videoShowTimeMap.clear();
                videoShowTimeMap.put("videoShowTime", System.currentTimeMillis() / 1000 + "");
                videoShowTimeMap.put("idValue", idValue);
            } else if (1 == childConfig.adzType) {
                log("");
                interShowTimeMap.clear();
                interShowTimeMap.put("interShowTime", System.currentTimeMillis() / 1000 + "");
                interShowTimeMap.put("idValue", idValue);
            }

            int N = AdPriceUtils.getInstance().getAdzCodeNum(childConfig.adzCode);
            // A show cancels any pending show timeout for the same adz code number.
            removeShowTimeOut(N);
            Map<String, String> childWinPriceMap = childWinPriceMaps.get(idValue);
            if (null != childWinPriceMap) {
                // Saved bidding prices are merged into the first show report for this id and then
                // removed, so they are sent once.
                reportMap.putAll(childWinPriceMap);
                childWinPriceMaps.remove(idValue);
            }
        }

        // The creative_id field is set only for platform 528.
        if (!TextUtils.isEmpty(creativeId) && isApiAdsPlat(childConfig.platformId)) {
            reportMap.put("creative_id", creativeId);
        }

        // Sub info is added here only for report types that are not delayed; delayed types add it
        // inside creativeReportTask below.
        if(AdManager.isReportUpType(type)&& !AdManager.isDelayReportUpType(type)){
            AdManager.getInstance().putAdsSubInfo(reportMap, pitem, childConfig.platformId, type);
        }
        AdPriceUtils.getInstance().updateSceneAdzCode(reportMap,type,childConfig.adzCode);

        if (22 == type) {
            reportMap.put("creative_id_third", TextUtils.isEmpty(creativeId) ? "UNKNOWN" : creativeId);
        }
        // Reports without a mediationType for reflect types are sent later on the creative report
        // thread; shows go through the real-time sender and other types through the normal one,
        // the same split as the direct path below.
        if (reportMap.get("mediationType") == null
                && VideoConfig.isReflectUpType(type)) {
            int platId = childConfig.platformId;
            Runnable creativeReportTask = new Runnable() {
                @Override
                public void run() {
                    if (AdManager.isDelayReportUpType(type)) {
                        AdManager.getInstance().putAdsSubInfo(reportMap, pitem, platId, type);
                    }
					if (type == 3) {
						AdsEventReporter.getInstance().reportEventSeverRealTime(reportMap);
					} else {
						AdsEventReporter.getInstance().reportEventSever(reportMap);
					}
                }
            };
            long creativeDelayTotalMs = AdManager.getInstance().getCreativeDelayTotalMs();
            if (AdEventTracker.getInstance().isEnabled()) {
                long startTimeMs = System.currentTimeMillis();
                AdEventTracker.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdEventTracker.getInstance().fillReportParams(reportMap, pitem, type);
                        // The tracker wait counts toward the total delay; for example, a total of
                        // 3000 ms with 1200 ms already elapsed leaves 1800 ms, and it never drops
                        // below 0.
                        long adjustDelay = Math.max(0, creativeDelayTotalMs - (System.currentTimeMillis() - startTimeMs));
                        AdManager.getInstance().runOnCreativeReportThread(creativeReportTask, pitem, type, adjustDelay);
                    }
                }, VideoConfig.reflectReportDelayMs, type);
            } else {
                AdManager.getInstance().runOnCreativeReportThread(creativeReportTask, pitem, type, creativeDelayTotalMs);
            }
        } else {
			if (type == 3) {
				AdsEventReporter.getInstance().reportEventSeverRealTime(reportMap);
			} else {
				AdsEventReporter.getInstance().reportEventSever(reportMap);
			}
        }

        // A completion (16) fires new event 5; other types fire upType minus one, so a show fires
        // the show event and a click fires the click event.
        if (type == 16) {
            adsOnNewEvent(5, childConfig, "", canOnlineInstall);
        } else {
            adsOnNewEvent(type - 1, childConfig, creativeId, canOnlineInstall, match_info, videoShowError, cdata);
        }

        // Level counters are bumped for interstitial shows and clicks, including videos served as
        // interstitials but not interstitials played as videos, and for video completions,
        // including interstitials played as videos.
        if (type == 3 && !isIntToVideo(childConfig) && (1 == childConfig.adzType || isVideoToInt(childConfig))) {
            MediationReportHelper.handleAdsLevel("inters_show_level");
        } else if (type == 4 && !isIntToVideo(childConfig) && (1 == childConfig.adzType || isVideoToInt(childConfig))) {
            MediationReportHelper.handleAdsLevel("inters_click_level");
        } else if (type == 16 && (4 == childConfig.adzType || isIntToVideo(childConfig))) {
            MediationReportHelper.handleAdsLevel("video_click_level");
        }

        // 新事件
        String event_adzCode = childConfig.adzCode;
        // Shows and clicks count against the new-event adz code, which may be another slot than
        // childConfig.adzCode.
        if (type == 3 || type == 4) {
            event_adzCode = MediationReportHelper.getNewEventAdzCode(childConfig);
        }

        config.AdNetworkConfig limitConfig = childConfig;
        // When the codes differ, a minimal config is built from that slot's AdzConfig3 so the
        // count limit, type and union type belong to the counted slot.
        if (!TextUtils.equals(event_adzCode, childConfig.adzCode)) {
            config.AdzConfig3 config = AdSdkManager.getInstance().getAdsConfig(event_adzCode);
            if (config != null) {
                limitConfig = new config.AdNetworkConfig();
                limitConfig.timesLimit = config.timesLimit;
                limitConfig.adzCode = config.adzCode;
                limitConfig.adzType = config.adzType;
                limitConfig.adzUnionType = config.adzUnionType;
            }
        }


        // Counts are kept only for union type 3 with a set limit other than "0,0,0,0"; for
        // example, adzType 1, code INTER and upType 3 increments "1_INTER_all_2".
        if (childConfig.adzUnionType == 3 && limitConfig.timesLimit != null && !TextUtils.equals(limitConfig.timesLimit, "0,0,0,0")) {
            if (type == 1 || type == 2 || type == 3 || type == 4) {
                ShowNumUtil.getInstance().setNumCount(limitConfig.adzType + "_" + event_adzCode + "_all_" + (type - 1));
            }
        }
    }

    public void reportShowAd(String idValue,  String creativeId, String platTag, HashMap<String, Object> extra, boolean canOnlineInstall, String videoShowError) {
        reportShowAd(idValue, creativeId, platTag, extra, canOnlineInstall, videoShowError, "");
    }


    private void log(String info) {
        DauLog.LogD(TAG + info);
    }

    public void saveBiddingPrice(String childPlatId, double winPrice, double losePrice, int losePlat) {
        if (!TextUtils.isEmpty(childPlatId)) {
            HashMap<String, String> childWinPriceMap = new HashMap<>(3);
            // Prices are formatted with eight decimals in Locale.US, so 0.0123 is stored as
            // "0.01230000" whatever the device locale.
            String lWinPrice = String.format(Locale.US, "%.8f", winPrice);
            String lLosePrice = String.format(Locale.US, "%.8f", losePrice);
            String lLosePlat = String.valueOf(losePlat);


            childWinPriceMap.put("winPrice", lWinPrice);
            childWinPriceMap.put("losePrice", lLosePrice);
            childWinPriceMap.put("losePlat", lLosePlat);
            // A newer price for the same id replaces the older one until a show consumes it.
            childWinPriceMaps.put(childPlatId, childWinPriceMap);
        }
    }

    public void updateAdVantaCreativeId(String idValue,String creativeId){
        if (TextUtils.isEmpty(idValue)){
            return;
        }
        // Only match info already stored by reportShowAd is updated; without it the creative id is
        // dropped.
        HashMap<String, Object> hashMap = adVantaCreativeIdMap.get(idValue);

        if (hashMap != null){
            hashMap.put("creative_id",creativeId);
        }

    }

    private HashMap<String,Object> getUnionBidReportMap(config.AdNetworkConfig childConfig,String channelId){
        HashMap<String,Object> unionBidReport = new HashMap<>();
        unionBidReport.put("adzType",childConfig.adzType);
        unionBidReport.put("platformId",childConfig.pPlatId);

        // The union bid report uses fixed values: adzPlat 41, upType 17 and mediationType 3.
        unionBidReport.put("adzPlat", 41);

        // The channel id gets a trailing comma, so "max" is sent as "max,".
        unionBidReport.put("adIdVals",channelId+",");

        unionBidReport.put("adzId", childConfig.adzId);

        unionBidReport.put("setId", childConfig.setId);
        unionBidReport.put("flowGroupId", childConfig.flowGroupId);
        unionBidReport.put("rotaId", childConfig.rotaId);

        unionBidReport.put("adzReserved", childConfig.adzReserved);
        unionBidReport.put("setReserved", childConfig.setReserved);
        unionBidReport.put("flowGroupReserved", childConfig.flowGroupReserved);
        unionBidReport.put("rotaReserved", childConfig.rotaReserved);

        unionBidReport.put("upType", 17);
        unionBidReport.put("mediationType", 3);

        // The scene is looked up from the config's adz code before the common params are added.
        unionBidReport.put("scene",AdPriceUtils.getInstance().getSceneAdzCode(childConfig.adzCode));

        MediationReportHelper.addAdsCommonParams(unionBidReport);
        return unionBidReport;
    }
}
