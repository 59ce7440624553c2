/*
 * Loads and shows an AdMob rewarded ad for the mediation layer, and reports price, click, show and
 * close events both for this unit and, when the response was served through a different AdMob
 * unit, for that sub-unit. startRequestAd resets the per-request state, initializes the SDK, and
 * then calls RewardedAd.load on the UI thread with a request built by getRequest.
 * mRewardedAdLoadCallback stores the ad, works out the serving network name, child config and
 * price, and then binds the paid and full-screen callbacks. startShowAd shows the stored ad and
 * forwards the reward. Fields such as loaded, mVideoAd, mVideoLoadName and reportUnionId link
 * these steps, so a load must succeed before any show or report helper runs.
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
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.report.AdReportManager;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;

import app.explore.BidPrice;

import java.util.HashMap;
import java.util.UUID;
import config.AdNetworkConfig;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class AdmobRewardedVideoAdapter extends BaseVideoAdAdapter {
    public static final int ADPLAT_C2S_ID = 337;
    // Your AdMob ad unit ID.
    private String mPid;

    /**
     * Set only in onAdLoaded and cleared in onFinishClearCache; the report helpers dereference it
     * without a null check, so they rely on a completed load.
     */
    private RewardedAd mVideoAd;
    /**
     * Set by the first accepted load; cleared at each new request, on load failure, on cache clear
     * and when the ad opens. While it is true, further onAdLoaded calls are ignored.
     */
    private boolean loaded = false;
    /**
     * Ensures the sub-unit click report is sent at most once per request, even though
     * notifyClickAd fires on every click.
     */
    private boolean isClick = false;

    /**
     * Last accepted paid value in currency units, e.g. 2,500,000 micros gives 2.5.
     */
    private double ecpm;
    private String mVideoLoadName = "";

    /**
     * Expressed in seconds, because mVideoLoadedTime is stored in seconds and not milliseconds.
     */
    private static final long ONE_HOUR_TIME = 60 * 60L;
    /**
     * Load time in epoch seconds; 0 means isReadyShow applies no age limit.
     */
    private long mVideoLoadedTime = 0;

    private String mediationUniqueId;
    private String reportUnionId;
    private AdNetworkConfig adNetworkConfig;
    /**
     * A single map that is refilled on each load and handed out by reference through
     * getExtraReportParameter.
     */
    private final HashMap<String, Object> extraReportParameter = new HashMap<>();

    /**
     * Created in getRequest and read back in onAdLoaded for the price estimate, so both must use
     * the same load's bundle.
     */
    private Bundle priceProbeExtras;

    public AdmobRewardedVideoAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, AdListenerParams adListenerParams) {
        super(ctx, adzConfig, adPlatConfig, adListenerParams);
    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Every per-request value is reset so that a reused adapter carries nothing over from an
        // earlier load.
        loaded = false;
        isClick = false;
        ecpm = 0.0;
        mVideoLoadedTime = 0;
        mVideoLoadName = "";
        adNetworkConfig = null;
        extraReportParameter.clear();

        // The first comma-separated entry is the ad unit, e.g. "unitA,x" gives "unitA"; a value of
        // "," splits to an empty array and "" splits to [""], and both return false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1 || TextUtils.isEmpty(adIds[0])) {
            return false;
        }
        mPid = adIds[0];
        reportUnionId = AdmobManager.getInstance().getReportUnionId(mPid, adPlatConfig);
        // The context is cast to Activity here and in every runOnUiThread call, so it must be an
        // Activity.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Returns true before any load result; success or failure arrives later through
        // mRewardedAdLoadCallback.
        AdapterInitManager.getInstance().initSDK(ctx, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object obj) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ctx != null && !((Activity) ctx).isFinishing()) {
                            // Initialization can finish after the request has timed out; in that
                            // case no load is started.
                            if (isTimeOut) {
                                return;
                            }
                            log("loadVideo ");

                            mediationUniqueId = UUID.randomUUID().toString();
                            // Clears the stored creative id and child config for this union id so
                            // that onAdLoaded and onPaidEvent read values from this load, not an
                            // earlier one.
                            AdReportManager.getInstance().cleanCreativeId(reportUnionId);
                            AdReportManager.getInstance().cleanLoadChildConfig(reportUnionId);
                            // Request time and bid-request reports are recorded before the load
                            // call, so they precede any success or failure report.
                            setRotaRequestTime();
                            reportChildBidRequest();
                            reportUnionBidRequest();
                            RewardedAd.load(ctx, mPid, getRequest(), mRewardedAdLoadCallback);
                        }
                    }
                });
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });
        return true;
    }

    @Override
    protected AdNetworkConfig getAdNetworkConfig() {
        return adNetworkConfig;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    protected int getMediationType() {
        return 1;
    }

    @Override
    protected String getAdNetworkName() {
        return mVideoLoadName;
    }

    /**
     * Adds a "KEY" custom targeting entry from the explore tier when one is configured, and, as a
     * side effect, stores the price-probe bundle that onAdLoaded later reads.
     */
    private AdRequest getRequest() {
        HashMap<String, String> map = new HashMap<>();
        if (adPlatConfig.admobKVExploreConfig != null) {
            log("KEY " + adPlatConfig.admobKVExploreConfig.getTier());
            map.put("KEY", adPlatConfig.admobKVExploreConfig.getTier());
        }


        priceProbeExtras = AdmobManager.getInstance().createPriceProbeExtras(mPid, adzConfig, adPlatConfig);
        return AdmobManager.getInstance().getRequestWithBundle(ctx,null,adzConfig,reportUnionId,map,priceProbeExtras);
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
    public void onFinishClearCache() {
        // Dropping the ad makes isLoaded false and turns startShowAd into a no-op.
        loaded = false;
        mVideoAd = null;
    }

    @Override
    public boolean isLoaded() {
        return loaded && isReadyShow();
    }

    private boolean isReadyShow() {
        // Example: loaded at 1000 s, so at 4600 s the age is 3600 and the ad is ready, while at
        // 4601 s it is not. A value of 0 skips the check.
        return mVideoLoadedTime == 0 || (System.currentTimeMillis() / 1000) - mVideoLoadedTime <= ONE_HOUR_TIME;
    }

    @Override
    public void startShowAd() {
        // Returns silently, with no show-error notification, when there is no ad or no usable
        // Activity.
        if (ctx == null || ((Activity) ctx).isFinishing() || mVideoAd == null) {
            return;
        }

        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty subPid that differs from mPid means another AdMob unit served the
                // ad, so sub-unit events are reported to it.
                String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {
                    AdReportManager.getInstance().postShowTimeOut(subPid, reportUnionId);
                }
                mVideoAd.show((Activity) ctx, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.
                        log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                        // Reward and completion are notified only from the earned-reward callback,
                        // so an ad closed early reports neither.
                        notifyVideoRewarded("");
                        notifyVideoCompleted();
                        if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {
                            AdReportManager.getInstance().reportVideoCompleted(subPid, reportUnionId);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private final RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

            // Drops a load that arrives after the timeout, and any duplicate load after one has
            // already been accepted.
            if (isTimeOut || loaded) {
                return;
            }
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedAd;


            ResponseInfo responseInfo = mVideoAd.getResponseInfo();
            if (responseInfo != null) {
                // This adapter class name becomes the network name and decides main-AdMob versus
                // other-network handling; it stays "" when responseInfo is null.
                mVideoLoadName = responseInfo.getMediationAdapterClassName();
                log("creativeId:" + responseInfo.getResponseId());
                setCreativeId(responseInfo.getResponseId());
            }
            log(" Loaded name : " + mVideoLoadName);
            AdmobManager.getInstance().reportSubAdmobRequest(responseInfo,reportUnionId);

            // Must be read before updateChildReportParameter, which branches on it.
            adNetworkConfig = AdReportManager.getInstance().getLoadChildConfig(reportUnionId);
            updateChildReportParameter(responseInfo);

            double price;
            // Uses the price-probe estimate when it is positive and otherwise the bid or waterfall
            // floor, e.g. a null or 0.0 estimate falls back to the floor.
            Double ecpm = AdmobManager.getInstance().getPriceProbeEstimate(priceProbeExtras);
            if (ecpm != null && ecpm > 0) {
                price = ecpm;
            } else {
                price = getBidOrWfFloorPrice();
            }

            notifyRequestAdSuccess(price);
            reportUnionBidRequestSuccess(price);
            // Runs after mVideoAd is set, because it registers listeners on that ad.
            bindPaidAndFullScreenCallbacks();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            if (isTimeOut) {
                return;
            }
            log("RewardedVideoAdFailedToLoad = " + loadAdError.getCode());
            // Failures after the timeout were already skipped above; here the failure code and
            // message are passed through unchanged.
            loaded = false;
            AdmobManager.getInstance().reportSubAdmobRequest(loadAdError.getResponseInfo(),reportUnionId);
            notifyRequestAdFail(loadAdError.getCode(), loadAdError.getMessage());
        }
    };

    private void bindPaidAndFullScreenCallbacks() {
        mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {

            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue == null) {
                    return;
                }
                log(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());

                // Converts micros to currency, e.g. 1,500 micros gives 0.0015.
                double price = adValue.getValueMicros() / 1000000d;
                PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(price,adPlatConfig.platId,adzConfig.adzCode,mVideoLoadName);
                adRevenueData.setPrecisionType(adValue.getPrecisionType());
                adRevenueData.setRotaMessage(adzConfig.setId,adzConfig.flowGroupId,adzConfig.rotaId);
                adRevenueData.setSecond_price_max(getMaxSecondPrice());
                adRevenueData.setSecond_price_backup(getMaxSecondPriceBackUp());
                BidPrice  admobKVExploreConfig = adPlatConfig.admobKVExploreConfig;
                if(admobKVExploreConfig != null){
                    adRevenueData.setAdmobKey(admobKVExploreConfig.getTier());
                }
                // The main AdMob network uses this adapter's creative id for both fields; for
                // other networks only the SDK id is set, taken from the value stored for
                // reportUnionId.
                if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                    adRevenueData.setCreativeIdPrimary(creativeId);
                    adRevenueData.setCreativeIdSdk(creativeId);
                } else {
                    String creativeIdSdk = AdReportManager.getInstance().getCreativeId(reportUnionId);
                    adRevenueData.setCreativeIdSdk(creativeIdSdk);
                }

                fillAdQualityReportContext(adRevenueData);
                // The revenue data is filled before this filter so that the filter can inspect it;
                // a rejected event, or one worth zero or less, changes no price state.
                if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData,adzConfig.priceFilterMap)){
                    return;
                }
                if (adValue.getValueMicros() <= 0) {
                    return;
                }
                // The ecpm is updated and passed to AdsManager only after both checks pass.
                ecpm = price;
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ecpm);
                // Both price reports use the same micros-to-string conversion.
                String admobPrice = CommonUtils.microsToPrice(adValue.getValueMicros());
                reportAdmobPrice(admobPrice);
                reportUnionAdvPrice(admobPrice);
            }
        });


        mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                log("onAdClicked");
                notifyClickAd();
                // notifyClickAd fires on every click, but the sub-unit click report is sent only
                // for the first one.
                if (!isClick) {

                    reportAdmobClick();
                    isClick = true;

                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                log("onRewardedAdClosed");
                // Reported before the close is notified: the controller may finish this adapter
                // then, which drops mVideoAd.
                reportAdmobClose();
                notifyCloseVideoAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                log("onRewardedAdFailedToShow:" + adError.getCode());
                // The result is true only when the main AdMob unit itself failed; the flag is set
                // before notifyShowAdError so that the error handling can read it.
                boolean isMainPlat = reportAdmobShowError(adError);
                notifyCloseVideoAd();
                setShowFailMainPlat(isMainPlat);
                notifyShowAdError(adError.getCode(), adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                log("onRewardedAdOpened");
                // Cleared on open so that the same ad is not reported as loaded again.
                loaded = false;
                notifyVideoStarted();
                reportAdmobShow();
            }
        });
    }

    @Override
    public void requestTimeOut() {
        finish();
    }

    /**
     * Main AdMob with no distinct sub-unit reports data and bidding directly and starts the
     * one-hour expiry. Main AdMob with a different sub-unit disables data reporting but keeps the
     * expiry. Any other network gets no expiry. In both of the latter cases, bidding comes from
     * the child config, or is off when that config is missing.
     */
    private void updateChildReportParameter(ResponseInfo responseInfo) {
        extraReportParameter.clear();

        String subPid = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);

        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)
                && (TextUtils.isEmpty(subPid) || TextUtils.equals(subPid, mPid))) {
            canReportData = true;
            canReportBidding = true;
            mVideoLoadedTime = System.currentTimeMillis() / 1000;
            adNetworkConfig = null;
            return;
        }
        canReportData = false;

        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
            mVideoLoadedTime = System.currentTimeMillis() / 1000;
        } else {
            mVideoLoadedTime = 0;
        }
        if (adNetworkConfig == null) {
            canReportBidding = false;
            return;
        }
        canReportBidding = adNetworkConfig.bidding == 1;
        // Fills the extra report parameters from the child config only when one was loaded;
        // otherwise the map stays empty.
        ChildParamUtils.setChildParam(extraReportParameter, adNetworkConfig, adPlatConfig.platId, getMediationType());
    }

    private void reportAdmobClick() {
        // The click, close and show helpers all report only when a distinct sub-unit served the
        // ad.
        String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
        if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {
            AdReportManager.getInstance().reportClickAd(subPid, creativeId, reportUnionId);
        }
    }

    private void reportAdmobClose() {
        String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
        if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {
            AdReportManager.getInstance().reportCloseAd(subPid, reportUnionId);
        }
    }

    private void reportAdmobShow() {
        String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
        if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {
            AdReportManager.getInstance().reportShowAd(subPid, creativeId, reportUnionId);
        }
    }

    private boolean reportAdmobShowError(AdError adError) {
        // Returns false for other networks and for a distinct sub-unit (which gets the report);
        // returns true when the failure belongs to this unit.
        if (!MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)){
            return false;
        }
        String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
        if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {
            AdReportManager.getInstance().reportShowAdAdError(subPid, adError.getCode(),  adError.getMessage() ,reportUnionId);
            return false;
        }
        return true;
    }

    //subPid存在 不是本身的
    private void reportAdmobPrice(String price) {
        // For main AdMob, the price goes to the distinct sub-unit or, failing that, to
        // reportAdvPrice with type 1. For other networks it is attached to this adz's show id when
        // one is known, and otherwise saved for later.
        String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
            if (!TextUtils.isEmpty(subPid) && !TextUtils.equals(subPid, mPid)) {

                AdReportManager.getInstance().reportPrice(subPid, price, reportUnionId);
            } else {

                reportAdvPrice(price, 1);
            }
        } else {
            String showId = AdReportManager.getInstance().getShowIdValue(adzConfig.adzId);
            if (!TextUtils.isEmpty(showId)) {
                AdReportManager.getInstance().reportPrice(showId, price, reportUnionId);
            } else {
                AdReportManager.getInstance().saveShowPrice(adzConfig.adzId, price);
            }
        }
    }

    private void log(String msg) {
        // The tag is rebuilt on every call from the configured platId.
        String tag = adPlatConfig.platId + "------Admob C2S Video ";
        DauLog.LogDByDebug(tag + msg);
    }

    @Override
    public String getLoadNetWorkName() {
        // Returns the same value as getAdNetworkName.
        return mVideoLoadName;
    }
}
