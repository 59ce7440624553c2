/*
 * A stateless singleton that forwards each call to MaxReportUtils, which keeps the latest ad for
 * each unit and runs the creative-report thread.
 */
package app.bridge;

import com.jh.adapters.MaxReportUtils;

import java.util.HashMap;

/**
 * The MAX creative-report bridge: the MAX adapters hand it each MaxAd they hear of, and the ad
 * reports (upTypes 2, 3, 4, 13, 22, 26) are filled with the creative details of the unit's latest
 * ad, read by MaxReportUtils, on its creative-report thread after a short delay.
 */
public final class AdEventTracker {

    /**
     * Built eagerly behind a private constructor, so getInstance always returns this one object.
     */
    private static final AdEventTracker instance = new AdEventTracker();

    public static AdEventTracker getInstance() {
        return instance;
    }

    private AdEventTracker() {
    }

    /**
     * Creative reporting is always on when MAX is in the build.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Remembers the ad as the latest one of its unit.
     */
    public void trackAd(Object maxAd) {
        MaxReportUtils.registerMaxAd(maxAd);
    }

    /**
     * Adds the creative details of the unit's latest ad for this upType to the report map.
     */
    public void fillReportParams(HashMap<String, Object> reportMap, String adUnitId, int upType) {
        // The map is filled in place; nothing is returned.
        MaxReportUtils.putExtraCreativeInfo(reportMap, adUnitId, upType);
    }

    /**
     * Runs the task on the creative-report thread after the delay.
     */
    public void postDelayed(Runnable task, long delayMs, int upType) {
        // MaxReportUtils decides the thread and the timing; delayMs is passed on unchanged.
        MaxReportUtils.runOnCreativeReportThread(task, delayMs);
    }
}
