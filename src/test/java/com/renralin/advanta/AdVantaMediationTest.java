/*
 * Runs the AdVanta image placements through the AdVantaAdapter classes for Google Mobile Ads and
 * AppLovin MAX, and runs the SoltaLin adapter, against local config, stats and ad servers that are
 * started once per class. startServers points each host at its server through system properties
 * and registers three image placements whose creative URLs resolve on the same ad server.
 * stopServers clears the properties and stops the servers. Each test builds an activity, loads
 * through an adapter with a recording listener and waits with AdVantaTestSupport.waitFor. It then
 * either shows the ad and ends it with closeImageAd, or taps the creative and inspects the store
 * intent that the tap started. The channel saved in ChannelUtil is process-wide state, so the test
 * that switches it to "amazon" sets "google" again at its end.
 */
package com.renralin.advanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.common.common.BaseActHelper;
import com.common.common.utils.ChannelUtil;
import com.common.tasker.Await;
import com.google.ads.mediation.advanta.AdVantaAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.renralin.advanta.ad.image.AdVantaImageView;
import com.renralin.advanta.net.request.AdvantaRequest;

import net.soltalin.sdk.adapter.SoltaLinAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import advantaserver.AdvantaServer;
import app.install.StatHosts;
import config.ConfigHosts;
import configserver.ConfigServer;
import statsserver.StatsServer;

/**
 * The AdVanta ads as the mediation SDKs (the Google Mobile Ads and AppLovin MAX stand-ins) drive
 * them through the project's mediation adapters, the store jump of a clicked creative, and the
 * SoltaLin AdMob adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVantaMediationTest {

    /**
     * Response template for one image creative; the three format slots take the response id, the
     * resource id and the image URL, in that order. The banner's referrer assertion starts with
     * its resource id 43 and carries the advantaAdId 9 before the package fields. closeImageAd
     * idles 6 s, which is longer than the vDura of 5 set here.
     */
    private static final String IMAGE = "{\"status\":1,\"id\":\"%s\",\"cfgVer\":\"1\",\"resourceList\":[{\"id\":%d,\"advantaAdId\":9,"
            + "\"priority\":1,\"ratio\":1,\"adtype\":\"image\",\"url\":\"%s\",\"vDtl\":{\"vDura\":5},"
            + "\"action\":{\"att\":\"3\",\"dlpkg\":\"com.example.race\",\"atu\":\"https://race.example/app\"}}]}";

    /**
     * Shared by every test in the class; created in startServers and stopped in stopServers, so
     * tests must not stop them themselves.
     */
    private static ConfigServer configServer;
    private static AdvantaServer advanta;
    private static StatsServer stats;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = ConfigServer.start();
        // Only the "soltalin-inter" key is defined, so the SoltaLin test can expect a load under
        // any other key, such as "soltalin-none", to fail.
        configServer.setOnlineConfig("{\"soltalin-inter\":\"ca-app-pub-1/2\"}");
        // Clearing these properties in stopServers keeps later test classes in the same JVM from
        // reaching servers that are already stopped.
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
        stats = StatsServer.start(KeyCodec.StringDecoder.registerKey(new byte[]{}, new byte[]{}));
        System.setProperty(StatHosts.PROPERTY, stats.baseUrl());
        advanta = AdvantaServer.start();
        // AdvantaRequest.HOST_PROPERTY makes the placement requests issued by the adapters reach
        // this server rather than a remote host.
        System.setProperty(AdvantaRequest.HOST_PROPERTY, advanta.baseUrl());
        // The same PNG bytes are served under one path per placement, so every creative URL below
        // resolves on this server.
        for (String name : new String[]{"inter", "video", "banner"}) {
            advanta.putFile("/m/" + name + ".png", AdVantaTestSupport.png(0xFF9C27B0));
        }
        // Placements m-inter, m-video and m-banner get response ids mi, mv, mb and resource ids
        // 41, 42, 43; every placement uses the image template, including the one the rewarded
        // tests load.
        advanta.setAd("m-inter", String.format(IMAGE, "mi", 41, advanta.baseUrl() + "/m/inter.png"));
        advanta.setAd("m-video", String.format(IMAGE, "mv", 42, advanta.baseUrl() + "/m/video.png"));
        advanta.setAd("m-banner", String.format(IMAGE, "mb", 43, advanta.baseUrl() + "/m/banner.png"));
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(AdvantaRequest.HOST_PROPERTY);
        System.clearProperty(StatHosts.PROPERTY);
        stats.stop();
        configServer.stop();
        advanta.stop();
    }

    /**
     * Server-parameter bundle that the configuration-based loads receive; the placement id travels
     * under "parameter", so unit("") drives the empty-id case.
     */
    private static Bundle unit(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", id);
        return bundle;
    }

    /**
     * Extras bundle with a fixed admobUnionId, passed as the third argument of every
     * Mediation*AdConfiguration built here.
     */
    private static Bundle union() {
        Bundle bundle = new Bundle();
        bundle.putString("admobUnionId", "union-1");
        return bundle;
    }

    /** Waits for the image ad on the activity, lets its countdown run out and taps its close button. */
    private static void closeImageAd(Activity activity) {
        // The ad view is attached after show returns, so the search waits for it first. Idling 6 s
        // of main-looper time then lets the creative's countdown finish before the close control
        // is looked up.
        AdVantaTestSupport.waitFor(() -> AdVantaTestSupport.find(activity.getWindow().getDecorView(), AdVantaImageView.class) != null);
        AdVantaImageView ad = AdVantaTestSupport.find(activity.getWindow().getDecorView(), AdVantaImageView.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The close control is the last visible, clickable view that is not an ImageView, so the
        // creative image, whose click opens a store, is never picked.
        AdVantaTestSupport.findLast(ad, v -> !(v instanceof ImageView) && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE).performClick();
    }

    @Test
    public void admobRewardedAdLoadsShowsAndRewards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVantaAdapter adapter = new AdVantaAdapter();
        List<String> calls = new ArrayList<>();
        // The recorder stands for the rewarded-ad callback; the assertions below read the callback
        // names it adds to calls, next to the "loaded" marker that onSuccess adds by hand.
        MediationRewardedAdCallback adCallback = Await.recorder(MediationRewardedAdCallback.class, calls);
        AtomicReference<Object> failure = new AtomicReference<>();
        // onSuccess hands adCallback back to the adapter so that the later open, reward and close
        // events reach the recorder; onFailure keeps only the error code.
        MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> load = new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
            @Override
            public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                calls.add("loaded");
                return adCallback;
            }

            @Override
            public void onFailure(AdError adError) {
                failure.set(adError.getCode());
            }
        };

        // An empty placement id fails synchronously: failure already holds code 0 on the next
        // line, with no waitFor in between.
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, unit(""), union()), load);
        assertEquals(0, failure.get());

        // A real placement loads in the background, so the test waits for the "loaded" marker
        // before calling showAd.
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, unit("m-video"), union()), load);
        AdVantaTestSupport.waitFor(() -> calls.contains("loaded"));
        adapter.showAd(activity);
        closeImageAd(activity);
        // calls.toString() is the assertion message, so a failure prints the whole recorded
        // sequence; the next line also requires the reward to come before the close.
        assertTrue(calls.toString(), calls.containsAll(List.of("onAdOpened", "onUserEarnedReward", "onAdClosed")));
        assertTrue(calls.indexOf("onUserEarnedReward") < calls.indexOf("onAdClosed"));
    }

    @Test
    public void admobInterstitialWithoutExtrasLoadsShowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVantaAdapter adapter = new AdVantaAdapter();
        List<String> calls = new ArrayList<>();
        // The custom-event path takes the placement id directly as the server-parameter string, an
        // empty anonymous MediationAdRequest and null extras.
        adapter.requestInterstitialAd(activity, Await.recorder(CustomEventInterstitialListener.class, calls), "m-inter",
                new MediationAdRequest() { }, null);
        AdVantaTestSupport.waitFor(() -> calls.contains("onAdLoaded"));

        adapter.showInterstitial();
        closeImageAd(activity);
        // Exact list equality: no click, failure or second open may be reported between load and
        // close.
        assertEquals(List.of("onAdLoaded", "onAdOpened", "onAdClosed"), calls);
    }

    @Test
    public void admobBannerShowsItsImageAndAClickOpensThePlayStore() {
        // Channel "google" makes the click build a Play Store market link; the saved channel
        // outlives the test.
        ChannelUtil.getInstance().saveChannel("google", 0, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AtomicReference<View> banner = new AtomicReference<>();
        CustomEventBannerListener recorder = Await.recorder(CustomEventBannerListener.class, calls);
        // The wrapper keeps the loaded banner view itself and forwards only the other callbacks to
        // the recorder, so onAdLoaded never appears in calls.
        new AdVantaAdapter().requestBannerAd(activity, new CustomEventBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                banner.set(view);
            }

            @Override
            public void onAdClicked() {
                recorder.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                recorder.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                recorder.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdOpened() {
                recorder.onAdOpened();
            }
        }, "m-banner", AdSize.BANNER, new MediationAdRequest() { }, null);
        AdVantaTestSupport.waitFor(() -> banner.get() != null);

        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        // 320x50 matches AdSize.BANNER. Once the banner sits in the laid-out slot, onAdOpened must
        // be the only callback recorded.
        slot.addView(banner.get(), new ViewGroup.LayoutParams(320, 50));
        assertEquals(List.of("onAdOpened"), calls);

        // Tapping the creative image follows the IMAGE action with att "3": a market intent for
        // the dlpkg package, restricted to the Play Store package.
        AdVantaTestSupport.find(banner.get(), ImageView.class).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        String data = store.getDataString();
        // The referrer is URL-encoded. It starts with the resource id 43 and ends with the ad id
        // 9, this app's package and version, the device-id segment, ens=1 and inline_install=0.
        // The device-id segment is copied out of the data string itself because the test does not
        // fix its value.
        assertTrue(data, data.startsWith("market://details?id=com.example.race&referrer=utm_source%3D43|"));
        assertTrue(data, data.endsWith("|9%26utm_source_package%3D" + activity.getPackageName() + "%26utm_source_package_version%3D1.56"
                + data.substring(data.indexOf("%26utm_source_device_id"), data.indexOf("%26ens")) + "%26ens%3D1%26utm_source_inline_install%3D0"));
        assertEquals(List.of("onAdOpened", "onAdClicked"), calls);
    }

    @Test
    public void onTheAmazonChannelAClickOpensTheAmazonStoreAndAgainOnceTheAppIsInstalled() {
        ChannelUtil.getInstance().saveChannel("amazon", 0, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // Fully qualified because the MAX adapter shares the simple name AdVantaAdapter with the
        // Google adapter imported above; it is built around the AppLovinSdk instance for this
        // activity.
        com.applovin.mediation.adapters.AdVantaAdapter max = new com.applovin.mediation.adapters.AdVantaAdapter(AppLovinSdk.getInstance(activity));
        AtomicReference<View> banner = new AtomicReference<>();
        // params supplies "m-banner" as the third-party placement id; the listener records short
        // markers instead of method names.
        max.loadAdViewAd(params("m-banner"), com.applovin.mediation.MaxAdFormat.BANNER, activity,
                new com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener() {
                    @Override
                    public void onAdViewAdLoaded(View view) {
                        banner.set(view);
                    }

                    @Override
                    public void onAdViewAdLoadFailed(MaxAdapterError error) {
                        calls.add("failed");
                    }

                    @Override
                    public void onAdViewAdDisplayed() {
                        calls.add("displayed");
                    }

                    @Override
                    public void onAdViewAdClicked() {
                        calls.add("clicked");
                    }
                });
        AdVantaTestSupport.waitFor(() -> banner.get() != null);
        activity.setContentView(banner.get());

        // On channel "amazon" the click opens the action's atu URL in the com.amazon.venezia
        // package instead of a market link for dlpkg.
        AdVantaTestSupport.find(banner.get(), ImageView.class).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.amazon.venezia", store.getPackage());
        assertEquals("https://race.example/app", store.getDataString());
        assertEquals(List.of("displayed", "clicked"), calls);

        // a minute later the store opens again only when the app got installed meanwhile
        PackageInfo race = new PackageInfo();
        race.packageName = "com.example.race";
        // The package has to be installed before the clock moves, so that the check after a minute
        // finds it; 61 s goes just past that minute.
        shadowOf(activity.getPackageManager()).installPackage(race);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("com.amazon.venezia", shadowOf(activity).getNextStartedActivity().getPackage());
        // Restores the default channel for the tests that run after this one in the same process.
        ChannelUtil.getInstance().saveChannel("google", 0, 0);
    }

    /**
     * Anonymous MaxAdapterResponseParameters that override only the placement id and the ad unit
     * id; every MAX call here uses the fixed unit "max-unit".
     */
    private static MaxAdapterResponseParameters params(String placement) {
        return new MaxAdapterResponseParameters() {
            @Override
            public String getThirdPartyAdPlacementId() {
                return placement;
            }

            @Override
            public String getAdUnitId() {
                return "max-unit";
            }
        };
    }

    @Test
    public void maxInterstitialAndRewardedAdsLoadShowAndReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.applovin.mediation.adapters.AdVantaAdapter max = new com.applovin.mediation.adapters.AdVantaAdapter(AppLovinSdk.getInstance(activity));
        List<String> inter = new ArrayList<>();
        MaxInterstitialAdapterListener interListener = Await.recorder(MaxInterstitialAdapterListener.class, inter);
        // Showing before any load fails at once: onInterstitialAdDisplayFailed is already recorded
        // on the next line, with no waiting.
        max.showInterstitialAd(params("m-inter"), activity, interListener);
        assertEquals(List.of("onInterstitialAdDisplayFailed"), inter);

        max.loadInterstitialAd(params("m-inter"), activity, interListener);
        AdVantaTestSupport.waitFor(() -> inter.contains("onInterstitialAdLoaded"));
        max.showInterstitialAd(params("m-inter"), activity, interListener);
        closeImageAd(activity);
        // The earlier display failure stays first in the list, so the whole history of the
        // listener is checked in order.
        assertEquals(List.of("onInterstitialAdDisplayFailed", "onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden"), inter);

        List<String> video = new ArrayList<>();
        MaxRewardedAdapterListener videoListener = Await.recorder(MaxRewardedAdapterListener.class, video);
        // The rewarded ad uses its own listener and list; onUserRewarded has to come before
        // onRewardedAdHidden.
        max.loadRewardedAd(params("m-video"), activity, videoListener);
        AdVantaTestSupport.waitFor(() -> video.contains("onRewardedAdLoaded"));
        max.showRewardedAd(params("m-video"), activity, videoListener);
        closeImageAd(activity);
        assertEquals(List.of("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded", "onRewardedAdHidden"), video);
    }

    @Test
    public void soltaLinInterstitialAndNativeLoadTheGoogleUnitOfTheirConfigOrFail() {
        // Waits until the online config from configServer is readable, because the SoltaLin
        // adapter's loads below depend on the "soltalin-inter" entry.
        AdVantaTestSupport.waitFor(() -> !BaseActHelper.getOnlineConfigParams("soltalin-inter").isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        MediationInterstitialAdCallback adCallback = Await.recorder(MediationInterstitialAdCallback.class, calls);
        AtomicReference<MediationInterstitialAd> loaded = new AtomicReference<>();
        MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> load = new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
            @Override
            public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd ad) {
                loaded.set(ad);
                return adCallback;
            }

            @Override
            public void onFailure(AdError adError) {
                calls.add("failure " + adError.getCode());
            }
        };
        SoltaLinAdapter adapter = new SoltaLinAdapter();

        // "soltalin-none" has no entry in the online config, so this load fails with code 101,
        // which arrives in the background.
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, unit("soltalin-none"), union()), load);
        AdVantaTestSupport.waitFor(() -> calls.contains("failure 101"));
        assertNull(loaded.get());

        // "soltalin-inter" is in the online config, so this load succeeds and the captured
        // MediationInterstitialAd is shown and run to its close.
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, unit("soltalin-inter"), union()), load);
        AdVantaTestSupport.waitFor(() -> loaded.get() != null);
        loaded.get().showAd(activity);
        AdVantaTestSupport.waitFor(() -> calls.contains("onAdClosed"));
        // The recorded impression sits between open and close, and the failure entry from the
        // first load remains first.
        assertEquals(List.of("failure 101", "onAdOpened", "reportAdImpression", "onAdClosed"), calls);

        AtomicReference<UnifiedNativeAdMapper> nativeAd = new AtomicReference<>();
        // The native load reuses the configured key; onSuccess returns null because no native
        // callbacks are asserted, only the mapper's type.
        adapter.loadNativeAd(new MediationNativeAdConfiguration(activity, unit("soltalin-inter"), union()),
                new MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>() {
                    @Override
                    public MediationNativeAdCallback onSuccess(UnifiedNativeAdMapper ad) {
                        nativeAd.set(ad);
                        return null;
                    }

                    @Override
                    public void onFailure(AdError adError) {
                        calls.add("native failure " + adError.getCode());
                    }
                });
        AdVantaTestSupport.waitFor(() -> nativeAd.get() != null);
        assertTrue(nativeAd.get() instanceof net.soltalin.sdk.adapter.NativeAdapter);
    }
}
