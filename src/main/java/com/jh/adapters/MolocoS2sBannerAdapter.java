/*
 * Server-to-server Moloco banner adapter. preLoadBid builds a bid request: on first use it only
 * starts SDK initialization and returns null; later it fetches a bid token, waiting on a latch for
 * a configurable time. onBidResult stores the payload and price. receiveBidResult either sends the
 * loss notice at once or holds the win notice, with its price macro filled, until startShowAd
 * releases it just before adding the view. startRequestAd creates a Banner and loads the stored
 * payload. The listeners relay SDK events and fire the billing URL after a successful show.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import listeners.AdEventSink;
import net.HttpUtil;
import app.params.ThreadPoolExecutor2;

public class MolocoS2sBannerAdapter   extends BaseBannerAdapter{
    public static final int ADPLAT_S2S_ID = 415;


    private Banner adView;
    private String token;
    private MediationInfo mediationInfo;
    private String mPayload;

    /**
     * Win-notice state: receiveBidResult fills the pending URL and price, notifyBidWinBeforeShow
     * drains them once, and onBidResult resets all four for each new auction.
     */
    private String pendingWinNurl;
    private double pendingWinWinnerPrice;
    private boolean hasPendingWinNotice;
    private boolean winNoticeSent;
    /**
     * Latest bid result; receiveBidResult and onAdShowSuccess read its URLs, and while it is null
     * receiveBidResult sends no notices.
     */
    private BidResult resultBidder;

    public MolocoS2sBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig3 adPlatConfig3, AdPlatConfig adPlatConfig, AdEventSink adEventSink) {
        super(viewGroup, context, adPlatConfig3, adPlatConfig,adEventSink);
    }

    private void log(String log){
        String tag = adPlatConfig.platId + "------Moloco S2S Banner ";
        DauLog.LogDByDebug(tag + log);
    }

    // 展示前发送暂存的竞价胜出通知，只发送一次
    private void notifyBidWinBeforeShow() {
        // Returns early when a notice already went out for this bid or none is pending, so showing
        // the same banner again sends the win notice at most once.
        if (winNoticeSent || !hasPendingWinNotice) {
            return;
        }

        String nurl = pendingWinNurl;
        double winPrice = pendingWinWinnerPrice;
        pendingWinNurl = null;
        pendingWinWinnerPrice = 0;
        hasPendingWinNotice = false;
        // winNoticeSent stays true until the next onBidResult, which is the only place that clears
        // it.
        winNoticeSent = true;
        notifyDisplayWinner(true, nurl, null, winPrice, null);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");

        // Each new result wipes any pending or sent win notice from the previous auction before
        // storing the payload that startRequestAd later loads.
        pendingWinNurl = null;
        pendingWinWinnerPrice = 0;
        hasPendingWinNotice = false;
        winNoticeSent = false;
        resultBidder = bidResult;
        mPayload = bidResult.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());

        log(" onBidResult mPayload "+mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");

        adLoadListener = null;
        adShowListener = null;
        // The banner is detached from the container before it is destroyed, and this only happens
        // when both exist.
        if(adView != null && rootView != null){
            rootView.removeView(adView);
            adView.destroy();
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String key = adPlatConfig.adIdVals;
        String[] splitStr = key.split(",");
        // adIdVals must be "appId,placementId", for example "a,b"; fewer than two comma-separated
        // parts or an empty part returns null, so no bid is requested.
        if (splitStr.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appID = splitStr[0];
        String pid = splitStr[1];
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(pid)) {
            return null;
        }

        mediationInfo = new MediationInfo("Adv");
        // On first use this only starts initialization and returns null, so that attempt yields no
        // request; later calls go on once isInit reports true.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appID, null);
            return null;
        }

        // The token listener counts the latch down whether or not an error occurred, so await
        // returns as soon as the SDK answers or when the wait time runs out.
        CountDownLatch latch = new CountDownLatch(1);

        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " " + "msg " + errorType.getDescription());
                } else {
                    token = bidToken;
                }

                if (latch != null) {
                    latch.countDown();
                }
            }
        });

        try {
            log("latch await");
            // The wait in milliseconds comes from the moloco_token_wait_time custom parameter,
            // with 150 given to CommonUtils.toInt as the default.
            int waitTime = CommonUtils.toInt(adzConfig.customParams.get("moloco_token_wait_time"),150);
            latch.await(waitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag that await cleared, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        }

        if (TextUtils.isEmpty(token)) {
            return null;
        }
        log("Moloco getBidToken success ");
        // The request carries the fixed value 168 as its platId, while the adapter's configured
        // platId goes into the adz tag.
        String platId =   CommonUtils.intToString( 168 );
        return new BidRequest().setAppId(appID).setPlacementId(pid).setIdVal(adPlatConfig.adIdVals)
                .setPlatId(platId).setAdzTag(  CommonUtils.intToString(adPlatConfig.platId) ).setInstl(0).setToken(token).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double winnerPrice, String winnerPlatId, Map<String, Object> extra) {
        log(" receiveBidResult "+isWinBid + " price "+winnerPrice);
        super.receiveBidResult(isWinBid, winnerPrice, winnerPlatId, extra);
        if(resultBidder == null){
            return;
        }

        String nurl =  resultBidder.getNurl();
        String lurl =  resultBidder.getLurl();

        // 替换胜出价格宏
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            String priceStr = CommonUtils.formatDouble((winnerPrice * 1000), "");
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", priceStr);
        }

        // On a loss, any pending win notice is dropped and the loss is reported right away with
        // both URLs.
        if (!isWinBid) {
            pendingWinNurl = null;
            pendingWinWinnerPrice = 0;
            hasPendingWinNotice = false;
            notifyDisplayWinner(false, nurl, lurl, winnerPrice, winnerPlatId);
            return;
        }

        // A repeated win for the same bid result is ignored once a notice is pending or already
        // sent.
        if (winNoticeSent || hasPendingWinNotice) {
            return;
        }

        // 胜出通知暂存，展示前再发送
        pendingWinNurl = nurl;
        pendingWinWinnerPrice = winnerPrice;
        hasPendingWinNotice = true;
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String key = adPlatConfig.adIdVals;
        String[] splitStr = key.split(",");
        if (splitStr.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appID = splitStr[0];
        String adUnitId = splitStr[1];
        // ctx is cast to Activity, so this adapter needs an Activity context.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(adUnitId) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Without a payload from onBidResult there is nothing to load, so the request fails at
        // once.
        if(TextUtils.isEmpty(mPayload)){
            return false;
        }

        Moloco.createBanner(mediationInfo, adUnitId, null, new Function2<Banner, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(Banner banner, MolocoAdError.AdCreateError adCreateError) {
                // A null banner reports the SDK's error code, or -999 with a fixed message when no
                // error object comes back. Otherwise the show listener is attached before the
                // payload is loaded.
                if (banner == null) {
                    log("createBanner null");
                    notifyRequestAdFail(adCreateError == null ? -999 : adCreateError.getErrorCode(),
                            adCreateError == null ? "createBanner null" : adCreateError.getDescription());
                } else {
                    adView = banner;
                    adView.setAdShowListener(adShowListener);
                    adView.load( mPayload,adLoadListener);

                }

                return Unit.INSTANCE;
            }
        });
        // True only means creation has started; success or failure arrives later through the load
        // listener or the createBanner callback.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // The banner is removed from any earlier parent first, because an Android view
                    // can have only one parent.
                    if(adView.getParent() != null){
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }
                    // The held win notice goes out on the UI thread right before the view is
                    // added.
                    notifyBidWinBeforeShow();
                    addAdView(adView);
                }
            }
        });
    }

    /**
     * Assigned when the adapter is constructed, passed to the banner in startRequestAd, and set to
     * null by onFinishClearCache.
     */
    AdLoad.Listener adLoadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onLoadFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyRequestAdFail(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onLoadSuccessed");
            notifyRequestAdSuccess();
        }
    };

    BannerAdShowListener adShowListener = new BannerAdShowListener() {
        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked");

            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onAdHidden");

        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed: " + molocoAdError.getErrorType().getErrorCode() + " " + molocoAdError.getDescription());
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess");
            notifyShowAd();

            // The billing URL fires only after a successful show, and only if the bid result has
            // one; the request runs on a pool thread with a 1000 ms timeout.
            if (resultBidder == null || TextUtils.isEmpty(resultBidder.getBurl())) {
                return ;
            }

            ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    // The URL is read again inside the task because a later onBidResult may
                    // replace resultBidder before the task runs.
                    String burlStr = resultBidder.getBurl();
                    if (TextUtils.isEmpty(burlStr)) {
                        return;
                    }

                    int timeoutBurl = 1000;
                    HttpUtil.request( burlStr, timeoutBurl);
                }
            });
        }
    };
}
