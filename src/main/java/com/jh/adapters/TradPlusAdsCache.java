/*
 * Holds the timed-out TradPlus loads in one static map shared by all adapters. Callers look up,
 * store and drop entries by key, and every method ignores null input.
 */
package com.jh.adapters;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The TradPlus ads still loading when their C2S request timed out, by "unit id_adz key"; the next
 * request with that key takes its ad over (see TradplusAdCache).
 */
public class TradPlusAdsCache {

    private static final ConcurrentHashMap<String, TradplusAdCache> tradplusAds = new ConcurrentHashMap<>();

    public static TradplusAdCache getTradplusAds(String key) {
        return key == null ? null : tradplusAds.get(key);
    }

    public static void putTradplusAds(String key, TradplusAdCache adCache) {
        // ConcurrentHashMap rejects null keys and values, so these checks keep a null from
        // throwing.
        if (key != null && adCache != null) {
            tradplusAds.put(key, adCache);
        }
    }

    public static void removeTradplusAds(String key) {
        if (key != null) {
            tradplusAds.remove(key);
        }
    }
}
