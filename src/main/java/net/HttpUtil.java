/*
 * Sends one GET to a bid server notice URL and reports the HTTP status, or -1 if the URL is empty
 * or anything throws. The body, or the error body for statuses 400 and up, is read to the end and
 * closed. The connection is disconnected in the finally block on every path.
 */
package net;

import android.text.TextUtils;

import com.ads.utils.DauLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET pings of the bid server's win, loss and billing URLs (nurl / lurl / burl). Called on a
 * worker thread; the answer body is read and dropped.
 */
public class HttpUtil {

    /**
     * Requests the URL with the given connect and read timeout; returns the HTTP status, or -1 when
     * the request could not be made.
     */
    public static int request(String url, int timeoutMs) {
        // An empty or null URL never opens a connection.
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // The one value limits both the connect and the read, so a request can take up to
            // about twice timeoutMs.
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            int code = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream; getErrorStream may
            // give null, which the check below skips.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                    // drain
                }
                in.close();
            }
            return code;
        } catch (Throwable e) {
            DauLog.LogDByBiddingDebug("HttpUtil request failed " + url + " " + e);
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
