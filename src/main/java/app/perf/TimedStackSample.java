/*
 * A captured stack with its duration, end time and main-thread flag. The frames are copied into a
 * read-only list, so later changes to the caller's list do not reach it.
 */
package app.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TimedStackSample {
    public final long duration, endTime;
    public final boolean mainThread;
    public final List<StackTraceElement> frames;

    public TimedStackSample(long duration, long endTime, boolean mainThread, List<StackTraceElement> frames) {
        this.duration = duration;
        this.endTime = endTime;
        this.mainThread = mainThread;
        this.frames = Collections.unmodifiableList(new ArrayList<>(frames));
    }
}
