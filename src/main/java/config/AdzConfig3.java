/*
 * Base gson model shared by every zone kind; the banner, interstitial, video, splash and native
 * subclasses add only their own extra fields, and AdzConfig.getAdzConfigs returns them all under
 * this type. Field names must match the JSON keys exactly, including the capitalised AdType. A
 * zone carries two platform lists, bidPlatVirIds for the bid round and adPlatDistribConfigs for
 * the waterfall, next to the mediation fields.
 */
package config;

import java.util.List;
import java.util.Map;

/**
 * One ad zone of the ad configuration (banner, interstitial, splash, native, video, icon). The
 * fields are filled by gson from the served or saved ad configuration, under the same names.
 */
public class AdzConfig3 {

    /** Zone code, for example "INTERSTITAL", "VIDEO", "BANNER". */
    public String adzCode;

    /** 0 banner, 1 interstitial, 2 splash, 3 native, 4 video, 7 icon. */
    public int adzType;

    public String adzId;

    /** Unit ids of the mediation that serves the zone, comma separated. */
    public String adzUnionIdVals;

    /** 1 AdMob mediation, 3 MAX mediation, 0 the zone's own waterfall. */
    public int adzUnionType;

    public String setId;

    public String flowGroupId;

    public String rotaId;

    public String adzReserved;

    public String setReserved;

    public String flowGroupReserved;

    public String rotaReserved;

    public Map<String, String> customParams;

    public int reqOpzRule;

    /** Show caps "a,b,c,d"; "0,0,0,0" means no cap. */
    public String timesLimit;

    /** Lowest price per network (adzPlat) that is reported as revenue. */
    public Map<String, Double> priceFilterMap;

    /** Ad type name the controller works under ("inters", "video", "custom_video", ...). */
    public String AdType;

    public int showOutTime;

    /** Bid round timeout in seconds. */
    public double bidTimeOut;

    /** Bidding platforms of the zone. */
    public List<BidPlatConfig> bidPlatVirIds;

    /** Waterfall platforms of the zone. */
    public List<AdPlatConfig> adPlatDistribConfigs;
}
