/*
 * Tracks one ad placement's request, fill, show, click and completion cycle and turns each step
 * into report events, leaving the network calls to abstract subclasses. Subclasses call the
 * protected report* hooks from their SDK callbacks. These hooks build maps from the current
 * AdzConfig3 and AdPlatConfig pair and funnel them into reportEventSever, which sends each report
 * at once, after a delay or on the creative report thread. One-shot flags such as canReportClick,
 * canReportShowError and canReportRequestError are armed by one stage and consumed by the next, so
 * calls are expected in request, success, show, click order. Mediated adapters (getMediationType
 * above zero) also send a parallel union stream built by getReportMap.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.common.common.BaseActHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.WorkManagerHelper;
import com.jh.adquality.AdQualityReportContext;
import com.jh.bean.MaxPriceBean;
import com.jh.configmanager.AdzConfigManager;
import com.jh.report.MediationReportHelper;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;
import com.raltevex.sdk.DauShowAdsManager;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.AdzReportProps;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.DauLog;
import com.ads.utils.EcpmManager;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.OnlineParams;
import com.ads.utils.PurchaseReporter;
import com.ads.utils.VideoConfig;
import com.ads.utils.ShowNumUtil;
import com.jh.view.NativeAdContainer;
import com.utils.AdsBidType;

import adnetwork.AdSdkConstants;
import bidding.BidRequest;
import bidding.BidResult;
import app.bridge.AdEventTracker;
import KeyCodec.StringDecoder;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdzConfig3;
import app.explore.BidExplorePlat;
import app.explore.PlatFloorInfo;
import app.install.CommonParamsProvider;
import net.HttpUtil;
import app.params.ThreadPoolExecutor2;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AdapterBase2 {
    public static final int ADPLAT_ID = 0;
    public int reLoadTime;
    public String adsurgeShowReportUuid;
    /**
     * The same literal is passed as the message to notifyRequestAdFail, with code -999, when the
     * startTimer task fires.
     */
    public final String REQUEST_TIMEOUT_ERROR = "requestTimeOut";
    /**
     * 请求超时
     */
    protected boolean isTimeOut = false;

    /**
     * 竞价超时
     */
    protected boolean isBidTimeOut = false;
    //-----------------------------------上报参数----------------------------
    //点击广告
    protected boolean canReportClick = false;
    //联运点击参数
    protected boolean canReportUnionClick = false;
    // 播放完成
    protected boolean canReportVideoCompleted = false;
    //联运广告播放完成
    protected boolean canReportUnionCompleted = false;
    //广告请求失败
    protected boolean canReportRequestError = false;
    //广告展示失败
    protected boolean canReportShowError = false;
    /**
     * The no-argument startTimer uses this value in milliseconds. With the default, the timeout
     * task runs 2000 ms after the timer starts unless stopTimer or another startTimer cancels it
     * first.
     */
    protected int reqOutTime = 2000;
    public volatile boolean reloading = false;
    public static int STATE_START;
    public static int STATE_SUCCESS = 1;
    public static int STATE_FAIL = 2;
    public static int STATE_REQUEST = 3;
    /**
     * When false, the own-data reports built from getReportHasMapParam, most new events and
     * insert_close are skipped. Union reports from getReportMap still go out, so a mediated
     * subclass can turn off one stream without the other.
     */
    protected boolean canReportData = true;// 是否需要上报
    /**
     * Read only by the own bid request, bid success and bid fail reporters (upTypes 17, 18 and
     * 19). Union bid reports, bid-win reports and reportMaxBidPriceRequestSuccess do not check it.
     */
    protected boolean canReportBidding = true;// 是否需要上报竞价
    protected volatile BannerAdListener2 readBannerAdListener;
    /**
     * These are the current configs, and nearly every builder below dereferences them. Only
     * canShowFourLimit tolerates either one being null.
     */
    protected AdPlatConfig adPlatConfig;
    protected AdzConfig3 adzConfig;
    protected Context ctx;//广告上下文
    protected ScheduledExecutorService reqTimeListenerTimer;//请求超时
    //重新设置变量
    protected AdPlatConfig newAdPlatConfig;
    /**
     * newAdPlatConfig and newAdzConfig form a staged pair. reSetConfig writes them, and within
     * this class they take effect only through setNewConfig.
     */
    protected AdzConfig3 newAdzConfig;
    private boolean canReloadApiVideo = true; // 控制api是否能够重新拉视频
    protected boolean canReload;
    protected boolean canExplore;
    /**
     * The sentinel -1 means there is no explore price. reportUnionRequest sends the value as
     * winPrice, and reportUnionRequestSuccess sends it as losePrice, only when it is zero or more.
     */
    private volatile double explorePrice = -1;// 探测价格
    private volatile boolean hasContinueExplore = false;
    private volatile int showType = -1;// 全局展示类型
    /**
     * When non-empty, it is attached as videoplay_show_error to the show events built by both
     * adsOnAdShowNewEvent and adsOnInsertShowNewEvent.
     */
    private String showErrorMsg = "";  //展示失败错误信息
    /**
     * WTF marks a waterfall adapter. Any other value makes isBidding true, which switches
     * getAdPrice to biddingPrice and getShowPrice to the winPriceMap value.
     */
    private AdsBidType bidType = AdsBidType.WTF;// 竞价类型
    /**
     * getBidOrWfFloorPrice returns this only for bidding adapters; waterfall adapters use
     * adPlatConfig.price instead.
     */
    protected double floorPrice = 0;//服务器下发平台底价
    protected double biddingPrice = 0;//竞价广告返回的价格
    /**
     * reportShow and reportUnionShow copy losePrice and losePlat into winPriceMap as strings. The
     * defaults are sent as "0.00000000" and "-1".
     */
    public double losePrice = 0;
    public int losePlat = -1;
    /**
     * Sent as utm_source_inline_install "1" or "0" on click and show events. This happens only
     * outside the Amazon channel and only for platforms whose real id is 528 or 998.
     */
    private volatile boolean canOnlineInstall = false;

    /**
     * When set, its max floor price overrides the explore price as winPrice in reportUnionRequest
     * and as losePrice in reportUnionRequestSuccess.
     */
    protected PlatFloorInfo platExtraParam;
    /**
     * Starts at construction time and is the reference point for isReachMaxCacheTime. The hour is
     * measured from here until setCacheBannerTime moves it.
     */
    private long cacheBannerTime = System.currentTimeMillis();
    private long showBannerTime;

    /**
     * creativeId is sent in several forms: creative_id_sdk on new events, creative_id_third on
     * mediation type 3 price reports, and creative_id on own reports from API platforms. The
     * advanta ids are sent only when the real platform id is 998.
     */
    public String creativeId = "";
    private String advantaAdId = "";
    private String advantaSuccessId = "";
    private String failAdvantaCreativeId = "";

    /**
     * Non-null marks a custom explore request. Its floor, original price and request count are
     * then written over the usual winPrice, losePrice and error_code keys in request, success and
     * bid reports.
     */
    protected BidExplorePlat.ExploreReportMeta customExploreReportMeta;

    public BidExplorePlat.ExploreReportMeta getCustomExploreReportMeta() {
        return customExploreReportMeta;
    }

    public void setCustomExploreReportMeta(BidExplorePlat.ExploreReportMeta customExploreReportMeta) {
        this.customExploreReportMeta = customExploreReportMeta;
    }

    /**
     * reportEventSever runs this for every upType, but ids are added only when AdPriceUtils allows
     * creative ids for that upType and the real platform id is 998. The failed creative id is
     * added only to upType 3 show reports.
     */
    private void putCreativeIdMessage(@NonNull HashMap<String, Object> hashMap, int upType) {
        if (AdPriceUtils.getInstance().canReportCreativeId(upType) && AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998) {
            hashMap.put("creative_id", creativeId);
            hashMap.put("advanta_ad_id", advantaAdId);
            if (upType == 3) {
                hashMap.put("fail_advanta_creative_id", failAdvantaCreativeId);
            }
        }
    }

    protected void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public void setAdvantaAdId(String advantaAdId) {
        this.advantaAdId = advantaAdId;
    }

    public void setAdvantaSuccessId(String advantaSuccessId) {
        this.advantaSuccessId = advantaSuccessId == null ? "" : advantaSuccessId;
    }

    public void setFailAdvantaCreativeId(String failAdvantaCreativeId) {
        this.failAdvantaCreativeId = failAdvantaCreativeId;
    }

    public boolean isCustomExploreRequest() {
        return customExploreReportMeta != null;
    }

    /**
     * At request time, the custom floor is sent as winPrice and the original price as losePrice.
     * Any earlier winPrice, such as the explore price in reportUnionRequest, is overwritten.
     */
    private void putCustomExploreRequestStagePrice(HashMap<String, Object> hashMap) {
        if (hashMap == null || customExploreReportMeta == null) {
            return;
        }
        //透传最低价格和原始价格
        hashMap.put("winPrice", formatReportPrice(customExploreReportMeta.getCustomFloor()));
        hashMap.put("losePrice", formatReportPrice(customExploreReportMeta.getOriginalPrice()));
    }

    /**
     * At success time only losePrice is replaced, with the custom floor. The winPrice taken from
     * getAdPrice is left untouched.
     */
    private void putCustomExploreSuccessStagePrice(HashMap<String, Object> hashMap) {
        if (hashMap == null || customExploreReportMeta == null) {
            return;
        }
        //透传最低价格
        hashMap.put("losePrice", formatReportPrice(customExploreReportMeta.getCustomFloor()));
    }

    /**
     * Reuses the error_code key to carry the request count as a string, so a count of 3 becomes
     * "3". The callers are request and bid-success reports, which put nothing else under
     * error_code.
     */
    private void putCustomExploreRequestCount(HashMap<String, Object> hashMap) {
        if (hashMap == null || customExploreReportMeta == null) {
            return;
        }
        //透传请求次数
        hashMap.put("error_code", String.valueOf(customExploreReportMeta.getRequestCount()));
    }

    /**
     * Uses eight decimals with Locale.US so the decimal separator is a dot on any device locale;
     * for example, 0.5 becomes "0.50000000".
     */
    private String formatReportPrice(double price) {
        return String.format(Locale.US, "%.8f", price);
    }

    /**
     * Writes the AdMob KV explore price under the caller's key. Callers run it after the other
     * price helpers, so when the KV config exists its price is the value that is finally sent.
     */
    private void putAdmobKVExploreStagePrice(HashMap<String, Object> hashMap, String key) {
        if (hashMap == null || adPlatConfig == null || adPlatConfig.admobKVExploreConfig == null) {
            return;
        }
        hashMap.put(key, formatReportPrice(adPlatConfig.admobKVExploreConfig.getPrice()));
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    protected boolean canReportAdsTerminate;
    protected long adsShowStartTime;

    /**
     * 瀑布流请求开始时间
     */
    protected double startRequestTime = System.currentTimeMillis();
    protected double startRotaRequestTime = System.currentTimeMillis();
    /**
     * Cap in seconds for reported fill and failure times: any elapsed time above 300 s is sent as
     * 300.
     */
    private final double limitTime = 5 * 60;

    private volatile boolean isOutPlatC2SShowAdapter = false;

    protected void setRotaRequestTime() {
        this.startRotaRequestTime = System.currentTimeMillis();
    }


    protected boolean isVideoToInt() {
        return DauShowAdsManager.getInstance().isVideoToInt(adzConfig.adzCode);
    }

    /**
     * Returns the scene code that DauShowAdsManager currently attributes to this placement, which
     * can differ from adzConfig.adzCode. New events send this as adzCode and the raw code as
     * special_adzcode.
     */
    protected String getNewEventAdzCode() {
        return DauShowAdsManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode);
    }

    /**
     * Joins platform id, placement code and type, so platform 12 with code VIDEO and type 4 gives
     * "12_VIDEO_4".
     */
    protected String getPlatAdzCodeAdzTypeKey() {
        return adPlatConfig.platId + "_" + adzConfig.adzCode + "_" + adzConfig.adzType;
    }

    /**
     * resetAdsTerminateReport and markAdsShowStarted bracket a show. Marking stores the start in
     * whole seconds (epoch ms divided by 1000) and arms canReportAdsTerminate; resetting clears
     * both.
     */
    protected final void resetAdsTerminateReport() {
        canReportAdsTerminate = false;
        adsShowStartTime = 0;
    }

    protected final void markAdsShowStarted() {
        adsShowStartTime = System.currentTimeMillis() / 1000;
        canReportAdsTerminate = true;
    }

    protected void reportAdsTerminate(HashMap<String, Object> map) {
        try {
            HashMap<String, Object> baseReportParam = getReportHasMapParam();
            String adNetworkName = getLoadNetWorkName();
            int platId;
            int adzPlat;
            // For a mediated adapter that sends no own data, the ids come from the loaded network
            // config. When that config is missing, platform 404 is used with the configured
            // platform id as parent. In every other case getRealPlatId supplies the ids.
            if (getMediationType() != 0 && !canReportData) {
                AdNetworkConfig adNetworkConfig = getAdNetworkConfig();
                int plat = 404;
                if (adNetworkConfig != null) {
                    plat = adNetworkConfig.platformId;
                }
                platId = plat;
                adzPlat = adNetworkConfig != null ? adNetworkConfig.pPlatId : adPlatConfig.platId;
            } else {
                int[] realIds = getRealPlatId();
                adzPlat = realIds[1];
                platId = realIds[0];
            }
            // AdManager combines the caller's map and the chosen ids into the base map, which is
            // sent as upType 28. Any Throwable along the way is swallowed, so a termination report
            // cannot break the caller.
            AdManager.getInstance().putAdsTerminateInfo(
                    baseReportParam, map, adNetworkName, platId, adzPlat
            );
            reportEventSever(baseReportParam, 28);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns null by default. A subclass that loads through a mediation network returns its
     * config here, and that config then drives the platform ids in terminate, cover-click,
     * fill-platform, ad-quality and max-price reports.
     */
    protected AdNetworkConfig getAdNetworkConfig() {
        return null;
    }

    /**
     * banner删除竞价监控
     */
    public void removeBannerExploreMonitor() {
    }

    /**
     * banner展示后执行竞价监控
     */
    public void postBannerExploreMonitor() {
    }

    public boolean isBannerExploreMonitor() {
        return false;
    }

    /**
     * banner回收是否触发竞价补报
     *
     * @return 是否执行补报
     */
    public boolean isBannerBiddingRetry() {
        // True only when the custom param Bidding_Retry is exactly the string "1".
        // TextUtils.equals treats a missing key, read as null, as not equal rather than throwing.
        return TextUtils.equals(adPlatConfig.customParams.get("Bidding_Retry"), "1");
    }

    protected boolean isIntToVideo() {    //插屏切换视频
        return DauShowAdsManager.getInstance().isIntToVideo(adzConfig.adzCode);
    }

    /**
     * Returns 0 only when the placement code is VIDEO and -1 otherwise; getVideoToIntDefault does
     * the same for INTERSTITAL.
     */
    public int getIntToVideoDefault() {
        return TextUtils.equals(adzConfig.adzCode, "VIDEO") ? 0 : -1;
    }

    public int getVideoToIntDefault() {
        return TextUtils.equals(adzConfig.adzCode, "INTERSTITAL") ? 0 : -1;
    }

    public boolean isLoaded() {
        return false;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public AdPlatConfig getAdPlatConfig() {
        return adPlatConfig;
    }

    public AdPlatConfig getNewAdPlatConfig() {
        return newAdPlatConfig;
    }

    public String getAdzCode() {
        return adzConfig.adzCode;
    }

    public AdzConfig3 getAdzConfig() {
        return adzConfig;
    }

    public void startShowAd(NativeAdContainer.RenderConfig config) {

    }

    public void startShowAd() {
    }


    public void addFullScreenView() {
    }

    /**
     * 请求广告
     */
    public abstract boolean handle(int reqTypeHandle);

    /**
     * 新的渠道上报方式
     *
     * @param eventType 和{@link AdSdkConstants#EVENT_NAMES}的对应类型
     * @param errorCode 错误码
     * @param errorMsg  错误码信息
     */
    public void adsOnNewEventError(
            final int eventType,
            final int errorCode,
            final String errorMsg
    ) {
        // Request failures (event type 6) are dropped unless CommonParamsProvider enables them.
        // Show failures (type 7) and all other types always go through.
        if (eventType == 6 && !CommonParamsProvider.getInstance().isReportAdFailEnabled()) {
            return; //请求失败的error部分只在开关打开时上报
        }
        final HashMap<String, Object> baseParams = createBaseNewEvent();
        // adzUnionType indexes the two-entry jhsdk_key array. Any value other than 0 or 1 throws
        // ArrayIndexOutOfBoundsException before the event is sent.
        baseParams.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        baseParams.put("adzErrorCode", errorCode);
        baseParams.put("adzErrorMsg", errorMsg);
        //是否为父级平台
        if (eventType == AdSdkConstants.levelTwo) {
            baseParams.put("is_pplat", Boolean.TRUE);
        } else if (eventType == AdSdkConstants.levelOne) {
            if (isCacheRequest()) {
                baseParams.put("is_pplat", Boolean.FALSE);
            } else {
                baseParams.put("is_pplat", isShowFailMainPlat);
                baseParams.put("platId", adPlatConfig.platId);
                baseParams.put("pplatid", 0);
            }
        }
        // Common params are merged last, so any key they share with the fields above replaces
        // those fields.
        baseParams.putAll(CommonParamsProvider.getInstance().getCommonParams());

        CacheCleaner.reportEvent(AdSdkConstants.EVENT_NAMES[eventType], baseParams, 1, 4);
    }

    /**
     * Compares the platform id resolved by AdPriceUtils with 528; isAdsurgePlat does the same with
     * 419 or 420.
     */
    private boolean isApiPlat(int platId) {
        return AdPriceUtils.getInstance().getRealPlatId(platId) == 528;
    }

    private boolean isAdsurgePlat(int platId) {
        return AdPriceUtils.getInstance().getRealPlatId(platId) == 419
                || AdPriceUtils.getInstance().getRealPlatId(platId) == 420;
    }

    public void adsOnNewEvent(
            final int eventType,
            final int reClick,
            final HashMap<String, Object> extraParams
    ) {
        // Clicks (type 3) build their map from createClickBase and merge the caller's extras last.
        // Types 4 and 5 send only the base, jhsdk and common params. Any other event type passed
        // to this overload produces no event.
        if (eventType == 3) {
            //点击不使用请求链路上的参数，单独处理
            final HashMap<String, Object> clickParams = createClickBase(reClick);
            if (extraParams != null) {
                clickParams.putAll(extraParams);
            }

            CacheCleaner.reportEvent(AdSdkConstants.EVENT_NAMES[eventType], clickParams, 1, 4);
        } else if (eventType == 4 || eventType == 5) {
            final HashMap<String, Object> onlyReqParams = createBaseNewEvent();
            onlyReqParams.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            onlyReqParams.putAll(CommonParamsProvider.getInstance().getCommonParams());
            CacheCleaner.reportEvent(AdSdkConstants.EVENT_NAMES[eventType], onlyReqParams, 1, 4);
        }
    }

    public void adsOnNewEvent(
            final int eventType,
            final int reClick
    ) {
        adsOnNewEvent(eventType, reClick, null);
    }

    public void adsOnNewEvent(
            final int eventType
    ) {
        adsOnNewEvent(eventType, 0);
    }

    public void adsOnNewPlayableFirstTouchEvent() {
        // reClick is 1 when canReportClick is false, meaning this show's click was already
        // reported or no show armed it. The touch is always sent as a click event with
        // playable_first_touch set to 1.
        final HashMap<String, Object> clickParams = createClickBase(!canReportClick ? 1 : 0);
        clickParams.put("playable_first_touch", 1);
        CacheCleaner.reportEvent(AdSdkConstants.EVENT_NAMES[3], clickParams, 1, 4);
    }

    /**
     * An interstitial being shown as video reports adz_type 4; otherwise the placement's own
     * adzType is sent.
     */
    private void adsOnAdShowNewEvent() {
        final HashMap<String, Object> baseParams = createBaseNewEvent();
        baseParams.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        baseParams.put("adz_type", isIntToVideo() ? 4 : adzConfig.adzType);
        baseParams.put("creative_id_sdk", creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998) {
            baseParams.put("advanta_success_id", advantaSuccessId);
        }
        // The inline-install flag follows the same rule as createClickBase: it is sent outside the
        // Amazon channel only when the real platform id is 528 or 998.
        if (!OnlineParams.isAmazonChannel() && (isApiPlat(adPlatConfig.platId) || AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998)) {
            baseParams.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        if (!TextUtils.isEmpty(showErrorMsg)) {
            baseParams.put("videoplay_show_error", showErrorMsg);
        }
        baseParams.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));

        CacheCleaner.reportEvent(AdSdkConstants.EVENT_NAMES[2], baseParams, 1, 4);

    }

    private void adsOnInsertShowNewEvent() {
        // When the interstitial is being shown as video, the generic show event is sent instead
        // and no insert_show is reported.
        if (isIntToVideo()) {
            adsOnAdShowNewEvent();
            return;
        }
        final HashMap<String, Object> baseParams = createBaseNewEvent();
        // Optional fields are added only when they are set: inter_name when non-empty,
        // mode_difficulty when not -1, and mode_level_name when non-empty.
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            baseParams.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        if (CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            baseParams.put("mode_difficulty", CommonParamsProvider.getInstance().getModeDifficulty());
        }
        final String modeLevelName = CommonParamsProvider.getInstance().getModeLevelName();
        if (!TextUtils.isEmpty(modeLevelName)) {
            baseParams.put("mode_level_name", modeLevelName);
        }
        AdzReportProps.getInstance().attachReportProps(baseParams, getNewEventAdzCode());

        baseParams.put("creative_id_sdk", creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998) {
            baseParams.put("advanta_success_id", advantaSuccessId);
        }
        if (!OnlineParams.isAmazonChannel() && (isApiPlat(adPlatConfig.platId) || AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998)) {
            baseParams.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        if (!TextUtils.isEmpty(showErrorMsg)) {
            baseParams.put("videoplay_show_error", showErrorMsg);
        }
        baseParams.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        // Extra params are merged last and override any key of the same name set above.
        baseParams.putAll(CommonParamsProvider.getInstance().getExtraParams());  //额外的参数拼接

        CacheCleaner.reportEvent("insert_show", baseParams, 1, 4);
    }

    public void adsOnInsertCloseNewEvent() {
        // Unlike insert_show, the close event is skipped entirely when canReportData is false. It
        // also carries the game params rather than the game value params.
        if (!canReportData) {
            return;
        }
        final HashMap<String, Object> baseParams = createBaseNewEvent();
        if (CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            baseParams.put("mode_difficulty", CommonParamsProvider.getInstance().getModeDifficulty());
        }

        AdzReportProps.getInstance().attachReportProps(baseParams, getNewEventAdzCode());
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            baseParams.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        baseParams.putAll(AdsEventReporter.getInstance().getGameParam(adzConfig.adzCode));
        baseParams.putAll(CommonParamsProvider.getInstance().getExtraParams());  //额外的参数拼接

        CacheCleaner.reportEvent("insert_close", baseParams, 1, 4);
    }

    /**
     * Shared base of every new event. It holds the resolved platform ids, the placement ids, the
     * attributed scene as adzCode and the raw placement code as special_adzcode.
     */
    private HashMap<String, Object> createBaseNewEvent() {
        final int[] realIds = getRealPlatId();
        final HashMap<String, Object> nextBaseParams = new HashMap<>();
        nextBaseParams.put("appId", AdSdkManager.getInstance().appId);
        nextBaseParams.put("adzId", adzConfig.adzId);
        nextBaseParams.put("platId", realIds[0]);
        nextBaseParams.put("pplatid", realIds[1]);
        nextBaseParams.put("adzCode", getNewEventAdzCode());
        nextBaseParams.put("setId", adzConfig.setId);
        nextBaseParams.put("flowGroupId", adzConfig.flowGroupId);
        nextBaseParams.put("rotaId", adzConfig.rotaId);
        nextBaseParams.put("special_adzcode", adzConfig.adzCode);
        return nextBaseParams;
    }

    private HashMap<String, Object> createClickBase(int reClick) {
        final HashMap<String, Object> nextBaseParams = createBaseNewEvent();
        nextBaseParams.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        if (!OnlineParams.isAmazonChannel() && (isApiPlat(adPlatConfig.platId) || AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998)) {
            nextBaseParams.put("utm_source_inline_install", canOnlineInstall ? "1" : "0");
        }
        nextBaseParams.put("reClick", reClick);
        nextBaseParams.put("creative_id_sdk", creativeId);
        nextBaseParams.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        return nextBaseParams;
    }

    /**
     * 从配置中取平台id和父级平台id，额外参数中有则以额外参数为准
     */
    private int[] getRealPlatId() {
        // Extra params override the configured ids. For example, configured platform 101 with
        // extras {platformId: 205, pPlatId: 101} gives [205, 101], and with no extras it gives
        // [101, 0].
        int platId = adPlatConfig.platId;
        HashMap<String, Object> extraParams = getExtraReportParameter();
        int pPlatId = 0;
        if (extraParams != null) {
            if (extraParams.containsKey("platformId")) {
                platId = CommonUtils.getInt(extraParams.get("platformId"), adPlatConfig.platId);
            }
            if (extraParams.containsKey("pPlatId")) {
                pPlatId = CommonUtils.getInt(extraParams.get("pPlatId"), 0);
            }
        }
        return new int[]{platId, pPlatId};
    }

    /**
     * 是否支持缓存请求
     *
     * @return true表明支持缓存
     */
    public boolean isCacheRequest() {
        // Defaults to true. The answer decides whether fill and fail times are measured from
        // startRequestTime or startRotaRequestTime, and how levelOne new errors fill is_pplat.
        return true;
    }


    /**
     * 是否是竞价广告
     *
     * @return 非瀑布流即为竞价
     */
    public boolean isBidding() {
        return bidType != AdsBidType.WTF;
    }

    /**
     * 是 C2S 模式
     */
    public boolean isC2SBidding() {
        return bidType == AdsBidType.C2S;
    }

    /**
     * 是否 RA 模式
     * <p>
     * 在子类中实现 isPreLoadBid 可判断是否请求和展示是相同对象
     */
    public boolean isRequestAndLoad() {
        // True only for C2S bidding without a preloaded bid, that is, when the request object and
        // the shown ad are the same.
        return AdsBidType.C2S == bidType && !isPreLoadBid();
    }

    public boolean isRequestingC2SInstanceAds() {
        return false;
    }

    public void requestC2STimeOut() {
    }

    /**
     * 预加载竞价
     */
    protected boolean isPreLoadBid() {
        return false;
    }

    public void setBiddingType(AdsBidType biddingType) {
        this.bidType = biddingType;
    }

    public AdsBidType getBiddingType() {
        return bidType;
    }

    /**
     * 上传竞价请求
     */
    public void reportBidPriceRequest(int pplatId, int platId, String adidVals, int isSubPlat, int pPlatId) {
        if (!canReportBidding) {
            return;
        }
        // In the built map, pplatId is written as platformId, platId as adzPlat, and adidVals as
        // adIdVals.
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam(pplatId, platId, adidVals);
        // isSubPlat and pPlatId are added only when both are non-zero, so a mediation type of 0
        // sends a plain bid request.
        if (isSubPlat != 0 && pPlatId != 0) {
            baseParamHashMap.put("isSubPlat", isSubPlat);
            baseParamHashMap.put("pPlatId", pPlatId);
        }
        reportEventSever(baseParamHashMap, 17);
    }

    /**
     * Sends one bid request (upType 17) for each virtual child id whose bidding flag is 1. The
     * mediation type is passed as isSubPlat and this adapter's platform as parent; a null or empty
     * list sends nothing.
     */
    protected void reportChildBidRequest() {
        List<AdNetworkConfig> virIds = adPlatConfig.admobPlatVirIds;
        if (virIds == null || virIds.isEmpty()) {
            return;
        }
        for (AdNetworkConfig virIds1 : virIds) {
            if (virIds1.getBidding() == 1) {
                reportBidPriceRequest(
                        virIds1.getPlatformId(),
                        virIds1.getAdzPlat(),
                        virIds1.getVirId(),
                        getMediationType(),
                        adPlatConfig.platId
                );
            }
        }
    }

    protected String getMonitorUnionId() {
        return adPlatConfig.adIdVals;
    }

    protected long getFillCallbackDelayMs() {
        return 0L;
    }

    /**
     * With a total creative delay of 3000 ms and a fill callback delay of 1000 ms, the report
     * waits 2000 ms. A fill delay above the total gives 0 rather than a negative wait.
     */
    protected long getCreativeReportDelayMs() {
        return Math.max(0L, AdManager.getInstance().getCreativeDelayTotalMs() - getFillCallbackDelayMs());
    }


    protected void reportIntersClose(int closeTime) {
        if (!canReportData) {
            return;
        }
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        baseParamHashMap.put("itstCloseTime", closeTime);
        reportEventSever(baseParamHashMap, 13);
    }

    /**
     * 聚合平台上报
     */
    protected void reportUnionBidRequest() {
        // Sends the union bid request as upType 17, or nothing for a non-mediated adapter. The
        // price helpers run in order, so a configured AdMob KV price is the winPrice finally sent.
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap == null) {
            return;
        }
        putCustomExploreRequestStagePrice(baseParamHashMap);
        putAdmobKVExploreStagePrice(baseParamHashMap, "winPrice");
        putCustomExploreRequestCount(baseParamHashMap);
        reportEventSever(baseParamHashMap, 17);
    }


    /**
     * 获取显示价格
     */
    private double getShowPrice() {
        // Bidding adapters read winPrice from winPriceMap, which reportShow fills just before
        // calling this. Calling it earlier would return the previous show's price. Waterfall
        // adapters use getAdPrice, and any non-positive price becomes 0.
        double ret = 0;
        if (isBidding()) {
            double price = winPriceMap.containsKey("winPrice") ? CommonUtils.toDouble(winPriceMap.get("winPrice")) : 0;
            if (price > 0) {
                ret = price;
            }
        } else {
            double adPrice = getAdPrice();
            if (adPrice > 0) {
                ret = adPrice;
            }
        }
        return ret;
    }

    protected boolean canReportUnionFail() {
        // True only when the placement's Report_Request_AD_Fail custom param is "1" and its
        // reqOpzRule is 168.
        return "1".equals(adzConfig.customParams.get("Report_Request_AD_Fail")) && adzConfig.reqOpzRule == 168;
    }

    /**
     * 聚合竞价请求失败上报
     */
    private void reportBidPriceRequestFail(String errorMsg) {
        if (!canReportBidding) {
            return;
        }
        // Sends the own bid failure as upType 19, with the message under priceError.
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        baseParamHashMap.put("priceError", errorMsg);
        reportEventSever(baseParamHashMap, 19);
    }


    @Override
    @NonNull
    public String toString() {
        return String.valueOf(getAdPlatId());
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares winPriceMap, the configs, the
     * listeners and the timer with this adapter. Null is returned when cloning is refused.
     */
    @Override
    public Object clone() {
        AdapterBase2 copy = null;
        try {
            copy = (AdapterBase2) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return copy;
    }


    /**
     * Uses the same id selection as reportAdsTerminate but no base report params. The event goes
     * out through AdsEventReporter as click_ad_cover_view.
     */
    protected void reportClickAdCoverView() {
        HashMap<String, Object> hashMap = new HashMap<>(16);
        hashMap.put("adzId", adzConfig.adzId);
        hashMap.put("adzCode", adzConfig.adzCode);
        hashMap.put("setId", adzConfig.setId);
        hashMap.put("flowGroupId", adzConfig.flowGroupId);
        hashMap.put("rotaId", adzConfig.rotaId);
        if (getMediationType() != 0 && !canReportData) {
            AdNetworkConfig adNetworkConfig = getAdNetworkConfig();
            hashMap.put("pplatid", adNetworkConfig == null ? adPlatConfig.platId : adNetworkConfig.pPlatId);
            hashMap.put("platId", adNetworkConfig == null ? 404 : adNetworkConfig.platformId);
        } else {
            int[] realIds = getRealPlatId();
            hashMap.put("pplatid", realIds[1]);
            hashMap.put("platId", realIds[0]);
        }
        AdsEventReporter.getInstance().reportAdNewEvent("click_ad_cover_view", hashMap, 1);
    }

    /**
     * Reports a mediated fill value as max_filled_value, with the network name, the placement and
     * the revenue under error_revenue.
     */
    protected void reportFilledValueEvent(String loadAdapterClassName, String placementId, double revenue) {
        HashMap<String, Object> baseParamHashMap = new HashMap<>(5);
        baseParamHashMap.put("adzCode", adzConfig.adzCode);
        baseParamHashMap.put("flowGroupId", adzConfig.flowGroupId);
        baseParamHashMap.put("platId", adPlatConfig.platId);
        baseParamHashMap.put("adNetworkName", loadAdapterClassName);
        baseParamHashMap.put("placementId", placementId);
        baseParamHashMap.put("error_revenue", revenue);
        CacheCleaner.reportEvent("max_filled_value", baseParamHashMap, 1);
    }

    /**
     * 上报广告展示价格
     */
    public void reportAdvPrice(String showPrice, int pricetype) {
        // Own-data price report (upType 22). showPrice is parsed from the string and game value
        // params are merged. Mediation type 3 adapters also send creative_id_third, using UNKNOWN
        // when no creative id is set.
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        baseParamHashMap.put("showPrice", CommonUtils.toDouble(showPrice));
        baseParamHashMap.put("priceType", pricetype);
        if (getMediationType() == 3) {
            baseParamHashMap.put("creative_id_third", TextUtils.isEmpty(creativeId) ? "UNKNOWN" : creativeId);
        }
        reportEventSever(baseParamHashMap, 22);
    }

    private void reportAdvShowPrice(double showPrice) {
        // Converts the price to micros before sending it as price type 1, so 0.0025 becomes about
        // 2500.0, subject to double rounding.
        reportAdvPrice("" + showPrice * 1E06, 1);
    }

    /**
     * 聚合广告展示上报价格
     */
    protected void reportUnionAdvPrice(String showPrice) {
        // Union version of the price report, always sent as price type 1. The caller passes the
        // price already in micros, as reportShow does.
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {

            baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
            baseParamHashMap.put("showPrice", CommonUtils.toDouble(showPrice));
            baseParamHashMap.put("priceType", 1);// 1展示价格
            reportEventSever(baseParamHashMap, 22);
        }
    }

    /**
     * Sends a display notice from a pool thread. ${AUCTION_PRICE} is replaced by price times 1000,
     * so a price of 1.5 becomes 1500 as formatted by CommonUtils.getString. An empty URL sends
     * nothing.
     */
    public void notifyAdDisplay(String url, double price) {
        ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String reportUrl = url;
                if (!TextUtils.isEmpty(reportUrl)) {
                    //价格宏替换为价格的1000倍
                    if (reportUrl.contains("${AUCTION_PRICE}")) {
                        reportUrl = reportUrl.replace("${AUCTION_PRICE}", CommonUtils.getString(price * 1000.0, ""));
                    }
                    HttpUtil.request(reportUrl, 2500);
                }
            }
        });

    }

    /**
     * When isWin is true, the lossUrl argument is requested unchanged. Otherwise notifyUrl is
     * used, with ${AUCTION_SEAT_ID} replaced by the seat id and ${AUCTION_PRICE} by adsPrice times
     * 1000. The request runs on a pool thread and is skipped for an empty URL.
     */
    public void notifyDisplayWinner(boolean isWin, String lossUrl, String notifyUrl, double adsPrice, String adSeatID) {
        ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                String url = isWin ? lossUrl : notifyUrl;
                if (!isWin) {   //失败者需要替换参数
                    if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_SEAT_ID}")) {
                        url = url.replace("${AUCTION_SEAT_ID}", adSeatID);
                    }
                    if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_PRICE}")) {
                        //价格宏替换为价格的1000倍
                        url = url.replace("${AUCTION_PRICE}", CommonUtils.getString(adsPrice * 1000.0, ""));
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    DauLog.LogDByDebug("notifyDisplayWinner win:" + isWin + " url:" + url);
                    HttpUtil.request(url, 1000);
                }
            }
        });
    }

    /**
     * Central sender for report maps. The map is mutated here and, on the delayed paths, later on
     * another thread, so callers must not reuse it. A missing mediationType key marks an own-data
     * map from getReportHasMapParam. Union maps from getReportMap carry the key and skip every
     * merge below.
     */
    private void reportEventSever(HashMap<String, Object> baseParamHashMap, final int upType) {
        // The scene code and upType are stamped first, so every later branch sends them.
        AdPriceUtils.getInstance().updateSceneAdzCode(baseParamHashMap, upType, adzConfig.adzCode);

        baseParamHashMap.put("upType", upType);

        //如果是创意id上报，需要附加一些额外参数
        putCreativeIdMessage(baseParamHashMap, upType);

        // Blocked-ad info set through setAdsBlockedInfo is added only to own-data price reports
        // (upType 22).
        if (upType == 22 && baseParamHashMap.get("mediationType") == null) {
            HashMap<String, Object> blockedInfo = this.adsBlockedInfo;
            if (blockedInfo != null && !blockedInfo.isEmpty()) {
                baseParamHashMap.putAll(blockedInfo);
            }
        }
        // Immediate reportable upTypes of a mediated adapter receive the ads report info here.
        // Delayed upTypes skip it here and receive it in dispatchReportEventSever once the delay
        // has run.
        if (AdManager.isReportUpType(upType)
                && !AdManager.isDelayReportUpType(upType)
                && baseParamHashMap.get("mediationType") == null
                && getMediationType() != 0) {
            final HashMap<String, Object> adsReportInfo = getAdsReportInfo(getFillPlatformId(), upType);
            if (adsReportInfo != null && !adsReportInfo.isEmpty()) {
                baseParamHashMap.putAll(adsReportInfo);
            }
        }
        // Routing has three exits. With mediation type 3 and an own-data map, reflect upTypes are
        // posted to AdEventTracker after VideoConfig.reflectReportDelayMs. Delay upTypes
        // from a mediation adapter run on the creative report thread after
        // getCreativeReportDelayMs(). Everything else is dispatched at once.
        if (getMediationType() == 3
                && baseParamHashMap.get("mediationType") == null
                && VideoConfig.isReflectUpType(upType)) {
            //延迟上报
            long curTime = System.currentTimeMillis();
            AdEventTracker.getInstance().postDelayed(
                    new CreativeReportTask(this, baseParamHashMap, upType, curTime),
                    VideoConfig.reflectReportDelayMs,
                    upType
            );
        } else if (AdManager.isDelayReportUpType(upType)
                && baseParamHashMap.get("mediationType") == null
                && getMediationType() != 0) {

            AdManager.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    dispatchReportEventSever(baseParamHashMap, upType);
                }
            }, getMonitorUnionId(), upType, getCreativeReportDelayMs());
        } else
            dispatchReportEventSever(baseParamHashMap, upType);
    }

    /**
     * Final step of the own-data routes. Delayed upTypes of a mediated adapter with an own-data
     * map fetch getAdsReportInfo here, after any wait. Then upType 3 goes out through the
     * real-time path and every other upType through the normal one.
     */
    final void dispatchReportEventSever(HashMap<String, Object> baseParamHashMap, final int upType) {
        if (AdManager.isDelayReportUpType(upType)
                && baseParamHashMap.get("mediationType") == null
                && getMediationType() != 0) {
            final HashMap<String, Object> adsReportInfo = getAdsReportInfo(getFillPlatformId(), upType);
            if (adsReportInfo != null && !adsReportInfo.isEmpty()) {
                baseParamHashMap.putAll(adsReportInfo);
            }
        }
        if (upType == 3) {
            AdsEventReporter.getInstance().reportEventSeverRealTime(baseParamHashMap);
        } else {
            AdsEventReporter.getInstance().reportEventSever(baseParamHashMap);
        }
    }

    /**
     * Merges the subclass's creative info into own-data maps only. Union maps, which carry
     * mediationType, and a null map are left unchanged.
     */
    final void putExtraCreativeInfo(HashMap<String, Object> baseParamHashMap, int upType) {
        if (baseParamHashMap != null && baseParamHashMap.get("mediationType") == null) {
            HashMap<String, Object> extraCreativeInfo = getExtraCreativeInfo(upType);
            if (extraCreativeInfo != null) {
                baseParamHashMap.putAll(extraCreativeInfo);
            }
        }
    }

    public HashMap<String, Object> getExtraCreativeInfo(int upType) {
        return null;
    }

    /**
     * 0 means not mediated. A positive value makes getReportMap return a map, which turns on every
     * union report. The value 3 also enables delayed reflect reporting and creative_id_third.
     */
    protected int getMediationType() {
        return 0;
    }

    /**
     * Sends the union bid-win report as upType 15; nothing is sent for non-mediated adapters.
     */
    protected void reportUnionBidWin() {
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            reportEventSever(baseParamHashMap, 15);
        }
    }


    /**
     * 拼装父级平台
     */
    private void reportEventSeverUnion(HashMap<String, Object> baseParamHashMap, final int upType) {
        // Union sender without any of reportEventSever's merges or delays: the scene and upType
        // are stamped and the map goes out at once. Only reportUnionShow uses it.
        AdPriceUtils.getInstance().updateSceneAdzCode(baseParamHashMap, upType, adzConfig.adzCode);

        baseParamHashMap.put("upType", upType);
        AdsEventReporter.getInstance().reportEventSever(baseParamHashMap);

    }

    /**
     * Builds the own-data base map from the live configs. platformId is the configured id and
     * pPlatId is 0; extra report params may later override both.
     */
    private HashMap<String, Object> getBaseReportParam() {
        HashMap<String, Object> baseParamHashMap = new HashMap<>();
        baseParamHashMap.put("adzType", adzConfig.adzType);
        baseParamHashMap.put("platformId", adPlatConfig.platId);
        baseParamHashMap.put("pPlatId", 0);
        baseParamHashMap.put("adzPlat", adPlatConfig.adzPlat);
        baseParamHashMap.put("adIdVals", adPlatConfig.adIdVals);
        baseParamHashMap.put("adzId", adzConfig.adzId);
        baseParamHashMap.put("setId", adzConfig.setId);
        baseParamHashMap.put("flowGroupId", adzConfig.flowGroupId);
        baseParamHashMap.put("rotaId", adzConfig.rotaId);
        baseParamHashMap.put("adzReserved", adzConfig.adzReserved);
        baseParamHashMap.put("setReserved", adzConfig.setReserved);
        baseParamHashMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
        baseParamHashMap.put("rotaReserved", adzConfig.rotaReserved);
        baseParamHashMap.put("scene", AdPriceUtils.getInstance().getSceneAdzCode(adzConfig.adzCode));
        MediationReportHelper.addAdsCommonParams(baseParamHashMap);
        return baseParamHashMap;
    }

    private HashMap<String, Object> getReportMap() {
        int mediationType = getMediationType();
        if (mediationType > 0) {
            final HashMap<String, Object> reportParamHashMap = getBaseReportParam();
            reportParamHashMap.put("mediationType", mediationType);
            return reportParamHashMap;
        }
        return null;
    }

    /**
     * For Max platforms, the adzPlat comes first from the second-price data set by
     * setSecondPriceMax, then from the extra report params. A zero at either step falls through to
     * the configured adzPlat, which is also the result for any non-Max platform.
     */
    public int getPriceAdzPlat() {
        if (isMaxPlat()) {
            if (max_bid_price_adz_plat != 0) {
                return max_bid_price_adz_plat;
            }
            HashMap<String, Object> extraParams = getExtraReportParameter();
            if (extraParams != null) {
                int adzPlat = CommonUtils.getInt(extraParams.get("adzPlat"), 0);
                if (adzPlat != 0) {
                    return adzPlat;
                }
            }
        }
        return adPlatConfig.adzPlat;
    }

    public boolean isMaxPlat() {
        return AdPriceUtils.getInstance().isMaxId(AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId));
    }

    /**
     * Returns the base map plus creative_id, which is added only for API ad platforms with a
     * non-empty creative id. Extra report params are not merged, so
     * reportMaxBidPriceRequestSuccess can put its own ids in.
     */
    private HashMap<String, Object> getReportNoExtraParameterHasMapParam() {
        HashMap<String, Object> baseParamHashMap = getBaseReportParam();
        if (!TextUtils.isEmpty(getApiCreativeId())) {
            baseParamHashMap.put("creative_id", getApiCreativeId());
        }
        return baseParamHashMap;
    }

    private String getApiCreativeId() {
        if (!TextUtils.isEmpty(creativeId) && AdPriceUtils.getInstance().isApiAdsPlat(getAdPlatId())) {
            return creativeId;
        }
        return "";
    }

    public double getSDKPrice() {
        return 0;
    }

    public double getAdmobSDKPrice() {
        return 0;
    }

    public boolean canShowOrCacheLoad() {
        return true;
    }


    public boolean isCanFinishBanner() {
        return canFinishBanner;
    }


    public void setCanFinishBanner(boolean canFinishBanner) {
        this.canFinishBanner = canFinishBanner;
    }

    /**
     * Extra report params are merged after the base, so a subclass can override platformId,
     * pPlatId, adzPlat or any other base key. getExtraReportParameter is called up to three times
     * here.
     */
    private HashMap<String, Object> getReportHasMapParam() {
        HashMap<String, Object> ret = getReportNoExtraParameterHasMapParam();
        if (getExtraReportParameter() != null && getExtraReportParameter().size() > 0) {
            ret.putAll(getExtraReportParameter());
        }
        return ret;
    }

    /**
     * Resolves the id in order: extra params platformId, then the network config, then the
     * configured platId. Any Throwable also falls back to the configured id; for example, no
     * extras and a network config with platformId 7 gives 7.
     */
    public int getFillPlatformId() {
        try {
            HashMap<String, Object> extraParams = getExtraReportParameter();
            if (extraParams != null && extraParams.containsKey("platformId")) {
                return CommonUtils.getInt(extraParams.get("platformId"), adPlatConfig.platId);
            }
            AdNetworkConfig adNetworkConfig = getAdNetworkConfig();
            if (adNetworkConfig != null) {
                return adNetworkConfig.platformId;
            }

        } catch (Throwable ignore) {
        }
        return adPlatConfig.platId;
    }

    /**
     * Own-data adapters use the extra adzPlat or else the configured adzPlat. Other adapters use
     * the network config's adzPlat, or 588 when there is no config.
     */
    public int getAdQualityAdzPlat() {
        if (canReportData) {
            if (getExtraReportParameter() != null && getExtraReportParameter().containsKey("adzPlat")) {
                return CommonUtils.getInt(getExtraReportParameter().get("adzPlat"), adPlatConfig.adzPlat);
            }
            return adPlatConfig.adzPlat;
        }
        AdNetworkConfig adNetworkConfig = getAdNetworkConfig();
        if (adNetworkConfig == null) {
            return 588;
        }
        return adNetworkConfig.adzPlat;
    }

    /**
     * 获取上报的额外参数值
     */
    public HashMap<String, Object> getExtraReportParameter() {
        return null;
    }

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int code, String msg);

    public abstract void notifyClickAd();

    public void notifyCloseAd() {
    }

    public abstract void notifyRequestAdFail(int code, String msg);

    /**
     * 重置数据
     */
    public void setNewConfig() {
        // Applies the staged pair only when both halves are present. A half-staged change stays
        // pending and the current configs remain in use.
        if (newAdzConfig != null && newAdPlatConfig != null) {
            this.adzConfig = newAdzConfig;
            this.adPlatConfig = newAdPlatConfig;
            this.newAdzConfig = null;
            this.newAdPlatConfig = null;
        }
    }

    /**
     * 重新设置广告参数
     */
    public void reSetConfig(AdzConfig3 adzConfig, AdPlatConfig adsPlatConfig) {
        // Only stages the values; nothing changes until setNewConfig runs. Passing null for either
        // argument makes that setNewConfig call do nothing.
        this.newAdzConfig = adzConfig;
        this.newAdPlatConfig = adsPlatConfig;

    }

    /**
     * 展示广告超时
     */
    public void notifyShowTimeOut() {
        // A show timeout is reported only for own-data adapters, both as a new event and as upType
        // 24.
        if (canReportData) {
            adsOnNewEvent(AdSdkConstants.showTimeOut);
            reportShowTimeOut();
        }

    }

    /**
     * 设置次数count
     *
     * @param type 0 请求 2 展示 3 点击
     */
    public void setNumCount(int type) {
        // Clicks are counted once per show. A show (type 2) arms isCanAddNumClickCount and the
        // first click consumes it; later clicks return before touching any counter.
        if (type == 3) {    //每次展示只能计算一次点击
            if (isCanAddNumClickCount) {
                isCanAddNumClickCount = false;
            } else {
                return;
            }
        }
        if (type == 2) {
            isCanAddNumClickCount = true;
            // 插屏激励视频 广告聚类
            int adzType = adzConfig.adzType;
            // On a show, types 1, 2 and 4 also bump a key of adzId, platform id and type; for
            // example, adzId "a1" on platform 5 gives "a1_5_2".
            if (adzType == 4 || adzType == 1 || adzType == 2) {
                ShowNumUtil.getInstance().setNumCount(adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
            }

        }
        //聚合次数设置
        if (!TextUtils.isEmpty(adPlatConfig.timesLimit) && !TextUtils.equals(adPlatConfig.timesLimit, "0,0,0,0")) {
            // Per-platform counts are kept only when the platform has a times limit other than
            // "0,0,0,0", under the key adzType_adzId_platId_type. Bid requests (type 0) and bid
            // wins (type 1) also reach this step.
            ShowNumUtil.getInstance().setNumCount(adzConfig.adzType + "_" + adzConfig.adzId + "_" + getAdPlatId() + "_" + type);
        }
        String nowScene;
        if (type == 2 || type == 3) {
            nowScene = getNewEventAdzCode();
        } else {
            nowScene = adzConfig.adzCode;
        }
        // Shows and clicks are attributed to the current scene. When that scene differs from the
        // placement code, its config decides whether to count and supplies adzType, falling back
        // to this placement's config if none exists.
        boolean isSameScene = TextUtils.equals(nowScene, adzConfig.adzCode);
        AdzConfig3 nextAdzConfig = adzConfig;
        if (!isSameScene) {//当前拆分位与归因到的场景不同 需要以归因到的场景为主
            nextAdzConfig = AdSdkManager.getInstance().getAdsConfig(nowScene);
            if (nextAdzConfig == null) {
                nextAdzConfig = adzConfig;
            }
        }

        // 场景归因聚合：按归因到的场景统计次数
        if (!TextUtils.isEmpty(nextAdzConfig.timesLimit) && !TextUtils.equals(nextAdzConfig.timesLimit, "0,0,0,0")) {
            // Builds the scene key; for example, adzType 1 in scene INTERSTITAL with a show (type
            // 2) gives "1_INTERSTITAL_all_2".
            ShowNumUtil.getInstance().setNumCount(nextAdzConfig.adzType + "_" + nowScene + "_all_" + type);
        }
    }

    public Double getShowNumPercent() {
        return 0.0;
    }


    /**
     * 请求广告上报
     */
    protected void reportRequestAd() {
        // The request clock restarts and failure reporting is armed before the canReportData
        // check. This way, failures still reach the union stream for adapters that skip own data.
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        // Bidding adapters also send the union request, which does nothing for non-mediated
        // adapters.
        if (isBidding()) {
            reportUnionRequest();
        }
        if (!canReportData) {
            return;
        }
        adsOnNewEvent(0);
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        putCustomExploreRequestStagePrice(baseParamHashMap);
        reportEventSever(baseParamHashMap, 1);
    }

    /**
     * Sends only the own-data request report (upType 1). There is no canReportData check, no union
     * report, no new event and no custom explore price.
     */
    protected void reportRequestAd(double f) {
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        reportEventSever(getReportHasMapParam(), 1);
    }


    /**
     * 联运上报请求
     */
    protected void reportUnionRequest() {
        // Union request (upType 1). It clears the union click and completion flags so that each
        // can fire only after the next union show.
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            canReportUnionClick = false;
            canReportUnionCompleted = false;
            //竞价要透传价格
            double bidPrice = getExplorePrice();
            // winPrice may be written up to four times and the last write wins: explore price,
            // then the platform max floor, then the custom explore floor, then the AdMob KV price.
            if (bidPrice >= 0) {
                baseParamHashMap.put("winPrice", String.format(Locale.US, "%.8f", bidPrice));
            }
            if (platExtraParam != null) {
                baseParamHashMap.put("winPrice", platExtraParam.getMaxFloorPrice());
            }
            putCustomExploreRequestStagePrice(baseParamHashMap);
            putAdmobKVExploreStagePrice(baseParamHashMap, "winPrice");
            reportEventSever(baseParamHashMap, 1);
        }
    }

    /**
     * 请求成功上报
     */
    protected void reportRequestAdScucess() {
        // Arms one show-error report and tells the waterfall listener the request succeeded. It
        // then sends the union success report, and the own success report when own data is
        // enabled.
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
        reportUnionRequestSuccess();
        if (canReportData) {
            reportRequest();
        }
    }

    /**
     * 聚合平台上报请求成功
     */
    protected void reportUnionRequestSuccess() {
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            // Fill time is in seconds from the rota clock, capped at 300. A 2300 ms wait gives
            // 2.3, and a 400000 ms wait gives 300.
            double currentTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
            double fillTime = currentTime > limitTime ? limitTime : currentTime;
            baseParamHashMap.put("fillTime", fillTime);// 请求时间

            // winPrice is the ad price, or 0 when not positive. losePrice follows the same
            // last-write order as in reportUnionRequest, and priceError carries the network name.
            double adPrice = getAdPrice();
            baseParamHashMap.put("winPrice", String.format(Locale.US, "%.8f", adPrice > 0 ? adPrice : 0));
            double exploreRportPrice = getExplorePrice();
            if (exploreRportPrice >= 0) {
                baseParamHashMap.put("losePrice", String.format(Locale.US, "%.8f", exploreRportPrice));
            }
            String loadAdapterClassName = getAdNetworkName();
            if (!TextUtils.isEmpty(loadAdapterClassName)) {
                baseParamHashMap.put("priceError", loadAdapterClassName);
            }
            if (platExtraParam != null) {
                baseParamHashMap.put("losePrice", platExtraParam.getMaxFloorPrice());
            }
            putCustomExploreSuccessStagePrice(baseParamHashMap);
            putAdmobKVExploreStagePrice(baseParamHashMap, "losePrice");
            int fillPlatId = getFillPlatformId();
            // request_id carries the fill platform id as a string. The id is resolved now, before
            // the delayed task runs.
            baseParamHashMap.put("request_id", "" + fillPlatId);
            // The success report waits on the creative report thread for getCreativeReportDelayMs.
            // It then merges the ads report info, including blocked info, and sends upType 2. A
            // failure while fetching the info is swallowed so the report still goes out.
            AdManager.getInstance().runOnCreativeReportThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final HashMap<String, Object> adsReportInfo = getAdsReportInfo(fillPlatId, 2, true);
                        if (adsReportInfo != null && !adsReportInfo.isEmpty()) {
                            baseParamHashMap.putAll(adsReportInfo);
                        }
                    } catch (Throwable ignore) {
                    }
                    reportEventSever(baseParamHashMap, 2);
                }
            }, getMonitorUnionId(), 2, getCreativeReportDelayMs());
        }
    }

    protected String getAdNetworkName() {
        return "";
    }

    /**
     * 联运获取失败上报
     */
    protected void reportUnionRequestFail(int code, String msg) {
        // The union request failure (upType 23) is sent only when canReportUnionFail allows it and
        // the adapter is mediated. backtime uses the rota clock capped at 300 seconds.
        boolean isSendReport = canReportUnionFail();
        if (isSendReport) {
            HashMap<String, Object> baseParamHashMap = getReportMap();
            if (baseParamHashMap != null) {
                double currentTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
                double backTime = currentTime > limitTime ? limitTime : currentTime;
                baseParamHashMap.put("backtime", backTime); // 失败返回时间
                baseParamHashMap.put("error_code", "" + code);// 错误码
                baseParamHashMap.put("error_msg", msg);// 错误信息
                reportEventSever(baseParamHashMap, 23);
            }
        }
    }

    /**
     * 联运获取展示上报
     */
    protected void reportUnionShow() {
        // Arms one union click and one union completion and refreshes winPriceMap from the current
        // prices. It then sends the map through the direct union sender as upType 3.
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            canReportUnionClick = true;
            canReportUnionCompleted = true;
            String showPrice = String.format(Locale.US, "%.8f", getAdPrice());
            String losePrice = String.format(Locale.US, "%.8f", getLosePrice());
            String losePlat = String.valueOf(getLosePlat());
            winPriceMap.put("winPrice", showPrice);
            winPriceMap.put("losePrice", losePrice);
            winPriceMap.put("losePlat", losePlat);

            baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));

            //比价拼接
            baseParamHashMap.putAll(winPriceMap);
            reportEventSeverUnion(baseParamHashMap, 3);
        }
    }


    /**
     * 展示失败上报
     */
    protected void reportUnionShowFail(int code, String msg) {
        // Sends the union show failure as upType 26, with the code as a string.
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            baseParamHashMap.put("error_code", "" + code);// 错误码
            baseParamHashMap.put("error_msg", msg);// 错误信息
            reportEventSever(baseParamHashMap, 26);
        }
    }

    /**
     * 联运点击上报
     */
    protected void reportUnionClick() {
        HashMap<String, Object> baseParamHashMap = getReportMap();
        // Sends at most one union click per union show, adding the banner click position for
        // banners (adzType 0).
        if (baseParamHashMap != null && canReportUnionClick) {
            canReportUnionClick = false;
            if (adzConfig.adzType == 0) {
                baseParamHashMap.put("pos", getBannerClickPos());
            }

            baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameParam());
            reportEventSever(baseParamHashMap, 4);
        }
    }

    public String getBannerClickPos() {
        return "";
    }

    /**
     * 联运播放完成上报
     */
    protected void reportUnionCompleted() {
        HashMap<String, Object> baseParamHashMap = getReportMap();
        // Sends at most one union completion per union show.
        if (baseParamHashMap != null && canReportUnionCompleted) {
            canReportUnionCompleted = false;
            baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameParam());
            reportEventSever(baseParamHashMap, 16);
        }
    }

    /**
     * return 探测价格, 默认-1
     */
    public double getExplorePrice() {
        return explorePrice;
    }

    public void setExplorePrice(double explorePrice) {
        this.explorePrice = explorePrice;
    }

    public boolean isHasContinueExplore() {
        return hasContinueExplore;
    }

    public void setHasContinueExplore(boolean hasContinueExplore) {
        this.hasContinueExplore = hasContinueExplore;
    }

    /**
     * return 显示类型, 默认-1
     */
    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }


    public void setShowErrorMsg(String errorMsg) {
        this.showErrorMsg = errorMsg;
    }

    public void setCanReloadApiVideo(boolean canReloadApiVideo) {
        this.canReloadApiVideo = canReloadApiVideo;
    }


    public boolean canReloadApiVideo() {
        return this.canReloadApiVideo;
    }

    /**
     * Defaults to true. When a subclass sets it to false, show failures skip the own upType 26
     * report and levelOne new errors send that value as is_pplat.
     */
    private boolean isShowFailMainPlat = true;

    protected void setShowFailMainPlat(boolean isOk) {
        this.isShowFailMainPlat = isOk;
    }


    /**
     * Builds an own-data map with ids chosen by the caller instead of the configured ones; extra
     * report params are not merged.
     */
    private HashMap<String, Object> getReportHasMapParam(int platId, int pPlatId, String adidVal) {
        HashMap<String, Object> baseParamHashMap = new HashMap<>();
        baseParamHashMap.put("adzType", adzConfig.adzType);
        baseParamHashMap.put("platformId", platId);
        baseParamHashMap.put("adzPlat", pPlatId);
        baseParamHashMap.put("adIdVals", adidVal);
        baseParamHashMap.put("adzId", adzConfig.adzId);
        baseParamHashMap.put("setId", adzConfig.setId);
        baseParamHashMap.put("flowGroupId", adzConfig.flowGroupId);
        baseParamHashMap.put("rotaId", adzConfig.rotaId);
        baseParamHashMap.put("adzReserved", adzConfig.adzReserved);
        baseParamHashMap.put("setReserved", adzConfig.setReserved);
        baseParamHashMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
        baseParamHashMap.put("rotaReserved", adzConfig.rotaReserved);

        MediationReportHelper.addAdsCommonParams(baseParamHashMap);
        baseParamHashMap.put("scene", AdPriceUtils.getInstance().getSceneAdzCode(adzConfig.adzCode));
        return baseParamHashMap;
    }

    public String getLoadNetWorkName() {
        return "";
    }

    /**
     * 请求广告成功上报
     */
    protected void reportRequest() {
        // Fill time uses the request clock for cache-capable adapters and the rota clock
        // otherwise, capped at 300 seconds. winPrice is the ad price or 0, and the custom explore
        // floor, when set, goes out as losePrice.
        double fillTime;
        if (isCacheRequest()) {
            fillTime = (System.currentTimeMillis() - startRequestTime) / 1000;
        } else {
            fillTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
        }
        fillTime = fillTime > limitTime ? limitTime : fillTime;
        String useSeconds = String.format(Locale.US, "%.1f", fillTime);

        adsOnNewEvent(1);
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        baseParamHashMap.put("fillTime", fillTime);// 请求时间
        double adPrice = getAdPrice();
        baseParamHashMap.put("winPrice", String.format(Locale.US, "%.8f", adPrice > 0 ? adPrice : 0));
        putCustomExploreSuccessStagePrice(baseParamHashMap);
        reportEventSever(baseParamHashMap, 2);
    }

    /**
     * Waterfall success only arms the show-error report and notifies the listener; it sends no
     * report.
     */
    protected void reportWaterFallSuccess() {
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
    }

    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /**
     * 开始请求超时
     */
    public void startTimer(int time) {
        // A negative time returns before anything is reset. Otherwise the click, completion,
        // request-error and show-error flags are all cleared, so nothing armed in the previous
        // cycle can fire.
        if (time < 0) {
            return;
        }

        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;
        // Any earlier scheduler is shut down first, so at most one timeout is pending per adapter.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = WorkManagerHelper.createScheduler("ad-gpBid-adapter");
        // On expiry, the timeout is flagged and reported (upType 10 plus the union timeout). It is
        // then passed to notifyRequestAdFail with code -999 and finally to requestTimeOut. All of
        // this runs on the scheduler's thread, not the caller's.
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                isTimeOut = true;
                reportTimeOutFail();
                notifyRequestAdFail(-999, "requestTimeOut");
                requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    /**
     * 开始请求超时
     */
    public void startTimer() {
        startTimer(reqOutTime);
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        // Cancels a pending timeout and does nothing when none is running.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }

    }

    private void reportShowTimeOut() {
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        reportEventSever(baseParamHashMap, 24);
    }

    /**
     * 聚合请求超时上报
     */
    public void reportTimeOutFail() {
        // Sends the own timeout and then the union timeout, both as upType 10, without checking
        // canReportData.
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        reportEventSever(baseParamHashMap, 10);
        reportUnionRequestTimeout();
    }

    /**
     * 请求超时
     */
    public abstract void requestTimeOut();

    /**
     * 结束广告
     */
    public abstract void finish();

    /**
     * 暂停
     */
    public abstract void onPause();

    /**
     * 继续
     */
    public abstract void onResume();


    protected void reportClick(HashMap<String, Object> extraParams) {
        // A click without an armed show is sent only as a new click event with reClick 1.
        // Otherwise the first click sends upType 4, disarms further clicks and sends the new event
        // with reClick 0.
        if (!canReportClick) {
            adsOnNewEvent(3, 1, extraParams);
            return;
        }
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        canReportClick = false;
        if (adzConfig.adzType == 0) {
            String pos = getBannerClickPos();
            baseParamHashMap.put("pos", pos);
        }
        baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(baseParamHashMap, 4);

        adsOnNewEvent(3, 0, extraParams);
        // Interstitial click level is recorded only under the rule in canReportInterLevel.
        if (canReportInterLevel()) {
            MediationReportHelper.handleAdsLevel("inters_click_level");
        }
    }

    /**
     * 上报展示参数
     */
    protected void reportShow(String showPriceStr, int priceType) {
        // Arms one click and one completion for this show before reporting. It then fills
        // winPriceMap with formatted prices, which getShowPrice reads further down.
        canReportClick = true;
        canReportVideoCompleted = true;

        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();

        String showPrice = String.format(Locale.US, "%.8f", getAdPrice());
        String losePrice = String.format(Locale.US, "%.8f", getLosePrice());
        String losePlat = String.valueOf(getLosePlat());
        winPriceMap.put("winPrice", showPrice);
        winPriceMap.put("losePrice", losePrice);
        winPriceMap.put("losePlat", losePlat);

        baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
        baseParamHashMap.putAll(winPriceMap);
        reportEventSever(baseParamHashMap, 3);

        // The show price feeds the ecpm callback. It is also saved as the user value group ecpm
        // for bidding adapters or when isCanReportWFUserValueGroup is true.
        double showPrice_ = getShowPrice();
        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, showPrice_);
        if (isCanReportWFUserValueGroup() || isBidding()) {
            saveUserValueGroupPrice(showPrice_);
        }

        //瀑布流和c2s回调价格（展示上报）
        if (isCacheRequest()) {
            // For cache-capable adapters the purchase report runs first. The own and union price
            // reports, both in micros, go out only when the price is positive and the purchase
            // filter passed.
            boolean success = reportAdvAppPurchase(showPrice_);
            if (showPrice_ > 0 && success) {
                reportAdvShowPrice(showPrice_);
                reportUnionAdvPrice(1e6 * showPrice_ + "");
            }
        }
        if (canReportInterLevel()) {
            MediationReportHelper.handleAdsLevel("inters_show_level");
        }

        int dauAdzType = adzConfig.adzType;
        // Banners send a show event only for platform 528, and only when the launch online param
        // can_report_api_banner_ad_show is "1". Other types go to insert_show when adzType is 1,
        // the code starts with SPLASH2 or video is shown as interstitial; otherwise they go to the
        // generic show event.
        if (dauAdzType == 0) {
            String isEnableOnlineInstall = "0";
            boolean isApiAdsPlat = isApiPlat(adPlatConfig.platId);
            boolean isReportBannerAdsShow = false;
            if (isApiAdsPlat) {
                isEnableOnlineInstall = OnlineParams.getOnlineParamsFormLaunch("can_report_api_banner_ad_show");
            }
            if (isApiAdsPlat && !TextUtils.isEmpty(isEnableOnlineInstall) && TextUtils.equals(isEnableOnlineInstall, "1")) {
                isReportBannerAdsShow = true;
            }
            if (isReportBannerAdsShow) {
                adsOnAdShowNewEvent();
            }
        } else {
            if (dauAdzType == 1
                    || (!TextUtils.isEmpty(adzConfig.adzCode)
                    && adzConfig.adzCode.startsWith("SPLASH2"))
                    || isVideoToInt()) {//SPLASH2 算做插屏广告,走插屏展示上报逻辑
                adsOnInsertShowNewEvent();
            } else {
                adsOnAdShowNewEvent();
            }
        }
    }

    private boolean canReportInterLevel() {
        // Interstitial level events apply to adzType 1 or to video shown as interstitial, but
        // never to an interstitial shown as video.
        int adzType = adzConfig.adzType;
        return !isIntToVideo() && (adzType == 1 || isVideoToInt());
    }

    /**
     * Holds winPrice, losePrice and losePlat as strings from the latest show. Own and union show
     * reports and getShowPrice all share it.
     */
    HashMap<String, String> winPriceMap = new HashMap<>();


    /**
     * 上报请求超时
     */
    protected void reportUnionRequestTimeout() {
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            reportEventSever(baseParamHashMap, 10);
        }
    }


    public double getMaxSecondPrice() {
        DauLog.LogDByDebug(" getMaxSecondPrice " + maxSecondPrice);
        return maxSecondPrice;
    }


    public double getMaxSecondPriceBackUp() {
        DauLog.LogDByDebug(" getMaxSecondPriceBackUp " + maxSecondPriceBackUp);
        return maxSecondPriceBackUp;
    }

    public void setMaxSecondPrice(double maxSecondPrice) {
        DauLog.LogDByDebug(" setMaxSecondPrice " + maxSecondPrice);
        this.maxSecondPrice = maxSecondPrice;
    }

    public void setMaxSecondPriceBackUp(double maxSecondPriceBackUp) {
        DauLog.LogDByDebug(" setMaxSecondPriceBackUp " + maxSecondPriceBackUp);
        this.maxSecondPriceBackUp = maxSecondPriceBackUp;
    }

    /**
     * 保存用户价值分组的ecpm
     */
    public void saveUserValueGroupPrice(double price) {
        EcpmManager.getInstance().saveEcpmValue(adzConfig.adzType, price);
    }

    private boolean reportAdvAppPurchase(double showPrice) {
        //需要上报展示数据和价值分组数据
        PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(showPrice, adPlatConfig.platId, adzConfig.adzCode, "");
        // Precision type is 3 for bidding and 2 for waterfall. The show type is set to the custom
        // explore request count when one is present.
        adRevenueData.setPrecisionType(isBidding() ? 3 : 2);
        adRevenueData.setRate(adPlatConfig.rate);
        adRevenueData.setCreativeIdSdk(creativeId);
        if (AdPriceUtils.getInstance().getRealPlatId(adPlatConfig.platId) == 998) {
            adRevenueData.setAdvantaSuccessId(advantaSuccessId);
        }
        adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);

        adRevenueData.setSecond_price_max(getMaxSecondPrice());
        adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
        if (customExploreReportMeta != null) {
            adRevenueData.setShowType(customExploreReportMeta.getRequestCount());
        }

        fillAdQualityReportContext(adRevenueData);
        // canReportPurchase decides from the price, the adzPlat and the placement's price filter.
        // The result is both passed to the reporter and returned to gate reportShow's price
        // reports.
        boolean success = AdPriceUtils.canReportPurchase(showPrice, adPlatConfig.adzPlat + "", adzConfig.priceFilterMap);
        PurchaseReporter.getInstance().reportAdvAppPurchaseIfCan(adRevenueData, success);
        return success;
    }

    /**
     * 获取CPM
     */
    public Double getAdPrice() {
        // Bidding adapters always return biddingPrice, even 0. Waterfall adapters prefer a
        // positive SDK price and otherwise fall back to the configured price.
        if (isBidding()) {
            return biddingPrice;
        }
        double price = getSDKPrice();
        if (price > 0) {
            return price;
        } else {
            return adPlatConfig.price;
        }
    }

    /**
     * 设置竞价价格
     */
    public void setBidAdPrice(double price) {
        this.biddingPrice = price;
    }

    /**
     * 设置服务器下发的底价
     */
    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    /**
     * 获取服务器下发的底价
     */
    public Double getConfigAdPrice() {
        return floorPrice;
    }

    /**
     * 获取服务器上的优先级
     */
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPriorityPercent() {
        // Sort key that scales priority plus percent by 100 and adds the platform id as a tiny
        // tie-breaker; priority 2, percent 0.3 and platform 123 give 230.000123.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100.0 + adPlatConfig.platId / 1e6;
    }

    /**
     * 刷新定时器
     */
    public void reLoad(long timer) {

    }

    /**
     * 关闭刷新定时器
     */
    public void stopReload() {

    }

    /**
     * 停止加载
     */
    public void stopLoad() {

    }

    /**
     * 切换隔层 Banner用的到
     */
    public void switchRootView(View frameLayout) {

    }


    public boolean canReload() {
        return canReload;
    }

    public void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public boolean canExplore() {
        return canExplore;
    }

    public void setCanExplore(boolean canExplore) {
        this.canExplore = canExplore;
    }

    public void setLoadFail() {
        // mState starts at -1, which matches none of the state constants, while STATE_START is 0.
        // So getStateStart stays false until setStateStart runs.
        mState = STATE_FAIL;
    }

    public boolean getStateStart() {
        return mState == STATE_START;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public boolean getStateFail() {
        return mState == STATE_FAIL;
    }

    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }

    public void setStateStart() {
        mState = STATE_START;
    }

    public int getState() {
        return mState;
    }

    protected int mState = -1;


    protected void reportRequestAdFail(int code, String msg) {
        // The waterfall listener hears every failure, but the reports below fire once per armed
        // request: reportRequestAd arms the flag and this method consumes it.
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(false);
        }
        if (canReportRequestError) {
            canReportRequestError = false;
        } else {
            return;
        }
        reportUnionRequestFail(code, msg);
        //新渠道请求失败上报
        adsOnNewEventError(6, code, msg);
        if (!canReportData) {
            return;
        }
        // 请求广告失败上报
        if (CommonUtils.getBoolean(BaseActHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
            // The own failure report (upType 23) also needs the online switch
            // REPORT_REQUEST_AD_FAIL. backTime uses the same clock choice and 300 s cap as
            // reportRequest.
            double fillTime;
            if (isCacheRequest()) {
                fillTime = (System.currentTimeMillis() - startRequestTime) / 1000;
            } else {
                fillTime = (System.currentTimeMillis() - startRotaRequestTime) / 1000;
            }
            fillTime = fillTime > limitTime ? limitTime : fillTime;
            String useSeconds = String.format(Locale.US, "%.1f", fillTime);
            HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
            baseParamHashMap.put("backTime", fillTime); // 失败返回时间
            baseParamHashMap.put("error_code", "" + code);// 错误码
            baseParamHashMap.put("error_msg", msg);// 错误信息
            reportEventSever(baseParamHashMap, 23);
        }
    }

    /**
     * 显示回调
     */
    protected void reportShowAd(String showPriceStr, int priceType) {
        // Banners count a show only the first time this adapter reports one. Other types count
        // every show and also update the cluster counters.
        if (adzConfig.adzType == 0) {
            if (!isBannerShow) {
                isBannerShow = true;
                setNumCount(2);
            }
        } else {    //插屏和激励视频
            setNumCount(2);
            setClusterShowNum();
        }
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }
        reportUnionShow();
        // The listener callback and the union show go out for every adapter. setUnityShowFlag and
        // the own show report run only when own data is enabled.
        if (!canReportData) {
            return;
        }

        setUnityShowFlag();

        reportShow(showPriceStr, priceType);
    }

    /**
     * 显示失败
     */
    protected void reportShowAdError(int code, String msg) {
        // Reported once per armed request: reportRequestAdScucess or reportWaterFallSuccess arms
        // the flag, and the first show error consumes it.
        if (canReportShowError) {
            canReportShowError = false;
        } else {
            return;
        }
        reportUnionShowFail(code, msg);
        //新渠道上报展示失败
        adsOnNewEventError(7, code, msg);
        // canReportData is not checked on this path; only isShowFailMainPlat suppresses the own
        // upType 26 report.
        if (!isShowFailMainPlat) {//如果非主平台失败，不上报
            return;
        }
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        baseParamHashMap.put("error_code", "" + code);// 错误码
        baseParamHashMap.put("error_msg", msg);// 错误信息
        reportEventSever(baseParamHashMap, 26);
    }

    /**
     * 点击回调
     */
    protected void reportClickAd(HashMap<String, Object> extraParams) {
        // The click count and listener run on every click, before the once-per-show checks in
        // reportUnionClick and reportClick.
        setNumCount(3);
        if (mReaAdListener != null) {
            mReaAdListener.ClickCallBack();
        }
        reportUnionClick();
        if (!canReportData) {
            return;
        }
        reportClick(extraParams);
    }

    /**
     * 点击回调
     */
    protected void reportClickAd() {
        reportClickAd(null);
    }

    /**
     * 播放完成上报
     */
    protected void reportVideoCompletedAd() {
        reportUnionCompleted();//聚合播放完成上报
        if (!canReportData) {
            return;
        }
        reportVideoComplete();
    }


    protected void reportVideoComplete() {
        // Sends one completion report per show, armed by reportShow. It also sends the completion
        // new event (type 5) and, for adzType 4 or an interstitial shown as video, the video level
        // event.
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        baseParamHashMap.putAll(AdsEventReporter.getInstance().getGameParam());
        reportEventSever(baseParamHashMap, 16);

        adsOnNewEvent(5);
        if (adzConfig.adzType == 4 || isIntToVideo()) {
            MediationReportHelper.handleAdsLevel("video_click_level");
        }
    }


    public void setLastClickVideoTime(long lastClickVideoTime) {
        this.lastClickVideoTime = lastClickVideoTime;
    }

    public boolean isTimeOut() {
        return isTimeOut;
    }

    protected volatile long lastClickVideoTime;


    public double getLosePrice() {
        return losePrice;
    }

    public int getLosePlat() {
        return losePlat;
    }

    /**
     * 瀑布流SDK的回调
     */
    protected AdListener2 mReaAdListener;

    public void setReaAdListener(AdListener2 mReaAdListener) {
        this.mReaAdListener = mReaAdListener;
    }

    public void setBannerReadAdListener(BannerAdListener2 readBannerAdListener) {
        this.readBannerAdListener = readBannerAdListener;
    }

    /**
     * Waterfall callbacks: ReqCallBack receives true on request success and false on every
     * failure, ShowCallBack fires on each show report and ClickCallBack on each click.
     */
    public static interface AdListener2 {

        public void ReqCallBack(Boolean isSuccess);

        public void ShowCallBack();

        public void ClickCallBack();
    }

    public static interface BannerAdListener2 {

        public void BannerReqCallBack(boolean isReq);

        public void BannerShowCallBack();
    }


    protected final String UNITY_IS_SHOW_FLAG = "UNITY_IS_SHOW_FLAG";

    /**
     * Unity平台展示后记录标记
     */
    private void setUnityShowFlag() {
        // Platform ids above 10000 are reduced by integer division by 100, so 64205 becomes 642.
        // The shared preference flag is set only for 642 or 244.
        int platId = getAdPlatId();
        if (platId > 10000) {
            platId = platId / 100;
        }
        if (platId == 642 || platId == 244) {
            SharedPreferencesUtil.getInstance().setBoolean("UNITY_IS_SHOW_FLAG", true);
        }
    }


    public void setIsOutPlatC2SShowAdapter(boolean isOutPlatShow) {
        this.isOutPlatC2SShowAdapter = isOutPlatShow;
    }

    /**
     * 是否为平台外的c2s展示adapter
     */
    public boolean isOutPlatC2SShowAdapter() {
        return isOutPlatC2SShowAdapter;
    }

    /**
     * Two-entry table indexed by adzConfig.adzUnionType and sent as jhsdk on new events; entry 1
     * is "admob".
     */
    private String[] jhsdk_key = {StringDecoder.decode(new byte[]{-34, -40, -50}, new byte[]{-70}), "admob"};
    protected volatile boolean isReceiveBidResult = false;
    private volatile boolean isCanAddNumClickCount = false;

    public void receiveBidResult(boolean allFailed, double price, String plat, Map<String, Object> winExtra) {
    }


    /**
     * Own bid-success report (upType 18) with the ad price, or 0, as winPrice. When a custom
     * explore is active, its floor replaces losePrice and its request count is sent in error_code.
     */
    private void reportBidPriceRequestSuccess() {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        double adPrice = getAdPrice();
        baseParamHashMap.put("winPrice", String.format(Locale.US, "%.8f", adPrice > 0 ? adPrice : 0));
        putCustomExploreSuccessStagePrice(baseParamHashMap);
        putCustomExploreRequestCount(baseParamHashMap);
        reportEventSever(baseParamHashMap, 18);
    }

    private void reportBidPriceRequest() {
        if (!canReportBidding) {
            return;
        }
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        putCustomExploreRequestStagePrice(baseParamHashMap);
        putCustomExploreRequestCount(baseParamHashMap);
        reportEventSever(baseParamHashMap, 17);
    }

    /**
     * The own bid-win report (upType 15) does not check canReportBidding or canReportData.
     */
    private void reportBidPriceHeigh() {
        HashMap<String, Object> baseParamHashMap = getReportHasMapParam();
        reportEventSever(baseParamHashMap, 15);
    }

    /**
     * Sends the union bid success (upType 18) with the given price as winPrice and the network
     * name as priceError. As in the request report, later price helpers overwrite losePrice.
     */
    protected void reportUnionBidRequestSuccess(double price) {
        HashMap<String, Object> baseParamHashMap = getReportMap();
        if (baseParamHashMap != null) {
            baseParamHashMap.put("winPrice", String.format(Locale.US, "%.8f", price));
            String loadAdapterClassName = getAdNetworkName();
            if (!TextUtils.isEmpty(loadAdapterClassName)) {
                baseParamHashMap.put("priceError", loadAdapterClassName);
            }
            putCustomExploreSuccessStagePrice(baseParamHashMap);
            putAdmobKVExploreStagePrice(baseParamHashMap, "losePrice");
            putCustomExploreRequestCount(baseParamHashMap);
            reportEventSever(baseParamHashMap, 18);
        }
    }

    public void reportMaxBidPriceRequestSuccess(final List<HashMap<String, Object>> maxPriceSuccessPlat, final String maxPlacementId, final String unitId) {
        // Runs only when the placement's maxbid_report custom param equals 1 and the list, the
        // winning placement and the unit id are all present.
        long maxbid_report = CommonUtils.getLong(adzConfig.customParams.get("maxbid_report"), 0L);
        if (maxbid_report != 1L) {
            return;
        }
        if (maxPriceSuccessPlat == null || maxPriceSuccessPlat.isEmpty() || TextUtils.isEmpty(maxPlacementId) || TextUtils.isEmpty(unitId)) {
            return;
        }
        // Each entry needs network_placement, network_name and a revenue of 0 or more; entries
        // missing any of these are skipped.
        for (final HashMap<String, Object> hashMap : maxPriceSuccessPlat) {
            if (hashMap == null || hashMap.isEmpty()) {
                continue;
            }
            String networkPlacement = CommonUtils.getString(hashMap.get("network_placement"), "");
            String networkName = CommonUtils.getString(hashMap.get("network_name"), "");
            if (TextUtils.isEmpty(networkPlacement) || TextUtils.isEmpty(networkName)) {
                continue;
            }
            double revenue = CommonUtils.getDouble(hashMap.get("revenue"), -1.0);
            if (revenue < 0) {
                continue;
            }
            boolean isWinPlacement = TextUtils.equals(networkPlacement, maxPlacementId);
            // Bidding adapters skip the winning placement here, so only losers are reported;
            // waterfall adapters report the winner too.
            if (isBidding() && isWinPlacement) {
                continue;
            }

            // Entries whose network cannot be matched are dropped. The Max network itself yields
            // an empty map and is reported under this adapter's own ids.
            HashMap<String, Object> extraParams = getMaxPriceExtraMessage(networkName, networkPlacement, unitId);
            if (extraParams == null) { //根据unitId没找到对应的平台，跳过此次上报
                continue;
            }
            double configPrice = getBidOrWfFloorPrice();
            // Facebook revenue that is zero or below the floor is raised to the floor; for
            // example, floor 0.8 with revenue 0.5 sends 0.80000000.
            if ("Facebook".equalsIgnoreCase(networkName)) {//fb渠道收益低于底价或为0时按底价上报
                if (revenue < configPrice || revenue == 0) {
                    revenue = configPrice;
                }
            }
            HashMap<String, Object> reportParam = getReportNoExtraParameterHasMapParam();
            reportParam.putAll(extraParams);
            // The winning placement's revenue goes out as winPrice and every other placement's as
            // losePrice, both with eight decimals.
            if (isWinPlacement) {
                String formatPrice = String.format(Locale.US, "%.8f", revenue);
                reportParam.put("winPrice", formatPrice);
            } else {    //不是成功的那一个
                String formatPrice = String.format(Locale.US, "%.8f", revenue);
                reportParam.put("losePrice", formatPrice);
            }
            reportEventSever(reportParam, 18);
        }
    }

    private HashMap<String, Object> getMaxPriceExtraMessage(String networkName, String networkPlacement, String unitId) {
        if (TextUtils.isEmpty(networkPlacement) || TextUtils.isEmpty(unitId) || TextUtils.isEmpty(networkName)) {
            return null;
        }
        HashMap<String, Object> extraParams = new HashMap<>();
        if (MediationNetworkNames.isMaxApplovin(networkName)) {//本身那条链上，不额外透传数据
            return extraParams;
        }
        // The exchange network is reported under getMaxExchangePlatId as a sub-platform (isSubPlat
        // 3) of this adapter's platform.
        if (MediationNetworkNames.isMaxApplovinExchange(networkName)) {
            extraParams.put("platformId", getMaxExchangePlatId());
            extraParams.put("isSubPlat", 3);
            extraParams.put("pPlatId", adPlatConfig.platId);
            return extraParams;
        }
        // Other networks must map to a virtual child id by placement and unit id, and that child
        // must have bidding set to 1.
        AdNetworkConfig vid = ChildParamUtils.getInstance().getMaxVirIdsByUnitid(networkPlacement, unitId);
        if (vid == null) {
            return null;
        }
        if (vid.bidding != 1) {
            return null;
        }
        extraParams.put("platformId", vid.platformId);
        extraParams.put("adzPlat", vid.adzPlat);
        extraParams.put("adIdVals", vid.virId);
        extraParams.put("isSubPlat", 3);
        extraParams.put("pPlatId", adPlatConfig.platId);
        return extraParams;
    }

    /**
     * Bidding adapters use the server floor and waterfall adapters the configured price.
     * reportMaxBidPriceRequestSuccess uses this floor for the Facebook minimum.
     */
    public double getBidOrWfFloorPrice() {
        return isBidding() ? floorPrice : adPlatConfig.price;
    }

    private volatile boolean isBannerShow = false;//banner


    /**
     * Stores second-price data. A non-zero plat also overrides getPriceAdzPlat for Max platforms.
     */
    public void setSecondPriceMax(double max, double backup, int plat) {
        second_max_bid_price = max;
        second_max_bid_price_backup = backup;
        max_bid_price_adz_plat = plat;
    }

    /**
     * 二价
     */
    public double second_max_bid_price = 0.0;
    public double second_max_bid_price_backup = 0.0;
    public int max_bid_price_adz_plat = 0;
    /**
     * maxSecondPrice and its backup are the values sent in the purchase report. They are set
     * separately from the second_max_bid_price fields written by setSecondPriceMax.
     */
    private double maxSecondPrice = 0.0;
    private double maxSecondPriceBackUp = 0.0;

    private List<HashMap<String, Object>> maxPriceSuccessPlat = new ArrayList<>();

    public List<HashMap<String, Object>> getMaxPriceSuccessPlat() {
        return maxPriceSuccessPlat;
    }

    public void setMaxPriceSuccessPlat(List<HashMap<String, Object>> maxPriceSuccessPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
    }

    /**
     * A null bean is ignored; otherwise the success list and the second-price data are replaced
     * together.
     */
    public void setMaxPriceMessage(MaxPriceBean maxPriceBean) {
        if (maxPriceBean == null) {
            return;
        }
        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
    }

    /**
     * Asks AdPriceUtils for the bean. When it returns null, one is built from the same adzPlat and
     * platform id, so callers never receive null.
     */
    @NonNull
    public MaxPriceBean getMaxPriceBean(Object maxAdId, AdNetworkConfig adNetworkConfig, double admobBidPrice) {
        MaxPriceBean result = AdPriceUtils.getInstance()
                .getMaxPriceBean(
                        maxAdId,
                        adzConfig,
                        isBidding(),
                        getMaxPricePlatId(adNetworkConfig),
                        getMaxPriceAdzPlat(adNetworkConfig),
                        admobBidPrice
                );
        if (result == null) {
            result = new MaxPriceBean(getMaxPriceAdzPlat(adNetworkConfig), getMaxPricePlatId(adNetworkConfig));
        }
        return result;
    }

    /**
     * The network config's ids are used only for adapters that send no own data; otherwise the
     * configured ids are returned.
     */
    public int getMaxPriceAdzPlat(AdNetworkConfig adNetworkConfig) {
        if (adNetworkConfig != null && !canReportData) {
            return adNetworkConfig.adzPlat;
        }
        return adPlatConfig.adzPlat;
    }

    public int getMaxPricePlatId(AdNetworkConfig adNetworkConfig) {
        if (adNetworkConfig != null && !canReportData) {
            return adNetworkConfig.platformId;
        }
        return adPlatConfig.platId;
    }


    /**
     * fb流量对应的exchangeId
     */
    public Integer getMaxExchangePlatId() {
        return 0;
    }

    /**
     * 竞价请求失败上报
     *
     * @param msg 信息
     */
    public void notifyReportBidPriceRequestFail(String msg) {
        // A failed preloaded C2S bid is recorded as a failed request in the interval tracking
        // before the failure is reported.
        if (getBiddingType() == AdsBidType.C2S && isPreLoadBid()) {
            //预加载竞价失败的都要记录
            recordAdReqInterReceiveMessage(false);
        }
        reportBidPriceRequestFail(msg);
    }

    /**
     * 记录请求间隔的回调结果
     */
    public void recordAdReqInterReceiveMessage(boolean isSuccess) {
        // The tracking key is platformId_adzType_adzId, for example "5_1_a1"; reqInter is
        // truncated to an int.
        String adzCode = getAdPlatId() + "_" + adzConfig.adzType + "_" + adzConfig.adzId;
        AdPriceUtils.getInstance().recordAdReqInterReceiveMessage(adzCode, isSuccess, (int) adPlatConfig.reqInter);
    }

    public void notifyBidPriceHeigh() {
        // In setNumCount, a bid win counts as type 1 and a bid request as type 0. These types
        // reach only the times-limit and scene counters, not the show counters.
        setNumCount(1);
        reportBidPriceHeigh();
        reportUnionBidWin();//聚合竞价赢得上报
    }

    public void notifyBidPriceRequest() {
        setNumCount(0);
        reportBidPriceRequest();
    }

    public void notifyBidPriceRequestSuccess() {
        recordAdReqInterReceiveMessage(true);
        reportBidPriceRequestSuccess();
    }


    public int getCostomSkipOutTime() {
        return 0;
    }

    /**
     * A custom skip time larger than rotaTimeout is returned as it is; otherwise rotaTimeout is
     * multiplied by 1000. For example, custom 0 with rotaTimeout 5 gives 5000, and custom 8000
     * gives 8000.
     */
    public int getRotaTimeOut() {
        int costomSkipOutTime = getCostomSkipOutTime();
        int rotaTimeout = adPlatConfig.rotaTimeout;
        if (costomSkipOutTime > rotaTimeout) {
            return costomSkipOutTime;
        }
        return rotaTimeout * 1000;
    }

    public int getShowOutTime() {
        return AdPriceUtils.getInstance().getShowOutTime(adPlatConfig.showOutTime);
    }

    public boolean isCanReportWFUserValueGroup() {
        return true;
    }

    /**
     * 判断是否满足四限次
     */
    public boolean canShowFourLimit() {
        // Returns false when either config is missing; otherwise ShowNumUtil checks the platform's
        // times limit for this placement.
        if (adzConfig != null && adPlatConfig != null) {
            return ShowNumUtil.getInstance().canReqMaxNum(adzConfig, adPlatConfig.timesLimit, getAdPlatId());
        }
        return false;
    }

    public boolean canReqInterAd() {
        return AdPriceUtils.getInstance().canReqInterAd(getAdPlatId(), adzConfig.adzType, adzConfig.adzId, (int) adPlatConfig.reqInter);
    }


    public void setCanOnlineInstall(boolean canOnlineInstall) {
        this.canOnlineInstall = canOnlineInstall;
    }

    /**
     * 是否达到了banner最大缓存时间
     */
    public boolean isReachMaxCacheTime() {
        // The limit is one hour in ms (3,600,000), so a banner cached 61 minutes ago is past it.
        final long cacheTime = System.currentTimeMillis() - cacheBannerTime;
        return cacheTime > 3600 * 1000;
    }

    public void setCacheBannerTime(long cacheBannerTime) {
        this.cacheBannerTime = cacheBannerTime;
    }

    public long getShowBannerTime() {
        return showBannerTime;
    }

    public void setShowTime(long showBannerTime) {
        this.showBannerTime = showBannerTime;
    }

    private volatile boolean isLoadBidBanner = false;

    public boolean isLoadBidBanner() {
        return isLoadBidBanner;
    }

    public void setLoadBidBanner(boolean loadBidBanner) {
        isLoadBidBanner = loadBidBanner;
    }

    public BidRequest handleBidder() {
        return null;
    }

    protected void adsOnEventDeviceVolume() {
        // The event is sent only when audio_request_report_ratio is positive and the current media
        // volume is at or below it. For example, ratio 30 with volume 20 reports, while volume 40
        // does not.
        int configVolume = CommonUtils.getInt(adzConfig.customParams.get("audio_request_report_ratio"), 0);
        int currentVolume = CommonParamsProvider.getInstance().getMediaVolume();
        if (configVolume > 0 && currentVolume <= configVolume) {
            final HashMap<String, Object> baseParams = createBaseNewEvent();
            baseParams.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            baseParams.put("adz_type", adzConfig.adzType);
            baseParams.put("ringer_mode", DevicesUtils.getRingerMode());
            baseParams.put("media_volume", DevicesUtils.getMediaVolumePercent());
            baseParams.putAll(AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode));
            CacheCleaner.reportEvent("device_volume", baseParams, 1, 4);
        }
    }

    /**
     * 返回竞价结果
     */
    public void onBidResult(BidResult bidResult) {
    }

    public void checkReceiveBidResult(boolean isSucces, double price, String costomSkipOutTime, Map<String, Object> belowInfo) {

    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }

    public void reportJhAdvPrice() {
    }

    protected void setClusterShowNum() {
        //插屏转视频时按视频统计
        if (isIntToVideo()) {
            // An interstitial shown as video is counted under VIDEO, and a placement with a
            // cluster request rule under its own code; both can apply to the same show.
            DauLog.LogDByDebug("展示统计 VIDEO");
            ShowNumUtil.getInstance().setClusterShowNumInDay("VIDEO");
            ShowNumUtil.getInstance().setClusterShowNumAllLife("VIDEO");
        }
        if (AdzConfigManager.getInstance().isClusterReqRule(adzConfig.reqOpzRule)) {
            DauLog.LogDByDebug("展示统计 " + adzConfig.adzCode);
            ShowNumUtil.getInstance().setClusterShowNumInDay(adzConfig.adzCode);
            ShowNumUtil.getInstance().setClusterShowNumAllLife(adzConfig.adzCode);
        }
    }


    public void setLosePrice(double losePrice) {
        this.losePrice = losePrice;
    }

    public void setLosePlat(int losePlat) {
        this.losePlat = losePlat;
    }

    public PlatFloorInfo getPlatExtraParam() {
        return platExtraParam;
    }

    public void setPlatExtraParam(PlatFloorInfo platExtraParam) {
        this.platExtraParam = platExtraParam;
    }

    private volatile boolean isJoinShowComparePrice = false;

    public void setJoinShowComparePrice(boolean joinShowComparePrice) {
        isJoinShowComparePrice = joinShowComparePrice;
    }

    public boolean isJoinShowComparePrice() {
        return isJoinShowComparePrice;
    }

    private volatile boolean isSdkShowCallback = false;

    public void setSdkShowCallback(boolean sdkShowCallback) {
        this.isSdkShowCallback = sdkShowCallback;
    }

    public boolean isSdkShowCallback() {
        return isSdkShowCallback;
    }

    private volatile boolean isSdkRevenueCallback = false;

    public void setSdkRevenueCallback(boolean sdkRevenueCallback) {
        this.isSdkRevenueCallback = sdkRevenueCallback;
    }

    public boolean isSdkRevenueCallback() {
        return isSdkRevenueCallback;
    }

    private boolean canFinishBanner = true;

    private volatile AdQualityReportContext adQualityReportContext;

    /**
     * Consumes the stored context: it is attached to the first purchase report after being set and
     * then cleared, so later reports carry none.
     */
    protected void fillAdQualityReportContext(PurchaseReporter.AdRevenueData data) {
        AdQualityReportContext context = adQualityReportContext;
        if (data == null || context == null) {
            return;
        }
        data.setAdQualityReportContext(context);
        adQualityReportContext = null;
    }

    public void setAdQualityReportContext(AdQualityReportContext adQualityReportContext) {
        if (adQualityReportContext == null) {
            return;
        }

        // A null argument keeps the current context; otherwise a new AdQualityReportContext is
        // built from the argument and stored.
        this.adQualityReportContext = new AdQualityReportContext(adQualityReportContext);
    }

    /**
     * reportEventSever merges this into own-data price reports (upType 22) when it is non-empty.
     */
    private volatile HashMap<String, Object> adsBlockedInfo;

    public boolean isAdsBlocked() {
        return false;
    }

    public HashMap<String, Object> getAdsBlockedInfo() {
        return adsBlockedInfo;
    }

    public void setAdsBlockedInfo(HashMap<String, Object> adsBlockedInfo) {
        this.adsBlockedInfo = adsBlockedInfo;
    }

    protected int getAdsBlockErrorCode() {
        return 5;
    }

    public HashMap<String, Object> getAdsReportInfo(int examinerId, int upType) {
        return getAdsReportInfo(examinerId, upType, false);
    }

    /**
     * Returns null by default, so every merge of ads report info does nothing unless a subclass
     * overrides this.
     */
    public HashMap<String, Object> getAdsReportInfo(int examinerId, int upType, boolean mergeBlockedInfo) {
        return null;
    }

}
