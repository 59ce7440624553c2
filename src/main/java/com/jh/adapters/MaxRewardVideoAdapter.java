/*
 * Adapts a rewarded video unit from the AppLovin MAX SDK to the base video adapter. startRequestAd
 * takes the first configured ID and checks the activity. It then starts SDK init, and only
 * onInitSucceed calls loadAd. loadAd builds or reuses a MaxRewardedAd, attaches review, event and
 * revenue listeners, then starts the load. A load success is processed after a short main-thread
 * delay, where network, child placement, price and bid data are recorded before success is
 * notified. rewardedAd, mPid, ecpm, mVirIds and extraReportParameter are shared between these
 * callbacks and the getters the base class calls.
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
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import com.common.common.utils.CommonUtils;
import com.raltevex.sdk.DauShowAdsManager;
import com.jh.bean.MaxPriceBean;
import com.jh.report.AdReportManager2;
import app.bridge.AdEventTracker;

import java.util.HashMap;
import java.util.UUID;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class MaxRewardVideoAdapter extends BaseVideoAdAdapter {
    public  static final int ADPLAT_ID = 760;

    /**
     * Delay between onAdLoaded and the processing of the fill. getFillCallbackDelayMs returns it
     * so the base class works with the same value.
     */
    private static final long FILL_CALLBACK_DELAY_MS = 200L;

    private String mPid;
    private MaxRewardedAd rewardedAd;
    /**
     * Recomputed from the child placement ID in each delayed load callback and returned by
     * getAdNetworkConfig; it stays null until the first fill is processed.
     */
    private AdNetworkConfig mVirIds = null;
    /**
     * Price of the current fill, returned by getSDKPrice. loadAd resets it to 0, the load callback
     * sets it from revenue, and isErrorMetaPrice may raise it to the floor price.
     */
    private double ecpm = 0;
    private String mediationUniqueId;

    /**
     * Cleared at the start of each request and filled only when the fill comes from the AppLovin
     * exchange network, see setWFPlatformId.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    private String adNetWorkName = "";

    private String childPlacementId;//真实的运营和子平台配置ID


    /**
     * Name of the network behind the last fill. adNetWorkName, by contrast, is set only when the
     * price falls back to the floor, and is reset on each request.
     */
    private String loadNetWorkName = "";

    @Override
    protected int getMediationType() {
        return 3;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * The ad is unbound from AdManager and its listener detached before the reference is dropped.
     * This stops later SDK callbacks from reaching this adapter. Because rewardedAd is then null,
     * the next loadAd creates a fresh instance.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(null != rewardedAd){
            AdManager.getInstance().removeAd(rewardedAd,false);
            rewardedAd.setListener(null);
            rewardedAd = null;
        }
    }

    public MaxRewardVideoAdapter(Context context, AdPlatConfig2 adzConf, AdPlatConfig adPlatConf, AdListenerParams listeners) {
        super(context, adzConf, adPlatConf, listeners);
    }


    @Override
    public boolean startRequestAd() {

        setNeedOnHiddenReLoad(true);

        if (extraReportParameter.size() > 0){
            extraReportParameter.clear();
        }
        // Only the first comma-separated entry is used; "abc,def" gives pid "abc". An empty
        // adIdVals splits to one empty element, which the isEmpty check below rejects.
        String adIds = adPlatConfig.adIdVals;
        String[] adsIdStr = adIds.split(",");
        if (adsIdStr.length < 1){
            return false;
        }
        String pid = adsIdStr[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        // Assumes ctx is an Activity; the cast is unchecked.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Clears the creative ID and network name so that values from a previous fill do not carry
        // into this request.
        setCreativeId("");
        this.adNetWorkName = "";

        if (!AppLovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        AppLovinSdkManager.getInstance().setMediationProvider("max");
        // startRequestAd returns true once init has been started; the load itself runs only from
        // onInitSucceed, and onInitFail has an empty body.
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

    private void loadAd(String mPid) {
        // The SDK object is reused when the placement ID is unchanged and replaced when it
        // differs; ecpm and isTimeOutSuccess are reset for every load either way.
        if (rewardedAd == null || !mPid.equals(this.mPid)) {
            rewardedAd = MaxRewardedAd.getInstance(mPid);
        }
        this.mPid = mPid;
        ecpm = 0;
        isTimeOutSuccess = false;
        rewardedAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd maxAd) {
                // Creative ID Generated。
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                log(" onUserRewarded");
                // Completion is notified before the reward, so the base class sees both events in
                // that order.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                resetAdsTerminateReport();
                log(" onAdLoaded");
                AdEventTracker.getInstance().trackAd(maxAd);
                // The fill is handled after FILL_CALLBACK_DELAY_MS on the main thread. The
                // runnable drops it if the request has already timed out or the activity is
                // finishing, so a late fill is never reported as a success.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String realNetWorkName = "";
                        if (maxAd.getNetworkName() != null) {
                            realNetWorkName = maxAd.getNetworkName();
                            loadNetWorkName = maxAd.getNetworkName();
                        }
                        // The child placement ID is derived from the serving network and its
                        // placement. mVirIds is then looked up by that ID, so the two must be
                        // computed in this order.
                        childPlacementId = ChildParamUtils.getInstance().getMaxBiddingReportPid(realNetWorkName,maxAd.getNetworkPlacement(),adzConfig,mPid,isBidding());
                        mVirIds = ChildParamUtils.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
                        ecpm = maxAd.getRevenue();
                        //在Facebook返回的是0的时候取出底价来
                        if (isErrorMetaPrice(realNetWorkName) || ecpm <= 0){
                            reportFilledValueEvent(realNetWorkName, childPlacementId,maxAd.getRevenue());
                            adNetWorkName = realNetWorkName;
                        }
                        //记录上次返回的瀑布流ID
                        setWFPlatformId(realNetWorkName);
                        // setWFPlatformId runs first because it sets canReportData and may report
                        // the request. Only after that are the fill platform bound and success
                        // notified.
                        AdManager.getInstance().bindFillPlatformId(rewardedAd, getFillPlatformId());
                        notifyWFRequestAdSuccessWithTimeOut();

                        // The bid data is built from the raw revenue, not from the possibly
                        // floor-adjusted ecpm.
                        MaxPriceBean maxPriceBean = AdPriceUtils.getInstance().getMaxPriceBean(maxAd, adzConfig, isBidding(),
                                getMaxPricePlatId(mVirIds), getMaxPriceAdzPlat(mVirIds), maxAd.getRevenue());

                        setMaxPriceSuccessPlat(maxPriceBean.getMaxPriceSuccessPlat());
                        setSecondPriceMax(maxPriceBean.getSecondBidPrice(), maxPriceBean.getSecondBidPriceBackUp(), maxPriceBean.getPriceAdzPlat());
                        reportMaxBidPriceRequestSuccess(maxPriceBean.getMaxPriceSuccessPlat(),childPlacementId,mPid);
                    }
                }, FILL_CALLBACK_DELAY_MS);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                log("onAdLoadFailed: " + maxError.getMessage());
                // Failures after a timeout or while the activity is finishing are ignored.
                // Otherwise the request is reported before the failure is notified.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                reportRequestAd();
                notifyRequestAdFail(maxError.getCode(), maxError.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                log(" onAdDisplayed");
                AdEventTracker.getInstance().trackAd(maxAd);
                notifyVideoStarted();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                log(" onAdHidden");
                AdEventTracker.getInstance().trackAd(maxAd);
                notifyCloseVideoAd();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                log("  onAdClicked : ");
                AdEventTracker.getInstance().trackAd(maxAd);
                notifyClickAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                AdEventTracker.getInstance().trackAd(maxAd);
                log("  onAdDisplayFailed : ");
                // Records whether the network that failed to display is AppLovin itself or its
                // exchange, as opposed to a mediated network.
                boolean isMainNet = MediationNetworkNames.isMaxApplovin(maxAd.getNetworkName())
                        || MediationNetworkNames.isMaxApplovinExchange(maxAd.getNetworkName());
                setShowFailMainPlat(isMainNet);

                notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }
        };
        AdManager.getInstance().bindUnionAd(mPid, rewardedAd);
        // The SDK receives the listener returned by addMaxRewarded, which wraps
        // rewardedAdListener. The Runnable given here leads to destroyBlockedAd.
        rewardedAd.setListener(AdManager.getInstance().addMaxRewarded(rewardedAd, rewardedAdListener, adzConfig, new Runnable() {
            @Override
            public void run() {
                destroyBlockedAd();
            }
        }));
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                AdEventTracker.getInstance().trackAd(ad);
                log("onAdRevenuePaid ad " + ad);

                if (ad != null) {
                    double unitPrice = ad.getRevenue();
                    log("onAdRevenuePaid  singleShowPrice：" + unitPrice);
                    // The user value group price is saved only for waterfall (non-bidding)
                    // requests.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(unitPrice);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    String networkName = ad.getNetworkName();
                    boolean isMainPlat = MediationNetworkNames.isMaxMainNetWorkName(networkName);
                    boolean canReportPurchase = AdPriceUtils.canReportPurchase(ad.getRevenue(),
                            AdPriceUtils.getAdzPlatByName(networkName),adzConfig.priceFilterMap);
                    String reportPid = MaxReportUtils.getReportPid(ad, adzConfig, isBidding());
                    // Revenue is reported only if the price filter allows it and it is positive.
                    // It is scaled by one million; for example, 0.0025 becomes 2500 before
                    // formatting. AppLovin's own networks go through reportAdvPrice, and all
                    // others through reportPrice under reportPid.
                    if (canReportPurchase && ad.getRevenue() > 0) {
                        String revenue = CommonUtils.formatValue(ad.getRevenue() * 1000000);
                        if (isMainPlat){
                            reportAdvPrice(revenue, 1);
                        }else {
                            // creativeId here is the field, because the local variable of the same
                            // name is declared further down.
                            AdReportManager2.getInstance().reportPrice(reportPid, revenue, mPid,creativeId,getAdsBlockedInfo());
                        }
                        reportUnionAdvPrice(revenue);
                    }

                    PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(ad.getRevenue(),
                            adPlatConfig.platId, adzConfig.adzCode, networkName);
                    adRevenueData.setPrecisionTypeStr(ad.getRevenuePrecision());
                    adRevenueData.setJhAdzCode(DauShowAdsManager.getInstance().
                            getCurrentShowAdsCode(adzConfig.adzCode));

                    // This local shadows the field only for the rest of this method.
                    // reportMaxValue still reads the field.
                    String creativeId = ad.getCreativeId();
                    if (creativeId != null){
                        adRevenueData.setCreativeId(creativeId);
                    }
                    fillAdQualityReportContext(adRevenueData);
                    reportMaxValue(adRevenueData,isMainPlat,reportPid,canReportPurchase);
                }
            }
        });
        // Retry, floor price and the mediation ID are all applied before loadAd, so they take
        // effect for this load.
        setAutoRetry();
        backFloorPriceToMax(rewardedAd);
        // A new UUID is generated for every load and attached to the request under
        // "mediation_unique_id".
        mediationUniqueId = UUID.randomUUID().toString();
        rewardedAd.setLocalExtraParameter("mediation_unique_id", mediationUniqueId);

        rewardedAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    private void destroyBlockedAd() {
        tryReportAdsTerminate();
    }

    /**
     * The floor comes from the extra platform params when present, else from adPlatConfig.price.
     * As a side effect, ecpm is raised to that floor when a Facebook fill is below it.
     */
    private boolean isErrorMetaPrice(String realNetWorkName) {
        double age = adPlatConfig.price;
        if (getPlatExtraParam() != null) {
            age = getPlatExtraParam().getMaxFloorPrice();
        }
        if (ecpm < age && "Facebook".equalsIgnoreCase(realNetWorkName)) {
            ecpm = age;
            return true;
        }
        return false;
    }

    /**
     * Runs 2000 ms later, so the creative ID, second prices and show type are read as they stand
     * at that time, not when the revenue was paid.
     */
    private void reportMaxValue(PurchaseReporter.AdRevenueData adRevenueData, boolean isMainPlat,String reportPid ,boolean canReportPurchase){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adRevenueData.setCreativeIdPrimary(creativeId);
                adRevenueData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
                adRevenueData.setSecond_price_max(getMaxSecondPrice());
                adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                if (isMainPlat){
                    adRevenueData.setCreativeIdSdk(creativeId);
                }else {
                    String sdkCreativeId  = AdReportManager2.getInstance().getCreativeId(reportPid);
                    adRevenueData.setCreativeIdSdk(sdkCreativeId);
                }
                adRevenueData.setShowType(MaxAdHelper.getShowType(adzConfig.reqOpzRule,reLoadTime,isTimeOutSuccess));
                PurchaseReporter.getInstance().reportMaxAppPurchase(adRevenueData,canReportPurchase);
            }
        }, 2000);

    }

    private void setAutoRetry() {
        if (rewardedAd != null) {
            MaxAdHelper.setVideoAutoRetry(adzConfig.reqOpzRule,adzConfig.customParams, rewardedAd, adPlatConfig,adzConfig.adzCode);
        }
    }


    /**
     * AppLovin fills are reported as they are. Exchange fills are reported as a sub-platform using
     * getMaxExchangePlatId and this config's platId. For any other network canReportData is false.
     */
    private void setWFPlatformId(String realNetWorkName) {
        if (MediationNetworkNames.isMaxApplovin(realNetWorkName)) {
            canReportData = true;
            reportRequestAd();
        } else if (MediationNetworkNames.isMaxApplovinExchange(realNetWorkName)) {
            canReportData = true;
            extraReportParameter.put("platformId", getMaxExchangePlatId());
            extraReportParameter.put("isSubPlat", 3);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    /**
     * The extra-param floor takes priority. Without extra params, the bid or waterfall floor is
     * applied only when customParams "SetMaxIdPrice" equals "1"; its default is "0".
     */
    public void backFloorPriceToMax(MaxRewardedAd mRewardedAd) {
        if (getPlatExtraParam() != null) {
            log(" 设置底价 " + getPlatExtraParam().getMaxFloorPrice());
            MaxAdHelper.setVideoBackFloorPriceToMax(mRewardedAd, getPlatExtraParam().getMaxFloorPrice());
        } else {
            String price = CommonUtils.getStringValue(adzConfig.customParams.get("SetMaxIdPrice"), "0");
            if (TextUtils.equals(price,"1")){
                MaxAdHelper.setVideoBackFloorPriceToMax(mRewardedAd, getBidOrWfFloorPrice());
            }
        }
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // childPlacementId is null until a fill has been processed.
        AdReportManager2.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread just before showing. If the ad is not
                // ready, nothing is shown and no callback is raised.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    markAdsShowStarted();
                    rewardedAd.showAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isLoad true : ");
            return true;
        }
        return false;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 805;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // On timeout the adapter simply calls finish; the load callbacks also check isTimeOut and
        // drop late results.
        finish();
    }
    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    /**
     * The body is empty, so every log message in this class is discarded.
     */
    private void log(String msg) {
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }


    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected int getAdsBlockErrorCode() {
        return AdManager.getInstance().getBlockErrorCode(rewardedAd,false);
    }

    @Override
    public boolean isAdsBlocked() {
        return AdManager.getInstance().isRewardedBlocked(rewardedAd);
    }

    /**
     * 推送量化数据
     */
    @Override
    public HashMap<String, Object> getAdsReportInfo(int blockErrorCode, int eventType, boolean isAdsBlocked) {
        return AdManager.getInstance().buildReportInfo(rewardedAd,adzConfig,blockErrorCode,eventType,isAdsBlocked);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected long getFillCallbackDelayMs() {
        return FILL_CALLBACK_DELAY_MS;
    }

    @Override
    public HashMap<String, Object> getExtraCreativeInfo(int eventType) {
        HashMap<String, Object> customData = new HashMap<>();
        AdEventTracker.getInstance().fillReportParams(customData, mPid, eventType);
        // Returns null instead of an empty map when the tracker adds nothing for this placement
        // and event type.
        return customData.isEmpty() ? null : customData;
    }
}
