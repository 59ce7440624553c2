/*
 * Turns the AdMob price probe switch, price string and optional tier into a PriceListConfig, or
 * null when probing is off or any part of the input is malformed. parse only wraps parseConfig
 * with debug logging. parseConfig checks the switch and the AdmobKV flag, then either reads the
 * whole value as one comma list or walks semicolon-separated tier entries. Both paths turn each
 * price into a scaled Double through parsePrice.
 */
package com.jh.utils.platform;

import app.explore.PriceListConfig;

import com.common.common.utils.CommonUtils;
import com.ads.utils.DauLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 解析 AdMob 价格探针配置。
 */
public final class AdmobPriceProbeParser {

    /**
     * Configured prices are divided by this, so a raw 1500 becomes 1.5.
     */
    private static final double PRICE_SCALE = 1000d;

    private AdmobPriceProbeParser() {
    }

    /**
     * Accepts 'T' followed by a positive number with no leading zero: T1 and T12 pass, while T,
     * T0, T01 and Tx fail.
     */
    private static boolean isValidTier(String tier) {
        if (tier.length() < 2 || tier.charAt(0) != 'T') {
            return false;
        }
        if (tier.length() > 2 && tier.charAt(1) == '0') {
            return false;
        }
        for (int i = 1; i < tier.length(); i++) {
            if (!Character.isDigit(tier.charAt(i))) {
                return false;
            }
        }
        int tierNumber = CommonUtils.parseInt(tier.substring(1), 0);
        return tierNumber > 0;
    }

    public static PriceListConfig parse(String enabled, String priceValue, String priceTier, boolean hasAdmobKv) {
        DauLog.LogDByDebug("AdmobPriceProbeParser parse: switch=" + enabled + ", tier=" + priceTier
                + ", kvFallback=" + hasAdmobKv + ", config=" + priceValue);
        PriceListConfig result = parseConfig(enabled, priceValue, priceTier, hasAdmobKv);
        DauLog.LogDByDebug("AdmobPriceProbeParser result: " + (result == null ? "disabled" :
                ("tier=" + result.getTier() + ", prices=" + result.getPrices())));
        return result;
    }

    private static PriceListConfig parseConfig(String enabled, String priceValue, String priceTier, boolean hasAdmobKv) {
        if (!"1".equals(enabled)) {
            return null;
        }

        // A present AdmobKV value takes precedence and disables the probe.
        if (hasAdmobKv || priceValue == null) {
            return null;
        }

        String tier = priceTier == null ? "" : priceTier;
        // Without a tier the whole value is one price list, so "1000,2000" gives [1.0, 2.0] under
        // an empty tier.
        if (tier.length() == 0) {
            List<Double> prices = parsePrices(priceValue);
            return prices == null ? null : new PriceListConfig(tier, prices);
        }

        Set<String> seenTiers = new HashSet<String>();
        List<Double> selectedPrices = null;
        // Every entry is validated even after the wanted tier is found, so one bad or repeated
        // tier rejects the whole config. With tier T2, "T1:1000;T2:500,800" yields [0.5, 0.8], and
        // a tier that appears in no entry yields null.
        for (String item : priceValue.split(";", -1)) {
            String[] parts = item.split(":", -1);
            if (parts.length != 2) {
                return null;
            }

            String currentTier = parts[0].trim();
            if (!isValidTier(currentTier) || !seenTiers.add(currentTier)) {
                return null;
            }

            List<Double> prices = parsePrices(parts[1]);
            if (prices == null) {
                return null;
            }
            if (tier.equals(currentTier)) {
                selectedPrices = prices;
            }
        }

        return selectedPrices == null ? null : new PriceListConfig(tier, selectedPrices);
    }

    public static Double parsePrice(String rawPrice) {
        if (rawPrice == null) {
            return null;
        }

        double price = CommonUtils.parseDouble(rawPrice.trim(), Double.NaN);
        if (Double.isNaN(price) || Double.isInfinite(price) || price <= 0) {
            return null;
        }

        // The second check drops a positive input whose quotient underflows to zero.
        double result = price / PRICE_SCALE;
        return result > 0 ? result : null;
    }

    private static List<Double> parsePrices(String value) {
        List<Double> result = new ArrayList<Double>();
        // The -1 limit keeps empty pieces, so a trailing comma makes the whole list fail instead
        // of being skipped.
        for (String raw : value.split(",", -1)) {
            Double price = parsePrice(raw);
            if (price == null) {
                return null;
            }
            result.add(price);
        }
        return result;
    }
}
