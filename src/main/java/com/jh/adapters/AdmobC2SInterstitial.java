/*
 * Loads and shows a Google Mobile Ads interstitial for one ad slot, and feeds load, show, click,
 * close and revenue events into the reporting layer. startRequestAd takes the first
 * comma-separated id and waits for SDK init; then, on the UI thread, it resets report state and
 * calls InterstitialAd.load with the request built by getRequest. The load callback stores the ad,
 * picks a price, notifies success and only then binds the paid and full-screen callbacks. Most
 * report branches depend on whether the ad is credited to mPid itself or to a different id
 * returned by getSubAdmobPid. updateChildReportParameter sets the report flags and the load
 * timestamp that isLoaded checks, and isShow and isClick limit the show and click reports to one
 * each per request.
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
import com.ads.utils.ChildParamUtils;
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

public class AdmobC2SInterstitial extends BaseInterstitialAdapter {
    // 广告的id
    public static final int ADPLAT_C2S_ID = 337;

    /**
     * Age limit in seconds. It is compared with timestamps taken as currentTimeMillis divided by
     * 1000, so a loaded ad counts as ready for one hour.
     */
    private static final long ONE_HOUR_TIME = 3600;
    private InterstitialAd mInterstitialAd; // 插页广告
    private boolean interstitialLoaded;

    private String mPid;

    private boolean isShow;
    private boolean isClick;
    /**
     * Load time in epoch seconds. A value of 0 means no age limit applies: either nothing has
     * loaded yet or a non-main mediation adapter served the ad.
     */
    private long mInterLoadedTime;
    private double ecpm;
    /**
     * Starts empty rather than null, so the class-name checks and getLoadNetWorkName have a value
     * to work with before any load.
     */
    private String mIntersLoadName = "";
    private AdNetworkConfig adNetworkConfig;
    /**
     * The same map is reused across requests: it is cleared on each request and on each load, and
     * it is handed out by reference through getExtraReportParameter.
     */
    private final HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String reportUnionId;
    /**
     * Kept from getRequest until onAdLoaded, so the price estimate is read from the same bundle
     * that went out with this request.
     */
    private Bundle priceProbeExtras;
    private String mediationUniqueId;

    public AdmobC2SInterstitial(Context context,
                                InterstitialAdConfig adzConfig,
                                AdPlatConfig adPlatConfig,
                                AdCallback callback) {
        super(context, adzConfig, adPlatConfig, callback);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");

        // Resets all per-request state first, so a reused adapter carries no flags, price, network
        // name or child config over from an earlier load.
        interstitialLoaded = false;
        isShow = false;
        isClick = false;
        ecpm = 0.0;
        mInterLoadedTime = 0L;
        mIntersLoadName = "";
        adNetworkConfig = null;
        extraReportParameter.clear();
        // Only the first id is used, so "a,b" gives mPid "a". An empty adIdVals splits to a single
        // empty string and is rejected by the isEmpty check below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }

        if (TextUtils.isEmpty(adIds[0])) {
            return false;
        }
        mPid = adIds[0];
        reportUnionId = AdmobManager.getInstance().getReportUnionId(mPid, adPlatConfig);
        // ctx is cast to Activity here and in every callback, so this adapter relies on being
        // built with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        AdapterInitManager.getInstance().initSDK(ctx, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked inside the posted runnable because SDK init can finish after
                        // the activity is closing or after the request has timed out.
                        if (ctx != null && !((Activity) ctx).isFinishing() && !isTimeOut) {
                            log("loadInters ");
                            mediationUniqueId = UUID.randomUUID().toString();
                            // Clears the creative id and child config stored under this report key
                            // before the new load, because onAdLoaded reads the child config back
                            // for the same key.
                            AdReportManager.getInstance().cleanCreativeId(reportUnionId);
                            AdReportManager.getInstance().cleanLoadChildConfig(reportUnionId);
                            setRotaRequestTime();
                            reportChildBidRequest();
                            reportUnionBidRequest();
                            InterstitialAd.load(ctx, mPid, getRequest(), mInterAdLoadListener);
                        }
                    }
                });
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        // Returning true only means the load was started. The actual outcome arrives later through
        // mInterAdLoadListener.
        return true;
    }

    /**
     * 构建广告请求，附带 KV 探索参数与价格探测参数
     *
     * @return AdRequest
     */
    private AdRequest getRequest() {
        HashMap<String, String> keyword = new HashMap<>();
        // The "KEY" keyword is added only when a KV explore config exists; the same tier is
        // attached to the revenue data in onPaidEvent.
        if (adPlatConfig.admobKVExploreConfig != null) {
            log("KEY " + adPlatConfig.admobKVExploreConfig.getTier());
            keyword.put("KEY", adPlatConfig.admobKVExploreConfig.getTier());
        }
        priceProbeExtras = AdmobManager.getInstance().createPriceProbeExtras(mPid, adzConfig, adPlatConfig);
        return AdmobManager.getInstance().getRequestWithBundle(ctx, null, adzConfig, reportUnionId, keyword, priceProbeExtras);
    }

    /**
     * Returns true when no load time is recorded; otherwise it is true while the ad's age is at
     * most 3600 seconds. For example, an ad loaded at 1000 is still ready at 4600 (age 3600) and
     * expired at 4601.
     */
    private boolean isReadyShow() {
        if (mInterLoadedTime == 0L) {
            return true;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        long offsetTime = currentTime - mInterLoadedTime;
        if (offsetTime <= ONE_HOUR_TIME) {
            return true;
        }
        return false;
    }

    /**
     * For the main adapter class, an empty sub id or one equal to mPid goes through
     * reportAdvPrice, and any other sub id is reported directly. For other adapters, the price is
     * reported against the show id stored for this slot, or saved for the slot when no such id
     * exists yet.
     */
    private void reportAdmobPrice(String priceStr) {
        String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
            if (TextUtils.isEmpty(admobPid) || TextUtils.equals(admobPid, mPid)) {
                reportAdvPrice(priceStr, 1);
            } else {
                AdReportManager.getInstance().reportPrice(admobPid, priceStr, reportUnionId);
            }
        } else {
            String priceAdmobPid = AdReportManager.getInstance().getShowIdValue(adzConfig.adzId);
            if (!TextUtils.isEmpty(priceAdmobPid)) {
                AdReportManager.getInstance().reportPrice(priceAdmobPid, priceStr, reportUnionId);
            } else {
                AdReportManager.getInstance().saveShowPrice(adzConfig.adzId, priceStr);
            }
        }
    }

    /**
     * Reports only when a sub id different from mPid served the ad; the branch for the ad's own id
     * does nothing.
     */
    private void reportAdmobShow() {
        String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
        if (TextUtils.isEmpty(admobPid) || TextUtils.equals(admobPid, mPid)) {
        } else {
            AdReportManager.getInstance().reportShowAd(admobPid, creativeId, reportUnionId);
        }
    }

    /**
     * Returns true only for the main adapter class serving on mPid itself or without a sub id, and
     * the caller passes that to setShowFailMainPlat. A failure on a distinct sub id is reported
     * and returns false, and non-main adapters return false without reporting.
     */
    private boolean reportAdmobShowError(AdError fullScreenContentError) {
        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
            String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
            if (TextUtils.isEmpty(admobPid) || TextUtils.equals(admobPid, mPid)) {
                return true;
            } else {
                AdReportManager.getInstance().reportShowAdAdError(admobPid, fullScreenContentError.getCode(), fullScreenContentError.getMessage(), reportUnionId);
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same sub id rule as reportAdmobShow; isClick in onAdClicked limits it to the first
     * click.
     */
    private void reportAdmobClick() {
        String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
        if (TextUtils.isEmpty(admobPid) || TextUtils.equals(admobPid, mPid)) {
        } else {
            AdReportManager.getInstance().reportClickAd(admobPid, creativeId, reportUnionId);
        }
    }

    private void reportAdmobClose() {
        String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
        if (TextUtils.isEmpty(admobPid) || TextUtils.equals(admobPid, mPid)) {
        } else {
            AdReportManager.getInstance().reportCloseAd(admobPid, reportUnionId);
        }
    }

    @Override
    public void startShowAd() {
        // mInterstitialAd is null before any load and after onFinishClearCache, so a show call at
        // those times returns without doing anything.
        if (ctx == null || ((Activity) ctx).isFinishing() || mInterstitialAd == null) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                // The show timeout is posted before show() and only for a distinct sub id,
                // matching the sub id rule the later show, click and close reports use.
                if (!TextUtils.isEmpty(admobPid) && !TextUtils.equals(admobPid, mPid)) {
                    AdReportManager.getInstance().postShowTimeOut(admobPid, reportUnionId);
                }

                mInterstitialAd.show((Activity) ctx);
            }
        });

    }

    @Override
    public boolean isLoaded() {
        // The ad must be both loaded and no older than an hour. An ad from a non-main adapter has
        // load time 0, so it never expires here.
        return interstitialLoaded && isReadyShow();
    }

    private final InterstitialAdLoadCallback mInterAdLoadListener = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            // Drops a load that arrives after the timeout and any second onAdLoaded for the same
            // request, so the first ad is kept.
            if (isTimeOut || interstitialLoaded) {
                return;
            }

            interstitialLoaded = true;
            mInterstitialAd = interstitialAd;
            ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
            if (responseInfo != null) {
                mIntersLoadName = responseInfo.getMediationAdapterClassName();
                setCreativeId(responseInfo.getResponseId());
            }
            log("  Loaded name : " + mIntersLoadName);
            AdmobManager.getInstance().reportSubAdmobRequest(responseInfo, reportUnionId);
            // Read after reportSubAdmobRequest and before updateChildReportParameter, because that
            // method uses this config for the bidding flag and the child parameters.
            adNetworkConfig = AdReportManager.getInstance().getLoadChildConfig(reportUnionId);
            updateChildReportParameter(responseInfo);
            Double priceProbeEstimate = AdmobManager.getInstance().getPriceProbeEstimate(priceProbeExtras);
            double price;
            // Falls back to the bid or waterfall floor when there is no positive estimate. For
            // example, a null or 0 estimate uses getBidOrWfFloorPrice, while an estimate of 1.25
            // is used as is.
            if (priceProbeEstimate == null || priceProbeEstimate <= 0) {
                price = getBidOrWfFloorPrice();
            } else {
                price = priceProbeEstimate;
            }
            notifyRequestAdSuccess(price);

            reportUnionBidRequestSuccess(price);
            // Bound only on a successful load, when mInterstitialAd has just been set, so the
            // listeners and the report helpers they call can read its response info.
            bindPaidAndFullScreenCallbacks();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // After a timeout the failure is neither logged nor notified.
            if (isTimeOut) {
                return;
            }
            log("FailedToLoad = " + loadAdError.getCode());
            interstitialLoaded = false;
            // The sub request is reported on failure too, using the response info carried by the
            // error.
            AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), reportUnionId);
            notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
        }
    };

    @Override
    public void onFinishClearCache() {
        interstitialLoaded = false;
        mInterstitialAd = null;
    }

    @Override
    public void requestTimeOut() {
        finish();
    }

    private void bindPaidAndFullScreenCallbacks() {
        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue == null) {
                    return;
                }
                log(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                // Converts micros to currency units: 1,250,000 micros gives 1.25.
                double round = adValue.getValueMicros() / 1000000.0;
                PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(round, adPlatConfig.platId, adzConfig.adzCode, mIntersLoadName);
                adRevenueData.setPrecisionType(adValue.getPrecisionType());
                adRevenueData.setSecond_price_max(getMaxSecondPrice());
                adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                BidPrice admobKVExploreConfig = adPlatConfig.admobKVExploreConfig;
                if (admobKVExploreConfig != null) {
                    adRevenueData.setAdmobKey(admobKVExploreConfig.getTier());
                }
                if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
                    adRevenueData.setCreativeIdPrimary(creativeId);
                    adRevenueData.setCreativeIdSdk(creativeId);
                } else {
                    adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(reportUnionId));
                }
                fillAdQualityReportContext(adRevenueData);
                // The revenue record is filled completely before the filter runs. When the filter
                // rejects it, ecpm stays unchanged and no price is reported.
                if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, adzConfig.priceFilterMap)) {
                    return;
                }

                // A zero-value event that passes the filter still skips the ecpm update and both
                // price reports.
                if (adValue.getValueMicros() <= 0L) {
                    return;
                }
                ecpm = round;
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ecpm);
                String price = CommonUtils.formatMicrosPrice(adValue.getValueMicros());
                reportAdmobPrice(price);

                reportUnionAdvPrice(price);
            }
        });

        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                log(" onAdClicked");
                notifyClickAd();
                // notifyClickAd runs on every click, but the sub id click report is sent only once
                // per request.
                if (!isClick) {
                    reportAdmobClick();
                    isClick = true;
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                log(" Closed");
                // Reported before the close is notified: the controller may finish this adapter
                // then, which drops mInterstitialAd.
                reportAdmobClose();
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                log(" onAdFailedToShowFullScreenContent");
                // The result tells the base whether the failed show belongs to the main ad id, and
                // it is set before the error is notified.
                boolean setShowFailMainPlat = reportAdmobShowError(adError);
                setShowFailMainPlat(setShowFailMainPlat);
                notifyShowAdError(adError.getCode(), adError.getMessage());

            }

            @Override
            public void onAdShowedFullScreenContent() {
                log(" Opened");
                // Guards against a repeated opened callback, so the show is notified and reported
                // once per request.
                if (!isShow) {
                    notifyShowAd();
                    reportAdmobShow();
                    isShow = true;
                }
            }
        });
    }

    /**
     * 打印日志
     */
    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Admob C2S Interstitial ";
        DauLog.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    protected int getMediationType() {
        // This fixed type is also passed to ChildParamUtils.setChildParam in
        // updateChildReportParameter.
        return 1;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return adNetworkConfig;
    }

    @Override
    protected String getAdNetworkName() {
        return mIntersLoadName;
    }

    @Override
    public String getLoadNetWorkName() {
        return mIntersLoadName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    /**
     * Handles three cases. For the main adapter class on mPid itself, both report flags are set,
     * the load time is stamped and the child config is dropped. For the main class on a distinct
     * sub id, data reporting is turned off and the load time is stamped. For other adapters, the
     * load time is 0. In the last two cases, bidding reports need a config with bidding == 1, and
     * the config fills extraReportParameter.
     */
    private void updateChildReportParameter(ResponseInfo responseInfo) {
        extraReportParameter.clear();
        String admobPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName) && (TextUtils.isEmpty(admobPid) || TextUtils.equals(admobPid, mPid))) {
            this.canReportData = true;
            this.canReportBidding = true;
            mInterLoadedTime = System.currentTimeMillis() / 1000;
            // Clearing this makes getAdNetworkConfig return null for ads served on mPid itself.
            adNetworkConfig = null;
            return;
        }
        this.canReportData = false;
        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
            mInterLoadedTime = System.currentTimeMillis() / 1000;
        } else {
            mInterLoadedTime = 0L;
        }

        if (adNetworkConfig == null) {
            this.canReportBidding = false;
            return;
        }
        this.canReportBidding = adNetworkConfig.bidding == 1;
        ChildParamUtils.setChildParam(extraReportParameter, adNetworkConfig, adPlatConfig.platId, getMediationType());
    }
}
