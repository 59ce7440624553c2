/*
 * Keeps one shared ad object per ad unit id in static maps, one map each for interstitial,
 * rewarded and banner ads. A create call returns the stored object for an id or builds and stores
 * a new one, so repeated calls with the same id share state. A release call removes the ids and
 * detaches their callbacks, so the removed objects stop reporting to the app. Each map is guarded
 * by synchronizing on the map itself, so the three kinds never block one another. Failures are
 * logged and, for create, turned into a null return.
 */
package com.vallania.sdk.base.common;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.LogMessageBuilder;
import com.vallania.sdk.ads.banner.MaticooBannerAd;
import com.vallania.sdk.ads.interstitialads.MaticooInterstitialVideoAd;
import com.vallania.sdk.ads.rewardads.RewardVideoAd;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.HashMap;
import java.util.Map;

public class MaticooSDKManager {

    // 存储活跃的插屏广告处理器
    private static final Map<String, MaticooInterstitialVideoAd> interstitialVideoVideoHandlerMap = new HashMap<>();
    // 存储活跃的激励视频广告处理器
    private static final Map<String, RewardVideoAd> rewardVideoVideoHandlerMap = new HashMap<>();
    // 存储活跃的横幅广告处理器
    private static final Map<String, MaticooBannerAd> bannerVideoVideoHandlerMap = new HashMap<>();

    private static final Object lock = new Object();


    /**
     * The context is used only when no object exists yet for adsId; a later call with another
     * context gets the object built with the first one. A null adsId is a valid HashMap key, so
     * all null-id callers share one object. If the constructor throws, nothing is stored and null
     * is returned.
     */
    public static MaticooInterstitialVideoAd createInterstitialVideoAd(final Context context, String adsId) {
        try {
            final MaticooInterstitialVideoAd handler;
            synchronized (interstitialVideoVideoHandlerMap) {
                if (interstitialVideoVideoHandlerMap.containsKey(adsId)) {
                    handler = interstitialVideoVideoHandlerMap.get(adsId);
                } else {
                    handler = new MaticooInterstitialVideoAd(context, adsId);
                    interstitialVideoVideoHandlerMap.put(adsId, handler);
                }
            }
            return handler;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [MaticooSDKManager] createInterstitialVideoAd Failed: ", e));
            return null;
        }
    }

    /**
     * Calling with no arguments passes an empty array and does nothing. A null array returns
     * early, and null, empty or unknown ids are skipped.
     */
    public static void releaseInterstitialVideoHandler(String... interstitialVideoVideoHandlerAdsIds) {
        try {
            MaticooInterstitialVideoAd handler;
            synchronized (interstitialVideoVideoHandlerMap) {
                if (interstitialVideoVideoHandlerAdsIds == null) {
                    return;
                }
                for (String adsId : interstitialVideoVideoHandlerAdsIds) {
                    if (!TextUtils.isEmpty(adsId)) {
                        handler = interstitialVideoVideoHandlerMap.get(adsId);
                        // Removed before the callbacks are cleared, so the next create call for
                        // this id builds a fresh object, while any caller still holding the old
                        // one keeps a callback-free instance.
                        interstitialVideoVideoHandlerMap.remove(adsId);
                        if (handler != null) {
                            handler.setAdCallbacks(null);
                        }
                    }
                }
            }
        } catch (Exception e) {

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [MaticooSDKManager] releaseInterstitialVideoHandler Failed: ", e));
        }
    }

    /**
     * Same lookup-or-create rule as the interstitial registry, without a context: the first object
     * stored for an id is returned until that id is released.
     */
    public static MaticooBannerAd createMaticooBannerAd(String adsId) {
        try {
            final MaticooBannerAd loader;
            synchronized (bannerVideoVideoHandlerMap) {
                if (bannerVideoVideoHandlerMap.containsKey(adsId)) {
                    loader = bannerVideoVideoHandlerMap.get(adsId);
                } else {
                    loader = new MaticooBannerAd(adsId);
                    bannerVideoVideoHandlerMap.put(adsId, loader);
                }
            }
            return loader;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [MaticooSDKManager] createMaticooBannerAd Failed: ", e));
            return null;
        }
    }

    public static void releaseMaticooBannerAd(String... maticooBannerAdsIds) {
        try {
            MaticooBannerAd loader;
            synchronized (bannerVideoVideoHandlerMap) {
                if (maticooBannerAdsIds == null) {
                    return;
                }
                for (String adsId : maticooBannerAdsIds) {
                    if (!TextUtils.isEmpty(adsId)) {
                        loader = bannerVideoVideoHandlerMap.get(adsId);
                        bannerVideoVideoHandlerMap.remove(adsId);
                        if (loader != null) {
                            // Clears callbacks the same way MaticooBannerAd.destroy does, but
                            // without its log line; the banner's controller itself stays in place.
                            loader.setAdCallbacks(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [MaticooSDKManager] releaseMaticooBannerAd Failed: ", e));
        }
    }

    /**
     * Same pattern again: the object is stored only after its constructor returns, so a throwing
     * constructor leaves the map unchanged.
     */
    public static RewardVideoAd createRewardVideoAd(Context context, String adsId) {
        try {
            RewardVideoAd loader;
            synchronized (rewardVideoVideoHandlerMap) {
                if (rewardVideoVideoHandlerMap.containsKey(adsId)) {
                    loader = rewardVideoVideoHandlerMap.get(adsId);
                } else {
                    loader = new RewardVideoAd(context, adsId);
                    rewardVideoVideoHandlerMap.put(adsId, loader);
                }
            }
            return loader;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [MaticooSDKManager] createRewardVideoAd Failed: ", e));
            return null;
        }
    }

    public static void releaseRewardVideoHandler(String... rewardVideoHandlerAdsIds) {
        try {
            RewardVideoAd loader;
            synchronized (rewardVideoVideoHandlerMap) {
                if (rewardVideoHandlerAdsIds == null) {
                    return;
                }
                for (String adsId : rewardVideoHandlerAdsIds) {
                    if (!TextUtils.isEmpty(adsId)) {
                        loader = rewardVideoVideoHandlerMap.get(adsId);
                        rewardVideoVideoHandlerMap.remove(adsId);
                        if (loader != null) {
                            //清除广告回调
                            AdController adController = loader.adController;
                            if (adController != null) {
                                adController.callbacks = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    LogMessageBuilder.build("    >> [MaticooSDKManager] releaseRewardVideoHandler Failed: ", e));
        }
    }
}
