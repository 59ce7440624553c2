/*
 * Routes interstitial and rewarded-video ad display through one singleton that also receives the
 * ad callbacks, and maps the code of the ad actually shown back to the code the caller asked for.
 * show() asks AdSdkManager to display an ad. When a different code is served, the requested code
 * is kept in showShareAdzCode, and each later callback uses getCurrentShowAdsCode to reach the
 * listener registered for the requested code. onShowAd starts a main-thread reward countdown for
 * video requests, which pauses and resumes with app background and foreground. onCloseAd stops
 * that countdown, clears the shared code and issues the re-requests, so it has to be the last
 * callback of one display.
 */
package com.raltevex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.CommonUtils;
import com.ads.utils.AdPriceUtils;
import com.ads.utils.AdReportParamsHolder;
import com.ads.utils.AdShowMonitor;
import com.ads.utils.AdzReportProps;
import com.ads.utils.DauLog;
import com.ads.utils.OnlineParams;
import com.ads.utils.VideoRewardHelper;

import java.util.HashSet;

import config.AdzConfig3;
import listeners.AdControllerListener;

/**
 * Implements AdControllerListener itself so it can sit between the ad SDK and the three registered
 * listeners; getDAUInterstitialVideoListener hands out this instance as the SDK-facing listener.
 */
public class DauShowAdsManager implements AdControllerListener {

    private final String TAG = "DAUShowAdsManager ";
    //激励计时剩余时长 单位毫秒
    private long videoPlayTimeLeft;
    /**
     * SystemClock.elapsedRealtime() at the last start or resume of the countdown;
     * calculateLeftPlayTime subtracts from it, so it must be refreshed every time the runnable is
     * posted.
     */
    private long videoLastStartTime;
    /**
     * Bound to the main looper, so the countdown runnable always runs on the main thread,
     * whichever thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdControllerListener dauCustomVideoListener;
    private AdControllerListener dauVideoListener;
    private AdControllerListener dauInterstitialListener;
    /**
     * The requested code while an ad served under a different code is on screen; empty otherwise.
     * It is set in handleTryShowSuccess and cleared in show() and at the end of onCloseAd.
     */
    private String showShareAdzCode = "";
    /**
     * True from a successful try-show until onCloseAd.
     */
    private volatile boolean isIntVideoShow = false;
    /**
     * True only while a countdown is pending or paused; it guards pause, resume and stop, and
     * keeps onVideoRewarded from recording a reward twice.
     */
    private volatile boolean isUserVideoTimer = false;
    private static volatile DauShowAdsManager instance = null;


    /**
     * Double-checked locking on the volatile field, so the constructor, and with it the app-state
     * listener registration, runs once.
     */
    public static DauShowAdsManager getInstance() {
        if (instance == null) {
            synchronized (DauShowAdsManager.class) {
                if (instance == null) {
                    instance = new DauShowAdsManager();
                }
            }
        }
        return instance;
    }

    private DauShowAdsManager() {
        // App background and foreground events pause and resume the reward countdown, so time
        // spent outside the app does not count toward the reward.
        ActivityTracker.getInstance(UserAppHelper.getAppContext()).registerListener(new com.common.common.AppStateListener() {
            @Override
            public void onAppEnterBackground() {
                pauseVideoPlayTimer();
            }

            @Override
            public void onAppEnterForeground() {
                resumeVideoPlayTimer();
            }
        });
    }

    public boolean isVideoToInt(String adzCode) {
        String curShowAdsCode = getCurrentShowAdsCode(adzCode);
        return isVideoToInt(adzCode, curShowAdsCode);
    }

    public boolean isVideoToInt(String realShowAdsCode, String expectShowAdsCode) {
        // True when a video code is shown in place of an interstitial request, e.g. ("VIDEO",
        // "INTERSTITAL") gives true, while ("VIDEO", "VIDEO") gives false because the two codes
        // must differ.
        return !TextUtils.isEmpty(realShowAdsCode) && !TextUtils.isEmpty(expectShowAdsCode) && !TextUtils.equals(realShowAdsCode, expectShowAdsCode) && realShowAdsCode.contains("VIDEO") && (expectShowAdsCode.contains("INTERSTITAL"));
    }

    public boolean isIntToVideo(String adzCode) {
        String curShowAdsCode = getCurrentShowAdsCode(adzCode);
        return isIntToVideo(adzCode, curShowAdsCode);
    }

    public boolean isIntToVideo(String realShowAdsCode, String expectShowAdsCode) {
        // The mirror case, an interstitial shown for a video request, e.g. ("INTERSTITAL",
        // "VIDEO") gives true.
        return !TextUtils.isEmpty(realShowAdsCode) && !TextUtils.isEmpty(expectShowAdsCode) && !TextUtils.equals(realShowAdsCode, expectShowAdsCode) && realShowAdsCode.contains("INTERSTITAL") && (expectShowAdsCode.contains("VIDEO"));
    }

    public boolean isTargetAd(String realShowAdsCode, String expectShowAdsCode, String targetAdzCode) {
        // Both codes must be non-empty and contain the target, e.g. ("VIDEO", "VIDEO3", "VIDEO")
        // gives true, but ("INTERSTITAL", "VIDEO", "VIDEO") gives false.
        return !TextUtils.isEmpty(expectShowAdsCode) && !TextUtils.isEmpty(realShowAdsCode) && expectShowAdsCode.contains(targetAdzCode) && realShowAdsCode.contains(targetAdzCode);
    }

    /**
     * Converts the code first. If a shared code is set, any converted code containing INTERSTITAL
     * or VIDEO maps to it. For example, after show("VIDEO") was served as an interstitial, a
     * callback whose code converts to "INTERSTITAL" resolves to "VIDEO".
     */
    public String getCurrentShowAdsCode(String oldAdzCode) {
        String newrealAdzCode = convertShare8AdzCode(oldAdzCode);
        if (TextUtils.isEmpty(showShareAdzCode)) {
            return newrealAdzCode;
        } else if (!TextUtils.isEmpty(newrealAdzCode) && (newrealAdzCode.contains("INTERSTITAL") || newrealAdzCode.contains("VIDEO"))) {
            return showShareAdzCode;
        }
        return newrealAdzCode;
    }

    public String convertShare8AdzCode(String adzCode) {
        return AdSdkManager.getInstance().convertShare8AdzCode(adzCode);
    }

    /**
     * Any pending countdown is removed first, so a restart never leaves two runnables posted.
     */
    private void startVideoPlayTimerTask(String key, long defaultTime) {
        handler.removeCallbacks(videoFinishRunnable);
        String onlineParam = OnlineParams.getOnlineParamsFormLaunch(key);
        // The online value is in seconds, with defaultTime as the fallback, and negative values
        // also fall back. A value of "20" gives 20000 ms, and a negative one with default 45 gives
        // 45000 ms.
        long onlineTime = CommonUtils.parseLong(onlineParam, defaultTime);
        if (onlineTime < 0) {
            onlineTime = defaultTime;
        }
        videoPlayTimeLeft = onlineTime * 1000;
        isUserVideoTimer = true;
        videoLastStartTime = SystemClock.elapsedRealtime();
        DauLog.LogDByDebug("ShowAds  startVideoPlayTimerTask videoPlayTimeLeft " + videoPlayTimeLeft);
        handler.postDelayed(videoFinishRunnable, videoPlayTimeLeft);
    }

    /**
     * Fires only if the countdown is neither paused nor stopped first. It records the reward and
     * clears the flag, so a later onVideoRewarded will not record it again.
     */
    private Runnable videoFinishRunnable = new Runnable() {
        @Override
        public void run() {
            isUserVideoTimer = false;
            videoPlayTimeLeft = 0;
            VideoRewardHelper.recordVideoAdReward();
            DauLog.LogDByDebug("ShowAds  VideoPlayTimerTask CountDown Over");
        }
    };


    /**
     * Takes the time since the last start or resume away from the remaining time and clamps at
     * zero. For example, 45000 ms left and 10000 ms elapsed give 35000; 50000 ms elapsed gives 0.
     */
    private void calculateLeftPlayTime() {
        long elapsed = SystemClock.elapsedRealtime() - videoLastStartTime;
        videoPlayTimeLeft -= elapsed;
        videoPlayTimeLeft = videoPlayTimeLeft < 0 ? 0 : videoPlayTimeLeft;
    }

    private void pauseVideoPlayTimer() {
        if (isUserVideoTimer) {
            calculateLeftPlayTime();
            handler.removeCallbacks(videoFinishRunnable);
            DauLog.LogDByDebug("ShowAds  pauseVideoPlayTimer");
        }
    }

    /**
     * Re-posts the remaining time and resets the start stamp, so a 45 s countdown paused after 10
     * s fires 35 s after the app returns.
     */
    private void resumeVideoPlayTimer() {
        if (isUserVideoTimer) {
            videoLastStartTime = SystemClock.elapsedRealtime();
            handler.postDelayed(videoFinishRunnable, videoPlayTimeLeft);
            DauLog.LogDByDebug("ShowAds  resumeVideoPlayTimer videoPlayTimeLeft " + videoPlayTimeLeft);
        }
    }

    /**
     * The flag and the remaining time are cleared even when no countdown was active.
     */
    private void stopVideoPlayTimerTask() {
        if (isUserVideoTimer) {
            handler.removeCallbacks(videoFinishRunnable);
            DauLog.LogDByDebug("ShowAds  stopVideoPlayTimerTask");
        }
        isUserVideoTimer = false;
        videoPlayTimeLeft = 0;
    }

    public boolean isUserVideoTimer() {
        return isUserVideoTimer;
    }


    public boolean isIntVideoShow() {
        return isIntVideoShow;
    }

    public void setDauCustomVideoListener(AdControllerListener dauCustomVideoListener) {
        this.dauCustomVideoListener = dauCustomVideoListener;
    }

    public void setDauVideoListener(AdControllerListener dauVideoListener) {
        this.dauVideoListener = dauVideoListener;
    }

    public void setDauInterstitialListener(AdControllerListener dauInterstitialListener) {
        this.dauInterstitialListener = dauInterstitialListener;
    }

    public AdControllerListener getDAUInterstitialVideoListener() {
        return DauShowAdsManager.this;
    }


    /**
     * Maps a requested code to its registered listener. INTERSTITAL, INTERSTITAL4 and INTERSTITAL5
     * share the interstitial listener. Empty or unknown codes give null, which every caller checks
     * before forwarding.
     */
    private AdControllerListener getOriginBaseListener(String expectShowAdsCode) {
        AdControllerListener count = null;
        if (TextUtils.isEmpty(expectShowAdsCode)) {
            return count;
        }
        switch (expectShowAdsCode) {
            case "INTERSTITAL4":
            case "INTERSTITAL5":
            case "INTERSTITAL":
                count = dauInterstitialListener;
                break;
            case "VIDEO3":
                count = dauCustomVideoListener;
                break;
            case "VIDEO":
                count = dauVideoListener;
                break;
            default:
        }
        return count;
    }


    /**
     * Clears the shared code first so callbacks are not mapped to an earlier request. The
     * compare-price code returned by AdSdkManager is what gets shown, while both callbacks still
     * carry the caller's original code.
     */
    public void show(String expectShowAdzCode) {
        setShowShareAdzCode("");

        AdSdkManager.getInstance().reportGameAdsRequest(expectShowAdzCode);
        final String showAdzCode = AdSdkManager.getInstance().getShowComparePriceAdzCode(expectShowAdzCode);
        realShowAds(showAdzCode, new AdControllerListener.TryShowCallback() {
            @Override
            public void onTryShowSuccess(String realAdzCode, double price, int realPlatID, String placementId) {
                handleTryShowSuccess(expectShowAdzCode, realAdzCode, price, realPlatID, placementId);
            }

            @Override
            public void onTryShowFailed(String realAdzCode, String errorReason) {
                handleTryShowFailed(expectShowAdzCode, realAdzCode, errorReason);
            }
        });

    }


    /**
     * Order matters here: reporting and monitoring start first. The shared code is set before any
     * callbacks that read it through getCurrentShowAdsCode.
     */
    private void handleTryShowSuccess(String expectShowAdzCode, final String realAdzCode, double price, int realPlatID, String placeId) {
        AdzReportProps.getInstance().onInsertShow(expectShowAdzCode);
        AdShowMonitor.getInstance().startMonitor(UserAppHelper.getAppContext(), realPlatID, realAdzCode, placeId);

        log(" onTryShowSuccess realAdzCode " + realAdzCode + " expectShowAdzCode " + expectShowAdzCode + " price " + price);
        //传递给对应得接入方
        AdzConfig3 adsConfig = AdSdkManager.getInstance().getAdsConfig(realAdzCode);
        if (adsConfig != null) {
            AdReportParamsHolder.getInstance().startMonitor(adsConfig.customParams, realAdzCode, expectShowAdzCode, new AdReportParamsHolder.RewardListener() {
                @Override
                public void onReward(String finalRealAdzCode) {
                    // Resolved when the reward fires, so it depends on the shared code still being
                    // set at that moment.
                    String expectAdzCode = getCurrentShowAdsCode(finalRealAdzCode);
                    AdControllerListener baseListener = getOriginBaseListener(expectAdzCode);
                    if (baseListener != null) {
                        baseListener.onVideoRewarded(expectAdzCode, "");
                    }
                }
            });
        }
        if (TextUtils.isEmpty(realAdzCode)) {
            setShowShareAdzCode("");
            return;
        }

        // Any mismatch counts here, unlike the isVideoToInt method. For example, expect "VIDEO"
        // with real "INTERSTITAL" sets the shared code to "VIDEO".
        boolean isVideoToInt = !TextUtils.equals(realAdzCode, expectShowAdzCode);
        setShowShareAdzCode(isVideoToInt ? expectShowAdzCode : "");

        boolean isInterstialVideoToVideo = false;
        if (TextUtils.equals(expectShowAdzCode, "VIDEO") || TextUtils.equals(expectShowAdzCode, "VIDEO3")) {
            int realPlat = AdPriceUtils.getInstance().getRealPlatId(realPlatID);
            // Non-API show counting applies only when getRealPlatId maps the platform id to 998,
            // and only for VIDEO or VIDEO3 requests.
            isInterstialVideoToVideo = realPlat == 998;
            if (isInterstialVideoToVideo) {
                AdSdkManager.getInstance().addNonApiShowCount(expectShowAdzCode, realPlatID);
            }

            if (isVideoToInt) {
                AdSdkManager.getInstance().tryMoveAdvantaAdsCache(expectShowAdzCode);
            }
        }
        // Picks the price update. With expect "VIDEO" and real "INTERSTITAL", this is false, so
        // the first branch updates the requested code's price and resets both codes. With expect
        // "INTERSTITAL" and real "VIDEO", it is true, so only the last branch runs and only the
        // real code is reset.
        boolean isVideoToInterstial = isVideoToInt(realAdzCode, expectShowAdzCode);
        if (isVideoToInt && !isVideoToInterstial) {
            log(" 共用缓冲池 更新探价价格：price " + price + " realAdzCode " + realAdzCode + " expectShowAdzCode " + expectShowAdzCode);
            AdSdkManager.getInstance().upDateIntVideoExploratoryPrice(expectShowAdzCode, price);
            AdSdkManager.getInstance().resetIntVideoShareExploratoryPrice(expectShowAdzCode, realAdzCode, price);
            AdSdkManager.getInstance().resetIntVideoShareExploratoryPrice(realAdzCode, realAdzCode, price);
        } else if (TextUtils.equals(expectShowAdzCode, "INTERSTITAL") && TextUtils.equals(realAdzCode, "INTERSTITAL")) {
            AdSdkManager.getInstance().resetIntVideoShareExploratoryPrice(expectShowAdzCode, realAdzCode, price);
        } else if (TextUtils.equals(expectShowAdzCode, "VIDEO") && TextUtils.equals(realAdzCode, "VIDEO")) {
            AdSdkManager.getInstance().resetIntVideoShareExploratoryPrice(expectShowAdzCode, realAdzCode, price);
        } else if (isVideoToInterstial) {
            AdSdkManager.getInstance().resetIntVideoShareExploratoryPrice(realAdzCode, realAdzCode, price);
        }
        isIntVideoShow = true;
    }


    /**
     * Routes the failure through onCloseAd with the requested code, so monitors stop, the shared
     * code and isIntVideoShow are cleared, and the matching re-request path runs.
     */
    private void handleTryShowFailed(String expectShowAdzCode, String realAdzCode, String errorReason) {
        log(" onTryShowFailed realAdzCode " + realAdzCode + " errorReason " + errorReason + " expectShowAdzCode " + expectShowAdzCode);
        //展示失败 状态重置 尝试刷新上次 视频按钮
        AdSdkManager.getInstance().checkVideoButtonStatus();
        onCloseAd(expectShowAdzCode);
    }

    private void setShowShareAdzCode(String showShareAdzCode) {
        this.showShareAdzCode = showShareAdzCode;
    }

    /**
     * Switches on the converted code, but only the INTERSTITAL and VIDEO cases pass the code on.
     * For unknown codes this method only logs and never calls the callback.
     */
    private void realShowAds(String expectShowAdzCode, final AdControllerListener.TryShowCallback tryShowCallback) {
        String realShowAdsCode = convertShare8AdzCode(expectShowAdzCode);
        log(" realShowAds show adzCode " + expectShowAdzCode + " convertAdzCode " + realShowAdsCode);
        switch (realShowAdsCode) {
            case "INTERSTITAL":
                AdSdkManager.getInstance().showInterstitial(expectShowAdzCode, tryShowCallback);
                break;
            case "INTERSTITAL4":
                AdSdkManager.getInstance().showInterstitial4(tryShowCallback);
                break;
            case "VIDEO3":
                AdSdkManager.getInstance().showCustomVideo(tryShowCallback);
                break;
            case "VIDEO":
                AdSdkManager.getInstance().showVideo(expectShowAdzCode, tryShowCallback);
                break;
            case "INTERSTITAL5":
                AdSdkManager.getInstance().showGamePlayInterstitial(tryShowCallback);
                break;
            default:
                log(" realShowAds no adzCode " + expectShowAdzCode);
                break;
        }
    }

    @Override
    public void onAdLoad(String realAdzCode) {
        // The share pool is looked up with the raw code, while listeners receive the converted
        // one.
        HashSet<String> hashSet = AdSdkManager.getInstance().getIntVideoShareCachePools(realAdzCode);
        String newrealAdzCode = convertShare8AdzCode(realAdzCode);

        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {

            baseListener.onAdLoad(newrealAdzCode);
        }


        log(" onAdLoad realAdzCode " + newrealAdzCode + " hashSet " + hashSet);
        if (hashSet == null) {
            return;
        }
        //广播给共用缓冲池得回调
        for (String origin : hashSet) {
            // Skips empty entries and the code already notified above.
            if (TextUtils.isEmpty(origin) || TextUtils.equals(origin, newrealAdzCode)) {
                continue;
            }
            AdControllerListener currentBaseListener = getOriginBaseListener(origin);
            //插-->视
            if (TextUtils.equals(origin, "INTERSTITAL") && newrealAdzCode.contains("VIDEO")) {
                // An interstitial listener hears about a video load only when this scene check
                // allows it; either way, the loop moves to the next entry.
                if (AdSdkManager.getInstance().currentSceneCanVideoAllToIn1(0)) {
                    if (currentBaseListener != null) {
                        currentBaseListener.onAdLoad(origin);
                    }
                }
                continue;
            }
            //视-->插
            if (TextUtils.equals(origin, "VIDEO") && newrealAdzCode.contains("INTERSTITAL")) {
                // A video listener hears about an interstitial load only when this scene check
                // allows it.
                if (AdSdkManager.getInstance().currentSceneCanIntAllToVideo1()) {
                    if (currentBaseListener != null) {
                        currentBaseListener.onAdLoad(origin);
                    }
                }
                continue;
            }

            if (currentBaseListener != null) {
                currentBaseListener.onAdLoad(origin);
            }
        }
    }

    @Override
    public void onAdLoadFailed(String realAdzCode, String reason) {
        // Same fan-out and scene gating as onAdLoad, applied to load failures.
        HashSet<String> hashSet = AdSdkManager.getInstance().getIntVideoShareCachePools(realAdzCode);
        String newrealAdzCode = convertShare8AdzCode(realAdzCode);
        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {
            baseListener.onAdLoadFailed(newrealAdzCode, reason);
        }
        log(" onAdLoadFailed realAdzCode " + newrealAdzCode + " hashSet " + hashSet);
        if (hashSet == null) {
            return;
        }
        //广播给共用缓冲池得回调
        for (String origin : hashSet) {
            if (TextUtils.isEmpty(origin) || TextUtils.equals(origin, newrealAdzCode)) {
                continue;
            }
            AdControllerListener currentBaseListener = getOriginBaseListener(origin);
            //插-->视
            if (TextUtils.equals(origin, "INTERSTITAL") && newrealAdzCode.contains("VIDEO")) {
                if (AdSdkManager.getInstance().currentSceneCanVideoAllToIn1(0)) {
                    if (currentBaseListener != null) {
                        currentBaseListener.onAdLoadFailed(origin, reason);
                    }
                }
                continue;
            }
            //视-->插
            if (TextUtils.equals(origin, "VIDEO") && newrealAdzCode.contains("INTERSTITAL")) {
                if (AdSdkManager.getInstance().currentSceneCanIntAllToVideo1()) {
                    if (currentBaseListener != null) {
                        currentBaseListener.onAdLoadFailed(origin, reason);
                    }
                }
                continue;
            }
            if (currentBaseListener != null) {
                currentBaseListener.onAdLoadFailed(origin, reason);
            }
        }
    }


    @Override
    public void onShowAd(String realAdzCode) {
        String newrealAdzCode = getCurrentShowAdsCode(realAdzCode);
        if (!TextUtils.isEmpty(newrealAdzCode) && newrealAdzCode.contains("INTERSTITAL")) {
            // Only interstitial requests report back to the game, and this uses the requested
            // code, not the shown one.
            AdSdkManager.getInstance().reportGameAdsBack(newrealAdzCode);
        }
        // An interstitial shown for a video request starts a countdown from
        // "online_ad_game_reward_int" (default 15 s). When both codes contain VIDEO, it uses
        // "online_ad_game_reward" (default 45 s).
        if (isIntToVideo(realAdzCode, newrealAdzCode)) {
            startVideoPlayTimerTask("online_ad_game_reward_int", 15);
        }
        else if (isTargetAd(realAdzCode, newrealAdzCode, "VIDEO")) {
            startVideoPlayTimerTask("online_ad_game_reward", 45);
        }
        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {
            baseListener.onShowAd(newrealAdzCode);
        }
        log(" onShowAd adzCode " + realAdzCode + " expectAdzCode " + newrealAdzCode);
    }

    @Override
    public void onClickAd(String realAdzCode) {
        // Click counting comes first, then the click is resolved under the requested code.
        AdReportParamsHolder.getInstance().increaseCount();
        String newrealAdzCode = getCurrentShowAdsCode(realAdzCode);
        AdzReportProps.getInstance().onInsertResolved(newrealAdzCode);
        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {
            baseListener.onClickAd(newrealAdzCode);
        }
        log(" onClickAd adzCode " + realAdzCode + " expectAdzCode " + newrealAdzCode);

    }

    @Override
    public void onCloseAd(String realAdzCode) {
        AdShowMonitor.getInstance().stopMonitor();
        AdReportParamsHolder.getInstance().stopMonitor();
        String newrealAdzCode = getCurrentShowAdsCode(realAdzCode);
        AdzReportProps.getInstance().onInsertResolved(newrealAdzCode);

        //如果刚才视频转插屏到当前没有展示
        if (isIntToVideo(realAdzCode, newrealAdzCode)) {
            stopVideoPlayTimerTask();
            onVideoCompleted(realAdzCode);
            onVideoRewarded(realAdzCode, "");
            VideoRewardHelper.recordVideoAdClose();
        }
        // The int-to-video case above does not enter here, because its real code lacks VIDEO, so
        // the close is recorded once.
        if (isTargetAd(realAdzCode, newrealAdzCode, "VIDEO")) {
            VideoRewardHelper.recordVideoAdClose();
            stopVideoPlayTimerTask();
        }

        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {
            baseListener.onCloseAd(newrealAdzCode);
        }

        // A video standing in for an interstitial re-requests only the real code. When the codes
        // match, only plain INTERSTITAL or VIDEO re-request. Any other mismatch probes price once
        // and re-requests both codes.
        boolean isVideoToInterstial = isVideoToInt(realAdzCode, newrealAdzCode);
        if (isVideoToInterstial) {
            log(" 共用缓冲池 视频当插屏 视频8发起重请求 realAdzCode " + realAdzCode);
            AdSdkManager.getInstance().onIntVideoShareCloseRequest(realAdzCode, realAdzCode);
        } else if (TextUtils.isEmpty(realAdzCode) || TextUtils.isEmpty(newrealAdzCode) || TextUtils.equals(realAdzCode, newrealAdzCode)) {
            if (TextUtils.equals(newrealAdzCode, "INTERSTITAL") && TextUtils.equals(realAdzCode, "INTERSTITAL")) {
                AdSdkManager.getInstance().onIntVideoShareCloseRequest(newrealAdzCode, realAdzCode);
            } else if (TextUtils.equals(newrealAdzCode, "VIDEO") && TextUtils.equals(realAdzCode, "VIDEO")) {
                AdSdkManager.getInstance().onIntVideoShareCloseRequest(newrealAdzCode, realAdzCode);
            }
        } else {
            log(" 共用缓冲池，额外发起一次探价 realAdzCode " + realAdzCode + " expectAdzCode " + newrealAdzCode);
            AdSdkManager.getInstance().onAdCloseRequest(newrealAdzCode);
            AdSdkManager.getInstance().onIntVideoShareCloseRequest(newrealAdzCode, realAdzCode);
            AdSdkManager.getInstance().onIntVideoShareCloseRequest(realAdzCode, realAdzCode);
        }
        // Cleared last, since every step above relies on the mapping.
        setShowShareAdzCode("");
        isIntVideoShow = false;
        log(" onCloseAd realAdzCode " + realAdzCode + " expectAdzCode " + newrealAdzCode);
    }

    @Override
    public void onVideoRewarded(String realAdzCode, String vName) {
        String newrealAdzCode = getCurrentShowAdsCode(realAdzCode);
        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {
            baseListener.onVideoRewarded(newrealAdzCode, vName);
        }

        //视频在本地已经设置了不再重复奖励
        if (isTargetAd(realAdzCode, newrealAdzCode, "VIDEO")) {
            if (isUserVideoTimer) {
                VideoRewardHelper.recordVideoAdReward();
            }
            stopVideoPlayTimerTask();

        }
        log(" onVideoRewarded realAdzCode " + realAdzCode + " expectAdzCode " + newrealAdzCode);
    }

    @Override
    public void onVideoCompleted(String realAdzCode) {
        String newrealAdzCode = getCurrentShowAdsCode(realAdzCode);
        AdControllerListener baseListener = getOriginBaseListener(newrealAdzCode);
        if (baseListener != null) {
            baseListener.onVideoCompleted(newrealAdzCode);
        }
        log(" onVideoCompleted realAdzCode " + realAdzCode + " expectAdzCode " + newrealAdzCode);
    }

    /**
     * Prefixes every message with TAG and writes it through DauLog.LogDByDebug.
     */
    private void log(String str) {
        DauLog.LogDByDebug(TAG + str);
    }

}
