/*
 * Builds interstitial adapters by reflection, relays their load, show, click and close callbacks
 * to an AdControllerListener keyed by the ad zone code and uses the shared BaseAdController logic
 * to pick and show a loaded adapter. The adapter list is always taken from the "inters" entry. The
 * reported AdType is then relabelled from the zone code. show() reports its outcome and price
 * through a TryShowCallback and posts a timeout that onShowAd cancels. onCloseAd triggers a
 * reload. A bid price from an adapter that is request-and-load refreshes the status of the "VIDEO"
 * and "VIDEO3" share pools linked to this zone.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseInterstitialAdapter;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.List;

import com.ads.utils.AdPriceUtils;
import com.raltevex.sdk.AdSdkManager;
import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listeners.AdCallback;
import listeners.AdControllerListener;

public class InterstitialController extends BaseAdController implements AdCallback {
    Context context;
    AdControllerListener listener;

    public InterstitialController(InterstitialAdConfig adzConfig, Context context, AdControllerListener listener) {
        config = adzConfig;
        this.context = context;
        this.listener = listener;
        AdType = "inters";
        // The lookup key is read while AdType is still "inters", before the relabelling below
        // changes it.
        adapters = (List) AdSdkManager.getInstance().getAdapterClass().get(AdType);

        // A code containing "2" or "3" becomes "play inters", and one containing "4" but neither
        // of those becomes "tplay_inters"; for example "a34" contains "3", so it gets "play
        // inters".
        if(adzConfig.adzCode.contains("2") || adzConfig.adzCode.contains("3")){
            AdType = "play inters";
        }else if(adzConfig.adzCode.contains("4")){
            AdType = "tplay_inters";
        }
        adzConfig.AdType = AdType;

        super.init(context);
        initBid(context);
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> clazz, AdPlatConfig adzConfig) {
        try {
            // Only a public constructor taking exactly (Context, InterstitialAdConfig,
            // AdPlatConfig, AdCallback) matches; any reflection failure returns null.
            Constructor<?> adapterConstructor = clazz.getConstructor(new Class[]{Context.class, InterstitialAdConfig.class, AdPlatConfig.class,
                    AdCallback.class});
            com.jh.adapters.BaseInterstitialAdapter adapter = (com.jh.adapters.BaseInterstitialAdapter) adapterConstructor.newInstance(context,
                    config, adzConfig, this);
            return adapter;
        } catch (Exception e) {
        }

        return null;
    }

    String controllerName ="DAUInterstitialController";
    private void log(String msg) {
    }

    @Override
    public void onReceiveAdSuccess(com.jh.adapters.BaseInterstitialAdapter adapter) {
        // A refused adapter is marked failed and reported as a load failure instead of a load.
        boolean canloadApiAds = super.canLoadApiAds(adapter);
        if(!canloadApiAds) {
            adapter.setLoadFail();
            onReceiveAdFailed(adapter," canLoadApiAds false");
            return;
        }
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }

    @Override
    public void onReceiveAdFailed(com.jh.adapters.BaseInterstitialAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
        listener.onAdLoadFailed(config.adzCode, msg);
    }

    @Override
    public void onShowAd(com.jh.adapters.BaseInterstitialAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd(config.adzCode);
    }

    @Override
    public void onClickAd(com.jh.adapters.BaseInterstitialAdapter adapter) {
        listener.onClickAd(config.adzCode);
    }

    @Override
    public void onCloseAd(com.jh.adapters.BaseInterstitialAdapter adapter) {
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
        // Starts a fresh load after the base class has handled the close.
        requestAdapters();
    }

    public void show(final AdControllerListener.TryShowCallback callback) {
        // With no config the callback is never invoked.
        if (config == null) {
            return;
        }
        if (super.isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdSuccessShow(double showPrice) {
                    notifyTryShowResult(callback, config.adzCode, true,"",showPrice);
                    // The timeout is removed again in onShowAd once the adapter confirms it is
                    // displayed.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    notifyTryShowResult(callback, config.adzCode, false, msg,0.0);
                }
            });
            return;
        } else {
            notifyTryShowResult(callback, config.adzCode, false, " show false to load ",0);
        }

    }

    @Override
    public boolean isOnlyAdvantaWfCache() {
        // True only when the map is non-empty, no bid load succeeded, no C2S bid adapter is loaded
        // and every cached adapter is non-bidding with real platform id 998. A single bidding
        // adapter or one with another id returns false, and so does an empty map.
        if (!adapterMap.isEmpty() && !isBidLoadSuccess() && GetLoadC2SBidAdapter() == null) {
            for (AdapterBase2 adapter : adapterMap.values()) {
                if(!adapter.isBidding() && AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) == 998){
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }


    @Override
    public void onBidPrice(com.jh.adapters.BaseInterstitialAdapter adapter) {
        super.onAdBidPrice(adapter);
            // Only an adapter that is request-and-load refreshes the share-pool status after its
            // price is recorded.
            if (adapter != null && adapter.isRequestAndLoad()) {
                setVideoStateCallBack();
        }
    }

    @Override
    public void setVideoStateCallBack() {
            // The set merges this zone code with its share-pool ids, so a code that appears in
            // both is checked once.
            HashSet<String> videoShare = new HashSet<>();
            videoShare.add(config.adzCode);
            HashSet<String> shareIds = AdSdkManager.getInstance().getIntVideoShareCachePools(config.adzCode);
            videoShare.addAll(shareIds);
            for (String shareId : videoShare) {
                if(TextUtils.isEmpty(shareId)) {
                    continue;
                }
                // Only "VIDEO" and "VIDEO3" trigger a status check; any other id is ignored.
                switch (shareId) {
                    case "VIDEO":
                        AdSdkManager.getInstance().checkVideo1ButtonStatus();
                        break;
                    case "VIDEO3":
                        AdSdkManager.getInstance().checkVideo3ButtonStatus();
                        break;
                }
            }
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void close() {
        super.close();
    }

}
