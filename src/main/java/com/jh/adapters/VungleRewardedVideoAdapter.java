/*
 * Loads and plays a Vungle rewarded video through the base video adapter. startRequestAd splits
 * "appId,placementId" and starts the Vungle SDK init; only a successful init runs loadAd, which
 * creates a RewardedAd bound to the shared listener. That listener forwards load, play, click,
 * reward and close events to the base notify methods. startShowAd plays only when isLoaded reports
 * an ad that can be played.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ads.utils.DauLog;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class VungleRewardedVideoAdapter extends BaseVideoAdAdapter {

    public static final int ADPLAT_ID = 111;
    private String placementId = null;
    private RewardedAd mRewardedAd;


    public VungleRewardedVideoAdapter(Context ctx, AdPlatConfig2 cfg,
                                      AdPlatConfig platConfig, AdListenerParams listenerHolder) {
        super(ctx, cfg, platConfig, listenerHolder);
    }

    @Override
    public boolean startRequestAd() {
        String adIds = adPlatConfig.adIdVals;
        // Needs at least "appId,placementId"; placementId is kept in a field because loadAd reads
        // it later from the init callback.
        String[] ids = adIds.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        placementId = ids[1];
        log("广告开始 appId："+appId + " placementId:"+placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Returns true once the init has been started, before any load result arrives; the
        // init-failure callback does nothing, so only the success path leads to a load.
        VungleSdkManager.getInstance().initSDK(ctx, appId, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    private void loadAd(){
        // create an ad config
        AdConfig config = new AdConfig();
        // Each load creates a new RewardedAd that replaces the previous reference; the listener
        // field is set by its initializer, so it is already assigned when this runs.
        mRewardedAd = new RewardedAd(ctx, placementId, config);
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load();
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as loaded only when an instance exists and the SDK says it can be played.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again inside the UI-thread task, because the state can
                // change between posting the task and running it.
                if (isLoaded()){
                    mRewardedAd.play(ctx);
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timeout only logs and calls the base finish.
        finish();
    }
    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // A reward is reported as completion first and then as a reward with an empty string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad "+ vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
            log("onAdFailedToPlay "+adError.getErrorMessage());
            notifyShowAdError(adError.getCode(),adError.getErrorMessage());
            // After a play failure the close is also notified, so the caller sees the ad end and
            // not just an error.
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Guards against a null ad by using an empty creative id.
            setCreativeId(baseAd == null ?"" : baseAd.getCreativeId());
            notifyRequestAdSuccess();
        }
    };

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle Video ";
        DauLog.LogDByDebug(tag + msg);
    }
}
