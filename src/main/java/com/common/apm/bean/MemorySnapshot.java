package com.common.apm.bean;

/** Snapshot of process memory values. */
public final class MemorySnapshot {
    public final long usedMemory;
    public final long maxMemory;
    public final long freeMemory;
    public final long totalMemory;
    public final long nativeHeap;
    public final long threadCount;
    public final long fdCount;
    public final boolean lowMemory;

    public MemorySnapshot(long usedMemory,
                          long maxMemory,
                          long freeMemory,
                          long totalMemory,
                          long nativeHeap,
                          long threadCount,
                          long fdCount,
                          boolean lowMemory) {
        // Used, max and free memory are clamped to zero. The remaining values are stored as given
        // and may be negative.
        this.usedMemory = Math.max(0L, usedMemory);
        this.maxMemory = Math.max(0L, maxMemory);
        this.freeMemory = Math.max(0L, freeMemory);
        this.totalMemory = totalMemory;
        this.nativeHeap = nativeHeap;
        this.threadCount = threadCount;
        this.fdCount = fdCount;
        this.lowMemory = lowMemory;
    }
}
