/*
 * Runs a rewarded-video slot on top of MixBaseController. The constructor takes the adapter
 * classes registered under "video", remaps only "VIDEO3" to "custom_video", and then starts the
 * base class. Adapters are built by reflection with this controller as their AdListenerParams.
 * Their events therefore come back here and go both to the AdControllerListener, keyed by adzCode,
 * and to the base bookkeeping. reportVideoClick throttles clicks to one per second and enables API
 * video requests while nothing is loaded. show() hands off to the base class only when an ad is
 * loaded.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseVideoAdAdapter;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.DauLog;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdControllerListener;
import listeners.AdControllerListener.TryShowCallback;
import listeners.AdListenerParams;

/**
 * 业务配置上共用缓存池的视频 兼容多plat的controller
 * 使用log tag: DAUMixClusterVideoController
 */
public class DauMixClusterVideoController extends MixBaseController implements AdListenerParams {
    String tag = "DAUMixClusterVideoController";

    Context context;


    AdControllerListener listener;

    public DauMixClusterVideoController(AdPlatConfig2 config, Context context, AdControllerListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        AdType = "video";
        //  获取所有适配器
        this.adapters = AdSdkManager.getInstance().getAdapterClass().get(AdType);
        // Unlike the cluster controller, an adzCode containing "VIDEO8" keeps the type "video"
        // here.
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        }
        config.AdType = AdType;

        super.init(context);
    }

    private void log(String msg) {
        // Each message is prefixed with the tag and the current AdType. For example, it reads
        // "DAUMixClusterVideoController-video-..." when written through DauLog's debug logging.
        DauLog.LogDByDebug(tag + "-" + AdType + "-" + msg);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> classInfo, AdPlatConfig platConfig) {
        try {
            // Needs a public (Context, AdPlatConfig2, AdPlatConfig, AdListenerParams) constructor.
            // On any failure, the stack trace is printed and null is returned.
            return (BaseVideoAdAdapter) classInfo.getConstructor(Context.class,
                    AdPlatConfig2.class,
                    AdPlatConfig.class,
                    AdListenerParams.class).newInstance(context, config,
                    platConfig, this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBidPrice(BaseVideoAdAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onVideoAdClicked(BaseVideoAdAdapter adapter) {
        listener.onClickAd(config.adzCode);
    }

    @Override
    public void onVideoAdClosed(BaseVideoAdAdapter adapter) {
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
    }

    @Override
    public void onVideoAdFailedToLoad(BaseVideoAdAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter);
        listener.onAdLoadFailed(config.adzCode, error);
    }

    @Override
    public void onVideoAdLoaded(BaseVideoAdAdapter adapter) {
        // Adapters that canLoadApiAds rejects are marked failed and sent down the failure path
        // instead of being announced.
        if (!canLoadApiAds(adapter)) {
            adapter.setLoadFail();
            onVideoAdFailedToLoad(adapter, " canLoadApiAds false ");
            return;
        }
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }

    @Override
    public void onVideoCompleted(BaseVideoAdAdapter adapter) {
        listener.onVideoCompleted(config.adzCode);
    }

    @Override
    public void onVideoRewarded(BaseVideoAdAdapter adapter, String s) {
        listener.onVideoRewarded(config.adzCode, s);
    }

    @Override
    public void onVideoStarted(BaseVideoAdAdapter adapter) {
        listener.onShowAd(config.adzCode);
        if (mHandler != null) {
            // Cancels the show timeout posted by show(), since playback has started.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    /**
     * Set at construction time, so the 1000 ms click guard also covers the first second of the
     * controller's life.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();


    public void reportVideoClick() {
        if (config == null) {
            log("DAUClusterVideoController reportVideoClick 过滤点击");
            return;
        }
        // A click less than 1000 ms after the last accepted click is dropped and does not move the
        // timestamp.
        if ((System.currentTimeMillis() - lastReportPlatformClickTime) < 1000) {
            log("DAUClusterVideoController reportVideoClick 过滤点击");
            return;
        }
        log("DAUClusterVideoController reportVideoClick 点击上报");
        if (!isLoaded()) {
            // Sets videoApiRequestEnabled only when nothing is loaded. This method never clears
            // it.
            videoApiRequestEnabled = true;
        }
        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }


    public void show(final TryShowCallback callback) {
        if (isLoaded()) {
            log(" show ");
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String error) {
                    log("onAdFailedToShow error " + error);
                    notifyTryShowResult(callback, config.adzCode, false, error, 0);
                }

                @Override
                public void onAdSuccessShow(double estimatedECPM) {
                    notifyTryShowResult(callback, config.adzCode, true, "", estimatedECPM);
                    // If onVideoStarted does not follow within getShowOutTime(), TimeShowRunnable
                    // runs.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
            return;
        } else {
            log(" show false to load ");
            notifyTryShowResult(callback, config.adzCode, false, " show false to load ", 0);
        }
    }
}
