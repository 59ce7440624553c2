/*
 * Defers ad load tasks while the device is offline and runs them once it is online again.
 * addTimeTask either posts the task straight to the main thread, or, when offline, parks it in a
 * keyed map and schedules one delayed check on the main-thread handler. runWaitingTasks
 * reschedules itself while still offline, and otherwise drains the map. The map is touched by
 * callers on any thread and by the main-thread check, so it is only used under its own lock.
 */
package com.ads.utils;

import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;
import com.common.common.net.NetworkStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs ad load tasks, holding them while the device has no network: a task added offline waits
 * under its key (a later task with the same key replaces it) and runs when the network is back,
 * checked every few seconds.
 */
public class TimeTaskManager {

    public interface TimeDownTask {
        void taskTimeDown();
    }

    static final long NET_CHECK_INTERVAL_MS = 5000L;

    private static final TimeTaskManager instance = new TimeTaskManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Waiting tasks run in the order their keys were first added. Putting an existing key again
     * replaces the task but keeps its place in that order.
     */
    private final Map<String, TimeDownTask> waitingTasks = new LinkedHashMap<>();

    private final Runnable netCheckRunnable = new Runnable() {
        @Override
        public void run() {
            runWaitingTasks();
        }
    };

    public static TimeTaskManager getInstance() {
        return instance;
    }

    public void addTimeTask(final String key, final TimeDownTask task) {
        if (task == null) {
            return;
        }
        if (isStopRequestWithNoNet()) {
            synchronized (waitingTasks) {
                waitingTasks.put(key, task);
            }
            DauLog.LogDByTimerDebug("no network, task waits: " + key);
            // Removing the pending check before posting keeps at most one check queued, and each
            // offline add restarts the five-second wait.
            handler.removeCallbacks(netCheckRunnable);
            handler.postDelayed(netCheckRunnable, NET_CHECK_INTERVAL_MS);
            return;
        }
        // Even when online, the task runs later on the main thread, not inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.taskTimeDown();
            }
        });
    }

    /** Requests stop while the device has no network. */
    public boolean isStopRequestWithNoNet() {
        // A null app context counts as online, so tasks added before the context exists run at
        // once.
        return UserAppHelper.getAppContext() != null && !NetworkStatus.getInstance().isConnected(UserAppHelper.getAppContext());
    }

    private void runWaitingTasks() {
        if (isStopRequestWithNoNet()) {
            handler.postDelayed(netCheckRunnable, NET_CHECK_INTERVAL_MS);
            return;
        }
        Map<String, TimeDownTask> tasks;
        synchronized (waitingTasks) {
            // Copying and clearing under the lock lets the tasks run outside it. A task that calls
            // addTimeTask again therefore neither blocks on the lock nor changes the map being
            // iterated.
            tasks = new LinkedHashMap<>(waitingTasks);
            waitingTasks.clear();
        }
        for (Map.Entry<String, TimeDownTask> entry : tasks.entrySet()) {
            DauLog.LogDByTimerDebug("network back, task runs: " + entry.getKey());
            entry.getValue().taskTimeDown();
        }
    }
}
