/*
 * Subclass of LinkedList filled from the given finishers; only poll() differs from the stock list.
 */
package com.common.common.anr;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Replaces QueuedWork's finisher list (Android 8 and later): poll() gives nothing, so
 * QueuedWork.waitToFinish does not block the main thread on pending SharedPreferences writes.
 * Adding and removing finishers work as before.
 */
public class LinkedListProxy<E> extends LinkedList<E> {

    public LinkedListProxy(Collection<? extends E> finishers) {
        super(finishers);
    }

    /**
     * Null whatever the list holds, so a drain loop stops on its first call while iteration and
     * size still see every element.
     */
    @Override
    public E poll() {
        return null;
    }
}
