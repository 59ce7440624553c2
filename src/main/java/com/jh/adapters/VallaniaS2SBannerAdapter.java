/*
 * Serves banners from the banner SDK through server-side bidding. The required order is:
 * preLoadBid, which either starts SDK init or builds a bid request with a bidding token; then
 * onBidResult, which stores the bid and its id; then startRequestAd, which loads the banner with
 * that id; and finally startShowAd. The load callback keeps the returned view in cacheView, and
 * startShowAd places it in the slot on the UI thread. receiveBidResult forwards the win or loss
 * together with the stored notice URLs.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bidding.BidRequest;
import bidding.BidResult;
import listeners.AdEventSink;
import com.ads.utils.DauLog;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;
import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.flow.model.ComponentError;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import app.install.BuglyHelper;

import java.util.Map;

/**
 * @work VallaNia 的横幅广告实现
 */
public class VallaniaS2SBannerAdapter extends BaseBannerAdapter {
    //平台配置ID
    public final static int ADPLAT_S2S_ID = 256;
    /**
     * Bid id set in onBidResult; startRequestAd refuses to load while it is empty, and lodeBanner
     * passes it to loadAd.
     */
    private String requestId;
    private BidResult resultBidder;
    private final static String TAG = "------VallaNia S2S Banner ";

    /**
     * View from a successful load, kept until shown and dropped in onFinishClearCache.
     */
    private View cacheView = null;
    private String placementId;
    private BannerAd mBannerAd;
    /**
     * Limits show-error reporting to a single report; nothing here resets it.
     */
    private boolean isReportShowError = false;
    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdReady(MaticooIds maticooIds, View view) {
            // A ready callback without a view is reported as a load failure, since there is
            // nothing to show.
            if (view != null) {
                cacheView = view;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail(-999, "view is null");
            }
        }

        @Override
        public void onBannerAdFailed(MaticooIds maticooIds, ComponentError componentError) {
            String errmsg = "";
            if (componentError != null) {
                errmsg = "errcode: " + componentError.getErrorCode() + " errMsg: " + componentError.getMessage();
            }
            log("onBannerAdFailed " + errmsg);
            // A null error still produces a failure, with a generic code and empty message.
            if (componentError == null) {
                notifyRequestAdFail(-999, "");
                return;
            }
            notifyRequestAdFail(componentError.getErrorCode(), componentError.getMessage());
        }

        @Override
        public void onBannerAdShow(MaticooIds maticooIds) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(MaticooIds maticooIds, ComponentError componentError) {
            log("onBannerAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(componentError.getErrorCode(), componentError.getMessage());
        }

        @Override
        public void onBannerAdClicked(MaticooIds maticooIds) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(MaticooIds maticooIds) {

        }

    };

    public VallaniaS2SBannerAdapter(ViewGroup adViewParent, Context ctx, AdPlatConfig3 adzConfig, AdPlatConfig platConfig, AdEventSink listener) {
        super(adViewParent, ctx, adzConfig, platConfig, listener);
    }

    @Override
    protected BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] strArrays = adPlatConfig.adIdVals.split(",");
        // adIdVals needs app id then placement id; with fewer parts no bid is made.
        if (strArrays.length < 2)
            return null;
        // On the first call only init is started and null is returned, so no bid is made until a
        // later call.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, strArrays[0], null);
            return null;
        } else {
            placementId = strArrays[1];
            // The same timestamp goes into the token and the request, so both refer to one moment.
            long timestamp = System.currentTimeMillis();
            String bidtken = MaticooAds.getBiddingToken(placementId, timestamp);
            return new BidRequest()
                                .setAppId(strArrays[0])
                                .setPlacementId(placementId)
                                .setPlatId("163")
                                .setAdzTag(adPlatConfig.platId +"")
                                .setToken(bidtken)
                                .setTimestamp(timestamp)
                                .setzKey(adzConfig.adzCode)
                                .setAdzType(adzConfig.adzType);
        }
    }

    @Override
    public void receiveBidResult(boolean winner, double price, String currency, Map<String, Object> extra) {
        super.receiveBidResult(winner, price, currency, extra);
        // Without a stored bid there are no notice URLs, so only the base class hears the result.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(winner, resultBidder.getNurl(), resultBidder.getLurl(), price, currency);
    }

    @Override
    public void onBidResult(BidResult bidder) {
        log(" onBidResult");
        resultBidder = bidder;
        requestId = bidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    /**
     * 销毁一个banner的内容
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Cleanup runs only when a banner was created, a root view exists and a view was loaded;
        // otherwise all three fields keep their values.
        if (mBannerAd != null && rootView != null && cacheView != null) {
            rootView.removeView(cacheView);
            mBannerAd.destroy();
            mBannerAd = null;
            cacheView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }

        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    private void lodeBanner(String placementId) {
        // Auto refresh is turned off, so each request yields a single banner load.
        BannerAdOptions  bannerAdOptions = new BannerAdOptions.Builder(placementId).setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(requestId);
    }

    /**
     * 展示一个banner
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is shown if no view has loaded yet.
                if (cacheView != null) {
                    showBannerView(cacheView);
                }
            }
        });

    }

    /**
     * SDK的固定展示规则
     *
     * @param view
     */
    private void showBannerView(View view) {
        try {
            // An Android view may have only one parent, so the view is detached before being added
            // again.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which centres the full-width banner in the slot.
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            addAdView(view, lp);
        } catch (Exception e) {
            // Failures while placing the view are logged and passed to BuglyHelper rather than
            // thrown.
            log("showBannerView Exception " + e.getMessage());
            BuglyHelper.postCatchedException(new Throwable("show vallania banner error " + e.toString()));
        }
    }

    /**
     * 打印日志信息
     *
     * @param msg
     */
    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


}
