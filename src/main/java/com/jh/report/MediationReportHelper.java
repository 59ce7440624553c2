/*
 * Builds the HashMap parameter sets that the mediation reporters send: "ads_up_event" maps from a
 * sub-unit's AdNetworkConfig or a mediation zone's AdzConfig3, and new-event maps from either.
 * Both ads_up_event builders fill the seven set/flow/rota fields through putReserved and end with
 * addAdsCommonParams, so appId and cfgVer come from AdSdkManager's configuration in force at the
 * time of the call. handleAdsLevel keeps a per-key counter in SharedPreferences and sends an event
 * once the count reaches a level listed in the online parameter of the same name. Every builder
 * returns a new map on each call, so callers may add keys to it.
 */
package com.jh.report;

import android.text.TextUtils;

import com.ads.utils.AdPriceUtils;
import com.common.common.BaseActHelper;
import com.common.common.utils.CacheCleaner;
import com.common.common.utils.CommonUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.DauShowAdsManager;

import java.util.HashMap;

import config.AdNetworkConfig;
import config.AdzConfig3;

/**
 * The parameter maps shared by the mediation reporters (AdReportManager for AdMob sub-units,
 * AdReportManager2 for MAX sub-units, AdmobAdsManager for its own zones), in the shape the
 * adapters' own reports have: "ads_up_event" maps (upType, zone and platform ids) and new-event
 * maps (appId, adzId, platId, pplatid, adzCode).
 */
public final class MediationReportHelper {

    /**
     * Prefix of the SharedPreferences key of each level counter: a key k is counted under
     * "ads_level_count_" followed by k.
     */
    private static final String LEVEL_COUNT_PREFIX = "ads_level_count_";

    private MediationReportHelper() {
    }

    /** The ad configuration's app id and version, which every ad report carries. */
    public static void addAdsCommonParams(HashMap<String, Object> map) {
        // A null map gets nothing and no exception.
        if (map == null) {
            return;
        }
        AdSdkManager adSdkManager = AdSdkManager.getInstance();
        map.put("appId", adSdkManager.appId);
        map.put("cfgVer", adSdkManager.cfgVer);
    }

    /** The zone code the ad is shown under (a shared int/video pool may show another zone's ad). */
    public static String getNewEventAdzCode(AdNetworkConfig childConfig) {
        // childConfig must not be null here or in the other sub-unit methods, since its fields are
        // read directly.
        return DauShowAdsManager.getInstance().getCurrentShowAdsCode(childConfig.adzCode);
    }

    public static boolean isIntToVideo(AdNetworkConfig childConfig) {
        return DauShowAdsManager.getInstance().isIntToVideo(childConfig.adzCode);
    }

    public static boolean isVideoToInt(AdNetworkConfig childConfig) {
        return DauShowAdsManager.getInstance().isVideoToInt(childConfig.adzCode);
    }

    /**
     * Counts one more show or click of the kind named by key for the life of the install. When
     * the online parameter of the same name lists the new count (e.g. "3,5,10"), an event named
     * key is sent with that level.
     */
    public static void handleAdsLevel(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        int count;
        // The class lock makes read, increment and write one step, so two shows counted at once on
        // different threads get counts 4 and 5 instead of both writing 4.
        synchronized (MediationReportHelper.class) {
            count = SharedPreferencesUtil.getInt(LEVEL_COUNT_PREFIX + key, 0) + 1;
            SharedPreferencesUtil.setInt(LEVEL_COUNT_PREFIX + key, count);
        }
        // The counter is saved even when no levels are configured, so levels added online later
        // are matched against the install's full history.
        String levels = BaseActHelper.getOnlineConfigParams(key);
        if (TextUtils.isEmpty(levels)) {
            return;
        }
        // Each entry is trimmed and parsed, and an entry that does not parse gives -1, which never
        // equals a count of 1 or more. With levels "3,5,10" and count 5 the second entry matches
        // and one event with level 5 is sent; count 6 sends nothing, and the return sends only one
        // event even if "5" is listed twice.
        for (String level : levels.split(",")) {
            if (CommonUtils.parseInt(level.trim(), -1) == count) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("level", count);
                CacheCleaner.reportEvent(key, params, 1, 4);
                return;
            }
        }
    }

    /** "ads_up_event" map of a sub-unit; isSubPlat tells the mediation it belongs to (2 AdMob, 3 MAX). */
    public static HashMap<String, Object> newAdsReportParamsMap(AdNetworkConfig childConfig, int upType, int isSubPlat) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("upType", upType);
        params.put("adzType", childConfig.adzType);
        params.put("platformId", childConfig.platformId);
        params.put("pPlatId", childConfig.pPlatId);
        params.put("adzPlat", childConfig.adzPlat);
        params.put("adIdVals", childConfig.virId);
        params.put("adzId", childConfig.adzId);
        params.put("isSubPlat", isSubPlat);
        // Same seven keys as the mediation-zone map, so both ads_up_event builders produce the
        // same field set.
        putReserved(params, childConfig.setId, childConfig.flowGroupId, childConfig.rotaId,
                childConfig.adzReserved, childConfig.setReserved, childConfig.flowGroupReserved,
                childConfig.rotaReserved);
        // The scene is looked up by the sub-unit's own configured code, not by the code it is
        // shown under.
        params.put("scene", AdPriceUtils.getInstance().getSceneAdzCode(childConfig.adzCode));
        addAdsCommonParams(params);
        return params;
    }

    /** New-event map of a sub-unit. */
    public static HashMap<String, Object> newEventParamsMap(AdNetworkConfig childConfig) {
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the ads_up_event map it carries no cfgVer and no reserved strings. adzCode is the
        // code shown under and special_adzcode the configured one, so the two differ when a shared
        // pool serves another zone.
        params.put("appId", AdSdkManager.getInstance().appId);
        params.put("adzId", childConfig.adzId);
        params.put("platId", childConfig.platformId);
        params.put("pplatid", childConfig.pPlatId);
        params.put("adzCode", getNewEventAdzCode(childConfig));
        params.put("setId", childConfig.setId);
        params.put("flowGroupId", childConfig.flowGroupId);
        params.put("rotaId", childConfig.rotaId);
        params.put("special_adzcode", childConfig.adzCode);
        return params;
    }

    /** "ads_up_event" map of a mediation zone itself; the caller adds its platform ids. */
    public static HashMap<String, Object> newMediationAdsReportParamsMap(AdzConfig3 config) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzType", config.adzType);
        params.put("adIdVals", config.adzUnionIdVals);
        params.put("adzId", config.adzId);
        putReserved(params, config.setId, config.flowGroupId, config.rotaId, config.adzReserved,
                config.setReserved, config.flowGroupReserved, config.rotaReserved);
        params.put("scene", AdPriceUtils.getInstance().getSceneAdzCode(config.adzCode));
        addAdsCommonParams(params);
        return params;
    }

    /** New-event map of a mediation zone shown through the given platform. */
    public static HashMap<String, Object> newMediationEventReportParamsMap(AdzConfig3 config, int platId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", AdSdkManager.getInstance().appId);
        params.put("adzId", config.adzId);
        params.put("platId", platId);
        // A mediation zone is reported as the top platform itself: pplatid is always 0 here, while
        // sub-unit maps carry the child's pPlatId.
        params.put("pplatid", 0);
        params.put("adzCode", DauShowAdsManager.getInstance().getCurrentShowAdsCode(config.adzCode));
        params.put("setId", config.setId);
        params.put("flowGroupId", config.flowGroupId);
        params.put("rotaId", config.rotaId);
        params.put("special_adzcode", config.adzCode);
        return params;
    }

    /**
     * Null values are put as they are; HashMap accepts null, so all seven keys are present even
     * when a config lacks the field.
     */
    private static void putReserved(HashMap<String, Object> params, String setId, String flowGroupId,
                                    String rotaId, String adzReserved, String setReserved,
                                    String flowGroupReserved, String rotaReserved) {
        params.put("setId", setId);
        params.put("flowGroupId", flowGroupId);
        params.put("rotaId", rotaId);
        params.put("adzReserved", adzReserved);
        params.put("setReserved", setReserved);
        params.put("flowGroupReserved", flowGroupReserved);
        params.put("rotaReserved", rotaReserved);
    }
}
