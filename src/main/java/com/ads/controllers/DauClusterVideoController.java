/*
 * Runs a rewarded-video slot on shared cache pools that can hold back plat-id-998 ads.
 * onVideoAdLoaded either announces a loaded adapter at once or parks it in advantaApiAdsCache.
 * cacheAdvantaApiRunnable later releases parked adapters that pass the interval check, announcing
 * them through onAdsLoaded. reportVideoClick triggers that release: it runs it at once when
 * api_show_interval is at least 1, or posts it after api_show_delay seconds when nothing is
 * loaded. tryMoveAdvantaAdsCache and upDateAdvantaAdsCache act on plat-id-998 adapters already in
 * cacheAdapters, either parking them (when ensure is 1) or marking them failed and dropping them.
 * Both methods do nothing when neither custom parameter is set. isPostCacheAdvantaApiRunnable
 * records whether a delayed release is pending, so that at most one is queued.
 */
package com.ads.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.CommonUtils;
import com.jh.adapters.AdapterBase2;
import com.jh.adapters.BaseVideoAdAdapter;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.AdPriceUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listeners.AdControllerListener;
import listeners.AdControllerListener.TryShowCallback;
import listeners.AdListenerParams;

/**
 * 业务配置上共用缓存池的视频兼容多plat的controller
 */
public class DauClusterVideoController extends AdController implements AdListenerParams {
    String tag = "DAUClusterVideoController";

    Context context;
    AdControllerListener listener;

    public DauClusterVideoController(AdPlatConfig2 config, Context context, AdControllerListener listener) {
        this.config = config;
        this.context = context;
        this.listener = listener;
        AdType = "video";
        //  获取所有适配器
        this.adapters = AdSdkManager.getInstance().getAdapterClass().get(AdType);
        if (TextUtils.equals(config.adzCode, "VIDEO3")) {
            AdType = "custom_video";
        } else if (!TextUtils.isEmpty(config.adzCode) && config.adzCode.contains("VIDEO8")) {
            AdType = config.adzCode;
        }
        config.AdType = AdType;

        super.init(context);

        // Resets the base class count of non-API shows. reportVideoClick later advances this count
        // through addNonApiShowCount.
        resetNonApiShowCount();
    }

    private void log(String msg) {
    }

    /**
     * This starts at construction time, so the 1000 ms guard in reportVideoClick also drops clicks
     * in the first second of the controller's life.
     */
    private long lastReportPlatformClickTime = System.currentTimeMillis();

    // 通知广告加载成功
    private void onAdsLoaded(AdapterBase2 adapter) {
        super.onAdLoaded(adapter);
        listener.onAdLoad(config.adzCode);
    }

    private void removeCacheAdvantaApiRunnable() {
        if (mHandler != null) {
            // The flag is cleared together with the cancellation, so a later click may post a
            // fresh delayed release. With a null handler, both the flag and the posted runnable
            // stay as they are.
            isPostCacheAdvantaApiRunnable = false;
            mHandler.removeCallbacks(cacheAdvantaApiRunnable);
        }
    }

    // 共用缓存池安全平台是否满足触发播放应急广告
    @Override
    public boolean canTriggerShareAdvantaShow() {
        // 点击延迟缓存时间
        // 如果还没加载成功 不给触发播放
        double delayTime = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1);
        // A missing or unparsable value gives -1, and then no load is required. For example, "2"
        // gives 2.0, so the method returns false until something is loaded, and only then applies
        // the interval check.
        if (delayTime > 0) {
            if (!isLoaded()) {
                return false;
            }
        }
        return canCacheAdvantaApiAdsByInterval(config);
    }

    @Override
    public boolean isLoaded() {
        return super.isLoaded();
    }

    // 判断当前已加载广告列表中是否只用dau安全平台广告cache
    @Override
    public boolean isOnlyAdvantaWfCache() {
        // 判断 广告插入的cache 里面 是否都是非竞价的 dau安全平台
        if (cacheAdapters.isEmpty()) {
            return false;
        }
        for (AdapterBase2 adapter : cacheAdapters.values()) {
            // Any bidding adapter, or any real plat id other than 998, makes the answer false. An
            // empty cache was already rejected above.
            if (adapter.isBidding() || AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) != 998) {
                return false;
            }
        }
        return true;
    }

    @Override
    public AdapterBase2 newDAUAdsdapter(Class<?> classInfo, AdPlatConfig platConfig) {
        try {
            // Only a public (Context, AdPlatConfig2, AdPlatConfig, AdListenerParams) constructor
            // is found. Any exception, including a failed cast, yields null.
            return (BaseVideoAdAdapter) classInfo.getConstructor(Context.class,
                    AdPlatConfig2.class,
                    AdPlatConfig.class,
                    AdListenerParams.class).newInstance(context, config,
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
        // Rejected adapters are marked failed and reported through onVideoAdFailedToLoad, so the
        // listener sees a load failure.
        if (!canLoadApiAds(adapter)) {
            adapter.setLoadFail();
            onVideoAdFailedToLoad(adapter, " canLoadApiAds false");
            return;
        }
        // 可缓存且满足间隔条件时直接通知加载成功，否则放入安全平台缓存池
        if (canCacheAdvantaApiAds(adapter) && canCacheAdvantaApiAdsByInterval(adapter, config)) {
            onAdsLoaded(adapter);
        } else {
            // Parked adapters are keyed by getAdPlatId, so a later load from the same plat id
            // replaces the earlier parked adapter.
            advantaApiAdsCache.put(adapter.getAdPlatId(), adapter);
        }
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
            // Cancels the show timeout posted by show() once playback has really started.
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        super.onAdStarted(adapter);
    }

    public void reportVideoClick() {
        if (config == null) {
            return;
        }
        // Clicks less than 1000 ms after the last accepted click are ignored, and they do not move
        // the timestamp. For example, a click 500 ms after the last one is dropped.
        if ((System.currentTimeMillis() - lastReportPlatformClickTime) < 1000) {
            return;
        }

        // do/while(false) lets each guard break out to the click-count step below. A delayed
        // release is posted only when nothing is loaded, a handler exists, no release is pending
        // and api_show_delay is above zero.
        do {
            if (isLoaded()) {
                break;
            }

            if (mHandler == null) {
                break;
            }

            if (isPostCacheAdvantaApiRunnable) {
                break;
            }

            // 点击延迟缓存时间
            // 如果还没加载成功 不给触发播放
            double delayTime = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1);
            if (!(delayTime > 0)) {
                break;
            }

            removeCacheAdvantaApiRunnable();
            isPostCacheAdvantaApiRunnable = true;
            // The delay is in seconds. For example, "1.5" becomes 1500 ms.
            mHandler.postDelayed(cacheAdvantaApiRunnable, (long) CommonUtils.toLong(delayTime * 1000, 0));

        } while (false);

        // 点击上报 点击n次 加载缓存 动态次缓存api广告
        int clickCount = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);
        // Any api_show_interval of 1 or more counts this click through addNonApiShowCount(0). If
        // no delayed release was just posted or is still pending, it also runs the release
        // synchronously on the calling thread.
        if (clickCount >= 1) {
            addNonApiShowCount(0);
            if (!isPostCacheAdvantaApiRunnable) {
                removeCacheAdvantaApiRunnable();
                cacheAdvantaApiRunnable.run();
            }
        }

        // The timestamp is taken only for clicks that passed the guards above.
        lastReportPlatformClickTime = System.currentTimeMillis();
        super.reportPlatformClick();
    }

    @Override
    public void setVideoStateCallBack() {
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
        if (isLoaded()) {
            super.show(new ShowCallback() {
                @Override
                public void onAdFailedToShow(String error) {
                    notifyTryShowResult(callback, config.adzCode, false, error, 0);
                }

                @Override
                public void onAdSuccessShow(double estimatedECPM) {
                    notifyTryShowResult(callback, config.adzCode, true, "", estimatedECPM);
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }
            });
            return;
        } else {
            notifyTryShowResult(callback, config.adzCode, false, " show false to load ", 0);
        }
    }

    @Override
    public void tryMoveAdvantaAdsCache() {
        // Any pending delayed release is cancelled even when the early return below is taken.
        removeCacheAdvantaApiRunnable();
        double delayTime = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1);
        // 点击上报 点击n次 加载缓存 动态次缓存api广告
        int clickCount = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);

        // Nothing moves unless at least one custom parameter is set: a positive api_show_delay or
        // an api_show_interval of 1 or more.
        if (!(delayTime > 0) && clickCount < 1) {
            return;
        }

        // 共用缓存池中 dau数据移动到缓存区域
        Iterator<Map.Entry<Integer, AdapterBase2>> iterator = cacheAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdapterBase2> entry = iterator.next();
            AdapterBase2 adapter = entry.getValue();
            int platId = AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId());
            do {
                if (platId != 998) {
                    break;
                }
                // Only 998 adapters whose plat config exists and has ensure equal to 1 are moved;
                // the rest stay in cacheAdapters.
                if (adapter.getAdPlatConfig() == null || adapter.getAdPlatConfig().ensure != 1) {
                    break;
                }
                // The two-argument remove succeeds only if the key still maps to this adapter. The
                // adapter is parked only when that removal happened.
                boolean remove = cacheAdapters.remove(entry.getKey(), adapter);
                if (remove) {
                    advantaApiAdsCache.put(adapter.getAdPlatId(), adapter);
                    log(" tryMoveAdvantaAdsCache 共用缓存池触发 " + adapter.getAdPlatId() + " 此平台已从旧缓存池移动至新缓存池 ");
                }
            } while (false);
        }
    }

    // 将共用缓存池中的dau安全平台广告置为加载失败并移除
    @Override
    public void upDateAdvantaAdsCache() {
        removeCacheAdvantaApiRunnable();

        double delayTime = CommonUtils.toDouble(config.customParams.get("api_show_delay"), -1);
        // 点击上报 点击n次 加载缓存 动态次缓存api广告
        int clickCount = CommonUtils.toInt(config.customParams.get("api_show_interval"), -1);

        if (!(delayTime > 0) && clickCount < 1) {
            return;
        }

        // 共用缓存池中 dau数据移除
        Iterator<Map.Entry<Integer, AdapterBase2>> iterator = cacheAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdapterBase2> entry = iterator.next();
            AdapterBase2 adapter = entry.getValue();
            if (AdPriceUtils.getInstance().getRealPlatId(adapter.getAdPlatId()) == 998) {
                // The adapter is marked failed before it is dropped, so it is not left looking
                // loaded outside the pool.
                adapter.setLoadFail();
                cacheAdapters.remove(entry.getKey(), adapter);
                log(" upDateAdvantaAdsCache  " + adapter.getAdPlatId() + " 此平台已从旧缓存池中移除 ");
            }
        }
    }

    // 将满足间隔条件的安全平台广告从新缓存池移回旧缓存池
    private final Runnable cacheAdvantaApiRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isChange = false;
            for (AdapterBase2 adapter : advantaApiAdsCache.values()) {
                if (canCacheAdvantaApiAdsByInterval(adapter, config)) {
                    onAdsLoaded(adapter);
                    advantaApiAdsCache.remove(adapter.getAdPlatId(), adapter);
                    isChange = true;
                    log(" upDateAdvantaAdsCache  " + adapter.getAdPlatId() + " 此平台已从新缓存池中移除至旧缓存池 ");
                }
            }
            // The pending flag is cleared whether or not anything moved, so the next click can
            // schedule again.
            isPostCacheAdvantaApiRunnable = false;
            if (isChange) {
                // The test event is reported only when at least one adapter was released. It is
                // sent the current cacheAdapters contents.
                reportAdvantaCacheTestEvent(cacheAdapters.values());
            }
        }
    };
    /**
     * The flag is volatile because it is written by the posted runnable and by callers of
     * reportVideoClick, tryMoveAdvantaAdsCache and upDateAdvantaAdsCache. Volatile makes each
     * write visible across threads.
     */
    private volatile boolean isPostCacheAdvantaApiRunnable = false;
}
