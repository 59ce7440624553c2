/*
 * Looks up the provider at call time and never caches it, so one registered after start is used by
 * the next call. Each method follows one pattern: fetch, null-check, delegate. Queries fall back
 * to fixed defaults: false for booleans, 0 for counts and states, 1.0f for the banner scale and
 * "0" for the reward status. isNoInterstitial is the one query that answers true. The wrapper adds
 * no state, threading or checks of its own, so arguments reach the provider unchanged.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;

import com.common.route.ads.AdsManagerProvider;

import java.util.HashMap;

import locator.ServiceLocator;

/**
 * The app's one door to the ads framework: each call goes to the AdsManagerProvider registered in
 * the ServiceLocator. Without one (no ads module in the app), calls do nothing and the queries
 * answer "no ad".
 */
public class AdsManagerHelper {

    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    /**
     * Fetched on every call rather than stored; each caller keeps it in a local so the null check
     * and the call use the same object even if the registration changes in between.
     */
    private AdsManagerProvider ads() {
        return ServiceLocator.getInstance().getService(AdsManagerProvider.class);
    }

    /**
     * Two overloads: this one takes any Context, the next an Application, and each goes to the
     * provider overload of the same shape with no conversion.
     */
    public void initAds(Context context) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initAds(context);
    }

    public void initAds(Application application) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initAds(application);
    }

    public void initAdsInAllProcess(Application application) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initAdsInAllProcess(application);
    }

    public void initAdsAfterColdLaunch(Context context) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initAdsAfterColdLaunch(context);
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.initInGameFirstSceneLoadEnd(context);
    }

    /**
     * Nothing is queued, so scene or event reports made while no provider is registered are lost
     * rather than replayed later.
     */
    public void onEnterGame(String scene) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onEnterGame(scene);
    }

    public void onNewEvent(String eventId, HashMap<String, Object> properties) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.onNewEvent(eventId, properties);
    }

    public void modeLevel(String adLevel, String type) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.modeLevel(adLevel, type);
    }

    /**
     * The status, type and error code are passed as strings exactly as given; no parsing or
     * validation happens here.
     */
    public void adsGameAdStatusCallBack(String adStatus, String adType, String errorCode) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.adsGameAdStatusCallBack(adStatus, adType, errorCode);
    }

    public void adsGameAdsApiStatic(String adtType, String adtName, String adtDomain) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.adsGameAdsApiStatic(adtType, adtName, adtDomain);
    }

    public boolean isAdAZTestStatic() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isAdAZTest();
    }

    // ---- banner and native ----

    public void showBanner(int position, boolean isTop) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showBanner(position, isTop);
    }

    public void hideBanner() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.hideBanner();
    }

    public void setBannerDstY(int dstY) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setBannerDstY(dstY);
    }

    /**
     * 0 without a provider, so layout code that adds the banner height gets no offset.
     */
    public int getBannerHeight() {
        AdsManagerProvider ads = ads();
        return ads != null ? ads.getBannerHeight() : 0;
    }

    /**
     * 1.0f without a provider is the neutral factor: a size multiplied by it stays the same, e.g.
     * 50 stays 50.
     */
    public float getBannerSizeScale(int pos) {
        AdsManagerProvider ads = ads();
        return ads != null ? ads.getBannerSizeScale(pos) : 1.0f;
    }

    public void showNatGameAd(float size, float right, float top, float left) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showNatGameAd(size, right, top, left);
    }

    public void hideNatGameAd() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.hideNatGameAd();
    }

    public void showIconAds() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showIconAds();
    }

    public void showMiniGame() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showMiniGame();
    }

    /**
     * False without a provider, so a caller that shows the ad button only on true keeps it hidden.
     */
    public boolean isShowGameAdsBtn() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isShowGameAdsBtn();
    }

    // ---- interstitial ----

    public void showInterstitial(String scene, String advert, String banner) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showInterstitial(scene, advert, banner);
    }

    /**
     * Unlike showInterstitial, this reports the provider's answer to the request; false without a
     * provider.
     */
    public boolean showInterstitialResult(String scene, String advert, String banner) {
        AdsManagerProvider ads = ads();
        return ads != null && ads.showInterstitialResult(scene, advert, banner);
    }

    public boolean interstitialIsReady(String scene, String advert) {
        AdsManagerProvider ads = ads();
        return ads != null && ads.interstitialIsReady(scene, advert);
    }

    public boolean interstitialIsShow() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.interstitialIsShow();
    }

    public void closeInterstitial() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.closeInterstitial();
    }

    /** True when there is no interstitial to show (always so without an ads module). */
    public boolean isNoInterstitial() {
        AdsManagerProvider ads = ads();
        // The default is inverted here: ads == null short-circuits to true, the opposite of the
        // other boolean queries, so a caller gating on !isNoInterstitial() skips the ad.
        return ads == null || ads.isNoInterstitial();
    }

    /**
     * The interval goes to the provider as given; no range check is made here, so 0 or negative
     * values are left to the provider.
     */
    public void setAdsIntInterval(int interval) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setAdsIntInterval(interval);
    }

    public void setAdsVideoIntInterval(int interval) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setAdsVideoIntInterval(interval);
    }

    // ---- video ----

    public void showVideo(int type, String advert) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showVideo(type, advert);
    }

    /**
     * False without a provider; cacheHasAd and meta reach the provider untouched.
     */
    public boolean playVideoStatic(boolean cacheHasAd, String meta) {
        AdsManagerProvider ads = ads();
        return ads != null && ads.playVideoStatic(cacheHasAd, meta);
    }

    public void requestVideoAds() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.requestVideoAds();
    }

    public void requestVideo(int type) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.requestVideo(type);
    }

    /**
     * Overload without a type; the int version below passes the type on. Both answer false without
     * a provider.
     */
    public boolean isVideoReady() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isVideoReady();
    }

    public boolean isVideoReady(int type) {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isVideoReady(type);
    }

    public boolean isShowVideo() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isShowVideo();
    }

    public boolean isAllowShowVideo() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isAllowShowVideo();
    }

    public void trackVideo(int format, String advert) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.trackVideo(format, advert);
    }

    public String getVideoRewardStatus() {
        AdsManagerProvider ads = ads();
        // The fallback is the string "0", not null, so callers can compare or parse it without a
        // null check.
        return ads != null ? ads.getVideoRewardStatus() : "0";
    }

    public void showDrawVideo() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showDrawVideo();
    }

    public int getDrawVideoButtonStatus() {
        AdsManagerProvider ads = ads();
        // 0 without a provider; any other value comes from the provider as is.
        return ads != null ? ads.getDrawVideoButtonStatus() : 0;
    }

    // ---- remove-ads purchases ----

    public void setRemoveAds() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setRemoveAds();
    }

    public void setRestoreAds() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setRestoreAds();
    }

    public boolean isOpenRemoveAds() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isOpenRemoveAds();
    }

    public int getRemoveAdsState() {
        AdsManagerProvider ads = ads();
        // 0 without a provider, so callers cannot tell a missing module from a provider that
        // reports 0.
        return ads != null ? ads.getRemoveAdsState() : 0;
    }

    public void setRemoveVideoAds() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setRemoveVideoAds();
    }

    public void setRestoreVideoAds() {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.setRestoreVideoAds();
    }

    public boolean isOpenRemoveVideosAds() {
        AdsManagerProvider ads = ads();
        // Delegates to the provider's isOpenRemoveVideoAds; false without a provider.
        return ads != null && ads.isOpenRemoveVideoAds();
    }

    public int getRemoveVideoAds() {
        AdsManagerProvider ads = ads();
        // 0 without a provider, the same fallback as getRemoveAdsState.
        return ads != null ? ads.getRemoveVideoAds() : 0;
    }

    // ---- offer wall ----

    public boolean isSupportOfferWallAds() {
        AdsManagerProvider ads = ads();
        return ads != null && ads.isSupportOfferWallAds();
    }

    public void requestOfferWallAds(String placement) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.requestOfferWallAds(placement);
    }

    public void showOfferWallAdsPage(String placement) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.showOfferWallAdsPage(placement);
    }

    public void trackOfferWallAds(String placement, int stateCode) {
        AdsManagerProvider ads = ads();
        if (ads != null) ads.trackOfferWallAds(placement, stateCode);
    }

    public boolean offWallAdsIsReady(String placement) {
        AdsManagerProvider ads = ads();
        // False without a provider, so a caller that checks readiness before showOfferWallAdsPage
        // never opens the page.
        return ads != null && ads.offWallAdsIsReady(placement);
    }
}
