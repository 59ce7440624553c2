/*
 * Adapts an AppLovin MAX interstitial ad unit to the BaseInterstitialAdapter lifecycle.
 * startRequestAd takes the first comma-separated id from the platform config and initializes the
 * AppLovin SDK; on success, loadAd creates or reuses a MaxInterstitialAd, attaches load, review
 * and revenue listeners, and starts the load. Load results are handled on the main thread after a
 * short delay: the winning network name, placement and revenue are turned into report fields
 * before success is passed to the base class. Revenue callbacks drive price and purchase
 * reporting, including a delayed step that adds creative ids and second prices. startShowAd shows
 * only a ready ad, and onFinishClearCache detaches and drops the instance.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.common.common.utils.CommonUtils;
import com.jh.bean.MaxPriceBean;
import com.jh.report.AdReportManager2;
import com.raltevex.sdk.DauShowAdsManager;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;

import app.bridge.AdEventTracker;

import java.util.HashMap;
import java.util.UUID;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdCallback;

public class MaxInterstitialAdapter2 extends BaseInterstitialAdapter {

    public final static int ADPLAT_ID = 760;
    private static final long FILL_CALLBACK_DELAY_MS = 200L;
    private MaxInterstitialAd interstitialAd;
    private String mPid;
    private AdNetworkConfig mVirIds = null;
    /**
     * Cleared at the start of each request and filled only by setWFPlatformId when the exchange
     * network wins, so the base class, through getExtraReportParameter, sees exchange fields only
     * for the current fill.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Reset to 0 for each load, set to the winning revenue in onAdLoaded, possibly raised to the
     * floor by isErrorMetaPrice, and returned by getSDKPrice.
     */
    private double ecpm = 0;
    private String mediationUniqueId;
    private String childPlacementId;
    private String loadNetWorkName = "";

    public MaxInterstitialAdapter2(Context ctx, InterstitialAdConfig ADZConfig,
                                   AdPlatConfig platformConfig,
                                   AdCallback listenerHolder) {
        super(ctx, ADZConfig, platformConfig, listenerHolder);
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    /**
     * The existing ad object is reused only when the unit id matches the previous one. Resetting
     * ecpm and isTimeOutSuccess keeps values from an earlier load out of this one.
     */
    private void loadAd(String pid) {
        if (interstitialAd == null || !pid.equals(mPid)) {
            interstitialAd = new MaxInterstitialAd(pid);
        }
        mPid = pid;
        ecpm = 0;
        isTimeOutSuccess = false;

        MaxAdListener maxAdListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                resetAdsTerminateReport();
                log(" onAdLoaded");
                AdEventTracker.getInstance().trackAd(maxAd);
                // Fill handling runs 200 ms later on the main looper. The isTimeOut and finishing
                // checks run after that delay, so a timeout inside the window drops the fill.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || (ctx == null || ((Activity) ctx).isFinishing())) {
                            return;
                        }
                        String maxAdNetworkName = "";
                        if (maxAd.getNetworkName() != null) {
                            maxAdNetworkName = maxAd.getNetworkName();
                            loadNetWorkName = maxAd.getNetworkName();
                        }
                        // The report placement is resolved from the winning network and its
                        // placement; mVirIds is then looked up by that id and supplies the price
                        // platform ids used further down.
                        childPlacementId = ChildParamUtils.getInstance().getMaxBiddingReportPid(maxAdNetworkName, maxAd.getNetworkPlacement(), adzConfig, mPid, isBidding());
                        mVirIds = ChildParamUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = maxAd.getRevenue();

                        // The filled-value event and adNetWorkName are set only when a "Facebook"
                        // fill was raised to the floor or the revenue is zero or less; otherwise
                        // adNetWorkName keeps the empty value set in startRequestAd.
                        if (isErrorMetaPrice(maxAdNetworkName) || ecpm <= 0) {
                            reportFilledValueEvent(maxAdNetworkName, childPlacementId, maxAd.getRevenue());
                            adNetWorkName = maxAdNetworkName;
                        }

                        // This must run before the success notification, because it decides
                        // canReportData and fills the exchange report parameters that the
                        // notification may report with.
                        setWFPlatformId(maxAdNetworkName);

                        AdManager.getInstance().bindFillPlatformId(interstitialAd, getFillPlatformId());
                        notifyWFRequestAdSuccessWithTimeOut();

                        //max:上报 bidding 胜利价格
                        MaxPriceBean priceBean = AdPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(), getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());
                        setMaxPriceSuccessPlat(priceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(priceBean.getSecondBidPrice(), priceBean.getSecondBidPriceBackUp(), priceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(priceBean.getMaxPriceSuccessPlat(), childPlacementId, mPid);
                    }
                }, 200L);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log(" onAdLoadFailed : " + maxError.getMessage());
                if (isTimeOut || (ctx == null || ((Activity) ctx).isFinishing())) {
                    return;
                }

                // The request is reported before the failure notification; both are skipped when
                // the request already timed out or the activity is finishing.
                reportRequestAd();
                notifyRequestAdFail(maxError.getCode(), maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed ");
                AdEventTracker.getInstance().trackAd(maxAd);
                notifyShowAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                AdEventTracker.getInstance().trackAd(maxAd);
                log(" onAdDisplayFailed :" + maxError.getMessage());
                // The failure counts as a main-platform failure only when the failing network is
                // AppLovin itself or its exchange; any third-party network gives false.
                if (MediationNetworkNames.isMaxApplovin(maxAd.getNetworkName()) ||
                        MediationNetworkNames.isMaxApplovinExchange(
                                maxAd.getNetworkName())) {
                    setShowFailMainPlat(true);
                } else {
                    setShowFailMainPlat(false);
                }
                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log(" onAdClicked ");
                AdEventTracker.getInstance().trackAd(maxAd);
                notifyClickAd();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden ");
                AdEventTracker.getInstance().trackAd(maxAd);
                notifyCloseAd();
            }
        };

        AdManager.getInstance().bindUnionAd(this.mPid, interstitialAd);
        // The listener installed on the ad is whatever AdManager.addMaxInterstitial returns for
        // maxAdListener; the Runnable routes to destroyBlockedAd, which reports ad termination.
        interstitialAd.setListener(AdManager.getInstance().addMaxInterstitial(interstitialAd, maxAdListener, adzConfig, new Runnable() {
            @Override
            public void run() {
                destroyBlockedAd();
            }
        }));
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                // Stored creativeId is read later by the price report below and by the delayed
                // step in reportMaxValue.
                setCreativeId(creativeId);
            }
        });
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdEventTracker.getInstance().trackAd(ad);
                log("onAdRevenuePaid " + ad);

                if (ad != null) {
                    double revenue = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + revenue);
                    // Only waterfall (non-bidding) requests save the per-show revenue as a user
                    // value group price.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(revenue);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    boolean isMaxThridNet = MediationNetworkNames.isMaxMainNetWorkName(networkName);
                    boolean isCanReport = AdPriceUtils.canReportPurchase(ad.getRevenue(), AdPriceUtils.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String reportPid = MaxReportUtils.getReportPid(ad, adzConfig, isBidding());
                    // Reporting needs both the adz price filter to pass and a positive revenue.
                    // The price is revenue times 1,000,000, so 0.0025 becomes 2500 before
                    // formatting. Main MAX networks report through reportAdvPrice; others go
                    // through AdReportManager2, keyed by reportPid.
                    if (isCanReport && ad.getRevenue() > 0) {
                        String price = CommonUtils.formatNumber(ad.getRevenue() * 1000000);
                        if (isMaxThridNet) {
                            reportAdvPrice(price, 1);
                        } else {
                            AdReportManager2.getInstance().reportPrice(reportPid, price, mPid, creativeId, getAdsBlockedInfo());
                        }
                        reportUnionAdvPrice(price);
                    }


                    // The revenue record is built even when isCanReport is false; the flag travels
                    // with it to reportMaxValue.
                    PurchaseReporter.AdRevenueData revenueData = new PurchaseReporter.AdRevenueData(ad.getRevenue(), adPlatConfig.platId,
                            adzConfig.adzCode, networkName);
                    revenueData.setPrecisionTypeStr(ad.getRevenuePrecision());
                    revenueData.setJhAdzCode(DauShowAdsManager.getInstance().getCurrentShowAdsCode(adzConfig.adzCode));
                    String creative_id = ad.getCreativeId();
                    if (null != creative_id) {
                        revenueData.setCreativeId(creative_id);
                    }

                    fillAdQualityReportContext(revenueData);
                    reportMaxValue(revenueData, isMaxThridNet, reportPid, isCanReport);
                }

            }
        });

        // Auto-retry and the floor price are set on the ad before loadAd. A new mediationUniqueId
        // is attached as a local extra on each load, and the request time and union request are
        // recorded after the load is issued.
        setAutoRetry();
        backFloorPriceToMax(interstitialAd);
        mediationUniqueId = UUID.randomUUID().toString();
        interstitialAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);
        interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }


    /**
     * Finishes the purchase record 2000 ms later on the main looper. That way, the creative id
     * from the review listener and the second prices set after load are read as they stand at that
     * time, not when revenue arrived.
     */
    private void reportMaxValue(PurchaseReporter.AdRevenueData revenueData, boolean isMaxThridNet, String reportPid,
                                boolean isCanReport) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                revenueData.setCreativeIdPrimary(creativeId);
                revenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                revenueData.setSecond_price_max(getMaxSecondPrice());
                revenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                // For main MAX networks, the SDK creative id is this adapter's own creativeId; for
                // others it is the one AdReportManager2 stored for reportPid.
                if (isMaxThridNet) {
                    revenueData.setCreativeIdSdk(creativeId);
                } else {
                    String backCreativeId = AdReportManager2.getInstance().getCreativeId(reportPid);
                    revenueData.setCreativeIdSdk(backCreativeId);
                }
                // The show type is derived from the request rule, reLoadTime and whether this fill
                // came after a timeout.
                revenueData.setShowType(MaxAdHelper.getShowType(adzConfig.reqOpzRule,reLoadTime,isTimeOutSuccess));
                PurchaseReporter.getInstance().reportMaxAppPurchase(revenueData, isCanReport);
            }
        }, 2000);
    }

    /**
     * 检页面是否可展示
     */
    @Override
    public boolean isLoaded() {
        // Ready means an ad object exists and the SDK reports it ready; a cleared or
        // not-yet-created ad reads as not loaded.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    @Override
    protected long getFillCallbackDelayMs() {
        return FILL_CALLBACK_DELAY_MS;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * Max 加载插屏广告
     */
    @Override
    public boolean startRequestAd() {
        // Prevents exchange fields from a previous fill from being reported with this request.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }
        String sdkIdAndAdId = adPlatConfig.adIdVals;
        // Only the first comma-separated value is used as the MAX unit id. An empty config or a
        // leading comma, such as ",x", gives an empty pid and the request is refused below.
        String[] idAndPid = sdkIdAndAdId.split(",");
        if (idAndPid.length < 1)
            return false;
        final String pid = idAndPid[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid))
            return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Creative id and network name from the previous fill are cleared before a new request.
        setCreativeId("");
        if (!AppLovinSdkManager.getInstance().InitAtRequest())
            return false;
        adNetWorkName = "";
        AppLovinSdkManager.getInstance().setMediationProvider("max");
        // true is returned once initialization has been started; the load itself happens later in
        // onInitSucceed, and only if the activity is still alive then.
        AppLovinSdkManager.getInstance().initSDK(ctx, "", new AdapterBase.InitCallback() {

            @Override
            public void onInitSucceed(Object o) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd(pid);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    /**
     * A floor from the platform extra param takes precedence. Otherwise a floor is set only when
     * customParams "SetMaxIdPrice" is "1"; a missing value counts as "0".
     */
    public void backFloorPriceToMax(MaxInterstitialAd ad) {
        if (getPlatExtraParam() != null) {
            log(" 设置底价 " + getPlatExtraParam().getMaxFloorPrice());
            MaxAdHelper.setIntBackFloorPriceToMax(ad, getPlatExtraParam().getMaxFloorPrice());
        } else {
            String setIdPrice = adzConfig.customParams.get("SetMaxIdPrice");
            String isSetIdPrice = CommonUtils.valueOrDefault(setIdPrice, "0");
            if (TextUtils.equals(isSetIdPrice, "1")) {
                MaxAdHelper.setIntBackFloorPriceToMax(ad, getBidOrWfFloorPrice());
            }
        }

    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return;
        }
        // The bidding, lose price and lose platform are saved under the report placement before
        // the show is posted to the UI thread.
        AdReportManager2.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) this.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the ad may have been cleared
                // or consumed after the post. markAdsShowStarted is called before showAd.
                if (interstitialAd != null && interstitialAd.isReady()) {
                    markAdsShowStarted();
                    interstitialAd.showAd((Activity) MaxInterstitialAdapter2.this.ctx);
                }
            }
        });
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Removing the ad from AdManager, clearing its listener and nulling it stops further
        // callbacks reaching this adapter, and makes the next loadAd create a new instance.
        if (interstitialAd != null) {
            AdManager.getInstance().removeAd(interstitialAd, true);
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Load callbacks return early when isTimeOut is set, so late results after this point are
        // not delivered.
        finish();
    }

    @Override
    protected int getMediationType() {
        return 3;
    }


    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    public boolean isAdsBlocked() {
        return AdManager.getInstance().isInterstitialBlocked(interstitialAd);
    }

    @Override
    protected int getAdsBlockErrorCode() {
        return AdManager.getInstance().getBlockErrorCode(interstitialAd, true);
    }

    @Override
    public HashMap<String, Object> getAdsReportInfo(int adPlatId, int showCount, boolean forceReport) {
        return AdManager.getInstance().buildReportInfo(interstitialAd, adzConfig, adPlatId, showCount, forceReport);
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int retrySize) {
        HashMap<String, Object> extraValue = new HashMap<>();
        AdEventTracker.getInstance().fillReportParams(extraValue, mPid, retrySize);
        // null, rather than an empty map, is returned when the tracker added no parameters.
        return extraValue.isEmpty() ? null : extraValue;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }


    /**
     * Floor is the platform extra param's floor if present, else adPlatConfig.price. Example:
     * floor 1.5, ecpm 0.8, network "facebook" (case ignored) sets ecpm to 1.5 and returns true;
     * any other network leaves ecpm unchanged.
     */
    private boolean isErrorMetaPrice(String networkName) {
        double price = adPlatConfig.price;
        if (getPlatExtraParam() != null) {
            price = getPlatExtraParam().getMaxFloorPrice();
        }
        if (ecpm < price && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = price;
            return true;
        }
        return false;
    }


    private void setAutoRetry() {
        if (interstitialAd != null) {
            MaxAdHelper.setInterstitialAutoRetry(adzConfig.reqOpzRule, adzConfig.customParams, interstitialAd, adPlatConfig, adzConfig.adzCode);
        }
    }


    /**
     * AppLovin itself enables reporting and reports the request. The exchange does the same and
     * also records the exchange platform id, isSubPlat 3 and the parent platId. Any other network
     * disables canReportData.
     */
    private void setWFPlatformId(String maxAdNetworkName) {
        if (MediationNetworkNames.isMaxApplovin(maxAdNetworkName)) {
            canReportData = true;
            reportRequestAd();
        } else if (MediationNetworkNames.isMaxApplovinExchange(
                maxAdNetworkName)) {
            canReportData = true;
            extraReportParameter.put("platformId",
                    getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    private void destroyBlockedAd() {
        tryReportAdsTerminate();
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    private void log(String msg) {
    }
}
