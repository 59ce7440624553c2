package com.jh.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import com.common.common.utils.EventReportUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jh.adapters.AdapterManager;
import com.jh.adapters.AdmobManager;
import com.jh.report.AdReportManager;
import com.jh.report.MediationReportHelper;
import com.raltevex.sdk.AdsEventReporter;
import com.raltevex.sdk.DauAdsCodeManager;
import com.raltevex.sdk.DauShowAdsManager;
import com.ads.utils.AdManager;
import com.ads.utils.AdzReportProps;
import com.ads.utils.DauLog;
import com.ads.utils.FullScreenViewUtil;
import com.ads.utils.MediationNetworkNames;
import com.jh.view.BannerContainer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import adconfig.AdPlatConfig2;
import adconfig.AdPlatConfig3;
import adconfig.AdzConfig3;
import adconfig.InterstitialAdConfig;
import adlistener.AdControllerListener;
import adnetwork.AdSdkConstants;
import strings.StringDecoder;

/**
 * Ad manager for one network: holds the banner, two interstitial slots (regular and in-game) and
 * two rewarded slots (regular and custom), each with its own config, listener, load name and close
 * flag.
 */
public class AdmobAdsManager extends BaseAdsManager {
    private Context mContext;
    /**
     * Must stay equal to the literal 108 passed in createBaseNewEvent, or the two kinds of reports
     * carry different platform ids.
     */
    static int platformId = 108;

    String admobPid = null;

    // banner
    private RelativeLayout parentLayout;
    private AdView mBanner = null;
    private BannerContainer mBannerCantiner;
    private AdPlatConfig3 mDAUBannerConfig;
    private AdListener mBannerOriginListener;

    // interstitial
    InterstitialAd mInterstitialAd = null;
    InterstitialAdConfig mDAUInterstitialConfig;
    String mIntersLoadName;

    // intersGamePlay
    InterstitialAd mInterstitialAdGamePlay = null;
    InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    String mGamePlayIntersLoadName;

    private boolean isInterClose = false;
    private boolean isGamePlayInterClose = false;
    private boolean isVideoClose = false;
    private boolean isCustomVideoClose = false;

    // video
    private String mVideoLoadName;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private AdPlatConfig2 mDAUVideoConfig;


    /**
     * Stored in seconds, because the close handlers subtract it from currentTimeMillis() / 1000.
     * Zero means no show is pending a close report.
     */
    long intersShowTime = 0;
    // banner 暂停或销毁状态标记
    private boolean isBannerPausedOrDestroy = false;
    private long mIntersCloseTime;
    private AdControllerListener mDAUInterstitialListener;
    private AdControllerListener mDAUVideoListener;

    // 游戏内
    long gamePlayIntersShowTime = 0;
    private AdControllerListener mDAUInterstitialGamePlayListener;
    private AdControllerListener mDAUCustomVideoListener;
    private String mCustomVideoLoadName;
    private boolean mCustomVideoLoaded = false;//  激励视频广告是否加载好了
    private RewardedAd mCustomVideoAd = null; // 激励视频广告
    private AdPlatConfig2 mDAUCustomVideoConfig;// 激励视频广告配置


    private FullScreenViewUtil fullScreenViewUtil = null;
    /**
     * Keyed by the config object, so a lookup with a different config instance finds an entry only
     * if AdzConfig3 equality matches.
     */
    HashMap<AdzConfig3, String> creativeIdMap = new HashMap<>();// 广告的 creativeId
    private static volatile AdmobAdsManager instance;

    private HashMap<String, Object> createBaseNewEvent(AdzConfig3 config) {
        return MediationReportHelper.newMediationEventReportParamsMap(config, 108);
    }

    /**
     * An ad configured as video but shown as an interstitial is reported as insert_show instead of
     * this event.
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
        EventReportUtils.adSdkChange(AdSdkConstants.emptyStrings[2], params, 1, 4);
    }

    /**
     * The reverse redirect of adsOnAdShowNewEvent: an interstitial shown as a video is reported as
     * a video show.
     */
    private void adsOnInsertShowNewEvent(AdzConfig3 config) {
        if (isIntToVideo(config)) {
            adsOnAdShowNewEvent(config);
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(config);
        params.put("creative_id_sdk", getCreative(config));
        // -1 means no difficulty is set, so the key is left out rather than sent as -1.
        if (app.install.CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", app.install.CommonParamsProvider.getInstance().getModeDifficulty());
        }
        String levelName = app.install.CommonParamsProvider.getInstance().getModeLevelName();
        if (!TextUtils.isEmpty(levelName)) {
            params.put("mode_level_name", levelName);
        }

        DauLog.LogDByDebug("DAUAdsManagerAdmob insert_show creativeId: " + getCreative(config));

        if (!TextUtils.isEmpty(DauShowAdsManager.getInstance().mInterName)) {
            params.put("inter_name", DauShowAdsManager.getInstance().mInterName);
        }
        AdzReportProps.getInstance().attachReportProps(params, getNewEventAdzCode(config));
        params.putAll(AdsEventReporter.getInstance().getGameValueParam(config.adzCode));
        params.putAll(app.install.CommonParamsProvider.getInstance().getExtraInfo());
        EventReportUtils.adSdkChange("insert_show", params, 1, 4);
    }


    /**
     * Interstitials shown as videos send no insert_close. Their completion is reported in the
     * close handlers instead.
     */
    private void adsOnInsertCloseNewEvent(AdzConfig3 config) {
        if (isIntToVideo(config)) {
            return;
        }
        HashMap<String, Object> params = createBaseNewEvent(config);
        if (!TextUtils.isEmpty(DauShowAdsManager.getInstance().mInterName)) {
            params.put("inter_name", DauShowAdsManager.getInstance().mInterName);
        }
        if (app.install.CommonParamsProvider.getInstance().getModeDifficulty() != -1) {
            params.put("mode_difficulty", app.install.CommonParamsProvider.getInstance().getModeDifficulty());
        }
        AdzReportProps.getInstance().attachReportProps(params, getNewEventAdzCode(config));
        // Close events attach getGameParam, while show events attach getGameValueParam.
        params.putAll(AdsEventReporter.getInstance().getGameParam(config.adzCode));
        params.putAll(app.install.CommonParamsProvider.getInstance().getExtraInfo());
        EventReportUtils.adSdkChange("insert_close", params, 1, 4);
    }


    private String getNewEventAdzCode(@NonNull AdzConfig3 config) {
        return DauAdsCodeManager.getInstance().getCurrentShowAdsCode(config.adzCode);
    }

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
     * Returns null when no creative id was stored for this config. The empty string is returned
     * only when the map itself is null.
     */
    final String getCreative(AdzConfig3 config) {
        if (creativeIdMap != null) {
            return creativeIdMap.get(config);
        }
        return "";
    }


    /**
     * True for a plain interstitial (type 1) or a video shown as an interstitial, but never for an
     * interstitial shown as a video.
     */
    private boolean canReportInterLevel(AdzConfig3 config) {
        return !isIntToVideo(config) && (config.adzType == 1 || isVideoToInt(config));
    }


    private AdRequest getRequest(Context context, String pid) {
        return AdmobManager.getInstance().getRequest(context, null, pid);
    }


    /**
     * Same request as getRequest, with the extra that asks for a banner collapsible at the bottom.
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
     * Turns a pixel width into dp for the adaptive banner size, capped at 1536 px first. For
     * example, 1080 px at density 2.75 gives 392 dp, and 2000 px at density 2 is capped to 1536,
     * giving 768 dp.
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

    private FullScreenViewUtil getFullScreenView() {
        if (fullScreenViewUtil == null) {
            fullScreenViewUtil = new FullScreenViewUtil(mContext);
        }
        return fullScreenViewUtil;
    }


    /**
     * Takes the second comma-separated item as the pid when there are several, otherwise the only
     * one. "a,b,c" gives "b" and ignores the rest. split drops trailing empty items, so a string
     * of commas alone has length 0 and fails.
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
     * Click position as two 3-decimal ratios of the container size, for example "0.250,0.500". US
     * symbols force '.' as the decimal mark, so a comma locale cannot clash with the ',' between x
     * and y.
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
     * Does nothing until the banner, its own listener and its config are all set, or when the
     * banner is already registered.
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
        // Replaces the listener only when a different wrapper comes back, so the banner never has
        // its listener swapped for itself.
        if (wrappedAdListener != null && wrappedAdListener != mBannerOriginListener) {
            mBanner.setAdListener(wrappedAdListener);
        }
    }


    /**
     * Detaches a view from its old parent so it can be added again, since a view may have only one
     * parent.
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
     * Pausing only sets the flag. Resuming restarts the refresh cycle.
     */
    private void bannerPause() {
        isBannerPausedOrDestroy = true;
    }

    private void bannerResume() {
        startBannerRefresh();
    }

    // clickedCover: 关闭时是否点击了 AdCoverView
    private void closeCustomVideo(boolean clickedCover) {
        // The flag is set before any work, so a second close call for the same show (for example
        // from the cover view and the SDK callback) returns at once.
        if (isCustomVideoClose) {
            return;
        }
        isCustomVideoClose = true;
        // Closing through the cover view counts as a full view: completion is reported and the
        // reward is granted, except when this video slot is shown as an interstitial.
        if (clickedCover) {
            reportClickAdCoverView(mCustomVideoLoadName, mDAUCustomVideoConfig);
            if (!isVideoToInt(mDAUCustomVideoConfig)) {
                reportVideoCompleted(mDAUCustomVideoConfig);
                mDAUCustomVideoListener.onVideoRewarded(mDAUCustomVideoConfig.adzCode, "");
            }
        }
        mCustomVideoLoaded = false;
        removeFullScreenView();
        // Close time is reported only for loads by the main Admob class. When the response came
        // from a sub pid other than the configured id, that pid is reported with reportCloseAd
        // instead.
        if (MediationNetworkNames.isAdmobMainClassName(mCustomVideoLoadName)) {
            String subAdmobPid = AdapterManager.getInstance().getSubAdmobPid(mCustomVideoAd.getResponseInfo());
            if (!TextUtils.isEmpty(subAdmobPid) && !subAdmobPid.equals(mDAUCustomVideoConfig.adzUnionIdVals)) {
                AdReportManager.getInstance().reportCloseAd(subAdmobPid, mDAUCustomVideoConfig.adzUnionIdVals);
            } else {
                DauLog.LogDByDebug("Admob CustomVideo \u4e3b\u5e73\u53f0\u5173\u95ed\u65f6\u957f\u4e0a\u62a5");
                reportVideoCloseTime(mDAUCustomVideoConfig);
            }
        }
        mDAUCustomVideoListener.onCloseAd(mDAUCustomVideoConfig.adzCode);
        // Loads the next custom video right away so the slot is ready for the next show.
        loadCustomVideo();
    }

    final void closeGamePlayInter(boolean clickedCover) {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        if (clickedCover) {
            reportClickAdCoverView(mGamePlayIntersLoadName, mDAUInterstitialGamePlayConfig);
        }
        // Both interstitial slots write this same close time.
        mIntersCloseTime = System.currentTimeMillis();
        reloadCloseIntersGamePlay();
        if (MediationNetworkNames.isAdmobMainClassName(mGamePlayIntersLoadName)) {
            // 展示时长，单位秒
            int closeSeconds = (int) (System.currentTimeMillis() / 1000L - gamePlayIntersShowTime);
            DauLog.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeSeconds + " intersShowTime:"
                    + gamePlayIntersShowTime);
            // Reports at most once per show: zero means no show time was recorded or it was
            // already used, and a negative duration (clock moved back) is dropped. For example,
            // shown at 1000 s and closed at 1007 s gives 7.
            if (gamePlayIntersShowTime != 0L && closeSeconds >= 0) {
                gamePlayIntersShowTime = 0L;
                String subAdmobPid = AdapterManager.getInstance().getSubAdmobPid(mInterstitialAdGamePlay.getResponseInfo());
                if (!TextUtils.isEmpty(subAdmobPid)
                        && !subAdmobPid.equals(mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                    AdReportManager.getInstance()
                            .reportCloseAd(subAdmobPid, mDAUInterstitialGamePlayConfig.adzUnionIdVals);
                } else {
                    reportIntersClose(mDAUInterstitialGamePlayConfig, closeSeconds);
                    adsOnInsertCloseNewEvent(mDAUInterstitialGamePlayConfig);
                }
            }
            // An interstitial shown as a video also counts as a completed video when it closes.
            if (isIntToVideo(mDAUInterstitialGamePlayConfig)) {
                reportVideoCompleted(mDAUInterstitialGamePlayConfig);
            }
        }
        removeFullScreenView();
        mDAUInterstitialGamePlayListener.onCloseAd(mDAUInterstitialGamePlayConfig.adzCode);
    }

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
                String subAdmobPid = AdapterManager.getInstance().getSubAdmobPid(mInterstitialAd.getResponseInfo());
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

    private void closeVideo(boolean clickedCover) {
        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        if (clickedCover) {
            reportClickAdCoverView(mVideoLoadName, mDAUVideoConfig);
            if (!isVideoToInt(mDAUVideoConfig)) {
                reportVideoCompleted(mDAUVideoConfig);
                // The reward here always uses the code "VIDEO", while the custom video passes its
                // config's adzCode.
                mDAUVideoListener.onVideoRewarded("VIDEO", "");
            }
        }
        mVideoLoaded = false;
        if (MediationNetworkNames.isAdmobMainClassName(mVideoLoadName)) {
            String subAdmobPid = AdapterManager.getInstance().getSubAdmobPid(mVideoAd.getResponseInfo());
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
     * Lazily creates the single instance on first call.
     */
    public static BaseAdsManager getInstance() {
        if (instance == null) {
            instance = new AdmobAdsManager();
        }
        return instance;
    }

    // 根据广告位代码返回对应的加载平台名
    private String getLoadName(String adzCode) {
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

}
