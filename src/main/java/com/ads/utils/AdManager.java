/*
 * Gives the app one place to reach the shared AdsMonitorFacade instance, and nearly every public
 * method simply forwards to it. Per-ad calls reduce an AdzConfig3 to a trimmed unit code and a
 * rule value before forwarding, and use "" and 0 when the config is null. onConfigParsed gathers
 * settings from every unit's customParams and hands them to the facade's configure call in one
 * step. If anything in that step fails, it falls back to onConfigCleared. The static up-type
 * helpers decide whether a report task runs at once or goes to the facade's report thread.
 */
package com.ads.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import config.AdzConfig3;
import app.bridge.AdsMonitorFacade;

/**
 * 广告相关能力集中入口。
 */
public final class AdManager {

    /**
     * Volatile so that, under the double-checked locking in getInstance, other threads never see a
     * partly built instance.
     */
    private static volatile AdManager instance;

    /**
     * Passed as the default to CommonUtils.toLong, and also used when the parsed delay is zero or
     * negative.
     */
    private static final long DEFAULT_CREATIVE_DELAY_MS = 1000L;

    /**
     * Fetched once when the singleton is built; every forwarding method uses this same reference.
     */
    private final AdsMonitorFacade helper = AdsMonitorFacade.getInstance();

    private AdManager() {
    }

    public static AdManager getInstance() {
        // The first check skips the lock once the instance exists, and the second check stops two
        // threads that both passed the first one from each creating an instance.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public boolean isProviderEnabled() {
        return helper.isAvailable();
    }

    public boolean isInitSuccess() {
        return helper.isInitSuccess();
    }

    public void ensureInitBeforeMediation() {
        helper.ensureInitBeforeMediation();
    }

    /**
     * Scans all unit configs, and for each of the three shared keys the first non-empty trimmed
     * value found wins. The ad-block flag, by contrast, is recorded per unit code. Which unit wins
     * depends on the iteration order of the caller's map. A null or empty map still reaches
     * configure, with empty strings, an empty map and the 1000 ms default.
     */
    public void onConfigParsed(Map<String, AdzConfig3> adzConfigs) {
        try {
            String policyKey = "";
            String networks = "";
            String delayText = "";
            // Maps each unit code to true only when its Submitted_ad_type is exactly "1" after
            // trimming; for example " 1 " gives true, while "2" or a missing value gives false.
            Map<String, Boolean> adBlockEnabledMap = new HashMap<>();

            if (adzConfigs != null) {
                for (Map.Entry<String, AdzConfig3> entry : adzConfigs.entrySet()) {
                    AdzConfig3 config = entry.getValue();
                    // Units with no customParams add neither shared keys nor map entries.
                    if (config == null || config.customParams == null) {
                        continue;
                    }
                    // Once a value is non-empty, later units cannot replace it.
                    if (TextUtils.isEmpty(policyKey)) {
                        policyKey = trim(config.customParams.get("policy_key"));
                    }
                    if (TextUtils.isEmpty(networks)) {
                        networks = trim(config.customParams.get("Submitted_ad_networks"));
                    }
                    if (TextUtils.isEmpty(delayText)) {
                        delayText = trim(config.customParams.get("appharbr_creative_delay_ms"));
                    }
                    String submittedAdType = trim(config.customParams.get("Submitted_ad_type"));
                    // Units with an empty code are left out of the map; if two units share a code,
                    // the later one in iteration order overwrites the earlier.
                    if (!TextUtils.isEmpty(config.adzCode)) {
                        adBlockEnabledMap.put(config.adzCode, "1".equals(submittedAdType));
                    }
                }
            }
            // For example, "2500" gives 2500; "0" or "-5" parse to a non-positive value, which the
            // next check turns into 1000.
            long creativeDelayTotalMs = CommonUtils.toLong(delayText, DEFAULT_CREATIVE_DELAY_MS);
            if (creativeDelayTotalMs <= 0) {
                creativeDelayTotalMs = DEFAULT_CREATIVE_DELAY_MS;
            }
            helper.configure(policyKey, networks, creativeDelayTotalMs, adBlockEnabledMap);
        } catch (Throwable ignored) {
            helper.onConfigCleared();
        }
    }

    public void onConfigCleared() {
        helper.onConfigCleared();
    }

    /**
     * Banner registration forwards only the unit code, while the interstitial and rewarded
     * variants below also forward reqOpzRule. The facade's return value comes back typed as the
     * caller's ad type R.
     */
    public <R> R addAdmobBanner(Object tagHolder, R adView, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addAdmobBanner(tagHolder, adView, adzCode(adzConfig), popupCleaner);
    }

    public <R> R addAdmobInterstitial(Object tagHolder, R interstitialAd, AdzConfig3 adzConfig) {
        // The short overload forwards with no popup cleaner (null).
        return addAdmobInterstitial(tagHolder, interstitialAd, adzConfig, null);
    }

    public <R> R addAdmobInterstitial(Object tagHolder, R interstitialAd, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addAdmobInterstitial(tagHolder, interstitialAd, adzCode(adzConfig), reqOpzRule(adzConfig), popupCleaner);
    }

    public <R> R addAdmobRewarded(Object tagHolder, R rewardedAd, AdzConfig3 adzConfig) {
        // Same as the interstitial overload: the popup cleaner is null.
        return addAdmobRewarded(tagHolder, rewardedAd, adzConfig, null);
    }

    public <R> R addAdmobRewarded(Object tagHolder, R rewardedAd, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addAdmobRewarded(tagHolder, rewardedAd, adzCode(adzConfig), reqOpzRule(adzConfig), popupCleaner);
    }

    public <R> R addMaxBanner(Object tagHolder, R adView, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addMaxBanner(tagHolder, adView, adzCode(adzConfig), popupCleaner);
    }

    public <R> R addMaxInterstitial(Object tagHolder, R interstitialAd, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addMaxInterstitial(tagHolder, interstitialAd, adzCode(adzConfig), reqOpzRule(adzConfig), popupCleaner);
    }

    public <R> R addMaxRewarded(Object tagHolder, R rewardedAd, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addMaxRewarded(tagHolder, rewardedAd, adzCode(adzConfig), reqOpzRule(adzConfig), popupCleaner);
    }

    public <R> R addLevelPlayBanner(Object tagHolder, R adView, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addLevelPlayBanner(tagHolder, adView, adzCode(adzConfig), popupCleaner);
    }

    public <R> R addLevelPlayInterstitial(Object tagHolder, R interstitialAd, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addLevelPlayInterstitial(tagHolder, interstitialAd, adzCode(adzConfig), reqOpzRule(adzConfig), popupCleaner);
    }

    public <R> R addLevelPlayRewarded(Object tagHolder, R rewardedAd, AdzConfig3 adzConfig, Runnable popupCleaner) {
        return helper.addLevelPlayRewarded(tagHolder, rewardedAd, adzCode(adzConfig), reqOpzRule(adzConfig), popupCleaner);
    }

    public boolean needRegisterAd(Object listener, AdzConfig3 adzConfig) {
        // The decision is made by the facade from the listener and the trimmed unit code; a null
        // config sends "".
        return helper.needRegisterAd(listener, adzCode(adzConfig));
    }

    public void setAdmobInterstitial(Object tagHolder, Object admobInterstitialAd) {
        helper.setAdmobInterstitial(tagHolder, admobInterstitialAd);
    }

    public void setAdmobRewarded(Object tagHolder, Object admobRewardedAd) {
        helper.setAdmobRewarded(tagHolder, admobRewardedAd);
    }

    public void bindUnionAd(String adzCode, Object unionAd) {
        helper.bindUnionAd(adzCode, unionAd);
    }

    public void bindFillPlatformId(Object tagHolder, int sspId) {
        helper.bindFillPlatformId(tagHolder, sspId);
    }

    public boolean isInterstitialBlocked(Object interstitialAd) {
        return helper.isInterstitialBlocked(interstitialAd);
    }

    public boolean isRewardedBlocked(Object rewardedAd) {
        return helper.isRewardedBlocked(rewardedAd);
    }

    public void removeAd(Object tagHolder, boolean sendCloseEvent) {
        helper.removeAd(tagHolder, sendCloseEvent);
    }

    public void removeBannerAd(Object adView) {
        helper.removeBannerAd(adView);
    }

    public int getBlockErrorCode(Object ad, boolean rewarded) {
        return helper.getBlockErrorCode(ad, rewarded);
    }

    public long getCreativeDelayTotalMs() {
        return helper.getCreativeDelayTotalMs();
    }

    public static boolean isDelayReportUpType(int upType) {
        // Up-types 2, 3 and 22 are delayed; all three are also in isReportUpType's set.
        return upType == 2 || upType == 3 || upType == 22;
    }

    public static boolean isReportUpType(int upType) {
        // Eight up-type values count as report types; of these, only 2, 3 and 22 also get the
        // delayed path.
        return upType == 2 || upType == 3 || upType == 4 || upType == 13
                || upType == 16 || upType == 22 || upType == 26 || upType == 28;
    }

    /**
     * Non-delayed up-types run synchronously on the caller's thread, so upType 4, for example,
     * runs immediately even though it is a report type. Only 2, 3 and 22 go to the facade along
     * with logName and delayTotalMs.
     */
    public void runOnCreativeReportThread(@NonNull Runnable task, String logName, int upType, long delayTotalMs) {
        if (!isDelayReportUpType(upType)) {
            task.run();
            return;
        }
        helper.runOnCreativeReportThread(task, logName, upType, delayTotalMs);
    }

    public HashMap<String, Object> buildReportInfo(Object tagHolder, AdzConfig3 adzConfig, int showType, int errorCode) {
        // The short overload asks for no detailed error.
        return buildReportInfo(tagHolder, adzConfig, showType, errorCode, false);
    }

    public HashMap<String, Object> buildReportInfo(Object tagHolder, AdzConfig3 adzConfig, int showType, int errorCode,
                                                    boolean includeDetailedError) {
        return helper.buildReportInfo(tagHolder, showType, errorCode, includeDetailedError);
    }

    public HashMap<String, Object> buildSubReportInfo(String adzCode, int showType, int errorCode) {
        return helper.buildSubReportInfo(adzCode, showType, errorCode);
    }

    public void putAdsSubInfo(HashMap<String, Object> reportInfo, String adzCode, int subShowType, int subErrorCode) {
        helper.putAdsSubInfo(reportInfo, adzCode, subShowType, subErrorCode);
    }

    public void putAdsTerminateInfo(HashMap<String, Object> reportInfo, HashMap<String, Object> reportSubInfo,
                                    String terminateAdzCode, int showType, int subShowType) {
        helper.putAdsTerminateInfo(reportInfo, reportSubInfo, terminateAdzCode, showType, subShowType);
    }

    public String getAdsStyleCode(Object tagHolder) {
        return helper.getAdsStyleCode(tagHolder);
    }

    public Object createAdmobInterstitialHolder() {
        return helper.createAdmobInterstitialHolder();
    }

    public Object createAdmobRewardedHolder() {
        return helper.createAdmobRewardedHolder();
    }

    public void launchTestDashboard(String entryName) {
        helper.launchTestDashboard(entryName);
    }

    /**
     * Never returns null: a null config gives "", otherwise the code is trimmed, so " A1 " becomes
     * "A1".
     */
    private static String adzCode(AdzConfig3 adzConfig) {
        return adzConfig == null ? "" : trim(adzConfig.adzCode);
    }

    /**
     * A null config gives rule value 0.
     */
    private static int reqOpzRule(AdzConfig3 adzConfig) {
        return adzConfig == null ? 0 : adzConfig.reqOpzRule;
    }

    private static String trim(String text) {
        // A null input becomes "", so the trim below cannot throw.
        String value = CommonUtils.valueOrDefault(text, "");
        return value.trim();
    }

}
