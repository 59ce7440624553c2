package app.perf;

/** Checks that a process snapshot holds no impossible values. */
public abstract class ReportValidator {

    /**
     * Throws NullPointerException for a null snapshot, since fields are read before any check.
     */
    public static boolean isValid(ProcessSnapshot snapshot, boolean cpuUsageAllowed,
                                  boolean memoryUsageAllowed, boolean uptimeAllowed) {
        if (snapshot.timestamp <= 0 || snapshot.cpuTimeMillis < 0 || snapshot.wallTimeMillis < 0
                || snapshot.threadCount < 0 || snapshot.durationMillis < 0 || snapshot.sampleTime < 0
                || snapshot.sampleTime > snapshot.durationMillis || snapshot.fdCount < 0 || snapshot.pageFaults < 0
                || snapshot.majorFaults < 0 || snapshot.contextSwitches < 0 || snapshot.networkBytes < 0) {
            return false;
        }
        long[] cpuTimes = snapshot.threadCpuTimes;
        long[] waitTimes = snapshot.threadWaitTimes;
        // ProcessSnapshot turns null arrays into empty ones, so two empty arrays pass this check.
        if (cpuTimes == null || waitTimes == null || cpuTimes.length != waitTimes.length) {
            return false;
        }
        for (long threadCpuTime : cpuTimes) if (threadCpuTime < 0) return false;
        // In the return below, && binds tighter than ||, so memoryUsageAllowed or uptimeAllowed
        // alone makes the snapshot valid.
        for (long threadWaitTime : waitTimes) if (threadWaitTime < 0) return false;
        // CPU usage also needs positive CPU time, wall time and duration.
        return cpuUsageAllowed && snapshot.cpuTimeMillis > 0
                && snapshot.wallTimeMillis > 0 && snapshot.durationMillis > 0
                || memoryUsageAllowed || uptimeAllowed;
    }
}
