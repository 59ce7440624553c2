/*
 * Rewarded-video adapter that loads a TradPlus TPReward for the placement id in adIdVals, prices
 * the result for client-side bidding, and maps TradPlus callbacks onto the base video adapter's
 * notify and report calls. startRequestAd initializes the SDK, then either adopts a TPReward
 * parked in TradPlusAdsCache by an earlier timed-out request or starts a fresh load. notifyAdLoad
 * turns the per-thousand ecpm into a per-impression price, applies floor handling and records the
 * winning network. requestC2STimeOut parks a still-loading ad under "pid_adzKey" so the next
 * request with the same key can take it over.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.CommonUtils;
import com.jh.report.PriceReportManager;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;
import java.util.UUID;

import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class TradPlusRewardAdapter extends BaseVideoAdAdapter {
    public static final int ADPLAT_C2S_ID = 284;//平台id常量
    //打印日志标记
    private static final String TAG = "------Tradplus C2S Video ";
    /**
     * Set only by loadAd and never reset here. A TPReward adopted from the cache by a fresh
     * adapter is therefore not parked again on timeout.
     */
    private boolean isStartLoad;
    private TPReward tpReward;
    /**
     * Filled only when getFloorPrice replaces the price for network id "1" or "2"; otherwise it
     * stays "".
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";
    private String mPid;
    private boolean isCacheInstance;
    private String childPlacementId;
    private String mediationUniqueId;
    private AdNetworkConfig mVirIds;//聚合配置
    /**
     * Cleared at the start of each request and filled by setBidPlatformId only for networks that
     * are not main TradPlus networks.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<String, Object>();//聚合参数上报
    //实例化Adapter
    public TradPlusRewardAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, AdListenerParams adListenerHolder) {
        super(ctx, adzConfig, adPlatConfig, adListenerHolder);

    }

    /**
     * Only network id "2" looks up a stored child price by TradPlus placement id and mPid. Every
     * other network gives 0.0, so the Math.max in notifyAdLoad keeps the ecpm.
     */
    private double getChildPrice(TPAdInfo info) {
        double price = 0.0;
        if ("2".equalsIgnoreCase(info.adNetworkId)) {
            String pid = TradPlusSdkManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            price =  PriceReportManager.getInstance().getChildPrice(pid, mPid);
        }
        return price;
    }

    /**
     * This is reached only when price <= floorPrice. Example: floor 0.002 and ecpm "1.5" give
     * 0.0015. Network "1" reports the fill, sets adNetWorkName to "1" and returns 0.002, while
     * network "5" keeps 0.0015.
     */
    private double getFloorPrice(String adnetWorkId, double price) {
        if ((String.valueOf(1).equalsIgnoreCase(adnetWorkId)
                || String.valueOf(2).equalsIgnoreCase(adnetWorkId))) {
            reportFilledValueEvent(adnetWorkId,childPlacementId, price);
            adNetWorkName = adnetWorkId;
            return floorPrice;
        } else {
            return price;
        }
    }

    /**
     * The listener is attached and the rota time and bid requests are recorded before loadAd, so
     * load callbacks always find the listener in place.
     */
    private void loadAd() {
        log("start load");
        isStartLoad = true;
        tpReward = new TPReward(ctx, mPid);
        tpReward.setAdListener(rewardAdListener);
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        tpReward.loadAd();
        mediationUniqueId = UUID.randomUUID().toString();
    }

    private RewardAdListener rewardAdListener = new RewardAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo adInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(adInfo);

        }

        @Override
        public void onAdFailed(TPAdError error) {
            String msg = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
            log(msg);
            notifyRequestAdFail(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onAdVideoStart(TPAdInfo adInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo adInfo, TPAdError error) {
            log(" onAdVideoError");
            // Marks whether the failed show came from a main TradPlus network, judged by the ad
            // source name, before the error is notified.
            setShowFailMainPlat(MediationNetworkNames.isTradPlusMainNetworkNames(adInfo.adSourceName));
            notifyShowAdError(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onAdVideoEnd(TPAdInfo adInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(TPAdInfo adInfo) {
            log(" onAdImpression");
            notifyVideoStarted();
            String price = adInfo.ecpm;
            // ecpm is per thousand, so "2.5" becomes 0.0025. An empty or unparsable value parses
            // to 0 and falls back to getAdPrice, the price set at load.
            double revenue = CommonUtils.parseDouble(price, 0) / 1000;
            if (!(revenue > 0)){
                revenue = getAdPrice();
            }
            reportAdRevenue(adInfo,revenue);
        }

        @Override
        public void onAdClicked(TPAdInfo adInfo) {

            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdReward(TPAdInfo adInfo) {
            log(" onAdRewarded");
            // The reward is notified before completion, and both are notified on the same
            // callback.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };

    private void setBidPlatformId(String adSourceName) {
        // Main networks turn on canReportData. Other networks turn it off and set canReportBidding
        // from mVirIds.bidding == 1, and with a null mVirIds the extra parameters stay empty.
        if (MediationNetworkNames.isTradPlusMainNetworkNames(adSourceName)) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }

            extraReportParameter.put("platformId", this.mVirIds.platformId);
            extraReportParameter.put("adzPlat", this.mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", this.mVirIds.virId);
            extraReportParameter.put("isSubPlat", 6);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    private void notifyAdLoad(TPAdInfo adInfo) {
        // A cached entry without ad info also ends here and is reported as a -999 failure.
        if (adInfo == null) {
            notifyRequestAdFail(-999, "");
            return;
        }
        log(" onAdLoaded adSourceName " + adInfo.adSourceName + " adSourceId " + adInfo.adSourceId + " ecpm " + adInfo.ecpm + " isBiddingNetwork " + adInfo.isBiddingNetwork);

        // childPlacementId must be set before getFloorPrice, which reports it when the floor
        // applies.
        childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(adInfo, adzConfig.adzType);
        mVirIds = ChildParamUtils.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);
        double price = CommonUtils.parseDouble(adInfo.ecpm, 0);
        double childPrice = getChildPrice(adInfo);
        // Both values are per thousand before the division. Example: ecpm "3" and child price 4.0
        // give 4.0, then 0.004.
        price = Math.max(price, childPrice);
        price = price / 1000;
        if (price <= floorPrice) {
            price = getFloorPrice(adInfo.adNetworkId, price);
        }

        loadNetWorkName = adInfo.adSourceName;
        // The bid and report flags are set before the success notification and the union bid
        // report.
        setBidPlatformId(loadNetWorkName);

        notifyRequestAdSuccess(price);
        reportUnionBidRequestSuccess(price);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return mVirIds;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds ");
        String[] appkeyIds = adPlatConfig.adIdVals.split(",");
        if (appkeyIds.length < 2) {
            return false;
        }
        String pid = appkeyIds[1];
        log("pid : " + pid);
        // Only emptiness is checked for pid; the cache key below is built from mPid, which is
        // "null" in the key if no request has run yet.
        if (TextUtils.isEmpty(pid)) {
            return false;
        }


        String mapkey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
        TradplusAdCache tradplusAdC2S = TradPlusAdsCache.getTradplusAds(mapkey);

        if (tradplusAdC2S == null) {
            return false;
        } else {
            // This is true only while a parked entry exists whose load has not finished.
            return !tradplusAdC2S.isLoadAds();
        }
    }

    @Override
    protected int getMediationType() {
        return 6;
    }

    @Override
    public boolean isLoaded() {
        return tpReward != null && tpReward.isReady();
    }

    @Override
    public boolean startRequestAd() {
        // Clearing first stops parameters from an earlier winning network from carrying into this
        // request.
        extraReportParameter.clear();
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] appkeyIds = adPlatConfig.adIdVals.split(",");
        if (appkeyIds.length < 2) {
            return false;
        }

        String appKey = appkeyIds[0];
        String pid = appkeyIds[1];
        log("appkey : " + appKey);
        log("pid : " + pid);
        // mPid is stored before the emptiness check, so a rejected request still replaces the
        // previous value.
        mPid = pid;
        if (TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(pid)) {
            return false;
        }
        TradPlusSdkManager.getInstance().initSDK(ctx, appKey, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                // If the request has already timed out by the time init finishes, the result is
                // ignored and no load starts.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }

                log("onInitSucceed");

                String mapkey = pid + "_" + getPlatAdzCodeAdzTypeKey();
                TradplusAdCache tradplusAdC2S = TradPlusAdsCache.getTradplusAds(mapkey);

                // There are three cases. With no parked entry, a fresh load starts. A loaded entry
                // that holds a TPReward is adopted. A parked entry that is still loading leaves
                // this request without any load or notification from here.
                if (tradplusAdC2S == null) {
                    loadAd();
                } else {
                    boolean isLoadAds = tradplusAdC2S.isLoadAds();
                    TPReward tpReward = tradplusAdC2S.getTpReward();
                    if (isLoadAds && tpReward != null) {
                        useCachedMaterial(mapkey, tradplusAdC2S);
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    private void useCachedMaterial(String mapkey, TradplusAdCache tradplusAdC2S) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        // The entry is removed before adoption so no other request can take the same TPReward.
        // Keeping the original start time makes timing reflect the first request.
        TradPlusAdsCache.removeTradplusAds(mapkey);
        setStartRotaRequestTime(tradplusAdC2S.getStartRotaRequestTime());
        tpReward = tradplusAdC2S.getTpReward();
        tpReward.setAdListener(rewardAdListener);
        notifyAdLoad(tradplusAdC2S.getAdInfo());
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpReward " + tpReward);
        // The ad is parked only if this adapter started the load and still holds it. The key uses
        // the same "mPid_adzKey" format as the lookups.
        if (isStartLoad && tpReward != null) {
            String mapkey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            TradplusAdCache tradplusAdCache = new TradplusAdCache(mapkey, tpReward);
            tradplusAdCache.setStartRotaRequestTime(getStartRotaRequestTime());
            TradPlusAdsCache.putTradplusAds(mapkey, tradplusAdCache);
            // The parked ad is the cache's now: finishing this adapter must not destroy it.
            tpReward = null;
        }
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        // The winning, losing price and losing platform are saved for childPlacementId before the
        // ad is shown.
        PriceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread; if the ad is not ready, nothing is
                // shown and no error is notified.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");// 展示广告，不设置场景id
                }
            }
        });
    }

    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    public void reportAdRevenue(TPAdInfo info,double revenue) {
        // revenue is per impression, and priceUnion scales it by a million, so 0.0025 becomes
        // 2500. Main networks report through reportAdvPrice, other networks except "Max" report
        // per placement, and the union price is reported in every case.
        if(info != null && revenue > 0){
            String adNetwork = info.adSourceName;
            PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(revenue, adPlatConfig.platId, adzConfig.adzCode, adNetwork);
            adRevenueData.setPrecisionTypeStr(info.ecpmPrecision);
            adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
            adRevenueData.setSecond_price_max(getMaxSecondPrice());
            adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
            fillAdQualityReportContext(adRevenueData);
            PurchaseReporter.getInstance().reportTradplusAppPurchase(adRevenueData);
            String priceUnion = CommonUtils.doubleToString(revenue * 1000000);
            if (MediationNetworkNames.isTradPlusMainNetworkNames(adNetwork)){
                reportAdvPrice(priceUnion,1);
            }else if (!TextUtils.equals(adNetwork, "Max")) {
                String adPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(info,adzConfig.adzType);
                PriceReportManager.getInstance().reportPrice(adPlacementId, priceUnion, mPid);
            }
            reportUnionAdvPrice(priceUnion);
        }
    }
}
