/*
 * A callback with one method. requestType repeats the type the flow was started with, which tells
 * flows apart.
 */
package com.common.route.privacy;

/**
 * Receives the end of a consent flow: the request type it was started with, 0 or the form's error
 * code, and a message.
 */
public interface NewGDPRDelegate {
    void onComplete(int requestType, int code, String msg);
}
