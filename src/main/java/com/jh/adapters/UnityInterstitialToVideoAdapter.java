/*
 * Unity Ads adapter that serves a placement through the video-ad base class. startRequestAd parses
 * the placement, initializes Unity through UnityInitManager and loads when init succeeds. adLoaded
 * records the load and is cleared on show, timeout and cache clear. startShowAd shows on the UI
 * thread, and the show listener maps Unity's start, click, failure and completion onto video
 * events. Completion and reward are reported only for a show that actually started.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.ads.utils.DauLog;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdListenerParams;

public class UnityInterstitialToVideoAdapter extends BaseVideoAdAdapter {
    public static final String TAG = "------Unity Inters To Video ";
    public static final int ADPLAT_ID = 244;

    private boolean adLoaded = false;
    private String placementId = null;
    // canReportVideoComplete为true时才上报视频播放完成
    private volatile boolean canReportVideoComplete = false;

    public UnityInterstitialToVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig, AdListenerParams adListenerParams) {
        super(context, adPlatConfig2, adPlatConfig,adListenerParams);
    }

    private void log(String log) {
        String tag = adPlatConfig.platId + TAG;
        DauLog.LogDByDebug(tag + log);
    }

    @Override
    public int getShowOutTime() {
        // Unless UNITY_IS_SHOW_FLAG is set in shared preferences, the show timeout is fixed at 60
        // * 1000 = 60000 ms instead of the base class value.
        boolean isNeedShowTime = SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false);
        if (!isNeedShowTime) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        } else {
            return super.getShowOutTime();
        }
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // When the activity is gone or finishing, adLoaded is left unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        this.finish();
    }

    @Override
    public boolean startRequestAd() {
        String adId = adPlatConfig.adIdVals;
        String[] splitStr = adId.split(",");
        // adIdVals is split as "appId,placementId". The app id goes to init, and only the
        // placement id is checked for being empty.
        if (splitStr.length < 2) {
            return false;
        }
        String appID = splitStr[0];
        placementId = splitStr[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        UnityInitManager.getInstance().initSDK(ctx, appID, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // adLoaded is reset before each load, so onUnityAdsAdLoaded can report success
                // once for this request.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        // True only means init or load has begun; the load listener reports the outcome later.
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                // Cleared before each show, so a completion callback without a show start reports
                // neither completion nor reward.
                canReportVideoComplete = false;
                UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
            }
        });

        // Cleared right after the show is posted, before the UI task runs, so isLoaded reports
        // false as soon as startShowAd returns.
        adLoaded = false;
    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The enum ordinal is the numeric failure code, so codes follow the declaration order
            // of UnityAdsLoadError.
            notifyRequestAdFail(unityAdsLoadError.ordinal(), s1);
        }

        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // The guard keeps a repeated loaded callback for the same request from reporting
            // success twice.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }
    };

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: " + s1);
            canReportVideoComplete = false;
            notifyShowAdError(unityAdsShowError.ordinal(), s1);
            // A show failure also sends the close event, so the same close path runs as after a
            // completed show.
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:" + s);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:" + s);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + s);
            // Completion and reward follow only a show that started, while the close event is sent
            // in every case.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
