/*
 * Loads and shows a Vungle banner through the base banner adapter. startRequestAd checks the
 * Activity and ids, makes sure the Vungle SDK is initialised, and then creates and loads a
 * banner-size view. The shared listener turns SDK load, impression, click and error callbacks into
 * the base class's notify calls. startShowAd attaches the loaded view on the UI thread, and
 * onFinishClearCache detaches and releases it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ads.utils.DauLog;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import listeners.AdEventSink;

public class VungleBannerAdapter extends BaseBannerAdapter {
    public final static int ADPLAT_ID = 111;
    private VungleBannerView adViewAd;
    /**
     * Second field of adIdVals, stored by startRequestAd and used to create the banner view.
     */
    private String placementId = null;

    public VungleBannerAdapter(ViewGroup adViewPager, Context ctx, AdPlatConfig3 adzConfig, AdPlatConfig adPlatConfig, AdEventSink adapterListener) {
        super(adViewPager, ctx, adzConfig, adPlatConfig, adapterListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle Banner ";
        DauLog.LogDByDebug(tag + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);
        if (adViewAd != null) {
            if (rootView != null){
                rootView.removeView(adViewAd);
            }
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }
    }

    /**
     * One listener instance is shared by every view this adapter creates; start, end and
     * left-application events are only logged.
     */
    BannerAdListener bannerListener = new BannerAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is recorded before success is notified, and an empty string is used
            // if no ad object is given.
            setCreativeId(baseAd!=null?baseAd.getCreativeId():"");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }
    };

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String appId = "";
        // adIdVals is read as "appId,placementId", for example "v1,b2" gives appId v1 and
        // placement b2.
        String[] strings = adPlatConfig.adIdVals.split(",");
        if (strings.length < 2) {
            return false;
        } else {
            appId = strings[0];
            placementId = strings[1];
        }

        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // An uninitialised SDK only starts initialisation, and this attempt fails; a later call
        // can load once the manager reports it as initialised.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, strings[0], null);
            log(" vungle not init");
            return false;
        }

        adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        adViewAd.setAdListener(bannerListener);
        adViewAd.load();
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adViewAd != null) {
                        addAdView(adViewAd);
                    }
                }
            });
        }
    }
}
