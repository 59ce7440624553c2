/*
 * Connects one ad SDK's banner, interstitial and rewarded ads to the three mediation adapter
 * interfaces this class implements. Each load method stores the placement id and ad unit id in
 * fields and asks AdVantaPlatform to initialise the SDK for that placement. When that succeeds, it
 * builds and loads the ad object on the UI thread. One inner listener per format turns the SDK's
 * callbacks into mediation listener calls and reports requests, fills, shows, clicks, closes and
 * rewards to AdReportManager2, keyed by those stored ids. The show methods need an earlier load to
 * have produced a loaded ad object, and onDestroy releases all three ad objects.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.renralin.advanta.ad.banner.AdVantaBannerAd;
import com.renralin.advanta.ad.interstitial.AdVantaIntAd;
import com.renralin.advanta.ad.video.AdVantaVideoAd;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.jh.adapters.AdVantaPlatform;
import com.jh.adapters.AdapterBase;
import com.jh.report.AdReportManager2;
import config.AdNetworkConfig;

import java.util.HashMap;

/**
 * Holds at most one ad object per format. A new load of the same format replaces both the object
 * and its ids, and the listener callbacks read these fields when they fire, not when their load
 * started.
 */
public class AdVantaAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {


    /**
     * Set on the UI thread once SDK init succeeds. It is null before that and after onDestroy, and
     * BannerListener checks for null before handing it over as the loaded view.
     */
    private AdVantaBannerAd bannerAd;
    /**
     * Placement id from the mediation response; it is paired with bannerUnionId, the ad unit id,
     * in every banner report call.
     */
    private String bannerId;
    private String bannerUnionId;

    /**
     * Null until a load's init callback has run on the UI thread; showInterstitialAd treats null
     * as not ready.
     */
    private AdVantaIntAd instertitial;
    private String interId;
    private String interUnionId;

    /**
     * Rewarded ad object, created the same way as the interstitial and checked the same way by
     * showRewardedAd.
     */
    private AdVantaVideoAd mVideoView;
    private String videoId;
    private String videoUnionId;

    public AdVantaAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0.0";
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener) {
        // Reports success at once without starting the SDK; the SDK is initialised per placement
        // inside each load method instead.
        onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener) {
        String thirdPartyAdPlaceId = parameters.getThirdPartyAdPlacementId();
        log("Loading " + adFormat.getLabel() + " ad view ad..." + thirdPartyAdPlaceId);
        // Stored before init because the UI-thread task and BannerListener read these fields
        // rather than the locals.
        bannerId = thirdPartyAdPlaceId;
        bannerUnionId = parameters.getAdUnitId();
        // No request is made when the placement id is null or empty.
        if (!TextUtils.isEmpty(thirdPartyAdPlaceId)) {
            // initSDK runs on every load. Its callback either builds the ad object or fails the
            // load with INTERNAL_ERROR.
            AdVantaPlatform.getInstance().initSDK(activity, thirdPartyAdPlaceId, new AdapterBase.InitCallback() {
                @Override
                public void onInitSucceed(Object o) {
                    // The ad object is created and loaded on the UI thread, whatever thread the
                    // init callback arrives on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bannerAd = new AdVantaBannerAd(activity, "BANNER", 0, new BannerListener(maxAdViewAdapterListener));
                            bannerAd.load(bannerId);
                            // The request is reported right after load is issued, before any
                            // success or failure callback can arrive.
                            AdReportManager2.getInstance().reportRequestAd(bannerId, bannerUnionId);
                        }
                    });
                }

                @Override
                public void onInitFail(Object o) {
                    maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                }
            });
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        log(" loadInterstitialAd ");
        String thirdPartyAdPlaceId = parameters.getThirdPartyAdPlacementId();
        // Written before init for the same reason as in loadAdViewAd: InterListener and the show
        // path read interId and interUnionId from the fields.
        interId = thirdPartyAdPlaceId;
        interUnionId = parameters.getAdUnitId();
        if (!TextUtils.isEmpty(thirdPartyAdPlaceId)) {
            AdVantaPlatform.getInstance().initSDK(activity, thirdPartyAdPlaceId, new AdapterBase.InitCallback() {
                @Override
                public void onInitSucceed(Object o) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh InterListener is bound to this call's mediation listener, so
                            // the callbacks of each load go to the listener that requested it.
                            instertitial = new AdVantaIntAd(activity, "INTERSTITAL", 1, new InterListener(maxInterstitialAdapterListener));
                            instertitial.load(interId);
                            AdReportManager2.getInstance().reportRequestAd(interId, interUnionId);
                        }
                    });
                }

                @Override
                public void onInitFail(Object o) {
                    maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                }
            });
        }
    }

    @Override
    public void loadRewardedAd(
            final MaxAdapterResponseParameters parameters,
            final Activity activity,
            final MaxRewardedAdapterListener maxRewardedAdapterListener) {
        String thirdPartyAdPlaceId = parameters.getThirdPartyAdPlacementId();
        log("loadRewardedAd   slotId " + thirdPartyAdPlaceId);
        // videoId and videoUnionId are read later by VideoListener and showRewardedAd, so they
        // must be set before the async init starts.
        videoId = thirdPartyAdPlaceId;
        videoUnionId = parameters.getAdUnitId();
        if (!TextUtils.isEmpty(thirdPartyAdPlaceId)) {
            AdVantaPlatform.getInstance().initSDK(activity, thirdPartyAdPlaceId, new AdapterBase.InitCallback() {
                @Override
                public void onInitSucceed(Object o) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Built only after init succeeds; until then mVideoView keeps its
                            // previous value or null.
                            mVideoView = new AdVantaVideoAd(activity, "VIDEO", 4, new VideoListener(maxRewardedAdapterListener));
                            mVideoView.load(videoId);
                            AdReportManager2.getInstance().reportRequestAd(videoId, videoUnionId);
                        }
                    });
                }

                @Override
                public void onInitFail(Object o) {
                    maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Each ad is destroyed and its field nulled. A later show call then fails with
        // AD_NOT_READY, and a banner load success that arrives afterwards is turned into a load
        // failure.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (instertitial != null) {
            instertitial.destroy();
            instertitial = null;
        }
        if (mVideoView != null) {
            mVideoView.destroy();
            mVideoView = null;
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
        log(" showInterstitialAd ");
        // The ad object must exist, the activity must be present and not finishing, and the SDK
        // must report the ad as loaded. Otherwise the display failure is reported synchronously,
        // without posting to the UI thread.
        if (instertitial != null && activity != null && !activity.isFinishing() && instertitial.isLoad()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instertitial.show(activity);
                    // postShowTimeOut is called right after show is issued, before the SDK's
                    // onAdShow callback reaches InterListener.
                    AdReportManager2.getInstance().postShowTimeOut(interId, interUnionId);
                }
            });
        } else {
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);

        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener maxRewardedAdapterListener) {
        log(" showRewardedAd ");
        // Same four preconditions as the interstitial show; any one failing gives AD_NOT_READY.
        if (mVideoView != null && activity != null && !activity.isFinishing() && mVideoView.isLoad()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoView.show(activity);
                    AdReportManager2.getInstance().postShowTimeOut(videoId, videoUnionId);
                }
            });
        } else {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);

        }
    }

    /**
     * Relays one banner load's SDK callbacks to its MaxAdViewAdapterListener and reports each
     * event with the outer bannerId and bannerUnionId. For banners, close only writes a log line
     * and a show failure is only reported; neither calls the mediation listener.
     */
    private final class BannerListener implements AdVantaAdListener {
        MaxAdViewAdapterListener maxAdViewAdapterListener;
        /**
         * False until onAdShow sets it, so a click before any show is reported with false.
         */
        private volatile boolean canOnlineInstall;
        /**
         * Filled by the two creative id callbacks and passed to reportShowAd, so ids delivered
         * before onAdShow are in the map when the show is reported.
         */
        private HashMap<String, Object> adVantaCreativeId = new HashMap();

        public BannerListener(MaxAdViewAdapterListener maxAdViewAdapterListener) {
            this.maxAdViewAdapterListener = maxAdViewAdapterListener;
        }

        @Override
        public void onAdLoadSuccess() {
            log("banner onAdLoadSuccess ");
            // bannerAd is null here if onDestroy ran between load and this callback. In that case
            // the load fails with INTERNAL_ERROR and is reported with code -999 and an empty
            // message.
            if (bannerAd != null) {
                AdReportManager2.getInstance().reportRequestAdScucess(bannerId, "", bannerUnionId);
                maxAdViewAdapterListener.onAdViewAdLoaded(bannerAd);
            } else {
                maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
                AdReportManager2.getInstance().reportRequestAdError(bannerId, -999, "", bannerUnionId);
            }
        }

        @Override
        public void onAdLoadFailure(String msg) {
            log("banner onAdLoadFailure " + msg);
            // Every SDK load failure maps to NO_FILL. The SDK's message goes only to the report,
            // together with the fixed code -999.
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
            AdReportManager2.getInstance().reportRequestAdError(bannerId, -999, msg, bannerUnionId);
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String extra1, String extra2) {
            log("banner onAdShow ");
            this.canOnlineInstall = canOnlineInstall;
            // The banner show report leaves out the two extra strings that the interstitial and
            // rewarded listeners pass on.
            AdReportManager2.getInstance().reportShowAd(bannerId, "", bannerUnionId, adVantaCreativeId, canOnlineInstall);
            maxAdViewAdapterListener.onAdViewAdDisplayed();
        }

        @Override
        public void onAdClick() {
            log("banner onAdClick ");
            // The click report passes no extras map and uses the canOnlineInstall value saved by
            // the last onAdShow.
            AdReportManager2.getInstance().reportClickAd(bannerId, "", bannerUnionId, null, canOnlineInstall);
            maxAdViewAdapterListener.onAdViewAdClicked();
        }

        @Override
        public void onAdClose() {
            log("banner onAdClose ");
        }

        @Override
        public void onAdShowFailure(String msg) {
            AdReportManager2.getInstance().reportShowAdAdError(bannerId, -999, msg, bannerUnionId);
        }

        @Override
        public void onFailAdvantaCreativeId(String failAdvantaCreativeId) {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + failAdvantaCreativeId);
            // This key and the two written in onAdCreativeId are distinct, so a failure id and a
            // creative id can both be present. A repeated call overwrites the earlier value under
            // the same key.
            adVantaCreativeId.put("fail_advanta_creative_id", failAdvantaCreativeId);
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId) {
            log(" onAdCreativeId creativeId " + creativeId + " advantaAdId " + advantaAdId);
            adVantaCreativeId.put("creative_id", creativeId);
            adVantaCreativeId.put("advanta_ad_id", advantaAdId);
        }
    }

    /**
     * Relays interstitial callbacks and reports them with interId and interUnionId. Besides
     * ordinary clicks, wall clicks, play starts and end cards are each passed to the mediation
     * listener as a click.
     */
    private final class InterListener implements AdVantaAdListener {
        MaxInterstitialAdapterListener maxInterstitialAdapterListener;
        /**
         * Saved by onAdShow and reused by the onAdPlay, onAdClick and playable callbacks;
         * onAdWallClick uses its own playable flag instead.
         */
        private volatile boolean canOnlineInstall;
        private HashMap<String, Object> adVantaCreativeId = new HashMap();

        public InterListener(MaxInterstitialAdapterListener maxInterstitialAdapterListener) {
            this.maxInterstitialAdapterListener = maxInterstitialAdapterListener;
        }

        @Override
        public void onAdLoadSuccess() {
            log("Interstitial onRecieveSuccess");
            // The mediation listener is told first, then the fill is reported with an empty second
            // argument.
            maxInterstitialAdapterListener.onInterstitialAdLoaded();
            AdReportManager2.getInstance().reportRequestAdScucess(interId, "", interUnionId);
        }

        @Override
        public void onAdLoadFailure(String msg) {
            log("Interstitial onAdLoadFailure " + msg);
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
            AdReportManager2.getInstance().reportRequestAdError(interId, -999, msg, interUnionId);
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String extra1, String extra2) {
            this.canOnlineInstall = canOnlineInstall;
            log(" interstitial ad impression. interId " + interId + " canOnlineInstall " + canOnlineInstall);
            // Unlike the banner, the two extra strings from the SDK are passed into the show
            // report here.
            AdReportManager2.getInstance().reportShowAd(interId, "", interUnionId, adVantaCreativeId, canOnlineInstall, extra1, extra2);
            maxInterstitialAdapterListener.onInterstitialAdDisplayed();
        }

        @Override
        public void onAdShowFailure(String msg) {
            AdReportManager2.getInstance().reportShowAdAdError(interId, -999, msg, interUnionId);
            // A show failure reported by the SDK after show() was issued maps to INTERNAL_ERROR,
            // while the precheck in showInterstitialAd uses AD_NOT_READY.
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }

        @Override
        public void onAdWallClick(int extra1, int extra2, boolean playable) {
            log("interstitial ad wall clicked " + "clickResourceId " + extra1 + " showResourceId " + extra2);
            AdReportManager2 reportManager = AdReportManager2.getInstance();
            reportManager.updateAdVantaCreativeId(interId, String.valueOf(extra1));
            try {
                maxInterstitialAdapterListener.onInterstitialAdClicked();
                AdReportManager2.getInstance().reportClickAd(interId, String.valueOf(extra1), interUnionId, null, playable);
            } finally {
                reportManager.updateAdVantaCreativeId(interId, String.valueOf(extra2));
            }

        }

        @Override
        public void onAdPlay() {
            log(" onAdPlay ");
            maxInterstitialAdapterListener.onInterstitialAdClicked();
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("is_playable", 1);
            AdReportManager2.getInstance().reportClickAd(interId, "", interUnionId, extras, canOnlineInstall);
        }

        @Override
        public void onAdClick() {
            log("interstitial ad clicked.");
            maxInterstitialAdapterListener.onInterstitialAdClicked();
            AdReportManager2.getInstance().reportClickAd(interId, "", interUnionId, null, canOnlineInstall);
        }

        @Override
        public void onAdClose() {
            log("interstitial ad closed.");
            // The close is reported before onInterstitialAdHidden, so the report comes before the
            // callback that ends the ad.
            AdReportManager2.getInstance().reportCloseAd(interId, interUnionId);
            maxInterstitialAdapterListener.onInterstitialAdHidden();
        }

        @Override
        public void onPlayChallengeStarted() {
            log(" onPlayChallengeStarted ");
            AdNetworkConfig adNetworkConfig = AdReportManager2.getInstance().getChildConfig(interUnionId, interId, false);
            if (adNetworkConfig == null) {
                log(" onPlayChallengeStarted null ");
                return;
            }
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("playable_first_touch", 1);
            AdReportManager2.getInstance().adsOnClickNewEvent(adNetworkConfig, "", canOnlineInstall, extras);
        }

        @Override
        public void onPlayEndCardShown(boolean paramBoolean) {
            log(" onPlayEndCardShown ");
            maxInterstitialAdapterListener.onInterstitialAdClicked();
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("playable_level_complete", paramBoolean ? "win" : "lose");
            extras.put("is_playable", 1);
            AdReportManager2.getInstance().reportClickAd(interId, "", interUnionId, extras, canOnlineInstall);

        }

        @Override
        public void onFailAdvantaCreativeId(String failAdvantaCreativeId) {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + failAdvantaCreativeId);
            adVantaCreativeId.put("fail_advanta_creative_id", failAdvantaCreativeId);
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId) {
            log(" onAdCreativeId creativeId " + creativeId + " advantaAdId " + advantaAdId);
            adVantaCreativeId.put("creative_id", creativeId);
            adVantaCreativeId.put("advanta_ad_id", advantaAdId);
        }
    }

    /**
     * Same mapping as InterListener, but for rewarded ads with videoId and videoUnionId. It adds
     * onAdCompleted, the one callback that reaches onUserRewarded.
     */
    private final class VideoListener implements AdVantaAdListener {
        MaxRewardedAdapterListener maxRewardedAdapterListener;
        /**
         * Set by onAdShow; until then the play, click and end card reports send false.
         */
        private volatile boolean canOnlineInstall;
        private HashMap<String, Object> adVantaCreativeId = new HashMap<>();

        public VideoListener(MaxRewardedAdapterListener maxRewardedAdapterListener) {
            this.maxRewardedAdapterListener = maxRewardedAdapterListener;
        }

        @Override
        public void onAdLoadSuccess() {
            log("Rewarded ad onRecieveSuccess paramView ");
            maxRewardedAdapterListener.onRewardedAdLoaded();
            // The fill is reported after onRewardedAdLoaded, using the overload without the empty
            // string argument.
            AdReportManager2.getInstance().reportRequestAdScucess(videoId, videoUnionId);
        }

        @Override
        public void onAdLoadFailure(String msg) {
            log("Rewarded ad onAdLoadFailure " + msg);
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
            AdReportManager2.getInstance().reportRequestAdError(videoId, -999, msg, videoUnionId);
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String extra1, String extra2) {
            log(" Rewarded ad onAdShow ");
            this.canOnlineInstall = canOnlineInstall;
            AdReportManager2.getInstance().reportShowAd(videoId, "", videoUnionId, adVantaCreativeId, canOnlineInstall, extra1, extra2);
            maxRewardedAdapterListener.onRewardedAdDisplayed();
        }

        @Override
        public void onAdShowFailure(String msg) {
            AdReportManager2.getInstance().reportShowAdAdError(videoId, -999, msg, videoUnionId);
            // Maps an SDK-side show failure to INTERNAL_ERROR after reporting it with code -999
            // and the SDK's message.
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }

        @Override
        public void onAdWallClick(int extra1, int extra2, boolean playable) {
            log("Rewarded ad wall clicked " + "clickResourceId " + extra1 + " showResourceId " + extra2);
            AdReportManager2 reportManager = AdReportManager2.getInstance();
            reportManager.updateAdVantaCreativeId(videoId, String.valueOf(extra1));
            try {
                maxRewardedAdapterListener.onRewardedAdClicked();
                reportManager.reportClickAd(videoId, String.valueOf(extra1), videoUnionId, null, playable);
            } finally {
                reportManager.updateAdVantaCreativeId(videoId, String.valueOf(extra2));
            }
        }

        @Override
        public void onAdPlay() {
            log(" onAdPlay ");
            // The play start is passed on as a click and reported with is_playable 1, with no
            // rewarded-specific handling.
            maxRewardedAdapterListener.onRewardedAdClicked();
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("is_playable", 1);
            AdReportManager2.getInstance().reportClickAd(videoId, "", videoUnionId, extras, canOnlineInstall);

        }

        @Override
        public void onAdCompleted() {
            log("Rewarded ad video onAdCompleted:");
            AdReportManager2.getInstance().reportRewardEvent(videoId, videoUnionId);
            MaxReward reward = getReward();
            log("Rewarded user with reward: " + reward);
            AdReportManager2.getInstance().reportVideoCompleted(videoId, "", videoUnionId);
            maxRewardedAdapterListener.onUserRewarded(reward);
        }

        @Override
        public void onAdClick() {
            log("Rewarded ad clicked: ");
            maxRewardedAdapterListener.onRewardedAdClicked();
            AdReportManager2.getInstance().reportClickAd(videoId, "", videoUnionId, null, canOnlineInstall);
        }

        @Override
        public void onAdClose() {
            log("Rewarded ad hidden: ");
            // The close is reported before onRewardedAdHidden, mirroring the interstitial order.
            AdReportManager2.getInstance().reportCloseAd(videoId, videoUnionId);
            maxRewardedAdapterListener.onRewardedAdHidden();
        }

        @Override
        public void onPlayChallengeStarted() {
            log(" onPlayChallengeStarted ");
            AdNetworkConfig adNetworkConfig = AdReportManager2.getInstance().getChildConfig(videoUnionId, videoId, false);
            if (adNetworkConfig == null) {
                log(" onPlayChallengeStarted null ");
                return;
            }
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("playable_first_touch", 1);
            AdReportManager2.getInstance().adsOnClickNewEvent(adNetworkConfig, "", canOnlineInstall, extras);
        }

        @Override
        public void onPlayEndCardShown(boolean paramBoolean) {
            log(" onPlayEndCardShown ");
            // End cards count as clicks for rewarded ads too; paramBoolean selects "win" or "lose"
            // for playable_level_complete.
            maxRewardedAdapterListener.onRewardedAdClicked();
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("playable_level_complete", paramBoolean ? "win" : "lose");
            extras.put("is_playable", 1);
            AdReportManager2.getInstance().reportClickAd(videoId, "", videoUnionId, extras, canOnlineInstall);

        }

        @Override
        public void onFailAdvantaCreativeId(String failAdvantaCreativeId) {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + failAdvantaCreativeId);
            adVantaCreativeId.put("fail_advanta_creative_id", failAdvantaCreativeId);
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId) {
            log(" onAdCreativeId creativeId " + creativeId + " advantaAdId " + advantaAdId);
            // Both ids are stored together, and a later call replaces both values under the same
            // keys.
            adVantaCreativeId.put("creative_id", creativeId);
            adVantaCreativeId.put("advanta_ad_id", advantaAdId);
        }
    }
}
