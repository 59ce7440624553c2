package com.common.tasker;

import java.util.UUID;

/**
 * Task named with a random 8-character id.
 */
public abstract class RandomIdTask extends NamedTask {

    public RandomIdTask() {
        this(false);
    }

    public RandomIdTask(boolean isMainThread) {
        // The name is the first 8 hex characters of a random UUID, e.g. "3f2a9c1b".
        super(UUID.randomUUID().toString().substring(0, 8), true, isMainThread);
    }

}
