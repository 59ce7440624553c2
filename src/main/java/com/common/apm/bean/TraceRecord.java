/*
 * Holds one trace's start and end times, a numeric id, two strings, a sampled flag, and read-only
 * copies of the stack and memory snapshot lists, with the duration derived from the two times.
 */
package com.common.apm.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable trace result.
 */
public final class TraceRecord {
    public final long startTime;
    public final long endTime;
    /** How long the app had run when the trace started (ms). */
    public final long threadId;
    /** The scene (activity) the trace was taken in. */
    public final String name;
    /** The name of the monitored thread. */
    public final String message;
    public final boolean sampled;
    public final List<StackSnapshot> threads;
    public final List<MemorySnapshot> extras;

    public TraceRecord(long startTime,
                       long endTime,
                       long threadId,
                       String name,
                       String message,
                       ArrayList<StackSnapshot> threads,
                       ArrayList<MemorySnapshot> extras,
                       boolean sampled) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.threadId = threadId;
        // Null strings become "" so readers need no null checks.
        this.name = name == null ? "" : name;
        this.message = message == null ? "" : message;
        this.sampled = sampled;
        // threads must not be null, because the ArrayList copy constructor throws on null, whereas
        // a null extras becomes an empty list.
        this.threads = Collections.unmodifiableList(new ArrayList<>(threads));
        this.extras = extras == null
                ? Collections.<MemorySnapshot>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(extras));
    }

    public final long getDuration() {
        // Clamped so reversed times read as zero: start 150 and end 100 give 0 rather than -50.
        return Math.max(0L, endTime - startTime);
    }
}
