/*
 * Holds one app-open ad at a time for the splash zone. initSplash stores the context and puts the
 * config in the hot or the normal slot. loadHotSplash then takes the first id, arms a 5 s
 * main-looper timeout, starts the AdMob SDK through AdapterInitManager and loads the ad. The
 * isRequestHotSplash flag lets the first of load success, load failure, init failure or timeout
 * report. showHotSplash hands the stored ad over once, shows it in the context's Activity and
 * keeps isShowing set until dismissal or a show failure. Every event carries currentConfig, which
 * prefers the hot splash config.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ads.utils.DauLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;

import config.AdInfo;

/**
 * The AdMob app-open (hot splash) ad of the AdMob mediation manager: one ad is loaded for the
 * splash zone and shown on request; its events go to the manager's AdapterCallback and its paid
 * events to the RevenueListener.
 */
public class AdapterManager {

    /** How long a splash load may take before it is given up as "splash_time_out". */
    private static final long LOAD_TIME_OUT_MS = 5000;

    private static volatile AdapterManager instance;

    public volatile AdInfo mSplashConfig;
    public volatile AdInfo mHotSplashConfig;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private AdRequest mRequest;
    private AdapterCallback mAdListener;
    private RevenueListener mRevenueListener;
    private AppOpenAd mAppOpenAd;
    /**
     * Adapter class name taken from the loaded ad's ResponseInfo and passed along with each paid
     * event.
     */
    private String mLoadName = "";
    private volatile boolean isRequestHotSplash;
    private volatile boolean isShowing;

    /** Events of the splash ad, by the splash zone's config. */
    public interface AdapterCallback {
        void onAdLoad(AdInfo adInfo, AppOpenAd appOpenAd);

        void onReceiveAdSuccess(AdInfo adInfo, AppOpenAd appOpenAd);

        void onReceiveAdFailed(AdInfo adInfo, String error);

        void onShowAd(AdInfo adInfo);

        void onClickAd(AdInfo adInfo);

        void onCloseAd(AdInfo adInfo);
    }

    /** A paid event of the splash ad, with the network that served it. */
    public interface RevenueListener {
        void onPaidEvent(AdValue adValue, String loadName);
    }

    public static AdapterManager getInstance() {
        if (instance == null) {
            synchronized (AdapterManager.class) {
                if (instance == null) {
                    instance = new AdapterManager();
                }
            }
        }
        return instance;
    }

    private AdapterManager() {
    }

    public void setRequest(AdRequest request) {
        mRequest = request;
    }

    /**
     * Takes the splash zone's config (a hot splash when its hotsplash is 1) and the context the
     * ad loads and shows in.
     */
    public void initSplash(Context context, AdInfo config) {
        mContext = context;
        if (config != null && config.hotsplash == 1) {
            mHotSplashConfig = config;
        } else {
            mSplashConfig = config;
        }
    }

    public void setAdListener(AdapterCallback listener) {
        mAdListener = listener;
    }

    public void setRevenueListener(RevenueListener listener) {
        mRevenueListener = listener;
    }

    private AdInfo currentConfig() {
        return mHotSplashConfig != null ? mHotSplashConfig : mSplashConfig;
    }

    public boolean isRequestHotSplash() {
        return isRequestHotSplash;
    }

    /** True while the splash ad is on screen. */
    public boolean isPossiblyShowActivity() {
        return isShowing;
    }

    /**
     * Runs on the main looper after LOAD_TIME_OUT_MS. Clearing the flag first makes a later load
     * callback return without reporting.
     */
    private final Runnable loadTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRequestHotSplash) {
                isRequestHotSplash = false;
                notifyFailed("splash_time_out");
            }
        }
    };

    /**
     * Loads an app-open ad for the first id of the zone's AdMob unit ids, once the AdMob SDK is
     * ready.
     */
    public void loadHotSplash(String adzUnionIdVals) {
        // Example: "id1, id2" gives pid "id1"; an empty or null string gives an empty pid.
        final String pid = TextUtils.isEmpty(adzUnionIdVals) ? "" : adzUnionIdVals.split(",")[0].trim();
        final Context context = mContext;
        // A call while a load is in flight returns quietly; a missing id or context reports "no
        // splash id".
        if (TextUtils.isEmpty(pid) || context == null || isRequestHotSplash) {
            if (!isRequestHotSplash) {
                notifyFailed("no splash id");
            }
            return;
        }
        isRequestHotSplash = true;
        // Drops any ad that was loaded before but not shown, so showHotSplash only shows the
        // result of the newest request.
        mAppOpenAd = null;
        // Removing first keeps a single pending timeout when calls follow each other.
        mHandler.removeCallbacks(loadTimeOutRunnable);
        mHandler.postDelayed(loadTimeOutRunnable, LOAD_TIME_OUT_MS);
        AdapterInitManager.getInstance().initSDK(context, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                AdRequest request = mRequest != null ? mRequest : new AdRequest.Builder().build();
                AppOpenAd.load(context, pid, request, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        // Returns when the timeout already fired, so a late ad is dropped and the
                        // listener hears one result per request.
                        if (!isRequestHotSplash) {
                            return;
                        }
                        isRequestHotSplash = false;
                        mHandler.removeCallbacks(loadTimeOutRunnable);
                        mAppOpenAd = appOpenAd;
                        mLoadName = appOpenAd.getResponseInfo() == null ? ""
                                : appOpenAd.getResponseInfo().getMediationAdapterClassName();
                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                if (mRevenueListener != null) {
                                    mRevenueListener.onPaidEvent(adValue, mLoadName);
                                }
                            }
                        });
                        AdInfo config = currentConfig();
                        if (mAdListener != null) {
                            // On success both events fire back to back with the same ad; on
                            // failure, only onAdLoad with null goes before onReceiveAdFailed.
                            mAdListener.onAdLoad(config, appOpenAd);
                            mAdListener.onReceiveAdSuccess(config, appOpenAd);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (!isRequestHotSplash) {
                            return;
                        }
                        isRequestHotSplash = false;
                        mHandler.removeCallbacks(loadTimeOutRunnable);
                        if (mAdListener != null) {
                            mAdListener.onAdLoad(currentConfig(), null);
                        }
                        notifyFailed(loadAdError.getCode() + " " + loadAdError.getMessage());
                    }
                });
            }

            @Override
            public void onInitFail(Object error) {
                // A failure of the SDK init ends the request the same way a load failure does,
                // stopping the timeout.
                isRequestHotSplash = false;
                mHandler.removeCallbacks(loadTimeOutRunnable);
                notifyFailed("init fail " + error);
            }
        });
    }

    private void notifyFailed(String error) {
        DauLog.LogDByDebug("AdapterManager splash failed " + error);
        if (mAdListener != null) {
            mAdListener.onReceiveAdFailed(currentConfig(), error);
        }
    }

    /**
     * Shows the loaded app-open ad in the splash context's Activity; false when there is none.
     */
    public boolean showHotSplash() {
        final AppOpenAd appOpenAd = mAppOpenAd;
        // Needs a loaded ad and a live Activity as the stored context; an application context
        // always gives false.
        if (appOpenAd == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return false;
        }
        // Clearing before show means each loaded ad is shown at most once; a second call returns
        // false until a new load completes.
        mAppOpenAd = null;
        // The config is fixed here, so the callbacks report the zone that was current at show time
        // even if initSplash changes it later.
        final AdInfo config = currentConfig();
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (mAdListener != null) {
                    mAdListener.onShowAd(config);
                }
            }

            @Override
            public void onAdClicked() {
                if (mAdListener != null) {
                    mAdListener.onClickAd(config);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A show failure reaches the listener as onCloseAd, with no separate error event.
                isShowing = false;
                if (mAdListener != null) {
                    mAdListener.onCloseAd(config);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                isShowing = false;
                if (mAdListener != null) {
                    mAdListener.onCloseAd(config);
                }
            }
        });
        isShowing = true;
        appOpenAd.show((Activity) mContext);
        return true;
    }
}
