package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks): a task that
 * is already complete with its result.
 */
public class Task<T> {

    private final T result;

    Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Runs at once on the caller's thread, not later on the main thread as Play services does.
        listener.onSuccess(result);
        return this;
    }

    /** The task has already succeeded, so the listener is not called. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
