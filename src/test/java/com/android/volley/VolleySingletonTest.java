/*
 * Runs VolleySingleton.InterceptedNetwork around a real BasicNetwork and HurlStack against a
 * loopback HttpServer, with a recording RequestIntercepter registered as the static interceptor.
 * send() builds a GET tagged "remotecfg" and calls performRequest directly, bypassing any request
 * queue, so every interceptor callback has landed in events before the assertions read them.
 * Registration is static, so tearDown registers null to keep the recorder out of other tests.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The interceptor hooks of the app's volley network, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class VolleySingletonTest {

    private HttpServer server;
    /**
     * Counts requests the server actually received; a count of 0 proves a blocked request never
     * left the client.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> events = new ArrayList<>();
    /**
     * Read by isRequestOnIntercept on every request; returning true makes the network refuse the
     * request before sending it.
     */
    private boolean block;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which send() reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // The path "/fail" answers 500 and every other path answers 200, both with the body
            // "ok".
            int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
            byte[] body = "ok".getBytes();
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange completes the response so HurlStack's read returns.
            exchange.close();
        });
        server.start();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            public boolean isRequestOnIntercept(String url, String tag) {
                return block;
            }

            public void networkOnStart(String tag, String url, String host) {
                events.add("start " + tag + " " + host);
            }

            public void networkOnSuccess(String tag, String url, int responseCode, String host) {
                events.add("success " + responseCode);
            }

            public void networkOnFail(String tag, String exception, String throwable, int code, String host) {
                events.add("fail");
            }

            public void networkOnCodeFail(String tag, String exception, String throwable, String keyCode, int code, String host) {
                // keyCode is expected to be the status as text, for example "500" for the /fail
                // path.
                events.add("codeFail " + keyCode);
            }

            public void networkOnTimeoutFail(String tag, String exception, String throwable, int code, String host) {
                events.add("timeout");
            }

            public boolean isNetworkReachable() {
                return true;
            }
        });
    }

    @After
    public void stopServer() {
        VolleySingleton.registerIntercepter(null);
        server.stop(0);
    }

    private NetworkResponse send(String path) throws VolleyError {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        StringRequest request = new StringRequest(Request.Method.GET, url, r -> { }, e -> { });
        request.setTag("remotecfg");
        // A new BasicNetwork is wrapped on each call, so no connection state carries between
        // requests.
        return new VolleySingleton.InterceptedNetwork(new BasicNetwork(new HurlStack())).performRequest(request);
    }

    @Test
    public void reportsStartAndSuccess() throws Exception {
        assertEquals(200, send("/ok").statusCode);
        // A 200 answer yields exactly a start event and then a success event, with no failure
        // events.
        assertEquals(List.of("start remotecfg 127.0.0.1", "success 200"), events);
    }

    @Test
    public void reportsErrorStatusAsCodeFail() {
        try {
            send("/fail");
            fail("a 500 answer is an error");
        } catch (VolleyError e) {
            // The 500 response stays attached to the thrown VolleyError, and the interceptor
            // reports codeFail rather than the generic fail.
            assertEquals(500, e.networkResponse.statusCode);
        }
        assertEquals(List.of("start remotecfg 127.0.0.1", "codeFail 500"), events);
    }

    @Test
    public void blockedRequestIsNeverSent() {
        block = true;
        try {
            send("/ok");
            fail("a blocked request fails");
        } catch (VolleyError e) {
            // The error message names the request's tag. The server gets no hit and the
            // interceptor not even a start event.
            assertTrue(e.getMessage().contains("remotecfg"));
        }
        assertEquals(0, hits.get());
        assertTrue(events.isEmpty());
    }
}
