/*
 * Data holder for one entry of a zone's adPlatDistribConfigs waterfall list; gson fills the public
 * fields from the configuration under the same names. Apart from admobKVExploreConfig, which is
 * set at run time, the fields come from the served configuration, and admobPlatVirIds reuses
 * AdNetworkConfig for its child units.
 */
package config;

import java.util.List;
import java.util.Map;

import app.explore.BidPrice;

/**
 * One platform (network) entry of a zone's waterfall.
 */
public class AdPlatConfig {

    public int platId;

    public int adzPlat;

    public int platType;

    public String adIdVals;

    public double rate;

    public double price;

    public int priority;

    public double percent;

    public int groupId;

    public String timesLimit;

    public int showOutTime;

    public double sharePercent;

    public int closeAutoRetry;

    /** Minimum interval between requests, in seconds. */
    public double reqInter;

    public int rotaTimeout;

    public int maxReqFailTimes;

    /** 1 keeps API ads of the platform cached. */
    public int ensure;

    public Map<String, String> customParams;

    public List<AdNetworkConfig> admobPlatVirIds;

    /** AdMob KV tier being explored for this entry; set at run time. */
    public BidPrice admobKVExploreConfig;

    public boolean admobKVExploreFallback;
}
