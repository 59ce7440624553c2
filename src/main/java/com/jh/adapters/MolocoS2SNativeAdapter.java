/*
 * Runs a server-to-server bidding flow for Moloco native ads and turns the returned creative into
 * a NativeAdContainer. preLoadBid first fetches a bid token and builds a BidRequest. onBidResult
 * then stores the bid payload. startRequestAd creates a NativeAd and loads that payload, and a
 * successful load builds the views in renderNativeView. startShowAd renders the container on the
 * UI thread. The win notice from receiveBidResult is held back and sent only just before
 * handleImpression. The billing URL is requested once the SDK reports the impression.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.utils.DauLog;
import com.common.common.utils.CommonUtils;
import com.jh.view.NativeAdContainer;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MediationInfo;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.moloco.sdk.publisher.NativeAd;

import app.params.ThreadPoolExecutor2;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdBidConfig;
import config.AdPlatConfig;
import listeners.AdCoreCallback;
import net.HttpUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoS2SNativeAdapter extends BaseAdapter {

    public final static int ADPLAT_S2S_ID = 416;

    /**
     * Bid payload from the last onBidResult; startRequestAd refuses to load while it is empty and
     * otherwise passes it to nativeAd.load.
     */
    private String mPayload;
    private BidResult resultBidder;

    /**
     * These four fields hold a won auction's notice until the first successful render;
     * winNoticeSent blocks any repeat until onBidResult clears it for the next auction.
     */
    private String pendingWinNurl;
    private double pendingWinWinnerPrice;
    private boolean hasPendingWinNotice;
    private boolean winNoticeSent;
    /**
     * Written by the bid token callback and read once the latch wait ends; if it is still empty,
     * preLoadBid produces no request.
     */
    private String token;
    /**
     * Null until a load succeeds and renderNativeView builds it; startShowAd renders nothing while
     * it is null.
     */
    private NativeAdContainer natGameAdContainer;

    /**
     * Created in preLoadBid and reused by createNativeAd in startRequestAd, so preLoadBid has to
     * run before a request.
     */
    private MediationInfo mediationInfo;
    public MolocoS2SNativeAdapter(RelativeLayout parentContainer, Context context, AdBidConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreCallback adCoreCallback) {
        super(parentContainer, context, adzConfig, adPlatConfig, adCoreCallback);
    }

    private void log(String msg){
        String tag = adPlatConfig.platId+"------Moloco S2S Native ad ";
        DauLog.LogDByDebug(tag+msg);
    }

    private NativeAd nativeAd;

    /**
     * Passed to nativeAd.load. On success it reads the assets from the nativeAd field set in the
     * createNativeAd callback, not from the MolocoAd argument.
     */
    AdLoad.Listener loadListener = new AdLoad.Listener() {
        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError error) {
            log("onLoadFailed: " + error.getErrorType().getErrorCode() + " " + error.getDescription());
            notifyRequestAdFail(error.getErrorType().getErrorCode(),error.getDescription());
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd ad) {
            log("onLoadSuccessed");
            if(nativeAd == null){
                log("nativeAd null");
                notifyRequestAdFail(-999,"nativeAd null");
                return;
            }
            NativeAd.Assets assets = nativeAd.getAssets();
            if (assets == null){
                log("assets null");
                notifyRequestAdFail(-999,"assets null");
                return;
            }
            renderNativeView(assets);
        }
    };

    /**
     * Set on the NativeAd before load. SDK click and impression callbacks are forwarded to the
     * base adapter's notify methods.
     */
    NativeAd.InteractionListener interactionListener = new NativeAd.InteractionListener() {
        @Override
        public void onGeneralClickHandled() {
            log("onGeneralClickHandled");
            notifyClickAd();
        }

        @Override
        public void onImpressionHandled() {
            log("onImpressionHandled");
            notifyShowAd();
            // The billing URL is fetched on the thread pool so the request stays off the
            // callback's thread; the runnable reads it again in case it changed meanwhile.
            if(resultBidder != null && !TextUtils.isEmpty(resultBidder.getBurl())){
                ThreadPoolExecutor2.runOnThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String burl = resultBidder.getBurl();
                        if(!TextUtils.isEmpty(burl)){
                            HttpUtil.request(burl,1000);
                        }
                    }
                });
            }
        }
    };

    /**
     * Builds plain Android views from the assets and calls notifyRequestAdSuccess only when an
     * image source exists, so a text-only creative counts as a failed request.
     */
    private void renderNativeView(NativeAd.Assets nativeAdAssets) {
        // For example, a creative with a title and icon but no media view and no main image URI
        // ends here with code -999.
        if (nativeAdAssets.getMediaView() == null && nativeAdAssets.getMainImageUri() == null) {
            notifyRequestAdFail(-999,"");
            return;
        }

        log("getTitle " + nativeAdAssets.getTitle());
        log("getDescription " + nativeAdAssets.getDescription());
        log("getMediaView " + nativeAdAssets.getMediaView());
        log("getIconUri " + nativeAdAssets.getIconUri());
        log("getCallToActionText " + nativeAdAssets.getCallToActionText());
        log("getMainImageUri " + nativeAdAssets.getMainImageUri());
        if (nativeAdAssets.getMainImageUri() != null) {
            log("getMainImageUri String " + nativeAdAssets.getMainImageUri().toString());
        }
        log("getSponsorText " + nativeAdAssets.getSponsorText());
        log("getRating " + nativeAdAssets.getRating());

        RelativeLayout parent = new RelativeLayout(ctx);
        TextView titleView = new TextView(ctx);
        titleView.setText(nativeAdAssets.getTitle());
        TextView textView = null;
        // The description view is created only for non-empty text; otherwise null goes to
        // setDescView.
        if (!TextUtils.isEmpty(nativeAdAssets.getDescription())) {
            textView = new TextView(ctx);
            textView.setText(nativeAdAssets.getDescription());
        }
        TextView actionView = new TextView(ctx);
        actionView.setText(nativeAdAssets.getCallToActionText());
        View mediaView = nativeAdAssets.getMediaView();

        natGameAdContainer = new NativeAdContainer.NativeAdContainerBuilder()
                .setNativeAdLayout(parent)
                .setTitleView(titleView)
                .setDescView(textView)
                .setActionView(actionView)
                .build();

        // The icon is optional and is added only when the asset supplies a URI.
        if (nativeAdAssets.getIconUri() != null) {
            ImageView logoImg = new ImageView(ctx);
            logoImg.setImageURI(nativeAdAssets.getIconUri());
            logoImg.setScaleType(ImageView.ScaleType.FIT_XY);
            natGameAdContainer.builder.setIconView(logoImg);
        }

        // A media view is preferred; the main image URI is used only when no media view exists,
        // and the early return above covers the case where both are missing.
        if (mediaView != null) {
            natGameAdContainer.builder.setImageView(mediaView);
            notifyRequestAdSuccess();
        } else if (nativeAdAssets.getMainImageUri() != null) {
            ImageView imgView = new ImageView(ctx);
            imgView.setImageURI(nativeAdAssets.getMainImageUri());
            natGameAdContainer.builder.setImageView(imgView);
            notifyRequestAdSuccess();
        }


    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // ctx is cast to Activity. Listeners and the ad are released on the UI thread, and any
        // exception during release is swallowed.
        if(ctx != null && !((Activity) ctx).isFinishing()){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(interactionListener!=null){
                            interactionListener = null;
                        }
                        if(loadListener!=null)  loadListener = null;
                        if(nativeAd!=null){
                            nativeAd.destroy();
                            nativeAd = null;
                        }
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    @Override
    public void onBidResult(BidResult rBidder) {
        log(" onBidResult rBidder "+rBidder);
        pendingWinNurl = null;
        pendingWinWinnerPrice = 0;
        hasPendingWinNotice = false;
        winNoticeSent = false;
        resultBidder = rBidder;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload "+ mPayload);
    }




    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        String appId = "";
        String pId = "";
        // adIdVals is read as "appId,placementId", for example "a1,p9" gives appId a1 and pId p9;
        // any further fields are ignored.
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            log("参数配置错误 ");
            return null;
        } else {
            appId = strings[0];
            pId = strings[1];
        }
        log(" appid "+appId+" pid "+pId);
        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(pId)){
            return null;
        }

        mediationInfo = new MediationInfo("Adv");
        // If the SDK is not initialised, this call only starts initialisation and gives up; a
        // later call can proceed once the manager reports it as initialised.
        if(!MolocoSdkManager.getInstance().isInit()){
            MolocoSdkManager.getInstance().setMediationInfo(mediationInfo);
            MolocoSdkManager.getInstance().initSDK(ctx,appId,null);
            log(" 初始化 fail ");
            return null;
        }

        // The token arrives through a callback, so a latch of one makes this thread block until
        // the callback fires or the wait times out.
        CountDownLatch latch = new CountDownLatch(1);
        Moloco.getBidToken(mediationInfo, ctx, new MolocoBidTokenListener() {
            @Override
            public void onBidTokenResult(@NonNull String s, @Nullable MolocoAdError.ErrorType errorType) {
                if (errorType != null) {
                    log("onBidTokenResult errorCode "+errorType.getErrorCode()+" msg "+errorType.getDescription());
                } else {
                    token = s;
                }
                if (latch != null) latch.countDown();
            }
        });
        try {
            log("latch await");
            // The wait limit in milliseconds comes from the moloco_token_wait_time custom
            // parameter, with 500 passed as the second argument to getIntValue. A token that
            // arrives after the wait ends is missed by this call.
            latch.await(CommonUtils.getIntValue(adzConfig.customParams.get("moloco_token_wait_time"), 500), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            log("latch await exception "+e.toString());
            Thread.currentThread().interrupt();
            return null;
        }
        log("Moloco getBidToken token "+token);
        if(TextUtils.isEmpty(token)){
            return null;
        }
        return new BidRequest().setAppId(appId)
                .setPlacementId(pId)
                .setIdVal(adPlatConfig.adIdVals)
                .setPlatId(CommonUtils.intToString(168))
                .setAdzTag(CommonUtils.intToString(adPlatConfig.platId))
                .setInstl(0)
                .setMaterialType(2)
                .setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String loseReason, Map<String, Object> extInfo) {
        log(" receiveBidResult "+isWin+" price "+winnerPrice);
        super.receiveBidResult(isWin, winnerPrice, loseReason, extInfo);
        if (resultBidder == null) {
            return;
        }
        String noticeUrl = resultBidder.getNurl();
        String lossUrl = resultBidder.getLurl();
        // The auction macro is replaced with the winning price times 1000, so a winnerPrice of 1.5
        // inserts the text form of 1500.0.
        if (!TextUtils.isEmpty(noticeUrl) && noticeUrl.contains("${AUCTION_MINIMUM_BID_TO_WIN}")) {
            noticeUrl = noticeUrl.replace("${AUCTION_MINIMUM_BID_TO_WIN}", CommonUtils.objectToString(Double.valueOf(winnerPrice * 1000), ""));
        }
        // A loss is reported at once with the loss URL, and any win still held back is discarded.
        if (!isWin) {
            pendingWinNurl = null;
            pendingWinWinnerPrice = 0;
            hasPendingWinNotice = false;
            notifyDisplayWinner(false, noticeUrl, lossUrl, winnerPrice, loseReason);
            return;
        }
        // A repeated win for the same auction is ignored, whether its notice is still pending or
        // already sent.
        if (winNoticeSent || hasPendingWinNotice) {
            return;
        }
        pendingWinNurl = noticeUrl;
        pendingWinWinnerPrice = winnerPrice;
        hasPendingWinNotice = true;
    }

    // Sends the deferred win notice once, right before the impression is handled.
    private void notifyBidWinBeforeShow() {
        if (winNoticeSent || !hasPendingWinNotice) {
            return;
        }
        // The values are copied and the flags cleared before notifyDisplayWinner, so a second call
        // in the same auction returns early.
        String noticeUrl = pendingWinNurl;
        double winnerPrice = pendingWinWinnerPrice;
        pendingWinNurl = null;
        pendingWinWinnerPrice = 0;
        hasPendingWinNotice = false;
        winNoticeSent = true;
        notifyDisplayWinner(true, noticeUrl, null, winnerPrice, null);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String appId = "";
        String pId = "";
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            log("参数配置错误 ");
            return false;
        } else {
            appId = strings[0];
            pId = strings[1];
        }

        if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(pId)){
            return false;
        }

        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        if(TextUtils.isEmpty(mPayload)){
            return false;
        }

        // Creation is asynchronous. A null ad is reported as a failure inside the callback;
        // otherwise the interaction listener is attached before load so that no callback is
        // missed.
        Moloco.createNativeAd(mediationInfo, pId, null, new Function2<NativeAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(NativeAd nativeAd, MolocoAdError.AdCreateError adCreateError) {
                if(nativeAd == null){
                    log("createNativeAd null");
                    notifyRequestAdFail(-999,"createNativeAd null");
                }else {
                    MolocoS2SNativeAdapter.this.nativeAd = nativeAd;
                    MolocoS2SNativeAdapter.this.nativeAd.setInteractionListener(interactionListener);
                    MolocoS2SNativeAdapter.this.nativeAd.load(mPayload,loadListener);
                }
                return Unit.INSTANCE;
            }
        });
        // True only means the request was started; success or failure arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }



    @Override
    public void startShowAd(NativeAdContainer.RenderConfig renderConfig) {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(natGameAdContainer != null){
                        natGameAdContainer.render((Activity) ctx, renderConfig,new NativeAdContainer.RenderCallback() {
                            @Override
                            public void close() {
                                onFinishClearCache();
                                notifyCloseAd();
                            }

                            @Override
                            public void onRenderFailure() {
                                log(" onRenderFailure ");
                            }

                            @Override
                            public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder builder) {
                                log(" onRenderSuccess ");
                                // The win notice goes out before handleImpression, so it precedes
                                // the impression callback and its billing request.
                                if(nativeAd!=null){
                                    notifyBidWinBeforeShow();
                                    nativeAd.handleImpression();
                                }

                                // Each click view from the rendered builder forwards taps to
                                // handleGeneralAdClick, which leads the SDK to report the click
                                // through onGeneralClickHandled.
                                for (View clickView:builder.getClickView()){
                                    if(clickView!=null){
                                        clickView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                log(" handleGeneralAdClick ");
                                                if(nativeAd!=null){
                                                    nativeAd.handleGeneralAdClick();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        },rootView);

                    }

                }
            });
        }
    }
}
