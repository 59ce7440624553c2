/*
 * A callback with one method, usable as a lambda, that receives the cancel result code.
 */
package com.common.route.watch.callback;

/** Result of cancelling a file transfer to the watch: 1 cancelled, 0 nothing to cancel. */
public interface CancelFileTransferCallback {

    void onCancelResult(int result);
}
