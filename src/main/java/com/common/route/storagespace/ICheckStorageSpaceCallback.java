/*
 * A callback with no arguments, usable as a lambda, that signals the storage check is over.
 */
package com.common.route.storagespace;

/** Told when the low-storage window closes (at once when none was shown). */
public interface ICheckStorageSpaceCallback {

    void onWindowClosed();
}
