/*
 * Loads and shows one AdMob interstitial per request and reports its load, show, click, close and
 * revenue events to the app's reporting managers. startRequestAd initializes the SDK, then on the
 * UI thread builds a request and hands mInterAdLoadListener, wrapped by AdManager around the
 * per-adapter ahInterHolder, to InterstitialAd.load. onAdLoaded decides whether this fill counts
 * as a direct main-unit fill or a mediated/child fill, and that choice (canReportData,
 * mInterLoadedTime, adNetworkConfig) steers every later price and event report. startShowAd must
 * only run after a successful load; onFinishClearCache drops the ad, listener and holder
 * registration.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jh.report.AdReportManager;
import com.ads.utils.AdManager;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;

import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.InterstitialAdConfig;
import app.explore.BidPrice;
import listeners.AdCallback;

import java.util.HashMap;
import java.util.UUID;

public class AdmobInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 108;

    /**
     * Null after a direct main-unit fill; after a mediated or child fill it holds the child config
     * that AdReportManager recorded for reportUnionId.
     */
    private AdNetworkConfig adNetworkConfig;
    private InterstitialAd mInterstitialAd;
    private String mPid;
    /**
     * Set only by onAdLoaded and cleared on each new request, failed load or cache clear; isLoaded
     * also requires the fill not to have expired.
     */
    private boolean interstialLoaded = false;
    /**
     * Once-per-load guards for show and click reporting; startRequestAd resets both so a new fill
     * reports again.
     */
    private boolean isShow = false;
    private boolean isClick = false;
    /**
     * Last paid-event revenue in currency units, reset to 0.0 per request; getSDKPrice returns it
     * only for certain reqOpzRule values.
     */
    private double ecpm;
    /**
     * Load time in epoch seconds; 0 means no expiry is applied, which onAdLoaded uses for fills
     * served through mediation.
     */
    private long mInterLoadedTime = 0;
    private String mediationUniqueId;
    private String reportUnionId;
    private String mIntersLoadName = "";
    /**
     * One holder per adapter instance, passed to every AdManager call so blocking, report info and
     * fill platform stay tied to this adapter's ad.
     */
    private final Object ahInterHolder = AdManager.getInstance().createAdmobInterstitialHolder();
    /**
     * Extras built for each request and reused after load to read an estimated price; the estimate
     * stays null until onAdLoaded fills it.
     */
    private Bundle priceProbeExtras;
    private Double priceProbeEstimate;

    /**
     * Measured in seconds, to match the seconds-based arithmetic in isReadyShow.
     */
    private static long ONE_HOUR_TIME = 1 * 60 * 60;

    public AdmobInterstitialAdapter(Context ctx, InterstitialAdConfig interstitialAdConfig, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        super(ctx, interstitialAdConfig, adPlatConfig, adCallback);

    }

    @Override
    protected int getMediationType() {
        return 1;
    }

    @Override
    protected String getMonitorUnionId() {
        return reportUnionId;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return adNetworkConfig;
    }

    @Override
    protected int getAdsBlockErrorCode() {
        return AdManager.getInstance().getBlockErrorCode(ahInterHolder, true);
    }

    @Override
    public HashMap<String, Object> getAdsReportInfo(int type1, int type2, boolean isMonitor) {
        return AdManager.getInstance().buildReportInfo(ahInterHolder, adzConfig, type1, type2, isMonitor);
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        return interstialLoaded && isReadyShow();
    }

    /**
     * Expires a directly loaded ad after one hour, e.g. loaded at 1000 s and checked at 4700 s
     * gives 3700 > 3600, so false; mediated fills keep mInterLoadedTime 0 and never expire here.
     */
    private boolean isReadyShow() {
        long time =System.currentTimeMillis() /1000-mInterLoadedTime;
        DauLog.LogE("showInterstitial time : " + time );
        if (mInterLoadedTime != 0&&time>ONE_HOUR_TIME){
            DauLog.LogE("showInterstitial over time  " );
            return false;
        }
        return true;
    }

    /**
     * Returns true as soon as SDK init is requested, so a true result does not mean an ad loaded;
     * onInitFail does nothing, and the outcome arrives later through mInterAdLoadListener.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        interstialLoaded = false;
        isShow = false;
        isClick = false;
        String adIdVal = adPlatConfig.adIdVals;
        // Only the first comma-separated id is used; a value made only of commas splits to an
        // empty array, caught by the length check, while an empty value gives one empty string,
        // caught by the isEmpty check below.
        String[] adIdVals = adIdVal.split(",");
        if (adIdVals.length < 1) {
            return false;
        }
        mPid = adIdVals[0];
        reportUnionId = AdmobManager.getInstance().getReportUnionId(mPid, adPlatConfig);
        ecpm = 0.0;
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        AdapterInitManager.getInstance().initSDK(ctx, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(final Object ret) {
                log("loadInters mInterstitialAd : " + mInterstitialAd);
                // ctx is cast to Activity, so this path requires the adapter to be created with an
                // Activity context; loading is skipped when it is finishing.
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears per-load report state before the new request so child config
                            // and creative ids from a previous fill are not reused for this one.
                            adNetworkConfig = null;
                            mediationUniqueId = UUID.randomUUID().toString();
                            AdReportManager.getInstance().cleanCreativeId(reportUnionId);
                            AdReportManager.getInstance().cleanLoadChildConfig(reportUnionId);
                            AdManager.getInstance().bindUnionAd(reportUnionId, ahInterHolder);
                            AdRequest adRequest = getRequest();
                            // AdManager wraps mInterAdLoadListener so blocked ads can be detected;
                            // the Runnable reports the ad as terminated when a block happens.
                            InterstitialAdLoadCallback interstitialAdLoadCallback = AdManager.getInstance().addAdmobInterstitial(ahInterHolder, mInterAdLoadListener, adzConfig, new Runnable() {
                                @Override
                                public void run() {
                                    destroyBlockedAd();
                                }
                            });
                            InterstitialAd.load(ctx, mPid, adRequest, interstitialAdLoadCallback);
                            setRotaRequestTime();
                            reportUnionRequest();
                        }
                    });
                }
            }

            @Override
            public void onInitFail(Object ret) {
            }
        });

        return true;
    }

    private void destroyBlockedAd() {
        tryReportAdsTerminate();
    }

    /**
     * Adds the tier from admobKVExploreConfig under "KEY" when present, and creates fresh
     * price-probe extras for mPid.
     */
    private AdRequest getRequest() {

        HashMap<String, String> extra = new HashMap<>();
        if (adPlatConfig.admobKVExploreConfig != null) {
            log("KEY " + adPlatConfig.admobKVExploreConfig.getTier());
            extra.put("KEY", adPlatConfig.admobKVExploreConfig.getTier());
        }

        // Reset here so getSDKPrice cannot return an estimate left over from the previous fill
        // while this request is pending.
        priceProbeEstimate = null;
        priceProbeExtras = AdmobManager.getInstance().createPriceProbeExtras(mPid, adzConfig, adPlatConfig);

        AdRequest adRequest = AdmobManager.getInstance().getRequestWithBundle(ctx, null, adzConfig, reportUnionId, extra, priceProbeExtras);
        return adRequest;
    }

    private InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Handle the error
            interstialLoaded = false;
            canReportData = true;
            reportRequestAd();
            AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), reportUnionId);
            log("FailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // The interstialLoaded guard ignores any further onAdLoaded for the same request, so
            // listeners and reports are attached only once.
            resetAdsTerminateReport();
            if (!interstialLoaded) {
                interstialLoaded = true;
                mInterstitialAd = interstitialAd;
                // Reads the estimate from the extras built in getRequest; getSDKPrice falls back
                // to it when no real ecpm is used.
                priceProbeEstimate = AdmobManager.getInstance().getPriceProbeEstimate(priceProbeExtras);
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                    String creativeId = mInterstitialAd.getResponseInfo().getResponseId();
                    log(" creativeId:" + creativeId);
                    setCreativeId(creativeId);
                }
                log("  Loaded name : " + mIntersLoadName);
                // A fill whose adapter class is not AdMob's main one came through mediation: it is
                // not reported as a main request and gets no expiry time.
                if (!MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {//是聚合过来的
                    canReportData = false;
                    mInterLoadedTime = 0;
                } else {
                    ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                    String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                    // A response served by a different AdMob sub-unit is counted under that
                    // sub-unit, not as a request of mPid.
                    if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {//子渠道不需要上报
                        canReportData = false;
                    } else {
                        canReportData = true;//非聚合过来的请求直接上报
                        reportRequestAd();
                    }
                    mInterLoadedTime = System.currentTimeMillis() / 1000;

                }
                // Non-reported fills still count as a main-unit request at a fixed 0.002 when the
                // response info contains a response for mPid.
                if (!canReportData) {
                    AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(mInterstitialAd.getResponseInfo(), mPid);
                    if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(0.002);
                    }
                }
                AdmobManager.getInstance().reportSubAdmobRequest(mInterstitialAd.getResponseInfo(), reportUnionId);
                // Must run after canReportData is final, because getAdNetworkConfig returns this
                // value for the current fill.
                adNetworkConfig = canReportData ? null : AdReportManager.getInstance().getLoadChildConfig(reportUnionId);
                AdManager.getInstance().bindFillPlatformId(ahInterHolder, getFillPlatformId());
                notifyRequestAdSuccess();

                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        DauLog.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        // Micros to currency units, e.g. 1,250,000 micros gives 1.25.
                        double price = (double) adValue.getValueMicros() / 1000000;
                        PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(price, adPlatConfig.platId, adzConfig.adzCode, mIntersLoadName);
                        adRevenueData.setPrecisionType(adValue.getPrecisionType());
                        adRevenueData.setSecond_price_max(getMaxSecondPrice());
                        adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                        adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                        BidPrice bidPrice = adPlatConfig.admobKVExploreConfig;
                        if (bidPrice != null) {
                            adRevenueData.setAdmobKey(bidPrice.getTier());
                        }
                        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
                            adRevenueData.setCreativeIdPrimary(creativeId);
                            adRevenueData.setCreativeIdSdk(creativeId);
                        } else {
                            adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(reportUnionId));
                        }
                        fillAdQualityReportContext(adRevenueData);
                        //  上报每一次填充的价格
                        if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, adzConfig.priceFilterMap)) {
                            return;
                        }

                        if (adValue.getValueMicros() <= 0) {
                            return;
                        }
                        ecpm = price;
                        // For non-bidding requests the paid price also updates the user value
                        // group price.
                        if (!isBidding()) {
                            saveUserValueGroupPrice(ecpm);
                        }
                        AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000.0d);
                        String price2 = CommonUtils.formatPrice(adValue.getValueMicros());
                        // The price is routed by who served the fill: a distinct sub-unit id gets
                        // its own report, the main unit uses reportAdvPrice, and a mediated fill
                        // goes to the show id for adzId, or is saved for that adzId when no show
                        // id exists yet.
                        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
                            ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                            String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                                AdReportManager.getInstance().reportPrice(subAdmobPid, price2, reportUnionId, getAdsBlockedInfo());
                            } else {
                                reportAdvPrice(price2, 1);
                            }
                        } else {
                            String adId = AdReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                            if (!TextUtils.isEmpty(adId)) {
                                AdReportManager.getInstance().reportPrice(adId, price2, reportUnionId, getAdsBlockedInfo());
                            } else {
                                AdReportManager.getInstance().saveShowPrice(adzConfig.adzId, price2);
                            }

                        }
                        // The union-level price report is sent for every record that passed the
                        // filters, whichever route was taken above.
                        reportUnionAdvPrice(price2);
                    }
                });

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdClicked() {
                        log(" onAdClicked");
                        // The host is notified on every click, but the sub-unit click report is
                        // sent once per load through isClick.
                        notifyClickAd();
                        if (!isClick) {
                            ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                            String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                                AdReportManager.getInstance().reportClickAd(subAdmobPid, creativeId, reportUnionId);
                            }
                            isClick = true;
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        log(" Closed");
                        // Read before the close is notified: the controller may finish this
                        // adapter then, which drops mInterstitialAd.
                        ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                        String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                        notifyCloseAd();
                        // Sends the close report for a distinct sub-unit after the host has been
                        // notified.
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            AdReportManager.getInstance().reportCloseAd(subAdmobPid, reportUnionId);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        log(" onAdFailedToShowFullScreenContent");
                        // Only a main-class fill with no distinct sub-unit id marks a
                        // main-platform show failure; sub-unit fills report their own error and
                        // mediated fills leave the flag false.
                        boolean mainShowFail = false;
                        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
                            ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                            String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {//子渠道展示失败需要上报
                                AdReportManager.getInstance().reportShowAdAdError(subAdmobPid, adError.getCode(), adError.getMessage(), reportUnionId);
                            } else {
                                mainShowFail = true;
                            }
                        }
                        setShowFailMainPlat(mainShowFail);
                        notifyShowAdError(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        log(" onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        log(" Opened");
                        // Some SDK flows may call this more than once; isShow keeps the show
                        // notification and sub-unit show report to one per load.
                        if (!isShow) {
                            notifyShowAd();
                            ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                            String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                                AdReportManager.getInstance().reportShowAd(subAdmobPid, creativeId, reportUnionId);
                            }
                            isShow = true;
                        }
                    }
                });
            }
        }
    };

    /**
     * After this the ad, its load listener and the holder registration are gone, so isLoaded
     * returns false and startShowAd does nothing.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        interstialLoaded = false;
        AdManager.getInstance().removeAd(ahInterHolder, true);
        if (mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public String getLoadNetWorkName() {
        return mIntersLoadName;
    }

    /**
     * Only reqOpzRule 777 or 168 makes getSDKPrice return the real paid ecpm.
     */
    private boolean needReturnRealPrice() {
        return adzConfig.reqOpzRule == 777 || adzConfig.reqOpzRule == 168;
    }

    /**
     * Prefers the paid ecpm, then the probe estimate, else 0; e.g. with rule 777 but no paid event
     * yet, ecpm is 0 so the estimate is returned.
     */
    @Override
    public double getSDKPrice() {
        double price = 0;
        if (needReturnRealPrice() && ecpm > 0) {
            price = ecpm;
        } else if (priceProbeEstimate != null) {
            price = priceProbeEstimate;
        }
        return price;
    }

    @Override
    public boolean isAdsBlocked() {
        return AdManager.getInstance().isInterstitialBlocked(ahInterHolder);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd  ");
        // Showing needs a live Activity and the UI thread, matching how the ad was loaded.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialAd != null) {
                        ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                        String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
                        // For a fill from a distinct sub-unit, a show timeout is posted before
                        // show so that sub-unit's show can be tracked.
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            AdReportManager.getInstance().postShowTimeOut(subAdmobPid, reportUnionId);
                        }
                        // Marked before show() so the started state is recorded before any show
                        // callback can arrive.
                        markAdsShowStarted();
                        mInterstitialAd.show((Activity) ctx);
                    }
                }
            });

        }
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    private void log(String msg) {
    }
}
