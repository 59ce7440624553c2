/*
 * Interstitial adapter that bids server-to-server for a Moloco placement and holds back its win
 * notice until the ad is shown. preLoadBid either starts SDK init or fetches a bid token with a
 * bounded wait, then builds the BidRequest. onBidResult stores the payload and price and resets
 * the win-notice state. receiveBidResult reports a loss at once but parks a win until show time.
 * startRequestAd creates and loads the ad with the stored payload, and startShowAd sends the
 * parked win notice just before showing. The listener fields forward SDK events, and a successful
 * show requests the billing URL on a pool thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import bidding.BidRequest;
import bidding.BidResult;
import listeners.AdCallback;
import config.AdPlatConfig;
import config.InterstitialAdConfig;
import app.params.ThreadPoolExecutor2;
import net.HttpUtil;
import com.ads.utils.DauLog;
import com.common.common.utils.CommonUtils;

public class MolocoS2SInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 415;
    /**
     * Set in preLoadBid and passed by startRequestAd to createInterstitial, so a bid request is
     * expected to run before the ad request.
     */
    private MediationInfo mediationInfo;
    private InterstitialAd interstitialAd;
    /**
     * Bid payload from onBidResult; startRequestAd refuses to load without it.
     */
    private String mPayload;
    private BidResult resultBidder;
    /**
     * Written from the SDK's token callback and read after the latch wait in preLoadBid. A failed
     * token request leaves any earlier value in place.
     */
    private String token;
    /**
     * Together, the next four fields hold a win that waits for the show. hasPendingWinNotice marks
     * a parked win, and winNoticeSent blocks a second notice until onBidResult resets both.
     */
    private String pendingWinNurl;
    private double pendingWinWinnerPrice;
    private boolean hasPendingWinNotice;
    private boolean winNoticeSent;

    public MolocoS2SInterstitialAdapter(Context context, InterstitialAdConfig adConfig, AdPlatConfig aConfig, AdCallback adCallback) {
        super(context, adConfig, aConfig, adCallback);
    }

    private void log(String msg) {
        String platId = adPlatConfig.platId + "------Moloco S2S Inter ";
        DauLog.LogDByDebug(platId + msg);
    }

    /**
     * Sends the parked win notice at most once per bid result. State is cleared and winNoticeSent
     * set before notifying, so a repeated show sends nothing, and no loss URL is passed for a win.
     */
    private void notifyBidWinBeforeShow() {
        if (winNoticeSent || !hasPendingWinNotice) {
            return;
        }
        String nurl = pendingWinNurl;
        double price = pendingWinWinnerPrice;
        pendingWinNurl = null;
        pendingWinWinnerPrice = 0;
        hasPendingWinNotice = false;
        winNoticeSent = true;
        notifyDisplayWinner(true, nurl, null, price, null);
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null) {
            log("isLoaded " + interstitialAd.isLoaded());
        }
        return this.interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        // A new bid result starts a fresh cycle, so any win parked or already sent for the
        // previous result is forgotten.
        pendingWinNurl = null;
        pendingWinWinnerPrice = 0;
        hasPendingWinNotice = false;
        winNoticeSent = false;
        this.resultBidder = resultBidder;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        loadListener = null;
        showListener = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String idVals = adPlatConfig.adIdVals;
        String[] ids = idVals.split(",");
        // Expects an app key first and a placement id second, comma-separated.
        if (ids.length < 2) {
            log("参数配置错误 ");
            return null;
        }
        String appKey = ids[0];
        String placementId = ids[1];

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placementId)) {
            return null;
        }

        // A new MediationInfo is made on each bid attempt and kept for startRequestAd.
        mediationInfo = new MediationInfo("Adv");

        // On first use the SDK is initialized with the app key and this round returns no bid;
        // bidding can resume once the manager reports init.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx, appKey, null);
            return null;
        }
        // The token arrives by callback, so a one-count latch lets this thread wait for it. The
        // callback counts down on both success and error.
        CountDownLatch latch = new CountDownLatch(1);
        log("Moloco getBidToken");
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String bidToken, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode " + errorType.getErrorCode() + " msg " + errorType.getDescription());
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
            // The wait in milliseconds comes from the custom param moloco_token_wait_time, with
            // 150 passed as the fallback. On timeout the code goes on and checks whatever token is
            // set.
            long tokenWaitTime = CommonUtils.parseOrDefault(adzConfig.customParams.get("moloco_token_wait_time"), 150);
            latch.await(tokenWaitTime, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception " + e.toString());
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        log("Moloco getBidToken success ");

        // Platform id 168 and instl 1 are fixed here, while adzTag carries the configured platId.
        BidRequest bidRequest = new BidRequest().setAppId(appKey).setPlacementId(placementId)
                .setIdVal(idVals).setPlatId(CommonUtils.intToString(168))
                .setAdzTag(CommonUtils.intToString(adPlatConfig.platId)).setInstl(1).setToken(token)
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);

        String s2s_return_floor_price = adzConfig.customParams.get("s2s_return_floor_price");
        // The floor is sent unless the param is exactly "0"; a missing param (null) also gives
        // true.
        boolean isReturnFloorPrice = !TextUtils.equals(s2s_return_floor_price, "0");
        if (isReturnFloorPrice) {
            bidRequest.setS2s_return_floor_price(isReturnFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean win, double price, String error, Map<String, Object> extra) {
        log(" receiveBidResult " + win + " price " + price);
        super.receiveBidResult(win, price, error, extra);
        if (resultBidder == null) {
            return;
        }
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        // The auction macro is replaced with the price times 1000. For example, price 0.0025 gives
        // 2.5, which formatDouble turns into text.
        if (!TextUtils.isEmpty(nurl) && nurl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            double minBid = price * 1000;
            String replace = CommonUtils.formatDouble(minBid, "");
            nurl = nurl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", replace);
        }
        // A loss is reported at once with both URLs and clears any parked win.
        if (!win) {
            pendingWinNurl = null;
            pendingWinWinnerPrice = 0;
            hasPendingWinNotice = false;
            notifyDisplayWinner(false, nurl, lurl, price, error);
            return;
        }
        // Only the first win per bid result is parked; later wins are ignored until onBidResult
        // resets the flags.
        if (winNoticeSent || hasPendingWinNotice) {
            return;
        }
        // The win URL waits for startShowAd, so an ad that wins but is never shown sends no win
        // notice.
        pendingWinNurl = nurl;
        pendingWinWinnerPrice = price;
        hasPendingWinNotice = true;
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String idVals = adPlatConfig.adIdVals;
        String[] ids = idVals.split(",");
        if (ids.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = ids[0];
        String placementId = ids[1];

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            return false;
        }

        // The context is cast to Activity, so a non-finishing Activity is required.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        } else {
            // No payload means no bid result was stored, so nothing is loaded.
            if (TextUtils.isEmpty(mPayload)) {
                return false;
            }

            // Creation is asynchronous, so true only means the request started. Failure arrives
            // later through the create callback or loadListener.
            Moloco.createInterstitial(mediationInfo, placementId, null,
                    new Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit>() {
                        @Override
                        public Unit invoke(InterstitialAd interstitialAd, MolocoAdError.AdCreateError adCreateError) {
                            if (interstitialAd == null) {
                                log("createInterstitial null");
                                // When the SDK returns neither an ad nor an error, -999 and a
                                // fixed message are reported.
                                notifyRequestAdFail(adCreateError == null ? -999 : adCreateError.getErrorCode(),
                                        adCreateError == null ? "createInterstitial null" : adCreateError.getDescription());
                            } else {
                                // Stored before loading so isLoaded and startShowAd can reach it
                                // once the load finishes.
                                MolocoS2SInterstitialAdapter.this.interstitialAd = interstitialAd;
                                MolocoS2SInterstitialAdapter.this.interstitialAd.load(mPayload, loadListener);
                            }
                            return Unit.INSTANCE;
                        }
                    });

            return true;
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on the UI thread, so the win notice and the show happen only for a
                    // loaded ad.
                    if (isLoaded()) {
                        if (interstitialAd != null) {
                            // The win notice goes out before show is called, so it is sent even if
                            // the show then fails.
                            notifyBidWinBeforeShow();
                            interstitialAd.show(showListener);
                        }
                    }
                }
            });
        }
    }

    AdLoad.Listener loadListener = new AdLoad.Listener() {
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

    InterstitialAdShowListener showListener = new InterstitialAdShowListener() {

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdShow");
            notifyShowAd();
            // The billing URL is requested off the UI thread, with 1000 passed to
            // HttpUtil.request.
            if (resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())) {
                ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // resultBidder is read again on the pool thread, so a bid result stored in
                        // the meantime supplies the URL.
                        String burl = resultBidder.getBurl();
                        if (!TextUtils.isEmpty(burl)) {
                            HttpUtil.request(burl, 1000);
                        }
                    }
                });
            }
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }
    };
}
