package com.jh.manager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.common.common.BaseActHelper;
import com.common.common.UserApp;
import com.common.common.utils.CommonUtils;
import com.google.android.gms.ads.AdView;
import com.jh.adapters.AdapterBase;
import com.jh.adapters.AdapterInitManager;
import com.jh.report.MediationReportHelper;
import com.raltevex.sdk.AdSdkManager;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.DauLog;
import com.ads.utils.MediationNetworkNames;
import com.ads.utils.ShowNumUtil;
import java.util.HashMap;
import java.util.Map;

import adconfig.AdNetworkConfig;
import adconfig.AdPlatConfig2;
import adconfig.AdzConfig3;
import adconfig.BannerConfig;
import adconfig.InterstitialAdConfig;
import adevent.AdEventManager;
import adlistener.CollapsibleBannerListener;

/**
 * upType codes sent here are 1 request, 2 fill, 3 show, 4 click, 5 and 6 platform request and
 * back, 7, 9 and 21 for rota request, fail and success, 10 out-ad fail, 12 platform click, 13
 * interstitial close, 16 video completed, 22 price, 23 request error and 26 show error.
 */
public class AdmobAdsManager extends BaseAdsManager {

    private static int mAdPos;
    static int platformId = 108;
    private CollapsibleBannerListener collaspBannerShowListener;
    private boolean isBannerCustomRefresh;
    private BannerConfig mDAUBanner3Config;
    private BannerConfig mDAUCollaspBannerConfig;
    private AdPlatConfig2 mDAUCustomVideoConfig;
    InterstitialAdConfig mDAUInterstitialConfig;
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    private AdPlatConfig2 mDAUVideoConfig;
    Handler mHandler;
    private AdView mBanner = null;
    private AdView mBanner3 = null;
    private boolean mBanner3Loaded = false;
    private boolean mGameShowBanner = false;
    private boolean mMobileAdsInit = false;
    private Map<String, Boolean> clickMap = new HashMap<>();
    protected boolean canReportVideoCompleted = false;
    private boolean stopLoadInter, stopLoadVideo, stopLoadGameInter, stopLoadCusVideo;
    private boolean needLoadInters, needLoadGameInters, needLoadVideo, needLoadCustomVideo;
    private Context mContext;
    private boolean isBannerPausedOrDestroy;
    private boolean isEnterGame;//是否进入游戏
    Map<AdzConfig3, AdNetworkConfig> networkPlatConfigs;
    private volatile boolean isBanner3Show;
    Runnable InterTimeDownRunnable;
    Runnable InterTimeDownRunnableGamePlay;

    public void reSetCustomVideoConfig() {
        AdPlatConfig2 videoConfig = AdSdkManager.getInstance().getVideoConfig(4, 2);
        // adzUnionType 1 means this manager is the fill slot for this placement. In every other
        // case, including a null config, loading stops and any pending load request is dropped.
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
    public void reSetGamePlayInterstitialConfig() {
        InterstitialAdConfig intersConfig = AdSdkManager.getInstance().getIntersConfig(1, 3);
        // This placement is fetched with the arguments (1, 3), while the regular interstitial uses
        // (1, 0). Removing the countdown runnable keeps an already-scheduled reload from firing
        // after the switch-off.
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
        // Loads only start once the game has been entered. On init failure the stop flag is
        // already cleared, so nothing loads until a later reset succeeds.
        AdapterInitManager.getInstance().initSDK(mContext, "", new AdapterBase.InitCallback() {
            @Override
            public void onInitSucceed(Object object) {
                mMobileAdsInit=true;
                if (isEnterGame){
                    // This reads the field when the callback runs, so if the config is reset again
                    // before init finishes, the newer config's adzCode is checked.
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

    @Override
    public void resume(Context context) {
        isBannerPausedOrDestroy = false;
        // Only a game banner that exists is resumed. The custom-refresh path restarts its own
        // refresh before the AdView resumes.
        if (mGameShowBanner && mBanner != null) {
            if (isBannerCustomRefresh) {
                bannerResume();
            }
            mBanner.resume();
        }
    }

    @Override
    public void showBanner(int arg2, boolean b, int viewChortId) {
        isBannerPausedOrDestroy = false;
        resetBannerAdView();
        //launch show banner
        showBanner(arg2);
    }

    @Override
    public void showBanner3(int pos, boolean b, int viewChortId) {
        // mAdPos and mGameShowBanner are updated before any of the checks below, so they change
        // even when nothing is shown.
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
        // If the show cap for this config has been reached, nothing is shown and isBanner3Show
        // stays unchanged.
        if (!ShowNumUtil.getInstance().canBaseConfigReqMaxNum(mDAUBanner3Config)) {
            return;
        }
        isBanner3Show = true;
        resetBannerAdView();
        showBanner3Layout();
    }

    public void reportRotaRequestAd(AdzConfig3 adzConfig) {
        reportAdsUpEvent(adzConfig, 7);
    }

    public void reportRotaRequestAdFail(AdzConfig3 adzConfig, double startTime) {
        // Seconds since startTime, capped at 300: 45000 ms gives 45.0. Unlike the other timers, a
        // negative result is not replaced with -1.
        double time = (System.currentTimeMillis() - startTime) / 1000d;
        if (time > 300d) {//超过最大上报时长
            time = 300d;
        }
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("backTime", time);
        reportMap.put("upType", 9);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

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

    public void reportReqOutAdFail(AdzConfig3 adzConfig3) {
        reportAdsUpEvent(adzConfig3, 10);
    }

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

    @Override
    public void reportGameAdsBack(String adsType) {
        // Only the codes INTERSTITAL5 (game-play interstitial) and INTERSTITAL (regular
        // interstitial) are reported. adsType must not be null, because a switch on a null String
        // throws NullPointerException.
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

    public void reportIntersClose(AdzConfig3 adzConfig, int closeTime) {
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("itstCloseTime", closeTime);
        reportMap.put("upType", 13);
        reportEventSeverWithCreative(reportMap, adzConfig.adzUnionIdVals, 13, false, adzConfig.adzCode);
    }

    public void reportPlatformRequest(AdzConfig3 adzConfig) {
        HashMap<String, Object> reportMap = getReportMap(adzConfig);
        reportMap.put("upType", 5);
        // For interstitial placements (adzType 1), the game value params for the adzCode are
        // merged into the request report.
        if (adzConfig != null && adzConfig.adzType == 1) {
            HashMap<String, Object> memoryInfo = com.raltevex.sdk.AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
            reportMap.putAll(memoryInfo);
        }
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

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

    protected void reportRequestAd(AdzConfig3 adzConfig) {
        // The count codes used by setAdmobNumCount in this file are 1 on request, 2 after fill, 3
        // on show and 4 on first click.
        setAdmobNumCount(adzConfig.adzId, 1);
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 1);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
    }

    protected void reportRequestAdScucess(AdzConfig3 adzConfig, double startTime) {
        long curTime = System.currentTimeMillis();
        double time = curTime - startTime;
        HashMap<String, Object> map = getReportMap(adzConfig);
        // fillTime is left out only when the elapsed milliseconds are exactly zero. Otherwise it
        // is in seconds, with negatives sent as -1 and values capped at 300: 2500 ms gives 2.5,
        // and 420000 ms gives 300.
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
            // The same map is sent twice. The first send has no mediationType, then mediationType
            // 1 is added for the second. Putting the key before the first send would change both
            // reports.
            map.put("mediationType", 1);
            com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
        }
        // This check is independent of the REPORT_REQUEST_AD_FAIL switch, so the error new-event
        // still fires when the server reports are turned off.
        if (!AdEventManager.getInstance().isReportEnabled()) return;
        adsOnNewEventError(6, adzConfig, errorCode, message);
    }

    protected void reportShowAd(AdzConfig3 adzConfig) {
        // Resetting the entry to false here is what lets the first click after this show be
        // reported in full.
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

    public void reportShowAdAdError(AdzConfig3 adzConfig, int errorCode, String message, boolean isNeedReport) {
        if (isNeedReport) {
            HashMap<String, Object> map = getReportMap(adzConfig);
            map.put("upType", 26);
            map.put("error_code", "" + errorCode);
            map.put("error_msg", message);
            AdPriceUtils.getInstance().updateSceneAdzCode(map, 26, adzConfig.adzCode);
            reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 26, false, adzConfig.adzCode);
        }
        // The mediationType 1 report is always sent. Only the creative-tagged report above depends
        // on isNeedReport.
        HashMap<String, Object> map = getReportMap(adzConfig);
        map.put("upType", 26);
        map.put("error_code", "" + errorCode);
        map.put("error_msg", message);
        map.put("mediationType", 1);
        AdPriceUtils.getInstance().updateSceneAdzCode(map, 26, adzConfig.adzCode);
        com.raltevex.sdk.AdsEventReporter.getInstance().reportEventSever(map);
        adsOnNewEventError(7, adzConfig, errorCode, message, isNeedReport);
    }

    /**
     * The flag is shared by every placement, not kept per adzId, so a completion from one ad can
     * be reported after another ad's show has reset it. reportShowAd sets it and the first
     * completion clears it, so at most one upType 16 event goes out per show.
     */
    protected void reportVideoCompleted(AdzConfig3 adzConfig) {
        // 每次展示只上报一次完成
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;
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
     * Clicks on an adzId that was never shown are dropped, because reportShowAd is what creates
     * the map entry. The first click after a show sends the full report and blocks interstitials
     * through UserApp. Later clicks only raise the new-event click with an extra flag of 1.
     * Entries only ever hold true or false, so unboxing isClick cannot meet null.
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
        // Only banner clicks (adzType 0) carry a click position.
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

    protected void reportClickAdCoverView(String platName, AdzConfig3 adzConfig) {
        AdNetworkConfig adNetworkConfig = networkPlatConfigs.get(adzConfig);
        HashMap<String, Object> reportValue = new HashMap<>(16);
        reportValue.put("adzId", adzConfig.adzId);
        reportValue.put("adzCode", adzConfig.adzCode);
        reportValue.put("setId", adzConfig.setId);
        reportValue.put("flowGroupId", adzConfig.flowGroupId);
        reportValue.put("rotaId", adzConfig.rotaId);
        // Clicks from the Admob main class, or from a placement with no network config, are
        // attributed with pplatid 0 and this manager's platformId. All other clicks use the ids
        // from the network config.
        if (MediationNetworkNames.isAdmobMainClassName(platName) || adNetworkConfig == null) {
            reportValue.put("pplatid", 0);
            reportValue.put("platId", platformId);
        } else {
            reportValue.put("pplatid", adNetworkConfig.pPlatId);
            reportValue.put("platId", adNetworkConfig.platformId);
        }
        com.raltevex.sdk.AdsEventReporter.getInstance().reportAdNewEvent("click_ad_cover_view", reportValue, 1);
    }

    public void reportPrice(AdzConfig3 adzConfig, String price, int priceType) {
        HashMap<String, Object> map = getReportMap(adzConfig);

        // The price string is passed through CommonUtils.formatPrice before it is sent as
        // showPrice.
        map.put("showPrice", CommonUtils.formatPrice(price));
        map.put("priceType", priceType);
        map.put("upType", 22);

        HashMap<String, Object> memoryParam = com.raltevex.sdk.AdsEventReporter.getInstance().getGameValueParam(adzConfig.adzCode);
        map.putAll(memoryParam);
        reportEventSeverWithCreative(map, adzConfig.adzUnionIdVals, 22, false, adzConfig.adzCode);
    }


}
