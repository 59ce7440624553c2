/*
 * Wraps a job so that each run times itself: run() reads the monotonic clock, calls the subclass's
 * execute(), and in a finally block reports the task name, thread name and elapsed milliseconds
 * when sampling is on.
 */
package com.common.common.workmanager;

import android.os.SystemClock;

import app.sampling.SamplingController;

import java.util.HashMap;

/**
 * A named job for the app's worker pool (WorkManagerHelper). While the pool is sampled
 * (SamplingController), each run reports its name, thread and duration.
 */
public abstract class BackgroundTask implements Runnable {

    private final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    protected abstract void execute();

    /**
     * run is final, so a subclass cannot skip the timing; elapsedRealtime does not move when the
     * wall clock is changed.
     */
    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        try {
            execute();
        } finally {
            // The flags are read after execute, so a report is sent even when execute throws, and
            // the exception still propagates afterwards.
            if (SamplingController.enabled && SamplingController.sampled) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("task", name);
                params.put("thread", Thread.currentThread().getName());
                params.put("cost", SystemClock.elapsedRealtime() - start);
                SamplingController.report(params);
            }
        }
    }
}
