/*
 * Keeps one price per ad type in a concurrent map, and each addAdPrice call overwrites the earlier
 * value for that type.
 */
package com.ads.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The price of the ad last loaded per ad type (4 video, ...).
 */
public class AdPriceRecordUtil {

    private static final AdPriceRecordUtil instance = new AdPriceRecordUtil();

    private final Map<Integer, Double> lastPrices = new ConcurrentHashMap<>();

    public static AdPriceRecordUtil getInstance() {
        return instance;
    }

    public void addAdPrice(int adzType, double price) {
        // Later loads overwrite: 1.2 and then 0.8 for type 4 leaves 0.8.
        lastPrices.put(adzType, price);
    }
}
