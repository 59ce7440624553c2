/*
 * Pairs a tier name with a fixed list of prices, and names two custom parameter keys.
 */
package app.explore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 价格参数
 */

public final class PriceListConfig {

    public static final String CUSTOM_PARAM_KEY = "ads_waterfall_price";
    public static final String FLOW_GROUP_CUSTOM_PARAM_KEY = "AdmobScalePrice";
    private final String tier;
    private final List<Double> prices;

    public PriceListConfig(String tier, List<Double> prices) {
        this.tier = tier;
        // Copies the list and wraps the copy read-only, so later changes to the caller's list are
        // not seen; a null list throws here.
        this.prices = Collections.unmodifiableList(new ArrayList<Double>(prices));
    }


    public List<Double> getPrices() {
        return prices;
    }

    public String getTier() {
        return tier;
    }

}
