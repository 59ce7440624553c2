/*
 * Implements the app's AdsManagerProvider as a lazy singleton that forwards the game's calls to
 * AdSdkManager and DauShowAdsManager and reports outcomes through AdsSubInfoManager. The
 * constructor registers one interstitial listener and two video listeners with DauShowAdsManager.
 * Their callbacks keep the volatile show flags that the query methods read back. Game type numbers
 * become zone codes through getInterstitialCode and getVideoCode. Two remove-ads booleans in
 * SharedPreferences are checked before each banner, interstitial or video show.
 */
package com.renralin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.ads.controllers.NativeController;
import com.ads.utils.AdMemoryReporter;
import com.ads.utils.AgeGate;
import com.ads.utils.CustomUserSegments;
import com.ads.utils.DauLog;
import com.ads.utils.GameAdsReporter;
import com.ads.utils.VideoRewardHelper;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.DauShowAdsManager;

import java.util.HashMap;

import callback.AdsSubInfoManager;
import listeners.AdControllerListener;

/**
 * The ads module of the app: the AdsManagerProvider the app registers at start. It starts the ad
 * framework (AdSdkManager) through the launch stages, turns the game's ad calls into zone shows
 * (DauShowAdsManager) and hands each result back to the game (callback.AdsSubInfoManager).
 */
public class AdsManager implements AdsManagerProvider {

    private static final String TAG = "AdsManager ";

    /**
     * Read fresh from preferences on every check, so a purchase takes effect on the next call
     * without a restart.
     */
    static final String KEY_REMOVE_ADS = "ads_remove_ads";
    static final String KEY_REMOVE_VIDEO_ADS = "ads_remove_video_ads";

    /** Video results sent to the game (callback 67). */
    public static final int VIDEO_RESULT_FAIL = 0;
    public static final int VIDEO_RESULT_REWARD = 1;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AdsManager instance;

    /**
     * Set when an interstitial shows and cleared on close or closeInterstitial; onCloseAd reads it
     * to tell a real close from a failed show.
     */
    private volatile boolean isInterShow;
    private volatile boolean isVideoShow;
    /**
     * True once the current video has granted its reward; reset on show and after close, so a
     * reward never carries into the next video.
     */
    private volatile boolean isVideoRewarded;
    /**
     * The flag of the video on screen, 0 or 2, so trackVideo reports the click to that video's
     * zone.
     */
    private volatile int showingVideoFlag;

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    private AdsManager() {
        // Instance field initializers run before the constructor body, so interstitialListener is
        // already set here although it is declared below. Flags 0 and 2 decide which video zone
        // each listener reports for.
        DauShowAdsManager.getInstance().setDauInterstitialListener(interstitialListener);
        DauShowAdsManager.getInstance().setDauVideoListener(new VideoListener(0));
        DauShowAdsManager.getInstance().setDauCustomVideoListener(new VideoListener(2));
    }

    // ---- results to the game ----

    private final AdControllerListener interstitialListener = new AdControllerListener() {
        @Override
        public void onAdLoad(String adzCode) {
            log("interstitial loaded " + adzCode);
        }

        @Override
        public void onAdLoadFailed(String adzCode, String reason) {
            log("interstitial load failed " + adzCode + " " + reason);
        }

        @Override
        public void onShowAd(String adzCode) {
            // Marked before the callback so interstitialIsShow is already true while the game
            // handles the result.
            isInterShow = true;
            // Only INTERSTITAL and INTERSTITAL4 have show counters; other zones are not counted
            // here.
            if (TextUtils.equals(adzCode, "INTERSTITAL")) {
                com.ads.utils.AdsRecordStore.addInt1ShowCount();
            } else if (TextUtils.equals(adzCode, "INTERSTITAL4")) {
                com.ads.utils.AdsRecordStore.addInt4ShowCount();
            }
            AdsSubInfoManager.getInstance().showInterstitialResultCallback(1);
        }

        @Override
        public void onClickAd(String adzCode) {
            // Click kind 1 for interstitials; the video listener sends 4.
            AdsSubInfoManager.getInstance().onAdsClick2(1);
        }

        @Override
        public void onCloseAd(String adzCode) {
            if (!isInterShow) {
                // The show failed: nothing was on screen.
                AdsSubInfoManager.getInstance().showInterstitialResultCallback(0);
                return;
            }
            // Cleared before the close callback so a new show started from that callback begins
            // from false.
            isInterShow = false;
            AdsSubInfoManager.getInstance().showInterstitialCloseCallback2();
        }

        // Interstitials ignore reward and completion events; only the video listener acts on them.
        @Override
        public void onVideoRewarded(String adzCode, String rewardName) {
        }

        @Override
        public void onVideoCompleted(String adzCode) {
        }
    };

    /** Results of one video zone: flag 0 is VIDEO, 2 the custom video VIDEO3. */
    private class VideoListener implements AdControllerListener {
        /**
         * Also sent to AdsSubInfoManager as the video type in the play callbacks.
         */
        private final int flag;

        VideoListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onAdLoad(String adzCode) {
            // Both load outcomes refresh the video button so its state follows readiness after
            // each load attempt.
            AdSdkManager.getInstance().checkVideoButtonStatus();
        }

        @Override
        public void onAdLoadFailed(String adzCode, String reason) {
            AdSdkManager.getInstance().checkVideoButtonStatus();
        }

        @Override
        public void onShowAd(String adzCode) {
            // These fields are shared by both video listeners: a new show clears any reward left
            // over and records which flag is playing.
            isVideoShow = true;
            isVideoRewarded = false;
            showingVideoFlag = flag;
            // Only the flag 0 video has a show counter.
            if (flag == 0) {
                com.ads.utils.AdsRecordStore.addVideo1ShowCount();
            }
            // Start of play in epoch milliseconds, sent with the flag.
            AdsSubInfoManager.getInstance().videoPlayTimeCallback(flag, System.currentTimeMillis());
        }

        @Override
        public void onClickAd(String adzCode) {
            AdsSubInfoManager.getInstance().onAdsClick2(4);
        }

        @Override
        public void onCloseAd(String adzCode) {
            // Read and cleared first; a close with no show before it puts the user in the
            // video-show-failed segment. The game always gets videoPlayCallback: show, reward,
            // close gives 1; show, close gives 0; close alone gives 0 plus the segment.
            boolean shown = isVideoShow;
            isVideoShow = false;
            if (!shown) {
                CustomUserSegments.addCustomUserType(CustomUserSegments.CUSTOM_USER_TYPE_VIDEO_SHOW_FAILED);
            }
            AdsSubInfoManager.getInstance().videoPlayCallback(flag, isVideoRewarded ? VIDEO_RESULT_REWARD : VIDEO_RESULT_FAIL,
                    System.currentTimeMillis());
            isVideoRewarded = false;
            AdSdkManager.getInstance().checkVideoButtonStatus();
        }

        @Override
        public void onVideoRewarded(String adzCode, String rewardName) {
            // Only raises the flag; the reward reaches the game in onCloseAd's callback.
            isVideoRewarded = true;
        }

        @Override
        public void onVideoCompleted(String adzCode) {
            log("video completed " + adzCode);
        }
    }

    /** The revenue of a shown ad as eCPM (callback 69). */
    public void ecpmCallBack(int adzType, double ecpm) {
        AdsSubInfoManager.getInstance().adECPMCallBack2(adzType, ecpm);
    }

    /** The user chose an age: the network SDKs get the new child and consent flags. */
    public void updatePrivacyStates() {
        AdSdkManager.getInstance().updatePrivacyStates();
    }

    // ---- start-up ----

    @Override
    public void initAdsInAllProcess(Application application) {
        // Both init paths start the framework in the same way.
        AdSdkManager.getInstance().init(application);
    }

    @Override
    public void initAds(Application application) {
        AdSdkManager.getInstance().init(application);
    }

    /** With the game Activity: the SDKs start (after the age dialog when the config asks) and zones load. */
    @Override
    public void initAds(Context context) {
        // A non-Activity context only starts the framework with its Application; zones start only
        // from an Activity.
        if (!(context instanceof Activity)) {
            if (context != null && context.getApplicationContext() instanceof Application) {
                initAds((Application) context.getApplicationContext());
            }
            return;
        }
        final Activity activity = (Activity) context;
        initAds(activity.getApplication());
        // When the config value is 1, zone requests wait for the age dialog to finish, whatever
        // isShow says.
        if (AgeGate.getMaxInitConfig() == 1) {
            AgeGate.showAgeDialog(activity, new AgeGate.ShowFinishCallback() {
                @Override
                public void showFinish(Boolean isShow) {
                    startRquestAds(activity);
                }
            });
        } else {
            startRquestAds(activity);
        }
    }

    @Override
    public void initAdsAfterColdLaunch(Context context) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            AdSdkManager.getInstance().init((Application) context.getApplicationContext());
        }
    }

    @Override
    public void startRquestAds(Context context) {
        // Contexts that are not an Activity are ignored.
        if (context instanceof Activity) {
            AdSdkManager.getInstance().startRequestAds((Activity) context);
        }
    }

    /** The game showed its first scene, in the game Activity: the zones start there if they have not yet. */
    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        // Runs the full Activity init again, so AdSdkManager.init and startRequestAds are reached
        // a second time if they ran before.
        if (context instanceof Activity) {
            initAds(context);
        }
        // Reached for any context, Activity or not.
        AdSdkManager.getInstance().onEnterGame();
    }

    @Override
    public void onEnterGame(String scene) {
        AdSdkManager.getInstance().onEnterGame();
    }

    // ---- banners ----

    @Override
    public void showBanner(int position, boolean isTop) {
        // When remove-ads was bought, the banner call returns with no callback.
        if (isOpenRemoveAds()) {
            return;
        }
        AdSdkManager.getInstance().showBanner(position, isTop);
    }

    @Override
    public void hideBanner() {
        AdSdkManager.getInstance().hideBanner();
    }

    @Override
    public void setBannerDstY(int dstY) {
        AdSdkManager.getInstance().setBannerDstY(dstY);
    }

    @Override
    public int getBannerHeight() {
        return AdSdkManager.getInstance().getBannerHeight();
    }

    // ---- interstitials ----

    /** Interstitial type of the game: "0" INTERSTITAL, "4" INTERSTITAL4, "5" INTERSTITAL5. */
    static String getInterstitialCode(String type) {
        // An index of 0 or less gives INTERSTITAL; "4" gives INTERSTITAL4 and "5" gives
        // INTERSTITAL5.
        int index = CommonUtils.parseInt(type, 0);
        return index <= 0 ? "INTERSTITAL" : "INTERSTITAL" + index;
    }

    @Override
    public void showInterstitial(String scene, String advert, String banner) {
        // The ready result is dropped; the game learns the outcome from the listener's callbacks.
        showInterstitialResult(scene, advert, banner);
    }

    /** Asks for the show; true when the zone had an ad to show. */
    @Override
    public boolean showInterstitialResult(String scene, String advert, String banner) {
        // The name is set before the remove-ads check, so it is recorded even when nothing shows;
        // a non-empty advert wins over scene.
        AdSdkManager.getInstance().setInterName(TextUtils.isEmpty(advert) ? scene : advert);
        if (isOpenRemoveAds()) {
            // With remove-ads bought the game is told 0 at once and no zone is asked.
            AdsSubInfoManager.getInstance().showInterstitialResultCallback(0);
            return false;
        }
        // The zone comes from the banner argument, not from advert.
        String adzCode = getInterstitialCode(banner);
        // Readiness is read before show is called, and show is called either way; the return value
        // is this earlier reading.
        boolean ready = AdSdkManager.getInstance().isInterstitialReady(adzCode);
        DauShowAdsManager.getInstance().show(adzCode);
        return ready;
    }

    @Override
    public boolean interstitialIsReady(String scene, String advert) {
        // Here advert selects the zone, while showInterstitialResult uses banner.
        return !isOpenRemoveAds() && AdSdkManager.getInstance().isInterstitialReady(getInterstitialCode(advert));
    }

    @Override
    public boolean interstitialIsShow() {
        return isInterShow;
    }

    @Override
    public void willShowInterstitial() {
    }

    @Override
    public void closeInterstitial() {
        // Only clears the flag; no ad is dismissed here.
        isInterShow = false;
    }

    @Override
    public void exitInterstitial() {
        closeInterstitial();
    }

    @Override
    public boolean isNoInterstitial() {
        // Looks at INTERSTITAL alone; the other zones do not count.
        return !AdSdkManager.getInstance().isInterstitialReady("INTERSTITAL");
    }

    @Override
    public boolean isNoPlayInterstitial() {
        // Looks at INTERSTITAL5 alone.
        return !AdSdkManager.getInstance().isInterstitialReady("INTERSTITAL5");
    }

    // ---- videos ----

    /** Video zone of a game flag: 0 VIDEO, n VIDEO(n+1). */
    static String getVideoCode(int flag) {
        // 0 or less gives VIDEO, 1 gives VIDEO2 and 2 gives VIDEO3, which is why VideoListener(2)
        // reports for VIDEO3.
        return flag <= 0 ? "VIDEO" : "VIDEO" + (flag + 1);
    }

    @Override
    public void showVideo(int type, String advert) {
        if (isOpenRemoveVideoAds()) {
            // With video ads removed, the game gets a fail result at once for that type.
            AdsSubInfoManager.getInstance().videoPlayCallback(type, VIDEO_RESULT_FAIL, System.currentTimeMillis());
            return;
        }
        // advert plays no part in which zone shows.
        DauShowAdsManager.getInstance().show(getVideoCode(type));
    }

    /** Plays the rewarded video, or an interstitial when no video is ready and the game allows it. */
    @Override
    public boolean playVideoStatic(boolean showInterstitial, String game) {
        // The video comes first; the fallback passes "0" as advert and as banner, so readiness and
        // show both use INTERSTITAL.
        if (isVideoReady(0)) {
            showVideo(0, game);
            return true;
        }
        if (showInterstitial && interstitialIsReady(game, "0")) {
            showInterstitial(game, "", "0");
            return true;
        }
        return false;
    }

    @Override
    public boolean isVideoReady() {
        return isVideoReady(0);
    }

    @Override
    public boolean isVideoReady(int type) {
        return AdSdkManager.getInstance().isVideoReady(getVideoCode(type));
    }

    @Override
    public void requestVideoAds() {
        requestVideo(0);
    }

    @Override
    public void requestVideo(int type) {
        AdSdkManager.getInstance().requestAds(getVideoCode(type));
    }

    @Override
    public boolean isShowVideo() {
        return isVideoShow;
    }

    @Override
    public boolean isAllowShowVideo() {
        // Allowed when video ads are not removed and VIDEO has a config; this does not check that
        // a video is ready.
        return !isOpenRemoveVideoAds() && AdSdkManager.getInstance().getAdsConfig("VIDEO") != null;
    }

    @Override
    public int getDrawVideoButtonStatus() {
        // 1 when the flag 0 video is ready, else 0.
        return isVideoReady(0) ? 1 : 0;
    }

    @Override
    public void trackVideo(int format, String advert) {
        // Only format 1 is reported, and the click goes to the zone of the last video shown.
        if (format == 1) {
            AdSdkManager.getInstance().reportVideoClick(getVideoCode(showingVideoFlag));
        }
    }

    /** A reward the player earned but did not get (the app ended during the video), once. */
    @Override
    public String getVideoRewardStatus() {
        return VideoRewardHelper.getVideoRewardStatus();
    }

    @Override
    public void showDrawVideo() {
        showVideo(0, "");
    }

    // ---- remove ads (bought by the player in the game) ----

    @Override
    public void setRemoveAds() {
        // The current banner is hidden at once; later showBanner calls return early.
        SharedPreferencesUtil.setBoolean(KEY_REMOVE_ADS, true);
        hideBanner();
    }

    @Override
    public void setRestoreAds() {
        // Restoring does not show a banner again; the game must call showBanner.
        SharedPreferencesUtil.setBoolean(KEY_REMOVE_ADS, false);
    }

    @Override
    public boolean isOpenRemoveAds() {
        return SharedPreferencesUtil.getBoolean(KEY_REMOVE_ADS, false);
    }

    @Override
    public int getRemoveAdsState() {
        return isOpenRemoveAds() ? 1 : 0;
    }

    @Override
    public void setRemoveVideoAds() {
        // Separate from KEY_REMOVE_ADS: it blocks only videos, and interstitials and banners are
        // unaffected.
        SharedPreferencesUtil.setBoolean(KEY_REMOVE_VIDEO_ADS, true);
    }

    @Override
    public void setRestoreVideoAds() {
        SharedPreferencesUtil.setBoolean(KEY_REMOVE_VIDEO_ADS, false);
    }

    @Override
    public boolean isOpenRemoveVideoAds() {
        return SharedPreferencesUtil.getBoolean(KEY_REMOVE_VIDEO_ADS, false);
    }

    @Override
    public int getRemoveVideoAds() {
        return isOpenRemoveVideoAds() ? 1 : 0;
    }

    // ---- the game's own ads and events ----

    /** An ad the game showed itself: reported like the framework's own (platform 108). */
    @Override
    public void adsGameAdStatusCallBack(String adStatus, String adType, String errorCode) {
        GameAdsReporter.getInstance().reportServer(adStatus, adType, errorCode);
    }

    @Override
    public void modeLevel(String adLevel, String type) {
        log("modeLevel " + adLevel + " " + type);
    }

    /** Every statistics event passes here; the ad memory monitor watches the video cycle in them. */
    @Override
    public void onNewEvent(String eventId, HashMap<String, Object> eventParams) {
        AdMemoryReporter.getInstance().onEvent(eventId, eventParams);
    }

    @Override
    public void onNewEvent(String eventId) {
        // An empty map is passed, not null, so the memory reporter always gets a map.
        onNewEvent(eventId, new HashMap<String, Object>());
    }

    // ---- lifecycle ----

    @Override
    public void onResume() {
        AdSdkManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        AdSdkManager.getInstance().pause();
    }

    @Override
    public void StarActResume() {
    }

    @Override
    public void StarActPause() {
    }

    @Override
    public void onGameActDestroy() {
        // Both destroy hooks end in the same AdSdkManager.onDestroy call.
        AdSdkManager.getInstance().onDestroy();
    }

    @Override
    public void onDestory() {
        AdSdkManager.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    /** The cold start's splash: its timeout mode for this launch is chosen from the launch counts. */
    @Override
    public void willInitSplash(Context splashActivity) {
        AdSdkManager.getInstance().selectColdSplashTimeoutMode();
    }

    @Override
    public void onDestroySplash(Context context) {
    }

    // ---- kinds of ads this app has no zones for ----

    @Override
    public void showCustomizeUmp() {
    }


    @Override
    public boolean isShowGameAdsBtn() {
        return false;
    }

    @Override
    public void showMiniGame() {
    }

    @Override
    public void showIconAds() {
    }

    @Override
    public boolean isSupportOfferWallAds() {
        return false;
    }

    @Override
    public void requestOfferWallAds(String placement) {
    }

    @Override
    public void showOfferWallAdsPage(String placement) {
    }

    @Override
    public void trackOfferWallAds(String placement, int stateCode) {
    }

    @Override
    public boolean offWallAdsIsReady(String placement) {
        return false;
    }

    // ---- native (feed) ads: the native zone's controller ----

    @Override
    public boolean canShowNative(Context context) {
        // True when a native controller exists for the default slot, passed as null.
        return AdSdkManager.getInstance().getNativeController(null) != null;
    }

    @Override
    public void requestFeedAds(Context activity, String slotId, int numAdsToLoad, AdsFeedCallback adListener) {
        // Looked up by the game's slot; a missing controller fails the listener at once, on the
        // calling thread.
        NativeController controller = AdSdkManager.getInstance().getNativeController(slotId);
        if (controller == null) {
            adListener.onFeedAdsFailed("no native zone");
            return;
        }
        controller.requestFeed(adListener);
    }

    /** The game shows its feed ad (rendered into the native root) or takes it away. */
    @Override
    public void trackFeedAds(FeedAdsInfo.TrackType content, int position, View info) {
        // Uses the default controller whatever slot loaded the feed; track types other than SHOW
        // and CLOSE are ignored.
        NativeController controller = AdSdkManager.getInstance().getNativeController(null);
        if (controller == null) {
            return;
        }
        if (content == FeedAdsInfo.TrackType.SHOW) {
            controller.show();
        } else if (content == FeedAdsInfo.TrackType.CLOSE) {
            controller.hide();
        }
    }

    private static void log(String msg) {
        // Every message carries the TAG prefix.
        DauLog.LogDByDebug(TAG + msg);
    }
}
