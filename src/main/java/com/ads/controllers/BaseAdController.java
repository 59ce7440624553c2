/*
 * Base for waterfall zone controllers built on DAUClusterBidController. requestAdapters starts
 * each eligible waterfall platform and tracks it in loadingAdapters until it loads, fails or times
 * out; a loaded waterfall adapter moves into adapterMap keyed by its price, while a loaded bidder
 * becomes bidWinAdapter. show compares the best waterfall ad with the bid winner, takes the higher
 * price and starts it. Subclasses feed adapter events into the protected on* methods, which keep
 * these holders consistent, and when the zone holds nothing and loads nothing a new request is
 * posted after RETRY_REQUEST_DELAY_MS.
 */
package com.ads.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ads.utils.AdPriceUtils;
import com.ads.utils.DauLog;
import com.ads.utils.ShowNumUtil;
import com.jh.adapters.AdapterBase2;
import com.raltevex.sdk.AdSdkManager;
import com.utils.AdsBidType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import config.AdPlatConfig;
import config.AdzConfig3;

/**
 * Base of the waterfall controllers (interstitial, video, hot splash, banner): the zone's waterfall
 * platforms load side by side while a bid round runs (DAUClusterBidController); loaded waterfall
 * ads wait in adapterMap by price, the bid winner beside them, and a show takes the best of all.
 */
public abstract class BaseAdController extends DAUClusterBidController {

    /** Wait before the zone asks again when every platform failed. */
    static final long RETRY_REQUEST_DELAY_MS = 10_000L;

    /** Shortest request time a platform gets, and the wait beyond it before it is given up. */
    static final int MIN_REQUEST_TIME_MS = 2000;
    static final long REQUEST_TIMEOUT_MARGIN_MS = 3000L;

    /**
     * Main-looper handler, so request timeouts, retries and the show timeout all run on the UI
     * thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Loaded waterfall ads by price, highest first. */
    protected final ConcurrentSkipListMap<Double, AdapterBase2> adapterMap = new ConcurrentSkipListMap<>(Collections.<Double>reverseOrder());

    /** Bidders of the current round that gave a price. */
    protected final List<AdapterBase2> bidAdapters = Collections.synchronizedList(new ArrayList<AdapterBase2>());

    /** Waterfall platforms loading now, by platform id. */
    private final Map<Integer, AdapterBase2> loadingAdapters = new ConcurrentHashMap<>();

    /**
     * Set when a bidding adapter loads, cleared when it fails or show takes it; held apart from
     * adapterMap and volatile so its latest value is visible across threads.
     */
    private volatile AdapterBase2 bidWinAdapter;

    /** Wait after a show before the zone loads its next ad. */
    protected long requestInterval = 1000L;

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

    protected final Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by retryWhenEmpty, which removes any pending copy first, so at most one retry
            // waits.
            requestAdapters();
        }
    };

    public interface ShowListener {
        void onAdSuccessShow(double showPrice);

        void onAdFailedToShow(String msg);
    }

    /** Reads the platform classes, then the waterfall starts loading. */
    @Override
    public void init(Context context) {
        super.init(context);
        requestAdapters();
    }

    /** Reads the bid configuration and runs the first bid round. */
    protected void initBid(Context context) {
        // The bid configuration is read even when requests are blocked; only the round itself is
        // skipped then.
        setBidConfig();
        if (config != null && AdSdkManager.getInstance().isRequestAds(config.adzCode)) {
            setRequestBid();
            startBidExplore();
        }
    }

    /**
     * Each waterfall platform that is neither loaded nor loading, and within its show caps,
     * request interval and API-ad rules, starts loading.
     */
    public void requestAdapters() {
        // Without a config, a platform list or permission to request for this zone code, nothing
        // starts and no retry is scheduled.
        if (config == null || config.adPlatDistribConfigs == null || !AdSdkManager.getInstance().isRequestAds(config.adzCode)) {
            return;
        }
        // Makes reportPlatformRequest fire once per pass, and only if at least one platform
        // actually starts loading.
        boolean requested = false;
        for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
            int platId = platConfig.platId;
            // A platform already loading or already present in adapterMap is skipped, so each
            // platform has at most one waterfall adapter in flight or cached.
            if (loadingAdapters.containsKey(platId) || isPlatLoaded(platId)
                    || !ShowNumUtil.getInstance().canReqMaxNum(config, platConfig.timesLimit, platId)
                    || !AdPriceUtils.getInstance().canReqInterAd(platId, config.adzType, config.adzId, (int) platConfig.reqInter)
                    || !canRequestApiAds(platId, config, null)) {
                continue;
            }
            Class<?> clazz = getPlatClass(platId);
            // A platform with no class, or whose adapter cannot be built, is logged and skipped
            // without affecting the others.
            AdapterBase2 adapter = clazz == null ? null : newDAUAdsdapter(clazz, platConfig);
            if (adapter == null) {
                log("no adapter for plat " + platId);
                continue;
            }
            if (!requested) {
                requested = true;
                reportPlatformRequest();
            }
            // Tagged with the WTF bid type before handle starts the load.
            adapter.setBiddingType(AdsBidType.WTF);
            // Added to loadingAdapters before handle runs, so a load or failure reported during
            // handle finds and removes it.
            loadingAdapters.put(platId, adapter);
            adapter.handle(0);
            postRequestTimeout(adapter);
        }
    }

    /**
     * A platform that neither loads nor fails within its request time (an SDK that was still
     * starting, for example) is given up, so the zone asks again later.
     */
    private void postRequestTimeout(final AdapterBase2 adapter) {
        // The delay is the adapter's request time, raised to at least MIN_REQUEST_TIME_MS, plus
        // the margin: getReqOutTime 1500 gives 2000 + 3000 = 5000 ms, and 8000 gives 11000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The two-argument remove succeeds only if this same adapter is still loading; if
                // it already loaded or failed, the timeout does nothing.
                if (loadingAdapters.remove(adapter.getAdPlatId(), adapter)) {
                    log("request timeout plat " + adapter.getAdPlatId());
                    adapter.finish();
                    retryWhenEmpty();
                }
            }
        }, Math.max(adapter.getReqOutTime(), MIN_REQUEST_TIME_MS) + REQUEST_TIMEOUT_MARGIN_MS);
    }

    private void retryWhenEmpty() {
        // A retry is posted only when the zone holds no ad and no platform is still loading, since
        // a pending load may still succeed.
        if (!isLoaded() && loadingAdapters.isEmpty()) {
            mHandler.removeCallbacks(RequestAdRunnable);
            mHandler.postDelayed(RequestAdRunnable, RETRY_REQUEST_DELAY_MS);
        }
    }

    private boolean isPlatLoaded(int platId) {
        // Presence in adapterMap counts, whether or not the adapter still reports loaded.
        for (AdapterBase2 adapter : adapterMap.values()) {
            if (adapter.getAdPlatId() == platId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRequestAdsCount() {
        // Counts only waterfall platforms in flight, not bidders.
        return loadingAdapters.size();
    }

    public boolean isLoaded() {
        return getBestWaterfallAdapter() != null || isBidLoadSuccess();
    }

    protected AdapterBase2 getBestWaterfallAdapter() {
        // adapterMap is ordered highest price first, so the first adapter still loaded is the
        // best; with entries 5.0 (expired) and 3.0, the 3.0 ad is returned.
        for (AdapterBase2 adapter : adapterMap.values()) {
            if (adapter.isLoaded()) {
                return adapter;
            }
        }
        return null;
    }

    /** The bid winner competes with the best loaded waterfall ad. */
    @Override
    public AdapterBase2 selectAdapter() {
        // Returns only the waterfall side; show adds the comparison with the bid winner.
        return getBestWaterfallAdapter();
    }

    /** The price of the best ad the zone holds, -1 when it holds none. */
    public double getCacheBestPrice() {
        AdapterBase2 waterfall = getBestWaterfallAdapter();
        // Example: best waterfall 2.5 and a loaded winner at 3.0 give 3.0; with neither, the
        // result stays -1.
        double price = waterfall == null ? -1 : waterfall.getAdPrice();
        AdapterBase2 winner = bidWinAdapter;
        if (winner != null && winner.isLoaded()) {
            price = Math.max(price, winner.getAdPrice());
        }
        return price;
    }

    public AdapterBase2 getBidWinAdapter() {
        return bidWinAdapter;
    }

    public boolean isBidLoadSuccess() {
        AdapterBase2 winner = bidWinAdapter;
        return winner != null && winner.isLoaded();
    }

    /** A C2S bidder that loaded its ad while bidding. */
    public AdapterBase2 GetLoadC2SBidAdapter() {
        // Iteration locks the list itself, as a synchronized list requires, so a concurrent add or
        // remove cannot break the loop.
        synchronized (bidAdapters) {
            for (AdapterBase2 adapter : bidAdapters) {
                if (adapter.isC2SBidding() && adapter.isLoaded()) {
                    return adapter;
                }
            }
        }
        return null;
    }

    public boolean isRequestBidStatus() {
        return isStartRequestBid;
    }

    public boolean isLoadBidStatus() {
        AdapterBase2 winner = bidWinAdapter;
        // True while a winner has been chosen but has not loaded yet.
        return winner != null && !winner.isLoaded();
    }

    public boolean isSuccessBidAd() {
        // Any bidder that gave a price counts; in this class entries leave the list only when that
        // bidder's ad closes.
        return !bidAdapters.isEmpty();
    }

    public void show(ShowListener listener) {
        AdapterBase2 waterfall = getBestWaterfallAdapter();
        AdapterBase2 winner = isBidLoadSuccess() ? bidWinAdapter : null;
        AdapterBase2 best = waterfall;
        // The winner is taken only when strictly higher, so equal prices favour the waterfall ad;
        // both at 4.0 shows the waterfall one.
        if (winner != null && (best == null || winner.getAdPrice() > best.getAdPrice())) {
            best = winner;
        }
        if (best == null) {
            listener.onAdFailedToShow("no loaded ad");
            return;
        }
        // The taken ad leaves its holder, so it cannot be shown a second time.
        if (best == winner) {
            bidWinAdapter = null;
        } else {
            removeFromAdapterMap(best);
        }
        mShowAdapter = best;
        double price = best.getAdPrice();
        // The show price and the show count are recorded before startShowAd runs.
        setShowPrice(price);
        addNonApiShowCount(best.getAdPlatId());
        setPossiblyShowActivity(true);
        log("show plat " + best.getAdPlatId() + " price " + price);
        best.startShowAd();
        listener.onAdSuccessShow(price);
    }

    private void removeFromAdapterMap(AdapterBase2 adapter) {
        // Matches by identity; iterating the skip-list map while removing from it is allowed,
        // since its iterators tolerate concurrent changes.
        for (Map.Entry<Double, AdapterBase2> entry : adapterMap.entrySet()) {
            if (entry.getValue() == adapter) {
                adapterMap.remove(entry.getKey(), adapter);
            }
        }
    }

    protected void onAdLoaded(AdapterBase2 adapter) {
        // A bidder becomes the winner, replacing any earlier one; a waterfall adapter moves from
        // loadingAdapters into adapterMap.
        if (adapter.isBidding()) {
            bidWinAdapter = adapter;
            notifyBidLoadComplete(adapter, true);
        } else {
            loadingAdapters.remove(adapter.getAdPlatId(), adapter);
            // Drops any earlier entry of the same adapter, so a reload cannot leave it under two
            // prices.
            removeFromAdapterMap(adapter);
            double key = adapter.getAdPrice();
            while (adapterMap.containsKey(key)) {
                // Equal prices would overwrite an entry, so the key is lowered by 1e-9 until free;
                // a second ad at 2.0 is stored near 1.999999999 and ranks just after the first.
                key -= 1e-9;
            }
            adapterMap.put(key, adapter);
        }
        reportPlatformBack();
        setVideoStateCallBack();
    }

    protected void onAdFailedToLoad(AdapterBase2 adapter, String msg) {
        log("load failed plat " + adapter.getAdPlatId() + " " + msg);
        if (adapter.isBidding()) {
            // The winner is cleared only if the failing bidder is the current winner.
            if (bidWinAdapter == adapter) {
                bidWinAdapter = null;
            }
            notifyBidLoadComplete(adapter, false);
        } else {
            loadingAdapters.remove(adapter.getAdPlatId(), adapter);
            removeFromAdapterMap(adapter);
        }
        // Every failure checks whether the zone is now empty and idle, and if so schedules a
        // retry.
        retryWhenEmpty();
        setVideoStateCallBack();
    }

    protected void onAdClosed(AdapterBase2 adapter) {
        mHandler.removeCallbacks(TimeShowRunnable);
        mShowAdapter = null;
        setPossiblyShowActivity(false);
        // A closed bidder leaves the round list and its bid is closed; a closed waterfall adapter
        // is finished, show having already removed it from adapterMap.
        if (adapter.isBidding()) {
            bidAdapters.remove(adapter);
            closeBid(adapter);
        } else {
            adapter.finish();
        }
        setVideoStateCallBack();
    }

    /** A bidder has its price: it joins the round. */
    protected void onAdBidPrice(AdapterBase2 adapter) {
        // A repeated price report adds the adapter only once but still notifies the bid each time.
        if (!bidAdapters.contains(adapter)) {
            bidAdapters.add(adapter);
        }
        notifyBidSuccess(adapter);
    }

    public int getShowOutTime() {
        AdapterBase2 showAdapter = mShowAdapter;
        return showAdapter != null ? showAdapter.getShowOutTime() : AdPriceUtils.getInstance().getShowOutTime(0);
    }

    /** The zone's ad state changed; video zones tell the game's reward button. */
    public void setVideoStateCallBack() {
    }

    @Override
    public void reSetConfig(AdzConfig3 adzConfig3) {
        super.reSetConfig(adzConfig3);
        setBidConfig();
        clearAdvantaApiAdsCache();
    }

    @Override
    public void onAdCloseRequest() {
        // Only the waterfall is requested here; no bid round starts.
        requestAdapters();
    }

    @Override
    public void saveExploratoryPrice(double loadPrice) {
        mExploratoryPrice = loadPrice;
    }

    public void pause() {
        // Only cached waterfall adapters are paused; loading adapters and the bid winner are not
        // touched.
        for (AdapterBase2 adapter : adapterMap.values()) {
            adapter.onPause();
        }
    }

    public void resume() {
        for (AdapterBase2 adapter : adapterMap.values()) {
            adapter.onResume();
        }
    }

    public void close() {
        // Cancels every pending request timeout, retry and show timeout before the adapters are
        // finished.
        mHandler.removeCallbacksAndMessages(null);
        for (AdapterBase2 adapter : adapterMap.values()) {
            adapter.finish();
        }
        adapterMap.clear();
        // Loading adapters are finished too; their timeouts were removed above, so none fires
        // afterwards.
        for (AdapterBase2 adapter : loadingAdapters.values()) {
            adapter.finish();
        }
        loadingAdapters.clear();
    }

    private void log(String msg) {
        DauLog.LogDByDebug("BaseAdController " + AdType + " " + msg);
    }
}
