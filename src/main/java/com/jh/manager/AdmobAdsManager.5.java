package com.jh.manager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.common.common.COnFigCenter;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.TypeUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.jh.adapters.AdmobManager;
import com.jh.adapters.AdapterManager;
import com.jh.report.AdsReportManager;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.BannerUtil;
import com.ads.utils.DauLog;
import com.ads.utils.NumCountManager;
import com.jh.view.BannerContainer;

import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdzConfig3;
import config.InterstitialAdConfig;
import listener.BannerAdListener2;

public class AdmobAdsManager extends BaseAdsManager {

    private Context mContext;

    private static int BANNER_ROTATION_TYPE_NORMAL = 0;//banner普通轮播时期
    private static int BANNER_ROTATION_TYPE_LOADING = 1;//正在请求时期
    private static int BANNER_ROTATION_TYPE_OVER = 2;//banner轮播请求时期

    /**
     * Moves between the three rotation states only through startBannerRefresh and
     * stopBannerRefresh.
     */
    private int bannerRotationType = BANNER_ROTATION_TYPE_NORMAL;
    private boolean isBannerCustomRefresh = false;
    private int mBannerHeight = 0;
    private boolean isBannerHasResult = false;

    private static int mAdPos = 0;
    private long videoShowTime = 0;

    /**
     * Volatile so that request flags written on one thread are seen by getRequestAdsCount on
     * another.
     */
    private volatile boolean isRequestVideo;
    private volatile boolean isRequestVideo3;


    /**
     * 是否有请求状态 ，避免重复请求
     */
    volatile boolean isRequestInterstitial;
    volatile boolean isRequestGameInterstitial;

    InterstitialAdConfig mDAUInterstitialConfig;
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;

    private AdPlatConfig2 mDAUVideoConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;

    private AdView mBanner = null;

    private AdPlatConfig3 mDAUBannerConfig;


    private AdView mCollaspBanner = null;
    private boolean mCollaspBannerLoaded = false;
    private AdPlatConfig3 mDAUCollaspBannerConfig;

    private AdView mBanner3 = null;
    private boolean mBanner3Loaded = false;
    private AdPlatConfig3 mDAUBanner3Config;

    private boolean mGameShowBanner = false;

    private BannerAdListener2 mDAUCollaspBannerListener;
    private BannerAdListener2 mDAUBanner3Listener;

    private long bannerRefreshRateSec;

    private RelativeLayout parentLayout;
    private RelativeLayout bottomContainer;
    //用于循环刷新banner的Hander
    Handler mHandler;

    private volatile boolean isCollaspBannerShow;

    private volatile boolean isBanner3Show;

    private BannerContainer mBannerCantiner;

    private Runnable bannerLoadTask;


    Runnable bannerReloadRunnable;

    @Override
    public double getCacheBestPrice(String spaceId) {
        // Always 0.
        return 0;
    }


    /**
     * 初始化sdk
     */
    @Override
    public void initAdsSdk(Application context) {
        DauLog.LogDByDebug("DAUAdsManagerAdmob initAdsSdk");
        for (AdzConfig3 adzConfig : AdSdkManager.getInstance().adzConfigs.values()) {
            if (adzConfig.adzUnionType != 1) {
                continue;
            }
            String config = COnFigCenter.getOnlineConfigParams("admob_initsdk_delay");
            // A non-empty value other than "0" defers SDK start, so the method returns without
            // initialising; the loop ends after the first adzConfig with adzUnionType 1 either
            // way.
            if (!TextUtils.isEmpty(config) && !"0".equals(config)) {//没有立刻初始化
                return;
            }
            initAdmobSDK(context);
            break;
        }
    }


    @Override
    public int getRequestAdsCount(String typeID) {
        // typeID must not be null, as a switch on a null String throws NullPointerException. Each
        // known type reports 0 or 1, since only one request per type is tracked; unknown types
        // report 0.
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

    @Override
    public int getBannerHeight() {
        // mBannerHeight stays 0 until a height is known, and until then the base class height is
        // used.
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
        // Cleared even when nothing is visible, so the hide request is kept; the block below runs
        // only for a visible, attached banner, and repeated calls do nothing.
        mGameShowBanner = false;
        if (mBanner != null && mBanner.getVisibility() == View.VISIBLE && mBanner.getParent() != null) {
            DauLog.LogDByDebug("hiddenBanner");
            // With custom refresh the rotation is paused too, so no reload runs while hidden.
            if (isBannerCustomRefresh) {
                bannerPause();
            }
            // The normal banner is only paused, so showNormalBannerLayout can add the same view
            // back; it finds no parent and attaches it again.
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
        mGameShowBanner = false;
        if (mBanner3 != null && mBanner3.getVisibility() == View.VISIBLE && mBanner3.getParent() != null &&
                mBanner3.getParent() instanceof ViewGroup) {
            DauLog.LogD("hiddenBanner3 ");
            mBanner3.setVisibility(View.GONE);
            // The view is destroyed rather than paused, so the loaded flag is cleared and a new
            // load is started before it can be shown again.
            mBanner3.destroy();
            mBanner3Loaded = false;
            reloadCloseBanner3();
            ((ViewGroup) mBanner3.getParent()).removeView(mBanner3);
            if (mDAUBanner3Listener != null) {
                mDAUBanner3Listener.onCloseAd();
            }
        }
        // Cleared even when the banner was not visible, so a later show starts from a hidden
        // state.
        isBanner3Show = false;
    }

    /**
     * 隐藏折叠banner
     */
    @Override
    public void hiddenCollaspBanner() {
        mGameShowBanner = false;
        if (mCollaspBanner != null && mCollaspBanner.getVisibility() == View.VISIBLE && mCollaspBanner.getParent() != null) {
            DauLog.LogDByDebug("hiddenCollaspBanner");
            mCollaspBanner.setVisibility(View.GONE);
            mCollaspBanner.destroy();
            mCollaspBannerLoaded = false;
            reloadCloseCollaspBanner();
            // Any pending collapsible reload is cancelled along with the view.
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
        // Same report with a value of 0.
        adsOnNewEvent(event, adzConfig, 0);
    }


    public void adsOnNewEventError(int event, AdzConfig3 adzConfig, int code, String message) {
        // Same error report with the last flag false.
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
        if (TextUtils.isEmpty(pid)) {
            return "";
        }
        String[] items = pid.split(",");
        // Trailing empty items are dropped by split, so "," yields no items and "" is returned;
        // "a,b" yields "a", ",b" yields "".
        if (items.length < 1) {
            return "";
        }

        String admobId = items[0];
        if (TextUtils.isEmpty(admobId)) {
            return "";
        }

        return admobId;
    }


    private void reportShowTimeOut(AdzConfig3 adzConfig) {
        reportAdsUpEvent(adzConfig, 24);
    }

    private void reportVideoCloseTime(AdzConfig3 adzConfig) {
        // Whole seconds since setVideoShowTime, capped at one hour; shown at 1000 s and closed at
        // 1045 s gives 45.
        int duration = TypeUtil.toInt(System.currentTimeMillis() / 1000L - videoShowTime, 0);
        if (duration > 3600) {
            duration = 3600;
        }
        DauLog.LogDByDebug("\u6fc0\u52b1\u89c6\u9891\u5c55\u793a\u65f6\u95f4\uff1a" + videoShowTime
                + " \u5c55\u793a\u65f6\u957f (\u79d2) \uff1a" + duration);
        // The close is reported only once per show: videoShowTime is cleared here, and a negative
        // duration from a clock moved back is not reported.
        if (videoShowTime != 0L && duration >= 0) {
            videoShowTime = 0L;
            reportIntersClose(adzConfig, duration);
        }
        // Runs whether or not the close time was reported.
        if (isVideoToInt(adzConfig)) {
            adsOnInsertCloseNewEvent(adzConfig);
        }
    }

    /**
     * Stored in seconds to match the duration computed in reportVideoCloseTime.
     */
    private void setVideoShowTime() {
        videoShowTime = System.currentTimeMillis() / 1000L;
    }

    /**
     * bottomContainer is created once and reused; it is cleared and added to parentLayout again,
     * so parentLayout must be set first.
     */
    private void resetBannerAdView() {
        if (bottomContainer == null) {
            bottomContainer = new RelativeLayout(mContext);
        }
        clearBannerRootView();
        clearBannerAdView(bottomContainer);
        parentLayout.addView(bottomContainer);
    }

    private void showBanner3Layout() {
        // Position 302 puts banner3 at the top; every other value puts it at the bottom.
        int verticalRule = mAdPos == 302 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(verticalRule, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(params);
        // One container is created lazily and shared by the normal, collapsible and banner3
        // layouts.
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

    private void showNormalBannerLayout() {
        // Position 2 puts the normal banner at the top; every other value puts it at the bottom.
        int verticalRule = mAdPos == 2 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                mBannerHeight);
        params.addRule(verticalRule);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = BannerUtil.getAdmobBannerBottomMargin();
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
            containerParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 360.0F), mBannerHeight);
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        mBannerCantiner.setLayoutParams(containerParams);
        // The view is added only when it has no parent; adding a view that already has one throws
        // IllegalStateException.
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
        // The result flag is set before resuming rotation.
        if (isBannerCustomRefresh) {
            isBannerHasResult = true;
            bannerResume();
        }
        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Moves NORMAL to LOADING after posting bannerLoadTask with a delay of bannerRefreshRateSec
     * seconds (30 gives 30000 ms), or OVER to LOADING with an immediate post; while LOADING
     * nothing is posted, so the task is never queued twice.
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
     * Drops any pending bannerLoadTask and returns to NORMAL, so the next startBannerRefresh waits
     * a full refresh period again.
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
        // Only banners filled through the API mediation adapter are reported; every other banner
        // returns without a report.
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
        // The report needs a non-empty "parameter" credential from the loaded adapter.
        String parameter = credentials.getString("parameter", "");
        if (TextUtils.isEmpty(parameter)) {
            return;
        }
        // pid must not be null here; only its first comma-separated item is used, as in
        // getAdmobPid.
        String[] items = pid.split(",");
        if (items.length < 1) {
            return;
        }
        String admobId = items[0];
        if (TextUtils.isEmpty(admobId)) {
            return;
        }
        AdsReportManager.getInstance().reportShowAd(parameter, "", admobId);
    }


    private void setAdmobNumCount(String adzId, int eventType) {
        AdzConfig3 mAdzConfig = null;
        // The first config whose adzId matches wins, in the order listed below.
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
            // Only event types 3 and 4 may map to a different adz code.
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
            // Counting is skipped when timesLimit is null or "0,0,0,0". The key uses adzCodeReal
            // even if no config was found for it; adzType X, code c1 and eventType 3 give
            // "X_c1_all_2".
            if (mAdzConfig.timesLimit != null && !TextUtils.equals(mAdzConfig.timesLimit, "0,0,0,0")) {
                NumCountManager.getInstance().setNumCount(mAdzConfig.adzType + "_" + adzCodeReal + "_all_" + (eventType - 1));
            }
        }
    }

}
