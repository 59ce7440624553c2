/*
 * Takes one MemorySnapshot of Java heap use and four ART GC counters read through
 * Debug.getRuntimeStat; IntervalStats compares two such snapshots.
 */
package app.perf;

import android.os.Debug;

import com.common.apm.bean.MemorySnapshot;

/** Samples Java heap usage and ART GC statistics. */
public abstract class MemorySampler {

    public static MemorySnapshot snapshot(long timestamp) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, in KB, clamped at zero.
        long usedKb = Math.max(0, (runtime.totalMemory() - runtime.freeMemory()) / 1024L);
        long maxKb = Math.max(0, runtime.maxMemory() / 1024L);
        long gcCount = readRuntimeStat("art.gc.gc-count");
        long gcTime = readRuntimeStat("art.gc.gc-time");
        long blockingGcCount = readRuntimeStat("art.gc.blocking-gc-count");
        long blockingGcTime = readRuntimeStat("art.gc.blocking-gc-time");
        // The availability flag is true only when all four counters read as non-negative, since
        // any read failure gives -1.
        return new MemorySnapshot(timestamp, usedKb, maxKb, gcCount, gcTime, blockingGcCount,
                blockingGcTime, gcCount >= 0 && gcTime >= 0 && blockingGcCount >= 0 && blockingGcTime >= 0);
    }

    public static long readRuntimeStat(String key) {
        try {
            String value = Debug.getRuntimeStat(key);
            // A null stat gives -1; whitespace is trimmed before parsing.
            return value != null ? Long.parseLong(value.trim()) : -1L;
        } catch (Throwable t) {
            return -1L;
        } // parse failures also yield -1
    }
}
