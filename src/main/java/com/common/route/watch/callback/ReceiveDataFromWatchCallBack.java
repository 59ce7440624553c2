/*
 * Three callbacks from the watch link: connection state, the path of a received file, and message
 * text.
 */
package com.common.route.watch.callback;

/** What arrives from the paired watch: its connection state, files and messages. */
public interface ReceiveDataFromWatchCallBack {

    void onConnect(int state);

    void onFile(String filePath);

    void onMessage(String message);
}
