/*
 * Adapts a Google Mobile Ads rewarded ad to the base video adapter. startRequestAd initializes the
 * SDK and then, on the UI thread, loads a RewardedAd whose load callback is first passed through
 * AdManager together with a shared holder object. On load, the callback decides whether this
 * adapter reports the request itself or leaves it to a sub-unit reported through AdReportManager.
 * It then attaches a paid-event listener for revenue and a full-screen callback for show, click,
 * reward and close events. isLoaded combines the load flag with a one-hour expiry, getSDKPrice
 * returns either the paid ecpm or a price-probe estimate, and onFinishClearCache drops the ad and
 * the callback.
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.report.AdReportManager;
import com.ads.utils.AdManager;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import com.ads.utils.PurchaseReporter.AdRevenueData;

import config.AdNetworkConfig;
import app.explore.BidPrice;

import java.util.HashMap;
import java.util.UUID;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class AdmobRewardVideoAdapter extends BaseVideoAdAdapter {

    public static final int ADPLAT_ID = 108;//平台id
    private String mPid;
    private String reportUnionId;
    /**
     * Set only in onAdLoaded; startShowAd and every full-screen callback read it, so it must be
     * non-null between a load and finish.
     */
    private RewardedAd mVideoAd = null;
    /**
     * Limits the sub-unit click report to the first click per request; startRequestAd resets it.
     */
    private boolean isClick = false;
    /**
     * Set true on load and false on load failure, on request start and when the ad opens, so a
     * shown ad no longer counts as loaded.
     */
    private boolean loaded = false;
    /**
     * Epoch seconds of the last main-network load; 0 means no expiry check, which isReadyShow
     * relies on.
     */
    private long mVideoLoadedTime = 0L;
    /**
     * Measured in seconds (3600), to match mVideoLoadedTime.
     */
    private static long ONE_HOUR_TIME = 60 * 60;
    private String mVideoLoadName = "";
    /**
     * Cleared in getRequest before each load and filled from priceProbeExtras in onAdLoaded;
     * getSDKPrice falls back to it.
     */
    private Double priceProbeEstimate;
    private Bundle priceProbeExtras;
    private RewardItem item;
    /**
     * Last positive paid value in currency units; zeroed at each request start.
     */
    private double ecpm;
    /**
     * Created once per adapter and handed to AdManager for report info, union binding, the
     * load-callback wrapper, block checks and removal.
     */
    private final Object ahVideoHolder;
    /**
     * Null when this adapter reports the load itself; otherwise it holds the child config that
     * AdReportManager stored for reportUnionId.
     */
    private AdNetworkConfig adNetworkConfig;
    private String mediationUniqueId;

    public AdmobRewardVideoAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, AdListenerParams interstitialVideoListenerHolder) {
        super(ctx, adzConfig, adPlatConfig, interstitialVideoListenerHolder);
        this.ahVideoHolder = AdManager.getInstance().createAdmobRewardedHolder();
    }

    @Override
    public HashMap<String, Object> getAdsReportInfo(int statusCode, int errorCode, boolean isMono) {
        // Report info is built from the holder, so it reflects whatever AdManager recorded during
        // the load.
        return AdManager.getInstance().buildReportInfo(this.ahVideoHolder, this.adzConfig, statusCode, errorCode, isMono);
    }

    @Override
    public boolean startRequestAd() {
        this.log("广告开始");
        // Only the first comma-separated entry is used as the ad unit id; for "a,b" mPid becomes
        // "a".
        String[] admobVals = this.adPlatConfig.adIdVals.split(",");
        if (admobVals.length < 1) {
            return false;
        } else {
            this.loaded = false;
            this.isClick = false;
            this.mPid = admobVals[0];
            // Per-request state is reset here, before any SDK work, so the values from an earlier
            // load do not leak into this one.
            this.reportUnionId = AdmobManager.getInstance().getReportUnionId(this.mPid, this.adPlatConfig);
            this.ecpm = 0.0;
            this.log("pid : " + this.mPid);
        }
        // An empty id or a finishing Activity returns false with no load; the context must be an
        // Activity because of the casts below.
        if (TextUtils.isEmpty(this.mPid)) {
            return false;
        } else if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            // True is returned as soon as initialization is requested; the load result arrives
            // later through mRewardedAdLoadCallback.
            AdapterInitManager.getInstance().initSDK(ctx, "", new AdapterBase.InitCallback() {
                @Override
                public void onInitSucceed(final Object object) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log("loadVideo");
                            // Rechecked because the Activity may have started finishing while the
                            // SDK initialized.
                            if (ctx != null && !((Activity) ctx).isFinishing()) {
                                adNetworkConfig = null;
                                mediationUniqueId = UUID.randomUUID().toString();
                                // Creative id and child-config records for this union id are
                                // cleared before binding, so the load callback only sees data from
                                // this request.
                                AdReportManager.getInstance().cleanCreativeId(reportUnionId);
                                AdReportManager.getInstance().cleanLoadChildConfig(reportUnionId);
                                AdManager.getInstance().bindUnionAd(reportUnionId, ahVideoHolder);
                                // AdManager returns the callback actually given to the SDK; the
                                // Runnable it receives ends the blocked ad through
                                // destroyBlockedAd.
                                RewardedAd.load(ctx, mPid, getRequest(), AdManager.getInstance().addAdmobRewarded(ahVideoHolder, mRewardedAdLoadCallback, adzConfig, new Runnable() {
                                    @Override
                                    public void run() {
                                        destroyBlockedAd();
                                    }
                                }));
                                setRotaRequestTime();
                                reportUnionRequest();
                            }
                        }
                    });
                }

                @Override
                public void onInitFail(Object error) {

                }
            });
            return true;
        } else {
            return false;
        }
    }

    private void destroyBlockedAd() {
        tryReportAdsTerminate();
    }

    @Override
    public boolean isLoaded() {
        return this.loaded && this.isReadyShow();
    }

    @Override
    public void startShowAd() {
        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            log("startShowAd");
            ((Activity) this.ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoAd != null) {
                        // The sub-unit id is read before show so that the reward listener can
                        // compare it against mPid; a timeout record goes to the sub-unit only when
                        // it differs from mPid.
                        final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            AdReportManager.getInstance().postShowTimeOut(subAdmobPid, reportUnionId);
                        }
                        markAdsShowStarted();
                        // The reward listener notifies reward and then completion, in that order,
                        // each time the SDK reports a reward.
                        mVideoAd.show((Activity) ctx, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                                notifyVideoRewarded("");
                                notifyVideoCompleted();
                                if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                                    AdReportManager.getInstance().reportVideoCompleted(subAdmobPid, reportUnionId);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The "KEY" entry carries the tier only when an explore config exists; otherwise the request
     * gets no extra key-value.
     */
    private AdRequest getRequest() {
        HashMap<String, String> requestParams = new HashMap<>();
        if (this.adPlatConfig.admobKVExploreConfig != null) {
            this.log("KEY " + this.adPlatConfig.admobKVExploreConfig.getTier());
            requestParams.put("KEY", this.adPlatConfig.admobKVExploreConfig.getTier());
        }

        priceProbeEstimate = null;
        // The same extras bundle is kept in a field so that onAdLoaded can read the estimate back
        // from it.
        priceProbeExtras = AdmobManager.getInstance().createPriceProbeExtras(mPid, this.adzConfig, this.adPlatConfig);
        return AdmobManager.getInstance().getRequestWithBundle(this.ctx, null, this.adzConfig, this.reportUnionId, requestParams, priceProbeExtras);
    }

    private boolean isReadyShow() {
        // Both values are in seconds; loaded at 1000 and checked at 4700 gives 3700 > 3600, so the
        // ad is treated as expired.
        long time = System.currentTimeMillis() / 1000 - this.mVideoLoadedTime;
        DauLog.LogE("isLoaded time : " + time);
        // A zero load time, set for non-main networks, always passes as ready.
        if (this.mVideoLoadedTime != 0L && time > ONE_HOUR_TIME) {
            DauLog.LogE("isLoaded over time  ");
            return false;
        } else {
            return true;
        }
    }

    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AdmobRewardVideoAdapter.this.loaded = false;
            // On failure the adapter reports the request itself; the sub-unit request is reported
            // too, from the response info.
            AdmobRewardVideoAdapter.this.canReportData = true;
            AdmobRewardVideoAdapter.this.reportRequestAd();
            AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(), reportUnionId);
            log("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(final RewardedAd rewardedAd) {
            resetAdsTerminateReport();
            log("RewardedVideoLoaded");
            // The ad is stored before its listeners are attached, so notifyRequestAdSuccess runs
            // while the paid and full-screen callbacks are still unset.
            AdmobRewardVideoAdapter.this.loaded = true;
            mVideoAd = rewardedAd;
            priceProbeEstimate = AdmobManager.getInstance().getPriceProbeEstimate(priceProbeExtras);
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                String creativeId = mVideoAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            // A non-main mediation network disables direct reporting and the expiry timer; a
            // main-network fill reports directly only when there is no sub-unit id or it equals
            // mPid.
            if (!MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                canReportData = false;
                mVideoLoadedTime = 0L;
            } else {
                final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                    canReportData = false;
                } else {
                    canReportData = true;
                    reportRequestAd();
                }
                mVideoLoadedTime = System.currentTimeMillis() / 1000;
            }

            // When direct reporting is off, a request with value 0.002 is still reported when the
            // main response check returns RESPONSE; REQUEST and other results report nothing here.
            if (!canReportData) {

                AdmobManager.MainResponse response = AdmobManager.getInstance().getContainMainResponse(mVideoAd.getResponseInfo(), mPid);
                if (response != AdmobManager.MainResponse.REQUEST) {
                    if (response == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(0.002);
                    }
                }
            }
            AdmobManager.getInstance().reportSubAdmobRequest(mVideoAd.getResponseInfo(), reportUnionId);
            // Child config is used only when another unit owns the report.
            adNetworkConfig = canReportData ? null : AdReportManager.getInstance().getLoadChildConfig(reportUnionId);
            AdManager.getInstance().bindFillPlatformId(ahVideoHolder, getFillPlatformId());
            notifyRequestAdSuccess();

            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    DauLog.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Micros become currency units: 1500 micros gives 0.0015.
                    double value = adValue.getValueMicros() / 1E06;

                    AdRevenueData adRevenueData = new AdRevenueData(value, adPlatConfig.platId, adzConfig.adzCode, mVideoLoadName);
                    adRevenueData.setPrecisionType(adValue.getPrecisionType());
                    adRevenueData.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                    adRevenueData.setSecond_price_max(getMaxSecondPrice());
                    adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                    BidPrice admobKVExploreConfig = adPlatConfig.admobKVExploreConfig;
                    if (admobKVExploreConfig != null) {
                        adRevenueData.setAdmobKey(admobKVExploreConfig.getTier());
                    }
                    if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                        adRevenueData.setCreativeIdPrimary(creativeId);
                        adRevenueData.setCreativeIdSdk(creativeId);
                    } else {
                        String creativeIds = AdReportManager.getInstance().getCreativeId(reportUnionId);
                        adRevenueData.setCreativeIdSdk(creativeIds);
                    }
                    fillAdQualityReportContext(adRevenueData);
                    boolean monitor = PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, adzConfig.priceFilterMap);
                    // A revenue event the purchase reporter rejects, or a non-positive value,
                    // leaves ecpm and the price reports unchanged.
                    if (!monitor) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }

                    ecpm = value;
                    // The user-value group price is saved only for non-bidding placements.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(value);
                    }

                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1E06);
                    String price = CommonUtils.formatMicrosPrice(adValue.getValueMicros());
                    // Main-network price goes to the sub-unit when one differs from mPid, or else
                    // to this adapter. Otherwise it goes to a pending show id when one exists, or
                    // is saved per adzId for later.
                    if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                        final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            AdReportManager.getInstance().reportPrice(subAdmobPid, price, reportUnionId, getAdsBlockedInfo());
                        } else {
                            reportAdvPrice(price, 1);
                        }
                    } else {
                        String showId = AdReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            AdReportManager.getInstance().reportPrice(showId, price, reportUnionId, getAdsBlockedInfo());
                        } else {
                            AdReportManager.getInstance().saveShowPrice(adzConfig.adzId, price);
                        }
                    }
                    reportUnionAdvPrice(price);
                }
            });
            item = mVideoAd.getRewardItem();

            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    log("onAdClicked");
                    notifyClickAd();
                    // notifyClickAd fires on every click, but the sub-unit click report is sent
                    // only once per request.
                    if (!isClick) {
                        final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            AdReportManager.getInstance().reportClickAd(subAdmobPid, creativeId, reportUnionId);
                        }
                        isClick = true;
                    }

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    log("onRewardedAdClosed");
                    // Read before the close is notified: the controller may finish this adapter
                    // then, which drops mVideoAd.
                    final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                    notifyCloseVideoAd();
                    if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                        AdReportManager.getInstance().reportCloseAd(subAdmobPid, reportUnionId);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    log("onRewardedAdFailedToShow:" + adError.getCode());
                    // Marks a show failure as belonging to the main platform only for a
                    // main-network fill without a distinct sub-unit.
                    boolean showFailMainPlat = false;
                    if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                        final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                        if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                            AdReportManager.getInstance().reportShowAdAdError(subAdmobPid, adError.getCode(), adError.getMessage(), reportUnionId);
                        } else {
                            showFailMainPlat = true;
                        }
                    }
                    // Close is notified before the show error, so listeners see the ad as closed
                    // first.
                    notifyCloseVideoAd();
                    setShowFailMainPlat(showFailMainPlat);
                    notifyShowAdError(adError.getCode(), adError.getMessage());
                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    log("onRewardedAdOpened");
                    loaded = false;
                    notifyVideoStarted();
                    final String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                    if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mPid)) {
                        AdReportManager.getInstance().reportShowAd(subAdmobPid, creativeId, reportUnionId);
                    }
                }
            });
        }
    };

    @Override
    public String getLoadNetWorkName() {
        return mVideoLoadName;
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
    public double getSDKPrice() {
        // For the two reqOpzRule values, a positive paid ecpm wins; otherwise the probe estimate
        // is used, and 0.0 when there is none.
        if (needReturnRealPrice() && ecpm > 0) {
            return ecpm;
        }
        if (priceProbeEstimate != null) {
            return priceProbeEstimate;
        } else {
            return 0.0;
        }
    }

    private boolean needReturnRealPrice() {
        return this.adzConfig.reqOpzRule == 777 || this.adzConfig.reqOpzRule == 168;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        this.log("requestTimeOut");
        this.finish();
    }

    @Override
    public void onFinishClearCache() {
        this.log("onFinishClearCache");
        // The holder is removed from AdManager first; the ad and callback references are then
        // dropped so that the SDK objects can be released.
        AdManager.getInstance().removeAd(this.ahVideoHolder, false);
        if (this.mVideoAd != null) {
            this.mVideoAd = null;
        }
        if (this.mRewardedAdLoadCallback != null) {
            this.mRewardedAdLoadCallback = null;
        }

    }

    @Override
    public boolean isCacheRequest() {
        // Each show needs a fresh load rather than a cached one.
        return false;
    }

    @Override
    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    @Override
    protected int getAdsBlockErrorCode() {
        return AdManager.getInstance().getBlockErrorCode(this.ahVideoHolder, false);
    }

    @Override
    public boolean isAdsBlocked() {
        // Blocking state is tracked by AdManager per holder, not by this adapter.
        return AdManager.getInstance().isRewardedBlocked(this.ahVideoHolder);
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        // Null whenever the last load was reported directly or no load has completed since the
        // request started.
        return this.adNetworkConfig;
    }

    private void log(String text) {
    }
}
