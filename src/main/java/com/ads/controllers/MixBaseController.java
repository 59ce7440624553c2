/*
 * Adds waterfall loading to the bid controller. init and every requestAds call also walk the
 * zone's platform list, and they create and start an adapter for each platform that passes the
 * checks. Each adapter in flight stays in requestPlatIdAdapters until it loads, fails or times
 * out. Every one of those paths removes only that exact adapter. The timeout acts only while the
 * adapter is still there. Loaded ads reach the shared cache through the base onAdLoaded.
 */
package com.ads.controllers;

import android.content.Context;

import com.ads.utils.ShowNumUtil;
import com.ads.utils.AdPriceUtils;
import com.jh.adapters.AdapterBase2;
import com.utils.AdsBidType;

import config.AdPlatConfig;

/**
 * Base of the mixed cluster controllers: beside the bid rounds, the zone's waterfall platforms
 * load into the same cache, and the best loaded ad of either kind is shown.
 */
public abstract class MixBaseController extends AdController {

    @Override
    public void init(Context context) {
        super.init(context);
        requestWaterfall();
    }

    @Override
    public void requestAds() {
        super.requestAds();
        requestWaterfall();
    }

    /** Each waterfall platform that is not cached or loading, and within its limits, loads. */
    protected void requestWaterfall() {
        if (config == null || config.adPlatDistribConfigs == null) {
            return;
        }
        for (AdPlatConfig platConfig : config.adPlatDistribConfigs) {
            int platId = platConfig.platId;
            // A platform is skipped in these cases: it is already cached or loading, which keeps
            // one adapter per platform id; its show-count limit is reached; a recent no-fill keeps
            // it inside its request interval; or the API-ad check refuses it.
            if (cacheAdapters.containsKey(platId) || requestPlatIdAdapters.containsKey(platId)
                    || !ShowNumUtil.getInstance().canReqMaxNum(config, platConfig.timesLimit, platId)
                    || !AdPriceUtils.getInstance().canReqInterAd(platId, config.adzType, config.adzId, (int) platConfig.reqInter)
                    || !canRequestApiAds(platId, config, null)) {
                continue;
            }
            Class<?> clazz = getPlatClass(platId);
            AdapterBase2 adapter = clazz == null ? null : newDAUAdsdapter(clazz, platConfig);
            if (adapter == null) {
                continue;
            }
            adapter.setBiddingType(AdsBidType.WTF);
            // The adapter is registered before handle starts the load, so a callback that arrives
            // at once can still find it and remove it.
            requestPlatIdAdapters.put(platId, adapter);
            adapter.handle(0);
            postRequestTimeout(adapter);
        }
    }

    /** A waterfall platform that neither loads nor fails in its request time is given up. */
    private void postRequestTimeout(final AdapterBase2 adapter) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The two-argument remove succeeds only while this same adapter is still pending.
                // If a load or failure came first, or a newer adapter replaced it for the
                // platform, the timer does nothing.
                if (requestPlatIdAdapters.remove(adapter.getAdPlatId(), adapter)) {
                    adapter.finish();
                    onAdFailedToLoad(adapter);
                }
            }
        }, Math.max(adapter.getReqOutTime(), BaseAdController.MIN_REQUEST_TIME_MS) + BaseAdController.REQUEST_TIMEOUT_MARGIN_MS);
    }

    @Override
    protected void onAdLoaded(AdapterBase2 adapter) {
        // The two-argument remove leaves a newer adapter of the same platform in place; only this
        // exact adapter stops counting as loading.
        requestPlatIdAdapters.remove(adapter.getAdPlatId(), adapter);
        super.onAdLoaded(adapter);
    }

    @Override
    protected void onAdFailedToLoad(AdapterBase2 adapter) {
        requestPlatIdAdapters.remove(adapter.getAdPlatId(), adapter);
        super.onAdFailedToLoad(adapter);
    }

    /** The player left the video with back: the shown ad is closed like any other. */
    public void onBackPressed() {
        // The field is read once into a local, so a change of mShowAdapter between the check and
        // the call cannot lead to a call on null.
        AdapterBase2 showAdapter = mShowAdapter;
        if (showAdapter != null) {
            showAdapter.notifyCloseAd();
        }
    }
}
