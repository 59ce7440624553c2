/*
 * Drives a Callable through up to three tries on a new daemon thread, 2 s apart, and reports
 * start, retry, success or failure through one SyncCallback. A generation number taken under the
 * lock in run() ties each thread to the task state: reset bumps it, so an old thread quits at its
 * next check and its end call changes nothing. running, finished and succeeded are read and
 * written only under the object's lock.
 */
package app.onlineconfig;

import java.util.concurrent.Callable;

/**
 * Runs one load of the online parameters on its own thread, trying again a few times when it
 * fails. A run that is going on or has succeeded is not started again until reset() is called (a
 * failed one is); a reset also drops the outcome of a run that is still going on.
 */
class SyncTask {

    static final int MAX_RUNS = 3;
    static final long RETRY_DELAY_MS = 2000L;

    interface SyncCallback {
        void onStart();

        void onRetry(int currentRunCount);

        void onSuccess(BooleanPair result);

        void onFailure();
    }

    private final Callable<BooleanPair> work;
    private SyncCallback callback;
    private int generation = 0;
    private boolean running = false;
    private boolean finished = false;
    private boolean succeeded = false;
    private volatile int runCount = 0;

    SyncTask(Callable<BooleanPair> work) {
        this.work = work;
    }

    /**
     * Only stores the callback; nothing runs until run(), and a null callback silences all
     * reports.
     */
    void start(SyncCallback callback) {
        this.callback = callback;
    }

    void run() {
        final int myGeneration;
        synchronized (this) {
            // A second run() while one is going on, or after success, returns at once; after a
            // failure running is false again, so a new loop starts.
            if (running || succeeded) {
                return;
            }
            running = true;
            finished = false;
            runCount = 0;
            myGeneration = generation;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLoop(myGeneration);
            }
        }, "OnlineConfigSync");
        thread.setDaemon(true);
        thread.start();
    }

    private void runLoop(int myGeneration) {
        if (!isCurrent(myGeneration)) {
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        while (isCurrent(myGeneration)) {
            // runCount goes 1, 2, 3: three failures give call, onRetry(1), 2 s sleep, call,
            // onRetry(2), 2 s sleep, call, then onFailure.
            runCount++;
            BooleanPair result = null;
            try {
                result = work.call();
            } catch (Exception e) {
                AppLogger.log("online config load failed: " + e);
            }
            // A reset during call() drops this result without any callback.
            if (!isCurrent(myGeneration)) {
                return;
            }
            if (result != null && result.firstFlag) {
                end(myGeneration, true);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                return;
            }
            if (runCount >= MAX_RUNS) {
                end(myGeneration, false);
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            if (callback != null) {
                callback.onRetry(runCount);
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized boolean isCurrent(int myGeneration) {
        return myGeneration == generation;
    }

    private synchronized void end(int myGeneration, boolean success) {
        if (myGeneration == generation) {
            running = false;
            finished = true;
            succeeded = success;
        }
    }

    synchronized void reset() {
        // Bumping the generation is what retires a running thread; the thread itself is not
        // stopped and finishes its current call.
        generation++;
        running = false;
        finished = false;
        succeeded = false;
        runCount = 0;
    }

    synchronized boolean isFinished() {
        return finished;
    }

    int getRunCount() {
        return runCount;
    }
}
