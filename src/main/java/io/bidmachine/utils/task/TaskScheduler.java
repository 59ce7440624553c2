/*
 * Runs Runnables on a shared scheduled thread pool and tracks delayed CancellableTasks so they can
 * be cancelled. schedule clears the task's flag, queues it wrapped, and records its future under
 * the task; the wrapper drops that record just before running. cancel sets the flag, then cancels
 * the recorded future. All failures are swallowed.
 */
package io.bidmachine.utils.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler implements TaskExecutor {

    private final static int cpuCount;
    private final static int poolSize;

    private class TaskWrapper implements Runnable {
        private final Runnable task;

        public TaskWrapper(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Dropping the entry first keeps finished tasks out of futures; the inner run still
            // checks the cancelled flag.
            removeFuture(task);
            task.run();
        }
    }

    @NonNull
    private final ScheduledThreadPoolExecutor executor =
            new ScheduledThreadPoolExecutor(poolSize);

    @NonNull
    private final Map<Runnable, Future<?>> futures = new ConcurrentHashMap<>();

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // The pool size stays between 2 and 4: 8 CPUs give min(7, 4) = 4, and 2 CPUs give max(2,
        // 1) = 2.
        poolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    }

    @Nullable
    private Future<?> removeFuture(@NonNull Runnable task) {
        try {
            return futures.remove(task);
        } catch (Throwable ignore) {
            return null;
        }
    }

    public void schedule(@NonNull CancellableTask task,
                         long delay,
                         @NonNull TimeUnit timeUnit) {
        try {
            // Clearing the flag lets a task that was cancelled earlier be scheduled again.
            task.setCancelled(false);
            ScheduledFuture<?> future = executor.schedule(new TaskWrapper(task), delay, timeUnit);
            futures.put(task, future);
        } catch (Throwable ignore) {}
    }

    public void cancel(@NonNull CancellableTask task) {
        try {
            task.setCancelled(true);
            Future<?> future = removeFuture(task);
            if (future != null) {
                // false means a task that is already running is not interrupted.
                future.cancel(false);
            }
        } catch (Throwable ignore) {

        }
    }

    @Override
    public void execute(@NonNull Runnable task) {
        try {
            // Not recorded in futures, so cancel can stop this only through a CancellableTask's
            // flag before it starts.
            executor.execute(task);
        } catch (Throwable ignore) {
        }
    }
}
