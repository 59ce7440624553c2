/*
 * Reads the AdmobKV entry of a key map as semicolon-separated tier:price pairs and returns them as
 * an unmodifiable list of BidPrice values in input order, with each price divided by 1000. The
 * whole string is all-or-nothing. A missing or blank value, a malformed pair, an invalid or
 * repeated tier, or a price that is not a finite positive number makes parse return null.
 */
package com.jh.utils.platform;

import app.explore.BidPrice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解析 AdMob 层级价格。
 */
public final class AdmobTierParser {

    private static final double PRICE_SCALE = 1000d;

    private AdmobTierParser() {
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Uses the same tier rule as the probe parser, 'T' plus a positive number with no leading
     * zero. The catch covers digit runs too long for an int.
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

        try {
            return Integer.parseInt(tier.substring(1)) > 0;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    public static List<BidPrice> parse(Map<String, String> keyMap) {
        if (keyMap == null) {
            return null;
        }

        String admobKv = keyMap.get("AdmobKV");
        if (isEmpty(admobKv)) {
            return null;
        }

        String[] items = admobKv.split(";", -1);
        List<BidPrice> result = new ArrayList<BidPrice>();
        Set<String> seenTiers = new HashSet<String>();

        for (String item : items) {
            // The -1 limit keeps empty fields, so "T1:" or a trailing semicolon produces an entry
            // that fails parsing.
            String[] parts = item.split(":", -1);
            if (parts.length != 2) {
                return null;
            }

            String tier = parts[0] == null ? "" : parts[0].trim();
            String rawPrice = parts[1] == null ? "" : parts[1].trim();
            if (!isValidTier(tier) || !seenTiers.add(tier)) {
                return null;
            }

            double price;
            try {
                price = Double.parseDouble(rawPrice);
            } catch (NumberFormatException ignored) {
                return null;
            }
            if (Double.isNaN(price) || Double.isInfinite(price) || price <= 0) {
                return null;
            }

            // For example "T2:2500" becomes BidPrice(T2, 2.5). A value so small that the division
            // underflows to zero is rejected.
            double gameAdsPrice = price / PRICE_SCALE;
            if (gameAdsPrice <= 0) {
                return null;
            }
            result.add(new BidPrice(tier, gameAdsPrice));
        }

        return result.isEmpty() ? null : Collections.unmodifiableList(new ArrayList<BidPrice>(result));
    }
}
