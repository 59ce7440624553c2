/*
 * Defines a Runnable whose run calls execute and passes any Throwable to handleError. Anything
 * handleError throws is dropped, so run itself never throws.
 */
package io.bidmachine.utils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

public interface SafeRunnable extends Runnable {

    /**
     * Implementations that override run must call this version to keep errors contained.
     */
    @Override
    @CallSuper
    default void run() {
        try {
            execute();
        } catch (Throwable throwable) {
            try {
                handleError(throwable);
            } catch (Throwable ignored) {
                // Errors thrown by the error handler are swallowed
            }
        }
    }

    void handleError(@NonNull Throwable throwable) throws Throwable;

    void execute() throws Throwable;

}
