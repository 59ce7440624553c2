/*
 * Drives a native zone through AdCoreCallback. The constructor picks the native adapter classes
 * and runs the base init and bid setup. newDAUAdsdapter builds each adapter with the root layout
 * and this controller as its callback. requestFeed parks one AdsFeedCallback, which is answered at
 * most once, either by a load or by the last failure. show and hide toggle isShowRequested, so a
 * load that arrives while a show is wanted renders at once. Closing requests adapters again, so
 * the zone refills.
 */
package com.ads.controllers;

import android.content.Context;
import android.widget.RelativeLayout;

import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseAdapter;
import com.jh.view.NativeAdContainer;
import com.raltevex.sdk.AdSdkManager;

import java.util.List;

import config.AdBidConfig;
import config.AdPlatConfig;
import listeners.AdCoreCallback;

/**
 * Controller of a native zone served by the zone's native adapters: a feed request hears through
 * its AdsFeedCallback when the zone holds an ad; the game's show renders the best one into the
 * native root layout, and its close takes it away so the zone loads the next.
 */
public class NativeController extends BaseAdController implements AdCoreCallback {

    private final Context context;
    private final RelativeLayout rootView;
    private volatile AdsFeedCallback feedCallback;
    private volatile boolean isShowRequested;

    public NativeController(AdBidConfig config, Context context, RelativeLayout rootView) {
        this.config = config;
        this.context = context;
        this.rootView = rootView;
        AdType = "native";
        config.AdType = AdType;
        adapters = (List) AdSdkManager.getInstance().getAdapterClass().get(AdType);
        // config, context and rootView are assigned before init, since newDAUAdsdapter passes them
        // to every adapter it builds.
        super.init(context);
        initBid(context);
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> clazz, AdPlatConfig platConfig) {
        // An adapter class must have the constructor (RelativeLayout, Context, AdBidConfig,
        // AdPlatConfig, AdCoreCallback). A class without it, or one whose constructor throws,
        // yields null instead of an exception.
        try {
            return (BaseAdapter) clazz.getConstructor(RelativeLayout.class, Context.class, AdBidConfig.class,
                    AdPlatConfig.class, AdCoreCallback.class).newInstance(rootView, context, config, platConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    /** The callback hears of the zone's ad now if it holds one, else once one loads or fails. */
    public void requestFeed(AdsFeedCallback callback) {
        // A newer request replaces any earlier callback that was still waiting, so only the last
        // caller is answered.
        feedCallback = callback;
        if (isLoaded()) {
            notifyFeedLoaded();
        } else {
            requestAdapters();
        }
    }

    private void notifyFeedLoaded() {
        // The callback is taken and cleared before the call, so it is notified once even when more
        // loads arrive later.
        AdsFeedCallback callback = feedCallback;
        feedCallback = null;
        if (callback != null) {
            callback.onFeedAdsLoaded(new FeedAdsInfo());
        }
    }

    /** Renders the best ad now or as soon as one loads. */
    public void show() {
        isShowRequested = true;
        // Nothing happens while an ad is already showing or nothing is loaded. isShowRequested
        // stays set, so onReceiveAdSuccess calls show again once an ad loads.
        if (mShowAdapter != null || !isLoaded()) {
            return;
        }
        super.show(new ShowListener() {
            @Override
            public void onAdSuccessShow(double showPrice) {
                // Rendering starts only after the base show reports success, and it uses default
                // render settings.
                mShowAdapter.startShowAd(new NativeAdContainer.RenderConfig());
            }

            @Override
            public void onAdFailedToShow(String msg) {
            }
        });
    }

    /** The game no longer shows the ad: it goes, and the zone loads the next. */
    public void hide() {
        // The flag is cleared first, so a load that arrives later does not bring the ad back.
        isShowRequested = false;
        AdapterBase2 showAdapter = mShowAdapter;
        // Views are cleared even when no adapter is showing.
        rootView.removeAllViews();
        if (showAdapter != null) {
            // Hiding goes through onCloseAd, so it counts as a close and starts a new request
            // round.
            onCloseAd((BaseAdapter) showAdapter);
        }
    }

    @Override
    public void onReceiveAdSuccess(BaseAdapter adapter) {
        super.onAdLoaded(adapter);
        // The feed callback is answered first and then a pending show runs; notifyFeedLoaded
        // clears the callback, so later loads skip it.
        notifyFeedLoaded();
        if (isShowRequested) {
            show();
        }
    }

    @Override
    public void onReceiveAdFailed(BaseAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
        AdsFeedCallback callback = feedCallback;
        // The failure reaches the callback only when no ad is loaded and getRequestAdsCount
        // returns 0. For example, with three requests running, the first two failures are passed
        // over, and the third, which leaves none pending, ends the wait.
        if (callback != null && !isLoaded() && getRequestAdsCount() == 0) {
            feedCallback = null;
            callback.onFeedAdsFailed(error);
        }
    }

    @Override
    public void onShowAd(BaseAdapter adapter) {
    }

    @Override
    public void onClickAd(BaseAdapter adapter) {
        reportPlatformClick();
    }

    @Override
    public void onCloseAd(BaseAdapter adapter) {
        super.onAdClosed(adapter);
        // The base close drops the ad, and then a new request round refills the zone.
        requestAdapters();
    }

    @Override
    public void onBidPrice(BaseAdapter adapter) {
        super.onAdBidPrice(adapter);
    }
}
