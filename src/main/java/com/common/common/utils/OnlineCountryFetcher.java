/*
 * Makes one HTTP GET to the configured country service on a new thread and passes the body or an
 * error text to Callback. The URL is read once at the start of fetch, so a later setServiceUrl
 * does not change a request already running. Callbacks run on that worker thread, not the
 * caller's. The one exception is the missing-URL failure, which is reported at once on the calling
 * thread.
 */
package com.common.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the country service which country the device's network is in. The answer is the service's
 * JSON (DevicesUtils reads its "isoCode"). The service address is a setting
 * ({@link #setServiceUrl}); with none set the fetch fails at once.
 */
public class OnlineCountryFetcher {

    public interface Callback {
        void onFail(String error);

        void onSuccess(String countryJson);
    }

    /**
     * Volatile, so a URL set on one thread is seen by fetch on another.
     */
    private static volatile String serviceUrl;

    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public static void fetch(final Callback callback) {
        final String url = serviceUrl;
        if (url == null || url.isEmpty()) {
            callback.onFail("no country service configured");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both timeouts are 10 seconds, so a dead service fails after about 10 s of
                    // connecting or of silence while reading.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    // Any answer other than 200 is a failure, with text such as "http 404"; this
                    // includes redirects the connection did not follow.
                    if (code != HttpURLConnection.HTTP_OK) {
                        callback.onFail("http " + code);
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        int n;
                        // Copies the body in 4 KB chunks until read signals the end of the stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                    callback.onSuccess(new String(out.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // String.valueOf stops a null exception message from reaching the callback as
                    // null; it arrives as the text "null".
                    callback.onFail(String.valueOf(e.getMessage()));
                } finally {
                    // Disconnecting in finally releases the connection on every path, including
                    // the early return for a status other than 200.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "OnlineCountryFetcher").start();
    }
}
