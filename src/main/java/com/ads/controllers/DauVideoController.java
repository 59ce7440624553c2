/*
 * Runs a plain rewarded-video slot on BaseVideoController. The constructor takes the adapter
 * classes registered under "video", remaps "VIDEO3" to "custom_video", and then starts the base
 * class. Adapters built by reflection call back into this controller. Each load, click, close,
 * completion, reward and start is passed to the AdControllerListener under adzCode and, where
 * relevant, to the base bookkeeping. Unlike the cluster controllers, every successful load is
 * announced without a canLoadApiAds check.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseVideoAdAdapter;
import com.raltevex.sdk.AdSdkManager;

import java.util.HashSet;
import java.util.Set;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdControllerListener;
import listeners.AdControllerListener.TryShowCallback;
import listeners.AdListenerParams;

/**
 * 视频广告的controller 以及广告展示逻辑
 */
public class DauVideoController extends BaseVideoController implements AdListenerParams {
    Context context;
    AdControllerListener listener;

    public DauVideoController(AdPlatConfig2 config, Context context, AdControllerListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        this.AdType = "video";
        //  获取所有适配器
        this.adapters = AdSdkManager.getInstance().getAdapterClass().get(this.AdType);
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            this.AdType = "custom_video";
        }
        // The final type is stored in config, and that same config is handed to each adapter built
        // in newDAUAdsdapter.
        config.AdType = this.AdType;
        super.init(context);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> classInfo, AdPlatConfig platConfig) {
        try {
            // Only a public (Context, AdPlatConfig2, AdPlatConfig, AdListenerParams) constructor
            // is found. A missing constructor, an exception or a failed cast all return null.
            return (BaseVideoAdAdapter) classInfo.getConstructor(Context.class,
                    AdPlatConfig2.class,
                    AdPlatConfig.class,
                    AdListenerParams.class).newInstance(this.context, this.config,
                    platConfig, this);
        } catch (Exception e) {
            return null;
        }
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
        // Every load is passed straight to the base state and the listener, with no filtering.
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
            // Cancels the show timeout that show() posts after a successful show, because playback
            // has started.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    /**
     * Starts at construction time, so clicks in the first second are dropped by the 1000 ms guard
     * below.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();


    public void reportVideoClick() {
        if (config == null) {
            return;
        }
        // For example, a click 400 ms after the last accepted one returns early and leaves the
        // timestamp unchanged.
        if ((System.currentTimeMillis() - lastReportPlatformClickTime) < 1000) {
            return;
        }

        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }

    /**
     * 发送播放视频的状态回调
     */
    @Override
    public void setVideoStateCallBack() {
        // The set keeps the button check for each pool name to one run. For example, adzCode
        // "VIDEO3" with share pools {"VIDEO"} triggers checkVideo3ButtonStatus and
        // checkVideo1ButtonStatus once each.
        Set<String> pools = new HashSet<>();
        pools.add(config.adzCode);
        pools.addAll(AdSdkManager.getInstance().getIntVideoShareCachePools(config.adzCode));

        for (String value : pools) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            switch (value) {
                case "VIDEO":
                    AdSdkManager.getInstance().checkVideo1ButtonStatus();
                    break;
                case "VIDEO3":
                    AdSdkManager.getInstance().checkVideo3ButtonStatus();
                    break;
                default:
                    break;
            }
        }
    }

    public void show(final TryShowCallback callback) {
        // When nothing is loaded, the callback gets failure with " show false to load " and an
        // eCPM of 0.
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String error) {
                    notifyTryShowResult(callback, config.adzCode, false, error, 0);
                }

                @Override
                public void onAdSuccessShow(double estimatedECPM) {
                    notifyTryShowResult(callback, config.adzCode, true, "", estimatedECPM);
                    // Starts the show timeout, which onVideoStarted cancels if playback begins in
                    // time.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
            return;
        } else {
            notifyTryShowResult(callback, config.adzCode, false, " show false to load ", 0);
        }
    }
}
