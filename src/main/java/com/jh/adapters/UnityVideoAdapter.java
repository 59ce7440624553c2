/*
 * Wraps Unity Ads video for BaseVideoAdAdapter. startRequestAd splits adIdVals into a game id and
 * a placement id, initializes through UnityInitManager and then loads that placement. The adLoaded
 * flag, set by the load listener and cleared on request, show, timeout and cache clear, is the
 * only thing isLoaded reports. Show callbacks map start, click, completion and failure onto the
 * base notifications, granting the reward only for a COMPLETED state.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.utils.DauLog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class UnityVideoAdapter extends BaseVideoAdAdapter {
    public static final int ADPLAT_ID = 642;//平台id 642
    private boolean adLoaded = false;
    private String placementId = null;

    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + "------Unity Video " + msg);
    }

    public UnityVideoAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, AdListenerParams listenerHolder) {
        super(ctx, adzConfig, adPlatConfig, listenerHolder);
    }


    @Override
    public int getShowOutTime() {
        // Until the shared preference UNITY_IS_SHOW_FLAG is true (default false), the show timeout
        // is fixed at 60,000 ms; after that the base value applies.
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }


    @Override
    public boolean startRequestAd() {
        String sdkIdAndAdId = adPlatConfig.adIdVals;
        // 格式: gameId,placementId
        String[] split = sdkIdAndAdId.split(",");
        // A value with no comma, such as just a game id, is refused; fields after the second are
        // ignored.
        if (split.length < 2)
            return false;
        String uUnityGameId = split[0];
        placementId = split[1];
        UnityInitManager.getInstance().initSDK(ctx, uUnityGameId, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before each load so the listener's guard lets exactly one success
                // through for this load.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });

        return true;
    }


    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded);
        return adLoaded;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return;
        }
        ((Activity) this.ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });

        // Cleared as soon as the show is posted, so isLoaded is false even before the UI thread
        // runs it; another load is needed before the next show.
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public void onFinishClearCache() {
        // The flag is cleared only while the activity is still alive.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }


    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Repeated loaded callbacks for the same load notify success once.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            log(  "onUnityAdsFailedToLoad 广告 error :" + error.name());
            // The error's enum ordinal is passed as the numeric failure code.
            notifyRequestAdFail(error.ordinal(), message);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        /**
         * Implement to be notified of the start of the show operation for a particular placement.
         */
        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            notifyVideoStarted();
        }

        /**
         * Implement to be notified of clicks within a particular placement.
         */
        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        /**
         * Implement to be notified of the completion of the show operation for a particular placement.
         */
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState showCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);
            // Close is notified for every completion state, but completion and reward only for
            // COMPLETED, so a skipped video closes without reward.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(showCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            notifyCloseVideoAd();

        }

        /**
         * Implement to be notified of the failure of the show operation for a particular placement.
         */
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // A show failure also sends close, so the caller's show flow ends the same way as
            // after a normal close.
            notifyShowAdError(error.ordinal(), message);
            notifyCloseVideoAd();

        }
    };



}
