/*
 * AdMob builds this adapter and calls initialize, then a load method for each request. Each load
 * method reads the unit id from the server parameters and hands it to a new InterstitialAdapter or
 * NativeAdapter, together with AdMob's configuration and callback. A new loader object is made for
 * every request, and none is kept here. Apart from the constant key, the class holds no state.
 */
package net.soltalin.sdk.adapter;

import android.content.Context;
import android.os.Bundle;

import com.ads.utils.DauLog;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.List;

/**
 * The SoltaLin SDK's AdMob mediation adapter: AdMob addresses the "admobUnionId" extras to it and
 * asks it for interstitial and native ads of the mediation ad unit in its server parameter
 * "parameter"; InterstitialAdapter and NativeAdapter load them.
 */
public class SoltaLinAdapter extends Adapter {

    /**
     * The key in AdMob's server parameter bundle whose string value is the ad unit id.
     */
    private static final String SERVER_PARAMETER = "parameter";

    /**
     * Every line carries the " SoltaLinAdapter " prefix and goes through the AdMob debug log
     * channel.
     */
    public static void log(String msg) {
        DauLog.LogDByAdMobDebug(" SoltaLinAdapter " + msg);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        return new VersionInfo(1, 0, 0);
    }

    @Override
    public void initialize(Context context, InitializationCompleteCallback callback,
                           List<MediationConfiguration> mediationConfigurations) {
        // Initialization is reported as succeeded straight away. Nothing here needs setting up
        // before the loads.
        callback.onInitializationSucceeded();
    }

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        log("loadInterstitialAd");
        // A new loader is built per request, and the callback goes with it, so the load result is
        // reported by that loader and not by this class.
        new InterstitialAdapter(configuration, callback).loadAdForUnit(adUnit(configuration.getServerParameters()));
    }

    @Override
    public void loadNativeAd(MediationNativeAdConfiguration configuration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        log("loadNativeAd");
        new NativeAdapter(configuration, callback).loadAdForUnit(adUnit(configuration.getServerParameters()));
    }

    private static String adUnit(Bundle serverParameters) {
        // A missing bundle or a missing key gives null, and the loader receives that null as the
        // unit id.
        return serverParameters == null ? null : serverParameters.getString(SERVER_PARAMETER);
    }
}
