/*
 * Makes its subclasses run on the main looper through TaskProject's dispatch.
 */
package com.common.tasker;

/** A task that runs on the main looper (it may show UI and hold the project with waitForNotifyFinish). */
public abstract class WaitableTask extends BaseTask {

    @Override
    boolean runsOnMainThread() {
        return true;
    }
}
