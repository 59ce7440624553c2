/*
 * Keeps, for each placement and Amazon slot pair, the price list of the most recent request and
 * the prices recorded against it, and estimates a bid from them. register hands out a new request
 * id and replaces the slot's record. After that, estimatePrice and recordPrice calls carrying an
 * older id find nothing. All access to the shared map goes through static synchronized methods.
 */
package com.jh.utils.platform;

import app.explore.PriceListConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 记录每个广告位当前请求允许估算和参与竞价的价格。
 */
public final class PriceProbeRegistry {

    /**
     * Incremented on every register call, even when the slot key is null and nothing is stored.
     */
    private static final AtomicLong REQUEST_IDS = new AtomicLong(0L);
    private static final Map<String, RequestRecord> CURRENT_REQUESTS = new HashMap<String, RequestRecord>();

    private PriceProbeRegistry() {
    }

    public static synchronized Double estimatePrice(String placement, String amazonSlotId, long requestId) {
        RequestRecord record = getCurrentRecord(placement, amazonSlotId, requestId);
        if (record == null || !record.enabled || record.config.getPrices().isEmpty()) {
            return null;
        }

        // Holds the lowest recorded price, or infinity when no price has been recorded.
        double maxFailedPrice = Double.POSITIVE_INFINITY;
        for (double failedPrice : record.reachedPrices) {
            maxFailedPrice = Math.min(maxFailedPrice, failedPrice);
        }

        // Picks the highest configured price strictly below that bound. With prices [1.0, 2.0,
        // 3.0], recorded prices {2.5, 4.0} give 2.0 and no recorded prices give 3.0. A result of 0
        // means no configured price fits.
        double result = 0;
        for (double price : record.config.getPrices()) {
            if (price < maxFailedPrice && price > result) {
                result = price;
            }
        }
        return result;
    }

    private static RequestRecord getCurrentRecord(String placement, String amazonSlotId, long requestId) {
        String slotKey = getSlotKey(placement, amazonSlotId);
        RequestRecord record = slotKey == null ? null : CURRENT_REQUESTS.get(slotKey);
        return record == null || record.requestId != requestId ? null : record;
    }

    private static String getSlotKey(String placement, String amazonSlotId) {
        if (placement == null || placement.length() == 0) {
            return null;
        }
        // A null slot id maps to an empty suffix, so null and "" share one key.
        return placement + "|" + (amazonSlotId == null ? "" : amazonSlotId);
    }

    public static synchronized boolean recordPrice(String placement, String amazonSlotId, long requestId, double price) {
        RequestRecord record = getCurrentRecord(placement, amazonSlotId, requestId);
        if (record == null || !record.enabled) {
            return false;
        }
        if (Double.isNaN(price) || Double.isInfinite(price) || price <= 0) {
            return false;
        }
        record.reachedPrices.add(price);
        return true;
    }

    public static synchronized long register(String placement, String amazonSlotId, PriceListConfig priceConfig) {
        long requestId = REQUEST_IDS.incrementAndGet();
        String slotKey = getSlotKey(placement, amazonSlotId);
        if (slotKey != null) {
            CURRENT_REQUESTS.put(slotKey, new RequestRecord(requestId, priceConfig));
        }
        return requestId;
    }

    private static final class RequestRecord {
        private final long requestId;
        private final PriceListConfig config;
        private final boolean enabled;
        private final Set<Double> reachedPrices;

        private RequestRecord(long requestId, PriceListConfig config) {
            this.requestId = requestId;
            this.config = config;
            this.enabled = config != null;
            // A null config makes the record disabled, with no set of recorded prices. Recording
            // the same price twice leaves one entry in the set.
            this.reachedPrices = this.enabled ? new HashSet<Double>() : null;
        }
    }
}
