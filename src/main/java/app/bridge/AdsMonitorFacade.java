/*
 * Routes ad-monitoring calls from the ad code to an AdsMonitorProvider that is looked up once
 * through ServiceLocator, so ad flows keep working when no provider exists or the provider fails.
 * The lazily built singleton looks up the provider in its constructor and keeps it for its whole
 * life. Every public method checks it for null and catches any Throwable, returning a neutral
 * value instead: the caller's own listener, false, 0, an empty map, a placeholder object or
 * UNKNOWN. The listener-wrapping methods share callOrDefault, and runOnCreativeReportThread wraps
 * its task in OnceRunnable so the task cannot run twice when scheduling fails partway.
 */
package app.bridge;

import com.common.common.utils.CommonUtils;
import com.common.route.ads.monitor.AdsMonitorProvider;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告监控门面（Facade）。
 * 通过 ServiceLocator 获取实现；未找到实现时所有方法静默降级，不影响广告功能。
 * 单例模式 + DCL双重锁定，线程安全。
 */
public final class AdsMonitorFacade {

    /**
     * Volatile so that a thread which reads a non-null value in the unlocked first check of
     * getInstance also sees the fully built provider field.
     */
    private static volatile AdsMonitorFacade instance;

    /**
     * Fixed at construction. If the lookup yielded null or threw, the facade stays in no-op mode
     * for the rest of the process, because getInstance never builds a second instance.
     */
    private final AdsMonitorProvider monitorProvider;

    private AdsMonitorFacade() {
        AdsMonitorProvider provider = null;
        try {
            // Any Throwable from the lookup, including errors such as a missing class, is
            // swallowed. The constructor therefore always completes and getInstance always returns
            // an instance.
            provider = ServiceLocator.getInstance().getService(AdsMonitorProvider.class);
        } catch (Throwable ignored) {}

        monitorProvider = provider;
    }

    /**
     * Shared path for the add* methods. It returns defaultValue without calling the invoker when
     * there is no provider, and also when the call returns null or throws. The cast is unchecked,
     * so a result of another type passes through here and only fails where the caller uses it as
     * T.
     */
    private <T> T callOrDefault(T defaultValue, Invoker invoker) {
        if (monitorProvider == null) {
            return defaultValue;
        }
        try {
            Object result = invoker.call();
            if (result != null) {
                //noinspection unchecked
                return (T) result;
            }
            return defaultValue;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    /**
     * Double-checked locking: the first check skips the lock once the facade is built, and the
     * second check inside the lock stops two threads that both saw null from each creating a
     * facade.
     */
    public static AdsMonitorFacade getInstance() {
        if (instance == null) {
            synchronized (AdsMonitorFacade.class) {
                if (instance == null) {
                    instance = new AdsMonitorFacade();
                }
            }
        }
        return instance;
    }

    // ── 业务方法（全程 try-catch 包裹，不影响广告功能）──

    public void configure(String token, String deviceId, long configPlatformId, Map<String, Boolean> networkGroupMap) {
        // This and the other void pass-throughs below do nothing without a provider and drop any
        // exception the provider throws, so the caller cannot tell whether the call took effect.
        try {
            if (monitorProvider != null) {
                monitorProvider.configure(token, deviceId, configPlatformId, networkGroupMap);
            }
        } catch (Throwable ignored) {}
    }

    public void ensureInitBeforeMediation() {
        try {
            if (monitorProvider != null) {
                monitorProvider.ensureInitBeforeMediation();
            }
        } catch (Throwable ignored) {}
    }

    public void onConfigCleared() {
        try {
            if (monitorProvider != null) {
                monitorProvider.onConfigCleared();
            }
        } catch (Throwable ignored) {}
    }

    public void launchTestDashboard(String accountId) {
        try {
            if (monitorProvider != null) {
                monitorProvider.launchTestDashboard(accountId);
            }
        } catch (Throwable ignored) {}
    }

    public void removeBannerAd(Object adView) {
        try {
            if (monitorProvider != null) {
                monitorProvider.removeBannerAd(adView);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Always returns a non-null holder: the provider's object when it gives one, otherwise a fresh
     * plain Object that callers can still pass to setAdmobInterstitial and addAdmobInterstitial
     * without null checks.
     */
    public Object createAdmobInterstitialHolder() {
        if (monitorProvider != null) {
            try {
                Object result = monitorProvider.createAdmobInterstitialHolder();
                if (result != null) {
                    return result;
                }
            } catch (Throwable ignored) {}
        }
        // Reached when there is no provider, when the provider returned null, or when it threw.
        // Each such call yields a distinct new Object.
        return new Object();
    }

    public Object createAdmobRewardedHolder() {
        if (monitorProvider != null) {
            try {
                Object result = monitorProvider.createAdmobRewardedHolder();
                if (result != null) {
                    return result;
                }
            } catch (Throwable ignored) {}
        }
        return new Object();
    }

    public void setAdmobInterstitial(Object holder, Object interstitialAd) {
        try {
            if (monitorProvider != null) {
                monitorProvider.setAdmobInterstitial(holder, interstitialAd);
            }
        } catch (Throwable ignored) {}
    }

    public void setAdmobRewarded(Object holder, Object rewardedAd) {
        try {
            if (monitorProvider != null) {
                monitorProvider.setAdmobRewarded(holder, rewardedAd);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the listener the ad SDK should use: the provider's result when non-null, otherwise
     * originalListener unchanged, so callers can always register the returned value. The same rule
     * holds for every add* method below.
     */
    public <T> T addMaxInterstitial(Object holder, T originalListener,
                                     String adUnitId, int positionId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                // Only runs inside callOrDefault after its null check, so monitorProvider is
                // non-null here.
                return monitorProvider.addMaxInterstitial(holder, originalListener, adUnitId, positionId, onRemoveAd);
            }
        });
    }

    public <T> T addMaxRewarded(Object holder, T originalListener,
                                 String adUnitId, int positionId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addMaxRewarded(holder, originalListener, adUnitId, positionId, onRemoveAd);
            }
        });
    }

    public <T> T addMaxBanner(Object adView, T originalListener,
                               String adUnitId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addMaxBanner(adView, originalListener, adUnitId, onRemoveAd);
            }
        });
    }

    public <T> T addLevelPlayInterstitial(Object holder, T originalListener,
                                           String adUnitId, int positionId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addLevelPlayInterstitial(holder, originalListener, adUnitId, positionId, onRemoveAd);
            }
        });
    }

    public <T> T addLevelPlayRewarded(Object holder, T originalListener,
                                       String adUnitId, int positionId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addLevelPlayRewarded(holder, originalListener, adUnitId, positionId, onRemoveAd);
            }
        });
    }

    public <T> T addLevelPlayBanner(Object adView, T originalListener,
                                     String adUnitId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addLevelPlayBanner(adView, originalListener, adUnitId, onRemoveAd);
            }
        });
    }

    public <T> T addAdmobInterstitial(Object holder, T originalListener,
                                       String adUnitId, int positionId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addAdmobInterstitial(holder, originalListener, adUnitId, positionId, onRemoveAd);
            }
        });
    }

    public <T> T addAdmobRewarded(Object holder, T originalListener,
                                   String adUnitId, int positionId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addAdmobRewarded(holder, originalListener, adUnitId, positionId, onRemoveAd);
            }
        });
    }

    public <T> T addAdmobBanner(Object adView, T originalListener,
                                 String adUnitId, Runnable onRemoveAd) {
        return callOrDefault(originalListener, new Invoker() {
            @Override
            public Object call() {
                return monitorProvider.addAdmobBanner(adView, originalListener, adUnitId, onRemoveAd);
            }
        });
    }

    /**
     * Reads as not blocked (false) when there is no provider or the provider throws, so a failure
     * here reports the interstitial as allowed.
     */
    public boolean isInterstitialBlocked(Object holder) {
        try {
            return monitorProvider != null && monitorProvider.isInterstitialBlocked(holder);
        } catch (Throwable ignored) {}
        return false;
    }

    public boolean isRewardedBlocked(Object holder) {
        try {
            return monitorProvider != null && monitorProvider.isRewardedBlocked(holder);
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Returns 0 when there is no provider or it throws. clearAfterRead is only forwarded, and what
     * it clears is decided by the provider.
     */
    public int getBlockErrorCode(Object adParamHolder, boolean clearAfterRead) {
        try {
            if (monitorProvider != null) {
                return monitorProvider.getBlockErrorCode(adParamHolder, clearAfterRead);
            }
        } catch (Throwable ignored) {}
        return 0;
    }

    public long getCreativeDelayTotalMs() {
        try {
            if (monitorProvider != null) {
                // Clamps to zero: a provider value of -5 becomes 0, while 1200 passes through as
                // 1200, so this method never returns a negative total.
                return Math.max(0L, monitorProvider.getCreativeDelayTotalMs());
            }
        } catch (Throwable ignored) {}
        return 0L;
    }

    public boolean needRegisterAd(Object showErrCode, String adType) {
        try {
            return monitorProvider != null && monitorProvider.needRegisterAd(showErrCode, adType);
        } catch (Throwable ignored) {}
        return false;
    }

    public void putAdsTerminateInfo(HashMap<String, Object> param, HashMap<String, Object> event,
                                     String adsType, int placeId, int showErrCode) {
        try {
            if (monitorProvider != null) {
                monitorProvider.putAdsTerminateInfo(param, event, adsType, placeId, showErrCode);
            }
        } catch (Throwable ignored) {}
    }

    public HashMap<String, Object> buildReportInfo(Object adParam, int adsType,
                                                     int preloadCache, boolean forceTextStyle) {
        try {
            if (monitorProvider != null) {
                HashMap<String, Object> result = monitorProvider.buildReportInfo(
                        adParam, adsType, preloadCache, forceTextStyle);
                // A null from the provider is replaced by a new empty map, so this method never
                // returns null. Each fallback map is a fresh instance that callers may fill.
                return result != null ? result : new HashMap<>();
            }
        } catch (Throwable ignored) {}
        return new HashMap<>();
    }

    public HashMap<String, Object> buildSubReportInfo(String adSource, int callFrom, int preloadCache) {
        try {
            if (monitorProvider != null) {
                HashMap<String, Object> result = monitorProvider.buildSubReportInfo(adSource, callFrom, preloadCache);
                return result != null ? result : new HashMap<>();
            }
        } catch (Throwable ignored) {}
        return new HashMap<>();
    }

    public void putAdsSubInfo(HashMap<String, Object> param, String adSource, int adsType, int placeId) {
        try {
            if (monitorProvider != null) {
                monitorProvider.putAdsSubInfo(param, adSource, adsType, placeId);
            }
        } catch (Throwable ignored) {}
    }

    public void bindFillPlatformId(Object listener, int platformId) {
        try {
            if (monitorProvider != null) {
                monitorProvider.bindFillPlatformId(listener, platformId);
            }
        } catch (Throwable ignored) {}
    }

    public void removeAd(Object holder, boolean adClicked) {
        try {
            if (monitorProvider != null) {
                monitorProvider.removeAd(holder, adClicked);
            }
        } catch (Throwable ignored) {}
    }

    public void bindUnionAd(String adSource, Object adObject) {
        try {
            if (monitorProvider != null) {
                monitorProvider.bindUnionAd(adSource, adObject);
            }
        } catch (Throwable ignored) {}
    }

    public String getAdsStyleCode(Object adParam) {
        try {
            if (monitorProvider != null) {
                // The provider's code goes through CommonUtils.valueOrDefault with UNKNOWN as the
                // default, which is the same string returned below when there is no provider or it
                // throws.
                return CommonUtils.valueOrDefault(monitorProvider.getAdsStyleCode(adParam), "UNKNOWN");
            }
        } catch (Throwable ignored) {}
        return "UNKNOWN";
    }

    public boolean isAvailable() {
        // True only if a provider was found at construction. It says nothing about whether that
        // provider finished initialising, which is what isInitSuccess asks.
        return monitorProvider != null;
    }

    public boolean isInitSuccess() {
        try {
            return monitorProvider != null && monitorProvider.isInitSuccess();
        } catch (Throwable ignored) {}
        return false;
    }

    /** 交由监控实现调度执行；无实现或调用失败时在当前线程直接执行，任务最多执行一次 */
    public void runOnCreativeReportThread(Runnable task, String adsType, int placeId, long delayMs) {
        // A null task is dropped before any provider call.
        if (task == null) return;
        // The task is wrapped before scheduling so that the provider's run and the local fallback
        // share one flag. If the provider runs the task and then throws, the fallback call below
        // becomes a no-op.
        Runnable safeRunnable = new OnceRunnable(task);
        try {
            if (monitorProvider != null) {
                // The early return skips the fallback whenever the provider accepts the task
                // without throwing, even if the provider later never runs it.
                monitorProvider.runOnCreativeReportThread(safeRunnable, adsType, placeId, delayMs);
                return;
            }
        } catch (Throwable ignored) {
        }
        // Runs synchronously on the calling thread, ignoring delayMs, when there is no provider or
        // scheduling threw.
        safeRunnable.run();
    }

    /**
     * Lets callOrDefault defer the provider call until after its null check; each add* method
     * supplies it as an anonymous class.
     */
    private interface Invoker {
        Object call();
    }

    private static final class OnceRunnable implements Runnable {
        private final Runnable runnable;
        private final AtomicBoolean ran = new AtomicBoolean(false);

        private OnceRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            // compareAndSet lets exactly one caller, across threads, flip the flag from false to
            // true and run the task; every later call finds true and returns. The flag is set
            // before the task runs, so a task that throws is not retried.
            if (ran.compareAndSet(false, true)) {
                runnable.run();
            }
        }
    }
}
