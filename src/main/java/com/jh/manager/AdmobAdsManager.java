/*
 * Drives the Google Mobile Ads SDK from one shared instance: it builds and loads three banner
 * views, two interstitial slots, two rewarded slots and a hot app-open ad, shows them on request,
 * and turns the SDK callbacks into request, fill, show, click, price, close and timeout reports.
 * Each slot keeps its config, listener, loaded flag, adapter class name and request start time in
 * fields. The init methods store the config and resolve a unit id through getAppIdPid. The load
 * methods set a needLoad flag and, once mMobileAdsInit is true, post a TimeTaskManager task on
 * mHandler that issues the SDK request, so startRquestAds has to run before any load. Load
 * callbacks decide whether a fill came from the main AdMob adapter or from a sub unit and send
 * each report either to the local report methods or to AdReportManager; closes, failures and
 * reSetConfig schedule reloads or stop slots.
 */
package com.jh.manager;

import KeyCodec.StringDecoder;
import adnetwork.AdSdkConstants;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.install.CommonParamsProvider;
import com.ads.utils.AdManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.AdzReportProps;
import com.ads.utils.DauLog;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.PurchaseReporter;
import com.ads.utils.ShowNumUtil;
import com.ads.utils.TimeTaskManager;
import com.common.common.BaseActHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.adapters.AdapterBase;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdapterManager;
import com.jh.adapters.AdmobManager;
import com.jh.report.AdReportManager;
import com.jh.report.MediationReportHelper;
import com.jh.view.BannerContainer;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;
import com.raltevex.sdk.DauShowAdsManager;
import com.renralin.core.AdsManager;
import config.AdInfo;
import config.AdNetworkConfig;
import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdzConfig3;
import config.InterstitialAdConfig;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import listeners.AdControllerListener;
import listeners.BannerAdListener2;
import listeners.CollapsibleBannerListener;
import listeners.SplashAdListener;

/**
 * Admob ads manager: banners, interstitials, rewarded videos and splash ads.
 */
public class AdmobAdsManager extends BaseAdsManager{
    /**
     * Platform id written as platformId into the maps built by getReportMap, into revenue data and
     * into cover-click reports for main-adapter fills; createBaseNewEvent passes the same number
     * as a literal, so the two have to be kept equal by hand.
     */
    static int platformId = 108;
	/**
	 * Lazily created singleton; getInstance checks and assigns it with a plain null test. All slot
	 * state lives in this one object, so every caller shares the same banners, interstitials and
	 * videos.
	 */
	private static volatile AdmobAdsManager instance;

	/**
	 * The Banner views.
	 */
	private AdView mBanner = null;//自刷新Banner
	/**
	 * Collapsible banner view. hiddenCollaspBanner destroys it on each hide and
	 * collaspBannerLoadTask builds a fresh one ten seconds later; reSetCollaspBannerConfig sets it
	 * to null when the slot no longer belongs to this platform, which also stops that rebuild.
	 */
	private AdView mCollaspBanner = null;
    /**
     * Set by showCollaspBanner once all its checks pass and cleared by hiddenCollaspBanner;
     * isBanner2Show returns it.
     */
    private volatile boolean isCollaspBannerShow = false;
	/**
	 * Third banner view, requested with the same collapsible request as mCollaspBanner; like it,
	 * it is destroyed on hide and rebuilt by banner3RefreshTask.
	 */
	private AdView mBanner3 = null;
    /**
     * Set by showBanner3 once all its checks pass and cleared by hiddenBanner3; isBanner3Show
     * returns it.
     */
    private volatile boolean isBanner3Show = false;
	/**
	 * The Interstitial ad objects.
	 */
	InterstitialAd mInterstitialAd = null;
	/**
	 * Second interstitial slot, reported under the INTERSTITAL5 code. showGamePlayInterstitial
	 * shows it and reads its response info for the show timeout, and closeGamePlayInter reads it
	 * again to find a sub unit.
	 */
	InterstitialAd mInterstitialAdGamePlay = null;
	/**
	 * Created by initInterstitial only when the config passes its checks; the timed reload in
	 * InterTimeDownRunnable skips the request while it is null.
	 */
	private InterstitialAdLoadCallback mInterAdLoadListener;
	private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
	//是否点击
	private boolean mHasBannerClick = false;
	/**
	 * Per-banner click guards: a click is reported at most once until the next fill or impression
	 * resets the flag. For the standard banner both onAdClicked and onAdOpened try to report the
	 * same tap, and the guard keeps only the first.
	 */
	private boolean mHasCollaspBannerClick = false;
	private boolean mHasBanner3Click = false;
	/**
	 * The context.
	 */
	private Context mContext;
	/**
	 * Main-looper handler created in startRquestAds, or lazily by initBanner3 and
	 * initCollaspBanner. The load, reload, retry and auto-hide paths post on it, so it has to
	 * exist before they run.
	 */
	Handler mHandler;
	//Video ad object;
	private RewardedAd mVideoAd = null;
	/**
	 * Set by the rewarded load callback, cleared on load failure, on show and on close;
	 * isVideoReady returns it only once mVideoAd is non-null.
	 */
	private boolean mVideoLoaded = false;
    /**
     * Unit id for the rewarded slot, copied from admobPid by initVideo; loadVideo passes it to
     * RewardedAd.load and clears its creative id before each request.
     */
    private String mVideoIds = "";
	/**
	 * Armed by reportShowAd and disarmed by reportVideoCompleted, so completion is reported at
	 * most once per show even when the reward callback and a cover-view close both try.
	 */
	protected boolean canReportVideoCompleted = false;
	/**
	 * Delay in milliseconds before reloadInters and reloadIntersGamePlay run their timed reload:
	 * 30,000 ms here, against 3,000 ms for the reload that follows a close.
	 */
	private int DELAY_TIME = 30000;
	/**
	 * The tag for log.
	 */
	private static String TAG = "DAUAdsManagerAdmob ";

	String deviceName = null;

	private boolean mBannerLoaded = false;
	private boolean mCollaspBannerLoaded = false;
	private boolean mBanner3Loaded = false;
	//If game is showed banner?
	private boolean mGameShowBanner = false;
	/**
	 * Set by any successful SDK init callback; each load method returns early while it is false,
	 * keeping only its needLoad flag for the init callback to replay.
	 */
	private boolean mMobileAdsInit = false;

	/**
	 * Adapter class name of the loaded app-open ad, reset to empty on each success; the splash
	 * callbacks report clicks and shows only when it names the main AdMob adapter.
	 */
	private String mSplashLoadName;
    /**
     * Stop flags, set by the matching reSet*Config when the new config is missing or not of union
     * type 1. The load methods return while set, InterTimeDownRunnable also checks stopLoadInter,
     * and a later reset back to this platform clears them.
     */
    private boolean stopLoadInter = false;
    private boolean stopLoadVideo = false;
    private boolean stopLoadGameInter = false;
    private boolean stopLoadCusVideo = false;
	/**
	 * Request start times in epoch milliseconds, reset when each request is issued; the report
	 * methods subtract them from the current time to get fill and back times in seconds.
	 */
	private double splashStartTime = System.currentTimeMillis();
	private double bannerStartTime = System.currentTimeMillis();
	private double collaspBannerStartTime = System.currentTimeMillis();
	private double banner3StartTime = System.currentTimeMillis();
	double interStartTime = System.currentTimeMillis();
	double interGamePlayStartTime = System.currentTimeMillis();
	private double videoStartTime = System.currentTimeMillis();
	private double customVideoStartTime = System.currentTimeMillis();
    /**
     * True from the moment a request is issued until its load callback arrives; getRequestAdsCount
     * turns each into a count of 0 or 1 for its ad code.
     */
    volatile boolean isRequestInterstitial = false;
    volatile boolean isRequestGameInterstitial = false;
    private volatile boolean isRequestVideo = false;
    private volatile boolean isRequestVideo3 = false;
    /**
     * Set by loadAdsFirstinit; the reSet*Config success callbacks start a reload only after it, so
     * a config reset before the game starts triggers no request.
     */
    private boolean isEnterGame = false;
	/**
	 * SDK callback listeners.
	 */
	private AdControllerListener mDAUInterstitialListener;
	private AdControllerListener mDAUInterstitialGamePlayListener;

	/**
	 * Callbacks into the mediation layer, one per slot, stored by the init methods; the SDK's
	 * load, show, click, reward and close events are forwarded to them.
	 */
	private AdControllerListener mDAUVideoListener;
	private AdControllerListener mDAUCustomVideoListener;
	private BannerAdListener2 mDAUCollaspBannerListener;
	private BannerAdListener2 mDAUBannerListener;
	private BannerAdListener2 mDAUBanner3Listener;
	private SplashAdListener mDAUSplashListener;

	/**
	 * DAU SDK configurations.
	 */
	InterstitialAdConfig mDAUInterstitialConfig;
	/**
	 * Current config per slot, set by the init methods and replaced by reSet*Config. creativeIdMap
	 * and networkPlatConfigs are keyed on these objects, so a replaced config starts without
	 * entries there.
	 */
	InterstitialAdConfig mDAUInterstitialGamePlayConfig;
	private AdPlatConfig2 mDAUVideoConfig;
	private AdPlatConfig2 mDAUCustomVideoConfig;
	private AdPlatConfig3 mDAUCollaspBannerConfig;
	private AdPlatConfig3 mDAUBannerConfig;
	private AdPlatConfig3 mDAUBanner3Config;
	private AdInfo mDAUSplashconfig;
    /**
     * Child network config per rewarded slot, captured at load: null when the main AdMob request
     * was reported, otherwise what AdReportManager holds for the first unit id.
     * reportClickAdCoverView uses it to pick the platform ids it reports.
     */
    Map<AdzConfig3, AdNetworkConfig> networkPlatConfigs = new HashMap<>();

	/**
	 * The container of banner ad.
	 */
	private BannerContainer mBannerCantiner;// 自刷新Banner

	private String mCollaspBannerLoadName;
    /**
     * Pixel height of the last AdSize computed by any of the three banner inits, so the most
     * recent init wins. getBannerHeight falls back to the base class while it is 0, and
     * showNormalBannerLayout sizes the holder and container with it.
     */
    private int mBannerHeight = 0;


	/**
	 * Unit id for the main interstitial, copied from admobPid by initInterstitial and used by
	 * every interstitial request and creative-id clean.
	 */
	private String mInterPid;
	/**
	 * Adapter class names of the loaded interstitials; closeInter, closeGamePlayInter,
	 * postShowTimeout and the cover-click report branch on whether they name the main AdMob
	 * adapter.
	 */
	String mIntersLoadName;
	String mGamePlayIntersLoadName;
	private String mBannerLoadName;
	private String mBanner3LoadName;
	private String mGamePlayInterPid;

	/**
	 * Click state per adzId for the current show: reportShowAd stores false and the first click
	 * stores true. reportClickAd does nothing for an id with no entry, so clicks before any
	 * reported show are dropped.
	 */
	private Map<String, Boolean> clickMap = new HashMap<>();

	private String mVideoLoadName;
	private String mCustomVideoLoadName;
	private boolean mCustomVideoLoaded = false;
	private String mCustomVideoIds = "";
	private RewardedAd mCustomVideoAd = null;

	/**
	 * Response info of the last standard-banner fill, read by its click, impression and paid
	 * callbacks to look up a sub unit id.
	 */
	private ResponseInfo bannerResponseInfo;
    private final double limitTime = 300.0;
	/**
	 * The unwrapped listener built in initBanner; ensureBannerMonitored hands it to AdManager
	 * again when the banner has to be re-registered before a reload.
	 */
	private AdListener mBannerOriginListener;


	//inter closeTime
	private long mIntersCloseTime;
	/**
	 * Close guards: the cover-view tap and the SDK dismiss callback can both call the close
	 * method, and only the first call runs. Each show method clears its flag right before showing.
	 */
	private boolean isInterClose = false;
	private boolean isGamePlayInterClose = false;
	private boolean isVideoClose = false;
	private boolean isCustomVideoClose = false;

	/**
	 * True while a 30-second reloadInters retry is pending. A show attempt that finds nothing
	 * loaded cancels that wait and runs the reload at once, and the task clears the flag when it
	 * fires.
	 */
	private boolean isInterWaitLoad = false;
	private boolean isInterGamePlayWaitLoad = false;
	/**
	 * Loaded flags returned by the isReady methods; each show method clears its flag right after
	 * calling show, so one load is shown at most once.
	 */
	boolean mInterload = false;
	boolean mInterGamePlayload = false;
	/**
	 * Show times in epoch seconds, with 0 meaning none recorded; the close methods compute a
	 * duration from them and reset them to 0, so a second close does not report again.
	 */
	long intersShowTime = 0L;
	long gamePlayIntersShowTime = 0L;

	/**
	 * Root layout for all banners: the view group passed to the first banner init, or a
	 * full-screen RelativeLayout added to the activity content. resetBannerAdView removes all its
	 * children on each show.
	 */
	private RelativeLayout parentLayout;

	/**
	 * Holder placed into parentLayout on each banner show; created once and re-parented by
	 * resetBannerAdView, with its anchor rule set by the layout method in use.
	 */
	private RelativeLayout bottomContainer;
    //视频播放时间
    private long videoShowTime = 0L;
	/**
	 * Created in startRquestAds. postShowTimeout queues a message per ad kind and the matching
	 * show callback removes it, so only a show that the SDK never confirmed reaches handleMessage.
	 */
	private ShowTimeoutHandler mShowTimeoutHandler;
	/**
	 * Response id of the latest fill per config, written by the load callbacks and read through
	 * getCreative for click, show and revenue reports.
	 */
	HashMap<AdzConfig3,String> creativeIdMap = new HashMap<>();
	/**
	 * Cover view laid over full-screen ads; created on first use and kept. A touch on it closes
	 * the ad through the close method passed to addFullScreenView.
	 */
	private FullScreenViewUtil fullScreenViewUtil = null;

	/**
	 * Last paid value per rewarded or interstitial slot in currency units, that is the micros
	 * divided by 1,000,000.
	 */
	private double videoShowEcpm;
	double interShowEcpm;
	double gameInterShowEcpm;
	private double customVideoShowEcpm;
	/**
	 * A new random UUID is taken each time a request for the slot is issued.
	 */
	private String videoMediationUniqueId;
	private String interMediationUniqueId;
	private String gameInterMediationUniqueId;
	private String customVideoMediationUniqueId;

	/**
	 * Notified whenever the collapsible banner cannot be shown and when the auto-hide runnable
	 * closes it, so the caller can move on to another banner.
	 */
	private CollapsibleBannerListener collaspBannerShowListener;

	/**
	 * Last app-open ad whose load carried response info; the splash click, close and show
	 * callbacks and the hot-splash revenue listener read its response info.
	 */
	private AppOpenAd mAppOpenAd;

	/**
	 * Banner position from the last show call. Position 2 puts the standard banner at the top and
	 * 302 puts banner3 at the top; any other value anchors to the bottom. The collapsible layout
	 * ignores it.
	 */
	private static int mAdPos = 0;
	/**
	 * Load callbacks built once in the constructor and reused by every RewardedAd.load of their
	 * slot.
	 */
	RewardedAdLoadCallback rewardedAdLoadListener;
	RewardedAdLoadCallback customVideoLoadCallback;


    /**
     * Cleared before each standard-banner request and set when the banner is shown or a failure
     * retry is scheduled; in custom-refresh mode a failure schedules its own retry only while this
     * is false.
     */
    private boolean isBannerHasResult = false;
    /**
     * True when the configured refresh period is under 30 seconds; only then does this class run
     * its own rotation through bannerLoadTask.
     */
    private boolean isBannerCustomRefresh = false;
    /**
     * Rotation period in seconds, taken from the config's banRefreshTime when positive, otherwise
     * 30.
     */
    private long bannerRefreshRateSec = 30L;
    /**
     * Set by pause and by bannerPause, cleared by resume and the standard show methods;
     * bannerLoadTask checks it when it fires.
     */
    private boolean isBannerPausedOrDestroy = false;//banner轮播请求时期

    /**
     * Rotation state: NORMAL means nothing is scheduled, LOADING means a tick is pending, OVER
     * means a tick fired while paused and did not load. startBannerRefresh reads it so at most one
     * tick is queued.
     */
    private int bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
    //Banner轮播定时闭包
    private Runnable bannerLoadTask = new Runnable() {
        @Override
        public void run() {
            // Rotation tick. When it fires while the banner is paused or hidden it records OVER
            // instead of loading, and the next startBannerRefresh then loads at once instead of
            // waiting a full period.
            if (!isBannerPausedOrDestroy) { //如果不是被暂停的banner
                bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
                loadBannerAds();
            } else {
                bannerRotationType = BANNER_ROTATION_TYPE_OVER;
            }
        }
    };
    /**
     * Load requests remembered across SDK init. Each load method sets its flag before checking
     * mMobileAdsInit, the init success callback replays every flagged slot, and a config reset
     * that hands the slot to another platform clears it.
     */
    private boolean needLoadBanner = false;
    private boolean needLoadCollaspBanner = false;
    private boolean needLoadBanner3 = false;
    private boolean needLoadInters = false;
    private boolean needLoadGameInters = false;
    private boolean needLoadVideo = false;
    private boolean needLoadInterVideo = false;
    private boolean needLoadCustomVideo = false;

	Runnable pendingRunnable;
	Runnable retryRunnable;
	Runnable timeoutRunnable;
    //插屏定时刷新闭包
    Runnable InterTimeDownRunnable = new Runnable() {
        // Timed interstitial reload, posted by reloadInters after 30 s, by reloadCloseInters after
        // 3 s, or at once by showInterstitial. It registers under the same TimeTaskManager key as
        // loadInterstitial.
        @Override
        public void run() {
            DauLog.LogDByDebug("InterTimeDownRunnable run admob load inter");
            TimeTaskManager.getInstance().addTimeTask("admobInter", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    DauLog.LogDByDebug("net controller time down : admobInter");
                    // Cleared first, so a show attempt made while this request runs does not pull
                    // another one forward.
                    isInterWaitLoad = false;
                    // Pid and listener exist only after a successful initInterstitial; a reset to
                    // another platform sets stopLoadInter and the request is skipped.
                    if (mInterPid != null && mInterAdLoadListener != null && !stopLoadInter) {
                        // Old creative id and child config are cleared before the request, so
                        // reports from the coming load callback cannot pick up values from the
                        // previous fill.
                        AdReportManager.getInstance().cleanCreativeId(mInterPid);
                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUInterstitialConfig.adzUnionIdVals));
                        isRequestInterstitial = true;
                        InterstitialAd.load(mContext, mInterPid, getRequestWithBundle(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                        interStartTime = System.currentTimeMillis();
                        interMediationUniqueId = UUID.randomUUID().toString();
                    }
                }
            });
        }
    };

    //游戏内置插屏定时刷新闭包
    Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        // Same reload for the game-play interstitial under the key admobInter5. The task itself
        // checks only pid and listener; stopLoadGameInter is checked by the methods that post it,
        // and reSetGamePlayInterstitialConfig removes a pending copy.
        @Override
        public void run() {
            DauLog.LogDByDebug("InterTimeDownRunnableGamePlay run admob load inter5");
            TimeTaskManager.getInstance().addTimeTask("admobInter5", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    DauLog.LogDByDebug("net controller time down : admobInter5");
                    isInterGamePlayWaitLoad = false;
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
    //激励视频加载失败重试次数
    private int reloadCount = 0;
    //插屏视频加载失败重试次数
    private int reloadCustomCount = 0;


	/**
	 * Values of bannerRotationType; see that field for what each means.
	 */
	private static int BANNER_ROTATION_TYPE_NORMAL = 0;
	private static int BANNER_ROTATION_TYPE_LOADING = 1;
	private static int BANNER_ROTATION_TYPE_OVER = 2;
    //开屏广告回调
    AdapterManager.AdapterCallback adapterCallback;
    /**
     * Posted ten seconds after hiddenCollaspBanner by reloadCloseCollaspBanner; the rebuild reuses
     * the stored config, listener and root layout.
     */
    Runnable collaspBannerLoadTask = new Runnable() {
        @Override
        public void run() {
            // A hide destroyed the view: build it again, unless a config reset took the banner away.
            if (mCollaspBanner != null) {
                initCollaspBanner(mDAUCollaspBannerConfig, mContext, mDAUCollaspBannerListener, parentLayout);
            }
            loadCollaspBannerAds();
        }
    };
    /**
     * Banner3 counterpart of collaspBannerLoadTask, posted ten seconds after hiddenBanner3; it
     * rebuilds with the stored config, listener and root layout, then loads.
     */
    Runnable banner3RefreshTask = new Runnable() {
        @Override
        public void run() {
            DauLog.LogDByDebug("Banner3 close reload ");
            if (mBanner3 != null) {
                initBanner3(mDAUBanner3Config, mContext, mDAUBanner3Listener, parentLayout);
            }
            loadBanner3Ads();
        }
    };

    //关闭悬浮窗操作
    Runnable bannerReloadRunnable = new Runnable() {
        // Auto-hide for the collapsible banner, posted banRefreshTime seconds after each
        // impression. Hiding destroys the view and schedules collaspBannerLoadTask, so the banner
        // cycles through show, hide, rebuild and load.
        @Override
        public void run() {
            DauLog.LogDByDebug("HiddenCollaspBannerRunable run");
            hiddenCollaspBanner();
            if (collaspBannerShowListener != null) {
                collaspBannerShowListener.onCollaspBannerResult();
            }
        }
    };

    /**
     * Out-value of getAppIdPid, shared by all slots: each init copies it into its own field right
     * after the call returns true.
     */
    String admobPid = null;
    Runnable delayedRunnable;
	Runnable bannerRefreshRunnable;

    String mLastLoadName = null;


    /**
     * Builds the callback objects once. They read the slot fields when they fire, so a later
     * re-init changes what they report without rebuilding them.
     */
    private AdmobAdsManager() {
        adapterCallback = new AdapterManager.AdapterCallback() {

            // App-open request started: counted as a request and as a rotation request.
            @Override
            public void onAdLoad(AdInfo adInfo, AppOpenAd mAppOpenAd) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onAdLoad  ");
                reportRequestAd(adInfo);

                reportRotaRequestAd(adInfo);
            }


            // Sub-unit routing used by the callbacks throughout: when the fill came from the main
            // AdMob adapter and getSubAdmobPid returns a non-empty id that differs from the
            // configured id, the event belongs to that sub unit and goes to AdReportManager under
            // it; otherwise it is reported against the config. Clicks from other adapters are not
            // reported here but still reach the listener.
            @Override
            public void onClickAd(AdInfo adInfo) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onClickAd");
                if (MediationNetworkNames.isAdmobMainClassName(mSplashLoadName)) {
                    // mAppOpenAd here is the field stored by onReceiveAdSuccess; this callback has
                    // no such parameter.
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
                // Only a hot splash (hotsplash == 1) reports the close; the listener is told in
                // every case.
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


            // Every failure is reported as a rotation failure and a request error timed from
            // splashStartTime; the literal error splash_time_out is also reported as a request
            // timeout with upType 10.
            @Override
            public void onReceiveAdFailed(AdInfo adInfo, String error) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdFailed error : " + error);
                if (TextUtils.equals(error, "splash_time_out")) {
                    reportReqOutAdFail(adInfo);
                }
                reportRotaRequestAdFail(adInfo, splashStartTime);
                reportRequestAdError(adInfo, -999, error, splashStartTime);
                if (mDAUSplashListener != null) {
                    mDAUSplashListener.onReceiveAdFailed("error ");
                }
            }


            // The parameter shadows the field. The field is replaced only when the new ad carries
            // response info; otherwise the load name stays empty, no request success is reported
            // and the previous ad stays in the field.
            @Override
            public void onReceiveAdSuccess(AdInfo adInfo, AppOpenAd mAppOpenAd) {
                DauLog.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdSuccess");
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
                DauLog.LogDByDebug("onAdLoad: " + mAppOpenAd.getResponseInfo());
                if (mAppOpenAd.getResponseInfo() != null) {
                    DauLog.LogDByDebug("onAdLoad getResponseId: " + mAppOpenAd.getResponseInfo().getResponseId());
                    // Keyed by the AdInfo, so getCreative can attach the response id to later
                    // splash click, show and revenue reports.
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

                // For a hot splash the show also counts as a platform back report and cancels
                // timeout message 14, which showHotSplash posted.
                if (adInfo.hotsplash == 1) {

                    reportPlatformBack(adInfo);
                    removeShowTimeout(14);
                }
            }

        };

        rewardedAdLoadListener = new RewardedAdLoadCallback() {
            // Failure path: flags cleared and the listener told first, then a retry scheduled,
            // then request, sub-unit request, rotation request, rotation failure and error are
            // reported, so a failed request is still counted as a request.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                isRequestVideo = false;
                mVideoLoaded = false;
                DauLog.LogDByDebug("onRewardedAdFailedToLoad = " + error.getCode());
                mDAUVideoListener.onAdLoadFailed(mDAUVideoConfig.adzCode, "onRewardedAdFailedToLoad = " + error.getCode());
                reloadVideoForFailed();
                reportRequestAd(mDAUVideoConfig);
                AdmobManager.getInstance().reportSubAdmobRequest(error.getResponseInfo(), getAdmobPid(mDAUVideoConfig.adzUnionIdVals));
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
                reportRequestAdError(mDAUVideoConfig, error.getCode(), error.getMessage(), videoStartTime);
            }

            // Fill path. isMainRequestReported decides which request record is kept: the config's
            // own when the main adapter filled without a distinct sub unit, otherwise a
            // price-marked one when the response holds a main response, plus a child config for
            // cover clicks.
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // 主 admob 请求已上报
                boolean isMainRequestReported = false;
                isRequestVideo = false;
                mVideoLoaded = true;
                mVideoAd = ad;
                mVideoLoadName = "";
                if (mVideoAd.getResponseInfo() != null) {
                    mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(mDAUVideoConfig, mVideoAd.getResponseInfo().getResponseId());
                }
                DauLog.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
                mDAUVideoListener.onAdLoad(mDAUVideoConfig.adzCode);
                reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
                String admobPid = getAdmobPid(mDAUVideoConfig.adzUnionIdVals);
                // Main adapter and no distinct sub unit: the request and its success are reported
                // against the config, timed from videoStartTime.
                if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                    String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                    if (TextUtils.isEmpty(subPid) || subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                        reportRequestAd(mDAUVideoConfig);
                        reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
                        isMainRequestReported = true;
                    }
                }
                // Otherwise getContainMainResponse classifies the response; only a RESPONSE result
                // reports a main request, marked with 0.002, while REQUEST or any other result
                // reports nothing here.
                if (!isMainRequestReported) {
                    AdmobManager.MainResponse containMainResponse = AdmobManager.getInstance().getContainMainResponse(mVideoAd.getResponseInfo(), admobPid);
                    if (containMainResponse != AdmobManager.MainResponse.REQUEST && containMainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(mDAUVideoConfig, 0.002);
                    }
                }
                AdmobManager.getInstance().reportSubAdmobRequest(mVideoAd.getResponseInfo(), admobPid);
                // Null when the main request was reported, so reportClickAdCoverView falls back to
                // this platform's own ids.
                networkPlatConfigs.put(mDAUVideoConfig, isMainRequestReported ? null : AdReportManager.getInstance().getLoadChildConfig(admobPid));
                reportRotaRequestAd(mDAUVideoConfig);
                // Revenue path. Values arrive in micros and dividing by 1E06 gives currency units,
                // e.g. 2,500 micros becomes 0.0025. The price filter runs before the zero check,
                // and only a positive value updates the eCPM and is sent as a price.
                mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue value) {
                        if (value != null) {
                            PurchaseReporter.AdRevenueData paidData = new PurchaseReporter.AdRevenueData(value.getValueMicros() / 1E06, platformId, mDAUVideoConfig.adzCode, mVideoLoadName);
                            paidData.setPrecisionType(value.getPrecisionType());
                            paidData.setRotaMessage(mDAUVideoConfig.setId, mDAUVideoConfig.flowGroupId, mDAUVideoConfig.rotaId);
                            if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                                paidData.setCreativeIdSdk(getCreative(mDAUVideoConfig));
                                paidData.setCreativeIdPrimary(getCreative(mDAUVideoConfig));
                            } else {
                                paidData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(mDAUVideoConfig.adzUnionIdVals));
                            }
                            if (!PurchaseReporter.getInstance().canReportAdmobPurchase(paidData, mDAUVideoConfig.priceFilterMap)) {
                                return;
                            }
                            if (value.getValueMicros() <= 0L) {
                                return;
                            }
                            videoShowEcpm = CommonUtils.toDouble(value.getValueMicros(), 0.0) / 1E06;
                            AdsManager.getInstance().ecpmCallBack(mDAUVideoConfig.adzType, CommonUtils.toDouble(value.getValueMicros(), 0.0) / 1E06);
                            String price = CommonUtils.formatPrice(value.getValueMicros());
                            // Price routing: a main-adapter fill goes to the sub unit or to the
                            // config; any other adapter sends it under the current show id, or
                            // saves it per adzId until a show id exists.
                            if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                                String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                                if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                    AdReportManager.getInstance().reportPrice(subPid, price, mDAUVideoConfig.adzUnionIdVals);
                                } else {
                                    reportPrice(mDAUVideoConfig, price, 1);
                                }
                            } else {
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

                    // The reward is not granted here; it comes from the OnUserEarnedRewardListener
                    // in showVideo, or from closeVideo(true) when the cover view is tapped.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        DauLog.LogDByDebug("admob onRewardedAdClosed");
                        closeVideo(false);
                    }

                    // Show failures are reported only for main-adapter fills, and the listener is
                    // not told.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
                        DauLog.LogDByDebug("admob onRewardedAdFailedToShow error : " + error.getCode());
                        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAdAdError(subPid, error.getCode(), error.getMessage(), mDAUVideoConfig.adzUnionIdVals);
                            } else {
                                reportShowAdAdError(mDAUVideoConfig, error.getCode(), error.getMessage(), true);
                            }
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        DauLog.LogDByDebug("admob onRewardedAd onAdImpression");
                    }

                    // Only a main-adapter show starts the close timer and cancels timeout message
                    // 1 posted by showVideo; a show by another adapter leaves that message to
                    // fire.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        DauLog.LogDByDebug("admob onRewardedAdOpened");
                        mDAUVideoListener.onShowAd(mDAUVideoConfig.adzCode);
                        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
                            setVideoShowTime();
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAd(subPid, getCreative(mDAUVideoConfig), mDAUVideoConfig.adzUnionIdVals);
                            } else {
                                reportShowAd(mDAUVideoConfig);
                            }
                            removeShowTimeout(1);
                        }
                    }
                });
            }
        };

        // Same load handling for the second rewarded slot: it writes the custom-video fields,
        // retries through reloadCustomVideoForFailed, times from customVideoStartTime and cancels
        // timeout message 3.
        customVideoLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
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
                            PurchaseReporter.AdRevenueData paidData = new PurchaseReporter.AdRevenueData(value.getValueMicros() / 1E06, platformId, mDAUCustomVideoConfig.adzCode, mCustomVideoLoadName);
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
                            customVideoShowEcpm = CommonUtils.toDouble(value.getValueMicros(), 0.0) / 1E06;
                            AdsManager.getInstance().ecpmCallBack(mDAUCustomVideoConfig.adzType, CommonUtils.toDouble(value.getValueMicros(), 0.0) / 1E06);
                            String price = CommonUtils.formatPrice(value.getValueMicros());
                            if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
                                String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                                if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                                    AdReportManager.getInstance().reportPrice(subPid, price, mDAUCustomVideoConfig.adzUnionIdVals);
                                } else {
                                    reportPrice(mDAUCustomVideoConfig, price, 1);
                                }
                            } else {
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
                            setVideoShowTime();
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                            if (!TextUtils.isEmpty(subPid) && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                                AdReportManager.getInstance().reportShowAd(subPid, getCreative(mDAUCustomVideoConfig), mDAUCustomVideoConfig.adzUnionIdVals);
                            } else {
                                reportShowAd(mDAUCustomVideoConfig);
                            }
                            removeShowTimeout(3);
                        }
                    }
                });
            }
        };
    }

    /**
     * Base map for named events; the platform number is the literal 108, equal to platformId.
     */
    private HashMap<String, Object> createBaseNewEvent(AdzConfig3 config) {
        return MediationReportHelper.newMediationEventReportParamsMap(config, 108);
    }

    /**
     * A slot currently shown as interstitial instead of video is reported as an insert show;
     * adsOnInsertShowNewEvent hands back here for the opposite swap, so each show is logged under
     * the kind it is shown as.
     */
    private void adsOnAdShowNewEvent(AdzConfig3 config) {
        if (isVideoToInt(config)) {
            adsOnInsertShowNewEvent(config);
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(config);
        params.put("jhsdk", "admob");
        params.put("adz_type", config.adzType);
        params.put("creative_id_sdk", getCreative(config));
        DauLog.LogDByDebug(StringDecoder.decode(new byte[]{111, 106, 126, 106, 79, 88, 102, 74, 69, 74, 76, 78, 89, 106, 79, 70,
                68, 73, 11, 79, 73, 95, 116, 74, 79, 116, 88, 67, 68, 92, 11, 72, 89, 78, 74, 95, 66, 93, 78, 98, 79,
                17, 11}, new byte[]{43}) + getCreative(config));
        params.putAll(AdsEventReporter.getInstance().getGameValueParam(config.adzCode));
        CacheCleaner.reportEvent(AdSdkConstants.emptyStrings[2], params, 1, 4);
    }

    /**
     * Insert-show event: mode difficulty is added only when it is not -1, the level name and the
     * interstitial name only when non-empty, followed by report props, game values and mode
     * params.
     */
    private void adsOnInsertShowNewEvent(AdzConfig3 config) {
        if (isIntToVideo(config)) {
            adsOnAdShowNewEvent(config);
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(config);
        params.put("creative_id_sdk", getCreative(config));
        if (app.install.CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", app.install.CommonParamsProvider.getInstance().getModeDifficulty());
        }
        String levelName = app.install.CommonParamsProvider.getInstance().getModeLevelName();
        if (!TextUtils.isEmpty(levelName)) {
            params.put("mode_level_name", levelName);
        }

        DauLog.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(config));

        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            params.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        AdzReportProps.getInstance().attachReportProps(params, getNewEventAdzCode(config));
        params.putAll(AdsEventReporter.getInstance().getGameValueParam(config.adzCode));
        params.putAll(app.install.CommonParamsProvider.getInstance().getModeParams());
        CacheCleaner.reportEvent("insert_show", params, 1, 4);
    }


    /**
     * A slot shown as video instead of interstitial sends no insert_close at all.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig3 config) {
        if (isIntToVideo(config)) {
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(config);
        if (!TextUtils.isEmpty(AdSdkManager.getInstance().mInterName)) {
            params.put("inter_name", AdSdkManager.getInstance().mInterName);
        }
        if (app.install.CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", app.install.CommonParamsProvider.getInstance().getModeDifficulty());
        }
        AdzReportProps.getInstance().attachReportProps(params, getNewEventAdzCode(config));
        params.putAll(AdsEventReporter.getInstance().getGameParam(config.adzCode));
        params.putAll(app.install.CommonParamsProvider.getInstance().getModeParams());
        CacheCleaner.reportEvent("insert_close", params, 1, 4);
    }


    /**
     * Maps a config to the code currently being shown for it, which differs from adzCode while a
     * swap is active.
     */
    private String getNewEventAdzCode(@NonNull AdzConfig3 config) {
        return DauShowAdsManager.getInstance().getCurrentShowAdsCode(config.adzCode);
    }

    /**
     * Base for the server report maps: the mediation fields of the config plus platformId and a
     * parent platform id of 0.
     */
    private HashMap<String, Object> getReportMap(AdzConfig3 config) {
        HashMap<String, Object> params = MediationReportHelper.newMediationAdsReportParamsMap(config);
        params.put("platformId", platformId);
        params.put("pPlatId", 0);
        return params;
    }

    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(final AdControllerListener adControllerListener) {
        return new GamePlayInterLoadCallback(this, adControllerListener);
    }

    private InterstitialAdLoadCallback addInterAdLoadListener(final AdControllerListener adControllerListener) {
        return new InterLoadCallback(this, adControllerListener);
    }


    /**
     * Null for a config that never filled, since HashMap.get returns null for a missing key.
     */
    final String getCreative(AdzConfig3 config) {
        if (creativeIdMap != null) {
            return creativeIdMap.get(config);
        }
        return "";
    }


    /**
     * True for interstitial-type configs (adzType 1) and for video configs shown as interstitial,
     * but never for an interstitial config shown as video.
     */
    private boolean canReportInterLevel(AdzConfig3 config) {
        return !isIntToVideo(config) && (config.adzType == 1 || isVideoToInt(config));
    }


    private AdRequest getRequest(Context context, String pid) {
        return AdmobManager.getInstance().getRequest(context, null, pid);
    }


    /**
     * Adds collapsible=bottom to the request extras, asking the SDK for a collapsible banner
     * anchored at the bottom; the collapsible banner and banner3 both load with it.
     */
    private AdRequest getCollaspBannerRequest(Context context, String pid) {
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put("collapsible", "bottom");
        return AdmobManager.getInstance().getRequest(context, extraParams, pid);
    }

    private AdRequest getRequestWithBundle(Context context, AdzConfig3 config) {
        return AdmobManager.getInstance().getRequestWithBundle(context, null, config, config.adzUnionIdVals);
    }


    /**
     * Clamps the width to 1536 px, converts pixels to dp with the screen density and asks for an
     * anchored adaptive size. E.g. 1080 px at density 2.75 gives 392 dp; 2000 px at density 3 is
     * clamped to 1536 and gives 512 dp.
     */
    private AdSize getAdSize(int width) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final int MAX_COLLASP_BANNER_WIDTH = 1536;
        if (width > MAX_COLLASP_BANNER_WIDTH) {
            width = MAX_COLLASP_BANNER_WIDTH;
        }
        float widthPixels = width;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Created on first use and kept, so all full-screen slots share one cover view helper.
     */
    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }


    /**
     * Stores a unit id from a comma list in admobPid and reports success. One item is taken as it
     * is, two or more give the second: "x,y,z" gives "y". Null returns false, and so does a string
     * such as "," which splits into zero items.
     */
    private boolean getAppIdPid(String idPid) {
        if (idPid == null) {
            return false;
        }
        String[] pidArray = idPid.split(",");
        if (pidArray.length == 0) {
            DauLog.LogE("\u670d\u52a1\u5668\u914d\u7f6eAdmob ID \u5f02\u5e38");
            return false;
        } else if (1 == pidArray.length) {
            admobPid = pidArray[0];
        } else {
            admobPid = pidArray[1];
        }
        DauLog.LogDByDebug("\u521d\u59cb\u5316 Admob pid : " + admobPid);
        return true;
    }

    /**
     * Click position relative to the container as "x,y" with three decimals. The symbols are fixed
     * to a '.' separator, so a ratio of 0.5 prints as 0.500 in any locale and the comma stays the
     * only field separator.
     */
    private String getBannerClickPos() {
        float x = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float y = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();
        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US); // 使用美国区域设置
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        String xStr = df.format(x);
        String yStr = df.format(y);
        String clickPos = xStr + "," + yStr;
        return clickPos;
    }


    /**
     * Re-registers the standard banner with AdManager when needRegisterAd says it is not tracked,
     * and installs the listener AdManager returns if it wraps the original. Does nothing before
     * initBanner has set the view, listener and config.
     */
    private void ensureBannerMonitored() {
        if (mBanner == null || mBannerOriginListener == null || mDAUBannerConfig == null) {
            return;
        }
        if (!AdManager.getInstance().needRegisterAd(mBanner, mDAUBannerConfig)) {
            return;
        }
        AdManager.getInstance().bindUnionAd(mDAUBannerConfig.adzUnionIdVals, mBanner);
        AdListener wrappedAdListener = AdManager.getInstance().addAdmobBanner(mBanner, mBannerOriginListener, mDAUBannerConfig, AdmobAdsManager.this::reloadBlockedBanner);
        if (wrappedAdListener != null && wrappedAdListener != mBannerOriginListener) {
            mBanner.setAdListener(wrappedAdListener);
        }
    }


    /**
     * Detaches a view from its parent so it can be added to a new one; Android refuses to add a
     * view that still has a parent.
     */
    private void clearBannerAdView(View retainedView) {
        if (retainedView == null) {
            return;
        }
        ViewParent parent = retainedView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(retainedView);
        }
    }


    private void clearBannerRootView() {
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
    }

    /**
     * Only raises the flag; a pending bannerLoadTask sees it and records OVER instead of loading,
     * and nothing is removed from the handler.
     */
    private void bannerPause() {
        isBannerPausedOrDestroy = true;
    }

    /**
     * Restarts rotation through startBannerRefresh; whether that loads now or after a period
     * depends on bannerRotationType.
     */
    private void bannerResume() {
        startBannerRefresh();
    }

    // clickedCover: 关闭时是否点击了 AdCoverView
    private void closeCustomVideo(boolean clickedCover) {
        // Runs once per show. A close through the cover view counts as a watched video: unless the
        // slot is shown as interstitial it reports completion and grants the reward with an empty
        // type. The close is then reported and the next load starts.
        if (isCustomVideoClose) {
            return;
        }
        isCustomVideoClose = true;
        if (clickedCover) {
            reportClickAdCoverView(mCustomVideoLoadName, mDAUCustomVideoConfig);
            if (!isVideoToInt(mDAUCustomVideoConfig)) {
                reportVideoCompleted(mDAUCustomVideoConfig);
                mDAUCustomVideoListener.onVideoRewarded(mDAUCustomVideoConfig.adzCode, "");
            }
        }
        mCustomVideoLoaded = false;
        removeFullScreenView();
        if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
            String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                AdReportManager.getInstance().reportCloseAd(subAdmobPid, mDAUCustomVideoConfig.adzUnionIdVals);
            } else {
                DauLog.LogDByDebug("Admob CustomVideo \u4e3b\u5e73\u53f0\u5173\u95ed\u65f6\u957f\u4e0a\u62a5");
                reportVideoCloseTime(mDAUCustomVideoConfig);
            }
        }
        mDAUCustomVideoListener.onCloseAd(mDAUCustomVideoConfig.adzCode);
        loadCustomVideo();
    }

    /**
     * Game-play interstitial close. Runs once per show, records the close time for the 2-second
     * show cooldown and schedules the reload before reporting. The duration is now minus
     * gamePlayIntersShowTime in seconds, e.g. shown at 1000 and closed at 1012 gives 12; it is
     * sent only when a show time was recorded and the result is not negative.
     */
    final void closeGamePlayInter(boolean clickedCover) {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        if (clickedCover) {
            reportClickAdCoverView(mGamePlayIntersLoadName, mDAUInterstitialGamePlayConfig);
        }
        mIntersCloseTime = System.currentTimeMillis();
        reloadCloseIntersGamePlay();
        if (MediationNetworkNames.isAdmobMainClassName(mGamePlayIntersLoadName)) {
            // 展示时长，单位秒
            int closeSeconds = (int) (System.currentTimeMillis() / 1000L - gamePlayIntersShowTime);
            DauLog.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeSeconds + " intersShowTime:"
                    + gamePlayIntersShowTime);
            if (gamePlayIntersShowTime != 0L && closeSeconds >= 0) {
                gamePlayIntersShowTime = 0L;
                String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAdGamePlay.getResponseInfo());
                if (!TextUtils.isEmpty(subAdmobPid)
                        && !subAdmobPid.equals(mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                    AdReportManager.getInstance()
                            .reportCloseAd(subAdmobPid, mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                } else {
                    reportIntersClose(mDAUInterstitialGamePlayConfig, closeSeconds);
                    adsOnInsertCloseNewEvent(mDAUInterstitialGamePlayConfig);
                }
            }
            // An interstitial config shown as video counts the close as a completed view.
            if (isIntToVideo(mDAUInterstitialGamePlayConfig)) {
                reportVideoCompleted(mDAUInterstitialGamePlayConfig);
            }
        }
        removeFullScreenView();
        mDAUInterstitialGamePlayListener.onCloseAd(mDAUInterstitialGamePlayConfig.adzCode);
    }

    /**
     * Main interstitial close: the same steps as closeGamePlayInter, using the main slot's fields,
     * show time and reload.
     */
    final void closeInter(boolean clickedCover) {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        if (clickedCover) {
            reportClickAdCoverView(mIntersLoadName, mDAUInterstitialConfig);
        }
        mIntersCloseTime = System.currentTimeMillis();
        reloadCloseInters();
        if (MediationNetworkNames.isAdmobMainClassName(mIntersLoadName)) {
            // 展示时长，单位秒
            int closeSeconds = (int) (System.currentTimeMillis() / 1000L - intersShowTime);
            DauLog.LogDByDebug("Admob Interstitial Closed closeTime : " + closeSeconds + " intersShowTime:" + intersShowTime);
            if (intersShowTime != 0L && closeSeconds >= 0) {
                intersShowTime = 0L;
                String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
                if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mDAUInterstitialConfig.adzUnionIdVals)) {
                    AdReportManager.getInstance().reportCloseAd(subAdmobPid, mDAUInterstitialConfig.adzUnionIdVals);
                } else {
                    reportIntersClose(mDAUInterstitialConfig, closeSeconds);
                    adsOnInsertCloseNewEvent(mDAUInterstitialConfig);
                }
            }
            if (isIntToVideo(mDAUInterstitialConfig)) {
                reportVideoCompleted(mDAUInterstitialConfig);
            }
        }
        removeFullScreenView();
        mDAUInterstitialListener.onCloseAd(mDAUInterstitialConfig.adzCode);
    }

    /**
     * Rewarded close. Runs once per show; a cover-view close reports completion and grants the
     * reward under the literal code VIDEO unless the slot is shown as interstitial. The close time
     * is reported through reportVideoCloseTime, then the next load starts.
     */
    private void closeVideo(boolean clickedCover) {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        if (clickedCover) {
            reportClickAdCoverView(mVideoLoadName, mDAUVideoConfig);
            if (!isVideoToInt(mDAUVideoConfig)) {
                reportVideoCompleted(mDAUVideoConfig);
                mDAUVideoListener.onVideoRewarded("VIDEO", "");
            }
        }
        mVideoLoaded = false;
        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
            String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mDAUVideoConfig.adzUnionIdVals)) {
                AdReportManager.getInstance().reportCloseAd(subAdmobPid, mDAUVideoConfig.adzUnionIdVals);
            } else {
                DauLog.LogDByDebug("Admob video \u4e3b\u5e73\u53f0\u5173\u95ed\u65f6\u957f\u4e0a\u62a5");
                reportVideoCloseTime(mDAUVideoConfig);
            }
        }
        removeFullScreenView();
        mDAUVideoListener.onCloseAd(mDAUVideoConfig.adzCode);
        loadVideo();
    }

    /**
     * Creates the instance on first call with a plain null check and returns it as the base type.
     */
    public static BaseAdsManager getInstance() {
        if (instance == null) {
            instance = new AdmobAdsManager();
        }
        return instance;
    }

    // 根据广告位代码返回对应的加载平台名
    private String getLoadName(String adzCode) {
        // Load name for a try-show success; codes other than the four full-screen ones, and null
        // or empty codes, give an empty string.
        if (TextUtils.isEmpty(adzCode)) {
            return "";
        }
        switch (adzCode) {
            case "VIDEO3":
                return mCustomVideoLoadName;
            case "INTERSTITAL5":
                return mGamePlayIntersLoadName;
            case "VIDEO":
                return mVideoLoadName;
            case "INTERSTITAL":
                return mIntersLoadName;
            default:
                return "";
        }
    }

    /**
     * Runs the SDK init through AdapterInitManager. Success logs each adapter's status, sets
     * mMobileAdsInit and replays each slot whose config, listener and needLoad flag are all
     * present; failure is ignored, so nothing loads and the flags stay set.
     */
    private void initAdmobSDK(Context context) {
        DauLog.LogDByDebug("DAUAdsManagerAdmob initAdmobSDK  ");
        AdapterInitManager.getInstance().initSDK(context, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitFail(Object o) {
            }

            @Override
            public void onInitSucceed(Object o) {
                if (o instanceof InitializationStatus) {
                    Map<String, AdapterStatus> statusMap = ((InitializationStatus) o).getAdapterStatusMap();
                    for (String adapterName : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterName);
                        DauLog.LogDByDebug("Admob MobileAds.initialize" + String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterName, status.getDescription(), status.getLatency()));
                    }
                }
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

    /**
     * Schedules a banner3 request through TimeTaskManager under admobBanner3. The checks are
     * repeated inside the task because a config reset may set the view to null before it runs.
     */
    private void loadBanner3Ads() {
        DauLog.LogDByDebug("admob load start banner3");
        if (mBanner3 != null && mDAUBanner3Config != null) {
            TimeTaskManager.getInstance().addTimeTask("admobBanner3", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    if (mBanner3 != null && mDAUBanner3Config != null) {
                        AdReportManager.getInstance().
                                cleanCreativeId(mDAUBanner3Config.adzUnionIdVals);

                        mBanner3.loadAd(getCollaspBannerRequest(mContext, mDAUBanner3Config.adzUnionIdVals));
                        banner3StartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * Standard-banner request: re-registers the view with AdManager first, then loads through
     * TimeTaskManager under admobBanner, clearing the previous creative id and child config and
     * restarting the request timer.
     */
    private void loadBannerAds() {
        DauLog.LogDByDebug("admob load start banner");
        if (mBanner != null && mDAUBannerConfig != null) {
            ensureBannerMonitored();
            TimeTaskManager.getInstance().addTimeTask("admobBanner", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    DauLog.LogDByDebug("net controller time down : admobBanner");
                    if (mBanner != null && mDAUBannerConfig != null) {
                        isBannerHasResult = false;
                        AdReportManager.getInstance().
                                cleanCreativeId(mDAUBannerConfig.adzUnionIdVals);

                        AdReportManager.getInstance().cleanLoadChildConfig(mDAUBannerConfig.adzUnionIdVals);

                        mBanner.loadAd(getRequestWithBundle(mContext, mDAUBannerConfig));
                        bannerStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * Collapsible request under admobCollaspBanner, rechecked inside the task like loadBanner3Ads.
     */
    private void loadCollaspBannerAds() {
        DauLog.LogDByDebug("admob load start collasp banner");
        if (mCollaspBanner != null && mDAUCollaspBannerConfig != null) {
            TimeTaskManager.getInstance().addTimeTask("admobCollaspBanner", new TimeTaskManager.TimeDownTask() {
                @Override
                public void taskTimeDown() {
                    if (mCollaspBanner != null && mDAUCollaspBannerConfig != null) {
                        AdReportManager.getInstance().
                                cleanCreativeId(mDAUCollaspBannerConfig.adzUnionIdVals);

                        mCollaspBanner.loadAd(getCollaspBannerRequest(mContext, mDAUCollaspBannerConfig.adzUnionIdVals));
                        collaspBannerStartTime = System.currentTimeMillis();
                    }
                }
            });
        }
    }

    /**
     * Tells the try-show callback the outcome; success reports a price of 0.0 with this platform's
     * id and the slot's load name.
     */
    private void notifyTryShowResult(AdControllerListener.TryShowCallback listener, String adzCode,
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
     * Standard-banner reset. If the new config still belongs to this platform (union type 1) it is
     * stored, the SDK init runs and a banner load follows once the game has started; otherwise the
     * view is unregistered, destroyed, detached and dropped, and the pending load flag cleared.
     */
    private void reSetBannerConfig() {
        config.AdPlatConfig3 bannerConfig = com.raltevex.sdk.AdSdkManager.getInstance().getBannerConfig(0, 0);
        if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
            DauLog.LogDByDebug("Admob reSetBannerConfig");
            mDAUBannerConfig = bannerConfig;
            AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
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
        needLoadBanner = false;
    }

    /**
     * Same reset for the collapsible banner; dropping the view also keeps collaspBannerLoadTask
     * from rebuilding it.
     */
    private void reSetCollaspBannerConfig() {
        config.AdPlatConfig3 bannerConfig = com.raltevex.sdk.AdSdkManager.getInstance().getBannerConfig(0, 1);
        if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
            DauLog.LogDByDebug("Admob reSetCollaspBannerConfig");
            mDAUCollaspBannerConfig = bannerConfig;
            AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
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

    /**
     * Same reset for banner3; dropping the view keeps banner3RefreshTask from rebuilding it.
     */
    private void reSetBanner3Config() {
        config.AdPlatConfig3 bannerConfig = com.raltevex.sdk.AdSdkManager.getInstance().getBannerConfig(0, 2);
        if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
            DauLog.LogDByDebug("Admob reSetBanner3Config");
            mDAUBanner3Config = bannerConfig;
            AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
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
     * Reload handed to AdManager for a blocked standard banner; it loads straight away, without
     * TimeTaskManager and without clearing report state.
     */
    private void reloadBlockedBanner() {
        if (mBanner != null && mDAUBannerConfig != null && mContext != null) {
            mBanner.loadAd(getRequestWithBundle(mContext, mDAUBannerConfig));
        }
    }

    /**
     * Removing first leaves at most one rebuild pending however often the banner is hidden; the
     * rebuild runs 10 s later.
     */
    private void reloadCloseBanner3() {
        mHandler.removeCallbacks(banner3RefreshTask);
        mHandler.postDelayed(banner3RefreshTask, 10000L);
    }

    /**
     * Collapsible counterpart: one pending rebuild, run 10 s after the hide.
     */
    private void reloadCloseCollaspBanner() {
        mHandler.removeCallbacks(collaspBannerLoadTask);
        mHandler.postDelayed(collaspBannerLoadTask, 10000L);
    }

    /**
     * Reload 3 s after a close, unless the slot was handed to another platform.
     */
    private void reloadCloseInters() {
        if (stopLoadInter) {
            return;
        }
        mHandler.postDelayed(InterTimeDownRunnable, 3000L);
    }

    /**
     * Game-play counterpart: reload 3 s after a close unless stopLoadGameInter is set.
     */
    private void reloadCloseIntersGamePlay() {
        if (stopLoadGameInter) {
            return;
        }
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, 3000L);
    }

    /**
     * Delayed retry: marks the wait so a show attempt can pull the reload forward, then runs it
     * after DELAY_TIME.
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

    /**
     * Arms the show timeout for main-adapter fills only: a sub unit gets its timeout from
     * AdReportManager, otherwise a message with the slot's code is queued after
     * getShowOutTime(config.showOutTime), or 2,000 ms when config is null. Codes: 1 video, 3
     * custom video, 6 interstitial, 10 game-play interstitial, 14 hot splash.
     */
    private void postShowTimeout(int code, String classname,
                                 config.AdzConfig3 config, ResponseInfo responseInfo) {
        if (!MediationNetworkNames.isAdmobMainClassName(classname)) {
            return;
        }
        if (mShowTimeoutHandler == null) {
            return;
        }
        String SubAdmobId = AdapterInitManager.getInstance().getSubAdmobPid(responseInfo);
        if (!TextUtils.isEmpty(SubAdmobId) && !SubAdmobId.equals(config.adzUnionIdVals)) {
            AdReportManager.getInstance().
                    postShowTimeOut(SubAdmobId, config.adzUnionIdVals);
        } else {
            int showTime = 2000;
            if (config != null) {
                showTime = AdPriceUtils.getInstance().getShowOutTime(config.showOutTime);

            }
            mShowTimeoutHandler.sendEmptyMessageDelayed(code, showTime);
        }
    }

    /**
     * Cancels a pending timeout; the show callbacks call it once the SDK reports the ad as shown.
     */
    final void removeShowTimeout(int code) {
        if (mShowTimeoutHandler != null) {
            mShowTimeoutHandler.removeMessages(code);
        }
    }

    /**
     * Whether the show layer currently presents this interstitial code as a video.
     */
    private boolean isIntToVideo(@NonNull config.AdzConfig3 config) {
        return com.raltevex.sdk.DauShowAdsManager.getInstance()
                .isIntToVideo(config.adzCode);
    }

    /**
     * Whether the show layer currently presents this video code as an interstitial.
     */
    private boolean isVideoToInt(@NonNull config.AdzConfig3 config) {
        return com.raltevex.sdk.DauShowAdsManager.getInstance()
                .isVideoToInt(config.adzCode);
    }

    private void log(String msg) {
        DauLog.LogDByDebug(TAG + "---" + msg);
    }

    // Retry quickly up to 5 times while online, otherwise wait a minute.
    private void reloadVideoForFailed() {
        // Worked steps: online with a count of 0 to 4 gives a 5 s retry and counts up to 5; the
        // next failure waits 60 s and resets to 0, so five quick retries are followed by one slow
        // one. Offline always waits 60 s. A successful load does not reset the count.
        long time = 60 * 1000;

        if (com.common.common.net.NetworkStatus.getInstance().isConnected(mContext)
                && reloadCount < 5) {
            reloadCount = reloadCount + 1;
            time = 5 * 1000;
        } else {
            reloadCount = 0;
        }
        reloadVideoDelay(time);
    }

    /**
     * Same retry policy for the custom video, with its own counter.
     */
    private void reloadCustomVideoForFailed() {
        long time = 60 * 1000;
        if (com.common.common.net.NetworkStatus.getInstance().isConnected(mContext)
                && reloadCustomCount < 5) {
            reloadCustomCount = reloadCustomCount + 1;
            time = 5 * 1000;
        } else {
            reloadCustomCount = 0;
        }
        reloadCustomVideoDelay(time);
    }


    /**
     * Each call posts a new runnable that nothing removes; loadVideo checks config, listener and
     * the stop flag when it runs.
     */
    private void reloadVideoDelay(long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DauLog.LogDByDebug("reloadVideoDelay  loadVideo: ");
                loadVideo();
            }
        }, time);
    }

    /**
     * Each call posts a new runnable; loadCustomVideo checks config, listener and its stop flag
     * when it runs.
     */
    private void reloadCustomVideoDelay(long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DauLog.LogDByDebug("reloadCustomVideoDelay  loadCustomVideo: ");
                loadCustomVideo();
            }
        }, time);
    }

    /**
     * Removes the cover view if one was ever created; the close methods call it.
     */
    private void removeFullScreenView() {
        if (fullScreenViewUtil != null) {
            fullScreenViewUtil.removeFullScreenView();
        }
    }

    /**
     * The first call fixes the root. A passed group must be a RelativeLayout because it is cast;
     * without one a full-screen RelativeLayout is added to the activity content, which needs the
     * app helper's context to be an Activity.
     */
    private void initBannerRootViewIfNeed(ViewGroup viewGroup) {
        if (parentLayout == null) {
            if (viewGroup != null) {
                parentLayout = (RelativeLayout) viewGroup;
            } else {
                parentLayout = new RelativeLayout(com.common.common.UserAppHelper.getInstance().getContext());
                RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                ((Activity) com.common.common.UserAppHelper.getInstance().getContext()).addContentView(parentLayout, bannerParam);
            }

        }
    }

    /**
     * Minimal report: the base map plus the given upType.
     */
    private void reportAdsUpEvent(config.AdzConfig3 config, int upType) {
        HashMap<String, Object> map = getReportMap(config);
        map.put("upType", upType);
        AdsEventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Sends a report map. The type argument is the ad code: for any code other than BANNER the map
     * goes out at once. For BANNER, AdManager adds sub-unit info now for immediate up types or
     * inside the delayed task for delayed ones, and the send runs on its creative report thread
     * after getCreativeDelayTotalMs.
     */
    private void reportEventSeverWithCreative(HashMap<String, Object> map, String unionationId, int upType,
                                              boolean isRealTime, String type) {

        if (!"BANNER".equals(type)) {
            if (isRealTime) {
                AdsEventReporter.getInstance().reportEventSeverRealTime(map);
            } else {
                AdsEventReporter.getInstance().reportEventSever(map);
            }
            return;
        }
        if (AdManager.isReportUpType(upType) &&
                !AdManager.isDelayReportUpType(upType)) {
            AdManager.getInstance().putAdsSubInfo(map, unionationId,
                    CommonUtils.toInt(map.get("platformId"), 0), upType);
        }
        AdManager.getInstance().runOnCreativeReportThread(new Runnable() {
            @Override
            public void run() {
                if (AdManager.isDelayReportUpType(upType)) {
                    AdManager.getInstance().putAdsSubInfo(map, unionationId,
                            CommonUtils.toInt(map.get("platformId"), 0), upType);
                }
                if (isRealTime) {
                    AdsEventReporter.getInstance().reportEventSeverRealTime(map);
                } else {
                    AdsEventReporter.getInstance().reportEventSever(map);
                }
            }
        }, unionationId, upType, AdManager.getInstance().getCreativeDelayTotalMs());
    }

    @Override
    public double getCacheBestPrice(String spaceId) {
        return 0;
    }


    /**
     * 初始化sdk
     */
    @Override
    public void initAdsSdk(Application context) {
        // Starts the SDK here only when at least one config belongs to this platform and the
        // online param admob_initsdk_delay is empty or 0; with any other value init is left to
        // loadAdsFirstinit. The loop stops at the first matching config.
        DauLog.LogDByDebug("DAUAdsManagerAdmob initAdsSdk");
        for (AdzConfig3 adzConfig : AdSdkManager.getInstance().adzConfigs.values()) {
            if (adzConfig.adzUnionType != 1) {
                continue;
            }
            String config = BaseActHelper.getOnlineConfigParams("admob_initsdk_delay");
            if (!TextUtils.isEmpty(config) && !"0".equals(config)) {//没有立刻初始化
                return;
            }
            initAdmobSDK(context);
            break;
        }
    }


    /**
     * One request at most is in flight per slot, so the count is 0 or 1; the hot-splash state
     * comes from AdapterManager and unknown codes give 0.
     */
    @Override
    public int getRequestAdsCount(String typeID) {
        switch (typeID) {
            case "INTERSTITAL":
                return isRequestInterstitial ? 1 : 0;
            case "VIDEO":
                return isRequestVideo ? 1 : 0;
            case "INTERSTITAL5":
                return isRequestGameInterstitial ? 1 : 0;
            case "VIDEO3":
                return isRequestVideo3 ? 1 : 0;
            case "SPLASH2":
                return AdapterManager.getInstance().isRequestHotSplash() ? 1 : 0;
            default:
                break;
        }
        return 0;
    }

    /**
     * Height of the last computed banner size once there is one, otherwise the base class value.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    /**
     * 隐藏banner
     */
    @Override
    public void hiddenBanner() {
        // Hides the standard banner only when it is visible and attached. The view is paused and
        // detached but kept, so showBanner can re-add it without a new load; in custom-refresh
        // mode rotation is paused too.
        mGameShowBanner = false;
        if (mBanner != null && mBanner.getVisibility() == View.VISIBLE && mBanner.getParent() != null) {
            DauLog.LogDByDebug("hiddenBanner");
            if (isBannerCustomRefresh) {
                bannerPause();
            }
            mBanner.pause();
            mBanner.setVisibility(View.GONE);
            if (mBannerCantiner != null) {
                mBannerCantiner.removeView(mBanner);
            }
        }
    }

    /**
     * 隐藏banner3
     */
    @Override
    public void hiddenBanner3() {
        // Runs only when banner3 is visible inside a ViewGroup; after the destroy the view is
        // detached and the listener told. The show flag is cleared even when nothing was visible.
        mGameShowBanner = false;
        if (mBanner3 != null && mBanner3.getVisibility() == View.VISIBLE && mBanner3.getParent() != null &&
                mBanner3.getParent() instanceof ViewGroup) {
            DauLog.LogD("hiddenBanner3 ");
            mBanner3.setVisibility(View.GONE);
            // The view is destroyed rather than paused, so the loaded flag is cleared and the
            // reload builds a new view before it can be shown again.
            mBanner3.destroy();
            mBanner3Loaded = false;
            reloadCloseBanner3();
            ((ViewGroup) mBanner3.getParent()).removeView(mBanner3);
            if (mDAUBanner3Listener != null) {
                mDAUBanner3Listener.onCloseAd();
            }
        }
        isBanner3Show = false;
    }

    /**
     * 隐藏折叠banner
     */
    @Override
    public void hiddenCollaspBanner() {
        // Collapsible hide: destroys the view, schedules the rebuild, cancels a pending auto-hide,
        // detaches the view and tells the listener. The show flag is cleared even when nothing was
        // visible.
        mGameShowBanner = false;
        if (mCollaspBanner != null && mCollaspBanner.getVisibility() == View.VISIBLE && mCollaspBanner.getParent() != null) {
            DauLog.LogDByDebug("hiddenCollaspBanner");
            mCollaspBanner.setVisibility(View.GONE);
            mCollaspBanner.destroy();
            mCollaspBannerLoaded = false;
            reloadCloseCollaspBanner();
            mHandler.removeCallbacks(bannerReloadRunnable);
            ((ViewGroup) mCollaspBanner.getParent()).removeView(mCollaspBanner);
            if (mDAUCollaspBannerListener != null) {
                mDAUCollaspBannerListener.onCloseAd();
            }
        }
        isCollaspBannerShow = false;
    }


    /***封装adapterManager 里面上报 ******/

    public void adsOnNewEvent(int event, AdzConfig3 adzConfig) {
        // Named event with reClick 0.
        adsOnNewEvent(event, adzConfig, 0);
    }


    public void adsOnNewEventError(int event, AdzConfig3 adzConfig, int code, String message) {
        // Named error event with is_pplat false where the event type uses it.
        adsOnNewEventError(event, adzConfig, code, message, false);
    }


    /**************** 公共方法 ***************************/
    /**
     * 取逗号分隔的 pid 中的第一个 admob id
     *
     * @param pid
     * @return
     */
    public String getAdmobPid(String pid) {
        // Returns the first comma item, or empty for null or empty input or an empty first item:
        // "x,y" gives "x". getAppIdPid takes the second item instead, so with two ids the report
        // key and the requested unit id differ.
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        String[] items = pid.split(",");
        if (items.length < 1) {
            return "";
        }

        String admobId = items[0];
        if (TextUtils.isEmpty(admobId)) {
            return "";
        }

        return admobId;
    }


    /**
     * Show-timeout report, upType 24.
     */
    private void reportShowTimeOut(AdzConfig3 adzConfig) {
        reportAdsUpEvent(adzConfig, 24);
    }

    /**
     * Rewarded close duration in seconds, capped at 3600: shown at 100 and closed at 4000 gives
     * 3900, sent as 3600. It is sent only when a show time was recorded, which is then reset; a
     * video config shown as interstitial also sends insert_close.
     */
    private void reportVideoCloseTime(AdzConfig3 adzConfig) {
        int duration = CommonUtils.toInt(System.currentTimeMillis() / 1000L - videoShowTime, 0);
        if (duration > 3600) {
            duration = 3600;
        }
        DauLog.LogDByDebug("\u6fc0\u52b1\u89c6\u9891\u5c55\u793a\u65f6\u95f4\uff1a" + videoShowTime
                + " \u5c55\u793a\u65f6\u957f (\u79d2) \uff1a" + duration);
        if (videoShowTime != 0L && duration >= 0) {
            videoShowTime = 0L;
            reportIntersClose(adzConfig, duration);
        }
        if (isVideoToInt(adzConfig)) {
            adsOnInsertCloseNewEvent(adzConfig);
        }
    }

    /**
     * Epoch seconds of the main-adapter show, shared by both rewarded slots and read by
     * reportVideoCloseTime.
     */
    private void setVideoShowTime() {
        videoShowTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * Removes every child of the root, detaches the holder from wherever it is and re-adds it, so
     * each show starts from the holder alone in the root. parentLayout must already exist from a
     * banner init.
     */
    private void resetBannerAdView() {
        if (bottomContainer == null) {
            bottomContainer = new RelativeLayout(mContext);
        }
        clearBannerRootView();
        clearBannerAdView(bottomContainer);
        parentLayout.addView(bottomContainer);
    }

    /**
     * Banner3 layout: top when mAdPos is 302, else bottom, with wrap-content height. The shared
     * container is created on first use and the view added only when it has no parent yet, then
     * resumed and made visible.
     */
    private void showBanner3Layout() {
        int verticalRule = mAdPos == 302 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(verticalRule, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(params);
        if (mBannerCantiner == null) {
            mBannerCantiner = new BannerContainer(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBannerCantiner.setLayoutParams(containerParams);
        ViewGroup parent = (ViewGroup) mBanner3.getParent();
        DauLog.LogD("showBanner3 parent : " + parent);
        if (parent == null) {
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mBanner3.setLayoutParams(bannerParams);
            mBannerCantiner.addView(mBanner3);
        }
        mBanner3.resume();
        mBanner3.setVisibility(View.VISIBLE);
    }

    /**
     * Collapsible layout, always at the bottom with wrap-content height; otherwise the same steps
     * as banner3.
     */
    private void showCollaspBannerLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(params);
        if (mBannerCantiner == null) {
            mBannerCantiner = new BannerContainer(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBannerCantiner.setLayoutParams(containerParams);
        ViewGroup parent = (ViewGroup) mCollaspBanner.getParent();
        DauLog.LogD("showCollaspBanner parent : " + parent);
        if (parent == null) {
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mCollaspBanner.setLayoutParams(bannerParams);
            mBannerCantiner.addView(mCollaspBanner);
        }
        mCollaspBanner.resume();
        mCollaspBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Standard layout: top when mAdPos is 2, else bottom with the configured bottom margin, sized
     * to mBannerHeight. Portrait uses the full width, landscape a centered 360 dp container. In
     * custom-refresh mode a show marks a result and resumes rotation.
     */
    private void showNormalBannerLayout() {
        int verticalRule = mAdPos == 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                mBannerHeight);
        params.addRule(verticalRule);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = AdPriceUtils.getAdmobBannerBottomMargin();
        bottomContainer.setLayoutParams(params);
        if (mBannerCantiner == null) {
            mBannerCantiner = new BannerContainer(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams containerParams;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            //横屏时banner容器固定360dp宽并水平居中
            containerParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(mContext, 360.0F), mBannerHeight);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        mBannerCantiner.setLayoutParams(containerParams);
        ViewGroup parent = (ViewGroup) mBanner.getParent();
        DauLog.LogD("showBanner parent : " + parent);
        if (parent == null) {
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mBanner.setLayoutParams(bannerParams);
            mBannerCantiner.addView(mBanner);
        }
        if (isBannerCustomRefresh) {
            isBannerHasResult = true;
            bannerResume();
        }
        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    /**
     * NORMAL schedules the next load after the refresh period, e.g. 20 s gives 20,000 ms; OVER
     * loads at once because a tick was skipped while paused; LOADING does nothing, so repeated
     * calls never stack ticks.
     */
    private void startBannerRefresh() {
        if (mHandler != null) {
            if (bannerRotationType == BANNER_ROTATION_TYPE_NORMAL) {
                mHandler.postDelayed(bannerLoadTask, bannerRefreshRateSec * 1000L);
                bannerRotationType = BANNER_ROTATION_TYPE_LOADING;
            } else if (bannerRotationType == BANNER_ROTATION_TYPE_OVER) {
                bannerRotationType = BANNER_ROTATION_TYPE_LOADING;
                mHandler.post(bannerLoadTask);
            }
        }
    }

    /**
     * Drops any pending tick and returns to NORMAL, so the next startBannerRefresh waits a full
     * period.
     */
    private void stopBannerRefresh() {
        if (mHandler != null) {
            mHandler.removeCallbacks(bannerLoadTask);
        }
        bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
    }

    /**
     * 通过API适配器填充的banner展示时上报
     */
    private void tryReportApiAdsShow(AdView view, String pid) {
        // Extra show report for fills by the API adapter: it needs the adapter class to equal
        // AdmobManager.API_ADAPTER_NAME and a non-empty parameter credential, and reports the show
        // under that parameter with the first id of pid.
        if (view == null) {
            return;
        }
        if (view.getResponseInfo() == null) {
            return;
        }
        ResponseInfo responseInfo = view.getResponseInfo();
        if (responseInfo == null) {
            return;
        }
        if (!TextUtils.equals(responseInfo.getMediationAdapterClassName(), AdmobManager.API_ADAPTER_NAME)) {
            return;
        }
        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        if (adapterResponseInfo == null) {
            return;
        }
        BaseBundle credentials = adapterResponseInfo.getCredentials();
        if (credentials == null) {
            return;
        }
        String parameter = credentials.getString("parameter", "");
        if (TextUtils.isEmpty(parameter)) {
            return;
        }
        String[] items = pid.split(",");
        if (items.length < 1) {
            return;
        }
        String admobId = items[0];
        if (TextUtils.isEmpty(admobId)) {
            return;
        }
        AdReportManager.getInstance().reportShowAd(parameter, "", admobId);
    }


    /**
     * Counts an event against the show caps. The config is found by adzId in a fixed slot order,
     * first match wins. For events 3 and 4 the code being shown is used, and its config replaces
     * the match if one exists. The count is kept only when timesLimit is set and not 0,0,0,0,
     * under a key like 1_INTERSTITAL_all_2 for adzType 1, code INTERSTITAL and event 3.
     */
    private void setAdmobNumCount(String adzId, int eventType) {
        AdzConfig3 mAdzConfig = null;
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            mAdzConfig = mDAUBannerConfig;
        } else if (mDAUCollaspBannerConfig != null && TextUtils.equals(mDAUCollaspBannerConfig.adzId, adzId)) {
            mAdzConfig = mDAUCollaspBannerConfig;
        } else if (mDAUBanner3Config != null && TextUtils.equals(mDAUBanner3Config.adzId, adzId)) {
            mAdzConfig = mDAUBanner3Config;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            mAdzConfig = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            mAdzConfig = mDAUInterstitialGamePlayConfig;
        } else if (AdapterManager.getInstance().mSplashConfig != null && TextUtils.equals(AdapterManager.getInstance().mSplashConfig.adzId, adzId)) {
            mAdzConfig = AdapterManager.getInstance().mSplashConfig;
        } else if (AdapterManager.getInstance().mHotSplashConfig != null && TextUtils.equals(AdapterManager.getInstance().mHotSplashConfig.adzId, adzId)) {
            mAdzConfig = AdapterManager.getInstance().mHotSplashConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            mAdzConfig = mDAUVideoConfig;
        } else if (mDAUCustomVideoConfig != null && TextUtils.equals(mDAUCustomVideoConfig.adzId, adzId)) {
            mAdzConfig = mDAUCustomVideoConfig;
        }
        if (mAdzConfig != null) {
            String adzCodeReal = mAdzConfig.adzCode;
            if (eventType == 3 || eventType == 4) {
                adzCodeReal = getNewEventAdzCode(mAdzConfig);
            }
            //如果pid改变了，取对应的配置
            if (!TextUtils.equals(adzCodeReal, mAdzConfig.adzCode)) {
                AdzConfig3 config = AdSdkManager.getInstance().getAdsConfig(adzCodeReal);
                if (config != null) {
                    mAdzConfig = config;
                }
            }
            if (mAdzConfig.timesLimit != null && !TextUtils.equals(mAdzConfig.timesLimit, "0,0,0,0")) {
                ShowNumUtil.getInstance().setNumCount(mAdzConfig.adzType + "_" + adzCodeReal + "_all_" + (eventType - 1));
            }
        }
    }




	/**
	 * Hot-splash start: sets up the splash, restarts the timer, installs a revenue listener and
	 * loads. In this listener the eCPM callback runs before the zero check, so it also receives
	 * zero values; only the price report needs a positive value.
	 */
	@Override
	public void initAndLoadHotSplash(ViewGroup mSplashViewGroup, final AdInfo splashConfig, Context mContext, SplashAdListener mSplashListener) {
		DauLog.LogDByDebug("Admob initAndLoadHotSplash");
		initHotSplash(mSplashViewGroup,splashConfig,mContext,mSplashListener);
		splashStartTime = System.currentTimeMillis();
		AdapterManager.getInstance().setRevenueListener(new AdapterManager.RevenueListener() {
			@Override
			public void onPaidEvent(AdValue adValue, String loadName) {
				DauLog.LogE(" hotSplash onPaidEvent adValue.getValueMicros() : " + adValue.getValueMicros() + " loadName " + loadName);
				PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(adValue.getValueMicros() / 1e6, platformId, splashConfig.adzCode, loadName);
				adRevenueData.setPrecisionType(adValue.getPrecisionType());
				adRevenueData.setRotaMessage(splashConfig.setId, splashConfig.flowGroupId, splashConfig.rotaId);
				if (MediationNetworkNames.isAdmobMainClassName(loadName)) {
					adRevenueData.setCreativeIdSdk(getCreative(splashConfig));
					adRevenueData.setCreativeIdPrimary(getCreative(splashConfig));
				} else {
					adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(splashConfig.adzUnionIdVals));
				}
				boolean canReport = PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, splashConfig.priceFilterMap);
				if (!canReport){
					return;
				}

				AdsManager.getInstance().ecpmCallBack(splashConfig.adzType,CommonUtils.convertToEcpm(adValue.getValueMicros(), 0.0) / 1e6);
				if (adValue.getValueMicros() <= 0) {
					return;
				}
				String str = CommonUtils.formatPrice(adValue.getValueMicros());
				if (MediationNetworkNames.isAdmobMainClassName(loadName)) {
					// mAppOpenAd is the field stored by the last successful splash load.
					String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(mAppOpenAd.getResponseInfo());
					//三级联
					if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(splashConfig.adzUnionIdVals)){
						AdReportManager.getInstance().reportPrice(adzValue, str, splashConfig.adzUnionIdVals);
					}else {
						reportPrice(splashConfig, str,1);
					}
				} else {
					String adzValue = AdReportManager.getInstance().getShowIdValue(splashConfig.adzId);
					if (!TextUtils.isEmpty(adzValue)) {
						AdReportManager.getInstance().reportPrice(adzValue, str, splashConfig.adzUnionIdVals);
					} else {
						//没有展示id时先把价格存起来
						AdReportManager.getInstance().saveShowPrice(splashConfig.adzId, str);
					}
				}
			}
		});
		AdapterManager.getInstance().loadHotSplash(splashConfig.adzUnionIdVals);
	}




	/**
	 * Builds the standard banner. The refresh period is banRefreshTime when positive, else 30, and
	 * anything under 30 turns on custom rotation: 20 gives a 20 s custom rotation, 45 gives 45 s
	 * without it, 0 gives 30. Rotation is stopped, and an old view is unregistered, destroyed and
	 * detached before the new one is built.
	 */
	@Override
	public void initBanner(final config.AdPlatConfig3 config, Context context, final listeners.BannerAdListener2 listener, ViewGroup bannerRoot) {
		this.mContext = context;
		this.mDAUBannerConfig = config;
		this.mDAUBannerListener = listener;
		log( "初始化AdmobBanner mMobileAdsInit : "+mMobileAdsInit);
		//配置刷新时间
		double banRefreshTime = config.banRefreshTime;
		bannerRefreshRateSec = banRefreshTime > 0 ? (long) banRefreshTime : 30;
		isBannerCustomRefresh = bannerRefreshRateSec < 30;
		stopBannerRefresh();
		initBannerRootViewIfNeed(bannerRoot);
		// Returns before the old view is touched when the id list yields no unit id; the root
		// layout and stopped rotation stay as set above.
		if (!getAppIdPid(config.adzUnionIdVals)) return;
		if (mBanner != null) {
			AdManager.getInstance().removeBannerAd(mBanner);
			mBanner.destroy();
			if (mBanner.getParent() != null) {
				((ViewGroup) mBanner.getParent()).removeView(mBanner);
			}
		}
		AdListener bannerAdListener = new AdListener() {
			// onAdOpened reports the same click, so mHasBannerClick lets only the first report
			// through per fill; clicks from other adapters are only passed to the listener.
			@Override
			public void onAdClicked() {
				log( "Admob Banner onAdClicked mHasBannerClick : "+mHasBannerClick);
				if (!mHasBannerClick){
					mHasBannerClick = true;
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
						//三级联
						if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)) {
							AdReportManager.getInstance().reportClickAd(adzValue, getCreative(config), config.adzUnionIdVals);
						} else {
							reportClickAd(config);
						}
					}
					listener.onClickAd();
				}
			}

			@Override
			public void onAdClosed() {
				// Code to be executed when the user is about to return
				// to the app after tapping on an ad.
				log ("Admob Banner Closed");
				listener.onCloseAd();
			}

			// Retry policy: without custom rotation each failure retries after 15 s; with it a
			// retry after one refresh period is scheduled only while no result is recorded, and
			// rotation is reset so it cannot run alongside. The failure is then reported like the
			// rewarded path.
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				// Code to be executed when an ad request fails.
				mBannerLoaded = false;
				log ("Admob Banner FailedToLoad = " + error.getCode());

				//失败时刷新长度，尽快刷到有广告为止
				if (!isBannerCustomRefresh || !isBannerHasResult) {
					isBannerHasResult = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadBannerAds();
						}
					}, isBannerCustomRefresh ? bannerRefreshRateSec * 1000 : 15000);
					stopBannerRefresh();
				}

				reportRequestAd(config);
				AdmobManager.getInstance().reportSubAdmobRequest(error.getResponseInfo(), getAdmobPid(config.adzUnionIdVals));
				reportRotaRequestAd(config);
				reportRotaRequestAdFail(config, bannerStartTime);
				reportRequestAdError(config,error.getCode(),error.getMessage(),bannerStartTime);
				listener.onReceiveAdFailed("Admob Banner FailedToLoad = " + error.getCode());
			}

			// Impression reports the show through the sub-unit routing, adds the API-adapter show
			// report and tells the listener.
			@Override
			public void onAdImpression() {
				// Code to be executed when an impression is recorded
				// for an ad.
				log ("Admob Banner onAdImpression");
				if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
					String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
					//三级联
					if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
						AdReportManager.getInstance().reportShowAd(adzValue,getCreative(config),config.adzUnionIdVals);
					}else {
						reportShowAd(config);
					}
				}
				tryReportApiAdsShow(mBanner, config.adzUnionIdVals);
				listener.onShowAd();
			}


			// Fill: shows at once if the game already asked, records response info, load name and
			// creative id, then reports the request like the rewarded path. AdManager is told
			// which platform filled: the child config's id for a sub-unit or other-adapter fill,
			// else this platform's. The timer restarts and the click guard resets.
			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				log( "Admob Banner Loaded");
				mBannerLoaded = true;
				if (mGameShowBanner) {
					log("admob banner loaded显示Banner");
					showBanner(mAdPos);
				}
				mBannerLoadName = "";
				if (mBanner.getResponseInfo() != null) {
					bannerResponseInfo = mBanner.getResponseInfo();
					mBannerLoadName = mBanner.getResponseInfo().getMediationAdapterClassName();
					creativeIdMap.put(config, mBanner.getResponseInfo().getResponseId());
				}
				log( "Admob Banner Loaded name : "+mBannerLoadName);
				String pid = getAdmobPid(config.adzUnionIdVals);
				boolean isRequestSuccess = true;
				if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
					String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
					//三级联
					if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
						isRequestSuccess = false;
					}else {
						reportRequestAd(config);
						reportRequestAdScucess(config,bannerStartTime);
					}
				} else {
					isRequestSuccess = false;
				}
				if (!isRequestSuccess){
					AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(bannerResponseInfo,pid);
					if (!(mainResponse == AdmobManager.MainResponse.REQUEST)){
						if (mainResponse == AdmobManager.MainResponse.RESPONSE){
							reportRequestAd(config,0.002);
						}
					}
				}
				AdmobManager.getInstance().reportSubAdmobRequest(bannerResponseInfo,pid);
				config.AdNetworkConfig childConfig = null;
				if (!isRequestSuccess){
					childConfig = AdReportManager.getInstance().getLoadChildConfig(config.adzUnionIdVals);
				}
				AdManager.getInstance().bindFillPlatformId(mBanner, childConfig != null ? childConfig.platformId : platformId);
				reportRotaRequestAd(config);
				listener.onReceiveAdSuccess();
				reportRotaRequestAdSuccess(config,bannerStartTime);
				bannerStartTime = System.currentTimeMillis();
				mHasBannerClick = false;
			}


			// Same guarded click report as onAdClicked.
			@Override
			public void onAdOpened() {
				// Code to be executed when an ad opens an overlay that
				// covers the screen.
				log( "Admob Banner onAdOpened "+" mHasBannerClick : "+mHasBannerClick);
				if (!mHasBannerClick){
					mHasBannerClick = true;
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
						//三级联
						if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
							AdReportManager.getInstance().reportClickAd(adzValue,getCreative(config),config.adzUnionIdVals);
						}else {
							reportClickAd(config);
						}
					}
					listener.onClickAd();
				}
			}
		};
		mBanner = new AdView(mContext);
		// Revenue for the standard banner: filter first, then only positive values update the eCPM
		// and are priced with the same routing as the rewarded slots.
		mBanner.setOnPaidEventListener(new OnPaidEventListener() {
			@Override
			public void onPaidEvent(AdValue value) {
				if (value != null) {
					PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(value.getValueMicros() / 1e6, platformId, config.adzCode, mBannerLoadName);
					adRevenueData.setPrecisionType(value.getPrecisionType());
					adRevenueData.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						adRevenueData.setCreativeIdSdk(getCreative(config));
						adRevenueData.setCreativeIdPrimary(getCreative(config));
					} else {
						adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
					}
					boolean canReport = PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, config.priceFilterMap);
					if (!canReport) {
						return;
					}
					if (value.getValueMicros() <= 0) {
						return;
					}
					AdsManager.getInstance().ecpmCallBack(config.adzType,CommonUtils.convertToEcpm(value.getValueMicros(), 0.0) / 1e6);
					String str = CommonUtils.formatPrice(value.getValueMicros());
					if (MediationNetworkNames.isAdmobMainClassName(mBannerLoadName)) {
						String adzValue = AdapterInitManager.getInstance().getSubAdmobPid(bannerResponseInfo);
						//三级联
						if (!TextUtils.isEmpty(adzValue) && !adzValue.equals(config.adzUnionIdVals)){
							AdReportManager.getInstance().reportPrice(adzValue, str, config.adzUnionIdVals);
						}else {
							reportPrice(config, str, 1);
						}
					} else {
						String adzValue = AdReportManager.getInstance().getShowIdValue(config.adzId);
						if (!TextUtils.isEmpty(adzValue)) {
							AdReportManager.getInstance().reportPrice(adzValue, str, config.adzUnionIdVals);
						} else {
							//没有展示id时先把价格存起来
							AdReportManager.getInstance().saveShowPrice(config.adzId, str);
						}
					}
				}
			}
		});

		log( "初始化AdmobBanner admobPid " +admobPid);
		mBanner.setAdUnitId(admobPid);
		AdSize adSize;


		// Portrait width is the real screen width clamped to 1536 px. A scale of exactly 100 gives
		// the fixed BANNER size; any other scale multiplies the dp width, e.g. 1080 px at density
		// 3 is 360 dp and a scale of 0.9 gives 324 dp. Landscape asks for a 360 dp adaptive
		// banner.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int maxWidth = Math.min(CommonUtil.getRealWidth(mContext), 1536);
			double scalePrice = AdPriceUtils.getAdmobBannerScale();
			if (scalePrice == 100) {
				adSize = AdSize.BANNER;
			} else {
				int resultWidth = (int) (scalePrice * CommonUtil.pxToDp(mContext, maxWidth));
				adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, resultWidth);
			}
		} else {
			adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
		}
		// The pixel height is kept for the layout and for getBannerHeight.
		mBannerHeight = adSize.getHeightInPixels(mContext);
		mBanner.setAdSize(adSize);
		// Listener chain: the original is kept for ensureBannerMonitored, the view is bound and
		// given the original, and if AdManager hands back a wrapper the wrapper replaces it.
		// AdManager can call reloadBlockedBanner through the runnable.
		mBannerOriginListener = bannerAdListener;
		AdManager.getInstance().bindUnionAd(config.adzUnionIdVals, mBanner);
		mBanner.setAdListener(bannerAdListener);
		AdListener adListener = AdManager.getInstance().addAdmobBanner(mBanner, bannerAdListener, config, new Runnable() {
			@Override
			public void run() {
				reloadBlockedBanner();
			}
		});
		if (adListener != null && adListener != bannerAdListener) {
			mBanner.setAdListener(adListener);
		}
	}

    /**
     * Builds banner3. It reports requests, clicks and shows only for main-adapter fills, with no
     * sub-unit routing and no creative id. Failures retry after 15 s; an impression resets the
     * click guard and sends a platform back report.
     */
    @Override
    public void initBanner3(final AdPlatConfig3 config, Context context, final BannerAdListener2 listener, ViewGroup viewGroup) {
        mContext = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUBanner3Config = config;
        mDAUBanner3Listener = listener;
        DauLog.LogDByDebug("初始化AdmobBanner3 mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(viewGroup);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                DauLog.LogDByDebug("Admob Banner3 Loaded");
                mBanner3Loaded = true;
                mBanner3LoadName = "";
                if (mBanner3.getResponseInfo() != null) {
                    mBanner3LoadName = mBanner3.getResponseInfo().getMediationAdapterClassName();
                }
                DauLog.LogDByDebug("Admob Banner3 Loaded name : " + mBanner3LoadName);
                if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                    reportRequestAd(config);
                    reportRequestAdScucess(config, banner3StartTime);
                }
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, banner3StartTime);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mBanner3Loaded = false;
                DauLog.LogDByDebug("Admob Banner3 FailedToLoad = " + adError.getCode());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadBanner3Ads();
                    }
                }, 15000);
                reportRequestAd(config);
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, banner3StartTime);
                reportRequestAdError(config, adError.getCode(), adError.getMessage(), banner3StartTime);
                listener.onReceiveAdFailed("Admob Banner3 FailedToLoad = " + adError.getCode());
            }

            @Override
            public void onAdOpened() {
                DauLog.LogDByDebug("Admob Banner3 onAdOpened");
            }

            @Override
            public void onAdClicked() {
                DauLog.LogDByDebug("Admob Banner3 onAdClicked mHasBanner3Click : " + mHasBanner3Click);
                if (!mHasBanner3Click) {
                    mHasBanner3Click = true;
                    if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                        reportClickAd(config);
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                DauLog.LogDByDebug("Admob Banner3 Closed");
            }

            @Override
            public void onAdImpression() {
                DauLog.LogDByDebug("Admob Banner3 onAdImpression");
                if (mBanner3.getResponseInfo() != null) {
                    mBanner3LoadName = mBanner3.getResponseInfo().getMediationAdapterClassName();
                    DauLog.LogDByDebug("Admob Banner3 onAdImpression " + mBanner3LoadName);
                }

                if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                    reportShowAd(config);
                }
                mHasBanner3Click = false;
                listener.onShowAd();
                reportPlatformBack(mDAUBanner3Config);
            }
        };

        // The listener is built first, but nothing else happens when the id list yields no unit
        // id; the old view stays as it was.
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        // The old view is destroyed before a new one replaces it in the field.
        if (mBanner3 != null) {
            mBanner3.destroy();
        }
        mBanner3 = new AdView(context);
        mBanner3.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(adValue.getValueMicros() / 1000000.0, platformId, config.adzCode, mBanner3LoadName);
                    adRevenueData.setPrecisionType(adValue.getPrecisionType());
                    adRevenueData.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
                    if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                        adRevenueData.setCreativeIdSdk(getCreative(config));
                        adRevenueData.setCreativeIdPrimary(getCreative(config));
                    } else {
                        adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
                    }

                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    String price = CommonUtils.microsToPrice(adValue.getValueMicros());
                    if (MediationNetworkNames.isAdmobMainClassName(mBanner3LoadName)) {
                        reportPrice(config, price, 1);
                    } else {
                        String showId = AdReportManager.getInstance().getShowIdValue(config.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            AdReportManager.getInstance().reportPrice(showId, price, config.adzUnionIdVals);
                        } else {
                            AdReportManager.getInstance().saveShowPrice(config.adzId, price);
                        }
                    }
                }
            }
        });

        DauLog.LogDByDebug("初始化AdmobBanner3 admobPid " + admobPid);
        // admobPid is read at this point, after getAppIdPid returned true.
        mBanner3.setAdUnitId(admobPid);
        AdSize adSize;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSize = getAdSize(CommonUtil.getRealWidth(mContext));
        } else {
            // 横屏
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        mBannerHeight = adSize.getHeightInPixels(context);
        mBanner3.setAdSize(adSize);
        mBanner3.setAdListener(adListener);
    }


    /**
     * Builds the collapsible banner with sub-unit routing for request, click, show and price, like
     * the standard banner. A failure retries after 15 s, and each impression arms the auto-hide.
     */
    @Override
    public void initCollaspBanner(final AdPlatConfig3 config, Context context, final BannerAdListener2 listener,
                                  ViewGroup viewGroup) {
        mContext = context;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mDAUCollaspBannerConfig = config;
        mDAUCollaspBannerListener = listener;
        DauLog.LogDByDebug("初始化AdmobCollaspBanner mMobileAdsInit : " + mMobileAdsInit);
        initBannerRootViewIfNeed(viewGroup);
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        if (mCollaspBanner != null) {
            mCollaspBanner.destroy();
        }

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                DauLog.LogDByDebug("Admob CollaspBanner Loaded");
                mCollaspBannerLoaded = true;
                mCollaspBannerLoadName = "";
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
                    creativeIdMap.put(config, mCollaspBanner.getResponseInfo().getResponseId());
                }
                DauLog.LogDByDebug("Admob CollaspBanner Loaded name : " + mCollaspBannerLoadName);
                String admobPid = getAdmobPid(config.adzUnionIdVals);
                if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                    String subAdmobPid = AdapterInitManager.getInstance().getSubAdmobPid(mCollaspBanner.getResponseInfo());
                    if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                        reportRequestAd(config);
                        reportRequestAdScucess(config, collaspBannerStartTime);
                    } else {
                        // Sub-unit fill: a request is reported only when the response holds a main
                        // RESPONSE, marked with 0.002.
                        AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(mCollaspBanner.getResponseInfo(), admobPid);
                        if (mainResponse == AdmobManager.MainResponse.REQUEST) {
                        } else if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                            reportRequestAd(config, 0.002);
                        }
                    }
                } else {
                    AdmobManager.MainResponse mainResponse = AdmobManager.getInstance().getContainMainResponse(mCollaspBanner.getResponseInfo(), admobPid);
                    if (mainResponse == AdmobManager.MainResponse.REQUEST) {
                    } else if (mainResponse == AdmobManager.MainResponse.RESPONSE) {
                        reportRequestAd(config, 0.002);
                    }
                }
                AdmobManager.getInstance().reportSubAdmobRequest(mCollaspBanner.getResponseInfo(), admobPid);
                reportRotaRequestAd(config);
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(config, collaspBannerStartTime);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mCollaspBannerLoaded = false;
                DauLog.LogDByDebug("Admob CollaspBanner FailedToLoad = " + adError.getCode());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCollaspBannerAds();
                    }
                }, 15000);
                reportRequestAd(config);
                AdmobManager.getInstance().reportSubAdmobRequest(adError.getResponseInfo(), getAdmobPid(config.adzUnionIdVals));
                reportRotaRequestAd(config);
                reportRotaRequestAdFail(config, collaspBannerStartTime);
                reportRequestAdError(config, adError.getCode(), adError.getMessage(), collaspBannerStartTime);
                listener.onReceiveAdFailed("Admob CollaspBanner FailedToLoad = " + adError.getCode());
            }

            @Override
            public void onAdOpened() {
                DauLog.LogDByDebug("Admob CollaspBanner onAdOpened");
            }

            @Override
            public void onAdClicked() {
                DauLog.LogDByDebug("Admob CollaspBanner onAdClicked mHasCollaspBannerClick : " + mHasCollaspBannerClick);
                if (!mHasCollaspBannerClick) {
                    mHasCollaspBannerClick = true;
                    if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                        String subAdmobPid = AdapterInitManager.getInstance()
                                .getSubAdmobPid(mCollaspBanner == null ? null : mCollaspBanner.getResponseInfo());
                        if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                            reportClickAd(config);
                        } else {
                            AdReportManager.getInstance().reportClickAd(subAdmobPid, getCreative(config), config.adzUnionIdVals);
                        }
                    }
                    listener.onClickAd();
                }
            }

            @Override
            public void onAdClosed() {
                DauLog.LogDByDebug("Admob CollaspBanner Closed");
                listener.onCloseAd();
            }

            // The impression also schedules the auto-hide after banRefreshTime seconds, truncated
            // to whole milliseconds: 30 gives 30,000 ms and 12.5 gives 12,500 ms. Removing first
            // keeps one auto-hide pending.
            @Override
            public void onAdImpression() {
                DauLog.LogDByDebug("Admob CollaspBanner onAdImpression");
                if (mCollaspBanner.getResponseInfo() != null) {
                    mCollaspBannerLoadName = mCollaspBanner.getResponseInfo().getMediationAdapterClassName();
                    DauLog.LogDByDebug("Admob CollaspBanner onAdImpression " + mCollaspBannerLoadName);
                }
                if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                    String subAdmobPid = AdapterInitManager.getInstance()
                            .getSubAdmobPid(mCollaspBanner.getResponseInfo());
                    if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                        reportShowAd(config);
                    } else {
                        AdReportManager.getInstance().reportShowAd(subAdmobPid, getCreative(config), config.adzUnionIdVals);
                    }
                }
                mHasCollaspBannerClick = false;
                listener.onShowAd();
                reportPlatformBack(mDAUCollaspBannerConfig);
                int time = new Double(mDAUCollaspBannerConfig.banRefreshTime * 1000.0).intValue();
                mHandler.removeCallbacks(bannerReloadRunnable);
                mHandler.postDelayed(bannerReloadRunnable, time);
            }
        };
        mCollaspBanner = new AdView(context);
        mCollaspBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                if (adValue != null) {
                    PurchaseReporter.AdRevenueData adRevenueData = new PurchaseReporter.AdRevenueData(adValue.getValueMicros() / 1000000.0, platformId, config.adzCode, mCollaspBannerLoadName);
                    adRevenueData.setPrecisionType(adValue.getPrecisionType());
                    adRevenueData.setRotaMessage(config.setId, config.flowGroupId, config.rotaId);
                    if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                        adRevenueData.setCreativeIdSdk(getCreative(config));
                        adRevenueData.setCreativeIdPrimary(getCreative(config));
                    } else {
                        adRevenueData.setCreativeIdSdk(AdReportManager.getInstance().getCreativeId(config.adzUnionIdVals));
                    }

                    if (!PurchaseReporter.getInstance().canReportAdmobPurchase(adRevenueData, config.priceFilterMap)) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    AdsManager.getInstance().ecpmCallBack(config.adzType,
                            CommonUtils.toDouble(adValue.getValueMicros(), 0.0) / 1000000);
                    String price = CommonUtils.microsToPrice(adValue.getValueMicros());
                    if (MediationNetworkNames.isAdmobMainClassName(mCollaspBannerLoadName)) {
                        String subAdmobPid = AdapterInitManager.getInstance()
                                .getSubAdmobPid(mCollaspBanner == null ? null : mCollaspBanner.getResponseInfo());
                        if (TextUtils.isEmpty(subAdmobPid) || subAdmobPid.equals(config.adzUnionIdVals)) {
                            reportPrice(config, price, 1);
                        } else {
                            AdReportManager.getInstance().reportPrice(subAdmobPid, price, config.adzUnionIdVals);
                        }
                    } else {
                        String showId = AdReportManager.getInstance().getShowIdValue(config.adzId);
                        if (!TextUtils.isEmpty(showId)) {
                            AdReportManager.getInstance().reportPrice(showId, price, config.adzUnionIdVals);
                        } else {
                            AdReportManager.getInstance().saveShowPrice(config.adzId, price);
                        }
                    }
                }
            }
        });

        DauLog.LogDByDebug("初始化AdmobCollaspBanner admobPid " + admobPid);
        mCollaspBanner.setAdUnitId(admobPid);
        AdSize adSize;

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            adSize = getAdSize(CommonUtil.getRealWidth(mContext));
        } else {
            // 横屏
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        mBannerHeight = adSize.getHeightInPixels(context);
        mCollaspBanner.setAdSize(adSize);
        mCollaspBanner.setAdListener(adListener);
    }

    /**
     * Opens the SDK's Ad Inspector; a close error is only logged.
     */
    @Override
    public void openTestMode() {
        MobileAds.openAdInspector(UserAppHelper.getAppContext(), new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError error) {
                DauLog.LogDByDebug("AdmobManager onAdInspectorClosed  error  " + error);
            }
        });
    }

    /**
     * Stores the custom-video slot and copies its unit id; config and listener are stored even
     * when the method returns early.
     */
    @Override
    public void initCustomVideo(AdPlatConfig2 config, Context context, AdControllerListener listener) {
        this.mContext = context;
        mDAUCustomVideoConfig = config;
        mDAUCustomVideoListener = listener;
        DauLog.LogDByDebug("initCustomVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        // getAppIdPid only reports success and leaves its result in the shared admobPid. Copy
        // that field right after the call, before another init overwrites it.
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        DauLog.LogDByDebug("initCustomVideo");
        mCustomVideoIds = admobPid;
    }

    /**
     * Sets the flag first, so a call made before the SDK is ready is replayed by the init
     * callback. The request is posted to the handler and then to TimeTaskManager under
     * admobCustomVideo, and the checks are repeated when it finally runs.
     */
    @Override
    public void loadCustomVideo() {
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
                        if (mDAUCustomVideoConfig == null || mDAUCustomVideoListener == null || stopLoadCusVideo) {
                            return;
                        }
                        //先清除 在加载
                        AdReportManager.getInstance().cleanCreativeId(mCustomVideoIds);

                        AdReportManager.getInstance().cleanLoadChildConfig(getAdmobPid(mDAUCustomVideoConfig.adzUnionIdVals));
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

    /**
     * Only configs with playinters 0 get a unit id and a load callback; config and listener are
     * stored even when the method returns early.
     */
    @Override
    public void initInterstitial(InterstitialAdConfig config, Context context, AdControllerListener listener) {
        this.mContext = context;
        mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;

        if (config == null || listener == null || config.playinters != 0) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        mInterPid = admobPid;
        mInterAdLoadListener = addInterAdLoadListener(listener);
    }

    /**
     * Flag first, then the main interstitial request through TimeTaskManager under admobInter, the
     * same key as InterTimeDownRunnable.
     */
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

    /**
     * Game-play counterpart under admobInter5, with its own pid, callback and stop flag.
     */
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

    /**
     * Only configs with playinters 3 take this slot.
     */
    @Override
    public void initGamePlayInterstitial(InterstitialAdConfig config, Context context, AdControllerListener listener) {
        this.mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;

        if (mDAUInterstitialGamePlayListener == null || mDAUInterstitialGamePlayConfig == null
                || mDAUInterstitialGamePlayConfig.playinters != 3) {
            return;
        }
        String adIdKey = config.adzUnionIdVals;
        if (!getAppIdPid(adIdKey)) {
            return;
        }
        mGamePlayInterPid = admobPid;
        mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
    }


    /**
     * Loaded flag for the game-play slot, cleared on show.
     */
    @Override
    public boolean isGamePlayInterstitialReady() {
        return mInterGamePlayload;
    }

    /**
     * Flag first, then the rewarded request under admobVideo; the creative id is cleared under
     * mVideoIds and the child config under the first id before RewardedAd.load.
     */
    @Override
    public void loadVideo() {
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

    /**
     * Stores the rewarded slot and copies the unit id from getAppIdPid.
     */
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
        mVideoIds = admobPid;
    }



    /**
     * False, with an error log, until a rewarded ad has loaded at least once; after that the
     * loaded flag decides.
     */
    @Override
    public boolean isVideoReady() {
        if (mVideoAd != null) {
            return mVideoLoaded;
        } else {
            DauLog.LogE("No init Video");
        }
        return false;
    }

    /**
     * Custom-video counterpart of isVideoReady.
     */
    @Override
    public boolean isCustomVideoReady() {
        if (mCustomVideoAd != null) {
            return mCustomVideoLoaded;
        } else {
            DauLog.LogE("No init CustomVideo");
        }
        return false;
    }

    /**
     * Marks the game as entered. When admob_initsdk_delay holds a non-zero value and at least one
     * config belongs to this platform, the SDK is initialized now unless it already is; the loop
     * stops at the first such config.
     */
    @Override
    public void loadAdsFirstinit() {
        isEnterGame = true;
        Map<String, AdzConfig3> mConfigs = AdSdkManager.getInstance().adzConfigs;
        for (Map.Entry entry : mConfigs.entrySet()) {
            AdzConfig3 adzConfig = (AdzConfig3) entry.getValue();
            if (adzConfig.adzUnionType != 1) {
                continue;
            }
            String delayTime = BaseActHelper.getOnlineConfigParams("admob_initsdk_delay");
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

    /**
     * Flag first; with the SDK ready it posts the request, and if the view was never built it only
     * logs while the flag stays set.
     */
    @Override
    public void loadBanner() {
        needLoadBanner = true;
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

    /**
     * Banner3 counterpart of loadBanner.
     */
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

    /**
     * Collapsible counterpart of loadBanner.
     */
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
     * Prepares the app-open ad: a config with hotsplash other than 1 uses a plain AdRequest, a hot
     * splash uses the shared request built with an empty pid. The callbacks registered with
     * AdapterManager are those built in the constructor.
     */
    public void initHotSplash(ViewGroup group, AdInfo config, Context context, SplashAdListener listener) {
        DauLog.LogDByDebug("Admob initSplash");
        this.mDAUSplashListener = listener;
        this.mDAUSplashconfig = config;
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

    /**
     * Marks the banner paused so a pending rotation tick records OVER instead of loading, and
     * pauses the view when the game shows it.
     */
    @Override
    public void pause(Context paramContext) {
        bannerPause();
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

    /**
     * Base class first, then each slot in turn; each either adopts the new config and re-runs the
     * SDK init or stops its slot.
     */
    @Override
    public void reSetConfig(Map<String, AdzConfig3> configs) {
        super.reSetConfig(configs);
        reSetBannerConfig();
        reSetCollaspBannerConfig();
        reSetBanner3Config();
        reSetInterstitialConfig();
        reSetGamePlayInterstitialConfig();
        reSetVideoConfig();
        reSetCustomVideoConfig();
    }

    /**
     * Custom-video reset: a missing config or one of another union type stops the slot and drops
     * the pending load; otherwise the stop flag is cleared, the config stored and a reload follows
     * init once the game has started. A pending retry is not removed, but loadCustomVideo returns
     * while stopped.
     */
    public void reSetCustomVideoConfig() {
        AdPlatConfig2 videoConfig = AdSdkManager.getInstance().getVideoConfig(4, 2);
        if (videoConfig == null || videoConfig.adzUnionType != 1) {
            //补位不是自己，关闭
            stopLoadCusVideo = true;
            needLoadCustomVideo = false;
            return;
        }
        stopLoadCusVideo = false;

        mDAUCustomVideoConfig = videoConfig;
        AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                mMobileAdsInit=true;
                if (isEnterGame){
                    loadCustomVideo();
                }
            }

            @Override
            public void onInitFail(Object object) {

            }
        });

    }
    /**
     * Game-play interstitial reset: stopping also removes a pending timed reload; on success it
     * reloads only when the game has started and AdSdkManager still wants requests for the code.
     */
    public void reSetGamePlayInterstitialConfig() {
        InterstitialAdConfig intersConfig = AdSdkManager.getInstance().getIntersConfig(1, 3);
        if (intersConfig == null || intersConfig.adzUnionType != 1) {
            //补位不是自己，关闭
            stopLoadGameInter = true;
            if (mHandler != null) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
            }
            needLoadGameInters = false;
            return;
        }
        stopLoadGameInter = false;

        mDAUInterstitialGamePlayConfig = intersConfig;
        AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                mMobileAdsInit=true;
                if (isEnterGame){
                    if (AdSdkManager.getInstance().isRequestAds(mDAUInterstitialGamePlayConfig.adzCode)) {
                        loadGamePlayInterstitial();
                    }
                }
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
    }
    /**
     * Main interstitial reset with the same stop and reload rules.
     */
    public void reSetInterstitialConfig() {
        InterstitialAdConfig intersConfig = AdSdkManager.getInstance().getIntersConfig(1, 0);
        if (intersConfig == null || intersConfig.adzUnionType != 1) {
            //补位不是自己，关闭
            stopLoadInter = true;
            if (mHandler != null) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
            }
            needLoadInters = false;

            return;
        }
        stopLoadInter = false;

        mDAUInterstitialConfig = intersConfig;
        AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                mMobileAdsInit=true;
                if (isEnterGame){
                    if (AdSdkManager.getInstance().isRequestAds(mDAUInterstitialConfig.adzCode)) {
                        loadInterstitial();
                    }
                }
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
    }

    /**
     * Rewarded reset with the same stop and reload rules as the custom video.
     */
    public void reSetVideoConfig() {
        AdPlatConfig2 videoConfig = AdSdkManager.getInstance().getVideoConfig(4, 0);
        if (videoConfig == null || videoConfig.adzUnionType != 1) {
            //补位不是自己，关闭
            stopLoadVideo = true;
            needLoadVideo = false;
            return;
        }
        stopLoadVideo = false;
        mDAUVideoConfig = videoConfig;
        AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                mMobileAdsInit=true;
                if (isEnterGame){
                    loadVideo();
                }
            }

            @Override
            public void onInitFail(Object object) {

            }
        });

    }

    @Override
    public void setCollaspBannerShowListener(CollapsibleBannerListener listener) {
        this.collaspBannerShowListener = listener;
    }

    /**
     * Clears the pause flag; a game-shown banner resumes rotation in custom-refresh mode and the
     * view itself is resumed.
     */
    @Override
    public void resume(Context context) {
        isBannerPausedOrDestroy = false;
        if (mGameShowBanner && mBanner != null) {
            if (isBannerCustomRefresh) {
                bannerResume();
            }
            mBanner.resume();
        }
    }

    /**
     * Clears the pause flag and resets the banner holder before showing the standard banner at the
     * given position.
     */
    @Override
    public void showBanner(int arg2, boolean b, int viewChortId) {
        isBannerPausedOrDestroy = false;
        resetBannerAdView();
        //launch show banner
        showBanner(arg2);
    }

    /**
     * Clears mGameShowBanner so a late standard-banner fill does not show over it. Nothing is
     * shown and the show flag stays false when banner3 has not loaded, was never built or its show
     * cap is reached.
     */
    @Override
    public void showBanner3(int pos, boolean b, int viewChortId) {
        mAdPos = pos;
        mGameShowBanner = false;

        if (!mBanner3Loaded) {
            DauLog.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
            return;
        }
        if (mBanner3 == null) {
            DauLog.LogE("No init Banner3");
            return;
        }
        if (!ShowNumUtil.getInstance().canBaseConfigReqMaxNum(mDAUBanner3Config)) {
            return;
        }
        isBanner3Show = true;
        resetBannerAdView();
        showBanner3Layout();
    }

    /**
     * Rotation request report, upType 7.
     */
    public void reportRotaRequestAd(AdzConfig3 adzConfig) {
        reportAdsUpEvent(adzConfig, 7);
    }

    /**
     * Back time in seconds, capped at 300: 450,000 ms gives 300. A negative time is sent as it is,
     * where the success report uses -1.
     */
    public void reportRotaRequestAdFail(AdzConfig3 adzConfig, double startTime) {
        double time = (System.currentTimeMillis() - startTime) / 1000d;
        if (time > 300d) {//超过最大上报时长
            time = 300d;
        }
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("backTime", time);
        reportMap.put("upType", 9);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Fill time in seconds; a negative result is sent as -1 and anything over 300 as 300.
     */
    public void reportRotaRequestAdSuccess(AdzConfig3 adzConfig, double startTime) {
        double time = (System.currentTimeMillis() - startTime) / 1000d;
        if (time < 0) {
            time = -1;
        } else if (time > 300d) {//超过最大上报时长
            time = 300d;
        }
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("fillTime", time);
        reportMap.put("upType", 21);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * Request-timeout report, upType 10.
     */
    public void reportReqOutAdFail(AdzConfig3 adzConfig3) {
        reportAdsUpEvent(adzConfig3, 10);
    }

    /**
     * Platform click for the rewarded slot; nothing is sent before the slot has a config.
     */
    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportCustomVideoClick() {
        if (mDAUCustomVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUCustomVideoConfig);
    }

    /**
     * Platform back report for the named interstitial slot; unknown codes and unset configs send
     * nothing.
     */
    @Override
    public void reportGameAdsBack(String adsType) {
        switch (adsType) {
            case "INTERSTITAL5":
                if (mDAUInterstitialGamePlayConfig == null) {
                    return;
                }
                reportPlatformBack(mDAUInterstitialGamePlayConfig);
                break;
            case "INTERSTITAL":
                if (mDAUInterstitialConfig == null) {
                    return;
                }
                reportPlatformBack(mDAUInterstitialConfig);
                break;
            default:
                break;
        }
    }

    /**
     * Platform request report for the named interstitial slot, with the same rules as
     * reportGameAdsBack.
     */
    @Override
    public void reportGameAdsRequest(String adsType) {
        switch (adsType) {
            case "INTERSTITAL5":
                if (mDAUInterstitialGamePlayConfig == null) {
                    return;
                }
                reportPlatformRequest(mDAUInterstitialGamePlayConfig);
                break;
            case "INTERSTITAL":
                if (mDAUInterstitialConfig == null) {
                    return;
                }
                reportPlatformRequest(mDAUInterstitialConfig);
                break;
            default:
                break;
        }
    }

    /**
     * Close duration report, upType 13, sent through reportEventSeverWithCreative with the ad code
     * as its type.
     */
    public void reportIntersClose(AdzConfig3 adzConfig, int closeTime) {
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("itstCloseTime", closeTime);
        reportMap.put("upType", 13);
        reportEventSeverWithCreative(reportMap, adzConfig.adzUnionIdVals, 13, false, adzConfig.adzCode);
    }

    /**
     * upType 5; interstitial-type configs also carry the game values for their code.
     */
    public void reportPlatformRequest(AdzConfig3 adzConfig) {
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("upType", 5);
        if (adzConfig != null && adzConfig.adzType == 1) {
            HashMap<String, Object> memoryInfo = com.raltevex.sdk.AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            reportMap.putAll(memoryInfo);
        }
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    /**
     * upType 6, with the same game-values rule as reportPlatformRequest.
     */
    public void reportPlatformBack(AdzConfig3 adzConfig) {
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("upType", 6);
        if (adzConfig != null && adzConfig.adzType == 1) {
            HashMap<String, Object> memoryInfo = com.raltevex.sdk.AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            reportMap.putAll(memoryInfo);
        }
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    public void reportPlatformClick(AdzConfig3 adzConfig) {
        reportAdsUpEvent(adzConfig, 12);

    }

    @Override
    public void reportBanner3Request() {
        reportPlatformRequest(mDAUBanner3Config);
    }

    @Override
    public void reportCollaspBannerRequest() {
        reportPlatformRequest(mDAUCollaspBannerConfig);
    }

    /**
     * Counts a request for the show caps, then sends upType 1.
     */
    protected void reportRequestAd(AdzConfig3 adzConfig) {
        setAdmobNumCount(adzConfig.adzId, 1);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 1);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
    }

    /**
     * Fill report. A time of exactly 0 ms sends no fillTime; otherwise it is in seconds, e.g.
     * 1,250 ms gives 1.25, with negative values sent as -1 and values over 300 capped at 300. The
     * cap count is bumped after sending.
     */
    protected void reportRequestAdScucess(AdzConfig3 adzConfig, double startTime) {
        long curTime = System.currentTimeMillis();
        double time = curTime - startTime;
        HashMap<String, Object> map = getReportMap(adzConfig);
        if (time != 0) {
            time = time / 1000d;
            if (time < 0) {
                time = -1;
            } else if (time > 300d) {//超过最大上报时长
                time = 300d;
            }
            map.put("fillTime", time);
        }
        map.put("upType", 2);
        reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 2, false, adzConfig.adzCode);
        setAdmobNumCount(adzConfig.adzId, 2);
    }

    /**
     * With the online switch REPORT_REQUEST_AD_FAIL on, the error goes out twice from the same
     * map, the second time after mediationType 1 is added. The named error event 6 follows only
     * when CommonParamsProvider enables failure reports.
     */
    public void reportRequestAdError(AdzConfig3 adzConfig, int errorCode, String message, double startTime) {
        //判断是否开启接品错误上报
        boolean aBoolean = CommonUtils.getBooleanConfig(BaseActHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
        if (aBoolean) {
            long curTime = System.currentTimeMillis();
            double time = curTime - startTime;
            time = time / 1000d;
            if (time < 0) {
                time = -1;
            } else if (time > 300d) {//超过最大上报时长
                time = 300d;
            }
            HashMap<String, Object> map = getReportMap(adzConfig);
            map.put("backTime", time);
            map.put("upType", 23);
            map.put("error_code", "" + errorCode);
            map.put("error_msg", message);
            com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
            map.put("mediationType", 1);
            com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
        }
        if (!CommonParamsProvider.getInstance().isReportAdFailEnabled()) return;
        adsOnNewEventError(6, adzConfig, errorCode, message);
    }

    /**
     * Show report: opens the click window for the adzId and arms completion, sends upType 3 in
     * real time, then a named show event for every type but banners (adzType 0). Interstitial
     * types and codes starting with SPLASH2 get insert_show, the rest the ad show event; both
     * redirect while a swap is active.
     */
    protected void reportShowAd(AdzConfig3 adzConfig) {
        clickMap.put(adzConfig.adzId, false);
        canReportVideoCompleted = true;
        HashMap<String, Object> map = getReportMap(adzConfig);
        HashMap<String, Object> memoryParam = com.raltevex.sdk.AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(memoryParam);
        map.put("upType", 3);

        reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 3, true, adzConfig.adzCode);

        if (canReportInterLevel(adzConfig)) {
            MediationReportHelper.handleAdsLevel("inters_show_level");
        }

        // 横幅展示不触发此处事件
        if (0 != adzConfig.adzType) {
            // 视频(竖屏)->插屏(code以SPLASH2开头)，算到插屏触发时间段内
            if (1 == adzConfig.adzType || (!TextUtils.isEmpty(adzConfig.adzCode) && adzConfig.adzCode.startsWith("SPLASH2"))) {
                adsOnInsertShowNewEvent(adzConfig);
            } else {
                // 视频展现 平台展现事件
                adsOnAdShowNewEvent(adzConfig);
            }
        }

        setAdmobNumCount(adzConfig.adzId, 3);
    }

    /**
     * Show failure: with isNeedReport set, one report goes through the creative path; a second
     * with mediationType 1 is sent directly in every case, followed by the named error event 7.
     */
    public void reportShowAdAdError(AdzConfig3 adzConfig, int errorCode, String message, boolean isNeedReport) {
        if (isNeedReport) {
            HashMap<String, Object> map = getReportMap(adzConfig);
            map.put("upType", 26);
            map.put("error_code", "" + errorCode);
            map.put("error_msg", message);
            AdPriceUtils.getInstance().updateSceneAdzCode(map, 26, adzConfig.adzCode);
            reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 26, false, adzConfig.adzCode);
        }
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 26);
        map.put("error_code", "" + errorCode);
        map.put("error_msg", message);
        map.put("mediationType", 1);
        AdPriceUtils.getInstance().updateSceneAdzCode(map, 26, adzConfig.adzCode);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
        adsOnNewEventError(7, adzConfig, errorCode, message, isNeedReport);
    }

    protected void reportVideoCompleted(AdzConfig3 adzConfig) {
        // 每次展示只上报一次完成
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
        // Sends upType 16 with game params; video types (adzType 4) and interstitials shown as
        // video also record the video click level, then the named event 5 follows.
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.putAll(com.raltevex.sdk.AdsEventReporter.getInstance().getGameParam());
        map.put("upType", 16);
        reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 16, false, adzConfig.adzCode);
        if (adzConfig.adzType == 4 || isIntToVideo(adzConfig)) {
            MediationReportHelper.handleAdsLevel("video_click_level");
        }
        adsOnNewEvent(5, adzConfig);
    }

    /**
     * Click handling: with no reported show for the adzId nothing is sent, and a repeat click
     * sends only the named event with reClick 1. The first click sends upType 4 with game params,
     * plus the click position for banners, and turns off interstitial showing through UserApp.
     */
    protected void reportClickAd(AdzConfig3 adzConfig) {
        if (!clickMap.containsKey(adzConfig.adzId)) {
            return;
        }
        Boolean isClick = clickMap.get(adzConfig.adzId);
        if (isClick) {
            adsOnNewEvent(3, adzConfig, 1);
            return;
        }
        clickMap.put(adzConfig.adzId, true);
        HashMap<String, Object> map = getReportMap(adzConfig);
        if (adzConfig.adzType == 0) {
            map.put("pos", getBannerClickPos());
        }
        UserApp.setAllowShowInter(false);
        HashMap<String, Object> map1 = com.raltevex.sdk.AdsEventReporter.getInstance().getGameParam();
        map.putAll(map1);
        map.put("upType", 4);

        reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 4, false, adzConfig.adzCode);
        if (canReportInterLevel(adzConfig)) {
            MediationReportHelper.handleAdsLevel("inters_click_level");
        }
        adsOnNewEvent(3, adzConfig);
        setAdmobNumCount(adzConfig.adzId, 4);
    }

    /**
     * Cover-view click event: main-adapter fills and slots with no stored child config report this
     * platform with parent 0, others the child network's parent and platform ids.
     */
    protected void reportClickAdCoverView(String platName, AdzConfig3 adzConfig) {
        AdNetworkConfig adNetworkConfig = networkPlatConfigs.get(adzConfig);
        HashMap<String, Object> reportValue = new HashMap<>(16);
        reportValue.put("adzId", adzConfig.adzId);
        reportValue.put("adzCode", adzConfig.adzCode);
        reportValue.put("setId", adzConfig.setId);
        reportValue.put("flowGroupId", adzConfig.flowGroupId);
        reportValue.put("rotaId", adzConfig.rotaId);
        if (MediationNetworkNames.isAdmobMainClassName(platName) || adNetworkConfig == null) {
            reportValue.put("pplatid", 0);
            reportValue.put("platId", platformId);
        } else {
            reportValue.put("pplatid", adNetworkConfig.pPlatId);
            reportValue.put("platId", adNetworkConfig.platformId);
        }
        com.raltevex.sdk.AdsEventReporter.getInstance().reportAdNewEvent("click_ad_cover_view", reportValue, 1);
    }

    /**
     * Price report, upType 22, with the price reformatted and the game values for the code.
     */
    public void reportPrice(AdzConfig3 adzConfig, String price, int priceType) {
        HashMap<String, Object> map = getReportMap(adzConfig);

        map.put("showPrice", CommonUtils.formatPrice(price));
        map.put("priceType", priceType);
        map.put("upType", 22);

        HashMap<String, Object> memoryParam = com.raltevex.sdk.AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(memoryParam);
        reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 22, false, adzConfig.adzCode);
    }

    /**
     * Has to run before any load or show: it stores the context and creates both main-looper
     * handlers.
     */
    @Override
    public void startRquestAds(Context context) {
        DauLog.LogDByDebug("DAUAdsManagerAdmob startRquestAds");
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mShowTimeoutHandler = new ShowTimeoutHandler();
    }

    @Override
    public void stop(Context context) {

    }

    /**
     * Sets the position and the show wish first, so an unloaded banner is shown by onAdLoaded once
     * it fills; otherwise it shows now unless the show cap blocks it.
     */
    public void showBanner(final int adPos) {
        this.mAdPos = adPos;
        mGameShowBanner = true;
        if(!mBannerLoaded){
            DauLog.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }
        if(mBanner == null){
            DauLog.LogE("No init Banner");
            return;
        }
        if (!ShowNumUtil.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig))
            return;
        //显示正常样式的banner
        showNormalBannerLayout();
    }

    /**
     * Clears the standard-banner wish; each failure to show notifies collaspBannerShowListener so
     * the caller can move on to another banner.
     */
    @Override
    public void showCollaspBanner(final int position, boolean isOrderDefault, int bannerLocation) {
        mAdPos = position;
        mGameShowBanner = false;
        if(!mCollaspBannerLoaded){
            DauLog.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
            if(collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        if(mCollaspBanner == null){
            DauLog.LogE("No init CollaspBanner");
            if(collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        if (!ShowNumUtil.getInstance().canBaseConfigReqMaxNum(mDAUCollaspBannerConfig)) {
            if(collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        isCollaspBannerShow = true;
        resetBannerAdView();
        //显示折叠样式的banner
        showCollaspBannerLayout();

    }

    /**
     * Named event: click events (3) add reClick, the creative id and game values; every other type
     * adds the common params. The event name is taken from AdSdkConstants.emptyStrings by event
     * type.
     */
    public void adsOnNewEvent(int eventType, AdzConfig3 adzConfig, int reClick)
    {
        HashMap<String, Object> extraAdInfo = createBaseNewEvent(adzConfig);
        extraAdInfo.put("jhsdk", "admob");
        if (eventType == 3) {
            extraAdInfo.put("reClick", reClick);
            extraAdInfo.put("creative_id_sdk", getCreative(adzConfig));
            DauLog.LogDByDebug(StringDecoder.decode(new byte[]{87,82,70,82,119,96,94,114,125,114,116,118,97,82,119,126,124,113,51,119,113,103,76,114,119,76,112,127,122,112,120,51,112,97,118,114,103,122,101,118,90,119,41,51},new byte[]{19}) + getCreative(adzConfig));
            HashMap<String, Object> gameParam = AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            extraAdInfo.putAll(gameParam);
        } else {
            extraAdInfo.putAll(CommonParamsProvider.getInstance().getCommonParams());
        }
        CacheCleaner.onNewEvent(AdSdkConstants.emptyStrings[eventType], extraAdInfo, 1, 4);
    }

    /**
     * Request report used when a main response is found inside a sub-unit fill; it counts the
     * request and sends upType 1 like the one-argument form.
     */
    protected void reportRequestAd(AdzConfig3 adzConfig, double price)
    {
        setAdmobNumCount(adzConfig.adzId, 1);
        HashMap<String, Object> extraAdInfo = getReportMap(adzConfig);
        extraAdInfo.put("upType", 1);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(extraAdInfo);
    }

    /**
     * Named error event: is_pplat is true for levelTwo, the passed flag for levelOne, and absent
     * for other types.
     */
    public void adsOnNewEventError(int eventType, AdzConfig3 adzConfig, int errorCode, String message, boolean isPptat)
    {
        HashMap<String, Object> extraAdInfo = createBaseNewEvent(adzConfig);
        extraAdInfo.put("jhsdk", "admob");
        extraAdInfo.put("adzErrorCode", errorCode);
        extraAdInfo.put("adzErrorMsg", message);
        if(eventType == AdSdkConstants.levelTwo){
            extraAdInfo.put("is_pplat", true);
        }else if(eventType == AdSdkConstants.levelOne){
            extraAdInfo.put("is_pplat", isPptat);
        }
        extraAdInfo.putAll(CommonParamsProvider.getInstance().getCommonParams());
        CacheCleaner.onNewEvent(AdSdkConstants.emptyStrings[eventType], extraAdInfo, 1, 4);
    }


    /**
     * Both interstitial slots share one 2-second cooldown after a close, e.g. a call 1,500 ms
     * after either closed fails. On success the caller is told before the ad opens, the cover view
     * is added, the close guard reset and timeout 6 armed before show, and the loaded flag is
     * cleared at once.
     */
    @Override
    public void showInterstitial(final AdControllerListener.TryShowCallback callback) {
        // 检测是否处于冷却时间
        if (System.currentTimeMillis() - mIntersCloseTime < 2 * 1000) {
            notifyTryShowResult(callback, "INTERSTITAL", false, " showInterstitial false ");
            return;
        }
        if(mDAUInterstitialConfig == null){
            notifyTryShowResult(callback, "INTERSTITAL", false, " mDAUInterstitialConfig null ");
            return;
        }
        //显示
        if (mInterload && mInterstitialAd != null) {
            DauLog.LogDByDebug("mInterstitialAd show");
            notifyTryShowResult(callback, "INTERSTITAL", true, "");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter(true);
                }
            });
            isInterClose = false;
            postShowTimeout( 6, mIntersLoadName, mDAUInterstitialConfig, mInterstitialAd.getResponseInfo());
            mInterstitialAd.show((Activity)mContext);
            mInterload = false;
        } else {
            notifyTryShowResult(callback, "INTERSTITAL", false, " admob The interstitial wasn't loaded yet ");
            DauLog.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            // Nothing loaded: a pending 30 s retry is cancelled and run now instead.
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed (InterTimeDownRunnable, 0);
            }
        }
    }

    /**
     * Game-play counterpart with timeout 10 and the game-play retry.
     */
    @Override
    public void showGamePlayInterstitial(final AdControllerListener.TryShowCallback callback) {
        // 检测是否处于冷却时间
        if (System.currentTimeMillis() - mIntersCloseTime < 2 * 1000) {
            notifyTryShowResult(callback, "INTERSTITAL5", false, " showGamePlayInterstitial false ");
            return;
        }
        if(mDAUInterstitialGamePlayConfig == null){
            notifyTryShowResult(callback, "INTERSTITAL5", false, " mDAUInterstitialGamePlayConfig false ");
            return;
        }
        //显示
        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            notifyTryShowResult(callback, "INTERSTITAL5", true, "");
            DauLog.LogDByDebug("mGamePlayInterstitialAd show");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter(true);
                }
            });
            isGamePlayInterClose = false;
            postShowTimeout( 10, mGamePlayIntersLoadName,mDAUInterstitialGamePlayConfig, mInterstitialAdGamePlay.getResponseInfo());
            mInterstitialAdGamePlay.show((Activity)mContext);
            mInterGamePlayload = false;
        } else {
            notifyTryShowResult(callback, "INTERSTITAL5", false, " isReady false ");
            DauLog.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed (InterTimeDownRunnableGamePlay, 0);
            }
        }
    }

    /**
     * Checks run on the calling thread and the show on the UI thread. When the context is null or
     * finishing the method returns without telling the callback.
     */
    @Override
    public void showVideo(final AdControllerListener.TryShowCallback callback) {
        if (mDAUVideoConfig == null) {
            notifyTryShowResult(callback, "VIDEO", false, " showVideo false ");
            return;
        }
        if (mVideoAd == null || !mVideoLoaded) {
            notifyTryShowResult(callback, "VIDEO", false, " showVideo isReady false ");
            return;
        }

        final Context context = mContext;
        if (context == null || ((Activity)context).isFinishing())
            return;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyTryShowResult(callback, "VIDEO", true, "");
                getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        closeVideo(true);
                    }
                });
                isVideoClose = false;
                postShowTimeout(1, mVideoLoadName, mDAUVideoConfig, mVideoAd.getResponseInfo());
                mVideoAd.show((Activity)mContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        DauLog.LogDByDebug("admob onUserEarnedReward");
                        // On reward: a slot shown as interstitial gets nothing; otherwise
                        // completion goes to the listener, a main-adapter fill reports completion
                        // through the sub-unit routing, and the reward type is passed on.
                        if(isVideoToInt(mDAUVideoConfig))
                            return;
                        mDAUVideoListener.onVideoCompleted(mDAUVideoConfig.adzCode);
                        //发送播放完成的第三方数据上报
                        if(MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)){
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
                            if(!TextUtils.isEmpty(subPid)
                                    && !subPid.equals(mDAUVideoConfig.adzUnionIdVals)){
                                //子id和配置id不同
                                com.jh.report.AdReportManager.getInstance().reportVideoCompleted(subPid, mDAUVideoConfig.adzUnionIdVals);
                            }else{
                                reportVideoCompleted(mDAUVideoConfig);
                            }
                        }
                        mDAUVideoListener.onVideoRewarded("VIDEO", rewardItem.getType());
                    }
                });
                mVideoLoaded = false;
            }
        });
    }

    /**
     * The callback is told of success here, before the context check and the UI-thread post; the
     * show itself follows showVideo with timeout 3.
     */
    @Override
    public void showCustomVideo(final AdControllerListener.TryShowCallback callback) {
        if (mDAUCustomVideoConfig == null) {
            notifyTryShowResult(callback, "VIDEO3", false, " showCustomVideo mDAUCustomVideoConfig null ");
            return;
        }
        if (mCustomVideoAd == null || !mCustomVideoLoaded) {
            notifyTryShowResult(callback, "VIDEO3", false, " showCustomVideo isReady false ");
            return;
        }
        notifyTryShowResult(callback, "VIDEO3", true, "");
        final Context context = mContext;
        if (context == null || ((Activity)context).isFinishing())
            return;
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        closeCustomVideo(true);
                    }
                });
                isCustomVideoClose = false;
                postShowTimeout(3, mCustomVideoLoadName, mDAUCustomVideoConfig, mCustomVideoAd.getResponseInfo());
                mCustomVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        DauLog.LogDByDebug("admob customVideo onUserEarnedReward");
                        if(isVideoToInt(mDAUCustomVideoConfig)) {
                            DauLog.LogDByDebug(" admob customVideo isVideoToInt true，不上报播放完成");
                            return;
                        }
                        mDAUCustomVideoListener.onVideoCompleted(mDAUCustomVideoConfig.adzCode);
                        //发送播放完成的第三方数据上报
                        if(MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)){
                            String subPid = AdapterInitManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
                            if(!TextUtils.isEmpty(subPid)
                                    && !subPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)){
                                //子id和配置id不同
                                com.jh.report.AdReportManager.getInstance().reportVideoCompleted(subPid, mDAUCustomVideoConfig.adzUnionIdVals);
                            }else{
                                reportVideoCompleted(mDAUCustomVideoConfig);
                            }
                        }
                        mDAUCustomVideoListener.onVideoRewarded(mDAUCustomVideoConfig.adzCode, rewardItem.getType());
                    }
                });
                mCustomVideoLoaded = false;
            }
        });
    }

    /**
     * Reports a platform request, then asks AdapterManager to show; on success timeout 14 is armed
     * with the AdMob adapter class name passed as the load name.
     */
    @Override
    public boolean showHotSplash() {
        reportPlatformRequest(mDAUSplashconfig);
        if(AdapterManager.getInstance().showHotSplash()){
            postShowTimeout(14, "com.google.ads.mediation.admob.AdMobAdapter", mDAUSplashconfig, mAppOpenAd.getResponseInfo());
            return true;
        }else{
            return false;
        }
    }

    /**
     * 处理展示超时情况
     */
    class ShowTimeoutHandler extends Handler{

        /**
         * Main-looper handler for show timeouts: each message code maps to one slot's config, and
         * a message still queued when its delay ends means the SDK never confirmed the show.
         */
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Unknown codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    notifyShowTimeout(mDAUVideoConfig);
                    break;

                case 3:
                    notifyShowTimeout(mDAUCustomVideoConfig);
                    break;

                case 10:
                    notifyShowTimeout(mDAUInterstitialGamePlayConfig);
                    break;

                case 6:
                    notifyShowTimeout(mDAUInterstitialConfig);
                    break;
                case 14:
                    notifyShowTimeout(mDAUSplashconfig);
                    break;
            }
        }

        /**
         * Sends the show-timeout named event and the upType 24 report; a slot without a config
         * sends nothing.
         */
        private void notifyShowTimeout(AdzConfig3 adzConfig) {
            if(adzConfig != null ){
                //报timeout事件
                adsOnNewEvent(AdSdkConstants.showTimeout, adzConfig);
                reportShowTimeOut(adzConfig);
            }
        }
    }
}
