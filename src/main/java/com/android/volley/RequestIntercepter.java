/*
 * Callback contract that VolleySingleton.InterceptedNetwork calls on volley's network thread for
 * each request. The order is: isRequestOnIntercept, then isNetworkReachable, then networkOnStart,
 * and finally one of the success, timeout, status or plain failure callbacks.
 */
package com.android.volley;

/**
 * The app's hook into every request of VolleySingleton's queue (the project's add-on to volley):
 * it may block a request by its URL and tag, and hears of each start, success and failure.
 */
public interface RequestIntercepter {

    /** True blocks the request before it is sent. */
    boolean isRequestOnIntercept(String url, String tag);

    /**
     * host is the host Uri parses from the URL, or null when there is none; tag is the request tag
     * as text, or null.
     */
    void networkOnStart(String tag, String url, String host);

    void networkOnSuccess(String tag, String url, int responseCode, String host);

    /** No response came back (no connection, bad URL, ...). */
    void networkOnFail(String tag, String exception, String throwable, int code, String host);

    /** The server answered with an error status; keyCode is that status as text. */
    void networkOnCodeFail(String tag, String exception, String throwable, String keyCode, int code, String host);

    /**
     * Called instead of networkOnFail when volley reports a TimeoutError; VolleySingleton passes
     * -1 as code.
     */
    void networkOnTimeoutFail(String tag, String exception, String throwable, int code, String host);

    /** False fails each request at once with a NoConnectionError. */
    boolean isNetworkReachable();
}
