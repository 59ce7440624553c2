/*
 * Top-level gson model of the ad configuration: the private fields are filled by name and read
 * through getters. The zones are kept in one list per kind, and getAdzConfigs flattens them into
 * one map keyed by zone code, which is how a caller finds a zone. The mediation child units are
 * kept apart and read through getChildConfigs, which never returns null.
 */
package config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole ad configuration as the ad config server sends it (and as it is saved): the answer
 * code, the app it belongs to, its version, the user's country, and the zones by kind. Read with
 * gson under these field names.
 */
public class AdzConfig {

    /** Answer code; one ending in "0" carries a configuration to save. */
    private String code;

    private String appId;

    private String cfgVer;

    private String country;

    /** 1 asks the app to send its encrypted media and plan values. */
    private int checkMedia;

    /** Seconds between two configuration requests. */
    private int rotaSpaceTime;

    private List<AdPlatConfig3> bannerConfigs;

    private List<InterstitialAdConfig> intersConfigs;

    private List<AdPlatConfig2> videoConfigs;

    private List<AdInfo> splashConfigs;

    private List<AdBidConfig> nativeConfigs;

    /** Child units of the AdMob (adzUnionType 1) and MAX (3) zones. */
    private List<AdNetworkConfig> childConfigs;

    public String getCode() {
        return code;
    }

    public String getAppId() {
        return appId;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getCountry() {
        return country;
    }

    public int getCheckMedia() {
        return checkMedia;
    }

    public int getRotaSpaceTime() {
        return rotaSpaceTime;
    }

    public List<AdNetworkConfig> getChildConfigs() {
        // Absent from the JSON, childConfigs is null, so a new empty list is returned each time;
        // adding to that list does not change this configuration.
        return childConfigs == null ? new ArrayList<AdNetworkConfig>() : childConfigs;
    }

    /**
     * Every zone of the configuration by its code, in the order banners, interstitials, videos,
     * splashes, natives. A later zone with the same code replaces an earlier one.
     */
    public Map<String, AdzConfig3> getAdzConfigs() {
        // LinkedHashMap keeps the first insertion position of a key, so a replaced zone keeps its
        // place: a banner "BANNER" followed by a native "BANNER" leaves the native zone first in
        // the map.
        Map<String, AdzConfig3> zones = new LinkedHashMap<String, AdzConfig3>();
        List<List<? extends AdzConfig3>> lists = new ArrayList<List<? extends AdzConfig3>>();
        lists.add(bannerConfigs);
        lists.add(intersConfigs);
        lists.add(videoConfigs);
        lists.add(splashConfigs);
        lists.add(nativeConfigs);
        for (List<? extends AdzConfig3> list : lists) {
            // A zone kind missing from the JSON leaves its list null, so that kind is skipped.
            if (list == null) {
                continue;
            }
            for (AdzConfig3 zone : list) {
                // Zones without a code are dropped, since they could not be looked up by code.
                if (zone != null && zone.adzCode != null) {
                    zones.put(zone.adzCode, zone);
                }
            }
        }
        return zones;
    }
}
