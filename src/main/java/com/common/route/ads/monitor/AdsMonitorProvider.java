/*
 * Declares ad monitoring operations: configuration, init checks, binding and removing ad objects,
 * block checks, building report maps and scheduling report work with delays. Ad, holder, activity
 * and container parameters are typed as Object, so callers can pass platform objects without this
 * interface depending on any ad SDK. Each add method for a platform takes a holder or container
 * and returns an object, and the five-argument Admob overloads fall back to the four-argument
 * form.
 */
package com.common.route.ads.monitor;

import base.C2dSoundPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告监控接口
 */
public interface AdsMonitorProvider extends C2dSoundPlayer {

    void configure(String from, String slotId, long timeout, Map<String, Boolean> adsSlotIdMap);

    /**
     * Defaults to false, so an implementation that does not override it always reports init as not
     * successful.
     */
    default boolean isInitSuccess() {
        return false;
    }

    void ensureInitBeforeMediation();

    void bindUnionAd(String unionUnitId, Object ad);

    /**
     * Empty default: the callback map is left unchanged unless an implementation overrides this.
     */
    default void putAdsTerminateInfo(HashMap<String, Object> callback, HashMap<String, Object> impression, String romUnionAdCode, int adsShowFrom, int adsKeyType) {

    }

    HashMap<String, Object> buildSubReportInfo(String placeId, int errorCode, int recallPlaceId);

    Object createAdmobInterstitialHolder();

    Object createAdmobRewardedHolder();

    void setAdmobInterstitial(Object holder, Object ad);

    void setAdmobRewarded(Object holder, Object ad);

    String getAdsStyleCode(Object o);

    int getBlockErrorCode(Object ad, boolean useBlockInterstitial);

    /**
     * 创意录入 对应延迟
     */
    long getCreativeDelayTotalMs();

    boolean isInterstitialBlocked(Object ad);

    boolean isRewardedBlocked(Object ad);

    /**
     * Empty default, like putAdsTerminateInfo: nothing is added to the callback map unless
     * overridden.
     */
    default void putAdsSubInfo(HashMap<String, Object> callback, String impression, int romUnionAdCode, int adsShowFrom) {

    }

    void runOnCreativeReportThread(Runnable runnable, String slotId, int loadCount, long delayMs);

    HashMap<String, Object> buildReportInfo(Object ad, int i, int code);

    /**
     * With empty true this returns a new empty map and never calls the three-argument form;
     * otherwise it delegates, so buildReportInfo(ad, 2, 0, false) gives the same result as
     * buildReportInfo(ad, 2, 0).
     */
    default HashMap<String, Object> buildReportInfo(Object ad, int i, int code, boolean empty) {
        if (empty) {
            return new HashMap<>();
        }
        return buildReportInfo(ad, i, code);
    }

    void launchTestDashboard(String slotID);

    void onConfigCleared();

    Object addAdmobInterstitial(Object activity, Object holder, String unitId, int adSlotSize);

    /**
     * The default ignores recallCallback and delegates to the four-argument form, so the callback
     * runs only if an implementation overrides this.
     */
    default Object addAdmobInterstitial(Object activity, Object holder, String unitId, int adSlotSize, Runnable recallCallback) {
        return addAdmobInterstitial(activity, holder, unitId, adSlotSize);
    }

    Object addAdmobRewarded(Object activity, Object holder, String unitId, int adSlotSize);

    /**
     * Same as the interstitial overload: recallCallback is dropped by default.
     */
    default Object addAdmobRewarded(Object activity, Object holder, String unitId, int adSlotSize, Runnable recallCallback) {
        return addAdmobRewarded(activity, holder, unitId, adSlotSize);
    }

    Object addLevelPlayBanner(Object activity, Object container, String unitId, Runnable recallCallback);

    Object addAdmobBanner(Object activity, Object container, String unitId, Runnable recallCallback);

    Object addLevelPlayInterstitial(Object activity, Object holder, String unitId, int adSlotSize, Runnable recallCallback);

    Object addLevelPlayRewarded(Object activity, Object holder, String unitId, int adSlotSize, Runnable recallCallback);

    Object addMaxBanner(Object activity, Object container, String unitId, Runnable recallCallback);

    Object addMaxInterstitial(Object activity, Object holder, String unitId, int adSlotSize, Runnable recallCallback);

    Object addMaxRewarded(Object activity, Object holder, String unitId, int adSlotSize, Runnable recallCallback);

    void bindFillPlatformId(Object callback, int adPlatformId);

    void removeAd(Object holder, boolean impression);

    boolean needRegisterAd(Object impression, String romUnionAdCode);

    void removeBannerAd(Object impression);
}
