/*
 * Reads a platform's cache and explore settings once, from the config's custom parameters, and
 * clamps them into usable ranges. After construction only the current cache count and the ad-shown
 * flag change, through setters or through resetConfig, which copies them from another instance.
 */
package app.explore;

import com.common.common.utils.CommonUtils;

public class PlatCacheState {
    private int currentCacheCount;
    private int maxCacheCount;
    private int platId;
    private int maxReqFailTimes;

    private boolean hasAdShow;

    private config.AdPlatConfig config;

    private double upExploreRate;
    private double downExploreRate;

    /**
     * config and its customParams are dereferenced here, so neither may be null.
     */
    public PlatCacheState(config.AdPlatConfig config, int tuneAdsCache) {
        this.config = config;
        this.platId = config.platId;
        // Only a tuneAdsCache of exactly 1 lets id_cache_number set the cache size; any other
        // value fixes it at 1.
        if (tuneAdsCache == 1 ) {
            this.maxCacheCount = CommonUtils.getInt(config.customParams.get("id_cache_number"),1);
            // Keeps the cache size at least 1, e.g. a configured 0 becomes 1.
            this.maxCacheCount = Math.max(maxCacheCount, 1);
        } else {
            this.maxCacheCount = 1;
        }

        this.maxReqFailTimes = CommonUtils.getInt(config.customParams.get("reqfail_round"),2);
        // A negative reqfail_round becomes 0; the fallback passed to getInt is 2.
        this.maxReqFailTimes = Math.max(maxReqFailTimes,  0);

        this.upExploreRate = CommonUtils.getDouble(config.customParams.get("up_explore"), 1.1);
        // Rates below 1 are replaced by 1.1, so the up rate is always at least 1.
        if (upExploreRate < 1) {
            upExploreRate = 1.1;
        }
        this.downExploreRate = CommonUtils.getDouble(config.customParams.get("down_explore"), 0.9);
        // Rates outside 0..1 are replaced by 0.9, e.g. 1.2 becomes 0.9.
        if (downExploreRate > 1 || downExploreRate < 0) {
            downExploreRate = 0.9;
        }

    }

    public config.AdPlatConfig getConfig() {
        return config;
    }

    public int getCurrentCacheCount() {
        return currentCacheCount;
    }

    public double getDownExploreRate() {
        return downExploreRate;
    }

    public int getMaxCacheCount() {
        return maxCacheCount;
    }

    public int getMaxReqFailTimes() {
        return maxReqFailTimes;
    }

    public int getPlatId() {
        return platId;
    }

    public double getUpExploreRate() {
        return upExploreRate;
    }

    public boolean hasAdShow() {
        return hasAdShow;
    }

    /**
     * Copies only runtime state; the settings parsed in the constructor stay as they are.
     */
    public void resetConfig(PlatCacheState cacheState) {
        this.currentCacheCount = cacheState.getCurrentCacheCount();
        this.hasAdShow = cacheState.hasAdShow();
    }

    public void setHasAdShow(boolean hasAdShow) {
        this.hasAdShow = hasAdShow;
    }

    public void updateCurrentCacheCount(int currentCacheCount) {
        this.currentCacheCount = currentCacheCount;
    }
}
