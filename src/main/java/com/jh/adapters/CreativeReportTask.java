/*
 * Runnable that first attaches creative details for one index to an extras map. It then schedules
 * a ReportRunnable on the creative-report thread, delayed by whatever remains of the adapter's
 * report delay since the start time.
 */
package com.jh.adapters;

import java.util.HashMap;

import com.ads.utils.AdManager;

class CreativeReportTask implements Runnable {
    final AdapterBase2 adapter;
    final HashMap extras;
    final int index;
    final long startTime;

    CreativeReportTask(AdapterBase2 adapterBase2, HashMap hashMap, int i, long j) {
        this.adapter = adapterBase2;
        this.extras = hashMap;
        this.index = i;
        this.startTime = j;
    }

    @Override
    public void run() {
        this.adapter.putExtraCreativeInfo(this.extras, this.index);
        // Remaining delay is the configured delay minus the time already elapsed. For example, a
        // 3000 ms delay started 1200 ms ago leaves 1800 ms, and a negative result is clamped to 0
        // below.
        long creativeReportDelayMs = this.adapter.getCreativeReportDelayMs() - (System.currentTimeMillis() - this.startTime);
        if (creativeReportDelayMs < 0) {
            creativeReportDelayMs = 0;
        }
        AdManager.getInstance().runOnCreativeReportThread(new ReportRunnable(this), this.adapter.getMonitorUnionId(), this.index, creativeReportDelayMs);
    }
}
