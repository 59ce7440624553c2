/*
 * Banner zone controller: the constructor sets the zone type to "banner", takes the banner adapter
 * classes from AdSdkManager, starts the waterfall and then the first bid round. show makes the
 * root view visible and starts a repeating refresh that reloads the waterfall and requests a new
 * bid round every banRefreshTime seconds. Whenever a banner loads while a show is requested, the
 * best one is shown and the previous banner is finished. Adapter events arrive through
 * AdEventSink, go to the base class first and then to the game's BannerAdListener2.
 */
package com.ads.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseBannerAdapter;
import com.raltevex.sdk.AdSdkManager;

import java.util.List;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import listeners.AdEventSink;
import listeners.BannerAdListener2;

/**
 * Controller of a banner zone served by the zone's own banner adapters: the best loaded banner is
 * put into the banner root view while the game shows banners, and a fresh one (from the waterfall
 * and a new bid round) replaces it every banRefreshTime seconds.
 */
public class BannerController extends BaseAdController implements AdEventSink {

    /**
     * Refresh period used when banRefreshTime is zero or negative.
     */
    static final double DEFAULT_REFRESH_SECONDS = 30;

    private final Context context;
    private final ViewGroup rootView;
    private final BannerAdListener2 listener;
    /**
     * Whether the game currently wants a banner; volatile because adapter callbacks read it as
     * well as show and hide.
     */
    private volatile boolean isShowRequested;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestAdapters();
            setRequestBid();
            // Reposts itself, so the refresh repeats until hide or close removes it from the
            // handler.
            mHandler.postDelayed(this, getRefreshMillis());
        }
    };

    public BannerController(AdPlatConfig3 config, Context context, ViewGroup rootView, BannerAdListener2 listener) {
        this.config = config;
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        // config, AdType and the adapter classes are set before super.init, which immediately
        // requests the waterfall through requestAdapters.
        AdType = "banner";
        config.AdType = AdType;
        adapters = (List) AdSdkManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
    }

    private long getRefreshMillis() {
        double seconds = ((AdPlatConfig3) config).banRefreshTime;
        // For example, banRefreshTime 20 gives 20000 ms, and 0 falls back to 30 seconds, giving
        // 30000 ms.
        return (long) ((seconds > 0 ? seconds : DEFAULT_REFRESH_SECONDS) * 1000);
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> clazz, AdPlatConfig platConfig) {
        try {
            // Banner adapters must declare a public constructor with exactly these five parameter
            // types; any reflection failure returns null, which requestAdapters logs and skips.
            return (BaseBannerAdapter) clazz.getConstructor(ViewGroup.class, Context.class, AdPlatConfig3.class,
                    AdPlatConfig.class, AdEventSink.class).newInstance(rootView, context, config, platConfig, this);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows the zone's banner now or as soon as one loads, and keeps it fresh. */
    public void show() {
        isShowRequested = true;
        rootView.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single refresh chain when show is called repeatedly,
        // restarting its period.
        mHandler.removeCallbacks(refreshRunnable);
        mHandler.postDelayed(refreshRunnable, getRefreshMillis());
        // With a banner already on screen, a new one is swapped in by a load callback rather than
        // here.
        if (mShowAdapter == null) {
            showBest();
        }
    }

    public void hide() {
        isShowRequested = false;
        mHandler.removeCallbacks(refreshRunnable);
        rootView.setVisibility(View.GONE);
    }

    public boolean isShow() {
        // True only while a show is requested and an adapter is set as showing.
        return isShowRequested && mShowAdapter != null;
    }

    private void showBest() {
        if (!isLoaded()) {
            return;
        }
        // Captured before super.show replaces mShowAdapter, so the old banner can be finished
        // afterwards.
        final AdapterBase2 previous = mShowAdapter;
        super.show(new ShowListener() {
            @Override
            public void onAdSuccessShow(double showPrice) {
                // The old banner is finished only when a different adapter took its place.
                if (previous != null && previous != mShowAdapter) {
                    previous.finish();
                }
            }

            @Override
            public void onAdFailedToShow(String msg) {
            }
        });
    }

    @Override
    public void onReceiveAdSuccess(BaseBannerAdapter adapter) {
        // Base bookkeeping runs first, so showBest below sees the new banner as loaded.
        super.onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
        if (isShowRequested) {
            showBest();
        }
    }

    @Override
    public void onReceiveAdFailed(BaseBannerAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
        listener.onReceiveAdFailed(error);
    }

    @Override
    public void onShowAd(BaseBannerAdapter adapter) {
        listener.onShowAd();
    }

    @Override
    public void onClickAd(BaseBannerAdapter adapter) {
        reportPlatformClick();
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(BaseBannerAdapter adapter) {
        listener.onCloseAd();
        // The listener hears the close first; then the base clears the showing state, and
        // requestAdapters starts reloading the waterfall.
        super.onAdClosed(adapter);
        requestAdapters();
    }

    @Override
    public void onBidPrice(BaseBannerAdapter adapter) {
        super.onAdBidPrice(adapter);
    }
}
