/*
 * Builds volley request queues whose network layer is wrapped in InterceptedNetwork, and keeps
 * static state for the process: the lazily created shared queue, the registered RequestIntercepter
 * and three credential strings. Each request uses whichever interceptor is registered when it
 * reaches the network, so requests sent before registration are not watched. A request passes from
 * addToRequestQueue through volley's dispatchers into InterceptedNetwork.performRequest. That
 * method asks the interceptor whether to block the request, reports its start and outcome, and
 * hands the response or error back to volley.
 */
package com.android.volley;

import android.content.Context;
import android.net.Uri;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one volley request queue (the project's add-on to volley). Every request it sends goes
 * through the registered RequestIntercepter, which may block it and hears how it went.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    /**
     * volatile because registerIntercepter runs on the caller's thread while performRequest reads
     * the field on volley's network threads.
     */
    private static volatile RequestIntercepter intercepter;
    /**
     * The credentials start as "", and initEncryptionData turns null arguments into "", so the
     * getters never return null.
     */
    private static String encryptAppId = "";
    private static String encryptServiceKey = "";
    private static String encryptPublicKey = "";

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new InterceptedNetwork(new BasicNetwork(new HurlStack())));
        // start() launches the cache and network dispatcher threads; a request added before it
        // would only wait in the queue.
        requestQueue.start();
    }

    /**
     * synchronized makes the lazy creation happen once even when several threads ask first. Later
     * calls ignore their context argument.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            // The application context is stored rather than an activity, and the disk cache lives
            // in the "volley" folder of the app's cache directory.
            instance = new VolleySingleton(context.getApplicationContext());
        }
        return instance;
    }

    /** A separate, started queue with the config's dispatcher count; its requests pass the same interceptor. */
    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        // Each call creates a new queue and starts its own dispatcher threads. The caller keeps
        // the returned queue and is the one who stops it.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new InterceptedNetwork(new BasicNetwork(new HurlStack())), config.getThreadPoolSize());
        queue.start();
        return queue;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return requestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    /** The gateway credentials (APISIX app id, service key, public key) the app's requests are signed with. */
    public static void initEncryptionData(String appId, String serviceKey, String publicKey) {
        encryptAppId = appId == null ? "" : appId;
        encryptServiceKey = serviceKey == null ? "" : serviceKey;
        encryptPublicKey = publicKey == null ? "" : publicKey;
    }

    public static String getEncryptAppId() {
        return encryptAppId;
    }

    public static String getEncryptServiceKey() {
        return encryptServiceKey;
    }

    public static String getEncryptPublicKey() {
        return encryptPublicKey;
    }

    /** Volley's network with the interceptor's checks and reports around each request. */
    static class InterceptedNetwork implements Network {

        private final Network network;

        InterceptedNetwork(Network network) {
            this.network = network;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // The volatile field is read once into a local, so one interceptor serves the whole
            // request even if another is registered meanwhile. With none registered, the request
            // goes straight to the network with no checks or reports.
            RequestIntercepter hook = intercepter;
            if (hook == null) {
                return network.performRequest(request);
            }
            String url = request.getUrl();
            String tag = request.getTag() == null ? null : String.valueOf(request.getTag());
            // Uri.parse does not throw on malformed text; getHost is then null.
            String host = Uri.parse(url).getHost();
            if (hook.isRequestOnIntercept(url, tag)) {
                // A blocked request fails with a plain VolleyError, which the request's error
                // listener receives; no start or outcome callback fires for it.
                throw new VolleyError("request blocked: " + tag);
            }
            if (!hook.isNetworkReachable()) {
                // NoConnectionError also skips the start report.
                throw new NoConnectionError();
            }
            hook.networkOnStart(tag, url, host);
            try {
                NetworkResponse response = network.performRequest(request);
                // BasicNetwork throws for error statuses, so only responses it returns, such as
                // 2xx or 304, are reported here.
                hook.networkOnSuccess(tag, url, response.statusCode, host);
                return response;
            } catch (TimeoutError e) {
                hook.networkOnTimeoutFail(tag, url, String.valueOf(e), -1, host);
                throw e;
            } catch (VolleyError e) {
                // An error with a networkResponse came from an HTTP status: 404 gives keyCode
                // "404" and code 404. Without a response, it is reported as a plain failure with
                // code -1.
                if (e.networkResponse != null) {
                    int status = e.networkResponse.statusCode;
                    hook.networkOnCodeFail(tag, url, String.valueOf(e), String.valueOf(status), status, host);
                } else {
                    hook.networkOnFail(tag, url, String.valueOf(e), -1, host);
                }
                // Every path rethrows the error, so the interceptor only observes and volley still
                // delivers the error to the request.
                throw e;
            }
        }
    }
}
