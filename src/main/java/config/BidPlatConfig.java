/*
 * Data holder for one entry of a zone's bidPlatVirIds list, filled by gson under the field names.
 * Unlike AdPlatConfig, rate here is text and the price field is floorPrice. platVirIds holds child
 * units as AdNetworkConfig, and admobKVExploreConfig is run-time state kept beside the configured
 * fields.
 */
package config;

import java.util.List;
import java.util.Map;

import app.explore.BidPrice;

/**
 * One bidding platform of a zone.
 */
public class BidPlatConfig {

    public int platformId;

    public int adzPlat;

    public int adzType;

    public int platType;

    public String adIdVals;

    public int isVideoInter;

    public String rate;

    public double floorPrice;

    public int showTimeOut;

    public String timesLimit;

    /** 1 for an OpenRTB platform, whose adapter is chosen by materialType. */
    public int openRtb;

    public int materialType;

    public double sharePercent;

    public int closeAutoRetry;

    public double reqInter;

    public Map<String, String> customParams;

    public List<AdNetworkConfig> platVirIds;

    /** AdMob KV tier being explored for this entry; set at run time. */
    public BidPrice admobKVExploreConfig;

    public boolean admobKVExploreFallback;
}
