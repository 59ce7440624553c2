/*
 * Builds rewarded-video adapters by reflection, relays their callbacks to an AdControllerListener
 * and controls when loaded API adapters become visible as loaded. A loaded adapter is either
 * published through onAdsLoaded or parked in advantaApiAdsCache, depending on base-class checks
 * and the custom params "api_show_delay" (seconds) and "api_show_interval". reportVideoClick
 * reports clicks, with a throttle, and either schedules or directly runs cacheAdvantaApiRunnable,
 * which publishes parked adapters that now pass the interval check. tryMoveAdvantaAdsCache moves
 * adapters with real platform id 998 from adapterMap back into the parked cache, while
 * upDateAdvantaAdsCache drops them. Both of these first cancel a pending delayed run, and both do
 * nothing when the two params are disabled.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.CommonUtils;
import com.jh.adapters.BaseVideoAdAdapter;
import com.jh.adapters.AdapterBase2;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.ads.utils.AdPriceUtils;
import com.raltevex.sdk.AdSdkManager;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdControllerListener;
import listeners.AdListenerParams;

public class VideoController extends BaseAdController implements AdListenerParams {

    Context context;
    AdControllerListener listener ;

    public VideoController(AdPlatConfig2 adzConfig, Context context, AdControllerListener listener) {
        config = adzConfig;
        this.context = context;
        this.listener =listener;
        AdType = "video";
        adzConfig.AdType = AdType;
        adapters = (List) AdSdkManager.getInstance().getAdapterClass().get(AdType);
        super.init(context);
        initBid(context);
        // The non-API show counter starts from its reset value after the base initialisation.
        resetNonApiShowCount();
    }

    @Override
    public com.jh.adapters.AdapterBase2 newDAUAdsdapter(Class<?> clazz, AdPlatConfig adzConfig) {
        try {
            // Only a public constructor taking exactly (Context, AdPlatConfig2, AdPlatConfig,
            // AdListenerParams) matches; any reflection failure returns null.
            Constructor<?> adapterConstructor = clazz.getConstructor(
                    new Class[]{Context.class,
                            AdPlatConfig2.class,
                            AdPlatConfig.class,
                            AdListenerParams.class});
            com.jh.adapters.AdapterBase2 adapter = (com.jh.adapters.BaseVideoAdAdapter) adapterConstructor.newInstance(context,
                    config, adzConfig, this);
            return adapter;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Publishing means registering the load with the base class and then telling the listener,
     * which is the only path in this class that produces onAdLoad.
     */
    private void onAdsLoaded(AdapterBase2 adapter) {
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }
    String controllerName ="DAUVideoController";
    private void log(String msg) {
    }

    @Override
    public void onVideoAdLoaded(com.jh.adapters.BaseVideoAdAdapter adapter) {
        int adPlatId = adapter.getAdPlatId();
        // There are three outcomes: a refused adapter becomes a load failure, one that fails
        // canCacheAdvantaApiAds is parked silently, and one that passes the interval check is
        // published; anything else is parked. Parked adapters are keyed by platform id and notify
        // nobody until cacheAdvantaApiRunnable publishes them.
        boolean canloadApiAds = super.canLoadApiAds(adapter);
        if(!canloadApiAds) {
            adapter.setLoadFail();
            onVideoAdFailedToLoad(adapter," canLoadApiAds false");
            return;
        }
        boolean canCacheAdvantaApiAds = super.canCacheAdvantaApiAds(adapter);
        if (!canCacheAdvantaApiAds) {
            advantaApiAdsCache.put(adPlatId, adapter);
            return;
        }
        if (super.canCacheAdvantaApiAdsByInterval(adapter, config)) {
            onAdsLoaded(adapter);
        } else {
            advantaApiAdsCache.put(adPlatId, adapter);
        }
    }

	@Override
    public void onVideoAdFailedToLoad(com.jh.adapters.BaseVideoAdAdapter adapter, String msg) {
		super.onAdFailedToLoad(adapter, msg);
		listener.onAdLoadFailed(config.adzCode, msg);
	}

	@Override
    public void onVideoAdClicked(com.jh.adapters.BaseVideoAdAdapter adapter) {
		listener.onClickAd(config.adzCode);
	}

	@Override
    public void onVideoAdClosed(com.jh.adapters.BaseVideoAdAdapter adapter) {
        // Whether this API video may load itself again is decided and stored on the adapter before
        // the close is reported.
        boolean canAutoLoad = canRequestApiAds(adapter.getAdPlatId(), adapter.getAdzConfig(),adapter);
        adapter.setCanReloadApiVideo(canAutoLoad);
        listener.onCloseAd(config.adzCode);
        super.onAdClosed(adapter);
    }

	@Override
    public void onVideoRewarded(com.jh.adapters.BaseVideoAdAdapter adapter, String msg) {
		listener.onVideoRewarded(config.adzCode, msg);
		}

	@Override
    public void onVideoStarted(com.jh.adapters.BaseVideoAdAdapter adapter) {
		listener.onShowAd(config.adzCode);
		// Cancels the show timeout posted in show() now that playback has started.
		if (mHandler != null) {
			mHandler.removeCallbacks(TimeShowRunnable);
		}
	}

	@Override
    public void onVideoCompleted(com.jh.adapters.BaseVideoAdAdapter adapter) {
		listener.onVideoCompleted(config.adzCode);
	}

	public void show(final AdControllerListener.TryShowCallback callback) {
		if (isLoaded()) {
            super.show(new ShowListener() {
                @Override
                public void onAdSuccessShow(double showPrice) {
                    notifyTryShowResult(callback, config.adzCode, true,"",showPrice);
                    // Besides the show timeout, schedules RequestAdRunnable after requestInterval.
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                    mHandler.postDelayed(RequestAdRunnable, requestInterval);
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    notifyTryShowResult(callback, config.adzCode, false, msg,0.0);
                }

            });
		} else {
			notifyTryShowResult(callback, config.adzCode, false, "  show false to load  ",0.0);
		}

	}

    public void reportVideoClick() {
        if(config == null) {
            return;
        }
        // A click within 1000 ms of the previous report is dropped. The timestamp starts at
        // construction, so clicks in the first second are dropped too. Example: reports at t=5000
        // and t=5600 differ by 600, so the second one returns here.
        if (System.currentTimeMillis() - lastReportPlatformClickTime < 1000L) {
            return;
        }
        // Only when nothing is loaded and no run is already pending, a positive delay posts the
        // runnable after delay*1000 ms; for example an api_show_delay of 1.5 waits 1500 ms.
        if (!isLoaded() && mHandler != null) {
            if (!isPostCacheAdvantaApiRunnable) {
                double api_show_delay = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1.0);
                if (api_show_delay > 0) {
                    removeCacheAdvantaApiRunnable();
                    isPostCacheAdvantaApiRunnable = true;
                    mHandler.postDelayed(cacheAdvantaApiRunnable, CommonUtils.toLong(api_show_delay * 1000, 0));
                }
            }
        }
        // A missing or non-numeric param becomes -1, which disables both this branch and the delay
        // branch above. A value of 1 or more runs the publish step immediately, unless a delayed
        // run is still pending.
        int api_show_interval = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);
        if(api_show_interval >= 1) {
            addNonApiShowCount(0);
            if (!isPostCacheAdvantaApiRunnable) {
                cacheAdvantaApiRunnable.run();
            }
        }
        // The timestamp is updated even when neither param is set, so the throttle applies to
        // every click that gets this far.
        lastReportPlatformClickTime =System.currentTimeMillis();
        super.reportPlatformClick();
    }

    private long lastReportPlatformClickTime =System.currentTimeMillis();
    /**
     * True only while a delayed run of cacheAdvantaApiRunnable is posted. It is cleared by the
     * runnable itself and by removeCacheAdvantaApiRunnable, which keeps a second delayed post from
     * being queued.
     */
    private volatile boolean isPostCacheAdvantaApiRunnable = false;
    /**
     * 缓存 WF非WF 平台 单个平台点击的时候调用
     */
    private final Runnable cacheAdvantaApiRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isCache = false;
            // Each parked adapter that now passes the interval check is published. remove(key,
            // value) only removes the entry if that platform id still maps to this same adapter.
            for (AdapterBase2 adapter : advantaApiAdsCache.values()) {
                if (canCacheAdvantaApiAdsByInterval(adapter, config)) {
                    isCache = true;
                    onAdsLoaded(adapter);
                    advantaApiAdsCache.remove(adapter.getAdPlatId(), adapter);
                    log(" upDateAdvantaAdsCache  " + adapter.getAdPlatId() + " 此平台已从新缓存池中移除至旧缓存池 ");
                }
            }
            // The flag is reset whether or not anything was published, so the next click can
            // schedule again.
            isPostCacheAdvantaApiRunnable = false;
            if(isCache){
                reportAdvantaCacheTestEvent(adapterMap.values());
            }
        }
    };

    @Override
    protected void reportAdvantaCacheTestEvent(Collection<AdapterBase2> collection){
        try {
            // Works on a copy, so the caller's collection is never modified. Bid adapters are
            // added only if not already present. An exception anywhere skips the report and is not
            // passed to the caller.
            ArrayList<AdapterBase2> array = new ArrayList<>(collection);
            if(isBidLoadSuccess()){
                AdapterBase2 bidWinAdapter = getBidWinAdapter();
                if(bidWinAdapter != null && bidWinAdapter.isLoaded()){
                    if(!array.contains(bidWinAdapter)) {
                        array.add(bidWinAdapter);
                    }
                }
            } else if (isRequestBidStatus() || isLoadBidStatus() || isSuccessBidAd()) {
                ArrayList<AdapterBase2> bidAdapterCopy;
                // bidAdapters is copied under its own lock, and the loop then runs on the copy.
                synchronized (bidAdapters) {
                    bidAdapterCopy = new ArrayList<>(bidAdapters);
                }
                AdapterBase2 bidAdapter = null;
                if(isLoadBidStatus()){
                    bidAdapter = getBidWinAdapter();
                }
                for (AdapterBase2 adapter : bidAdapterCopy) {
                    if(adapter != null && adapter.isRequestAndLoad() && adapter != bidAdapter){
                        if(adapter.isLoaded() && adapter.getAdPrice() > 0){
                            if(!array.contains(adapter)) {
                                array.add(adapter);
                            }
                        }
                    }
                }
            }
            super.reportAdvantaCacheTestEvent(array);
        }catch (Exception e){

        }
    }

    /**
     * 移动显示广告平台至新缓存池
     */
    @Override
    public void tryMoveAdvantaAdsCache() {
        // Any pending delayed publish is cancelled first, so it cannot republish an adapter while
        // adapters are being moved.
        removeCacheAdvantaApiRunnable();
        double api_show_delay = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1.0);
        int api_show_interval = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);
        // Returns when neither param is enabled; for example delay -1 and interval 0 leave
        // adapterMap untouched.
        if (!(api_show_delay > 0) && api_show_interval < 1) {
            return;
        }
        for (Map.Entry<Double,AdapterBase2> entry : adapterMap.entrySet()) {
            AdapterBase2 adapter = entry.getValue();
            if (AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) == 998) {
                if(adapter.getAdPlatConfig() == null){
                    continue;
                }
                // Only adapters whose platform config has ensure == 1 are moved, and ones with no
                // config are skipped.
                if(adapter.getAdPlatConfig().ensure != 1){
                    continue;
                }
                // The adapter goes into the parked cache only if the map entry still held this
                // exact adapter.
                if (adapterMap.remove(entry.getKey(),adapter)) {
                    advantaApiAdsCache.put(adapter.getAdPlatId(), adapter);
                    log(" tryMoveAdvantaAdsCache 共用缓存池触发 " + adapter.getAdPlatId() + " 此平台已从旧缓存池移动至新缓存池 ");
                }
            }
        }
    }



    /**
     * 移除 WF 平台缓存
     */
    @Override
    public void upDateAdvantaAdsCache() {
        removeCacheAdvantaApiRunnable();
        double api_show_delay = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1.0);
        int api_show_interval = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);
        if (!(api_show_delay > 0) && api_show_interval < 1) {
            return;
        }
        for (Map.Entry<Double,AdapterBase2> entry : adapterMap.entrySet()) {
            AdapterBase2 adapter = entry.getValue();
            if (AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) == 998) {
                // Unlike tryMoveAdvantaAdsCache, these adapters are marked failed and dropped
                // rather than parked.
                adapter.setLoadFail();
                if (adapterMap.remove(entry.getKey(),adapter)) {
                    log(" upDateAdvantaAdsCache  " + adapter.getAdPlatId() + " 此平台已从旧缓存池中移除 ");
                }
            }
        }
    }

    /**
     * 移除flag
     */
    private void removeCacheAdvantaApiRunnable() {
        // The flag is only cleared when a handler exists, alongside removing the callbacks.
        if(mHandler != null) {
            isPostCacheAdvantaApiRunnable = false;
            mHandler.removeCallbacks(cacheAdvantaApiRunnable);
        }
    }

    @Override
    public boolean canTriggerShareAdvantaShow(){
        // A positive delay also requires this controller to have a loaded adapter; without one the
        // method answers false before the interval check on config.
        double api_show_delay = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1.0);
        //大于0 时 必须本类加载成功才能展示Advanta
        if(api_show_delay > 0){
            if(!isLoaded()){
                return false;
            }
        }
        return canCacheAdvantaApiAdsByInterval(config);
    }


    @Override
    public boolean isOnlyAdvantaWfCache() {
        // True only when the map is non-empty, no bid load succeeded, no C2S bid adapter is loaded
        // and every cached adapter is non-bidding with real platform id 998. An empty map returns
        // false.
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
    public void onBidPrice(com.jh.adapters.BaseVideoAdAdapter adapter) {
        super.onAdBidPrice(adapter);
        // Only an adapter that is request-and-load refreshes the share-pool button status after
        // its price is recorded.
        if (adapter != null && adapter.isRequestAndLoad()) {
            setVideoStateCallBack();
        }
    }

    @Override
    public void setVideoStateCallBack() {
        // This zone code and its share-pool ids are merged into one set, and only "VIDEO" and
        // "VIDEO3" trigger a check; empty ids are skipped.
        HashSet<String> videoShare = new HashSet<>();
        videoShare.add(config.adzCode);
        HashSet<String> shareIds = AdSdkManager.getInstance().getIntVideoShareCachePools(config.adzCode);
        videoShare.addAll(shareIds);
        for (String shareId : videoShare) {
            if(TextUtils.isEmpty(shareId)) {
                continue;
            }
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
