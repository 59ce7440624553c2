package com.jh.manager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renralin.core.AdsManager;
import com.common.common.utils.NumberUtil;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.adapters.AdmobManager;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdapterManager;
import com.jh.report.AdReportManager;
import com.ads.utils.PurchaseReporter;
import com.ads.utils.TimeTaskManager;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import k0.VideoConfig;
import k0.AdInfo;
import k0.InterstitialAdConfig;
import k0.AdzConfig;
import k0.AdNetworkConfig;

import m0.SplashAdListener;
import m0.AdControllerListener;
import m0.CollapsibleBannerListener;

/**
 * admob 广告管理类
 */

public class AdmobAdsManager extends BaseAdsManager {
    /**
     * Rotation type 0 means the timer triggered a normal reload. Type 2 means the timer fired
     * while the banner was paused or destroyed.
     */
    private static int BANNER_ROTATION_TYPE_NORMAL = 0;
    private static int BANNER_ROTATION_TYPE_OVER = 2;
    // 单例
    private static volatile AdmobAdsManager instance;
    /**
     * This is passed as the platform id in every paid-event report built here.
     */
    static int platformId = 108;
    private CollapsibleBannerListener collaspBannerShowListener;
    private double customVideoShowEcpm; //插屏视频播放ecpm
    private String gameInterMediationUniqueId;
    private String interMediationUniqueId;
    private AppOpenAd mAppOpenAd;
    private Context mContext;
    private String mCustomVideoLoadName;
    private VideoConfig mDAUCustomVideoConfig;
    private AdControllerListener mDAUCustomVideoListener;
    InterstitialAdConfig mDAUInterstitialConfig;
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    private SplashAdListener mDAUSplashListener;
    private VideoConfig mDAUVideoConfig;
    private AdControllerListener mDAUVideoListener;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
    private String mGamePlayInterPid;
    private InterstitialAdLoadCallback mInterAdLoadListener;
    private String mInterPid;
    private String mSplashLoadName;
    private String mVideoLoadName;
    private double videoShowEcpm; //视频播放ecpm
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    private boolean mCustomVideoLoaded = false;
    private RewardedAd mCustomVideoAd = null;
    /**
     * Maps each config to the response id of its latest loaded ad.
     */
    HashMap<AdzConfig, String> creativeIdMap = new HashMap<>();
    /**
     * Start times are in milliseconds since the epoch, stored as doubles. They begin at
     * construction, so a report sent before any request measures from then.
     */
    private double splashStartTime = System.currentTimeMillis();
    double interStartTime = System.currentTimeMillis();
    double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double customVideoStartTime = System.currentTimeMillis();
    private final double limitTime = 300.0;
    //视频播放时间
    private long videoShowTime = 0L;
    private boolean stopLoadInter = false;
    private boolean stopLoadVideo = false;
    private boolean stopLoadGameInter = false;
    private boolean stopLoadCusVideo = false;
    /**
     * These flags are written from load callbacks and timer tasks, hence volatile.
     */
    volatile boolean isRequestInterstitial = false;
    volatile boolean isRequestGameInterstitial = false;
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo3 = false;
    private boolean isEnterGame = false;
    /**
     * A null value means the main Admob request was reported for that config.
     */
    Map<AdzConfig, AdNetworkConfig> networkPlatConfigs = new HashMap<>();
    /**
     * The default banner rotation period is 30 seconds.
     */
    private long bannerRefreshRateSec = 30L;
    private boolean isBannerPausedOrDestroy = false;
    private int bannerRotationType = 0;
    //Banner轮播定时闭包
    private Runnable bannerLoadTask = new Runnable() {
        @Override
        public void run() {
            // A tick while paused or destroyed loads nothing and marks the rotation as OVER
            // instead.
            if (!isBannerPausedOrDestroy) { //如果不是被暂停的banner
                bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
                loadBannerAds();
            } else {
                bannerRotationType = BANNER_ROTATION_TYPE_OVER;
            }
        }
    };
    private boolean needLoadBanner = false;
    private boolean needLoadCollaspBanner = false;
    private boolean needLoadBanner3 = false;
    private boolean needLoadInters = false;
    private boolean needLoadGameInters = false;
    private boolean needLoadVideo = false;
    private boolean needLoadInterVideo = false;
    private boolean needLoadCustomVideo = false;
    //开屏广告回调
    AdapterManager.AdapterCallback adapterCallback;
    private volatile boolean isCollaspBannerShow = false;
    private volatile boolean isBanner3Show = false;
    Runnable collaspBannerLoadTask = new Runnable() {
        @Override
        public void run() {
            loadCollaspBannerAds();
        }
    };
    Runnable banner3RefreshTask = new Runnable() {
        @Override
        public void run() {
            DauLog.LogDByDebug("Banner3 close reload ");
            loadBanner3Ads();
        }
    };

    //关闭悬浮窗操作
    Runnable bannerReloadRunnable = new Runnable() {
        @Override
        public void run() {
            DauLog.LogDByDebug("HiddenCollaspBannerRunable run");
            // The collapsible banner is hidden before the listener is told, so the listener sees
            // it already gone.
            hiddenCollaspBanner();
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    };
    //插屏定时刷新闭包
    Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            DauLog.LogDByDebug("InterTimeDownRunnable run admob load inter");
            // This uses its own task key, distinct from the game-play task's "admobInter5".
            TimeTaskManager.getInstance().addTimeTask("admobInter", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    DauLog.LogDByDebug("net controller time down : admobInter");
                    // The wait flag is cleared as soon as the timer fires, even if the guard below
                    // skips the load.
                    isInterWaitLoad = false;
                    if (mInterPid != null && mInterAdLoadListener != null && !stopLoadInter) {
                        AdReportManager.getInstance().cleanCreativeId(mInterPid);
                        // This dereferences mDAUInterstitialConfig, which the guard does not
                        // check, so the config must be set whenever mInterPid and the listener
                        // are.
                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUInterstitialConfig.adzUnionIdVals));
                        // The flag is raised before the load call, and the load callbacks are
                        // expected to clear it.
                        isRequestInterstitial = true;
                        InterstitialAd.load(mContext, mInterPid, getRequestWithBundle(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                        // The start time is reset for each timed request, so later duration
                        // reports measure from this load.
                        interStartTime = System.currentTimeMillis();
                        // Each timed request gets a fresh mediation id.
                        interMediationUniqueId = UUID.randomUUID().toString();
                    }
                }
            });
        }
    };

    //游戏内置插屏定时刷新闭包
    Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            DauLog.LogDByDebug("InterTimeDownRunnableGamePlay run admob load inter5");
            TimeTaskManager.getInstance().addTimeTask("admobInter5", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    DauLog.LogDByDebug("net controller time down : admobInter5");
                    isInterGamePlayWaitLoad = false;
                    // This guard checks only the pid and the listener, and then dereferences
                    // mDAUInterstitialGamePlayConfig.
                    if (mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null) {
                        AdReportManager.getInstance().cleanCreativeId(mGamePlayInterPid);
                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUInterstitialGamePlayConfig.adzUnionIdVals));
                        isRequestGameInterstitial = true;
                        InterstitialAd.load(mContext, mGamePlayInterPid, getRequestWithBundle(mContext, mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                        interGamePlayStartTime = System.currentTimeMillis();
                        gameInterMediationUniqueId = UUID.randomUUID().toString();
                    }
                }
            });
        }
    };
    private String mVideoIds = "";
    //激励视频请求回调
    RewardedAdLoadCallback rewardedAdLoadListener;
    //自定义激励视频请求回调
    RewardedAdLoadCallback customVideoLoadCallback;
    //激励视频加载失败重试次数
    private int reloadCount = 0;
    //插屏视频加载失败重试次数
    private int reloadCustomCount = 0;

    /**
     * All callbacks are built once here. They read the current config and listener fields when
     * they fire, so those fields must be set before any load that uses them.
     */
    private AdmobAdsManager() {
        adapterCallback = new AdapterManager.AdapterCallback() {

            @Override
            public void onAdLoad(AdInfo adInfo, AppOpenAd mAppOpenAd) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onAdLoad  ");
                reportRequestAd(adInfo);

                reportRotaRequestAd(adInfo);
            }


            @Override
            public void onClickAd(AdInfo adInfo) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onClickAd");
                if (MediationNetworkNames.isAdmobMainClassName(mSplashLoadName)) {
                    // mAppOpenAd here is the field, not a parameter. It is set only in
                    // onReceiveAdSuccess, and only when the ad had response info.
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mAppOpenAd.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(adInfo.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportClickAd(subPid, getCreative(adInfo), adInfo.adzUnionIdVals);
                    } else {
                        reportClickAd(adInfo);
                    }
                }
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onClickAd();
                }
            }


            @Override
            public void onCloseAd(AdInfo adInfo) {

                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onCloseAd");
                // Close reporting depends only on hotsplash being 1, while click and show
                // reporting depend on the loaded adapter name.
                if (adInfo.hotsplash == 1) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mAppOpenAd.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(adInfo.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportCloseAd(subPid, adInfo.adzUnionIdVals);
                    } else {
                        adsOnInsertCloseNewEvent(adInfo);
                    }
                }

                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onCloseAd();
                }
            }


            @Override
            public void onReceiveAdFailed(AdInfo adInfo, String error) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdFailed error : " + error);
                // Only the "splash_time_out" error adds a timeout report. Every failure still
                // reports a rota failure and a request error with code -999.
                if (TextUtils.equals(error, "splash_time_out")) {
                    reportReqOutAdFail(adInfo);
                }
                reportRotaRequestAdFail(adInfo, splashStartTime);
                reportRequestAdError(adInfo, -999, error, splashStartTime);
                if (mDAUSplashListener != null) {
                    // The listener always gets the fixed text "error ", never the underlying error
                    // message.
                    mDAUSplashListener.onReceiveAdFailed("error ");
                }
            }


            @Override
            public void onReceiveAdSuccess(AdInfo adInfo, AppOpenAd mAppOpenAd) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdSuccess");
                // The name is cleared first, so a missing response info leaves it empty instead of
                // keeping the previous ad's adapter name.
                mSplashLoadName = "";
                if (mAppOpenAd != null) {
                    if (mAppOpenAd.getResponseInfo() != null) {
                        AdmobAdsManager.this.mAppOpenAd = mAppOpenAd;
                        mSplashLoadName = mAppOpenAd.getResponseInfo().getMediationAdapterClassName();
                    }
                }
                DauLog.LogDByDebug("Admob Splash Loaded name : " + mSplashLoadName);
                if (MediationNetworkNames.isAdmobMainClassName(mSplashLoadName)) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mAppOpenAd.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(adInfo.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportRequestAd(subPid, adInfo.adzUnionIdVals);
                        AdReportManager.getInstance().reportRequestAdScucess(subPid, adInfo.adzUnionIdVals);
                    } else {
                        reportRequestAdScucess(adInfo, splashStartTime);
                    }
                }
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onReceiveAdSuccess();
                }
                // From here on this is the parameter ad, not the field.
                DauLog.LogDByDebug("onAdLoad: " + mAppOpenAd.getResponseInfo());
                if (mAppOpenAd.getResponseInfo() != null) {
                    DauLog.LogDByDebug("onAdLoad getResponseId: " + mAppOpenAd.getResponseInfo().getResponseId());
                    // Keyed by config, so each new load for the same config overwrites the
                    // previous response id.
                    creativeIdMap.put(adInfo, mAppOpenAd.getResponseInfo().getResponseId());
                }
            }


            @Override
            public void onShowAd(AdInfo adInfo) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onShowAd");
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onShowAd();
                }
                if (MediationNetworkNames.isAdmobMainClassName(mSplashLoadName)) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mAppOpenAd.getResponseInfo());
                    if (!TextUtils.isEmpty(subPid) && !subPid.equals(adInfo.adzUnionIdVals)) {
                        AdReportManager.getInstance().reportShowAd(subPid, getCreative(adInfo), adInfo.adzUnionIdVals);
                    } else {
                        reportShowAd(adInfo);
                    }
                }

                // The hot splash path also reports the platform return and clears the show
                // timeout. The argument is 14 here, 1 for rewarded video and 3 for the custom
                // video.
                if (adInfo.hotsplash == 1) {

                    reportPlatformBack(adInfo);
                    removeShowTimeout(14);
                }
            }

        };

        rewardedAdLoadListener = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Both flags are cleared before the listener is told, so a reload triggered from
                // the listener is not blocked by a stale in-flight flag.
                isRequestVideo = false;
                mVideoLoaded = false;
                DauLog.LogDByDebug("onRewardedAdFailedToLoad = " + error.getCode());
                mDAUVideoListener.onAdLoadFailed(mDAUVideoConfig.adzCode, "onRewardedAdFailedToLoad = " + error.getCode());
                // The retry is scheduled before the failure is reported. Every failed attempt is
                // still counted as a request.
                reloadVideoForFailed();
                reportRequestAd(mDAUVideoConfig);
                // The sub-unit request is reported from the failure's response info, against the
                // Admob pid of the configured union id.
                AdmobManager.getInstance().reportSubAdmobRequest(error.getResponseInfo(), getAdmobPid(mDAUVideoConfig.adzUnionIdVals));
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
                reportRequestAdError(mDAUVideoConfig, error.getCode(), error.getMessage(), videoStartTime);
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // 主 admob 请求已上报
                boolean isMainRequestReported = false;
                // Clearing the in-flight flag and setting loaded happen before the listener is
                // notified.
                isRequestVideo = false;
                mVideoLoaded = true;
                mVideoAd = ad;
                // The name is cleared first, so an ad without response info is never matched as
                // the Admob main class.
                mVideoLoadName = "";
                if (mVideoAd.getResponseInfo() != null) {
                    mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(mDAUVideoConfig, mVideoAd.getResponseInfo().getResponseId());
                }
                DauLog.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
                // The listener is notified before any request reporting.
                mDAUVideoListener.onAdLoad(mDAUVideoConfig.adzCode);
                reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
                String admobPid = getAdmobPid(mDAUVideoConfig.adzUnionIdVals);
                if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                    // The main request and its success are reported only when the response names
                    // no sub unit, or the sub unit is the configured union id itself. When a
                    // different sub unit served the ad, isMainRequestReported stays false and the
                    // containment check below decides instead.
                    if (TextUtils.isEmpty(subPid) || subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                        reportRequestAd(mDAUVideoConfig);
                        reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
                        isMainRequestReported = true;
                    }
                }
                if (!isMainRequestReported) {
                    AdmobManager.MainResponse containMainResponse = AdmobManager.getInstance().getContainMainResponse(mVideoAd.getResponseInfo(), admobPid);
                    // Reached only when the Admob main-unit request was not reported above. Only a
                    // RESPONSE result from getContainMainResponse adds a request report for this
                    // config, using the extra argument 0.002; every other result adds nothing
                    // here.
                    if (containMainResponse != AdmobManager.MainResponse.REQUEST && containMainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(mDAUVideoConfig, 0.002);
                    }
                }
                // Sub-unit requests are reported on every load, whichever path reported the main
                // request.
                AdmobManager.getInstance().reportSubAdmobRequest(mVideoAd.getResponseInfo(), admobPid);
                // Stores null for a config whose main request was reported. Otherwise it stores
                // the child config that AdReportManager currently holds for the Admob pid, so the
                // value depends on which path ran above.
                networkPlatConfigs.put(mDAUVideoConfig, isMainRequestReported ? null : AdReportManager.getInstance().getLoadChildConfig(admobPid));
                reportRotaRequestAd(mDAUVideoConfig);
                // The paid listener reads the fields mVideoLoadName and mDAUVideoConfig when it
                // fires, not their values at load time.
                mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue value) {
                        if (value != null) {
                            // getValueMicros is a long, so dividing by the double 1E06 keeps the
                            // fraction: 2,500,000 micros becomes 2.5, not 2.
                            PurchaseReporter.PaidData paidData = new PurchaseReporter.PaidData(value.getValueMicros() / 1E06, platformId, mDAUVideoConfig.adzCode, mVideoLoadName);
                            paidData.setPrecisionType(value.getPrecisionType());
                            paidData.setRotaMessage(mDAUVideoConfig.setId, mDAUVideoConfig.flowGroupId, mDAUVideoConfig.rotaId);
                            if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                                paidData.setCreativeIdSdk(getCreative(mDAUVideoConfig));
                                paidData.setCreativeIdPrimary(getCreative(mDAUVideoConfig));
                            } else {
                                paidData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(mDAUVideoConfig.adzUnionIdVals));
                            }
                            // The price filter runs before the zero-value check, and both run
                            // after paidData is built. A filtered or non-positive event leaves
                            // videoShowEcpm unchanged and reports no price.
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(paidData, mDAUVideoConfig.priceFilterMap)) {
                                return;
                            }
                            if (value.getValueMicros() <= 0L) {
                                return;
                            }
                            // Micros are converted to currency units, e.g. 1,250,000 micros gives
                            // 1.25. The same value is passed to ecpmCallBack for this adzType.
                            videoShowEcpm = NumberUtil.toDouble(value.getValueMicros(), 0.0) / 1E06;
                            AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, NumberUtil.toDouble(value.getValueMicros(), 0.0) / 1E06);
                            String price = NumberUtil.formatPrice(value.getValueMicros());
                            if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                                String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                                // The price is attributed to the sub unit, keyed by the main union
                                // id, only when a sub unit that differs from the configured one
                                // served the ad.
                                if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                    AdReportManager.getInstance().reportPrice(subPid, price, mDAUVideoConfig.adzUnionIdVals);
                                } else {
                                    reportPrice(mDAUVideoConfig, price, 1);
                                }
                            } else {
                                // A price from a non-main adapter goes to the stored show id if
                                // one exists. Otherwise it is saved under adzId for a later
                                // report.
                                String showIdValue = AdReportManager.getInstance().getShowIdValue(mDAUVideoConfig.adzId);
                                if (!TextUtils.isEmpty(showIdValue)) {
                                    AdReportManager.getInstance().reportPrice(showIdValue, price, mDAUVideoConfig.adzUnionIdVals);
                                } else {
                                    AdReportManager.getInstance().saveShowPrice(mDAUVideoConfig.adzId, price);
                                }
                            }
                        }
                    }
                });
                mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        DauLog.LogDByDebug("admob onRewardedAd Clicked");
                        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportClickAd(subPid, getCreative(mDAUVideoConfig), mDAUVideoConfig.adzUnionIdVals);
                            } else {
                                reportClickAd(mDAUVideoConfig);
                            }
                        }
                        mDAUVideoListener.onClickAd(mDAUVideoConfig.adzCode);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DauLog.LogDByDebug("admob onRewardedAdClosed");
                        // Closing passes false. The reward handling is left to closeVideo.
                        closeVideo(false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                        DauLog.LogDByDebug("admob onRewardedAdFailedToShow error : " + error.getCode());
                        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAdAdError(subPid, error.getCode(), error.getMessage(), mDAUVideoConfig.adzUnionIdVals);
                            } else {
                                // Show errors are reported only for the main adapter path. For
                                // other adapters the failure is logged and nothing else happens.
                                reportShowAdAdError(mDAUVideoConfig, error.getCode(), error.getMessage(), true);
                            }
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        DauLog.LogDByDebug("admob onRewardedAd onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DauLog.LogDByDebug("admob onRewardedAdOpened");
                        mDAUVideoListener.onShowAd(mDAUVideoConfig.adzCode);
                        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                            // Show time is recorded, and the show timeout cleared, only when the
                            // Admob main adapter served the ad.
                            setVideoShowTime();
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAd(subPid, getCreative(mDAUVideoConfig), mDAUVideoConfig.adzUnionIdVals);
                            } else {
                                reportShowAd(mDAUVideoConfig);
                            }
                            // The argument is 1 for rewarded video. The custom video uses 3.
                            removeShowTimeout(1);
                        }
                    }
                });
            }
        };

        customVideoLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // This failure path mirrors the rewarded video's, using the custom video's own
                // flags, start time and retry.
                isRequestVideo3 = false;
                mCustomVideoLoaded = false;
                DauLog.LogDByDebug("onCustomRewardedAdFailedToLoad = " + error.getCode());
                mDAUCustomVideoListener.onAdLoadFailed(mDAUCustomVideoConfig.adzCode, "onCustomRewardedAdFailedToLoad = " + error.getCode());
                reloadCustomVideoForFailed();
                reportRequestAd(mDAUCustomVideoConfig);
                AdmobManager.getInstance().reportSubAdmobRequest(error.getResponseInfo(), getAdmobPid(mDAUCustomVideoConfig.adzUnionIdVals));
                reportRotaRequestAd(mDAUCustomVideoConfig);
                reportRotaRequestAdFail(mDAUCustomVideoConfig, customVideoStartTime);
                reportRequestAdError(mDAUCustomVideoConfig, error.getCode(), error.getMessage(), customVideoStartTime);
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // 主 admob 请求已上报
                boolean isMainRequestReported = false;
                isRequestVideo3 = false;
                mCustomVideoLoaded = true;
                DauLog.LogDByDebug("admob onCustomRewardedAdLoaded");
                mCustomVideoAd = ad;
                // The name is cleared first, so an ad without response info is never treated as
                // the Admob main class.
                mCustomVideoLoadName = "";
                if (mCustomVideoAd.getResponseInfo() != null) {
                    mCustomVideoLoadName = mCustomVideoAd.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(mDAUCustomVideoConfig, mCustomVideoAd.getResponseInfo().getResponseId());
                }
                DauLog.LogDByDebug("Admob CustomVideo Loaded name : " + mCustomVideoLoadName);
                mDAUCustomVideoListener.onAdLoad(mDAUCustomVideoConfig.adzCode);
                reportRotaRequestAdSuccess(mDAUCustomVideoConfig, customVideoStartTime);
                String admobPid = getAdmobPid(mDAUCustomVideoConfig.adzUnionIdVals);
                if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                    if (TextUtils.isEmpty(subPid) || subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                        reportRequestAd(mDAUCustomVideoConfig);
                        reportRequestAdScucess(mDAUCustomVideoConfig, customVideoStartTime);
                        isMainRequestReported = true;
                    }
                }
                if (!isMainRequestReported) {
                    AdmobManager.MainResponse containMainResponse = AdmobManager.getInstance().getContainMainResponse(mCustomVideoAd.getResponseInfo(), admobPid);
                    // Same rule as for the rewarded video: only a RESPONSE result adds the 0.002
                    // request report for the custom video config.
                    if (containMainResponse != AdmobManager.MainResponse.REQUEST && containMainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(mDAUCustomVideoConfig, 0.002);
                    }
                }
                AdmobManager.getInstance().reportSubAdmobRequest(mCustomVideoAd.getResponseInfo(), admobPid);
                networkPlatConfigs.put(mDAUCustomVideoConfig, isMainRequestReported ? null : AdReportManager.getInstance().getLoadChildConfig(admobPid));
                reportRotaRequestAd(mDAUCustomVideoConfig);
                mCustomVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue value) {
                        if (value != null) {
                            PurchaseReporter.PaidData paidData = new PurchaseReporter.PaidData(value.getValueMicros() / 1E06, platformId, mDAUCustomVideoConfig.adzCode, mCustomVideoLoadName);
                            paidData.setPrecisionType(value.getPrecisionType());
                            paidData.setRotaMessage(mDAUCustomVideoConfig.setId, mDAUCustomVideoConfig.flowGroupId, mDAUCustomVideoConfig.rotaId);
                            if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                                paidData.setCreativeIdSdk(getCreative(mDAUCustomVideoConfig));
                                paidData.setCreativeIdPrimary(getCreative(mDAUCustomVideoConfig));
                            } else {
                                paidData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(mDAUCustomVideoConfig.adzUnionIdVals));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(paidData, mDAUCustomVideoConfig.priceFilterMap)) {
                                return;
                            }
                            if (value.getValueMicros() <= 0L) {
                                return;
                            }
                            // This is set only after the filter and zero checks pass, e.g. 800,000
                            // micros gives 0.8.
                            customVideoShowEcpm = NumberUtil.toDouble(value.getValueMicros(), 0.0) / 1E06;
                            AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType, NumberUtil.toDouble(value.getValueMicros(), 0.0) / 1E06);
                            String price = NumberUtil.formatPrice(value.getValueMicros());
                            if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                                String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                                if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                                    AdReportManager.getInstance().reportPrice(subPid, price, mDAUCustomVideoConfig.adzUnionIdVals);
                                } else {
                                    reportPrice(mDAUCustomVideoConfig, price, 1);
                                }
                            } else {
                                // A non-main adapter reports against the stored show id, or saves
                                // the price under adzId when none exists yet.
                                String showIdValue = AdReportManager.getInstance().getShowIdValue(mDAUCustomVideoConfig.adzId);
                                if (!TextUtils.isEmpty(showIdValue)) {
                                    AdReportManager.getInstance().reportPrice(showIdValue, price, mDAUCustomVideoConfig.adzUnionIdVals);
                                } else {
                                    AdReportManager.getInstance().saveShowPrice(mDAUCustomVideoConfig.adzId, price);
                                }
                            }
                        }
                    }
                });
                mCustomVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        DauLog.LogDByDebug("admob onCustomRewardedAd Clicked");
                        if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportClickAd(subPid, getCreative(mDAUCustomVideoConfig), mDAUCustomVideoConfig.adzUnionIdVals);
                            } else {
                                reportClickAd(mDAUCustomVideoConfig);
                            }
                        }
                        mDAUCustomVideoListener.onClickAd(mDAUCustomVideoConfig.adzCode);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DauLog.LogDByDebug("admob onCustomRewardedAdClosed");
                        closeCustomVideo(false);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                        DauLog.LogDByDebug("admob onCustomRewardedAdFailedToShow error : " + error.getCode());
                        if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAdAdError(subPid, error.getCode(), error.getMessage(), mDAUCustomVideoConfig.adzUnionIdVals);
                            } else {
                                reportShowAdAdError(mDAUCustomVideoConfig, error.getCode(), error.getMessage(), true);
                            }
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        DauLog.LogDByDebug("admob onCustomRewardedAd onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DauLog.LogDByDebug("admob onCustomRewardedAdOpened");
                        mDAUCustomVideoListener.onShowAd(mDAUCustomVideoConfig.adzCode);
                        if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                            // The custom video writes the same videoShowTime as the rewarded
                            // video.
                            setVideoShowTime();
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAd(subPid, getCreative(mDAUCustomVideoConfig), mDAUCustomVideoConfig.adzUnionIdVals);
                            } else {
                                reportShowAd(mDAUCustomVideoConfig);
                            }
                            // The argument is 3 for the custom video.
                            removeShowTimeout(3);
                        }
                    }
                });
            }
        };
    }
}
