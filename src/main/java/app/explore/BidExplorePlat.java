/*
 * Groups one platform's bid configs into price tiers keyed by floor price and walks those tiers to
 * choose which configs to request. getConfigsByFloorPrice picks the tier at or below a price and
 * resets the mode to normal. getConfigsByHigherPrice or getConfigsByLowerPrice then step one tier
 * away from the last chosen tier; once one direction is taken, the other returns null until the
 * next normal lookup. markCustomExploreRequest switches to custom mode, which blocks both steps
 * and counts requests for ExploreReportMeta. getLowestAvailableConfig scans from the cheapest tier
 * without touching explore state.
 */
package app.explore;

import config.BidPlatConfig;
import com.jh.adapters.AdapterBase2;
import com.ads.controllers.DAUClusterBidController;
import com.ads.utils.AdPriceUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class BidExplorePlat {

    /**
     * Fixed snapshot of a custom explore: the original price, the custom floor and the custom
     * request count at the moment it was created.
     */
    public static class ExploreReportMeta {
        private final double originalPrice;
        private final double customFloor;
        private final int requestCount;

        public ExploreReportMeta(double originalPrice, double customFloor, int requestCount) {
            this.originalPrice = originalPrice;
            this.customFloor = customFloor;
            this.requestCount = requestCount;
        }

        public double getCustomFloor() {
            return customFloor;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public int getRequestCount() {
            return requestCount;
        }

    }

    /**
     * Values kept in mExploreType; NORMAL is 0, the int default, so a new instance starts in
     * normal mode.
     */
    public static final int EXPLORE_TYPE_NORMAL = 0;
    public static final int EXPLORE_TYPE_LOWER = -1;
    public static final int EXPLORE_TYPE_HIGHER = 1;
    public static final int EXPLORE_TYPE_CUSTOM = 2;

    private int platId;
    //探索的价格层级
    private ConcurrentSkipListMap<Double, List<BidPlatConfig>> platConfigs = new ConcurrentSkipListMap<>();
    /**
     * Floor key of the tier last returned by getConfigsByPrice; it stays 0 until a tier is chosen,
     * and both step methods refuse to move while it is <= 0.
     */
    private double mLastExplorePrice;
    private int mExploreType;

    private boolean supportCustomFloor;
    /**
     * Counts markCustomExploreRequest calls since the last getConfigsByFloorPrice, which resets it
     * to zero.
     */
    private int mCustomExploreRequestCount;

    public BidExplorePlat(int platId) {
        this.platId = platId;
    }

    /**
     * Configs added under the same floor share one list in insertion order; adding the same config
     * twice keeps both entries.
     */
    public void addPlatConfig(double floor, BidPlatConfig adPlatConfig) {
        if (!platConfigs.containsKey(floor)) {
            platConfigs.put(floor, new LinkedList<BidPlatConfig>());
        }
        platConfigs.get(floor).add(adPlatConfig);
    }

    /**
     * The request count is read now, so later markCustomExploreRequest calls do not change the
     * returned meta.
     */
    public ExploreReportMeta createCustomExploreReportMeta(double originalPrice, double customFloor) {
        return new ExploreReportMeta(originalPrice, customFloor, mCustomExploreRequestCount);
    }

    /**
     * floorKey gives the greatest tier at or below price, e.g. tiers 1.0, 2.0, 5.0 and price 3.0
     * give tier 2.0; a price below every tier gives null, and mLastExplorePrice keeps its old
     * value.
     */
    public List<BidPlatConfig> getConfigsByFloorPrice(double price) {
        mExploreType = EXPLORE_TYPE_NORMAL;
        mCustomExploreRequestCount = 0;
        return getConfigsByPrice(platConfigs.floorKey(price));
    }

    /**
     * With tiers 1.0, 2.0, 5.0 and last tier 2.0 this returns tier 5.0; at the top tier higherKey
     * is null, so null is returned while the mode stays HIGHER.
     */
    public List<BidPlatConfig> getConfigsByHigherPrice() {
        if (mLastExplorePrice <= 0) {
            return null;
        }
        if (mExploreType == EXPLORE_TYPE_CUSTOM) {
            return null;
        }
        if (mExploreType == EXPLORE_TYPE_LOWER) {
            return null;
        }
        mExploreType = EXPLORE_TYPE_HIGHER;
        return getConfigsByPrice(platConfigs.higherKey(mLastExplorePrice));
    }

    /**
     * Refuses the lower tier when any config in any tier has a loaded ad in ads priced above that
     * tier's floor; a null price refuses, and a null map allows the step.
     */
    private boolean canExploreLow(Double price, ConcurrentHashMap<Integer, AdapterBase2> ads) {
        if (price == null) {
            return false;
        }
        if (ads == null) {
            return true;
        }
        for (List<BidPlatConfig> configList : platConfigs.values()) {
            for (BidPlatConfig bidPlatConfig : configList) {
                int admobKVExecutionKey = AdPriceUtils.getAdmobKVExecutionKey(bidPlatConfig);
                if (ads.containsKey(admobKVExecutionKey) && ads.get(admobKVExecutionKey).getAdPrice() > price) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The mode becomes LOWER before canExploreLow runs, so a refused step still blocks later
     * higher steps. Example: last tier 2.0 gives lower tier 1.0, and a matching ad priced 1.5 in
     * ads makes this return null.
     */
    public List<BidPlatConfig> getConfigsByLowerPrice(ConcurrentHashMap<Integer, AdapterBase2> ads) {
        if (mLastExplorePrice <= 0) {
            return null;
        }
        if (mExploreType == EXPLORE_TYPE_CUSTOM) {
            return null;
        }
        if (mExploreType == EXPLORE_TYPE_HIGHER) {
            return null;
        }
        mExploreType = EXPLORE_TYPE_LOWER;
        Double price = platConfigs.lowerKey(mLastExplorePrice);
        if (!canExploreLow(price, ads)) {
            return null;
        }
        return getConfigsByPrice(price);
    }

    public int getCustomExploreRequestCount() {
        return mCustomExploreRequestCount;
    }

    /**
     * Same search with no request-limit check.
     */
    public BidPlatConfig getLowestAvailableConfig(ConcurrentHashMap<Integer, AdapterBase2> ads
            , ConcurrentHashMap<Integer, AdapterBase2> ads2) {
        return getLowestAvailableConfig(ads, ads2, null);
    }
    /**
     * Visits tiers in ascending floor order and configs in insertion order, returning the first
     * non-null config whose key is in neither map and that the controller, when given, does not
     * limit; null when none qualifies.
     */
    public BidPlatConfig getLowestAvailableConfig(ConcurrentHashMap<Integer, AdapterBase2> ads
            , ConcurrentHashMap<Integer, AdapterBase2> ads2, DAUClusterBidController  controller) {
        for (List<BidPlatConfig> configList : platConfigs.values()) {
            for (BidPlatConfig bidPlatConfig : configList) {
                if (bidPlatConfig == null) {
                    continue;
                }
                int admobKVExecutionKey = AdPriceUtils.getAdmobKVExecutionKey(bidPlatConfig);
                if (ads != null && ads.containsKey(admobKVExecutionKey)) {
                    continue;
                }
                if (ads2 != null && ads2.containsKey(admobKVExecutionKey)) {
                    continue;
                }
                if (controller != null) {
                    if (controller.requestLimit(bidPlatConfig)) {
                        continue;
                    }
                }

                return bidPlatConfig;
            }
        }
        return null;
    }

    public int getPlatId() {
        return platId;
    }

    /**
     * Exact double comparison, so it is true only for the exact key last chosen, or for 0 before
     * any tier is chosen.
     */
    public boolean isCurrentExplorePlat(double price) {
        return mLastExplorePrice == price;
    }

    public boolean isCustomExplore() {
        return mExploreType == EXPLORE_TYPE_CUSTOM;
    }

    public boolean isHigherExplore() {
        return mExploreType == EXPLORE_TYPE_HIGHER;
    }

    public boolean isLowerExplore() {
        return mExploreType == EXPLORE_TYPE_LOWER;
    }

    public boolean isSupportCustomFloor() {
        return supportCustomFloor;
    }

    /**
     * Custom mode makes both step methods return null until getConfigsByFloorPrice resets the
     * mode.
     */
    public void markCustomExploreRequest() {
        mExploreType = EXPLORE_TYPE_CUSTOM;
        mCustomExploreRequestCount++;
    }

    /**
     * Copies only the explore state; this instance's tiers and platId are left as they are.
     */
    public void resetExplore(BidExplorePlat fetchPlat) {
        this.mLastExplorePrice = fetchPlat.mLastExplorePrice;
        this.mExploreType = fetchPlat.mExploreType;
        this.mCustomExploreRequestCount = fetchPlat.mCustomExploreRequestCount;
        this.supportCustomFloor = fetchPlat.supportCustomFloor;
    }

    public void setSupportCustomFloor(boolean supportCustomFloor) {
        this.supportCustomFloor = supportCustomFloor;
    }

    @Override
    public String toString() {
        return "DAUClusterBidExplorePlat{" +
                "platConfigs=" + platConfigs +
                ", platId=" + platId +
                '}';
    }

    /**
     * Records key as the last explore price and returns a new list, so callers can change it
     * without touching the stored tier; a null key returns null and records nothing.
     */
    private List<BidPlatConfig> getConfigsByPrice(Double key) {
        if (key != null) {
            mLastExplorePrice = key;
            List<BidPlatConfig> configs = new LinkedList<>();
            configs.addAll(platConfigs.get(key));
            return configs;
        }
        return null;
    }

}
