/*
 * Lets the caller choose the name, serial mode and thread for each instance instead of for each
 * subclass. The constructor replaces the class-name default that BaseTask set.
 */
package com.common.tasker;

/**
 * A task with a given name. serial: the project waits for it before the next task (false: it runs
 * beside the following ones). isMainThread: main looper, else the project's worker thread.
 */
public abstract class NamedTask extends BaseTask {

    private final boolean serial;
    private final boolean mainThread;

    public NamedTask(String name, boolean serial, boolean isMainThread) {
        this.mName = name;
        this.serial = serial;
        this.mainThread = isMainThread;
    }

    @Override
    boolean runsOnMainThread() {
        return mainThread;
    }

    @Override
    boolean runsOnWorker() {
        // The two thread flags are always opposite, so a NamedTask never falls back to running on
        // the current thread as a plain BaseTask does.
        return !mainThread;
    }

    @Override
    boolean isSerial() {
        return serial;
    }
}
