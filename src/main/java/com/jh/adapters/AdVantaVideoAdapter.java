/*
 * Requests a rewarded video from the AdVanta SDK, shows it on the UI thread and passes the SDK's
 * callbacks on to the base adapter's notify methods. startRequestAd first initializes the SDK
 * through AdVantaPlatform with the first configured id. When that succeeds, it builds the
 * AdVantaVideoAd with the shared adListener and loads it. isLoaded, getSDKPrice and startShowAd
 * all read that same ad object, and onFinishClearCache destroys it so that the next request
 * creates a new one. Load results are dropped once isTimeOut is set or the activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;
import com.renralin.advanta.ad.video.AdVantaVideoAd;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.ads.utils.DauLog;

import java.util.HashMap;

public class AdVantaVideoAdapter extends BaseVideoAdAdapter {

    private AdVantaVideoAd mVideoView;
    public static final int ADPLAT_ID = 998;//平台id常量

    public AdVantaVideoAdapter(Context ctx, AdPlatConfig2 adPlatConfig2, AdPlatConfig pf, AdListenerParams ylhRewardName) {
        super(ctx, adPlatConfig2, pf, ylhRewardName);
    }


    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + "------AdVanta Video " + msg);
    }

    @Override
    public boolean startRequestAd() {
        // Resets the creative, ad and failed-creative ids before each request, so values from an
        // earlier show do not carry into this one.
        setCreativeId("");
        setAdvantaAdId("");
        setFailAdvantaCreativeId("");
        // Only the first comma-separated entry is used, both as the SDK init key and as the load
        // id; for example "abc,xyz" uses "abc".
        String[] adIds = adPlatConfig.adIdVals.split(",");
        log(" 广告开始 adIdVals " + adPlatConfig.adIdVals);
        // Returning false reports that the request could not start. ctx is cast to Activity here
        // and in later steps, so it must be an Activity.
        if (adIds.length < 1 || TextUtils.isEmpty(adIds[0]) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        AdVantaPlatform.getInstance().initSDK(ctx, adIds[0], new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log(" onInitSucceed ");
                // The ad object is created once and reused for later loads until
                // onFinishClearCache sets it back to null.
                if (mVideoView == null) {
                    mVideoView = new AdVantaVideoAd(ctx, adzConfig.adzCode, adzConfig.adzType, adListener);
                }
                mVideoView.load(adIds[0]);
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        return true;
    }

    @Override
    public double getSDKPrice() {
        // Prefers the price reported by the SDK when it is positive; for example, getAdPrice()
        // returning 0 falls back to adPlatConfig.price.
        return mVideoView != null && mVideoView.getAdPrice() > 0 ? mVideoView.getAdPrice() : adPlatConfig.price;
    }

    @Override
    public boolean isLoaded() {
        return mVideoView != null && mVideoView.isLoad();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        // show needs an Activity and the UI thread, so it is posted there and skipped if the
        // activity is already finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null) {
                        mVideoView.show((Activity) ctx);
                    }
                }
            });
        }
    }

    /**
     * One listener instance is handed to every AdVantaVideoAd this adapter builds, so its state
     * lives as long as the adapter.
     */
    AdVantaAdListener adListener = new AdVantaAdListener() {

        // Keeps the install flag from the last onAdShow so that onAdWallClick can restore it after
        // reporting a wall click.
        private boolean showCanOnlineInstall;

        @Override
        public void onAdLoadSuccess() {
            log(" 请求成功  isTimeOut " + isTimeOut);
            // A late success after the base adapter's timeout, or after the activity has started
            // finishing, is not reported.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailure(String errorMessage) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                log(" 请求失败 " + errorMessage);
                notifyRequestAdFail(-999, errorMessage);
            }
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String errorMsg, String creativeId) {
            setAdvantaSuccessId(creativeId);
            showCanOnlineInstall = canOnlineInstall;
            log(" 展示视频  ");
            setCanOnlineInstall(canOnlineInstall);
            setShowErrorMsg(errorMsg);
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailure(String errorMsg) {
            notifyShowAdError(-999, errorMsg);
        }

        @Override
        public void onAdClose() {
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClick() {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onAdCompleted() {
            notifyVideoCompleted();
            // Completion always reports a reward as well, with an empty reward string.
            notifyVideoRewarded("");
        }

        @Override
        public void onAdWallClick(int clickResourceId, int showResourceId, boolean canOnlineInstall) {
            //广告墙
            log(" 广告墙点击 clickResourceId " + clickResourceId + " showResourceId " + showResourceId);
            // Switches the creative id and install flag to the clicked resource while the click is
            // reported, and the finally block restores the shown resource's values even if
            // onAdClick throws. For example, a click on 12 while 5 is shown reports "12", and
            // afterwards the creative id is back to "5".
            setCreativeId(String.valueOf(clickResourceId));
            setCanOnlineInstall(canOnlineInstall);
            try {
                onAdClick();
            } finally {
                setCreativeId(String.valueOf(showResourceId));
                setCanOnlineInstall(showCanOnlineInstall);
            }
        }

        @Override
        public void onFailAdvantaCreativeId(String creativeId) {
            setFailAdvantaCreativeId(creativeId);
        }

        @Override
        public void onAdCreativeId(String creativeId, String adId) {
            setCreativeId(creativeId);
            setAdvantaAdId(adId);
        }

        @Override
        public void onAdPlay() {
            log(" onAdPlay ");
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("is_playable", 1);
            // A playable interaction is reported as a click tagged is_playable=1.
            notifyClickAd(extras);
        }

        @Override
        public void onPlayChallengeStarted() {
            log(" onPlayChallengeStarted ");
            adsOnNewPlayableFirstTouchEvent();
        }

        @Override
        public void onPlayEndCardShown(boolean win) {
            log(" onPlayEndCardShown ");
            HashMap<String, Object> extras = new HashMap<>();
            // The end card's result goes into the click extras as "win" or "lose".
            extras.put("playable_level_complete", win ? "win" : "lose");
            extras.put("is_playable", 1);
            notifyClickAd(extras);
        }

    };

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVideoView != null) {
            // The ad object is destroyed and set to null, so the next startRequestAd builds a new
            // one.
            mVideoView.destroy();
            mVideoView = null;
        }
    }

}
