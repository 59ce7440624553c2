/*
 * onInsertShow counts a zone code and marks it open, onInsertResolved clears the mark, and
 * attachReportProps writes both values into an event's params. The counts live only in memory, and
 * this class never resets them.
 */
package com.ads.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-zone facts added to the ads events: how many interstitial (and video) shows the game asked
 * for under a zone code this session, and whether one of them is still open.
 */
public class AdzReportProps {

    private static final AdzReportProps instance = new AdzReportProps();

    private final Map<String, Integer> showCounts = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();

    public static AdzReportProps getInstance() {
        return instance;
    }

    public void onInsertShow(String adzCode) {
        if (TextUtils.isEmpty(adzCode)) {
            return;
        }
        Integer count = showCounts.get(adzCode);
        // The count starts at 1 on the first show and grows by one with each call.
        showCounts.put(adzCode, count == null ? 1 : count + 1);
        pending.put(adzCode, true);
    }

    /** The show was clicked or closed. */
    public void onInsertResolved(String adzCode) {
        if (!TextUtils.isEmpty(adzCode)) {
            pending.remove(adzCode);
        }
    }

    public void attachReportProps(HashMap<String, Object> params, String adzCode) {
        if (params == null || TextUtils.isEmpty(adzCode)) {
            return;
        }
        Integer count = showCounts.get(adzCode);
        params.put("adz_show_num", count == null ? 0 : count);
        // A zone that was never shown reports 0 and 0; a show that is still open reports 1.
        params.put("adz_showing", pending.containsKey(adzCode) ? 1 : 0);
    }
}
