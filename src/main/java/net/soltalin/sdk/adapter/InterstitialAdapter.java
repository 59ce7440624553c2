/*
 * Mediation interstitial adapter with a two-stage load. loadAdForUnit passes the unit-config
 * lookup to BackgroundExecutor and posts the result back to the main looper, where a null config
 * fails with code 101. Otherwise the adapter loads a Google interstitial for the configured unit
 * ID. On success it binds the full-screen callbacks, hands itself to the mediation load callback,
 * and keeps the returned event callback. Each later full-screen event is forwarded to that
 * callback when it exists and is also reported to AdReportManager with adUnit and unionId.
 */
package net.soltalin.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adconfig.AdUnitConfig;
import adconfig.ConfigManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.jh.report.AdReportManager;

public class InterstitialAdapter implements MediationInterstitialAd {

    private final MediationInterstitialAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    private MediationInterstitialAdCallback adCallback;
    private InterstitialAd interstitialAd;
    /**
     * unionId comes from the mediation extras at construction; adUnit is set by loadAdForUnit.
     * Both tag every report call.
     */
    private String unionId,adUnit;

    public InterstitialAdapter(MediationInterstitialAdConfiguration configuration,
                               MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback) {
        this.configuration = configuration;
        this.loadCallback = loadCallback;
        // Read from the extras Bundle; if the key is absent, getString yields null and reports
        // carry null.
        this.unionId = configuration.getMediationExtras().getString("admobUnionId");
    }

    public void loadAdForUnit(String adunit) {
        this.adUnit = adunit;
        // Bound to the main looper, so onConfigFetched runs on the main thread whichever thread
        // calls loadAdForUnit.
        Handler handler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.execute(() -> fetchConfig(adunit, handler));
    }

    private void fetchConfig(String adunit, Handler handler) {
        // May return null, which loadAdWithConfig turns into a 101 failure.
        AdUnitConfig config = ConfigManager.getInstance().getAdUnitConfig(adunit, configuration.getContext());
        handler.post(() -> onConfigFetched(config));
    }

    private void onConfigFetched(AdUnitConfig config) {
        loadAdWithConfig(config);
    }

    private void loadAdWithConfig(AdUnitConfig config) {
        if (config == null) {
            SoltaLinAdapter.log("[Interstitial] No config found for adunit");
            // Code 101 marks a missing unit config, while 102 marks an ad-side failure; both use
            // this adapter's domain string.
            loadCallback.onFailure(new AdError(101,
                    "Failed to fetch config for adunit",
                    "net.soltalin.sdk.adapter"));
            return;
        }

        SoltaLinAdapter.log("[Interstitial] Loading ad with unit: " + config.getUnitId());

        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("soltalin-adapter")
                .build();

        // The request is reported before loading, so every load attempt is counted, whatever its
        // outcome.
        AdReportManager.getInstance().reportRequestAd(adUnit,unionId);
        InterstitialAd.load(configuration.getContext(), config.getUnitId(), request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        SoltaLinAdapter.log("[Interstitial] Ad loaded successfully");
                        interstitialAd = ad;
                        // Bound before onSuccess so that no full-screen event can arrive without a
                        // listener. adCallback is null until onSuccess returns, which is why each
                        // event handler checks it.
                        bindFullScreenCallback(ad);
                        // The event callback returned by mediation is what the full-screen
                        // handlers and showAd notify.
                        adCallback = loadCallback.onSuccess(InterstitialAdapter.this);
                        AdReportManager.getInstance().reportRequestAdScucess(adUnit,unionId);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        SoltaLinAdapter.log("[Interstitial] Ad failed to load: " + loadAdError.getMessage());
                        loadCallback.onFailure(new AdError(102,
                                loadAdError.getMessage(),
                                "net.soltalin.sdk.adapter"));
                        // The mediation failure always carries code 102, while the report keeps
                        // the SDK's own error code and message.
                        AdReportManager.getInstance().reportRequestAdError(adUnit,loadAdError.getCode(),loadAdError.getMessage(),unionId);
                    }
                });
    }

    private void bindFullScreenCallback(InterstitialAd ad) {
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The close is reported even when no adCallback exists.
                AdReportManager.getInstance().reportCloseAd(adUnit,unionId);
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (adCallback != null) {
                    adCallback.onAdFailedToShow(adError);
                }
                AdReportManager.getInstance().reportShowAdAdError(adUnit,adError.getCode(),adError.getMessage(),unionId);
            }

            @Override
            public void onAdImpression() {
                if (adCallback != null) {
                    adCallback.reportAdImpression();
                }
                // Falls back to an empty string when the ad has no response info, so the report
                // never receives a null ID from this path.
                String responseId ="";
                if(ad != null&&ad.getResponseInfo()!=null){
                    responseId = ad.getResponseInfo().getResponseId();
                }
                AdReportManager.getInstance().reportShowAd(adUnit,responseId,unionId);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (adCallback != null) {
                    adCallback.onAdOpened();
                }
            }

            @Override
            public void onAdClicked() {
                if (adCallback != null) {
                    adCallback.reportAdClicked();
                }
                String responseId ="";
                if(ad != null&&ad.getResponseInfo()!=null){
                    responseId = ad.getResponseInfo().getResponseId();
                }
                AdReportManager.getInstance().reportClickAd(adUnit,responseId,unionId);
            }
        });
    }

    @Override
    public void showAd(Context context) {
        SoltaLinAdapter.log("[Interstitial] Showing ad");
        // Showing needs an Activity. Any other Context fails with 102 through adCallback if one
        // exists, and it produces no report.
        if (!(context instanceof Activity)) {
            SoltaLinAdapter.log("[Interstitial] showAd failed: context is not an Activity");
            if (adCallback != null) {
                adCallback.onAdFailedToShow(
                        new AdError(102,
                                "Context is not an Activity",
                                "net.soltalin.sdk.adapter"));
            }
            return;
        }
        // If no ad has loaded, nothing is shown and no callback is fired.
        if (interstitialAd != null) {
            // Registered with AdReportManager right before show, using the same unit and union
            // tags.
            AdReportManager.getInstance().postShowTimeOut(adUnit,unionId);
            interstitialAd.show((Activity) context);
        }
    }
}
