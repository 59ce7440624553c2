/*
 * Runs process only while an atomic cancelled flag is unset, checked once at the start of run; any
 * thread may set or clear the flag.
 */
package io.bidmachine.utils.task;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CancellableTask implements Runnable {

    @NonNull
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public void setCancelled(boolean value) {
        cancelled.set(value);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public void run() {
        if (isCancelled()) {
            return;
        }
        process();
    }

    public abstract void process();
}
