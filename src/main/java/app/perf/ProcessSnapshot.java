package app.perf;

/** Immutable process performance sample. */
public final class ProcessSnapshot {
    public final String processName;
    public final long timestamp, cpuTimeMillis, wallTimeMillis, durationMillis, sampleTime;
    public final long pageFaults, majorFaults, networkBytes;
    public final int threadCount, fdCount, contextSwitches;
    public final long[] threadCpuTimes, threadWaitTimes;
    public final float loadAverage;
    public final double cpuUsage, memoryUsage;

    /**
     * Parameter order differs from field order. threadCount, loadAverage and the usage values come
     * before durationMillis, and the thread arrays come before fdCount. Match arguments by name.
     */
    public ProcessSnapshot(String processName, long timestamp, long cpuTimeMillis, long wallTimeMillis,
                            int threadCount, float loadAverage, double cpuUsage, double memoryUsage,
                            long durationMillis, long sampleTime, long[] threadCpuTimes,
                            long[] threadWaitTimes, int fdCount, long pageFaults, long majorFaults,
                            int contextSwitches, long networkBytes) {
        // A null name becomes "".
        this.processName = processName == null ? "" : processName;
        this.timestamp = timestamp;
        this.cpuTimeMillis = cpuTimeMillis;
        this.wallTimeMillis = wallTimeMillis;
        this.threadCount = threadCount;
        this.loadAverage = loadAverage;
        this.cpuUsage = cpuUsage;
        this.memoryUsage = memoryUsage;
        this.durationMillis = durationMillis;
        this.sampleTime = sampleTime;
        // The arrays are cloned, so caller changes made later don't show here, and null arrays
        // become empty.
        this.threadCpuTimes = threadCpuTimes == null ? new long[0] : threadCpuTimes.clone();
        this.threadWaitTimes = threadWaitTimes == null ? new long[0] : threadWaitTimes.clone();
        this.fdCount = fdCount;
        this.pageFaults = pageFaults;
        this.majorFaults = majorFaults;
        this.contextSwitches = contextSwitches;
        this.networkBytes = networkBytes;
    }
}
