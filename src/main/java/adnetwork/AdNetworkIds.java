/*
 * Static lookup table from lowercase ad platform names to platform id strings, filled once when
 * the class loads. Several alias names share one id, so a lookup by any of them gives the same
 * value. Keys are matched exactly by the HashMap, so callers must pass lowercase names with spaces
 * as stored.
 */
package adnetwork;

import java.util.HashMap;

public class AdNetworkIds {
    // 广告平台名（小写） -> 平台 id
    public static HashMap<String,String> networkIds = new HashMap<>();
    static {
        // Admob
        networkIds.put("admob", "4");
        // Alias of "admob": both keys give id "4".
        networkIds.put("ad manager", "4");
        
        // Amazon
        networkIds.put("amazon", "59");
        
        // AppLovin
        networkIds.put("applovin", "8");
        
        // BidMachine
        networkIds.put("bidmachine", "69");
        
        // Bigo
        networkIds.put("bigo", "524");
        
        // Chartboost
        networkIds.put("chartboost", "29");
        
        // DT Exchange
        networkIds.put("fyber", "19");
        // "fyber", "inneractive" and "dt exchange" all map to "19".
        networkIds.put("inneractive", "19");
        networkIds.put("dt exchange", "19");
        
        // InMobi
        networkIds.put("inmobi", "80");
        
        // ironSource
        networkIds.put("ironsource", "18");
        
        // Liftoff
        networkIds.put("vungle", "7");
        // "vungle" and "liftoff" both map to "7".
        networkIds.put("liftoff", "7");
        
        // Line
        networkIds.put("line", "522");
        
        // Meta
        networkIds.put("facebook", "17");
        // "facebook" and "meta" both map to "17".
        networkIds.put("meta", "17");
        
        // Mintegral
        networkIds.put("mbridge", "15");
        // "mbridge" and "mintegral" both map to "15".
        networkIds.put("mintegral", "15");
        
        // Moloco
        networkIds.put("moloco", "549");
        
        // myTarget
        networkIds.put("mytarget", "33");
        
        // Pangle
        networkIds.put("pangle", "81");
        
        // PubMatic
        networkIds.put("pubmatic", "513");
        
        // Reklamup
        networkIds.put("reklamup", "70");
        
        // TradPlus
        networkIds.put("tradplus", "58");
        
        // Unity
        networkIds.put("unity", "6");
        
        // Verve
        networkIds.put("verve", "50");
        // "verve" and "hybid" both map to "50".
        networkIds.put("hybid", "50");
        
        // Yandex
        networkIds.put("yandex", "63");
        
        // Vallania
        networkIds.put("vallania", "542");
    }
}
