/*
 * Loads and shows a Mintegral native ad won through a server-side bid. preLoadBid builds the bid
 * request with the SDK buyer uid as token, and onBidResult stores the winning payload and forwards
 * its price. startRequestAd then creates an MBBidNativeHandler on the UI thread and calls bidLoad
 * with that payload. The listener checks the first campaign, downloads its image with Volley and
 * builds a NativeAdContainer before it reports success. startShowAd renders that container and
 * registers it with the handler. Calls must follow that order, because each step reads mPayload,
 * campaign, natGameAdContainer or mMBNativeHandler set by the step before.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bidding.BidRequest;
import bidding.BidResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;
import com.jh.view.NativeAdContainer;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import config.AdBidConfig;
import config.AdPlatConfig;
import listeners.AdCoreCallback;

import java.util.List;
import java.util.Map;

public class MintegralS2SNativeAdapter extends BaseAdapter {

    private MBBidNativeHandler mMBNativeHandler;
    public static final int ADPLAT_S2S_ID = 136;

    /**
     * Holds the first campaign from onAdLoaded; the image callback and startShowAd both need it.
     */
    private Campaign campaign = null;
    private VolleySingleton mSingleton;
    private ImageRequest mMediaRequest;
    private String mAppid;
    private String mUnitid;
    /**
     * Built only in the image response; until then startShowAd renders nothing.
     */
    private NativeAdContainer natGameAdContainer = null;
    /**
     * Holds the winning bid's payload; startRequestAd calls bidLoad only when it is non-empty.
     */
    private String mPayload;
    /**
     * Null until onBidResult runs; until then receiveBidResult sends no win or loss notice.
     */
    private BidResult resultBidder;

    /**
     * Mintegral
     */
    public MintegralS2SNativeAdapter(RelativeLayout rootView, Context context, AdBidConfig adzConfig, AdPlatConfig adPlatConfig, AdCoreCallback coreCallback) {
        super(rootView, context, adzConfig, adPlatConfig, coreCallback);
    }


    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Native ad ";
        DauLog.LogDByDebug(tag + msg);
    }

    @Override
    public void onBidResult(BidResult win) {
        log(" onBidResult");
        this.resultBidder = win;
        // The payload is saved before the price is forwarded, so it is in place before any later
        // startRequestAd reads it.
        mPayload = win.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // ctx must be an Activity; a finishing one skips the release.
        boolean isActivityFinish = ctx == null || ((Activity) ctx).isFinishing();
        if (isActivityFinish) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaRequest != null) {
                    mMediaRequest.cancel();
                }
                if (mMBNativeHandler != null) {
                    mMBNativeHandler.bidRelease();
                    // Removing the listener after bidRelease keeps a released handler's callbacks
                    // from reaching this adapter.
                    mMBNativeHandler.setAdListener(null);
                }
            }
        });

    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals is comma-separated with at least three parts: part 0 is the app id and part 2
        // the unit id. "a,b,c" gives app a and unit c, while "a,b" yields no bid.
        String[] adkey = adPlatConfig.adIdVals.split(",");
        if (!(adkey.length >= 3)) {
            return null;
        }
        mAppid = adkey[0];
        mUnitid = adkey[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK isn't initialised yet, initialisation starts and this round returns no bid; a
        // later round can bid once isInit reports true.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        BidRequest bidRequest = new BidRequest();
        // Fills the request with the app id, unit id, formatted plat and adz ids, instl 0, the
        // buyer token and the adz code and type.
        bidRequest.setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(CommonUtils.formatId(15))
                .setAdzTag(CommonUtils.formatId(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_17.1.61")
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWinner, double price, String lossreason, Map<String, Object> map) {
        // super runs first so the result is recorded, then the bid's nurl and lurl are passed with
        // the outcome.
        super.receiveBidResult(isWinner, price, lossreason, map);
        if (resultBidder == null) {
            return;
        }

        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), price, lossreason);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] adkey = adPlatConfig.adIdVals.split(",");
        if (!(adkey.length >= 3)) {
            return false;
        }
        String appId = adkey[0];
        String appKey = adkey[1];
        final String unitid = adkey[2];

        log(" unitid: " + unitid);
        // Part 1 (appKey) is read but not checked; only the app id and unit id must be non-empty.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // Asks for a single ad with video allowed for this unit id.
                Map<String, Object> properties = MBBidNativeHandler.getNativeProperties("", unitid);
                properties.put("ad_num", 1);
                properties.put("videoSupport", true);

                mMBNativeHandler = new MBBidNativeHandler(properties, ctx);

                mMBNativeHandler.setAdListener(mNativeAdListener);
                if (mMBNativeHandler != null) {
                    // With no payload nothing is loaded, so no listener callback follows.
                    if (!TextUtils.isEmpty(mPayload)) {
                        mMBNativeHandler.bidLoad(mPayload);
                    }
                }
            }
        });


        return true;
    }

    @Override
    public void startShowAd(final NativeAdContainer.RenderConfig renderConfig) {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three objects must exist; otherwise nothing is rendered and nothing is
                // reported.
                if (mMBNativeHandler != null && campaign != null && natGameAdContainer != null) {
                    natGameAdContainer.render((Activity) ctx, renderConfig, new NativeAdContainer.RenderCallback() {
                        @Override
                        public void close() {
                            log(" close ");
                            // A close from the container releases the handler and image request
                            // before the close is reported.
                            onFinishClearCache();
                            notifyCloseAd();
                        }

                        @Override
                        public void onRenderFailure() {
                            log(" onRenderFailure ");
                            notifyShowAdError(-999, " onRenderFailure ");
                        }

                        @Override
                        public void onRenderSuccess(NativeAdContainer.NativeAdContainerBuilder nativeAdContainerBuilder) {
                            // Registers the rendered layout with the handler for this campaign
                            // only after rendering succeeds.
                            mMBNativeHandler.registerView(natGameAdContainer.builder.getNativeAdLayout(), campaign);
                        }
                    }, rootView);
                }
            }
        });
    }


    private NativeListener.NativeAdListener mNativeAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");

            // A load that arrives after the timeout counts as a failure.
            if (list == null || list.isEmpty() || isTimeOut) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }

            campaign = list.get(0);
            // A campaign without an app name is rejected, as is one without an image URL below.
            if (campaign == null || TextUtils.isEmpty(campaign.getAppName())) {
                log("素材加载错误");
                notifyRequestAdFail(-999, "素材加载错误");
                return;
            }


            if (TextUtils.isEmpty(campaign.getImageUrl())) {
                notifyRequestAdFail(-999, "url is null");
                return;
            }
            final String appTitle = campaign.getAppName();
            final String pkgDesc = campaign.getAppDesc();
            // Without a call-to-action text from the campaign, the button shows "look".
            final String callToAcTion = campaign.getAdCall() == null ? "look" : campaign.getAdCall();


            if (mMBNativeHandler != null) {
                // The creative id is recorded before the image download, so it is set even if that
                // download fails.
                String creativeId = mMBNativeHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);

                setCreativeId(creativeId);
            }

            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            final TextView titleView = new TextView(ctx);
            titleView.setText(appTitle);

            final TextView actionView = new TextView(ctx);
            actionView.setText(callToAcTion);

            mSingleton = VolleySingleton.getInstance(UserApp.curApp());

            if(mSingleton==null){
                notifyRequestAdFail(-999, "onRenderFail");
                return;
            }

            // The image is requested as a square 15% of the real screen width on each side, so
            // 1080 px gives 162 px, decoded as RGB_565.
            mMediaRequest = new ImageRequest(campaign.getImageUrl(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    log(" onResponse " + bitmap);
                    // This is checked again because the response comes back after a delay, and the
                    // load may have timed out or the activity may have finished in the meantime.
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        notifyRequestAdFail(-999, " error ");
                        return;
                    }
                    if (bitmap == null || campaign == null) {
                        notifyRequestAdFail(-999, " error ");
                        return;
                    }
                    final ImageView imageView = new ImageView(ctx);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    imageView.setImageBitmap(bitmap);

                    MBAdChoice adChoice = new MBAdChoice(ctx);
                    adChoice.setCampaign(campaign);
                    // The description view stays null when the campaign has no description.
                    TextView descView = null;
                    if (!TextUtils.isEmpty(pkgDesc)) {
                        descView = new TextView(ctx);
                        descView.setText(pkgDesc);
                    }

                    RelativeLayout nativeAdLayout = new RelativeLayout(ctx);


                    final NativeAdContainer.NativeAdContainerBuilder builder = new NativeAdContainer.NativeAdContainerBuilder()
                            .setNativeAdLayout(nativeAdLayout)
                            .setTitleView(titleView)
                            .setImageView(imageView)
                            .setDescView(descView)
                            .setActionView(actionView)
                            .setDelayAddCloseButton(true);
                    natGameAdContainer = builder.build();


                    // Success is reported only once the image and container are ready, so
                    // startShowAd finds a container to render.
                    notifyRequestAdSuccess();
                }
            }, (int) (CommonUtil.getRealWidth(ctx) * 0.15), (int) (CommonUtil.getRealWidth(ctx) * 0.15), ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    log(" error " + volleyError);

                    notifyRequestAdFail(-999, "onRenderFail");
                }
            });
            mSingleton.addToRequestQueue(mMediaRequest);
        }

        @Override
        public void onLoggingImpression(int i) {
            log("onLoggingImpression");
            // An impression from the SDK is reported through notifyShowAd.
            notifyShowAd();
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick");
            notifyClickAd();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String s) {

            log("onAdLoadError: " + s);
            // SDK load errors are reported with code -999 and the SDK's message.
            notifyRequestAdFail(-999, s);
        }
    };
}
