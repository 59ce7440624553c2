/*
 * A callback with one method, usable as a lambda, that receives the connect result code.
 */
package com.common.route.watch.callback;

/** Result of connecting to the watch: 1 connected, 0 not. */
public interface InitWatchConnectCallback {

    void onConnected(int result);
}
