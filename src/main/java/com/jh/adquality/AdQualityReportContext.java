/*
 * Holds a map of report values. The copy constructor copies another context's entries, and
 * getParams hands out a copy, so no caller can change the stored map.
 */
package com.jh.adquality;

import java.util.HashMap;

/**
 * Ad-quality values that go with an ad's revenue report (for example what the quality monitor
 * recorded for the ad); each adapter keeps its own copy.
 */
public class AdQualityReportContext {

    private final HashMap<String, Object> params = new HashMap<>();

    public AdQualityReportContext() {
    }

    public AdQualityReportContext(AdQualityReportContext other) {
        if (other != null) {
            params.putAll(other.params);
        }
    }

    public HashMap<String, Object> getParams() {
        return new HashMap<>(params);
    }
}
