/*
 * Pairs a timestamp with a read-only copy of stack frames; a null frame array gives an empty list.
 */
package com.common.apm.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stack trace snapshot with a timestamp. */
public final class StackSnapshot {
    public final long timestamp;
    public final List<StackTraceElement> stackTrace;

    public StackSnapshot(long timestamp, StackTraceElement[] elements) {
        this.timestamp = timestamp;
        ArrayList<StackTraceElement> frames = new ArrayList<>();
        // Copying the frames means later changes to the caller's array leave the snapshot
        // unchanged.
        if (elements != null) {
            Collections.addAll(frames, elements);
        }
        this.stackTrace = Collections.unmodifiableList(frames);
    }
}
