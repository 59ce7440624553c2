/*
 * A callback with one method, usable as a lambda, that receives the send result code.
 */
package com.common.route.watch.callback;

/** Result of sending a message or file to the watch: 1 sent, 0 not. */
public interface SendDataToWatchCallback {

    void onSendResult(int state);
}
