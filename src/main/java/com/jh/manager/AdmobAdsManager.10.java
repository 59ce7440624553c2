package com.jh.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import codec.StringCodec;
import com.common.common.utils.CacheCleaner;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jh.adapters.AdapterInitManager;
import com.jh.adapters.AdapterManager;
import com.raltevex.sdk.AdsEventReporter;
import com.ads.utils.LogUtil;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.ShowNumUtil;
import adnetwork.AdSdkConstants;
import java.util.HashMap;
import java.util.Map;

import k0.AdPlatConfig2;
import k0.AdPlatConfig3;
import k0.AdInfo;
import k0.InterstitialAdConfig;
import k0.SplashAdConfig;
import m0.AdControllerListener;
import m0.CollapsibleBannerListener;
import app.install.CommonParamsProvider;

/**
 * Admob implementation of the ads manager, covering banner, collapsible banner, two interstitial
 * slots, two rewarded-video slots and hot splash. The show methods cast mContext to Activity, so
 * startRquestAds must be given an Activity before any show call.
 */
public class AdmobAdsManager extends BaseAdsManager{

    private boolean mGameShowBanner = false;
    private Context mContext;
    /**
     * Static, so the last banner position is shared by every instance of this manager.
     */
    private static int mAdPos;

    String mLastLoadName = null;
    //banner
    private AdView mBanner = null;
    private AdPlatConfig3 mDAUBannerConfig;
    private boolean mBannerLoaded = false;
    //collaspbanner
    private AdView mCollaspBanner = null;
    private AdPlatConfig3 mDAUCollaspBannerConfig;
    private boolean mCollaspBannerLoaded = false;
    private CollapsibleBannerListener collaspBannerShowListener;
    //interstitial
    String mIntersLoadName;
    InterstitialAd mInterstitialAd = null;
    InterstitialAdConfig mDAUInterstitialConfig;
    private AppOpenAd mAppOpenAd;
    private boolean isInterClose = false;
    //InterstitionGamePlay
    String mGamePlayIntersLoadName;
    InterstitialAd mInterstitialAdGamePlay = null;
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    private boolean isGamePlayInterClose = false;
    // video
    private String mVideoLoadName;
    private RewardedAd mVideoAd = null;
    private AdPlatConfig2 mDAUVideoConfig;
    private AdControllerListener mDAUVideoListener;
    private boolean mVideoLoaded = false;
    private boolean isVideoClose = false;
    private SplashAdConfig mDAUSplashconfig;
    //customvideo
    private String mCustomVideoLoadName;
    private RewardedAd mCustomVideoAd = null;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    private AdControllerListener mDAUCustomVideoListener;
    private boolean mCustomVideoLoaded = false;
    private boolean isCustomVideoClose = false;
    // Handler
    Handler mHandler;
    private ShowTimeoutHandler mShowTimeoutHandler;
    // global flag
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    // 插屏关闭的时间，用于展示冷却
    private long mIntersCloseTime;
    boolean mInterload = false;
    boolean mInterGamePlayload = false;
    private volatile boolean isCollaspBannerShow;
    Runnable InterTimeDownRunnable;
    Runnable InterTimeDownRunnableGamePlay;

    @Override
    public void startRquestAds(Context context) {
        LogUtil.LogDByDebug("DAUAdsManagerAdmob startRquestAds");
        mContext = context;
        // Both handlers use the main looper, so delayed runnables and timeout messages always run
        // on the UI thread. mHandler is used by the interstitial show paths and is null until this
        // method runs.
        mHandler = new Handler(Looper.getMainLooper());
        mShowTimeoutHandler = new ShowTimeoutHandler();
    }

    @Override
    public void stop(Context context) {

    }

    public void showBanner(final int adPos) {
        this.mAdPos = adPos;
        // The request is recorded before the loaded check, so it is kept even when the banner
        // cannot be shown yet.
        mGameShowBanner = true;
        if(!mBannerLoaded){
            LogUtil.LogDByDebug("Admob banner没有loaded，延迟显示");
            return;
        }
        if(mBanner == null){
            LogUtil.LogE("No init Banner");
            return;
        }
        if (!ShowNumUtil.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig))
            return;
        //显示正常样式的banner
        showNormalBannerLayout();
    }

    @Override
    public void showCollaspBanner(final int position, boolean isOrderDefault, int bannerLocation) {
        mAdPos = position;
        // A collapsible request clears the normal-banner flag. Every failure path below still
        // calls the listener so the caller can fall back to a normal banner.
        mGameShowBanner = false;
        if(!mCollaspBannerLoaded){
            LogUtil.LogDByDebug("Admob Collasp banner没有loaded，展示banner");
            if(collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        if(mCollaspBanner == null){
            LogUtil.LogE("No init CollaspBanner");
            if(collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        if (!ShowNumUtil.getInstance().canBaseConfigReqMaxNum(mDAUCollaspBannerConfig)) {
            if(collaspBannerShowListener != null)
                collaspBannerShowListener.onCollaspBannerResult();
            return;
        }
        // The flag is set before the normal banner view is reset and the collapsible layout is
        // shown.
        isCollaspBannerShow = true;
        resetBannerAdView();
        //显示折叠样式的banner
        showCollaspBannerLayout();

    }

    /**
     * 处理展示超时情况
     */
    class ShowTimeoutHandler extends Handler{

        /**
         * Message codes must match the first argument each show method passes to postShowTimeout:
         * 1 video, 3 custom video, 6 interstitial, 10 game-play interstitial, 14 hot splash.
         * Unknown codes are ignored.
         */
        public ShowTimeoutHandler() {
            super(Looper.getMainLooper());
        }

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

        private void notifyShowTimeout(AdInfo adzConfig) {
            // A slot that was never configured has a null config, and its timeout is dropped
            // without reporting.
            if(adzConfig != null ){
                //报timeout事件
                adsOnNewEvent(AdSdkConstants.showTimeout, adzConfig);
                reportShowTimeOut(adzConfig);
            }
        }
    }

    public void adsOnNewEvent(int eventType, AdInfo adzConfig, int reClick)
    {
        HashMap<String, Object> extraAdInfo = createBaseNewEvent(adzConfig);
        extraAdInfo.put("jhsdk", "admob");
        // Type 3 adds the click count, creative id and game parameters in place of the common
        // parameters. The event name is read from AdSdkConstants.emptyStrings[eventType], so
        // eventType must be a valid index into it.
        if (eventType == 3) {
            extraAdInfo.put("reClick", reClick);
            extraAdInfo.put("creative_id_sdk", getCreative(adzConfig));
            LogUtil.LogDByDebug(StringCodec.decode(new byte[]{87,82,70,82,119,96,94,114,125,114,116,118,97,82,119,126,124,113,51,119,113,103,76,114,119,76,112,127,122,112,120,51,112,97,118,114,103,122,101,118,90,119,41,51},new byte[]{19}) + getCreative(adzConfig));
            Map<String, String> gameParam = AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            extraAdInfo.putAll(gameParam);
        } else {
            extraAdInfo.putAll(CommonParamsProvider.getInstance().getCommonParams());
        }
        CacheCleaner.onNewEvent(AdSdkConstants.emptyStrings[eventType], extraAdInfo, 1, 4);
    }

    protected void reportRequestAd(AdInfo adzConfig, double price)
    {
        // The per-unit Admob count is raised by 1 before the request report is sent.
        setAdmobNumCount(adzConfig.adzId, 1);
        HashMap<String, Object> extraAdInfo = getReportMap(adzConfig);
        extraAdInfo.put("upType", 1);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(extraAdInfo);
    }

    public void adsOnNewEventError(int eventType, AdInfo adzConfig, int errorCode, String message, boolean isPptat)
    {
        HashMap<String, Object> extraAdInfo = createBaseNewEvent(adzConfig);
        extraAdInfo.put("jhsdk", "admob");
        extraAdInfo.put("adzErrorCode", errorCode);
        extraAdInfo.put("adzErrorMsg", message);
        // is_pplat is always true for levelTwo, comes from the caller for levelOne, and is left
        // out for any other type.
        if(eventType == AdSdkConstants.levelTwo){
            extraAdInfo.put("is_pplat", true);
        }else if(eventType == AdSdkConstants.levelOne){
            extraAdInfo.put("is_pplat", isPptat);
        }
        extraAdInfo.putAll(CommonParamsProvider.getInstance().getCommonParams());
        CacheCleaner.onNewEvent(AdSdkConstants.emptyStrings[eventType], extraAdInfo, 1, 4);
    }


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
            LogUtil.LogDByDebug("mInterstitialAd show");
            notifyTryShowResult(callback, "INTERSTITAL", true, "");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter(true);
                }
            });
            // The close flag is reset and the timeout (code 6) is posted before show(), so the
            // timeout is already pending when the ad starts. Clearing mInterload afterwards lets
            // each loaded ad be shown once only.
            isInterClose = false;
            postShowTimeout( 6, mIntersLoadName, mDAUInterstitialConfig, mInterstitialAd.getResponseInfo());
            mInterstitialAd.show((Activity)mContext);
            mInterload = false;
        } else {
            notifyTryShowResult(callback, "INTERSTITAL", false, " admob The interstitial wasn't loaded yet ");
            LogUtil.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            // While a load is pending, the wait runnable is run at once. removeCallbacks first
            // keeps only one copy queued.
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed (InterTimeDownRunnable, 0);
            }
        }
    }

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
            LogUtil.LogDByDebug("mGamePlayInterstitialAd show");
            getFullScreenView().addFullScreenView(new FullScreenViewUtil.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter(true);
                }
            });
            // This follows the same order as showInterstitial, with timeout code 10.
            isGamePlayInterClose = false;
            postShowTimeout( 10, mGamePlayIntersLoadName,mDAUInterstitialGamePlayConfig, mInterstitialAdGamePlay.getResponseInfo());
            mInterstitialAdGamePlay.show((Activity)mContext);
            mInterGamePlayload = false;
        } else {
            notifyTryShowResult(callback, "INTERSTITAL5", false, " isReady false ");
            LogUtil.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed (InterTimeDownRunnableGamePlay, 0);
            }
        }
    }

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
        // When the context is null or finishing, this returns without notifying the callback.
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
                // Timeout code 1 is posted before show(). mVideoLoaded is cleared after show() is
                // called, so the same ad is never shown twice.
                isVideoClose = false;
                postShowTimeout(1, mVideoLoadName, mDAUVideoConfig, mVideoAd.getResponseInfo());
                mVideoAd.show((Activity)mContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        LogUtil.LogDByDebug("admob onUserEarnedReward");
                        // If the video is turned into an interstitial, the reward callback stops
                        // here and neither completion nor reward is sent to the listener.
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
        // Here the success result is sent before the context check, unlike showVideo.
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
                // This is the same order as showVideo, with timeout code 3. The reward is sent
                // with the config's adzCode, where showVideo passes the fixed "VIDEO" name.
                postShowTimeout(3, mCustomVideoLoadName, mDAUCustomVideoConfig, mCustomVideoAd.getResponseInfo());
                mCustomVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        LogUtil.LogDByDebug("admob customVideo onUserEarnedReward");
                        if(isVideoToInt(mDAUCustomVideoConfig)) {
                            LogUtil.LogDByDebug(" admob customVideo isVideoToInt true，不上报播放完成");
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

    @Override
    public boolean showHotSplash() {
        // The platform request is reported on every call, even when the show attempt then fails.
        reportPlatformRequest(mDAUSplashconfig);
        if(AdapterManager.getInstance().showHotSplash()){
            // The timeout (code 14) is posted only after a successful show, and it is always
            // tagged with the Admob adapter class name.
            postShowTimeout(14, "com.google.ads.mediation.admob.AdMobAdapter", mDAUSplashconfig, mAppOpenAd.getResponseInfo());
            return true;
        }else{
            return false;
        }
    }
}
