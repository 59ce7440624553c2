/*
 * Holds one window's fluency figures as final fields for ReportValidator. That check rejects
 * negative values, a zero foreground duration, hitch time above the total refresh time, and bucket
 * arrays of different lengths.
 */
package app.perf;

/** Immutable fluency summary of one report window. */
public final class ProcessSnapshot {
    public final String sceneName;
    public final long foregroundDurationMs, renderedFrameCount, renderActiveDurationMs, totalRefreshDurationMs, hitchesDurationMs;
    public final long hangDurationMs, maxHangDurationMs, maxJankDurationMs;
    public final int validRenderSegmentCount, hangCount, jankCount;
    public final long[] refreshCountBuckets, refreshDurationBuckets;
    public final float refreshRateHz;
    public final double fpsRaw, fpsNormalized;

    /**
     * Parameter order differs from field order. validRenderSegmentCount, refreshRateHz and the fps
     * values come before totalRefreshDurationMs, and the bucket arrays come before hangCount. Match
     * arguments by name.
     */
    public ProcessSnapshot(String sceneName, long foregroundDurationMs, long renderedFrameCount, long renderActiveDurationMs,
                            int validRenderSegmentCount, float refreshRateHz, double fpsRaw, double fpsNormalized,
                            long totalRefreshDurationMs, long hitchesDurationMs, long[] refreshCountBuckets,
                            long[] refreshDurationBuckets, int hangCount, long hangDurationMs, long maxHangDurationMs,
                            int jankCount, long maxJankDurationMs) {
        // A null scene name is stored as empty, so readers never see null.
        this.sceneName = sceneName == null ? "" : sceneName;
        this.foregroundDurationMs = foregroundDurationMs;
        this.renderedFrameCount = renderedFrameCount;
        this.renderActiveDurationMs = renderActiveDurationMs;
        this.validRenderSegmentCount = validRenderSegmentCount;
        this.refreshRateHz = refreshRateHz;
        this.fpsRaw = fpsRaw;
        this.fpsNormalized = fpsNormalized;
        this.totalRefreshDurationMs = totalRefreshDurationMs;
        this.hitchesDurationMs = hitchesDurationMs;
        // Both bucket arrays are cloned, so later writes to the caller's arrays do not change the
        // snapshot. A null input becomes a zero-length array, so two null inputs still pass the
        // equal-length check.
        this.refreshCountBuckets = refreshCountBuckets == null ? new long[0] : refreshCountBuckets.clone();
        this.refreshDurationBuckets = refreshDurationBuckets == null ? new long[0] : refreshDurationBuckets.clone();
        this.hangCount = hangCount;
        this.hangDurationMs = hangDurationMs;
        this.maxHangDurationMs = maxHangDurationMs;
        this.jankCount = jankCount;
        this.maxJankDurationMs = maxJankDurationMs;
    }
}
