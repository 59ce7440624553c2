/*
 * Requests and shows a Unity Ads interstitial by placement id. startRequestAd splits adIdVals into
 * a game id and a placement id, initializes the SDK through UnityInitManager and loads the
 * placement once init succeeds. isLoaded reads only the adLoaded flag. The load listener sets that
 * flag, and a new load, a show, a clear or a timeout clears it. The show listener maps Unity's
 * show events to show, click, error and close notifications.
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
import config.InterstitialAdConfig;
import listeners.AdCallback;

public class UnityInterstitialAdapter extends BaseInterstitialAdapter {

    public static final int ADPLAT_ID = 642;
    /**
     * True only from a load callback until the next show, clear, timeout or new load. It also
     * stops the same load from being reported twice.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    public UnityInterstitialAdapter(Context context, InterstitialAdConfig adConfig, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        super(context, adConfig, adPlatConfig, adCallback);
    }

    @Override
    public int getShowOutTime() {
        // Until the UNITY_IS_SHOW_FLAG preference is true (it defaults to false), the show timeout
        // is 60 * 1000 = 60000 ms. After that the base timeout applies.
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) { // 代表没展示过
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public boolean startRequestAd() {
        String[] objectArray = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold at least "gameId,placementId"; with fewer fields nothing is requested
        // and false is returned.
        if (objectArray.length < 2) {
            return false;
        }
        String gameId = objectArray[0];
        // The placement id is stored in the field because startShowAd later shows this same
        // placement.
        placementId = objectArray[1];
        UnityInitManager.getInstance().initSDK(ctx, gameId, new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object msg) {
                log("广告开始请求 placementId:" + placementId);
                // Cleared before each load so that the next loaded callback counts as new and
                // reports success.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object msg) {
                // 初始失败
            }
        });
        return true;
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            //广告加载完成回调
            log("onUnityAdsAdLoaded s " + placementId);
            // Only the first loaded callback after a load reports success; a repeat while adLoaded
            // is still true is ignored.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            //广告加载失败回调
            log("onUnityAdsFailedToLoad 广告 error :" + error.name());
            // The enum's ordinal is used as the numeric error code.
            notifyRequestAdFail(error.ordinal(), message);
        }
    };

    @Override
    public void startShowAd() {
        //显示广告
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared right after posting, before the runnable runs. isLoaded is therefore false as
        // soon as a show is attempted, and another show needs a new load.
        adLoaded = false;
    }

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            //广告显示失败
            log("onUnityAdsShowFailure error: " + message);
            notifyShowAdError(error.ordinal(), message);
            // A failed show also reports a close so the caller can move on.
            notifyCloseAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            //广告开始显示回调
            log("onUnityAdsShowStart  ");
            notifyShowAd();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick  ");
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            //广告播放完成回调
            log("onUnityAdsShowComplete  ");
            // Any completion state closes the ad, so skipped and fully watched views end the same
            // way.
            notifyCloseAd();
        }

    };

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // When the Activity is missing or finishing, the flag is left unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;

    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        // A timed-out request is no longer treated as loaded, even if a load callback arrived.
        adLoaded = false;
        finish();
    }

    private void log(String msg) {
        DauLog.LogDByDebug(adPlatConfig.platId + "------Unity Interstitial " + msg);
    }
}
