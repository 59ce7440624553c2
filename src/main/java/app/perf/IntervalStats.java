/*
 * Reduces a run of memory snapshots to one record by comparing only the first and last sample. The
 * four GC counters become differences through delta, heap values come from the end samples, and
 * valid holds only when both end samples have GC stats available. A null or empty list gives an
 * all-zero record marked invalid.
 */
package app.perf;

import com.common.apm.bean.MemorySnapshot;

import java.util.List;

/** GC statistic deltas and heap values between the first and last memory sample. */
public final class IntervalStats {
    public final long gcCount, startTime, endTime, gcTime, heapUsed, heapMax, blockingGcCount;
    public final boolean valid;

    public IntervalStats(long gcCount, long startTime, long endTime, long gcTime,
                          long heapUsed, long heapMax, long blockingGcCount, boolean valid) {
        this.gcCount = gcCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.gcTime = gcTime;
        this.heapUsed = heapUsed;
        this.heapMax = heapMax;
        this.blockingGcCount = blockingGcCount;
        this.valid = valid;
    }

    public static IntervalStats fromSamples(List<MemorySnapshot> samples) {
        if (samples == null || samples.isEmpty()) {
            return new IntervalStats(0, 0, 0, 0, 0, 0, 0, false);
        }
        MemorySnapshot first = samples.get(0);
        MemorySnapshot last = samples.get(samples.size() - 1);
        return new IntervalStats(delta(first.gcCount, last.gcCount), delta(first.gcTimeMs, last.gcTimeMs),
                delta(first.blockingGcCount, last.blockingGcCount), delta(first.blockingGcTimeMs, last.blockingGcTimeMs),
                first.heapAllocatedKb, last.heapAllocatedKb, last.heapMaxMemoryKb, first.gcStatsAvailable && last.gcStatsAvailable);
    }

    public static long delta(long previous, long next) {
        // Gives 0 instead of a difference when either reading is negative, as MemorySampler stores
        // -1 for unreadable stats, or when the counter went backwards. For example, delta(10, 25)
        // is 15, while delta(-1, 5) and delta(30, 20) are 0.
        return previous < 0 || next < 0 || next < previous ? 0 : next - previous;
    }
}
