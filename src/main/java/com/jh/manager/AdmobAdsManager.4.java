package com.jh.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdapterManager;
import com.jh.report.ReportManager;
import com.raltevex.sdk.ReportEventManager;
import com.ads.utils.TimeTaskManager;
import com.ads.utils.DauLog;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.AdManager;
import com.ads.utils.ShowOutTimeHelper;
import java.util.HashMap;
import java.util.Map;

import k0.AdPlatConfig2;
import k0.InterstitialAdConfig;
import m0.AdControllerListener;

public class AdmobAdsManager extends BaseAdsManager {
    private static String TAG = "DAUAdsManagerAdmob ";

    /**
     * volatile makes a published instance visible to all threads.
     */
    private static volatile AdmobAdsManager instance;

    private Context mContext;
    private ShowTimeoutHandler mShowTimeoutHandler;
    Handler mHandler;

    /**
     * This value is passed as the platform id in try-show success callbacks.
     */
    static int platformId = 108;
    private AdView mBanner = null;
    private AdView mCollaspBanner = null;
    private AdView mBanner3 = null;

    private m0.BannerAdListener2 mDAUBannerListener;
    private AdControllerListener mDAUVideoListener;
    private AdControllerListener mDAUCustomVideoListener;
    private m0.BannerAdListener2 mDAUCollaspBannerListener;
    private m0.BannerAdListener2 mDAUBanner3Listener;
    private AdControllerListener mDAUInterstitialListener;
    private AdControllerListener mDAUInterstitialGamePlayListener;
    private k0.AdPlatConfig3 mDAUBannerConfig;
    private k0.AdPlatConfig3 mDAUBanner3Config;
    private k0.AdPlatConfig3 mDAUCollaspBannerConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    InterstitialAdConfig mDAUInterstitialConfig;
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    private boolean mMobileAdsInit = false;
    private RelativeLayout parentLayout;

    /**
     * This is the reload delay for both interstitial types, in milliseconds.
     */
    private int DELAY_TIME = 30 * 1000;
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;

    private void initAdmobSDK(Context context) {
        DauLog.LogDByDebug("DAUAdsManagerAdmob initAdmobSDK  ");
        AdapterInitManager.getInstance().initSDK(context, "", new AdapterManager.OnInitListener() {
            @Override
            public void onInitFail(Object o) {
            }

            @Override
            public void onInitSucceed(Object o) {
                // The adapter status map is only logged when the result is an
                // InitializationStatus; other results skip the logging but still mark the SDK as
                // initialised.
                if (o instanceof InitializationStatus) {
                    Map<String, AdapterStatus> statusMap = ((InitializationStatus) o).getAdapterStatusMap();
                    for (String adapterName : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterName);
                        DauLog.LogDByDebug("Admob MobileAds.initialize" + String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterName, status.getDescription(), status.getLatency()));
                    }
                }
                // The flag is set before the deferred loads below run, so it is already true while
                // they run. Each type loads only when its config, its listener and its needLoad
                // flag are all set.
                mMobileAdsInit = true;
                // load every ad type that was requested before the SDK was ready
                if (mDAUBannerConfig != null && mDAUBannerListener != null && needLoadBanner) {
                    loadBanner();
                }
                if (mDAUCollaspBannerConfig != null && mDAUCollaspBannerListener != null && needLoadCollaspBanner) {
                    loadCollaspBanner();
                }
                if (mDAUBanner3Config != null && mDAUBanner3Listener != null && needLoadBanner3) {
                    loadBanner3();
                }
                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null && needLoadInters) {
                    loadInterstitial();
                }
                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null
                        && needLoadGameInters) {
                    loadGamePlayInterstitial();
                }
                if (mDAUVideoConfig != null && mDAUVideoListener != null && needLoadVideo) {
                    loadVideo();
                }
                if (mDAUCustomVideoConfig != null && mDAUCustomVideoListener != null && needLoadCustomVideo) {
                    loadCustomVideo();
                }
            }
        });
    }

    private void loadBanner3Ads() {
        DauLog.LogDByDebug("admob load start banner3");
        if (mBanner3 != null && mDAUBanner3Config != null) {
            TimeTaskManager.getInstance().addTimeTask("admobBanner3", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    if (mBanner3 != null && mDAUBanner3Config != null) {
                        ReportManager.getInstance().
                                cleanCreativeId(mDAUBanner3Config.adzUnionIdVals);

                        // The third banner is built with the collapsible-banner request, keyed by
                        // the union id, not with getRequestWithBundle.
                        mBanner3.loadAd(getCollaspBannerRequest(mContext, mDAUBanner3Config.adzUnionIdVals));
                        banner3StartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * Start times are in epoch milliseconds and begin at construction time, so elapsed time has a
     * base before the first load.
     */
    private double collaspBannerStartTime = System.currentTimeMillis();
    private double banner3StartTime = System.currentTimeMillis();


    private boolean needLoadBanner;
    private boolean needLoadCollaspBanner;
    private boolean needLoadBanner3;
    private boolean needLoadInters;
    private boolean needLoadGameInters;
    private boolean needLoadVideo;
    private boolean needLoadCustomVideo;


    private boolean isBannerHasResult = false;

    private void loadBannerAds() {
        DauLog.LogDByDebug("admob load start banner");
        if (mBanner != null && mDAUBannerConfig != null) {
            ensureBannerMonitored();
            // The task re-checks the view and config when it fires, because a config reset can
            // null either one between scheduling and firing.
            TimeTaskManager.getInstance().addTimeTask("admobBanner", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    DauLog.LogDByDebug("net controller time down : admobBanner");
                    if (mBanner != null && mDAUBannerConfig != null) {
                        // The result flag is cleared for each new request, so it reflects only
                        // this load.
                        isBannerHasResult = false;
                        // Creative and child-config report state for this union id is cleared
                        // before the new request.
                        ReportManager.getInstance().
                                cleanCreativeId(mDAUBannerConfig.adzUnionIdVals);

                        ReportManager.getInstance().cleanLoadChildConfig(mDAUBannerConfig.adzUnionIdVals);

                        mBanner.loadAd(getRequestWithBundle(mContext, mDAUBannerConfig));
                        bannerStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    private void loadCollaspBannerAds() {
        DauLog.LogDByDebug("admob load start collasp banner");
        if (mCollaspBanner != null && mDAUCollaspBannerConfig != null) {
            TimeTaskManager.getInstance().addTimeTask("admobCollaspBanner", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    if (mCollaspBanner != null && mDAUCollaspBannerConfig != null) {
                        ReportManager.getInstance().
                                cleanCreativeId(mDAUCollaspBannerConfig.adzUnionIdVals);

                        mCollaspBanner.loadAd(getCollaspBannerRequest(mContext, mDAUCollaspBannerConfig.adzUnionIdVals));
                        collaspBannerStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * A null listener is ignored. On success, 0.0 is passed as the value, along with platformId
     * and the load name for the code.
     */
    private void notifyTryShowResult(AdControllerListener.TryShowListener listener, String adzCode,
                                     boolean success, String failMsg) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onTryShowSuccess(adzCode, 0.0, platformId, getLoadName(adzCode));
        } else {
            listener.onTryShowFailed(adzCode, failMsg);
        }
    }

    /**
     * Only a config with adzUnionType 1 is adopted. In that case the SDK is initialised again, and
     * the banner loads only once the game has been entered. Any other result tears the banner down
     * and clears needLoadBanner, so a later init success does not reload it.
     */
    private void reSetBannerConfig() {
        k0.AdPlatConfig3 bannerConfig = com.raltevex.sdk.AdsConfigManager.getInstance().getBannerConfig(0, 0);
        if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
            DauLog.LogDByDebug("Admob reSetBannerConfig");
            mDAUBannerConfig = bannerConfig;
            AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterManager.OnInitListener() {
                @Override
                public void onInitFail(Object o) {
                }

                @Override
                public void onInitSucceed(Object o) {
                    mMobileAdsInit = true;
                    if (isEnterGame) {
                        loadBanner();
                    }
                }
            });
            return;
        }
        if (mBanner != null) {
            AdManager.getInstance().removeBannerAd(mBanner);
            mBanner.destroy();
            if (mBanner.getParent() != null) {
                ((ViewGroup) mBanner.getParent()).removeView(mBanner);
            }
            mBanner = null;
        }
        // This runs only on the teardown path; the adopt path returns early and leaves the flag as
        // it was.
        needLoadBanner = false;
    }

    private void reSetCollaspBannerConfig() {
        // Slot index 1 of getBannerConfig is the one this class uses for the collapsible banner;
        // index 2 is used for the third banner.
        k0.AdPlatConfig3 bannerConfig = com.raltevex.sdk.AdsConfigManager.getInstance().getBannerConfig(0, 1);
        if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
            DauLog.LogDByDebug("Admob reSetCollaspBannerConfig");
            mDAUCollaspBannerConfig = bannerConfig;
            AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterManager.OnInitListener() {
                @Override
                public void onInitFail(Object o) {
                }

                @Override
                public void onInitSucceed(Object o) {
                    mMobileAdsInit = true;
                    if (isEnterGame) {
                        loadCollaspBanner();
                    }
                }
            });
            return;
        }
        if (mCollaspBanner != null) {
            mCollaspBanner.destroy();
            mCollaspBanner = null;
        }
        needLoadCollaspBanner = false;
    }

    private void reSetBanner3Config() {
        k0.AdPlatConfig3 bannerConfig = com.raltevex.sdk.AdsConfigManager.getInstance().getBannerConfig(0, 2);
        if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
            DauLog.LogDByDebug("Admob reSetBanner3Config");
            mDAUBanner3Config = bannerConfig;
            AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterManager.OnInitListener() {
                @Override
                public void onInitFail(Object o) {
                }

                @Override
                public void onInitSucceed(Object o) {
                    mMobileAdsInit = true;
                    if (isEnterGame) {
                        loadBanner3();
                    }
                }
            });
            return;
        }
        if (mBanner3 != null) {
            mBanner3.destroy();
            mBanner3 = null;
        }
        needLoadBanner3 = false;
    }

    /**
     * Unlike loadBannerAds, this loads at once without TimeTaskManager and leaves
     * isBannerHasResult and the report state untouched.
     */
    private void reloadBlockedBanner() {
        if (mBanner != null && mDAUBannerConfig != null && mContext != null) {
            mBanner.loadAd(getRequestWithBundle(mContext, mDAUBannerConfig));
        }
    }

    private boolean stopLoadInter;
    private boolean stopLoadGameInter;

    Runnable collaspBannerReloadRunnable;
    Runnable banner3ReloadRunnable;
    Runnable delayedRunnable;
    Runnable InterTimeDownRunnable;
    Runnable InterTimeDownRunnableGamePlay;

    /**
     * Pending callbacks are removed first, so repeated closes leave one reload, 10 s after the
     * last close.
     */
    private void reloadCloseBanner3() {
        mHandler.removeCallbacks(banner3ReloadRunnable);
        mHandler.postDelayed(banner3ReloadRunnable, 10000L);
    }

    private void reloadCloseCollaspBanner() {
        mHandler.removeCallbacks(collaspBannerReloadRunnable);
        mHandler.postDelayed(collaspBannerReloadRunnable, 10000L);
    }

    /**
     * While stopLoadInter is set, nothing is scheduled; otherwise a reload runs 3 s after close.
     */
    private void reloadCloseInters() {
        if (stopLoadInter) {
            return;
        }
        mHandler.postDelayed(InterTimeDownRunnable, 3000L);
    }

    private void reloadCloseIntersGamePlay() {
        if (stopLoadGameInter) {
            return;
        }
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, 3000L);
    }

    /**
     * isInterWaitLoad marks that a reload is pending; it runs after DELAY_TIME, 30 000 ms.
     */
    final void reloadInters() {
        if (stopLoadInter) {
            return;
        }
        isInterWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);
    }

    final void reloadIntersGamePlay() {
        if (stopLoadGameInter) {
            return;
        }
        isInterGamePlayWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);
    }

    private boolean isEnterGame;

    RewardedAdLoadCallback customVideoLoadCallback;

    /**
     * This only applies to the main Admob adapter class. When the response was served under a sub
     * Admob id that differs from the configured union id, the timeout is reported straight away
     * and no message is queued. Otherwise a message with this code is queued, and
     * removeShowTimeout cancels it.
     */
    private void postShowTimeout(int code, String classname,
                                 k0.AdzConfig3 config, ResponseInfo responseInfo) {
        if (!MediationNetworkNames.isAdmobMainClassName(classname)) {
            return;
        }
        if (mShowTimeoutHandler == null) {
            return;
        }
        String SubAdmobId = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
        if (!TextUtils.isEmpty(SubAdmobId) && !SubAdmobId.equals(config.adzUnionIdVals)) {
            ReportManager.getInstance().
                    postShowTimeOut(SubAdmobId, config.adzUnionIdVals);
        } else {
            int showTime = 2000;
            if (config != null) {
                showTime = ShowOutTimeHelper.getInstance().getShowOutTime(config.showOutTime);

            }
            mShowTimeoutHandler.sendEmptyMessageDelayed(code, showTime);
        }
    }

    /**
     * This removes every pending message with this code, not just the latest.
     */
    final void removeShowTimeout(int code) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(code);
        }
    }

    private boolean isIntToVideo(@NonNull k0.AdzConfig3 config) {
        return com.raltevex.sdk.AdzSwitchManager.getInstance()
                .isIntToVideo(config.adzCode);
    }

    private boolean isVideoToInt(@NonNull k0.AdzConfig3 config) {
        return com.raltevex.sdk.AdzSwitchManager.getInstance()
                .isVideoToInt(config.adzCode);
    }

    private void log(String msg) {
        DauLog.LogDByDebug(TAG + "---" + msg);
    }

    private int reloadCount;

    // Retry quickly up to 5 times while online, otherwise wait a minute.
    private void reloadVideoForFailed() {
        long time = 60 * 1000;

        if (com.common.common.net.NetworkHelper.getInstance().isConnected(mContext)
                && reloadCount < 5) {
            reloadCount = reloadCount + 1;
            time = 5 * 1000;
        } else {
            // The counter resets on the sixth straight failure or whenever offline. Online,
            // failures 1 to 5 retry after 5 s each and the sixth waits 60 s, then the cycle starts
            // again.
            reloadCount = 0;
        }
        reloadVideoDelay(time);
    }

    private int reloadCustomCount;

    /**
     * Same schedule as reloadVideoForFailed, but with its own counter, so video and custom video
     * retries do not affect each other.
     */
    private void reloadCustomVideoForFailed() {
        long time = 60 * 1000;
        if (com.common.common.net.NetworkHelper.getInstance().isConnected(mContext)
                && reloadCustomCount < 5) {
            reloadCustomCount = reloadCustomCount + 1;
            time = 5 * 1000;
        } else {
            reloadCustomCount = 0;
        }
        reloadCustomVideoDelay(time);
    }


    private void reloadVideoDelay(long time) {
        // A new anonymous runnable is posted on each call, so a pending reload cannot be removed
        // with removeCallbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DauLog.LogDByDebug("reloadVideoDelay  loadVideo: ");
                loadVideo();
            }
        }, time);
    }

    private void reloadCustomVideoDelay(long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DauLog.LogDByDebug("reloadCustomVideoDelay  loadCustomVideo: ");
                loadCustomVideo();
            }
        }, time);
    }

    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }


    private FullScreenViewUtil fullScreenViewUtil = null;

    /**
     * The root layout is created once. A supplied ViewGroup must be a RelativeLayout. Without one,
     * a full-size layout is added to the current context, which must be an Activity.
     */
    private void initBannerRootViewIfNeed(ViewGroup viewGroup) {
        if (parentLayout == null) {
            if (viewGroup != null) {
                parentLayout = (RelativeLayout) viewGroup;
            } else {
                parentLayout = new RelativeLayout(com.common.common.AppHelper.getInstance().getCurrentContext());
                RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                ((Activity) com.common.common.AppHelper.getInstance().getCurrentContext()).addContentView(parentLayout, bannerParam);
            }

        }
    }

    /**
     * upType is added to the shared report map before the event is sent.
     */
    private void reportAdsUpEvent(k0.AdzConfig3 config, int upType) {
        HashMap<String, Object> map = getReportMap(config);
        map.put("upType", upType);
        ReportEventManager.getInstance().reportEventSever(map);
    }

    /**
     * Non-banner events are sent at once. Banner events go through the creative report thread,
     * with the delay from getCreativeDelayTotalMs. Report-type up types that are not delayed get
     * their sub info added now; delayed ones get it added on that thread just before sending.
     * isRealTime picks the real-time send in every path.
     */
    private void reportEventSeverWithCreative(HashMap<String, Object> map, String unionationId, int upType,
                                              boolean isRealTime, String type) {

        if (!"BANNER".equals(type)) {
            if (isRealTime) {
                ReportEventManager.getInstance().reportEventSeverRealTime(map);
            } else {
                ReportEventManager.getInstance().reportEventSever(map);
            }
            return;
        }
        if (AdManager.isReportUpType(upType) &&
                !AdManager.isDelayReportUpType(upType)) {
            AdManager.getInstance().putAdsSubInfo(map, unionationId,
                    com.common.common.utils.TypeUtils.toInt(map.get("platformId"), 0), upType);
        }
        AdManager.getInstance().runOnCreativeReportThread(new Runnable() {
            @Override
            public void run() {
                if (AdManager.isDelayReportUpType(upType)) {
                    AdManager.getInstance().putAdsSubInfo(map, unionationId,
                            com.common.common.utils.TypeUtils.toInt(map.get("platformId"), 0), upType);
                }
                if (isRealTime) {
                    ReportEventManager.getInstance().reportEventSeverRealTime(map);
                } else {
                    ReportEventManager.getInstance().reportEventSever(map);
                }
            }
        }, unionationId, upType, AdManager.getInstance().getCreativeDelayTotalMs());
    }

    private double bannerStartTime = System.currentTimeMillis();

}
