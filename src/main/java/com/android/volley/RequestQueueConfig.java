/*
 * Carries the dispatcher thread count for a new queue: 4 by default, and setThreadPoolSize raises
 * zero or negative values to 1.
 */
package com.android.volley;

/** Settings of a request queue made by VolleySingleton.newRequestQueue (the project's add-on to volley). */
public class RequestQueueConfig {

    private int threadPoolSize = 4;

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = Math.max(1, threadPoolSize);
    }
}
