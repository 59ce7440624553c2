// Stand-in for the AppLovin MAX SDK, not rebuilt: only the members the app calls.
// Shared rule of the stand-in: nothing is fetched from a network; a load of a non-empty ad unit id
// fills from the AppLovin network (its revenue is the floor price the app passed, else 0), an empty
// one answers no-fill, always on the main thread. A shown full-screen ad reports displayed and its
// revenue, then hidden (no user is there to close it).
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import java.util.Map;
import java.util.UUID;

final class MaxStandIn {

    static final String FLOOR_PRICE_KEY = "floor_price";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MaxStandIn() {
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.trim().isEmpty();
    }

    static MaxAd fill(String adUnitId, Map<String, String> extraParameters) {
        double revenue = 0;
        try {
            String floor = extraParameters.get(FLOOR_PRICE_KEY);
            if (floor != null) {
                revenue = Math.max(0, Double.parseDouble(floor));
            }
        } catch (NumberFormatException ignored) {
        }
        return new Ad(adUnitId, revenue, UUID.randomUUID().toString());
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }

    static MaxError noFill() {
        return error(204, "No Fill");
    }

    private static final class Ad implements MaxAd {
        private final String adUnitId;
        private final double revenue;
        private final String creativeId;

        Ad(String adUnitId, double revenue, String creativeId) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
            this.creativeId = creativeId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public String getRevenuePrecision() {
            // Chosen from the revenue alone: any floor price above 0 gives publisher_defined, and
            // anything else gives undefined. MAX reports the precision that the winning network
            // gives, such as exact, estimated, publisher_defined or undefined.
            return revenue > 0 ? "publisher_defined" : "undefined";
        }

        @Override
        public String getCreativeId() {
            return creativeId;
        }

        @Override
        public String toString() {
            return "MaxAd " + adUnitId + " " + revenue;
        }
    }
}
