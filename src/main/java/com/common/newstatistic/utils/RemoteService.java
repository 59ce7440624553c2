/*
 * The transport interface that StatisticReporter and UserInfoManager post JSON text through. Both
 * treat a call that returns as accepted and any thrown exception as not accepted.
 */
package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * The transport the statistics SDK sends through: the app hands in an implementation that posts the
 * body to its host and returns the server's answer, or throws when the server did not accept it.
 */
public interface RemoteService {

    /**
     * Both callers pass a path such as EVENT_PATH, false, a null socket factory, and a short
     * business name: "event" or "userinfo".
     */
    String request(String url, String body, boolean showLoadingPage, SSLSocketFactory socketFactory, String bizName)
            throws IOException, JSONException, ServiceUnavailableException;

    /** The server answered, but did not accept the data: it is kept and sent again later. */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
