/*
 * Base for cluster zone controllers built on DAUClusterBidController: init reads the bid
 * configuration and starts a round, and each loaded adapter is kept in cacheAdapters under its
 * platform id. show takes the highest-priced loaded adapter from that cache, marks it as the
 * showing adapter and starts it; the close callback clears that state and closes the bid. When a
 * load fails and nothing loaded is left, a new round is posted on the main-thread handler after
 * RETRY_ROUND_DELAY_MS. Subclasses route their adapter events into the protected on* methods.
 */
package com.ads.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.utils.AdPriceUtils;
import com.ads.utils.DauLog;
import com.jh.adapters.AdapterBase2;
import com.raltevex.sdk.AdSdkManager;

import config.AdzConfig3;

/**
 * Base of the cluster controllers: every platform of the zone takes part in bid rounds
 * (DAUClusterBidController); the winner loads, and loaded ads wait in cacheAdapters until the zone
 * is shown. A closed ad, or a round that left nothing loaded, starts the next round.
 */
public abstract class AdController extends DAUClusterBidController {

    /** Wait before a new round when a round left the zone without an ad. */
    static final long RETRY_ROUND_DELAY_MS = 10_000L;

    /**
     * Main-looper handler, so the retry round and the show timeout run on the UI thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /** The shown ad never told it was on screen: its show timeout is reported. */
    protected final Runnable TimeShowRunnable = new Runnable() {
        @Override
        public void run() {
            // Copied to a local so the null check and the call use the same adapter even if a
            // close clears the field meanwhile.
            AdapterBase2 showAdapter = mShowAdapter;
            if (showAdapter != null) {
                showAdapter.notifyShowTimeOut();
            }
        }
    };

    private final Runnable nextRoundRunnable = new Runnable() {
        @Override
        public void run() {
            requestAds();
        }
    };

    public interface ShowCallback {
        void onAdSuccessShow(double estimatedECPM);

        void onAdFailedToShow(String error);
    }

    /** Reads the platform classes and the bid configuration, then starts the first round. */
    @Override
    public void init(Context context) {
        super.init(context);
        setBidConfig();
        requestAds();
    }

    /** A bid round for the zone, while its show caps allow requests. */
    public void requestAds() {
        // No round starts without a config or while AdSdkManager blocks requests for the zone
        // code, and this method schedules no retry in that case.
        if (config == null || !AdSdkManager.getInstance().isRequestAds(config.adzCode)) {
            return;
        }
        setRequestBid();
        startBidExplore();
    }

    public boolean isLoaded() {
        return getBestCacheAdapter() != null;
    }

    /** The loaded ad with the highest price. */
    protected AdapterBase2 getBestCacheAdapter() {
        AdapterBase2 best = null;
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            // Adapters that no longer report loaded are skipped though still cached; strict
            // greater-than keeps the first one met when prices tie.
            if (adapter.isLoaded() && (best == null || adapter.getAdPrice() > best.getAdPrice())) {
                best = adapter;
            }
        }
        return best;
    }

    /** The price of the best ad the zone holds, -1 when it holds none. */
    public double getCacheBestPrice() {
        AdapterBase2 best = getBestCacheAdapter();
        // An empty cache gives -1, below any real price, so callers can compare it directly.
        return best == null ? -1 : best.getAdPrice();
    }

    /** A cached ad beats a new bid winner that offers less. */
    @Override
    public AdapterBase2 selectAdapter() {
        // Picks the same adapter show would take, so selection and showing agree.
        return getBestCacheAdapter();
    }

    public void show(ShowCallback callback) {
        AdapterBase2 best = getBestCacheAdapter();
        if (best == null) {
            callback.onAdFailedToShow("no loaded ad");
            return;
        }
        // The two-argument remove drops the entry only while it still maps to this adapter, so a
        // newer load for the same platform stays cached.
        cacheAdapters.remove(best.getAdPlatId(), best);
        mShowAdapter = best;
        // The price is read before startShowAd so the callback reports the price of the ad that
        // was started.
        double price = best.getAdPrice();
        checkApiParameter(best);
        setPossiblyShowActivity(true);
        log("show plat " + best.getAdPlatId() + " price " + price);
        best.startShowAd();
        callback.onAdSuccessShow(price);
    }

    protected void onAdLoaded(AdapterBase2 adapter) {
        // A newer load from the same platform replaces the older entry under its id.
        cacheAdapters.put(adapter.getAdPlatId(), adapter);
        notifyBidLoadComplete(adapter, true);
        reportPlatformBack();
        setVideoStateCallBack();
    }

    protected void onAdFailedToLoad(AdapterBase2 adapter) {
        notifyBidLoadComplete(adapter, false);
        cacheAdapters.remove(adapter.getAdPlatId(), adapter);
        if (!isLoaded()) {
            // Removing before posting keeps at most one retry round pending, however many failures
            // arrive.
            mHandler.removeCallbacks(nextRoundRunnable);
            mHandler.postDelayed(nextRoundRunnable, RETRY_ROUND_DELAY_MS);
        }
        setVideoStateCallBack();
    }

    protected void onAdStarted(AdapterBase2 adapter) {
        reportlLastAdShow();
    }

    protected void onAdClosed(AdapterBase2 adapter) {
        // The ad closed, so a pending show timeout must not fire for it.
        mHandler.removeCallbacks(TimeShowRunnable);
        mShowAdapter = null;
        setPossiblyShowActivity(false);
        closeBid(adapter);
        setVideoStateCallBack();
    }

    /** A C2S adapter has its price: it joins the round. */
    protected void onAdBidPrice(AdapterBase2 adapter) {
        notifyBidSuccess(adapter);
    }

    public int getShowOutTime() {
        AdapterBase2 showAdapter = mShowAdapter;
        // With nothing showing, the timeout comes from AdPriceUtils for argument 0.
        return showAdapter != null ? showAdapter.getShowOutTime() : AdPriceUtils.getInstance().getShowOutTime(0);
    }

    /** The zone's ad state changed; video zones tell the game's reward button. */
    public void setVideoStateCallBack() {
    }

    @Override
    public void reSetConfig(AdzConfig3 adzConfig3) {
        super.reSetConfig(adzConfig3);
        setBidConfig();
        // The bid settings are reread from the new config before the API ad cache is cleared.
        clearAdvantaApiAdsCache();
    }

    /** A shared-pool show ended elsewhere: this zone runs one more round to price its next ad. */
    @Override
    public void onAdCloseRequest() {
        // Starts a full bid round, not just a reload.
        requestAds();
    }

    @Override
    public void saveExploratoryPrice(double loadPrice) {
        mExploratoryPrice = loadPrice;
    }

    public void pause() {
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            adapter.onPause();
        }
    }

    public void resume() {
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            adapter.onResume();
        }
    }

    public void close() {
        // A null token removes every pending callback and message, so neither a retry round nor a
        // show timeout fires after close.
        mHandler.removeCallbacksAndMessages(null);
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            adapter.finish();
        }
        // Cleared only after every cached adapter has been finished.
        cacheAdapters.clear();
    }

    private void log(String msg) {
        DauLog.LogDByDebug("AdController " + AdType + " " + msg);
    }
}
