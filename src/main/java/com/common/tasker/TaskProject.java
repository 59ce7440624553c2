/*
 * Runs a list of BaseTask objects in the order they were added. start walks the list through
 * runNext and hands each task to dispatch, which runs it on the main looper, on one lazily created
 * daemon worker thread, or on the calling thread. A serial task stops the walk until taskFinished
 * is called for it, either right after run or later when the task was left waiting; a non-serial
 * task lets the walk go on at once. The counters next and running, guarded by the object's lock,
 * let finishIfDone decide when the project ends, shut the worker down and tell the callback. Tasks
 * and the callback must be set before start.
 */
package com.common.tasker;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dispatcher: runs a project's tasks one after another, each on its own thread (main looper,
 * the project's worker thread, or where the project is), and reports to the ProjectCallback.
 * A task that throws is logged, counted as failed and as finished, and the project goes on.
 */
public class TaskProject {

    private static final String TAG = "TaskerDispatcher";

    private final String name;
    private final List<BaseTask> tasks = new ArrayList<>();
    private final List<String> failedTasks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProjectCallback callback;
    private ExecutorService worker;
    /**
     * Index of the next task to hand out. It only grows, so no task is dispatched twice.
     */
    private int next;
    /**
     * Tasks dispatched but not yet through taskFinished. The project cannot end while this is
     * above zero.
     */
    private int running;
    private boolean started;
    private boolean finished;

    public TaskProject(String name) {
        this.name = name;
    }

    public TaskProject add(BaseTask task) {
        tasks.add(task);
        return this;
    }

    public TaskProject setProjectCallback(ProjectCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        synchronized (this) {
            // A second start call returns here, so the callback hears onProjectStart only once.
            if (started) {
                return;
            }
            started = true;
        }
        Log.d(TAG, "project【" + name + "】start, " + tasks.size() + " tasks");
        if (callback != null) {
            callback.onProjectStart();
        }
        runNext();
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /** Names of the tasks that threw, in the order they ran. */
    public synchronized List<String> getFailedTasks() {
        return new ArrayList<>(failedTasks);
    }

    private void runNext() {
        while (true) {
            BaseTask task;
            synchronized (this) {
                // With an empty list this breaks at once, and finishIfDone ends the project within
                // the same start call.
                if (next >= tasks.size()) {
                    break;
                }
                task = tasks.get(next++);
                running++;
            }
            dispatch(task);
            if (task.isSerial()) {
                return;
            }
        }
        finishIfDone();
    }

    private void dispatch(final BaseTask task) {
        // A main-thread task that is called from the main looper runs inline rather than through a
        // post.
        if (task.runsOnMainThread() && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> execute(task));
        } else if (task.runsOnWorker()) {
            getWorker().execute(() -> execute(task));
        } else {
            execute(task);
        }
    }

    private synchronized ExecutorService getWorker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "Tasker-" + name);
                t.setDaemon(true);
                return t;
            });
        }
        return worker;
    }

    private void execute(BaseTask task) {
        task.attach(this);
        try {
            if (!task.getCanRunCondition()) {
                task.notifyNotRunConditionMakeEffect();
                taskFinished(task);
                return;
            }
            Log.d(TAG, "task【" + task.mName + "】run on " + Thread.currentThread().getName());
            task.run();
        } catch (RuntimeException e) {
            Log.e(TAG, "task【" + task.mName + "】failed", e);
            synchronized (this) {
                failedTasks.add(task.mName);
            }
            taskFinished(task);
            return;
        }
        // A task that asked to wait stays counted in running until taskFinished is called for it.
        if (!task.startWaiting()) {
            taskFinished(task);
        } else {
            Log.d(TAG, "task【" + task.mName + "】waits for notifyWaitFinish");
        }
    }

    void taskFinished(BaseTask task) {
        synchronized (this) {
            running--;
        }
        Log.d(TAG, "task【" + task.mName + "】finish");
        if (callback != null) {
            callback.onTaskFinish(task.mName);
        }
        if (task.isSerial()) {
            // A finished serial task resumes the walk; runNext itself calls finishIfDone once the
            // list is used up.
            runNext();
        } else {
            finishIfDone();
        }
    }

    private void finishIfDone() {
        synchronized (this) {
            // Example: three tasks are all handed out (next 3) but one is still waiting (running
            // 1). This returns, and the last taskFinished ends the project.
            if (finished || running > 0 || next < tasks.size()) {
                return;
            }
            finished = true;
            if (worker != null) {
                worker.shutdown();
            }
        }
        Log.d(TAG, "project【" + name + "】finish");
        if (callback != null) {
            callback.onProjectFinish();
        }
    }
}
