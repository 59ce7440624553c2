/*
 * Builds hot-splash adapters by reflection from the class list the SDK manager holds under
 * "hotSplash", relays their callbacks to one SplashAdListener and drives the shared
 * BaseAdController load, show and reload cycle. show() reports a request and shows a loaded
 * adapter. Every no-show path tells the listener onCloseAd. A successful show starts AdShowMonitor
 * and posts TimeShowRunnable, which onShowAd cancels once the adapter reports it is visible.
 * onCloseAd stops the monitor, lets the base class handle the close and requests adapters again
 * for the next show.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.common.common.UserAppHelper;
import com.jh.adapters.AbstractHotSplashAdapter;
import com.jh.adapters.AdapterBase2;

import java.lang.reflect.Constructor;
import java.util.List;

import com.ads.utils.AdShowMonitor;
import com.raltevex.sdk.AdSdkManager;
import config.AdInfo;
import config.AdPlatConfig;
import listeners.CoreListener;
import listeners.SplashAdListener;

public class HotSplashController extends BaseAdController implements CoreListener {
    Context context;
    SplashAdListener listener;
    ViewGroup adContainer;

    public HotSplashController(ViewGroup adContainer, AdInfo adConfig, Context context, SplashAdListener listener) {
        config = adConfig;
        this.context = context;
        this.listener = listener;
        this.adContainer = adContainer;
        AdType = "HotSplash";
        adConfig.AdType = AdType;
        adapters = (List) AdSdkManager.getInstance().getAdapterClass().get("hotSplash");
        super.init(context);
        initBid(context);
    }


    @Override
    public com.jh.adapters.AdapterBase2 newDAUAdsdapter(Class<?> clazz, AdPlatConfig adzConfig) {
        try {
            // getConstructor only matches a public constructor with exactly these five parameter
            // types in this order; any reflection failure falls to the catch and the method
            // returns null.
            Constructor<?> adapterConstructor = clazz.getConstructor(
                    new Class[]{
                            ViewGroup.class,
                            Context.class,
                            AdInfo.class,
                            AdPlatConfig.class,
                            CoreListener.class});
            com.jh.adapters.AbstractHotSplashAdapter adapter = (com.jh.adapters.AbstractHotSplashAdapter) adapterConstructor.newInstance(adContainer, context, config,
                    adzConfig, this);
            return adapter;
        } catch (Exception e) {
        }
        return null;
    }

    String controllerName ="DAUHotSplashController";
    private void log(String msg) {
    }

    @Override
    public void onReceiveAdSuccess(com.jh.adapters.AbstractHotSplashAdapter adapter) {
        // When canLoadApiAds refuses the adapter, it is marked failed and sent down the failure
        // path, so the listener hears onReceiveAdFailed instead of success.
        boolean canloadApiAds = super.canLoadApiAds(adapter);
        if(!canloadApiAds) {
            adapter.setLoadFail();
            onReceiveAdFailed(adapter," canLoadApiAds false");
            return;
        }
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();

    }

    @Override
    public void onReceiveAdFailed(com.jh.adapters.AbstractHotSplashAdapter adapter, String msg) {
        super.onAdFailedToLoad(adapter, msg);
        listener.onReceiveAdFailed(msg);
    }

    @Override
    public void onClickAd(com.jh.adapters.AbstractHotSplashAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(com.jh.adapters.AbstractHotSplashAdapter adapter) {
        // The monitor started in show's success callback is stopped before anything else.
        AdShowMonitor.getInstance().stopMonitor();
        listener.onCloseAd();
        super.onAdClosed(adapter);
        // requestAdapters runs after the base class has handled the close, so a fresh load starts
        // for the next hot splash.
        requestAdapters();
        // Clears the flag set to true when the show succeeded.
        setPossiblyShowActivity(false);
    }

    public void show() {
        // Without a config the caller still gets onCloseAd, the same signal used by every other
        // path in this method where nothing is shown.
        if(config == null) {
            listener.onCloseAd();
            return;
        }
        reportHotSplashRequest();
        if (super.isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdSuccessShow(double showPrice) {
                    setPossiblyShowActivity(true);
                    // Falls back to platform id 0 and an empty network name when no adapter is
                    // recorded as showing.
                    AdShowMonitor.getInstance().startMonitor(UserAppHelper.getAppContext(), mShowAdapter == null ? 0 : mShowAdapter.getAdPlatId(), config.adzCode, mShowAdapter == null ? "" : mShowAdapter.getLoadNetWorkName());
                    // TimeShowRunnable fires after getShowOutTime() only if onShowAd has not
                    // removed it first.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    listener.onCloseAd();
                }

            });
        } else {
            listener.onCloseAd();
        }

    }


    @Override
    public void onShowAd(com.jh.adapters.AbstractHotSplashAdapter adapter) {
        if (mHandler != null) {
            // Cancels the show timeout posted in show(), because the adapter has now confirmed it
            // is displayed.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        listener.onShowAd();
        reportHotSplashBack();
    }

    public void reportHotSplashBack(){
        if(config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    public void reportHotSplashRequest(){
        if(config == null) {
            return;
        }
        super.reportPlatformRequest();
    }

    public void remove() {

    }

    @Override
    public void onBidPrice(com.jh.adapters.AbstractHotSplashAdapter adapter) {
        super.onAdBidPrice(adapter);
    }
}
