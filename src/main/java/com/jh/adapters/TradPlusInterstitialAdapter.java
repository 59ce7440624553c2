/*
 * Loads and shows a TradPlus mediated interstitial as a client-side bidding entry and reports its
 * price and revenue. startRequestAd parses the app key and placement from the config and
 * initialises the SDK. It then either reuses a loaded instance parked in TradPlusAdsCache under
 * the placement-and-adz key or starts a fresh TPInterstitial load. Load results go through
 * notifyAdLoad, which derives the price, applies the floor rule and chooses which reports apply,
 * and each impression reports revenue. On a C2S timeout a still-loading instance is handed to the
 * cache, not destroyed, and isRequestingC2SInstanceAds tells whether a parked instance is still
 * loading.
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
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import java.util.HashMap;
import java.util.UUID;

import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdCallback;

public class TradPlusInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_C2S_ID = 284;// 平台 Id
    private static final String TAG = "------Tradplus C2S Inter ";
    private TPInterstitial tpInterstitial;
    private AdNetworkConfig mVirIds;
    /**
     * Placement id from index 1 of adIdVals. It is also part of the cache key and of the child
     * price lookups.
     */
    private String mPid;
    /**
     * Set only when the floor rule replaces a price, and then holds the ad network id that
     * triggered it. Otherwise it stays empty.
     */
    private String adNetWorkName = "";
    private String loadNetWorkName = "";
    /**
     * Cleared on each startRequestAd and filled by setBidPlatformId only for sources that are not
     * main networks, so it stays empty when a main network wins.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    private String childPlacementId;
    private String mediationUniqueId;
    /**
     * isStartLoad marks that this adapter started its own load, which is what lets
     * requestC2STimeOut park the instance. isCacheInstance marks a reused cached instance.
     */
    private boolean isCacheInstance, isStartLoad;

    public TradPlusInterstitialAdapter(Context context, InterstitialAdConfig interstitialConfig, AdPlatConfig adPlatConfig,
                                       AdCallback adzConfig3) {
        super(context, interstitialConfig, adPlatConfig, adzConfig3);
    }

    InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo info) {
            log(" onAdLoaded ");
            notifyAdLoad(info);
        }

        @Override
        public void onAdFailed(TPAdError error) {
            String log = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
            log(log);
            notifyRequestAdFail(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onAdImpression(TPAdInfo info) {
            log(" onAdImpression ");
            notifyShowAd();

            // ecpm comes as a per-mille string and dividing by 1000 gives the per-impression
            // price, so "2500" becomes 2.5. A missing or non-positive value falls back to
            // getAdPrice().
            double price = CommonUtils.parseDouble(info.ecpm, 0.0);
            price /= 1000;
            if (!(price > 0)) {
                price = getAdPrice();
            }

            reportAdRevenue(info, price);
        }

        @Override
        public void onAdClicked(TPAdInfo info) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(TPAdInfo info) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdVideoStart(TPAdInfo info) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo info) {

        }

        @Override
        public void onAdVideoError(TPAdInfo info, TPAdError error) {
            log("onAdVideoError");
            // Records whether the failing source is a main network before the show error is
            // reported.
            setShowFailMainPlat(MediationNetworkNames.isTradPlusMainNetworkNames(info.adSourceName));
            notifyShowAdError(error.getErrorCode(), error.getErrorMsg());
        }
    };

    /**
     * Only sources with adNetworkId "2" get a stored child price for their TradPlus placement. All
     * others give 0, so Math.max in notifyAdLoad keeps the ecpm.
     */
    private double getChildPrice(TPAdInfo info) {
        double childPrice = 0;
        if ("2".equalsIgnoreCase(info.adNetworkId)) {
            String placementId = TradPlusSdkManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            childPrice = PriceReportManager.getInstance().getChildPrice(placementId, mPid);
        }
        return childPrice;
    }

    /**
     * For network ids "1" and "2", the filled value is reported and the price is replaced with
     * floorPrice. Other networks keep their price even at or below the floor.
     */
    private double getFloorPrice(String adNetworkId, double price) {
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            reportFilledValueEvent(adNetworkId, childPlacementId, price);
            adNetWorkName = adNetworkId;
            price = floorPrice;
        }
        return price;
    }

    /**
     * Request timing and both bid-request reports are recorded before loadAd is called on the new
     * instance.
     */
    private void loadAd() {
        log("start load");
        isStartLoad = true;

        tpInterstitial = new TPInterstitial(ctx, mPid);
        tpInterstitial.setAdListener(adListener);
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        tpInterstitial.loadAd();
        mediationUniqueId = UUID.randomUUID().toString();
    }

    @Override
    protected int getMediationType() {
        return 6;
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
    public String getLoadNetWorkName() {
        return loadNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    /**
     * The parsed placement id is only checked for presence, and the cache is looked up with mPid.
     * Returns true only while a parked instance exists that has not finished loading.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String ids = adPlatConfig.adIdVals;
        String infoIds[] = ids.split(",");
        if (infoIds.length < 2)
            return false;

        String placementId = infoIds[1];
        log("pid : " + placementId);
        if (TextUtils.isEmpty(placementId))
            return false;

        TradplusAdCache cache = TradPlusAdsCache.getTradplusAds(mPid + "_" + getPlatAdzCodeAdzTypeKey());
        if (cache == null) {
            return false;
        }

        return !cache.isLoadAds();
    }

    /**
     * Destroys only an instance this adapter still owns. An instance parked by requestC2STimeOut
     * was nulled here and survives.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
    }

    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        return tpInterstitial != null && tpInterstitial.isReady();
    }

    /**
     * Only a load this adapter started is parked. The key matches the one startRequestAd reads, so
     * the next request for the same placement and adz finds it.
     */
    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpInterstitial " + tpInterstitial);
        if (isStartLoad) {
            if (tpInterstitial != null) {
                // keep the still-loading instance so a later request can reuse it
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();

                // The rotation start time goes with the instance so a later reuse keeps the
                // original request timing.
                TradplusAdCache cache = new TradplusAdCache(key, tpInterstitial);
                cache.setStartRotaRequestTime(getStartRotaRequestTime());
                TradPlusAdsCache.putTradplusAds(key, cache);
                // The parked ad is the cache's now: finishing this adapter must not destroy it.
                tpInterstitial = null;
            }
        }
    }

    /**
     * Does nothing without info or without a positive price. The price is per impression, and the
     * extra price is that value times 1,000,000, so 0.0025 becomes 2500.
     */
    public void reportAdRevenue(TPAdInfo info, double price) {
        if (info == null || !(price > 0))
            return;

        String adSourceName = info.adSourceName;
        PurchaseReporter.AdRevenueData data = new PurchaseReporter.AdRevenueData(price, adPlatConfig.platId, adzConfig.adzCode, adSourceName);
        data.setPrecisionTypeStr(info.ecpmPrecision);
        data.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        data.setSecond_price_max(getMaxSecondPrice());
        data.setSecond_price_backup(getMaxSecondPriceBackUp());
        fillAdQualityReportContext(data);

        PurchaseReporter.getInstance().reportTradplusAppPurchase(data);

        String extraPrice = CommonUtils.valueToString(price * 1000000);

        // Main-network sources report through reportAdvPrice. Other sources, except "Max", store
        // the price against their TradPlus placement. The union price report goes out in every
        // case that passed the guard.
        if (MediationNetworkNames.isTradPlusMainNetworkNames(adSourceName)) {
            reportAdvPrice(extraPrice, 1);
        } else if (!TextUtils.equals(adSourceName, "Max")) {
            String placementId = TradPlusSdkManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            PriceReportManager.getInstance().reportPrice(placementId, extraPrice, mPid);
        }

        reportUnionAdvPrice(extraPrice);
    }

    /**
     * adIdVals must hold the app key at index 0 and the placement at index 1, as in "k,p". Fewer
     * entries or an empty entry return false. True means SDK init was started, not that a load
     * began.
     */
    @Override
    public boolean startRequestAd() {
        // Cleared before any early return so parameters from the previous request are not kept.
        extraReportParameter.clear();
        if ((ctx == null || ((Activity) ctx).isFinishing())) {
            return false;
        }
        String ids = adPlatConfig.adIdVals;
        String infoIds[] = ids.split(",");
        if (infoIds.length < 2)
            return false;

        String appKey = infoIds[0];
        final String pid = infoIds[1];
        log("appkey : " + appKey);
        log("pid : " + pid);
        mPid = pid;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid))
            return false;

        TradPlusSdkManager.getInstance().initSDK(ctx, appKey, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                // Ignored if the activity went away or the request already timed out, so no
                // instance is created after a timeout.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isTimeOut) {
                    return;
                }

                log("onInitSucceed");

                String key = pid + "_" + getPlatAdzCodeAdzTypeKey();
                TradplusAdCache cache = TradPlusAdsCache.getTradplusAds(key);
                // No cache entry starts a new load. An entry that is still loading, or holds no
                // instance, is left alone, and this path then gives no load result.
                if (cache == null) {
                    loadAd();
                } else {
                    if (cache.isLoadAds()) {
                        if (cache.getTpInterstitial() != null) {
                            useCachedMaterial(key, cache);
                        }
                    }
                }
            }

            @Override
            public void onInitFail(Object result) {

            }
        });

        return true;
    }

    /**
     * Example: ecpm "3000", child price 0 and floor 2 give 3000 / 1000 = 3, which is above the
     * floor, so 3 is reported. With ecpm "1500" and network id "2", the result 1.5 is at or below
     * the floor and becomes floorPrice.
     */
    private void notifyAdLoad(TPAdInfo info) {
        if (info == null) {
            notifyRequestAdFail(-999, "");
            return;
        }

        log(" onAdLoaded adSourceName " + info.adSourceName + " adSourceId " + info.adSourceId + " ecpm " + info.ecpm + " isBiddingNetwork " + info.isBiddingNetwork);

        childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
        mVirIds = ChildParamUtils.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);

        double price = CommonUtils.parseDouble(info.ecpm, 0.0);
        double childPrice = getChildPrice(info);
        // The child price is compared before dividing, so it is in the same per-mille units as
        // ecpm.
        price = Math.max(price, childPrice);
        price /= 1000;
        if (price <= floorPrice) {
            price = getFloorPrice(info.adNetworkId, price);
        }

        loadNetWorkName = info.adSourceName;
        setBidPlatformId(info.adSourceName);
        notifyRequestAdSuccess(price);
        reportUnionBidRequestSuccess(price);
    }

    /**
     * Main networks turn data reporting on and leave canReportBidding as it was. Other sources
     * turn data reporting off and take bidding reporting from the virtual ids' bidding flag, where
     * 1 turns it on. Without virtual ids, no extra parameters are added.
     */
    private void setBidPlatformId(String adSourceName) {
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

            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", 6);
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    /**
     * Removes the entry first so no other request can reuse the same instance. It then adopts the
     * stored rotation start time, rebinds the listener to this adapter and replays the stored load
     * info through notifyAdLoad, which reports a null info as a failure.
     */
    private void useCachedMaterial(String cacheKey, TradplusAdCache cache) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        TradPlusAdsCache.removeTradplusAds(cacheKey);
        setStartRotaRequestTime(cache.getStartRotaRequestTime());
        tpInterstitial = cache.getTpInterstitial();
        tpInterstitial.setAdListener(adListener);
        notifyAdLoad(cache.getAdInfo());
    }

    /**
     * Saves the bidding outcome for the child placement before showing. On the UI thread the show
     * is skipped if the instance is gone or not ready, and no show error is reported then.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        PriceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });
    }
}
