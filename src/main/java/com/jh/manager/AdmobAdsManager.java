package com.jh.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.jh.adapters.AdsAdapter;
import com.ads.utils.FullScreenViewUtil;
import com.jh.view.BannerContainer;
import java.util.HashMap;
import java.util.Map;

import config.AdzConfig3;
import config.BannerConfig;
import config.InterstitialConfig;
import config.NetworkPlatConfig;
import config.SplashConfig;
import config.VideoConfig;

import listener.BannerListener;
import listener.CollaspBannerShowListener;
import listener.FullScreenAdListener;
import listener.SplashListener;

/**
 * Admob ads manager: banners, interstitials, rewarded videos and splash ads.
 */
public class AdmobAdsManager extends AdsManagerBase{
    static int platformId = 108;
	/**
	 * Volatile, so a write of the instance on one thread is seen by readers on any other thread.
	 */
	private static volatile AdmobAdsManager instance;

	/**
	 * The Banner views.
	 */
	private AdView mBanner = null;//自刷新Banner
	private AdView mCollaspBanner = null;//折叠式Banner
	/**
	 * Volatile, so a show-state change made on one thread is seen by every other thread.
	 */
	private volatile boolean isCollaspBannerShow;
	private AdView mBanner3 = null;//bannr3
	private volatile boolean isBanner3Show;
	/**
	 * The Interstitial ad objects.
	 */
	InterstitialAd mInterstitialAd = null;
	InterstitialAd mInterstitialAdGamePlay = null;
	private InterstitialAdLoadCallback mInterAdLoadListener;
	private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
	//是否点击
	private boolean mHasBannerClick = false;
	private boolean mHasCollaspBannerClick = false;
	private boolean mHasBanner3Click = false;
	/**
	 * The context.
	 */
	private Context mContext;
	Handler mHandler;
	//Video ad object;
	private RewardedAd mVideoAd = null;
	private boolean mVideoLoaded = false;
	private String mVideoIds;
	protected boolean canReportVideoCompleted = false;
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
	private boolean mMobileAdsInit = false;

	private String mSplashLoadName;
	//stop-load flags
	private boolean stopLoadInter;
	private boolean stopLoadVideo;
	private boolean stopLoadGameInter;
	private boolean stopLoadCusVideo;
	/**
	 * Timestamps hold System.currentTimeMillis() values taken when the object is built, stored as
	 * double. A value near 1.7e12 ms is far below 2^53, about 9.0e15, so the double keeps every
	 * millisecond exactly.
	 */
	private double splashStartTime = System.currentTimeMillis();
	private double bannerStartTime = System.currentTimeMillis();
	private double collaspBannerStartTime = System.currentTimeMillis();
	private double banner3StartTime = System.currentTimeMillis();
	double interStartTime = System.currentTimeMillis();
	double interGamePlayStartTime = System.currentTimeMillis();
	private double videoStartTime = System.currentTimeMillis();
	private double customVideoStartTime = System.currentTimeMillis();

	//请求表示
	volatile boolean isRequestInterstitial;

	volatile boolean isRequestGameInterstitial;
	private volatile boolean isRequestVideo;
	private volatile boolean isRequestVideo3;

	//true if is now in game
	private boolean isEnterGame;
	/**
	 * SDK callback listeners.
	 */
	private FullScreenAdListener mDAUInterstitialListener;
	private FullScreenAdListener mDAUInterstitialGamePlayListener;

	private FullScreenAdListener mDAUVideoListener;
	private FullScreenAdListener mDAUCustomVideoListener;
	private BannerListener mDAUCollaspBannerListener;
	private BannerListener mDAUBannerListener;
	private BannerListener mDAUBanner3Listener;
	private SplashListener mDAUSplashListener;

	/**
	 * DAU SDK configurations.
	 */
	InterstitialConfig mDAUInterstitialConfig;
	InterstitialConfig mDAUInterstitialGamePlayConfig;
	private VideoConfig mDAUVideoConfig;
	private VideoConfig mDAUCustomVideoConfig;
	private BannerConfig mDAUCollaspBannerConfig;
	private BannerConfig mDAUBannerConfig;
	private BannerConfig mDAUBanner3Config;
	private SplashConfig mDAUSplashconfig;
	Map<AdzConfig3, NetworkPlatConfig> networkPlatConfigs;

	/**
	 * The container of banner ad.
	 */
	private BannerContainer mBannerCantiner;// 自刷新Banner

	private String mCollaspBannerLoadName;//折叠式Banner
	private int mBannerHeight;


	private String mInterPid;
	String mIntersLoadName;
	String mGamePlayIntersLoadName;
	private String mBannerLoadName;
	private String mBanner3LoadName;
	private String mGamePlayInterPid;

	private Map<String, Boolean> clickMap = new HashMap<>();

	private String mVideoLoadName;
	private String mCustomVideoLoadName;
	private boolean mCustomVideoLoaded = false;
	private String mCustomVideoIds = "";
	private RewardedAd mCustomVideoAd = null;

	private ResponseInfo bannerResponseInfo;

	/**
	 * Final with no initializer, so every constructor must assign it exactly once.
	 */
	private final double limitTime;
	private AdListener mBannerOriginListener;


	//inter closeTime
	private long mIntersCloseTime;
	private boolean isInterClose = false;
	private boolean isGamePlayInterClose = false;
	private boolean isVideoClose = false;
	private boolean isCustomVideoClose = false;

	private boolean isInterWaitLoad = false;
	private boolean isInterGamePlayWaitLoad = false;
	boolean mInterload = false;
	boolean mInterGamePlayload = false;
	/**
	 * Stays 0 until a show time is stored.
	 */
	long intersShowTime = 0L;
	long gamePlayIntersShowTime = 0L;

	private RelativeLayout parentLayout;

	private RelativeLayout bottomContainer;
	private long videoShowTime;
	private TimeoutHandler mShowTimeoutHandler;
	HashMap<AdzConfig3,String> creativeIdMap = new HashMap<>();
	private FullScreenViewUtil fullScreenViewUtil = null;

	private double videoShowEcpm;
	double interShowEcpm;
	double gameInterShowEcpm;
	private double customVideoShowEcpm;
	private String videoMediationUniqueId;
	private String interMediationUniqueId;
	private String gameInterMediationUniqueId;
	private String customVideoMediationUniqueId;

	private CollaspBannerShowListener collaspBannerShowListener;

	private AppOpenAd mAppOpenAd;

	/**
	 * Static, so one position value is shared by all instances rather than kept per manager.
	 */
	private static int mAdPos = 0;
	RewardedAdLoadCallback rewardedAdLoadListener;
	RewardedAdLoadCallback customVideoLoadCallback;
	private boolean isBannerHasResult;
	private boolean isBannerCustomRefresh;

	private long bannerRefreshRateSec;
	private boolean isBannerPausedOrDestroy;
	/**
	 * Starts at 0, the same value as BANNER_ROTATION_TYPE_NORMAL, until assigned.
	 */
	private int bannerRotationType;
	private Runnable bannerLoadTask;

	//pending load flags
	private boolean needLoadBanner;
	private boolean needLoadCollaspBanner;
	private boolean needLoadBanner3;
	private boolean needLoadInters;
	private boolean needLoadGameInters;
	private boolean needLoadVideo;
	private boolean needLoadInterVideo;
	private boolean needLoadCustomVideo;

	AdsAdapter.Listener adapterListener;
	Runnable pendingRunnable;
	Runnable retryRunnable;
	Runnable timeoutRunnable;
	Runnable InterTimeDownRunnable;
	Runnable InterTimeDownRunnableGamePlay;

	/**
	 * Reload counters start at 0.
	 */
	private int reloadCount;
	private int reloadCustomCount;


	/**
	 * The three rotation states must keep distinct values, since bannerRotationType is compared
	 * against them. They are static but not final, so assignments elsewhere can change them.
	 */
	private static int BANNER_ROTATION_TYPE_NORMAL = 0;
	private static int BANNER_ROTATION_TYPE_LOADING = 1;
	private static int BANNER_ROTATION_TYPE_OVER = 2;


}
