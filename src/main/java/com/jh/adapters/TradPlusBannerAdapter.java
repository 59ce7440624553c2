/*
 * Loads a TradPlus banner through the base banner adapter: it turns the configured "appId,pid"
 * pair into a TPBanner request and routes the banner listener's callbacks into the base notify and
 * report methods. startRequestAd must run first, because it initialises the SDK if needed, builds
 * the banner and its listener, and starts the load. onAdLoaded derives the per-impression price,
 * takes either the bidding or the waterfall path, and fills the shared fields ecpm, adNetWorkName,
 * mVirIds, childPlacementId and extraReportParameter. startShowAd later attaches the loaded
 * banner, and each impression feeds reportAdRevenue.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.common.common.utils.CommonUtils;
import com.jh.report.PriceReportManager;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import com.ads.utils.PurchaseReporter.AdRevenueData;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import config.AdNetworkConfig;
import config.AdPlatConfig3;
import config.AdPlatConfig;
import listeners.AdEventSink;

import java.util.HashMap;

public class TradPlusBannerAdapter extends BaseBannerAdapter {

    public final static int ADPLAT_C2S_ID = 284;
    private String adNetWorkName = "";
    private double ecpm = 0;
    public final static int ADPLAT_ID = 744;
    private TPBanner tpBanner;
    private String mPid;

    /**
     * Cleared at the start of every request and filled only by setBidPlatformId when a bidding win
     * comes from a source outside the main TradPlus networks; getExtraReportParameter hands out
     * this same map.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private AdNetworkConfig mVirIds;
    private String childPlacementId;



    @Override
    public boolean isCacheRequest() {
        return false;
    }

    public TradPlusBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig3 cfg, AdPlatConfig platformConfig, AdEventSink adEventSink) {
        super(viewGroup, context, cfg, platformConfig, adEventSink);

    }

    @Override
    public double getSDKPrice() {
        // The negated comparison also maps NaN and negative prices to 0, not just zero.
        if (!(ecpm > 0)){
            return 0;
        }
        return ecpm;
    }

    @Override
    protected String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    protected int getMediationType() {
        return 6;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        extraReportParameter.clear();
        // adIdVals must hold at least "appId,pid"; for example "key1,777" gives appId key1 and pid
        // 777, and any further parts are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        final String appId = ids[0];
        final String pid = ids[1];

        log("appkey : " + appId);
        log("pid : " + pid);
        mPid = pid;

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and passed to TPBanner below, so the adapter needs an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // If the SDK is not initialised yet, this call only starts the init and reports the
        // request as not started; a later request can then load.
        if (!TradPlusSdkManager.getInstance().isInit()) {
            TradPlusSdkManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }
        log("start load");
        // Resets the per-load price and network name so that values from an earlier load cannot
        // leak into this load's reporting.
        adNetWorkName = "";
        ecpm = 0.0;
        tpBanner = new TPBanner((Activity) ctx);
        //广告监听
        tpBanner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                // A load with no info is treated as a failure with code -999.
                if (info == null) {
                    notifyRequestAdFail(-999, "");
                    return;
                }
                log(" onAdLoaded adSourceName " + info.adSourceName + " adSourceId " + info.adSourceId +
                        " ecpm " + info.ecpm + " isBiddingNetwork " + info.isBiddingNetwork);

                childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
                mVirIds = ChildParamUtils.getInstance().getTpVirIdsByUnionId(childPlacementId, pid);
                // The price is the larger of the SDK's ecpm and the stored child price (0 is
                // passed as the parse fallback), divided by 1000 to get a per-impression value;
                // e.g. ecpm "1500" with child price 0 gives 1.5.
                double temp = Math.max(CommonUtils.parseDouble(info.ecpm, 0), getChildPrice(info));
                ecpm = temp / 1000;
                if (isBidding()) {
                    // With a floor of 2.0 and ecpm 1.5, a network id of "1" or "2" lifts ecpm to
                    // 2.0 in getFloorPrice; any other id keeps 1.5.
                    if (ecpm <= floorPrice) {
                        ecpm = getFloorPrice(info.adNetworkId, ecpm);
                    }
                    setBidPlatformId(info.adSourceName);
                    notifyRequestAdSuccess(ecpm);
                    reportUnionBidRequestSuccess(ecpm);
                } else {
                    // The waterfall path applies the same rule but compares against the configured
                    // adPlatConfig.price instead of floorPrice.
                    if (ecpm <= adPlatConfig.price) {
                        ecpm = getFloorPrice(info.adNetworkId, ecpm);
                    }
                    setWFPlatformId(info.adSourceName);
                    notifyRequestAdSuccess();
                }

            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                String message = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
                log(message);
                // In waterfall mode a failed load still reports the request before the failure is
                // notified; bidding mode skips that report.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onAdClicked(TPAdInfo info) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                log(" onAdImpression ");
                notifyShowAd();
                // Impression revenue comes from this impression's ecpm string divided by 1000; if
                // that is not positive, the price fixed at load time from getAdPrice is used.
                double ecpmReport = CommonUtils.parseDouble(info.ecpm, 0) / 1000;
                if (!(ecpmReport > 0)) {
                    ecpmReport = getAdPrice();
                }
                reportAdRevenue(info, ecpmReport);
            }

            @Override
            public void onBannerRefreshed() {
                log(" onBannerRefreshed ");
            }

            @Override
            public void onAdShowFailed(TPAdError error, TPAdInfo info) {
                log(" onAdShowFailed ");
                setShowFailMainPlat(MediationNetworkNames.isTradPlusMainNetworkNames(info.adSourceName));
                notifyShowAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                log(" onAdClosed ");
            }
        });

        // The request report is chosen by mode before loadAd, so it is sent even if the load later
        // fails.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }
        log("isOpenAutoRefresh : " + tpBanner.isOpenAutoRefresh());
        setRotaRequestTime();
        tpBanner.loadAd(pid);

        return true;
    }
    /**
     * Skips a null info and any revenue that is not positive. It builds the purchase report, then
     * sends the price report by network: main TradPlus networks go through reportAdvPrice, other
     * networks except "Max" go to PriceReportManager keyed by child placement and mPid, and every
     * call ends with the union price.
     */
    public void reportAdRevenue(TPAdInfo tpAdInfo, double revenue){
        if (tpAdInfo == null || !(revenue > 0)){
            return;
        }
        String network = tpAdInfo.adSourceName;
        AdRevenueData data = new AdRevenueData(revenue, adPlatConfig.platId, this.adzConfig.adzCode, network);
        data.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        data.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        data.setSecond_price_max(getMaxSecondPrice());
        data.setSecond_price_backup(getMaxSecondPriceBackUp());
        PurchaseReporter.getInstance().reportTradplusAppPurchase(data);
        // Converts the per-impression revenue to the reported cpm scale, e.g. 0.5 becomes 500000.
        String cpm = CommonUtils.doubleToString(revenue * 1000 * 1000);
        if (MediationNetworkNames.isTradPlusMainNetworkNames(network)){
           reportAdvPrice(cpm,1);
        } else if (!TextUtils.equals(network,"Max")){
            String childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, this.adzConfig.adzType);
            PriceReportManager.getInstance().reportPrice(childPlacementId, cpm, mPid);
        }
        reportUnionAdvPrice(cpm);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Uses the childPlacementId recorded by the most recent onAdLoaded.
        PriceReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        // 展示广告
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                log(" showBannerView");
                if (tpBanner != null) {
                    // A View can have only one parent, so the banner is detached from any earlier
                    // container before addAdView adds it.
                    ViewGroup parent = (ViewGroup) tpBanner.getParent();
                    if (parent != null){
                        parent.removeView(tpBanner);
                    }
                    addAdView(tpBanner);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rootView != null && tpBanner != null) {
            rootView.removeView(tpBanner);
            tpBanner.onDestroy();
        }
    }

    private double getChildPrice(TPAdInfo tpAdInfo) {
        // Only network id "2" has a stored child price; every other network returns 0, so the SDK
        // ecpm alone decides in onAdLoaded.
        if ("2".equalsIgnoreCase(tpAdInfo.adNetworkId)) {
            String childPlacementId = TradPlusSdkManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            return PriceReportManager.getInstance().getChildPrice(childPlacementId, mPid);
        }
        return 0;
    }

    /**
     * For network ids "1" and "2" it reports a filled-value event with the original price, records
     * the id as adNetWorkName and returns the mode's floor (floorPrice when bidding,
     * adPlatConfig.price otherwise). Other ids keep tpPrice, and adNetWorkName stays empty from
     * the reset in startRequestAd.
     */
    private double getFloorPrice(String tpAdNetworkId, double tpPrice) {
        double price;
        if (isBidding()) {
            price = floorPrice;
        } else {
            price = adPlatConfig.price;
        }
        if ("2".equalsIgnoreCase(tpAdNetworkId) || "1".equalsIgnoreCase(tpAdNetworkId)) {
            reportFilledValueEvent(tpAdNetworkId, childPlacementId, tpPrice);
            adNetWorkName = tpAdNetworkId;
            return price;
        }
        return tpPrice;
    }

    private void log(String msg) {
        String head;
        if (isBidding()) {
            head = adPlatConfig.platId + "------Tradplus C2S Banner ";
        } else {
            head = adPlatConfig.platId + "------Tradplus Banner ";
        }
        DauLog.LogDByDebug(head + msg);
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Main TradPlus networks allow data reporting. For any other network, reporting is turned off,
     * canReportBidding follows mVirIds.bidding == 1 (false when no mapping was found), and
     * extraReportParameter carries the mapped ids with isSubPlat 6 and the parent platId.
     */
    private void setBidPlatformId(String adSourceName) {
        if (MediationNetworkNames.isTradPlusMainNetworkNames(adSourceName)) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null){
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
     * For main networks in waterfall mode, the request is reported here on success, alongside the
     * report made in onAdLoadFailed on failure.
     */
    private void setWFPlatformId(String adSourceName) {
        if (MediationNetworkNames.isTradPlusMainNetworkNames(adSourceName)) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

}
