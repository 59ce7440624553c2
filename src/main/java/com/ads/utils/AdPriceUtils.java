/*
 * Mostly stateless helpers, plus one piece of shared state: the no-fill times behind the
 * request-interval rule. recordAdReqInterReceiveMessage writes those times after each request, and
 * canReqInterAd reads them before the next one. The other methods map ids and names (extended
 * platform ids, MAX ids, network names to adzPlat ids, AdMob KV keys), pick scene codes and
 * timeouts, and read online banner parameters. The instance is created lazily with double-checked
 * locking; the static methods do not need it.
 */
package com.ads.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.BaseActHelper;
import com.common.common.utils.CommonUtils;
import com.jh.bean.MaxPriceBean;
import com.raltevex.sdk.DauShowAdsManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import adnetwork.AdNetworkIds;
import config.AdzConfig3;
import config.BidPlatConfig;

/**
 * Platform ids, prices and per-zone numbers the ad code shares: the real platform id behind an
 * extended id, API-ad platforms, revenue price filters, show timeouts, the request-interval rule
 * and the scene an ad is shown for.
 */
public class AdPriceUtils {

    /** The in-house (AdVanta) platform and the API-ad platform. */
    private static final int ADVANTA_PLAT_ID = 998;
    private static final int API_PLAT_ID = 528;
    /**
     * isMaxId compares against these exact ids without calling getRealPlatId, so an extended id
     * such as 76001 does not match.
     */
    private static final int[] MAX_PLAT_IDS = {760, 859};
    private static final int DEFAULT_SHOW_OUT_TIME = 2000;

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile AdPriceUtils instance;

    /** "platId_adzType_adzId" → time of the last request that got no fill. */
    private final Map<String, Long> reqFailTimes = new ConcurrentHashMap<>();

    public static AdPriceUtils getInstance() {
        if (instance == null) {
            synchronized (AdPriceUtils.class) {
                if (instance == null) {
                    instance = new AdPriceUtils();
                }
            }
        }
        return instance;
    }

    /** Ids above 10000 carry two trailing digits: 99801 is platform 998. */
    public int getRealPlatId(int platId) {
        // Integer division drops the two digits. 10000 itself and every smaller id are returned
        // unchanged.
        return platId > 10000 ? platId / 100 : platId;
    }

    public boolean isApiAdsPlat(int platId) {
        // Extended ids count too: 52805 maps to 528 and is an API platform.
        int realPlatId = getRealPlatId(platId);
        return realPlatId == ADVANTA_PLAT_ID || realPlatId == API_PLAT_ID;
    }

    public boolean isMaxId(int platId) {
        for (int id : MAX_PLAT_IDS) {
            if (id == platId) {
                return true;
            }
        }
        return false;
    }

    /** Creative ids go with request, fill, show, click and close reports. */
    public boolean canReportCreativeId(int upType) {
        return upType == 2 || upType == 3 || upType == 4 || upType == 13 || upType == 22;
    }

    /** The code the game asked for when the zone is shown in place of another one, else the zone's own code. */
    public String getSceneAdzCode(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return "";
        }
        // The show manager may have shown this zone in place of another code. An empty answer
        // falls back to the zone's own code.
        String scene = DauShowAdsManager.getInstance().getCurrentShowAdsCode(adzCode);
        return TextUtils.isEmpty(scene) ? adzCode : scene;
    }

    public void updateSceneAdzCode(HashMap<String, Object> map, int upType, String adzCode) {
        if (map == null || TextUtils.isEmpty(adzCode)) {
            return;
        }
        // upType does not affect the result. The scene is written for every report type and
        // replaces any earlier scene key.
        map.put("scene", getSceneAdzCode(adzCode));
    }

    /** The show-timeout message code of a zone (the AdMob manager's and reporters' handlers). */
    public int getAdzCodeNum(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return 0;
        }
        // Exact codes map to fixed numbers. Any other code containing SPLASH gives 14, and the
        // rest give 0; for example, "VIDEO2" gives 0.
        switch (adzCode) {
            case "VIDEO":
                return 1;
            case "VIDEO3":
                return 3;
            case "INTERSTITAL":
                return 6;
            case "INTERSTITAL5":
                return 10;
            default:
                return adzCode.contains("SPLASH") ? 14 : 0;
        }
    }

    /** Milliseconds to wait for the show callback: the configured seconds, 2000 when none. */
    public int getShowOutTime(int showOutTime) {
        // 5 seconds gives 5000 ms; 0 or a negative value uses the default.
        return showOutTime > 0 ? showOutTime * 1000 : DEFAULT_SHOW_OUT_TIME;
    }

    /**
     * A platform whose last request got no fill is asked again only after reqInter seconds;
     * reqInter 0 or less never blocks.
     */
    public boolean canReqInterAd(int platId, int adzType, String adzId, int reqInter) {
        if (reqInter <= 0) {
            return true;
        }
        // This key must be built the same way as the key the caller passes to
        // recordAdReqInterReceiveMessage; platform 123, type 4 and zone "a" give "123_4_a".
        Long failTime = reqFailTimes.get(platId + "_" + adzType + "_" + adzId);
        // elapsedRealtime keeps counting through sleep and is not moved by clock changes. With
        // reqInter 30, a no-fill at 100000 ms blocks requests until 130000 ms. The product is
        // computed in long.
        return failTime == null || SystemClock.elapsedRealtime() - failTime >= reqInter * 1000L;
    }

    public void recordAdReqInterReceiveMessage(String key, boolean isSuccess, int reqInter) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A fill, or a platform without an interval, clears the entry so the next request is free;
        // a no-fill records the current time.
        if (isSuccess || reqInter <= 0) {
            reqFailTimes.remove(key);
        } else {
            reqFailTimes.put(key, SystemClock.elapsedRealtime());
        }
    }

    /**
     * The winner of a MAX load as the price bean's first filled network; the MAX ad is read
     * through its getNetworkName/getNetworkPlacement.
     */
    public MaxPriceBean getMaxPriceBean(Object maxAd, AdzConfig3 adzConfig, boolean isBidding, int platId, int adzPlat, double revenue) {
        if (maxAd == null) {
            return null;
        }
        MaxPriceBean bean = new MaxPriceBean(adzPlat, platId);
        // The bean gets a single filled entry: the network name and placement, both read by
        // reflection, with the given revenue.
        bean.addSuccessPlat(invokeString(maxAd, "getNetworkName"), invokeString(maxAd, "getNetworkPlacement"), revenue);
        return bean;
    }

    private static String invokeString(Object target, String name) {
        try {
            // Through reflection, any object with a public no-argument method of that name works.
            // A missing method, a failed call or a null result gives "".
            Method method = target.getClass().getMethod(name);
            Object value = method.invoke(target);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Revenue is reported unless the zone's price filter names a lowest price for the network and
     * the price is below it.
     */
    public static boolean canReportPurchase(double price, String adzPlat, Map<String, Double> priceFilterMap) {
        if (priceFilterMap == null || TextUtils.isEmpty(adzPlat)) {
            return true;
        }
        Double lowest = priceFilterMap.get(adzPlat);
        // The filter is keyed by adzPlat id. A lowest price of 0.5 blocks 0.3 and passes 0.5; a
        // network that is not in the map always passes.
        return lowest == null || price >= lowest;
    }

    /** The network (adzPlat) id of a mediated network or adapter class name; "" when unknown. */
    public static String getAdzPlatByName(String networkName) {
        if (TextUtils.isEmpty(networkName)) {
            return "";
        }
        // The AdMob and MAX main names are checked before the name table and map to 4 and 8.
        if (MediationNetworkNames.isAdmobMainClassName(networkName)) {
            return "4";
        }
        if (MediationNetworkNames.isMaxMainNetWorkName(networkName)) {
            return "8";
        }
        // Locale.US keeps lowercasing the same on every device locale, so the names match the
        // table keys.
        String name = networkName.toLowerCase(Locale.US);
        String id = AdNetworkIds.networkIds.get(name);
        if (id != null) {
            return id;
        }
        // In the substring fallback, the first entry in the map's iteration order whose key
        // appears in the name wins.
        for (Map.Entry<String, String> entry : AdNetworkIds.networkIds.entrySet()) {
            if (name.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "";
    }

    /**
     * The key a bidding entry's adapter runs under in the controllers' request and cache maps: the
     * AdMob KV tier's request key when it explores a tier, else its platform id (0 without a config).
     */
    public static int getAdmobKVExecutionKey(BidPlatConfig config) {
        if (config == null) {
            return 0;
        }
        // A KV config whose request key is 0 counts as having no tier.
        if (config.admobKVExploreConfig == null || config.admobKVExploreConfig.getRequestKey() == 0) {
            return config.platformId;
        }
        return config.admobKVExploreConfig.getRequestKey();
    }

    /** Online parameter "admob_banner_scale": the banner price scale, 1 when unset. */
    public static double getAdmobBannerScale() {
        double scale = CommonUtils.parseDouble(BaseActHelper.getOnlineConfigParams("admob_banner_scale"), 1.0);
        // A zero or negative value also falls back to 1.0.
        return scale > 0 ? scale : 1.0;
    }

    /** Online parameter "admob_banner_bottom_margin": pixels kept below a bottom banner, 0 when unset. */
    public static int getAdmobBannerBottomMargin() {
        // Negative values are clamped to 0.
        return Math.max(0, CommonUtils.parseInt(BaseActHelper.getOnlineConfigParams("admob_banner_bottom_margin"), 0));
    }
}
