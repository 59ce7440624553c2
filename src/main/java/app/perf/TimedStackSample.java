package app.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TimedStackSample {
    public final long startTime, endTime;
    public final boolean mainThread;
    public final List<String> frames;

    /**
     * frames is copied into an unmodifiable list; a null list throws NullPointerException.
     */
    public TimedStackSample(long startTime, long endTime, boolean mainThread, List<String> frames) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.mainThread = mainThread;
        this.frames = Collections.unmodifiableList(new ArrayList<>(frames));
    }
}
