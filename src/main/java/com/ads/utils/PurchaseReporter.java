/*
 * Sends one ad revenue event to two places: the game's ad value callback and the revenue event
 * logged through FirebaseHelper. Callers build an AdRevenueData from the value, platform id, zone
 * code and load name, and fill in optional details with its setters. They then pass it to one of
 * the entry points, which decides whether the price filter lets the value through: either it
 * checks the value with AdPriceUtils against a filter map, or it relies on a flag the caller
 * computed. All passing paths meet in report, which picks the zone code, zeroes invalid revenue
 * and emits both events.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.jh.adquality.AdQualityReportContext;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;

import java.util.HashMap;

import app.install.FirebaseHelper;
import callback.AdsSubInfoManager;
import config.AdzConfig3;

/**
 * Reports the revenue of a shown ad ("ad purchase"): to the game (ad value callback 68) and as the
 * ad-revenue statistics event, unless the zone's price filter refuses the price.
 */
public class PurchaseReporter {

    /**
     * This event name goes to FirebaseHelper.logAdRevenue on every report. It is package-private,
     * so other classes of this package can use it too.
     */
    static final String AD_REVENUE_EVENT = "ad_impression";

    private static final PurchaseReporter instance = new PurchaseReporter();

    public static PurchaseReporter getInstance() {
        return instance;
    }

    /**
     * AdMob revenue: reported when the filter passes it for the network named by the load name.
     * Returns whether it passed.
     */
    public boolean canReportAdmobPurchase(AdRevenueData data, java.util.Map<String, Double> priceFilterMap) {
        // The filter key is the platform that AdPriceUtils.getAdzPlatByName derives from the load
        // name. That key, the value and the map decide together; report runs only on a pass, and
        // the same boolean is returned to the caller.
        boolean canReport = AdPriceUtils.canReportPurchase(data.value, AdPriceUtils.getAdzPlatByName(data.loadName), priceFilterMap);
        if (canReport) {
            report(data);
        }
        return canReport;
    }

    /** Revenue of the zone's own adapters; the price filter was applied by the caller. */
    public void reportAdvAppPurchaseIfCan(AdRevenueData data, boolean canReport) {
        // No filter check is done here. canReport must already hold the caller's price filter
        // result, and false drops the event without any log.
        if (canReport) {
            report(data);
        }
    }

    /**
     * Same contract as reportAdvAppPurchaseIfCan: the caller's flag alone decides.
     */
    public void reportMaxAppPurchase(AdRevenueData data, boolean canReport) {
        if (canReport) {
            report(data);
        }
    }

    public void reportTradplusAppPurchase(AdRevenueData data) {
        // Unlike canReportAdmobPurchase, the filter map is not passed in but read from the zone's
        // AdzConfig3. A zone with no config passes a null map, and AdPriceUtils' handling of null
        // then decides.
        AdzConfig3 config = AdSdkManager.getInstance().getAdsConfig(data.adzCode);
        if (AdPriceUtils.canReportPurchase(data.value, AdPriceUtils.getAdzPlatByName(data.loadName), config == null ? null : config.priceFilterMap)) {
            report(data);
        }
    }

    private void report(AdRevenueData data) {
        // Invalid revenue still fires both events, but they carry 0 instead of the value.
        double value = data.invalidRevenue ? 0 : data.value;
        // When jhAdzCode is set, it replaces adzCode for the callback, the game parameters and the
        // ad format lookup. For example, adzCode "B1" with jhAdzCode "I2" is reported under "I2".
        String adzCode = TextUtils.isEmpty(data.jhAdzCode) ? data.adzCode : data.jhAdzCode;
        HashMap<String, Object> gameParam = AdsEventReporter.getInstance().getGameValueParam(adzCode);
        if (data.adQualityReportContext != null) {
            // The quality context's params are merged over the game value parameters, so a key
            // present in both takes the quality context's value.
            gameParam.putAll(data.adQualityReportContext.getParams());
        }
        AdsSubInfoManager.getInstance().adValueCallBack2(adzCode, value, gameParam);
        // The double is narrowed to float, which keeps about seven significant digits, so very
        // small or very precise revenues lose digits. Without a load name, the platform id as text
        // names the source: platId 5 gives "5".
        FirebaseHelper.logAdRevenue(AD_REVENUE_EVENT, (float) value, data.platId, getAdFormat(adzCode),
                TextUtils.isEmpty(data.loadName) ? String.valueOf(data.platId) : data.loadName, data.precisionType);
        DauLog.LogDByDebug("PurchaseReporter report adzCode " + adzCode + " value " + value + " loadName " + data.loadName);
    }

    private static String getAdFormat(String adzCode) {
        // Maps the zone's adzType to a format name, from 0 for banner to 4 for rewarded. A zone
        // with no config is treated as type -1. An unknown type falls back to the zone code
        // itself, so a missing config for zone "R3" yields "R3"; an empty code gives "".
        AdzConfig3 config = AdSdkManager.getInstance().getAdsConfig(adzCode);
        int adzType = config == null ? -1 : config.adzType;
        switch (adzType) {
            case 0:
                return "banner";
            case 1:
                return "interstitial";
            case 2:
                return "app_open";
            case 3:
                return "native";
            case 4:
                return "rewarded";
            default:
                return TextUtils.isEmpty(adzCode) ? "" : adzCode;
        }
    }

    /**
     * One revenue event: value in currency units, the platform, the zone and the name of the
     * network (or adapter class) that served it.
     */
    public static class AdRevenueData {
        /**
         * value, platId, adzCode and loadName are fixed at construction. Every other field keeps
         * its default (0, false or null) unless a setter runs before the data is reported.
         */
        final double value;
        final int platId;
        final String adzCode;
        final String loadName;
        /**
         * This numeric precision goes to logAdRevenue. setPrecisionType sets it directly, and
         * setPrecisionTypeStr can derive it from text.
         */
        int precisionType;
        String precisionTypeStr;
        double rate;
        String creativeId;
        String creativeIdSdk;
        String creativeIdPrimary;
        String advantaSuccessId;
        String setId;
        String flowGroupId;
        String rotaId;
        double secondPriceMax;
        double secondPriceBackup;
        int showType;
        String admobKey;
        boolean invalidRevenue;
        String jhAdzCode;
        AdQualityReportContext adQualityReportContext;

        public AdRevenueData(double value, int platId, String adzCode, String loadName) {
            this.value = value;
            this.platId = platId;
            this.adzCode = adzCode;
            this.loadName = loadName;
        }

        public void setPrecisionType(int precisionType) {
            this.precisionType = precisionType;
        }

        /** MAX and TradPlus give the precision as text ("exact", "estimated", ...). */
        public void setPrecisionTypeStr(String precisionTypeStr) {
            this.precisionTypeStr = precisionTypeStr;
            // The text is compared ignoring case: "exact" or "publisher_defined" gives 3, and
            // "estimated" gives 1. Any other text, or null, keeps the previous number, so
            // setPrecisionType(2) followed by setPrecisionTypeStr("unknown") still reports 2.
            if ("exact".equalsIgnoreCase(precisionTypeStr) || "publisher_defined".equalsIgnoreCase(precisionTypeStr)) {
                precisionType = 3;
            } else if ("estimated".equalsIgnoreCase(precisionTypeStr)) {
                precisionType = 1;
            }
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        public void setCreativeIdSdk(String creativeIdSdk) {
            this.creativeIdSdk = creativeIdSdk;
        }

        public void setCreativeIdPrimary(String creativeIdPrimary) {
            this.creativeIdPrimary = creativeIdPrimary;
        }

        public void setAdvantaSuccessId(String advantaSuccessId) {
            this.advantaSuccessId = advantaSuccessId;
        }

        /**
         * The three rota identifiers are always set together, overwriting any earlier values.
         */
        public void setRotaMessage(String setId, String flowGroupId, String rotaId) {
            this.setId = setId;
            this.flowGroupId = flowGroupId;
            this.rotaId = rotaId;
        }

        public void setSecond_price_max(double secondPriceMax) {
            this.secondPriceMax = secondPriceMax;
        }

        public void setSecond_price_backup(double secondPriceBackup) {
            this.secondPriceBackup = secondPriceBackup;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public void setAdmobKey(String admobKey) {
            this.admobKey = admobKey;
        }

        /** An invalid revenue is reported with value 0. */
        public void setInvalidRevenue(boolean invalidRevenue) {
            this.invalidRevenue = invalidRevenue;
        }

        /** The zone code the game asked for, when the ad serves another zone's request. */
        public void setJhAdzCode(String jhAdzCode) {
            this.jhAdzCode = jhAdzCode;
        }

        public void setAdQualityReportContext(AdQualityReportContext adQualityReportContext) {
            this.adQualityReportContext = adQualityReportContext;
        }
    }
}
