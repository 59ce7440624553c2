/*
 * Subclass of ConcurrentLinkedQueue that copies the given finishers and keeps every other queue
 * operation, changing only poll().
 */
package com.common.common.anr;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Replaces QueuedWork's pending-finisher queue (before Android 8): poll() gives nothing, so
 * QueuedWork.waitToFinish does not block the main thread on pending SharedPreferences writes.
 */
public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

    public ConcurrentLinkedQueueProxy(Collection<? extends E> finishers) {
        super(finishers);
    }

    /**
     * Null even when items are queued, so a loop that polls until null ends at once and the
     * finishers stay in the queue.
     */
    @Override
    public E poll() {
        return null;
    }
}
