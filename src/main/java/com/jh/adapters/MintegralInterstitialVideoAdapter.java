/*
 * Wraps a Mintegral interstitial-video handler as a video ad source. startRequestAd takes the unit
 * id from the third comma field of adIdVals and passes the whole string to MintegralSdkManager for
 * init. On success, load runs on the UI thread and reuses one handler per unit id. Load success is
 * reported either at once, when the handler is already ready, or from onVideoLoadSuccess once the
 * video resource has arrived. The canReportVideoComplete flag links onAdShow to onAdClose, so
 * completion and reward are reported only for an ad that actually started showing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ads.utils.DauLog;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class MintegralInterstitialVideoAdapter extends BaseVideoAdAdapter {

    public static final int ADPLAT_ID = 241;//平台id
    private static String TAG = "------Mintegral Inters To Video ";

    /**
     * One handler is kept and reused across requests while the unit id stays the same. mPid
     * remembers the id it was built for.
     */
    private MBInterstitialVideoHandler videoHandler = null;
    private String mPid;
    /**
     * Set to true only by onAdShow. It is cleared at each show attempt and on a show failure.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context context, AdPlatConfig2 adconfig2,
                                             AdPlatConfig adPlatConfig, AdListenerParams adListenerParams) {
        super(context, adconfig2, adPlatConfig, adListenerParams);

    }


    @Override
    public boolean isLoaded() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] appValues = adPlatConfig.adIdVals.split(",");
        // adIdVals needs at least three comma fields, and only the third, the unit id, is read
        // here. For example "a,b,c" gives unit id c.
        if (appValues.length < 3) {
            return false;
        }

        final String pid = appValues[2];

        log(" unitid: " + pid);

        if (TextUtils.isEmpty(pid) || ctx == null ||
                ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The full adIdVals string, not just the unit id, is handed to the SDK manager. An init
        // failure reports nothing from this adapter.
        MintegralSdkManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,
            new AdapterBase.InitCallback() {

                @Override
                public void onInitSucceed(Object result) {
                    load(pid);
                }

                @Override
                public void onInitFail(Object msg) {
                }
            });
        return true;
    }

    private void load(final String pid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new handler is built only on the first request or when the unit id has
                // changed. It is created with an empty first id plus the unit id, and gets the
                // shared listener.
                if (videoHandler == null || !pid.equals(mPid)) {
                    videoHandler = new MBInterstitialVideoHandler(ctx, "", pid);
                    videoHandler.setInterstitialVideoListener(interstitialVideoListener);
                }
                mPid = pid;
                // If the handler is still ready from an earlier load, success is reported at once
                // without loading again, using the SDK request id as the creative id.
                if (videoHandler.isReady()) {
                    log("load isReady ");
                    String creativeId = videoHandler.getRequestId();
                    log("creativeId:" + creativeId);
                    setCreativeId(creativeId);
                    notifyRequestAdSuccess();
                } else {
                    log("load noReady");
                    videoHandler.load();
                }
            }
        });

    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before showing, so a close with no new onAdShow cannot report a reward.
                canReportVideoComplete = false;
                if (videoHandler != null && videoHandler.isReady()) {
                    videoHandler.show();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialVideoListener != null) {
            interstitialVideoListener = null;
        }
        // The listener is detached before the handler is dropped, so the old handler no longer
        // calls this adapter. The next load then builds a fresh handler.
        if (videoHandler != null) {
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String methodMsg) {
        DauLog.LogDByDebug(adPlatConfig.platId + TAG + methodMsg);
    }

    // 视频广告的监听事件回调区
    private InterstitialVideoListener interstitialVideoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            //视频广告加载成功回调;
            log("onLoadSuccess:" + mBridgeIds.getUnitId());

        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            //视频资源下载成功回调
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // Readiness is checked again here. A success callback on a handler that is not ready
            // is reported as failure -999, so that a new request can be made.
            if (videoHandler != null && videoHandler.isReady()) {
                String creativeId = videoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail(-999, "虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
            //广告加载失败回调;
            log("onVideoLoadFail:" + s);
            notifyRequestAdFail(-999, s);

        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            //广告展示成功回调
            log("onAdShow");

            // Marks the show as started, which lets onAdClose report completion and reward.
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            //广告展示失败回调
            log("onShowFail:" + s);
            // A show failure is reported as an error and then as a close, so the caller does not
            // wait for a close that never comes.
            canReportVideoComplete = false;
            notifyShowAdError(-999, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            //广告点击回调
            log("onVideoAdClicked: " + mBridgeIds.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            //视频播放完毕回调;
            log("onVideoComplete: " + mBridgeIds.getUnitId());
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            //结束页展示回调
            log("onEndcardShow:" + mBridgeIds.getUnitId());
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, final RewardInfo rewardInfo) {
            //广告关闭回调
            log("onAdClose:" + rewardInfo.isCompleteView());
            // Completion and reward are reported for any close that followed onAdShow, whatever
            // rewardInfo.isCompleteView() says, while a show that failed never rewards. The close
            // itself is always reported.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            //交互视频激励到达回调;
            log("onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView() + " i : " + mBridgeIds.getUnitId());

        }

    };

}
