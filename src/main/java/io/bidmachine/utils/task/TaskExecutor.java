/*
 * Declares one method for handing a Runnable off to be run.
 */
package io.bidmachine.utils.task;

import androidx.annotation.NonNull;

public interface TaskExecutor {

    void execute(@NonNull Runnable task);
}
