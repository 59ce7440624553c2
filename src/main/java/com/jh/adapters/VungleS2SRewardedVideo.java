/*
 * Serves Vungle rewarded video through server-to-server bidding. preLoadBid reads adIdVals as
 * "appId,placementId", makes sure the Vungle SDK is initialized, waits up to 150 ms for a bidding
 * token and builds a BidRequest. onBidResult keeps the winning payload as adMarkup and reports the
 * price, and receiveBidResult later reports win or loss through that result's URLs. startRequestAd
 * uses the placementId and adMarkup set by these steps to load a RewardedAd. The listener then
 * passes load, impression, click, reward and close events to the base adapter.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.BidTokenCallback;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VungleS2SRewardedVideo extends BaseVideoAdAdapter {

    private String placementId = null;
    private String adMarkup;
    public static final int ADPLAT_S2S_ID = 790;//平台id常量  vungleS2S
    private RewardedAd mRewardedAd;
    private String token;
    private bidding.BidResult resultBidder;

    public VungleS2SRewardedVideo(Context ctx, AdPlatConfig2 adPlatConfig2, AdPlatConfig pf, AdListenerParams ylhRewardName) {
        super(ctx, adPlatConfig2, pf, ylhRewardName);
    }

    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Video " + msg);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Each request builds a new RewardedAd from the placementId set in preLoadBid and the
        // markup set in onBidResult.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        String admarkup = adMarkup;
        mRewardedAd.load(admarkup);
        return true;
    }


    @Override
    public boolean isLoaded() {
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isLoaded is checked again on the UI thread, because the ad can change state
                    // between the post and the run.
                    if (isLoaded()) {
                        mRewardedAd.play(ctx);
                    }
                }
            });
        }
    }

    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] params = adPlatConfig.adIdVals.split(",");
        // For example, "app1,place1" gives appId "app1" and placement "place1"; with fewer than
        // two entries no bid is made.
        if (params.length < 2) {
            return null;
        }
        placementId = params[1];
        // When the SDK is not yet initialized, this call starts initialization and skips this bid
        // round by returning null.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, params[0], null);
            log(" vungle s2s not init");
            return null;
        }
        //同步获取token，最多等待150ms
        CountDownLatch latch = new CountDownLatch(1);
        log("getBidToken");
        // Either callback releases the latch. If neither arrives within 150 ms, the wait ends and
        // the token check below decides the outcome.
        VungleAds.getBiddingToken(UserAppHelper.getAppContext().getApplicationContext(), new BidTokenCallback() {
            @Override
            public void onBidTokenCollected(@NonNull String s) {
                log("onBidTokenCollected " + s);
                token = s;
                latch.countDown();
            }

            @Override
            public void onBidTokenError(@NonNull String s) {
                log("onBidTokenError " + s);
                latch.countDown();
            }
        });
        try {
            log("latch await");
            latch.await(150, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag that was cleared when await threw, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
        if (TextUtils.isEmpty(token)) {
            log("preLoadBid token null");
            return null;
        }
        // The S2S platform id is a fixed value, while adzTag carries this config's own platId.
        String s2sPlatId = CommonUtils.intToString(7);
        String adzTag = CommonUtils.intToString(adPlatConfig.platId);
        bidding.BidRequest bidRequest = new bidding.BidRequest().
                setAppId(params[0]).
                setPlacementId(placementId).
                setPlatId(s2sPlatId).
                setAdzTag(adzTag).
                setInstl(0).
                setToken(token).
                setzKey(adzConfig.adzCode).
                setAdzType(adzConfig.adzType);
        String isFloorPrice = adzConfig.customParams.get("s2s_return_floor_price");
        // The floor price is sent unless the custom param is exactly "0". A missing param (null)
        // is not equal to "0", so it also enables the floor.
        boolean isGetFloorPrice = !TextUtils.equals(isFloorPrice, "0");//是否本地获取底价
        if (isGetFloorPrice) {
            bidRequest.setS2s_return_floor_price(isGetFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void onBidResult(bidding.BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The payload is kept for startRequestAd, which loads the ad with it as the markup.
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double fPrice, String highestLossPrice, Map<String, Object> extra) {
        super.receiveBidResult(isWin, fPrice, highestLossPrice, extra);
        // Without a stored bid result there are no win or loss URLs, so only the base class
        // handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), fPrice, highestLossPrice);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut ");
        // On timeout the adapter finishes instead of waiting for a late load.
        finish();
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            // The Vungle error code and message are passed to the base adapter unchanged.
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay ");
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            // A play failure also reports a close, so the flow waiting on the video is ended.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id comes from the loaded ad, with an empty string if the ad is missing.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }
    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
