/*
 * Runs one interstitial slot whose ads come from shared cache pools. The constructor loads the
 * adapter classes registered under "inters", picks the slot's AdType from adzCode, and then starts
 * the base AdController. Adapters are built by reflection with this controller as their
 * AdCallback. Their bid, load, click, show and close events therefore come back here and go both
 * to the AdControllerListener, keyed by adzCode, and to the base class bookkeeping. show() hands
 * off to the base class only when isLoaded() is true; otherwise it reports failure straight away.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseInterstitialAdapter;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.AdPriceUtils;

import java.util.HashSet;
import java.util.Set;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdCallback;
import listeners.AdControllerListener;
import listeners.AdControllerListener.TryShowCallback;

/**
 * 业务配置上共用缓存池的插屏兼容多plat的controller
 */
public class DauClusterInterstitialController extends AdController implements AdCallback {
    String tag = "DAUClusterInterstitialController";

    Context context;
    AdControllerListener listener;

    public DauClusterInterstitialController(InterstitialAdConfig config, Context context, AdControllerListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        AdType = "inters";
        //  获取所有适配器
        this.adapters = AdSdkManager.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(config.adzCode, "INTERSTITAL5")) {
            AdType = "game_inters";
        } else if (TextUtils.equals(config.adzCode, "INTERSTITAL4")) {
            AdType = "tplay_inters";
        } else if (!TextUtils.isEmpty(config.adzCode) && config.adzCode.contains("INTERSTITAL8")) {
            AdType = config.adzCode;
        }
        // The chosen type is written back into config. Each adapter built in newDAUAdsdapter
        // receives this same config.
        config.AdType = AdType;

        super.init(context);
    }


    private void log(String msg) {
    }

    // 判断当前已加载广告列表中是否只用dau安全平台广告cache
    @Override
    public boolean isOnlyAdvantaWfCache() {
        // 判断 广告插入的cache 里面 是否都是非竞价的 dau安全平台
        if (cacheAdapters.isEmpty()) {
            return false;
        }
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            // A single bidding adapter, or any adapter whose real plat id (mapped through
            // getRealPlatId) is not 998, makes the answer false.
            if (adapter.isBidding() || AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) != 998) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> classInfo, AdPlatConfig platConfig) {
        try {
            // getConstructor only finds a public constructor taking (Context,
            // InterstitialAdConfig, AdPlatConfig, AdCallback). A missing constructor, a
            // constructor that throws, or a failed cast all end in null.
            return (BaseInterstitialAdapter) classInfo.getConstructor(Context.class,
                    InterstitialAdConfig.class,
                    AdPlatConfig.class,
                    AdCallback.class).newInstance(context, config,
                    platConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onBidPrice(BaseInterstitialAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(BaseInterstitialAdapter adapter) {
        listener.onClickAd(config.adzCode);
    }

    @Override
    public void onCloseAd(BaseInterstitialAdapter adapter) {
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
    }

    @Override
    public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter);
        listener.onAdLoadFailed(config.adzCode, error);
    }

    @Override
    public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
        // Adapters that canLoadApiAds rejects are marked failed and sent down the failure path.
        // The listener then gets onAdLoadFailed with this reason instead of onAdLoad.
        if (!canLoadApiAds(adapter)) {
            adapter.setLoadFail();
            onReceiveAdFailed(adapter, " canLoadApiAds false ");
            return;
        }
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }

    @Override
    public void onShowAd(BaseInterstitialAdapter adapter) {
        if (mHandler != null) {
            // Cancels the show timeout that show() posts after a successful show, because the ad
            // has now really started.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd(config.adzCode);
        super.onAdStarted(adapter);
    }

    @Override
    public void setVideoStateCallBack() {
        // The HashSet removes duplicates, so each button check runs at most once. For example,
        // adzCode "VIDEO" with share pools {"VIDEO", "VIDEO3"} runs checkVideo1ButtonStatus once
        // and checkVideo3ButtonStatus once.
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
        if (config == null) {
            return;
        }
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String error) {
                    notifyTryShowResult(callback, config.adzCode, false, error, 0);
                }

                @Override
                public void onAdSuccessShow(double estimatedECPM) {
                    notifyTryShowResult(callback, config.adzCode, true, "", estimatedECPM);
                    // If onShowAd does not arrive within getShowOutTime(), TimeShowRunnable fires.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
            return;
        } else {
            // When nothing is loaded, the callback gets failure with an estimated eCPM of 0.
            notifyTryShowResult(callback, config.adzCode, false, "show false to load", 0);
        }
    }

}
