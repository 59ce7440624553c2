package app.perf;

/** Checks that a fluency summary holds no impossible values and something worth sending. */
public abstract class ReportValidator {

    /**
     * Throws NullPointerException for a null snapshot, since fields are read before any check.
     */
    public static boolean isValid(ProcessSnapshot snapshot, boolean fpsEnabled,
                                  boolean hangEnabled, boolean jankEnabled) {
        if (snapshot.foregroundDurationMs <= 0 || snapshot.renderedFrameCount < 0 || snapshot.renderActiveDurationMs < 0
                || snapshot.validRenderSegmentCount < 0 || snapshot.totalRefreshDurationMs < 0 || snapshot.hitchesDurationMs < 0
                || snapshot.hitchesDurationMs > snapshot.totalRefreshDurationMs || snapshot.hangCount < 0 || snapshot.hangDurationMs < 0
                || snapshot.maxHangDurationMs < 0 || snapshot.jankCount < 0 || snapshot.maxJankDurationMs < 0) {
            return false;
        }
        long[] cpuTimes = snapshot.refreshCountBuckets;
        long[] waitTimes = snapshot.refreshDurationBuckets;
        // ProcessSnapshot turns null arrays into empty ones, so two empty arrays pass this check.
        if (cpuTimes == null || waitTimes == null || cpuTimes.length != waitTimes.length) {
            return false;
        }
        for (long threadCpuTime : cpuTimes) if (threadCpuTime < 0) return false;
        // In the return below, && binds tighter than ||, so hangEnabled or jankEnabled
        // alone makes the snapshot valid.
        for (long threadWaitTime : waitTimes) if (threadWaitTime < 0) return false;
        // FPS alone also needs rendered frames, render time and refresh time.
        return fpsEnabled && snapshot.renderedFrameCount > 0
                && snapshot.renderActiveDurationMs > 0 && snapshot.totalRefreshDurationMs > 0
                || hangEnabled || jankEnabled;
    }
}
