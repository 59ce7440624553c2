/*
 * One time slice of a StackReport: its position, clamped start and end, duration, stack hash, and
 * frame ids that point to StackFrameEntry indexes. The ids are copied into a read-only list.
 */
package app.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StackSample {
    public final int index;
    public final long startTime;
    public final long endTime;
    public final long duration;
    public final String stackHash;
    public final List<Integer> frameIds;

    public StackSample(int index, long startTime, long endTime, long duration,
                String stackHash, ArrayList<Integer> frameIds) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.stackHash = stackHash;
        this.frameIds = Collections.unmodifiableList(new ArrayList<>(frameIds));
    }
}
