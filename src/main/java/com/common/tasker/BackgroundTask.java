/*
 * Overrides only runsOnWorker, so a subclass supplies run() and nothing else.
 */
package com.common.tasker;

/** A task that runs on the project's worker thread. */
public abstract class BackgroundTask extends BaseTask {

    @Override
    boolean runsOnWorker() {
        return true;
    }
}
