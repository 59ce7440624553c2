/*
 * Bridges an ad SDK into the Google Mobile Ads mediation framework, serving banner, interstitial
 * and rewarded video ads from one adapter instance. Each request stores its slot id and an
 * optional "admobUnionId" from the extras, asks AdVantaPlatform to initialise the SDK, and only
 * inside the init success callback creates and loads the matching SDK ad object. That ad object's
 * listener (BannerListener, InterListener or VideoListener) relays SDK events to the mediation
 * callbacks and to AdReportManager. The per-format id fields and ad objects are shared by the
 * request methods, the inner listeners, the show methods and onDestroy, so a later request of the
 * same format replaces the earlier one's state. Showing needs a prior successful load: both show
 * methods check isLoad and post the show to the activity's UI thread.
 */
package com.google.ads.mediation.advanta;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renralin.advanta.ad.banner.AdVantaBannerAd;
import com.renralin.advanta.ad.interstitial.AdVantaIntAd;
import com.renralin.advanta.ad.video.AdVantaVideoAd;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.common.common.UserAppHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.jh.adapters.AdVantaPlatform;
import com.jh.adapters.AdapterBase;
import com.jh.report.AdReportManager;
import com.ads.utils.DauLog;

import java.util.HashMap;
import java.util.List;

import config.AdNetworkConfig;

public class AdVantaAdapter extends Adapter
    implements CustomEventBanner, CustomEventInterstitial, MediationRewardedAd {

    /**
     * Rewarded slot id and union id, set in loadRewardedAd and read later by VideoListener's
     * reports and by showAd.
     */
    private String videoId;
    private String videoUnionId;
    /**
     * Banner slot id, set in requestBannerAd and used for loading and for every banner report.
     */
    private String bannerId;

    /**
     * Union id from the banner request extras; null when there are no extras or the key is absent.
     */
    private String bannerUnionId;

    /**
     * Interstitial slot id and union id, set in requestInterstitialAd and used by InterListener's
     * reports.
     */
    private String interId;
    private String interUnionId;

    /**
     * SDK ad objects. Each is null until its init success callback runs and again after onDestroy,
     * and the show methods do nothing while it is null.
     */
    private AdVantaBannerAd bannerAd;
    private AdVantaVideoAd mVideoView;
    private AdVantaIntAd instertitial;
    /**
     * Context from the latest banner or interstitial request. showInterstitial casts it to
     * Activity, so a banner request made after an interstitial request replaces the context that
     * the interstitial is shown with.
     */
    private Context mContext;

    @Override
    public VersionInfo getSDKVersionInfo()
    {
        // Parses a fixed string through the static helper: "1.0.0" gives VersionInfo(1, 0, 0).
        return getVersionInfo("1.0.0");
    }

    @Override
    public VersionInfo getVersionInfo()
    {
        return getVersionInfo("1.0.0.0");
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback callback,
                           @NonNull List<MediationConfiguration> mediationConfigurations)
    {
        // Reports success at once without touching the SDK. The real SDK init is deferred to each
        // load request through AdVantaPlatform.initSDK.
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(@NonNull MediationRewardedAdConfiguration mediationRewardedAdConfiguration, @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback)
    {
        // Starts as an empty string, so a null server-parameter bundle falls through to the empty
        // check below.
        String adUnitId = "";
        Bundle bundle = mediationRewardedAdConfiguration.getServerParameters();
        if (bundle != null) {
            // The slot id comes from the server parameters under the key "parameter". getString
            // returns null when the key is missing, and the empty check treats that case the same
            // way.
            adUnitId = bundle.getString("parameter");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            // Fails fast with code 0 before any SDK call is made.
            callback.onFailure(new AdError(0, "Ad Unit ID is empty.", "Ad Unit ID is empty."));
            return;
        }
        log("loadRewardedAd slotId " + adUnitId);
        // Stored in fields so that VideoListener's reports and showAd can reach the id after this
        // method returns.
        videoId = adUnitId;
        // The union id may be null. It is passed unchanged to every AdReportManager call for this
        // format.
        videoUnionId = mediationRewardedAdConfiguration.getMediationExtras().getString("admobUnionId");
        if (!TextUtils.isEmpty(adUnitId)){
            // The ad object is created and loaded only inside onInitSucceed. If init fails,
            // nothing is loaded and the load callback gets onFailure.
            AdVantaPlatform.getInstance().initSDK(UserAppHelper.getAppContext(), adUnitId, new AdapterBase.InitCallback() {
                @Override
                public void onInitSucceed(Object result)
                {
                    // The ad is built with the configuration's context, while init uses the
                    // application context. VideoListener keeps the load callback so that it can
                    // later call onSuccess or onFailure.
                    mVideoView = new AdVantaVideoAd(mediationRewardedAdConfiguration.getContext(), "VIDEO", 4, new VideoListener(callback));
                    // Loads the id held in the field when the callback runs, not the local
                    // variable.
                    mVideoView.load(videoId);
                    // The request is reported only after load has been issued, which means only
                    // after init succeeded.
                    AdReportManager.getInstance().reportRequestAd(videoId, videoUnionId);
                }

                @Override
                public void onInitFail(Object result) {
                    // On init failure no ad object is created, and mVideoView keeps whatever value
                    // it had before.
                    callback.onFailure(new AdError(0, "SDK init failed.", "SDK init failed."));
                }
            });
        }
    }


    public void log(@NonNull String msg)
    {
        // Adds a fixed tag in front of each message so this adapter's debug lines can be told
        // apart.
        DauLog.LogDByAdMobDebug(" AdVantaAdapter" + " " + msg);
    }


    @Override
    public void onDestroy()
    {
        // Destroys and clears each of the three ad objects independently. A second call does
        // nothing because the fields are already null, and later show calls then return without
        // effect.
        if (bannerAd != null)
        {
            bannerAd.destroy();
            bannerAd = null;
        }
        if (instertitial != null)
        {
            instertitial.destroy();
            instertitial = null;
        }
        if (mVideoView != null)
        {
            mVideoView.destroy();
            mVideoView = null;
        }
    }

    /**
     * Pause and resume are not passed to the SDK ad objects.
     */
    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void requestBannerAd(@NonNull final Context context, @NonNull final CustomEventBannerListener adListener, @Nullable String serverParameter, @NonNull AdSize adSize,
                                @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle customEventExtra)
    {
        mContext = context;
        log("requestBannerAd " + serverParameter);
        // The server parameter is used directly as the slot id. When it is null or empty, the
        // method returns without calling the listener.
        String adUnitId = serverParameter;
        log("loadAdViewAd slotId " + adUnitId);
        bannerId = adUnitId;
        // The extras bundle is nullable, so the union id falls back to null.
        bannerUnionId = customEventExtra == null ? null : customEventExtra.getString("admobUnionId");
        if (!TextUtils.isEmpty(adUnitId)) {
            {
                AdVantaPlatform.getInstance().initSDK(context, adUnitId, new AdapterBase.InitCallback() {
                    @Override
                    public void onInitSucceed(Object result)
                    {
                        // BannerListener wraps the mediation listener. The bannerAd object itself
                        // is later handed to onAdLoaded as the banner view.
                        bannerAd = new AdVantaBannerAd(context, "BANNER", 0, new BannerListener(adListener));
                        bannerAd.load(bannerId);
                        AdReportManager.getInstance().reportRequestAd(bannerId, bannerUnionId);
                    }

                    @Override
                    public void onInitFail(Object result) {
                        // Init failure is forwarded as a code 0 error, and no banner is created.
                        adListener.onAdFailedToLoad(new AdError(0, "SDK init failed.", "SDK init failed."));
                    }
                });
            }
        }
    }

    @Override
    public void requestInterstitialAd(@NonNull final Context context, @NonNull final CustomEventInterstitialListener adListener, @Nullable String adUnitId,
                                      @NonNull MediationAdRequest mediationAdRequest, @Nullable Bundle customEventExtra)
    {
        mContext = context;
        log("loadInterstitialAd  slotId" + adUnitId);
        interId = adUnitId;
        // Same null-safe union id lookup as for banners.
        interUnionId = customEventExtra == null ? null : customEventExtra.getString("admobUnionId");

        // A null or empty id skips loading, and the listener is never called.
        if (!TextUtils.isEmpty(adUnitId)) {
            {
                AdVantaPlatform.getInstance().initSDK(context, adUnitId, new AdapterBase.InitCallback() {
                    @Override
                    public void onInitSucceed(Object result) {
                        // InterListener forwards SDK events to the mediation interstitial
                        // listener.
                        instertitial = new AdVantaIntAd(context, "INTERSTITAL", 1, new InterListener(adListener));
                        // Loads with the captured parameter, while the request report below reads
                        // the interId field.
                        instertitial.load(adUnitId);
                        AdReportManager.getInstance().reportRequestAd(interId, interUnionId);
                    }

                    @Override
                    public void onInitFail(Object result) {
                        adListener.onAdFailedToLoad(new AdError(0, "SDK init failed.", "SDK init failed."));
                    }
                });
            }
        }
    }

    @Override
    public void showAd(@NonNull final Context context)
    {
        log("showAd");
        // Returns silently, with no mediation callback, when there is no ad, the context is null,
        // the activity is finishing or the ad has not loaded yet. The context is cast to Activity
        // to reach its UI thread.
        if (mVideoView != null && context != null) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()){
                return;
            }else {
                if (mVideoView.isLoad()) {
                    // The show call and the show-timeout report are posted to the UI thread in
                    // that order.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoView.show((Activity) context);
                            AdReportManager.getInstance().postShowTimeOut(videoId, videoUnionId);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showInterstitial()
    {
        log("showInterstitial");
        // Checks the same conditions as showAd in a single expression. Short-circuit evaluation
        // keeps the Activity cast behind the null checks.
        if (instertitial != null && mContext != null && !((Activity) mContext).isFinishing() && instertitial.isLoad()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instertitial.show((Activity) mContext);
                    AdReportManager.getInstance().postShowTimeOut(interId, interUnionId);
                }
            });
        }
    }

    /**
     * Relays banner SDK events to the mediation banner listener and to AdReportManager. Creative
     * ids that arrive before the show are collected in a map and attached to the show report.
     */
    private final class BannerListener implements AdVantaAdListener
    {
        CustomEventBannerListener customEventBannerListener;
        /**
         * Captured in onAdShow and reused by the click report, so a click before any show reports
         * false. It is volatile so a write made on one thread is visible to others.
         */
        private volatile boolean canOnlineInstall;
        /**
         * Each listener instance has its own map, so creative ids never mix across ad formats or
         * requests.
         */
        private HashMap<String, Object> adVantaCreativeId = new HashMap<>();

        public BannerListener(CustomEventBannerListener customEventBannerListener) {
            this.customEventBannerListener = customEventBannerListener;
        }

        @Override
        public void onAdLoadSuccess()
        {
            log(" banner onAdLoadSuccess ");
            // Reports success first. The mediation listener is told only when both it and bannerAd
            // are non-null.
            AdReportManager.getInstance().reportRequestAdScucess(bannerId, "", bannerUnionId);
            if (customEventBannerListener != null) {
                if (bannerAd != null) {
                    customEventBannerListener.onAdLoaded(bannerAd);
                }
            }
        }

        @Override
        public void onAdLoadFailure(String error)
        {
            log(" banner onAdLoadFailure " + error);
            // Reports the SDK's message with the fixed code -999, then forwards a code 0 error
            // carrying the same message to mediation.
            AdReportManager.getInstance().reportRequestAdError(bannerId, -999, error, bannerUnionId);
            customEventBannerListener.onAdFailedToLoad(new AdError(0, error, error));
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String adInfo, String adExtra)
        {
            log(" banner onDisplayed");
            this.canOnlineInstall = canOnlineInstall;
            // Passes the collected creative-id map and the install flag along with the show
            // report.
            AdReportManager.getInstance().reportShowAd(bannerId, "", bannerUnionId, adVantaCreativeId, canOnlineInstall);
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdOpened();
            }
        }

        @Override
        public void onAdClose()
        {
            log(" banner onAdClose ");
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdClosed();
            }
        }

        @Override
        public void onAdClick()
        {
            log(" banner onAdClick ");
            // Click reports carry no extra data map here.
            AdReportManager.getInstance().reportClickAd(bannerId, "", bannerUnionId, null, canOnlineInstall);
            if (customEventBannerListener != null) {
                customEventBannerListener.onAdClicked();
            }
        }

        @Override
        public void onAdShowFailure(String error)
        {
            // A show failure is only reported. The mediation listener is not told.
            AdReportManager.getInstance().reportShowAdAdError(bannerId, -999, error, bannerUnionId);
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId)
        {
            log(" onAdCreativeId creativeId " + creativeId + " advantaAdId " + advantaAdId);
            // Repeated calls overwrite the same keys, so the map keeps only the latest ids.
            adVantaCreativeId.put("creative_id", creativeId);
            adVantaCreativeId.put("advanta_ad_id", advantaAdId);
        }

        @Override
        public void onFailAdvantaCreativeId(String creativeId)
        {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + creativeId);
            // Kept under a separate key, so it sits alongside any successful creative id rather
            // than replacing it.
            adVantaCreativeId.put("fail_advanta_creative_id", creativeId);
        }
    }

    /**
     * Relays interstitial SDK events like BannerListener does, and also turns playable-ad and
     * wall-click events into mediation clicks with tagged reports.
     */
    private final class InterListener implements AdVantaAdListener
    {
        private volatile boolean canOnlineInstall;
        private HashMap<String, Object> adVantaCreativeId = new HashMap<>();
        CustomEventInterstitialListener customEventInterstitialListener;

        public InterListener(CustomEventInterstitialListener customEventInterstitialListener) {
            this.customEventInterstitialListener = customEventInterstitialListener;
        }

        @Override
        public void onAdLoadSuccess()
        {
            log("inter onRecieveSuccess ");
            if (customEventInterstitialListener != null) {
                // Mediation is notified before the success report, unlike the banner path.
                customEventInterstitialListener.onAdLoaded();
            }
            AdReportManager.getInstance().reportRequestAdScucess(interId, "", interUnionId);
        }

        @Override
        public void onAdLoadFailure(String error)
        {
            log("inter onAdLoadFailure " + error);
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdFailedToLoad(new AdError(0, error, error));
            }
            AdReportManager.getInstance().reportRequestAdError(interId, -999, error, interUnionId);
        }

        @Override
        public void onAdShow(boolean canOnlineInstall, String adInfo, String adExtra)
        {
            log("inter onAdShow ");
            this.canOnlineInstall = canOnlineInstall;
            AdReportManager.getInstance().reportShowAd(interId, "", interUnionId, adVantaCreativeId, canOnlineInstall, adInfo, adExtra);
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdOpened();
            }
        }

        @Override
        public void onAdClose()
        {
            log("inter onClosedAd");
            if (customEventInterstitialListener != null) {
                // The close report is sent only when a mediation listener exists.
                AdReportManager.getInstance().reportCloseAd(interId, interUnionId);
                customEventInterstitialListener.onAdClosed();
            }
        }

        @Override
        public void onAdClick()
        {
            log("inter onClicked " );
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdClicked();
            }
            AdReportManager.getInstance().reportClickAd(interId, "", interUnionId, null, canOnlineInstall);
        }

        @Override
        public void onAdShowFailure(String error)
        {
            AdReportManager.getInstance().reportShowAdAdError(interId, -999, error, interUnionId);
        }

        /**
         * Temporarily sets the report manager's creative id to the clicked one so the click report
         * is tagged with it, then restores the shown one in finally, even if the listener throws.
         * For example, with click 12 and show 7 the id becomes "12", the click is reported, and
         * the id goes back to "7". The click report uses the install flag passed to this method,
         * not the field.
         */
        @Override
        public void onAdWallClick(int clickCreativeId, int showCreativeId, boolean canOnlineInstall)
        {
            log("inter onAdWallClick clickResourceId " + clickCreativeId + " showResourceId " + showCreativeId);
            AdReportManager adReportManager = AdReportManager.getInstance();
            adReportManager.updateAdVantaCreativeId(interId, String.valueOf(clickCreativeId));
            try {
                if (customEventInterstitialListener != null) {
                    customEventInterstitialListener.onAdClicked();
                }
                adReportManager.reportClickAd(interId, String.valueOf(clickCreativeId), interUnionId, null, canOnlineInstall);
            }finally {
                adReportManager.updateAdVantaCreativeId(interId, String.valueOf(showCreativeId));
            }
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId)
        {
            log(" onAdCreativeId creativeId " + creativeId + " advantaAdId " + advantaAdId);
            adVantaCreativeId.put("creative_id", creativeId);
            adVantaCreativeId.put("advanta_ad_id", advantaAdId);
        }

        @Override
        public void onFailAdvantaCreativeId(String creativeId)
        {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + creativeId);
            adVantaCreativeId.put("fail_advanta_creative_id", creativeId);
        }

        @Override
        public void onPlayChallengeStarted()
        {
            log(" onPlayChallengeStarted ");
            // Looks up the network config by union id and slot id. When none is found, the event
            // is logged and dropped.
            AdNetworkConfig adNetworkConfig = AdReportManager.getInstance().getChildConfig(interUnionId, interId, false);
            if(adNetworkConfig == null){
                log(" onPlayChallengeStarted null ");
                return;
            }
            HashMap<String, Object> data = new HashMap<>();
            // Flags the first touch inside the playable ad. It is sent through adsOnNewEvent with
            // the constants shown, not as a click.
            data.put("playable_first_touch", 1);
            AdReportManager.getInstance().adsOnNewEvent(3, adNetworkConfig, 0, "", canOnlineInstall, data);
        }

        @Override
        public void onPlayEndCardShown(boolean isWin)
        {
            log(" onPlayEndCardShown ");
            // Reaching the end card counts as a mediation click. The report marks it as playable
            // and records "win" or "lose" from isWin.
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdClicked();
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("playable_level_complete", isWin ? "win" : "lose");
            data.put("is_playable", 1);
            AdReportManager.getInstance().reportClickAd(interId, "", interUnionId, data, canOnlineInstall);
        }

        @Override
        public void onAdPlay()
        {
            log(" onAdPlay ");
            // The start of play inside the ad is also forwarded as a click and reported with
            // is_playable set to 1.
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdClicked();
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("is_playable", 1);
            AdReportManager.getInstance().reportClickAd(interId, "", interUnionId, data, canOnlineInstall);
        }
    }

    /**
     * Relays rewarded SDK events to the mediation rewarded callback. That callback is null until
     * load success, so show, click, close and completion events before then are only logged or
     * reported.
     */
    private final class VideoListener implements AdVantaAdListener
    {
        private volatile boolean canOnlineInstall;
        private MediationRewardedAdCallback rewardedAdCallback;
        private HashMap<String, Object> adVantaCreativeId = new HashMap<>();
        MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback;

        public VideoListener(MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
            this.callback = callback;
        }

        public void onAdLoadSuccess()
        {
            log("video onRecieveSuccess" );
            // onSuccess hands this adapter to mediation as the rewarded ad, and the callback it
            // returns receives all later events.
            rewardedAdCallback = (MediationRewardedAdCallback)callback.onSuccess(AdVantaAdapter.this);
            AdReportManager.getInstance().reportRequestAdScucess(videoId, "", videoUnionId);
        }

        @Override
        public void onAdLoadFailure(String error)
        {
            log("video onRecieveFailed " + error);
            if (callback != null)
            {
                // The load callback is null-checked before the failure is forwarded. The error
                // report is sent either way.
                callback.onFailure(new AdError(0, error, error));
            }
            AdReportManager.getInstance().reportRequestAdError(videoId, -999, error, videoUnionId);
        }

        public void onAdShow(boolean canOnlineInstall, String adInfo, String adExtra)
        {
            log("video onDisplayed");
            this.canOnlineInstall = canOnlineInstall;
            AdReportManager.getInstance().reportShowAd(videoId, "", videoUnionId, adVantaCreativeId, canOnlineInstall, adInfo, adExtra);
            // Signals opened, video started and impression in that order, and only when load
            // succeeded first.
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onAdOpened();
                rewardedAdCallback.onVideoStart();
                rewardedAdCallback.reportAdImpression();
            }
        }

        public void onAdClose()
        {
            log("video onClosedAd");
            if (rewardedAdCallback != null) {
                // The close report is tied to the callback being present, so a close before load
                // success is neither forwarded nor reported.
                AdReportManager.getInstance().reportCloseAd(videoId, videoUnionId);
                rewardedAdCallback.onAdClosed();
            }
        }

        public void onAdClick()
        {
            log("video onClicked");
            if (rewardedAdCallback != null) {
                // The click report is sent only together with the mediation click, not on its own.
                rewardedAdCallback.reportAdClicked();
                AdReportManager.getInstance().reportClickAd(videoId, "", videoUnionId, null, canOnlineInstall);
            }
        }


        @Override
        public void onAdShowFailure(String error)
        {
            AdReportManager.getInstance().reportShowAdAdError(videoId, -999, error, videoUnionId);
        }

        @Override
        public void onAdCompleted()
        {
            log("video onAdCompleted");
            if(rewardedAdCallback != null){
                // The reward is granted only here, after video completion, so a close without this
                // event gives no reward.
                rewardedAdCallback.onVideoComplete();
                rewardedAdCallback.onUserEarnedReward();
                AdReportManager.getInstance().reportVideoCompleted(videoId, "", videoUnionId);
            }
        }

        @Override
        public void onAdWallClick(int clickCreativeId, int showCreativeId, boolean canOnlineInstall)
        {
            log("video onAdWallClick clickResourceId " + clickCreativeId + " showResourceId " + showCreativeId);
            AdReportManager adReportManager = AdReportManager.getInstance();
            // Uses the same creative-id swap as the interstitial wall click. Here both the
            // mediation click and the report sit inside the null check, while the restore in
            // finally runs in every case.
            adReportManager.updateAdVantaCreativeId(videoId, String.valueOf(clickCreativeId));
            try {
                if (rewardedAdCallback != null) {
                    rewardedAdCallback.reportAdClicked();
                    adReportManager.reportClickAd(videoId, String.valueOf(clickCreativeId), videoUnionId, null, canOnlineInstall);
                }
            }finally {
                adReportManager.updateAdVantaCreativeId(videoId, String.valueOf(showCreativeId));
            }
        }

        @Override
        public void onAdCreativeId(String creativeId, String advantaAdId)
        {
            log(" onAdCreativeId creativeId " + creativeId + " advantaAdId " + advantaAdId);
            adVantaCreativeId.put("creative_id", creativeId);
            adVantaCreativeId.put("advanta_ad_id", advantaAdId);
        }

        @Override
        public void onFailAdvantaCreativeId(String creativeId)
        {
            log(" onFailAdvantaCreativeId failAdvantaCreativeId " + creativeId);
            adVantaCreativeId.put("fail_advanta_creative_id", creativeId);
        }

        @Override
        public void onPlayChallengeStarted()
        {
            log(" onPlayChallengeStarted ");
            // Same config lookup as the interstitial, keyed by the rewarded ids.
            AdNetworkConfig adNetworkConfig = AdReportManager.getInstance().getChildConfig(videoUnionId, videoId, false);
            if(adNetworkConfig == null){
                log(" onPlayChallengeStarted null ");
                return;
            }
            HashMap<String, Object> data = new HashMap<>();
            data.put("playable_first_touch", 1);
            AdReportManager.getInstance().adsOnNewEvent(3, adNetworkConfig, 0, "", canOnlineInstall, data);
        }

        @Override
        public void onPlayEndCardShown(boolean isWin)
        {
            log(" onPlayEndCardShown ");
            // End card and play events are forwarded and reported only once load has succeeded,
            // unlike the interstitial, which reports them without a listener.
            if (rewardedAdCallback != null) {
                rewardedAdCallback.reportAdClicked();
                HashMap<String, Object> data = new HashMap<>();
                data.put("playable_level_complete", isWin ? "win" : "lose");
                data.put("is_playable", 1);
                AdReportManager.getInstance().reportClickAd(videoId, "", videoUnionId, data, canOnlineInstall);
            }
        }

        @Override
        public void onAdPlay()
        {
            log(" onAdPlay ");
            if (rewardedAdCallback != null) {
                rewardedAdCallback.reportAdClicked();
                HashMap<String, Object> data = new HashMap<>();
                data.put("is_playable", 1);
                AdReportManager.getInstance().reportClickAd(videoId, "", videoUnionId, data, canOnlineInstall);
            }
        }
    }

    /**
     * Splits on a literal dot (escaped because split takes a regex) and turns the first three
     * parts into major, minor and micro. Null input or fewer than three parts gives 0.0.0, so
     * "2.5" yields VersionInfo(0, 0, 0). Extra parts are ignored, and a non-numeric part throws
     * NumberFormatException.
     */
    public static VersionInfo getVersionInfo(@NonNull String parameter)
    {
        if (parameter == null)
            return new VersionInfo(0, 0, 0);
        String[] split = parameter.split("\\.");
        if (split.length >= 3) {
            int major = Integer.parseInt(split[0]);
            int minor = Integer.parseInt(split[1]);
            int micro = Integer.parseInt(split[2]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }
}
