/*
 * Loads and shows a Mintegral new-style interstitial. startRequestAd takes the third
 * comma-separated id as the unit id and initializes the SDK with the full id string; loadVideo
 * then creates or reuses an MBNewInterstitialHandler on the UI thread and either reports success
 * at once when it is already ready or starts a load. videoListener turns SDK events into load
 * success or failure, show, click and close notifications. onFinishClearCache and onShowFail drop
 * the handler, so the next load builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ads.utils.DauLog;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdCallback;

/**
 * Mintegral新插屏类型的广告对接者
 */
public class MintegralNewInterstitialAdapter extends BaseInterstitialAdapter {
    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;
    /**
     * Static, but log overwrites it on every call with the instance's platId.
     */
    private static String TAG = ADPLAT_ID + "------Mintegral New Inters ";

    /**
     * Shared by loadVideo, isLoaded, startShowAd and the listener; when it is null, the next
     * loadVideo creates a new handler.
     */
    private MBNewInterstitialHandler interHandler = null;
    /**
     * The unit the current handler was built for; a different unit forces a new handler.
     */
    private String mPid;

    public MintegralNewInterstitialAdapter(Context ctx, InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig, AdCallback adListeners) {
        super(ctx, adzConfig, adPlatConfig, adListeners);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Example: "a,b,unit" gives unitid "unit"; fewer than three entries returns false.
        if (ids.length < 3) return false;
        String unitid = ids[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(unitid)) return false;
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        // 初始化Mintegral_sdk
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if(videoListener != null){
            videoListener = null;
        }
        // The listener is detached before the handler is dropped, so the SDK stops calling back
        // into this adapter.
        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }
    }

    /**
     * 返回视频是否可用
     */
    @Override
    public boolean isLoaded() {
        return interHandler != null && interHandler.isReady();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread because the handler may have been
                // dropped or become unready since startShowAd was called.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void loadVideo(String unitId) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is reused only when it exists and the unit id is unchanged.
                if (interHandler == null || !unitId.equals(mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitId);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                mPid = unitId;

                // An already-ready handler reports success at once, using its request id as the
                // creative id, without a new load; otherwise success waits for
                // onResourceLoadSuccess.
                if (interHandler.isReady()) {
                    log(" loadVideo isReady ");
                    String creativeId = interHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                    interHandler.load();

                }

            }
        });
    }

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        DauLog.LogDByDebug(TAG + msg);
    }

    /*
    广告加载监听器
    * */
    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        /**
         *
         * @param mBridgeIds
         * 视频广告播放完成
         */
        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        /**
         *
         * @param mBridgeIds
         * 视频广告加载成功
         */
        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            // Only logged; success is reported after the resources have loaded.
            log( "onLoadCampaignSuccess:" + mBridgeIds);
        }

        /**
         *
         * @param mBridgeIds
         * 视频广告资源加载成功
         */
        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // Success requires a ready handler; otherwise the event is reported as a failure with
            // code -999.
            if (interHandler != null && interHandler.isReady()) {
                String creativeId = interHandler.getRequestId();
                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败");
            }
        }

        /**
         *
         * @param mBridgeIds
         * @param s
         * 视频广告加载失败
         */
        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + s);
            // Reports the SDK's error string with a fixed code of -999.
            notifyRequestAdFail(-999, s);
        }

        /**
         *
         * @param mBridgeIds
         * 视频广告开始播放
         */
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        /**
         *
         * @param mBridgeIds
         * 视频广告被点击
         */
        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告"+mBridgeIds);
            notifyClickAd();
        }

        /**
         *
         * @param mBridgeIds
         * 开发者调用show播放广告 错误时回调此方法
         */
        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + s);
            // Dropping the handler makes the next loadVideo build a new one; the show error is
            // notified before the close.
            if(interHandler != null){
                interHandler = null;
            }
            notifyShowAdError(-999, s);
            notifyCloseAd();
        }

        /**
         *
         * @param mBridgeIds
         * @param rewardInfo
         * 视频广告被关闭
         */
        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 "+mBridgeIds);
            // This is the only close callback that notifies; onAdCloseWithNIReward just logs.
            notifyCloseAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward=="+"  MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow=="+mBridgeIds);
        }
    };
}
