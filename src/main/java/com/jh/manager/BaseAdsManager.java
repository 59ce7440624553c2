/*
 * Defines what a whole-zone mediation manager must provide: lifecycle calls, configuration
 * updates, and init, load, ready, show and report calls for three banner kinds, two interstitial
 * kinds, two video kinds and the hot splash. Apart from the banner height and keeping the zone
 * map, every call is left to the subclass. Readiness is asked through the is…Ready methods, and
 * the show methods take a TryShowCallback.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import java.util.Map;

import config.AdInfo;
import config.AdPlatConfig2;
import config.AdPlatConfig3;
import config.AdzConfig3;
import config.InterstitialAdConfig;
import listeners.AdControllerListener;
import listeners.BannerAdListener2;
import listeners.CollapsibleBannerListener;
import listeners.SplashAdListener;

/**
 * A mediation manager that serves whole zones (banners, interstitials, videos, hot splash) from
 * one mediation SDK; AdSdkManager drives it for the zones of its mediation type.
 */
public abstract class BaseAdsManager {

    /** Height of a standard banner (50 dp). */
    private static final int BANNER_HEIGHT_DP = 50;

    public abstract void initAdsSdk(Application application);

    /** Must run with the game Activity before any load. */
    public abstract void startRquestAds(Context context);

    public abstract void stop(Context context);

    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void onDestroy();

    public abstract void openTestMode();

    /** The zones of the configuration in force, as last handed to reSetConfig. */
    protected Map<String, AdzConfig3> adzConfigs;

    /** A new configuration: the manager keeps it and takes the zones of its mediation type. */
    public void reSetConfig(Map<String, AdzConfig3> configs) {
        // Keeps the map as given, without copying it, so later changes the caller makes to it are
        // visible here; null is stored as it is.
        adzConfigs = configs;
    }

    public abstract void loadAdsFirstinit();

    /**
     * Takes a zone code, as do getRequestAdsCount and the game ad reports below.
     */
    public abstract double getCacheBestPrice(String adzCode);

    public abstract int getRequestAdsCount(String adzCode);

    // ---- banners ----

    public abstract void initBanner(AdPlatConfig3 config, Context context, BannerAdListener2 listener, ViewGroup bannerRoot);

    public abstract void initCollaspBanner(AdPlatConfig3 config, Context context, BannerAdListener2 listener, ViewGroup bannerRoot);

    public abstract void initBanner3(AdPlatConfig3 config, Context context, BannerAdListener2 listener, ViewGroup bannerRoot);

    public abstract void loadBanner();

    public abstract void loadCollaspBanner();

    public abstract void loadBanner3();

    /**
     * The standard banner, the collapsible banner and banner 3 each have their own init, load,
     * show and hide calls, so one of them can change without the others.
     */
    public abstract void showBanner(int position, boolean isTop, int viewId);

    public abstract void showCollaspBanner(int position, boolean isOrderDefault, int bannerLocation);

    public abstract void showBanner3(int position, boolean isTop, int viewId);

    public abstract void hiddenBanner();

    public abstract void hiddenCollaspBanner();

    public abstract void hiddenBanner3();

    public abstract boolean isBanner2Show();

    public abstract boolean isCollaspBannerReady();

    public abstract boolean isBanner3Ready();

    public abstract boolean isBanner3Show();

    public abstract void setCollaspBannerShowListener(CollapsibleBannerListener listener);

    public abstract void reportCollaspBannerRequest();

    public abstract void reportBanner3Request();

    public int getBannerHeight() {
        // Uses the system display density and rounds to the nearest pixel by adding 0.5 before
        // truncating. Example: density 2.75 gives 137.5 + 0.5 = 138 px.
        return (int) (BANNER_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    // ---- interstitials and videos ----

    public abstract void initInterstitial(InterstitialAdConfig config, Context context, AdControllerListener listener);

    public abstract void initGamePlayInterstitial(InterstitialAdConfig config, Context context, AdControllerListener listener);

    /**
     * Videos take an AdPlatConfig2, while interstitials take an InterstitialAdConfig.
     */
    public abstract void initVideo(AdPlatConfig2 config, Context context, AdControllerListener listener);

    public abstract void initCustomVideo(AdPlatConfig2 config, Context context, AdControllerListener listener);

    public abstract void loadInterstitial();

    public abstract void loadGamePlayInterstitial();

    public abstract void loadVideo();

    public abstract void loadCustomVideo();

    public abstract boolean isInterstitialReady();

    public abstract boolean isGamePlayInterstitialReady();

    public abstract boolean isVideoReady();

    public abstract boolean isCustomVideoReady();

    public abstract void showInterstitial(AdControllerListener.TryShowCallback callback);

    public abstract void showGamePlayInterstitial(AdControllerListener.TryShowCallback callback);

    public abstract void showVideo(AdControllerListener.TryShowCallback callback);

    public abstract void showCustomVideo(AdControllerListener.TryShowCallback callback);

    public abstract void reportVideoClick();

    public abstract void reportCustomVideoClick();

    public abstract void reportGameAdsRequest(String adzCode);

    public abstract void reportGameAdsBack(String adzCode);

    // ---- hot splash ----

    public abstract void initAndLoadHotSplash(ViewGroup splashRoot, AdInfo splashConfig, Context context, SplashAdListener listener);

    public abstract boolean showHotSplash();

    public abstract boolean isHotSplashShow();
}
