/*
 * Result of StackReportBuilder. The samples are copied into a read-only list, while the frame map
 * is kept as passed. Coverage is the covered duration divided by the trace duration.
 */
package app.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public final class StackReport {
    public final long coveredDuration;
    public final double coverage;
    public final LinkedHashMap<String, StackFrameEntry> frames;
    public final List<StackSample> samples;

    public StackReport(long coveredDuration, double coverage,
                LinkedHashMap<String, StackFrameEntry> frames, List<StackSample> samples) {
        this.coveredDuration = coveredDuration;
        this.coverage = coverage;
        this.frames = frames;
        this.samples = Collections.unmodifiableList(new ArrayList<>(samples));
    }
}
