/*
 * Holds one lazily built cached pool in a volatile static field, created under a class lock on
 * first use from init or any submit. The scheduler and single-thread methods build a fresh
 * executor on every call. Every thread from this class's factories is a daemon named after the
 * caller's label plus a running number.
 */
package com.common.common.workmanager;

import app.sampling.SamplingController;
import app.sampling.SamplingListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's worker pool. submit, runTask, enqueue and runInBackground all hand the task to the one
 * shared pool; createExecutor and the scheduler getters give a caller its own named single thread,
 * which the caller may shut down.
 */
public class WorkManagerHelper {

    /**
     * Volatile, so a thread that sees the field non-null also sees a fully built pool under the
     * double check.
     */
    private static volatile ExecutorService pool;

    public static void init(boolean debug, String samplingRate, SamplingListener listener) {
        // Sampling is set up before the pool exists, so BackgroundTask runs read flags that are
        // already configured.
        SamplingController.init(debug, samplingRate, listener);
        getExecutor();
    }

    public static ExecutorService getExecutor() {
        // Double-checked: the unlocked read skips the lock once the pool exists; the locked read
        // stops two first callers from both building one.
        if (pool == null) {
            synchronized (WorkManagerHelper.class) {
                if (pool == null) {
                    // A cached pool starts a new thread when none is idle and reuses idle ones, so
                    // the thread count is not capped.
                    pool = Executors.newCachedThreadPool(threads("cmwm-pool"));
                }
            }
        }
        return pool;
    }

    public static void submit(Runnable task) {
        getExecutor().execute(task);
    }

    public static void runTask(Runnable task) {
        submit(task);
    }

    public static void enqueue(Runnable task) {
        submit(task);
    }

    public static void runInBackground(Runnable task) {
        submit(task);
    }

    public static ExecutorService createExecutor(String name) {
        // Each call makes a new single-thread executor; its thread stays until the caller shuts it
        // down, though as a daemon it does not keep the process alive.
        return Executors.newSingleThreadExecutor(threads(name));
    }

    public static ScheduledExecutorService newScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(threads(name));
    }

    public static ScheduledExecutorService getScheduledExecutor(String name) {
        // Like createScheduler and newScheduledExecutor, each call returns a new scheduler, not a
        // stored one.
        return newScheduledExecutor(name);
    }

    public static ScheduledExecutorService createScheduler(String name) {
        return newScheduledExecutor(name);
    }

    private static ThreadFactory threads(final String name) {
        // Each factory has its own counter, so names restart at 1 per executor:
        // createExecutor("io") gives io-1, and a null or empty label gives cmwm-1.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, (name == null || name.isEmpty() ? "cmwm" : name) + "-" + count.incrementAndGet());
                // Daemon threads do not hold the process open when only they remain.
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
