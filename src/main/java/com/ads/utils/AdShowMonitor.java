/*
 * One shared monitor for the ad on screen. startMonitor records the ids and the start time,
 * overwriting any show still open. stopMonitor reports once and then resets.
 */
package com.ads.utils;

import android.content.Context;
import android.os.SystemClock;

import com.common.common.utils.CacheCleaner;

import java.util.HashMap;

/**
 * Watches the full-screen ad on screen: from the show to its close it records the platform, zone
 * and placement, and reports how long the ad stayed ("ad_show_duration").
 */
public class AdShowMonitor {

    private static final AdShowMonitor instance = new AdShowMonitor();

    private int platId;
    private String adzCode;
    private String placementId;
    /**
     * -1 means nothing is being watched; stopMonitor then returns without a report.
     */
    private long startTime = -1;

    public static AdShowMonitor getInstance() {
        return instance;
    }

    public synchronized void startMonitor(Context context, int platId, String adzCode, String placementId) {
        this.platId = platId;
        this.adzCode = adzCode;
        this.placementId = placementId;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void stopMonitor() {
        HashMap<String, Object> params;
        synchronized (this) {
            if (startTime < 0) {
                return;
            }
            params = new HashMap<>();
            params.put("platformId", platId);
            params.put("adzCode", adzCode);
            params.put("placement_id", placementId);
            // The duration is in seconds with fractions: a start at 10000 ms and a stop at 17500
            // ms reports 7.5.
            params.put("duration", (SystemClock.elapsedRealtime() - startTime) / 1000.0);
            // The reset happens inside the lock, so a second stop for the same show reports
            // nothing.
            startTime = -1;
        }
        // The event is sent outside the lock, using params already filled under it.
        CacheCleaner.reportEvent("ad_show_duration", params, 1, 4);
    }
}
