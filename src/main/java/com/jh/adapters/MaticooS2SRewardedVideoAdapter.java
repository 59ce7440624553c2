/*
 * Runs a server-to-server bidded rewarded video. preLoadBid builds a BidRequest with the app id,
 * placement id and a bidding token; onBidResult stores the returned bid and its id; startRequestAd
 * then loads the ad for that bid id. The SDK reports load, show, click, reward and close events
 * per placement through the static RewardedVideoAd API to mRewardedVideoListener, which forwards
 * them to the base-class notify methods. Order matters: preLoadBid sets placementId, onBidResult
 * sets requestId, and startRequestAd refuses to load while requestId is empty.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;
import bidding.BidRequest;
import bidding.BidResult;
import com.ads.utils.DauLog;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.vallania.sdk.ads.rewardads.MaticooRewardInfo;
import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.Map;

public class MaticooS2SRewardedVideoAdapter extends BaseVideoAdAdapter {

    /**
     * Set in preLoadBid from the second config entry; it stays empty until a bid request has been
     * built.
     */
    private String placementId = "";
    /**
     * Bid id from the last bid result; the load passes it so the SDK fetches the ad for that bid.
     */
    private String requestId;
    /**
     * Set by the first show failure so that later failures are not reported again.
     */
    private boolean isReportShowError = false;
    /**
     * Kept so receiveBidResult can send this bid's win and loss notice URLs.
     */
    private BidResult resultBidder;

    public MaticooS2SRewardedVideoAdapter(Context context,
                                          AdPlatConfig2 adzConfig, AdPlatConfig platformConfig,
                                          AdListenerParams adCallback){
        super(context, adzConfig, platformConfig, adCallback);
    }

    private void log(String msg){
        DauLog.LogDByDebug(adPlatConfig.platId +  TAG + msg);
    }

    private void loadVideo(){
        log("loadVideo ");
        // The listener is registered for the placement before each load, so that placement's
        // events reach this adapter.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);

    }

    @Override
    public boolean isLoaded() {
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        requestId = bidResult.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] split = adPlatConfig.adIdVals.split(",");
        // The config needs at least an app id and a placement id. For example, "A,P" gives app id
        // A and placement P; a single entry gives no bid.
        if (split.length < 2) {
            return null;
        }

        // If the SDK is not initialized yet, init is started and this round returns no bid; a
        // later preLoadBid call can bid once init is done.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, split[0], null);
            return null;
        }
        placementId = split[1];
        // The token and the request share one timestamp; two separate currentTimeMillis calls
        // could give them different values.
        long timeStamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timeStamp);
        BidRequest mBidRequest = new BidRequest()
                .setAppId(split[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timeStamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor price is sent unless the custom param s2s_return_floor_price is exactly "0". A
        // missing key gives null, which is not equal to "0", so by default the floor is sent in
        // USD.
        boolean useFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (useFloorPrice){
            mBidRequest.setS2s_return_floor_price(useFloorPrice);  //广告加载回来时是否返回出价底价
            mBidRequest.setBidFloor(getConfigAdPrice());
            mBidRequest.setBidFloorCur("USD");
        }

        return mBidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String reason,
                                 Map<String, Object> ext) {
        // Base-class handling runs first. The win or loss is then reported with the stored bid's
        // notice URLs, or skipped if no bid result was ever received.
        super.receiveBidResult(isWin, winnerPrice, reason, ext);
        // 将竞价结果回调给adn
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(),
                resultBidder.getLurl(), winnerPrice, reason);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Without a bid id from onBidResult there is nothing to load, so the request is refused.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadVideo();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread right before showing, so an ad that is not
                // ready is skipped rather than shown.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }
            }
        });
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(MaticooIds placementId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(MaticooIds placementId, ComponentError error) {
            // A null error still produces a fail notification, with code -999 and an empty
            // message.
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getErrorCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errorMsg);
            if (error == null) {
                notifyRequestAdFail(-999, errorMsg);
                return;
            }
            notifyRequestAdFail(error.getErrorCode(), error.getMessage());
        }

        @Override
        public void onRewardedVideoAdShowed(MaticooIds maticooIds) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(MaticooIds placementId, ComponentError error) {
            log("onRewardedVideoAdShowFailed ");
            // 防止上报重复的展示失败，已经有展示失败，就不再上报
            if (isReportShowError){
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getErrorCode(), error.getMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(MaticooIds maticooIds) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdStarted(MaticooIds placementId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdCompleted(MaticooIds maticooIds) {

        }

        @Override
        public void onRewardedVideoAdClosed(MaticooIds placementId) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(MaticooIds placementId, MaticooRewardInfo rewardItem) {
            log("onRewardedVideoAdRewarded ");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };

    private static final String TAG = "------VallaNia S2S Video ";
    public static final int ADPLAT_S2S_ID = 256;// 渠道ID
}
