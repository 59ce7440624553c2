/*
 * Banner adapter that bids server-to-server for a Facebook Audience Network placement and renders
 * the winning bid. preLoadBid builds a BidRequest from the configured ids and the SDK's bidder
 * token, and onBidResult keeps the returned payload and reports its price. receiveBidResult
 * reports the outcome with the stored win and loss URLs. startRequestAd loads an AdView with the
 * payload, and the shared adListener turns SDK callbacks into the base class's notify events.
 * startShowAd attaches the view to rootView and onFinishClearCache detaches and destroys it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import listeners.AdEventSink;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import com.ads.utils.DauLog;
import com.common.common.utils.CommonUtils;

public class FacebookS2SBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_S2S_ID = 563;
    private String mPlacementId;
    private AdView mFacebookBanner;
    /**
     * Empty until onBidResult runs; startRequestAd passes it to both the AdView constructor and
     * the load config.
     */
    private String bidPayLoad = "";
    /**
     * Kept so receiveBidResult can read its win and loss URLs; null until a bid result arrives.
     */
    private BidResult resultBidder;

    public FacebookS2SBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig3 adzConfig, AdPlatConfig adPlatConfig,
                                    AdEventSink rotaCallback) {
        super(rootView, ctx, adzConfig, adPlatConfig, rotaCallback);
    }


    private void log(String msg) {
        String platId = this.adPlatConfig.platId + "------Facebook S2S Banner ";
        DauLog.LogDByDebug(platId + msg);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        bidPayLoad = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The view is detached before it is destroyed. The field is then nulled, so a later
        // startShowAd adds nothing.
        if (rootView != null) {
            rootView.removeView(mFacebookBanner);
        }

        if (mFacebookBanner != null) {
            mFacebookBanner.destroy();
            mFacebookBanner = null;
        }
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid");
        // The context is cast to Activity, so this adapter needs an Activity context; a finishing
        // one yields no bid request.
        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return null;
        }
        String adzCode = adzConfig.adzCode;
        int adzType = adzConfig.adzType;
        String idVals = adPlatConfig.adIdVals;
        String[] ids = idVals.split(",");
        // At least four comma-separated ids are required even though only the first is read here.
        // The whole string is sent as the id value.
        if (ids.length < 4) {
            return null;
        }

        // If the SDK is not ready, initialization is started and this round skips bidding; a later
        // call can bid once init completes.
        if (!FacebookSdkManager.getInstance().isInit()) {
            log(" sdk no Init");
            FacebookSdkManager.getInstance().initSDK(this.ctx, "", null);
            return null;
        }

        mPlacementId = ids[0];
        // The app id is the placement id's text before the first underscore, e.g. "123_456" gives
        // "123".
        String appId = mPlacementId.split("_")[0];
        String token = FacebookSdkManager.getInstance().getFaceBookToken(this.ctx);
        if (TextUtils.isEmpty(token)) {
            log(" no Token");
            return null;
        }

        // Platform id 17, material type 1 and instl 0 are fixed for this adapter, while adzTag
        // carries the configured platId.
        return new BidRequest().setAppId(appId).setPlacementId(mPlacementId).setIdVal(idVals)
                .setPlatId(CommonUtils.intToString(17))
                .setAdzTag(CommonUtils.intToString(adPlatConfig.platId)).setMaterialType(1).setInstl(0)
                .setToken(token).setzKey(adzCode).setAdzType(adzType);

    }

    @Override
    public void receiveBidResult(boolean win, double price, String error, Map<String, Object> extra) {
        super.receiveBidResult(win, price, error, extra);
        // Without a stored bid result there are no URLs to report, so only the base class handles
        // the outcome.
        if (resultBidder == null) {
            return;
        }
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        notifyDisplayWinner(win, nurl, lurl, price, error);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        try {
            // Any exception from creating or loading the view is swallowed and true is still
            // returned. The load result then reaches the base class only through adListener.
            mFacebookBanner = new AdView(ctx, mPlacementId, bidPayLoad);
            AdView.AdViewLoadConfig c = mFacebookBanner.buildLoadAdConfig().withAdListener(adListener).withBid(bidPayLoad).build();
            mFacebookBanner.loadAd(c);
        } catch (Exception e) {


        }

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null && mFacebookBanner != null) {
                        // Width fills the parent (-1) and height wraps content (-2). Rule 13 with
                        // -1 is RelativeLayout's CENTER_IN_PARENT set to true.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                        layoutParams.addRule(13, -1);
                        // Earlier children are removed so the banner is the only view in rootView.
                        rootView.removeAllViews();
                        rootView.addView(mFacebookBanner, layoutParams);

                    }
                }
            });
        }
    }


    /**
     * Shared by every AdView this adapter creates; the impression callback, not the load, counts
     * as the show event.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log(" onLoggingImpression");
            notifyShowAd();
        }
    };
}
