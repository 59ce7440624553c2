/*
 * Declares a Runnable-like functional interface whose run may throw any Throwable.
 */
package io.bidmachine.utils;

@FunctionalInterface
public interface ThrowingRunnable {

    void run() throws Throwable;

}
