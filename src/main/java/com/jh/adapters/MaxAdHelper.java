/*
 * Static helpers the MAX adapters call before a load and at report time. Floor prices go to MAX as
 * an extra parameter formatted with eight decimals, and the retry switch goes as the string "true"
 * or "false" taken from the platform config. getShowType classifies a shown ad for its revenue
 * report, and nothing here keeps state.
 */
package com.jh.adapters;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Locale;
import java.util.Map;

import config.AdPlatConfig;

/**
 * MAX request tweaks of the MAX adapters: the floor price passed back to MAX, MAX's own retry of
 * failed loads, and the show type of a MAX revenue report.
 */
public final class MaxAdHelper {

    /** The extra parameter that carries the floor price. */
    static final String FLOOR_PRICE_KEY = "floor_price";

    /** MAX's extra parameter that turns its automatic retries of a failed load off. */
    static final String DISABLE_AUTO_RETRIES_KEY = "disable_auto_retries";

    private MaxAdHelper() {
    }

    /**
     * How the shown ad was got: 2 when it filled after the request timed out, 1 when it came from
     * a reload of a cluster rule (reqOpzRule not 0), 0 for a plain fill.
     */
    public static int getShowType(int reqOpzRule, int reLoadTime, boolean timeOutSuccess) {
        // A timed-out fill wins over the reload case: timeOutSuccess true with reqOpzRule 3 and
        // reLoadTime 2 still gives 2.
        if (timeOutSuccess) {
            return 2;
        }
        // Both conditions must hold: reqOpzRule 3 with reLoadTime 0 is a first load and gives 0.
        if (reqOpzRule != 0 && reLoadTime > 0) {
            return 1;
        }
        return 0;
    }

    public static void setIntBackFloorPriceToMax(MaxInterstitialAd ad, double floorPrice) {
        // A zero or negative floor sets nothing, so any value already on the ad stays.
        if (ad != null && floorPrice > 0) {
            ad.setExtraParameter(FLOOR_PRICE_KEY, formatPrice(floorPrice));
        }
    }

    public static void setVideoBackFloorPriceToMax(MaxRewardedAd ad, double floorPrice) {
        if (ad != null && floorPrice > 0) {
            ad.setExtraParameter(FLOOR_PRICE_KEY, formatPrice(floorPrice));
        }
    }

    public static void setBannerBackFloorPriceToMax(MaxAdView adView, double floorPrice) {
        if (adView != null && floorPrice > 0) {
            adView.setExtraParameter(FLOOR_PRICE_KEY, formatPrice(floorPrice));
        }
    }

    public static void setInterstitialAutoRetry(int reqOpzRule, Map<String, String> customParams, MaxInterstitialAd ad,
                                                AdPlatConfig adPlatConfig, String adzCode) {
        if (ad != null) {
            // A null config gives "false", so MAX keeps retrying unless the config says 1.
            ad.setExtraParameter(DISABLE_AUTO_RETRIES_KEY, String.valueOf(isAutoRetryClosed(adPlatConfig)));
        }
    }

    public static void setVideoAutoRetry(int reqOpzRule, Map<String, String> customParams, MaxRewardedAd ad,
                                         AdPlatConfig adPlatConfig, String adzCode) {
        if (ad != null) {
            ad.setExtraParameter(DISABLE_AUTO_RETRIES_KEY, String.valueOf(isAutoRetryClosed(adPlatConfig)));
        }
    }

    /**
     * MAX's retries are off when the platform config closes them (closeAutoRetry 1).
     */
    static boolean isAutoRetryClosed(AdPlatConfig adPlatConfig) {
        return adPlatConfig != null && adPlatConfig.closeAutoRetry == 1;
    }

    private static String formatPrice(double price) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale is; 0.5 becomes
        // "0.50000000".
        return String.format(Locale.US, "%.8f", price);
    }
}
