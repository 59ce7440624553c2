/*
 * Sends revenue reports for TradPlus child placements and remembers their prices. saveBiddingPrice
 * is expected before the show and stores that placement's bid result; reportPrice then takes that
 * stored map once, builds an upType 22 report through MediationReportHelper for the child config
 * found by placement and unit, and records the price per thousand that getChildPrice returns. Both
 * maps are ConcurrentHashMaps inside a lazily created singleton, so calls may come from different
 * threads.
 */
package com.jh.report;

import android.text.TextUtils;

import com.ads.utils.AdPriceUtils;
import com.ads.utils.ChildParamUtils;
import com.ads.utils.DauLog;
import com.common.common.utils.CommonUtils;
import com.raltevex.sdk.AdsEventReporter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AdNetworkConfig;

/**
 * Price reports of TradPlus child units (the networks behind a TradPlus unit), the TradPlus twin
 * of AdReportManager2: the revenue of a shown child ad goes out as an upType 22 report of the
 * child unit, carrying the bid prices saved when it was shown, and is kept as the child's eCPM for
 * the next fill of a network that reports none.
 */
public class PriceReportManager {
    private static final String TAG = "TpPriceReportManager--";
    /** TradPlus sub-units are reported with isSubPlat 6, the TradPlus mediation type. */
    private static final int TRADPLUS_SUB_PLAT = 6;

    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile PriceReportManager instance;

    /** key: unit id + child placement id; value: the child's last eCPM (per thousand). */
    private final Map<String, Double> childPrices = new ConcurrentHashMap<>();
    /** key: child placement id; value: winPrice / losePrice / losePlat of its last show. */
    private final Map<String, Map<String, String>> childWinPriceMaps = new ConcurrentHashMap<>();

    private PriceReportManager() {
    }

    public static PriceReportManager getInstance() {
        if (instance == null) {
            synchronized (PriceReportManager.class) {
                if (instance == null) {
                    instance = new PriceReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param childPid the child placement that served the ad
     * @param price    the impression's revenue times one million, e.g. "2500" for 0.0025
     * @param pid      the TradPlus unit id
     */
    public void reportPrice(String childPid, String price, String pid) {
        if (TextUtils.isEmpty(childPid)) {
            return;
        }
        // A missing or unparseable price counts as 0: it is still reported as showPrice 0 but
        // leaves the stored eCPM alone. For example "2500" micros is stored as 2.5, the revenue
        // per thousand impressions.
        double micros = CommonUtils.parseDouble(price, 0);
        if (micros > 0) {
            // Stored before the config lookup, so the price is kept even when no child config is
            // found below.
            childPrices.put(getKey(childPid, pid), micros / 1000);
        }
        AdNetworkConfig childConfig = ChildParamUtils.getInstance().getTpVirIdsByUnionId(childPid, pid);
        if (childConfig == null) {
            log("no child config for " + childPid + " unit " + pid);
            return;
        }
        HashMap<String, Object> reportMap = MediationReportHelper.newAdsReportParamsMap(childConfig, 22, TRADPLUS_SUB_PLAT);
        reportMap.put("showPrice", micros);
        reportMap.put("priceType", 1);
        // remove, not get: the bid prices go with one report only, and a later report of the same
        // placement without a new saveBiddingPrice carries none.
        Map<String, String> winPriceMap = childWinPriceMaps.remove(childPid);
        if (winPriceMap != null) {
            reportMap.putAll(winPriceMap);
        }
        // Added after the base fields and the bid prices, so a key shared with them takes the
        // game-value entry.
        reportMap.putAll(AdsEventReporter.getInstance().getGameValueParam(childConfig.adzCode));
        AdPriceUtils.getInstance().updateSceneAdzCode(reportMap, 22, childConfig.adzCode);
        AdsEventReporter.getInstance().reportEventSever(reportMap);
    }

    /** Kept until the child's next price report. */
    public void saveBiddingPrice(String childPid, double winPrice, double losePrice, int losePlat) {
        if (TextUtils.isEmpty(childPid)) {
            return;
        }
        HashMap<String, String> winPriceMap = new HashMap<>(3);
        // Locale.US keeps a dot as decimal point whatever the device locale; eight decimals, so
        // 0.0025 becomes "0.00250000".
        winPriceMap.put("winPrice", String.format(Locale.US, "%.8f", winPrice));
        winPriceMap.put("losePrice", String.format(Locale.US, "%.8f", losePrice));
        winPriceMap.put("losePlat", String.valueOf(losePlat));
        childWinPriceMaps.put(childPid, winPriceMap);
    }

    /** The child's last eCPM under this unit, 0 when it has none yet. */
    public double getChildPrice(String childPid, String pid) {
        Double price = childPrices.get(getKey(childPid, pid));
        return price == null ? 0 : price;
    }

    /**
     * Unit id first, so one child placement under two units keeps two prices; unit u and child c
     * give "u_c".
     */
    private String getKey(String childPid, String pid) {
        return pid + "_" + childPid;
    }

    private void log(String msg) {
        DauLog.LogD(TAG + msg);
    }
}
