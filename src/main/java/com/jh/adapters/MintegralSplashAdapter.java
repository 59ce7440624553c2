/*
 * Runs a server-to-server bid splash ad from the Mintegral SDK through the hot-splash adapter
 * lifecycle. preLoadBid parses the configured ids and builds a bid request that carries the buyer
 * token. onBidResult keeps the returned payload and price, and startRequestAd then creates an
 * MBSplashHandler and preloads by that payload. The load listener reports success only when the
 * handler is ready for the payload, and startShowAd shows into a fresh container over the activity
 * content. Handler creation, showing and the teardown in closeSplash run on the UI thread, and
 * dismissal or show failure removes the container and destroys the handler.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.utils.DauLog;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

import config.AdPlatConfig;
import config.AdInfo;
import listeners.CoreListener;

public class MintegralSplashAdapter extends AbstractHotSplashAdapter {
    public static final int ADPLAT_S2S_ID = 789;//平台id
    /**
     * Last bid response. receiveBidResult reads its win and loss notice URLs and does nothing more
     * while this is null.
     */
    private bidding.BidResult resultBidder;
    private MBSplashHandler mbSplashHandler;
    /**
     * Created anew on each show in startShowAd, and removed from its parent by closeSplash on
     * dismissal or show failure.
     */
    private RelativeLayout splashContainer;
    private String mAppid;
    private String mUnitid;
    /**
     * Payload token from onBidResult. Preloading, readiness checks and showing all use it, so an
     * empty value means nothing is preloaded or shown.
     */
    private String mPayload;

    public MintegralSplashAdapter(ViewGroup viewGroup, Context context, AdInfo splashConfig, AdPlatConfig platformConfig, CoreListener listenerHolder) {
        super(viewGroup, context, splashConfig, platformConfig, listenerHolder);
    }

    /**
     * Returns at once when the context is null or finishing, so neither the container nor the
     * handler is torn down in that case. The casts assume ctx is an Activity.
     */
    private void closeSplash() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != splashContainer) {
                    if (splashContainer.getParent() != null) {
                        ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
                    }
                }
                // Listeners are detached before onDestroy so callbacks raised during destroy do
                // not reach this adapter's listeners.
                if (mbSplashHandler != null) {
                    mbSplashHandler.setSplashLoadListener(null);
                    mbSplashHandler.setSplashShowListener(null);
                    mbSplashHandler.onDestroy();
                    mbSplashHandler = null;
                }
            }
        });
    }

    private void log(String log) {
        DauLog.LogDByDebug(adPlatConfig.platId + "------Mintegral S2S HotSplash " + log);
    }

    /**
     * Expects a non-null bid result. The payload is kept for startRequestAd and isLoaded, and the
     * price goes straight to notifyBidPrice.
     */
    @Override
    public void onBidResult(bidding.BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    /**
     * Nulls both listener fields, so a later startRequestAd on this instance would register null
     * listeners. The handler is destroyed on the calling thread, unlike closeSplash.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (loadListener != null) {
            loadListener = null;
        }
        if (showListener != null) {
            showListener = null;
        }
        if (mbSplashHandler != null) {
            mbSplashHandler.setSplashLoadListener(null);
            mbSplashHandler.setSplashShowListener(null);
            mbSplashHandler.onDestroy();
            mbSplashHandler = null;
        }

    }

    /**
     * onPause and onResume forward to the handler and do nothing before startRequestAd has created
     * it or after teardown.
     */
    @Override
    public void onPause() {
        if (mbSplashHandler != null) {
            mbSplashHandler.onPause();
        }

    }

    @Override
    public void onResume() {
        if (mbSplashHandler != null) {
            mbSplashHandler.onResume();
        }
    }

    /**
     * adIdVals must hold at least three comma-separated entries: index 0 is the app id, index 2
     * the unit id, and index 1 is not read. For example "a,b,c" gives app id "a" and unit id "c",
     * while "a,b" returns null.
     */
    @Override
    protected bidding.BidRequest preLoadBid() {
        log(" preLoadBid");
        String ids = adPlatConfig.adIdVals;
        String[] idValues = ids.split(",");
        if (idValues.length < 3) {
            return null;
        }
        mAppid = idValues[0];
        mUnitid = idValues[2];

        if (TextUtils.isEmpty(mUnitid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not initialised yet, this starts init and returns null, so that attempt
        // produces no bid request and only a later call can bid.
        if (!MintegralSdkManager.getInstance().isInit()) {
            MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The buyer uid from the Mintegral bid manager is sent as the request token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        // The platform field is fixed at 15 and the adz tag is this adapter's configured platId.
        // Each request also sends instl 0 and the fixed SDK version string.
        return new bidding.BidRequest().setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(com.common.common.utils.CommonUtils.valueToString(15))
                .setAdzTag(com.common.common.utils.CommonUtils.valueToString(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_17.1.61")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }


    /**
     * Each load outcome ends in a request result, and failures are reported with code -999 and the
     * SDK message.
     */
    MBSplashLoadListener loadListener = new MBSplashLoadListener() {

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 :" + s + " reqType " + i);
            notifyRequestAdFail(-999, s);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
            log("onLoadSuccessed 请求成功" + mBridgeIds + " reqType " + i);
            // A success callback counts only when the handler still exists, a payload is held and
            // the handler is ready for that payload. Any other case is reported as a failure.
            if (mbSplashHandler != null && !TextUtils.isEmpty(mPayload)) {
                if (mbSplashHandler.isReady(mPayload)) {
                    // The request id is recorded as the creative id. The unit-scoped creative id
                    // is only logged.
                    String creativeId = mbSplashHandler.getRequestId();
                    String creativeIdTemp = mbSplashHandler.getCreativeIdWithUnitId();
                    log("creativeId:" + creativeId);
                    log(" creativeIdWithUnitId:" + creativeIdTemp);

                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    notifyRequestAdFail(-999, "虽然返回成功，实际失败");
                }
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        @Override
        public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
            log("isSupportZoomOut " + b);

        }
    };

    MBSplashShowListener showListener = new MBSplashShowListener() {

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onDismiss(MBridgeIds mBridgeIds, int i) {
            log(" onDismiss " + i);
            // Tears down the view and handler before telling the framework the ad closed.
            closeSplash();
            notifyCloseAd();
        }

        @Override
        public void onShowFailed(MBridgeIds mBridgeIds, String s) {
            log("onShowFailed" + s);
            // Reports the show error, then handles it like a dismissal so the container is removed
            // and a close is still sent.
            notifyShowAdError(-999, s);
            closeSplash();
            notifyCloseAd();
        }

        @Override
        public void onShowSuccessed(MBridgeIds mBridgeIds) {
            log("onShowSuccessed");
            notifyShowAd();
        }

        @Override
        public void onAdTick(MBridgeIds mBridgeIds, long l) {
            log("onAdTick " + l);
        }

        @Override
        public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
            log("onZoomOutPlayFinish ");

        }

        @Override
        public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
            log("onZoomOutPlayStart ");

        }
    };

    /**
     * Stays false until the UI-thread runnable in startRequestAd has created the handler.
     * Readiness is checked against the stored payload.
     */
    @Override
    public boolean isLoaded() {
        if (mbSplashHandler == null) {
            return false;
        }
        return mbSplashHandler.isReady(mPayload);
    }

    /**
     * The base class always receives the outcome. The win or loss notice URLs are sent only when a
     * bid result was received.
     */
    @Override
    public void receiveBidResult(boolean isWin,
                                 double cpmPrice,
                                 String errorReson,
                                 Map<String, Object> reserved) {
        super.receiveBidResult(isWin, cpmPrice, errorReson, reserved);
        if (resultBidder == null) {
            return;
        }

        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), cpmPrice, errorReson);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Returns true once the work is queued on the UI thread, before the handler exists, so load
     * results arrive only through loadListener. If no payload is held, the handler is still
     * created but nothing is preloaded.
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if ((ctx == null || ((Activity) ctx).isFinishing())) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty placement id is passed with the unit id parsed in preLoadBid. Zoom-out
                // is disabled, and the zoom callbacks only log.
                mbSplashHandler = new MBSplashHandler((Activity) ctx, "", mUnitid);
                mbSplashHandler.setSupportZoomOut(false);
                mbSplashHandler.setSplashLoadListener(loadListener);

                mbSplashHandler.setSplashShowListener(showListener);
                if (!TextUtils.isEmpty(mPayload)) {
                    if (mbSplashHandler != null) {
                        mbSplashHandler.preLoadByToken(mPayload);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if ((ctx == null || ((Activity) ctx).isFinishing())) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when loaded and a payload exists. Each call adds a new RelativeLayout
                // to the activity's content view, which closeSplash later removes.
                if (isLoaded()) {
                    if (!TextUtils.isEmpty(mPayload)) {
                        if (mbSplashHandler != null) {
                            splashContainer = new RelativeLayout(ctx);
                            ((ViewGroup) ((Activity) ctx).getWindow().getDecorView().findViewById(android.R.id.content)).addView(splashContainer);
                            mbSplashHandler.show(splashContainer, mPayload);
                        }
                    }
                }
            }
        });
    }
}
