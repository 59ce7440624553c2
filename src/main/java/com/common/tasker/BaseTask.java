/*
 * Holds a task's name, its thread choice and its wait handshake with the TaskProject. attach
 * resets the handshake for each run. startWaiting is asked right after run(). notifyWaitFinish
 * does one of two things. If a wait is already in place, it ends it by calling
 * project.taskFinished. If it comes early, it is recorded so that startWaiting returns false.
 */
package com.common.tasker;

/**
 * One step of a task project. The project asks getCanRunCondition() before run(); when it is false
 * it calls notifyNotRunConditionMakeEffect() and counts the task as done. After run(), a task whose
 * waitForNotifyFinish() is true holds the project until it calls notifyWaitFinish() (from any thread).
 * A plain BaseTask runs on the thread the project is on when its turn comes.
 */
public abstract class BaseTask {

    protected String mName;

    private TaskProject project;
    /**
     * waiting and notified are guarded by this task's monitor. Together they make an early notify
     * and a later startWaiting meet correctly in either order.
     */
    private boolean waiting;
    private boolean notified;

    public BaseTask() {
        // The default name is the runtime class's simple name, so each subclass gets its own name
        // without passing one.
        mName = getClass().getSimpleName();
    }

    public abstract void run();

    public String getName() {
        return mName;
    }

    protected boolean getCanRunCondition() {
        return true;
    }

    protected void notifyNotRunConditionMakeEffect() {
    }

    protected boolean waitForNotifyFinish() {
        return false;
    }

    /** Ends the wait that waitForNotifyFinish() asked for; a call that comes before run() returns is kept. */
    protected void notifyWaitFinish() {
        TaskProject p;
        synchronized (this) {
            if (!waiting) {
                notified = true;
                return;
            }
            waiting = false;
            p = project;
        }
        // Called outside the lock, so taskFinished, which may start further tasks, never runs
        // while this task's monitor is held.
        p.taskFinished(this);
    }

    /** True when the task runs on the main looper. */
    boolean runsOnMainThread() {
        return false;
    }

    /** True when the task runs on the project's worker thread. */
    boolean runsOnWorker() {
        return false;
    }

    /** False when the project goes on to the next task without waiting for this one. */
    boolean isSerial() {
        return true;
    }

    synchronized void attach(TaskProject p) {
        project = p;
        waiting = false;
        notified = false;
    }

    /** Called after run(): true when the task still waits for notifyWaitFinish(). */
    synchronized boolean startWaiting() {
        // Example: if notifyWaitFinish runs inside run(), notified is already true, so false is
        // returned and the project moves on. Otherwise waiting becomes true, and the later
        // notifyWaitFinish calls taskFinished.
        if (!waitForNotifyFinish() || notified) {
            return false;
        }
        waiting = true;
        return true;
    }
}
