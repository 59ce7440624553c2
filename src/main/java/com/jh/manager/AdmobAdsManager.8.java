package com.jh.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import com.common.common.BaseActHelper;
import com.common.common.UserAppHelper;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdapterManager;
import com.jh.report.AdReportManager;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.TimeTaskManager;
import com.ads.utils.DauLog;
import java.util.Map;
import java.util.UUID;

import k0.AdPlatConfig2;
import k0.AdPlatConfig3;
import k0.AdInfo;
import k0.AdzConfig3;
import k0.InterstitialAdConfig;

import m0.BannerAdListener2;
import m0.SplashAdListener;
import m0.AdControllerListener;

/**
 * Drives AdMob for banner, collapsible banner, banner3, interstitial, gameplay interstitial,
 * rewarded video, custom rewarded video and hot splash. Each format keeps its own config,
 * listener, ad unit id, loaded flag and request flags. The init methods fill these in and the load
 * methods read them.
 */
public class AdmobAdsManager extends BaseAdsManager {

    private static volatile AdmobAdsManager instance;
    private Context mContext;
    Handler mHandler;
    // ad unit id resolved by the last getAppIdPid call
    String parsedPid = null;

    //banner
    private AdPlatConfig3 mDAUBannerConfig;
    private BannerAdListener2 mDAUBannerListener;
    private AdView mBanner = null;
    //cllaspBanner
    private AdPlatConfig3 mDAUCollaspBannerConfig;
    private BannerAdListener2 mDAUCollaspBannerListener;
    private AdView mCollaspBanner = null;
    //banner3
    private AdPlatConfig3 mDAUBanner3Config;
    private BannerAdListener2 mDAUBanner3Listener;
    private AdView mBanner3 = null;

    private boolean mCollaspBannerLoaded = false;
    private boolean mBanner3Loaded = false;

    private boolean mGameShowBanner = false;

    //video
    private AdPlatConfig2 mDAUVideoConfig;
    private AdControllerListener mDAUVideoListener;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private String mVideoIds;
    RewardedAdLoadCallback rewardedAdLoadListener;

    //customVideo
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private AdControllerListener mDAUCustomVideoListener;
    private String mCustomVideoIds = "";
    private boolean mCustomVideoLoaded = false;
    private RewardedAd mCustomVideoAd = null;
    RewardedAdLoadCallback customVideoLoadCallback;

    private boolean mMobileAdsInit = false;
    //inters
    InterstitialAdConfig mDAUInterstitialConfig;
    private AdControllerListener mDAUInterstitialListener;

    private String gameInterMediationUniqueId;
    private String videoMediationUniqueId;
    private String customVideoMediationUniqueId;
    private String interMediationUniqueId;

    private InterstitialAdLoadCallback mInterAdLoadListener;
    boolean mInterload = false;
    private String mInterPid;
    /**
     * Load start times are millisecond timestamps held as doubles, and values of this size stay
     * exact in a double. Each one is reset when its load is issued.
     */
    double interStartTime = System.currentTimeMillis();

    //GamePlayInter
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    private String mGamePlayInterPid;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
    private AdControllerListener mDAUInterstitialGamePlayListener;
    boolean mInterGamePlayload = false;
    double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();

    private boolean stopLoadInter;
    private boolean stopLoadVideo;
    private boolean stopLoadGameInter;
    private boolean stopLoadCusVideo;
    /**
     * These request flags are volatile, so a write made inside a timer task is visible to readers
     * on other threads.
     */
    volatile boolean isRequestInterstitial;
    volatile boolean isRequestGameInterstitial;
    private volatile boolean isRequestVideo;
    private volatile boolean isRequestVideo3;
    private boolean isEnterGame;
    private boolean needLoadBanner;
    private boolean needLoadCollaspBanner;
    private boolean needLoadBanner3;
    private boolean needLoadInters;
    private boolean needLoadGameInters;
    private boolean needLoadVideo;
    private boolean needLoadCustomVideo;
    private volatile boolean isCollaspBannerShow;
    private volatile boolean isBanner3Show;

    //hotSplash
    private SplashAdListener mDAUSplashListener;
    private AdInfo mDAUSplashconfig;

    AdapterManager.AdapterCallback adapterCallback;

    @Override
    public void openTestMode() {
        // Opens the ad inspector with the application context. Closing it only logs the error it
        // reports.
        MobileAds.openAdInspector(UserAppHelper.getAppContext(), new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError error) {
                DauLog.LogDByDebug("AdmobManager onAdInspectorClosed  error  " + error);
            }
        });
    }

    @Override
    public void initCustomVideo(AdPlatConfig2 config, Context context, AdControllerListener listener) {
        // Config and listener are stored before the null check. Passing null therefore clears the
        // earlier values, and later loads stop at their guard.
        this.mContext = context;
        mDAUCustomVideoConfig = config;
        mDAUCustomVideoListener = listener;
        DauLog.LogDByDebug("initCustomVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        // getAppIdPid only reports success and leaves its result in the shared parsedPid. Copy
        // that field right after the call, before another init overwrites it.
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        DauLog.LogDByDebug("initCustomVideo");
        mCustomVideoIds = parsedPid;
    }

    @Override
    public void loadCustomVideo() {
        // The flag is set before the readiness check, so it records the request even when the call
        // returns without loading.
        needLoadCustomVideo = true;
        if (!mMobileAdsInit || mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
            return;
        }
        DauLog.LogDByDebug("Admob loadCustomVideo ");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TimeTaskManager.getInstance().addTimeTask("admobCustomVideo", new TimeTaskManager.TimeDownTask() {
                    @Override
                    public void taskTimeDown() {
                        DauLog.LogDByDebug("net controller time down : admobCustomVideo");
                        // Config, listener and stop flag are checked again here because they can
                        // change between scheduling the task and the task firing.
                        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
                            return;
                        }
                        //先清除 在加载
                        AdReportManager.getInstance().cleanCreativeId(mCustomVideoIds);

                        // Cleanup of the load config is keyed on the id from getAdmobPid, not on
                        // mCustomVideoIds. Both clears run before the load, keeping the
                        // clear-then-load order.
                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUCustomVideoConfig.adzUnionIdVals));
                        // The request flag is raised before the load call. Start time and
                        // mediation id are set right after it, so every load gets a fresh id.
                        isRequestVideo3 = true;
                        RewardedAd.load(mContext, mCustomVideoIds, getRequestWithBundle(mContext, mDAUCustomVideoConfig),
                                customVideoLoadCallback);
                        customVideoStartTime = System.currentTimeMillis();
                        customVideoMediationUniqueId = UUID.randomUUID().toString();
                    }
                });
            }
        });
    }

    @Override
    public void initInterstitial(InterstitialAdConfig config, Context context, AdControllerListener listener) {
        this.mContext = context;
        mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;

        // Only configs with playinters 0 set up the regular interstitial, because 3 is handled by
        // initGamePlayInterstitial. The load callback is built only once a pid has been resolved.
        if (config == null || listener == null || config.playinters != 0) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        mInterPid = parsedPid;
        mInterAdLoadListener = addInterAdLoadListener(listener);
    }

    @Override
    public void loadInterstitial() {
        needLoadInters = true;
        if (!mMobileAdsInit || mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
            return;
        }
        DauLog.LogDByDebug("admob load start inter");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TimeTaskManager.getInstance().addTimeTask("admobInter", new TimeTaskManager.TimeDownTask() {
                    @Override
                    public void taskTimeDown() {
                        DauLog.LogDByDebug("net controller time down : admobInter");
                        if (mDAUInterstitialConfig == null || mDAUInterstitialListener == null || stopLoadInter) {
                            return;
                        }
                        // Same order as the video loads: clear the report entries, raise the
                        // request flag, load, then stamp the start time and a new mediation id.
                        AdReportManager.getInstance().cleanCreativeId(mInterPid);
                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUInterstitialConfig.adzUnionIdVals));
                        isRequestInterstitial = true;
                        InterstitialAd.load(mContext, mInterPid, getRequestWithBundle(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                        interStartTime = System.currentTimeMillis();
                        interMediationUniqueId = UUID.randomUUID().toString();
                    }
                });
            }
        });
    }

    @Override
    public void loadGamePlayInterstitial() {
        needLoadGameInters = true;
        if (!mMobileAdsInit || mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null
                || stopLoadGameInter) {
            return;
        }
        DauLog.LogDByDebug("admob load start inter5");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TimeTaskManager.getInstance().addTimeTask("admobInter5", new TimeTaskManager.TimeDownTask() {
                    @Override
                    public void taskTimeDown() {
                        DauLog.LogDByDebug("net controller time down : admobInter5");
                        if (mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null
                                || stopLoadGameInter) {
                            return;
                        }
                        AdReportManager.getInstance().cleanCreativeId(mGamePlayInterPid);
                        // Cleanup is keyed on the id derived from the gameplay config, not on
                        // mGamePlayInterPid.
                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUInterstitialGamePlayConfig.adzUnionIdVals));
                        isRequestGameInterstitial = true;
                        InterstitialAd.load(mContext, mGamePlayInterPid, getRequestWithBundle(mContext,
                                mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                        interGamePlayStartTime = System.currentTimeMillis();
                        gameInterMediationUniqueId = UUID.randomUUID().toString();
                    }
                });
            }
        });
    }

    @Override
    public void initGamePlayInterstitial(InterstitialAdConfig config, Context context, AdControllerListener listener) {
        this.mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;

        // Only playinters 3 is accepted here. Config and listener are still stored even when it
        // returns early.
        if (mDAUInterstitialGamePlayListener == null || mDAUInterstitialGamePlayConfig == null
                || mDAUInterstitialGamePlayConfig.playinters != 3) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        mGamePlayInterPid = parsedPid;
        mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
    }


    @Override
    public boolean isGamePlayInterstitialReady() {
        return mInterGamePlayload;
    }

    @Override
    public void loadVideo() {
        // Recorded before the guard, so the request is noted even when nothing is loaded now.
        needLoadVideo = true;
        if (!mMobileAdsInit || mDAUVideoConfig == null || mDAUVideoListener == null || stopLoadVideo) {
            return;
        }
        DauLog.LogDByDebug("admob load start video");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TimeTaskManager.getInstance().addTimeTask("admobVideo", new TimeTaskManager.TimeDownTask() {
                    @Override
                    public void taskTimeDown() {
                        DauLog.LogDByDebug("net controller time down : admobVideo");
                        // Checked again at fire time, since stopLoadVideo or the config can change
                        // while the task waits.
                        if (mDAUVideoConfig == null || mDAUVideoListener == null || stopLoadVideo) {
                            return;
                        }
                        //先清除 在加载
                        AdReportManager.getInstance().cleanCreativeId(mVideoIds);

                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUVideoConfig.adzUnionIdVals));
                        isRequestVideo = true;
                        RewardedAd.load(mContext, mVideoIds, getRequestWithBundle(mContext, mDAUVideoConfig),
                                rewardedAdLoadListener);
                        videoStartTime = System.currentTimeMillis();
                        videoMediationUniqueId = UUID.randomUUID().toString();
                    }
                });
            }
        });
    }

    @Override
    public void initVideo(AdPlatConfig2 config, Context context, AdControllerListener listener) {
        this.mContext = context;
        mDAUVideoConfig = config;
        mDAUVideoListener = listener;
        DauLog.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        mVideoIds = parsedPid;
    }



    @Override
    public boolean isVideoReady() {
        // Ready requires both an ad object and its loaded flag. With no ad the miss is logged and
        // false is returned.
        if (mVideoAd != null) {
            return mVideoLoaded;
        } else {
            DauLog.LogE("No init Video");
        }
        return false;
    }

    @Override
    public boolean isCustomVideoReady() {
        if (mCustomVideoAd != null) {
            return mCustomVideoLoaded;
        } else {
            DauLog.LogE("No init CustomVideo");
        }
        return false;
    }

    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;
        Map<String, AdzConfig3> mConfigs = AdSdkManager.getInstance().adzConfigs;
        // Only the first config with adzUnionType 1 matters. The loop breaks after it whether or
        // not init ran.
        for (Map.Entry entry : mConfigs.entrySet()) {
            AdzConfig3 adzConfig = (AdzConfig3) entry.getValue();
            if (adzConfig.adzUnionType != 1) {
                continue;
            }
            String delayTime = BaseActHelper.getOnlineConfigParams("admob_initsdk_delay");
            // An empty value or "0" keeps SDK init out of this path. Any other value starts
            // initAdmobSDK with the app context, unless the adapter init manager is already
            // initialized, in which case the method returns.
            if (!TextUtils.isEmpty(delayTime) && !"0".equals(delayTime)) {
                if (AdapterInitManager.getInstance().isInit()) {
                    return;
                } else {
                    initAdmobSDK(UserAppHelper.getAppContext());
                }
            }
            break;
        }
    }

    @Override
    public void loadBanner() {
        needLoadBanner = true;
        // Banners have no stop flag. Loading also needs the AdView to exist; otherwise the miss is
        // logged and nothing is posted.
        if (!mMobileAdsInit || mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }
        DauLog.LogDByDebug("Admob loadBanner");
        if (mBanner != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAds();
                }
            });
        } else {
            DauLog.LogE("No init Banner");
        }
    }

    @Override
    public void loadBanner3() {
        needLoadBanner3 = true;
        if (!mMobileAdsInit || mDAUBanner3Config == null || mDAUBanner3Listener == null) {
            return;
        }
        DauLog.LogDByDebug("Admob loadBanner3");
        if (mBanner3 != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner3Ads();
                }
            });
        } else {
            DauLog.LogE("No init Banner3");
        }
    }

    @Override
    public void loadCollaspBanner() {
        needLoadCollaspBanner = true;
        if (!mMobileAdsInit || mDAUCollaspBannerConfig == null || mDAUCollaspBannerListener == null) {
            return;
        }
        DauLog.LogDByDebug("Admob loadCollaspBanner");
        if (mCollaspBanner != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadCollaspBannerAds();
                }
            });
        } else {
            DauLog.LogE("No init CollaspBanner");
        }
    }



    @Override
    public boolean isInterstitialReady() {
        return mInterload;
    }


    /**
     * config must be non-null because its hotsplash field is read straight away. The adapter
     * callback is attached only after initSplash runs.
     */
    public void initHotSplash(ViewGroup group, AdInfo config, Context context, SplashAdListener listener) {
        DauLog.LogDByDebug("Admob initSplash");
        this.mDAUSplashListener = listener;
        this.mDAUSplashconfig = config;
        // Any hotsplash value other than 1 sends a plain default AdRequest. A value of 1 builds
        // the request with getRequest and an empty string.
        if (config.hotsplash != 1) {
            AdapterManager.getInstance().setRequest(new AdRequest.Builder().build());
        } else {
            AdapterManager.getInstance().setRequest(getRequest(context, ""));
        }
        AdapterManager.getInstance().initSplash(context, config);
        AdapterManager.getInstance().setAdListener(adapterCallback);
    }

    @Override
    public boolean isHotSplashShow() {
        return AdapterManager.getInstance().isPossiblyShowActivity();
    }




    @Override
    public void onDestroy() {
    }

    @Override
    public void pause(Context paramContext) {
        bannerPause();
        // bannerPause always runs. The main banner view is additionally paused only when
        // mGameShowBanner is set.
        if (mGameShowBanner && mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public boolean isBanner2Show() {
        return isCollaspBannerShow;
    }

    @Override
    public boolean isCollaspBannerReady() {
        return mCollaspBannerLoaded;
    }

    @Override
    public boolean isBanner3Ready() {
        return mBanner3Loaded;
    }

    @Override
    public boolean isBanner3Show() {
        return isBanner3Show;
    }

    @Override
    public void reSetConfig(Map<String, AdzConfig3> configs) {
        // The base config is reset first, then each format in a fixed order: banners,
        // interstitials, videos.
        super.reSetConfig(configs);
        reSetBannerConfig();
        reSetCollaspBannerConfig();
        reSetBanner3Config();
        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();
        reSetVideoConfig();
        reSetCustomVideoConfig();
    }
}
