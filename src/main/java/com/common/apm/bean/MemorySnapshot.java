package com.common.apm.bean;

/** Snapshot of heap use and ART GC statistics at an offset into a jank session. */
public final class MemorySnapshot {
    public final long offsetMs;
    public final long heapAllocatedKb;
    public final long heapMaxMemoryKb;
    public final long gcCount;
    public final long gcTimeMs;
    public final long blockingGcCount;
    public final long blockingGcTimeMs;
    public final boolean gcStatsAvailable;

    public MemorySnapshot(long offsetMs,
                          long heapAllocatedKb,
                          long heapMaxMemoryKb,
                          long gcCount,
                          long gcTimeMs,
                          long blockingGcCount,
                          long blockingGcTimeMs,
                          boolean gcStatsAvailable) {
        // Offset and heap values are clamped to zero. The GC values are stored as given and are
        // -1 when the runtime does not report them.
        this.offsetMs = Math.max(0L, offsetMs);
        this.heapAllocatedKb = Math.max(0L, heapAllocatedKb);
        this.heapMaxMemoryKb = Math.max(0L, heapMaxMemoryKb);
        this.gcCount = gcCount;
        this.gcTimeMs = gcTimeMs;
        this.blockingGcCount = blockingGcCount;
        this.blockingGcTimeMs = blockingGcTimeMs;
        this.gcStatsAvailable = gcStatsAvailable;
    }
}
