/*
 * Keeps one counter per event in a concurrent map shared by every caller through the eager
 * singleton; adzPlat 5, type 1, event 0 counts under the key "5_1_0".
 */
package com.jh.adquality;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts ad-quality events per network (adzPlat), ad type and event kind (0 = display) for the
 * session. Recording never throws into the reporting path.
 */
public class AdQualityRecorder {

    private static final AdQualityRecorder instance = new AdQualityRecorder();

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    public static AdQualityRecorder getInstance() {
        return instance;
    }

    public void safeRecordEvent(int adzPlat, int adzType, int event) {
        try {
            String key = adzPlat + "_" + adzType + "_" + event;
            AtomicInteger count = counts.get(key);
            if (count == null) {
                // The code calls putIfAbsent and then get, so two threads racing on a new key both
                // end up on the same counter and no count is lost.
                counts.putIfAbsent(key, new AtomicInteger());
                count = counts.get(key);
            }
            count.incrementAndGet();
        } catch (Exception ignored) {
        }
    }
}
