package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Tasks factory (com.google.android.gms:play-services-tasks).
 */
public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result);
    }
}
