// Replacement for the app's cloud-archive backend (FenriRex service and its archive CDN), which can't be
// had: a small HTTP server on loopback that stores each device's archives and gives them back. It reads
// the requests FenriRexHelper sends (form field ENCODE_DATA: Base64 of the JSON body) and answers in the
// format it parses (JSON encrypted with AES/CBC under the app's archive key, as Base64 text).
package fenrirex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps uploaded archives in memory, one map per device id, and serves them through two handlers
 * that share that map. api carries out the device operation named by the last path segment and
 * always answers with encrypt's Base64 text, while download returns the stored data exactly as
 * uploaded, unencrypted. The getData and batchGetData answers hand out paths built by url, which
 * download splits back apart, so the two must keep the same shape. Nothing is kept once the
 * process ends.
 */
public class ArchiveServer {

    /** deviceId → (archive key → archive data as uploaded). */
    private final Map<String, Map<String, String>> archives = new ConcurrentHashMap<>();
    /**
     * Archive key as text; encrypt derives the AES key bytes from it on every answer.
     */
    private final String key;
    private HttpServer server;

    /** key: the archive key the app decrypts answers with. */
    public ArchiveServer(String key) {
        this.key = key;
    }

    /** Starts on a free loopback port and gives its base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // For example /FenriRexServ/device/getData reaches api with op "getData".
        server.createContext("/FenriRexServ/device/", this::api);
        server.createContext("/archive/", this::download);
        server.start();
        // The port is read back from the bound address because port 0 asked the system for any
        // free one.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            String op = exchange.getRequestURI().getPath().substring("/FenriRexServ/device/".length());
            // A missing ENCODE_DATA field, bad Base64 or bad JSON throws here and ends in the 400
            // answer below.
            JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(
                    formField(read(exchange.getRequestBody()), "ENCODE_DATA")), StandardCharsets.UTF_8));
            // optString gives an empty string when deviceId is absent, so all such requests share
            // one bucket; computeIfAbsent creates a device's map even for read-only operations.
            String deviceId = request.optString("deviceId");
            Map<String, String> mine = archives.computeIfAbsent(deviceId, d -> new ConcurrentHashMap<>());
            // Success is the default; only a missing key or an unknown operation overrides it.
            JSONObject answer = new JSONObject().put("code", "0000");
            switch (op) {
                case "reportData":
                    // A second upload under the same key replaces the first; a missing dataKey or
                    // data throws and gives 400.
                    mine.put(request.getString("dataKey"), request.getString("data"));
                    break;
                case "getData": {
                    String dataKey = request.optString("dataKey");
                    if (!mine.containsKey(dataKey)) {
                        answer.put("code", "-10");
                    } else {
                        answer.put("data", new JSONObject().put("downloadUrl", url(deviceId, dataKey)));
                    }
                    break;
                }
                // Stored keys are listed and the rest left out rather than failing: dataKeys
                // ["a","b"] with only "a" stored gives {"a":"archive/<device>/a"}.
                case "batchGetData": {
                    JSONObject urls = new JSONObject();
                    JSONArray keys = request.getJSONArray("dataKeys");
                    for (int i = 0; i < keys.length(); i++) {
                        if (mine.containsKey(keys.getString(i))) {
                            urls.put(keys.getString(i), url(deviceId, keys.getString(i)));
                        }
                    }
                    answer.put("data", urls);
                    break;
                }
                case "delData":
                    // dataKeys is one comma-separated string, not an array, each part trimmed: "a,
                    // b" removes "a" and "b". Without dataKeys every archive of the device is
                    // deleted.
                    if (request.has("dataKeys")) {
                        for (String dataKey : request.getString("dataKeys").split(",")) {
                            mine.remove(dataKey.trim());
                        }
                    } else {
                        mine.clear();
                    }
                    break;
                default:
                    // An unknown operation still gets status 200, with code -1 inside the
                    // encrypted answer.
                    answer.put("code", "-1");
            }
            send(exchange, 200, encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure is answered as plain exception text, not encrypted.
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** GET /archive/<deviceId>/<key>: the archive data as it was uploaded. */
    private void download(HttpExchange exchange) throws IOException {
        // "/archive/dev/key" splits into ["", "archive", "dev", "key"], hence the length check;
        // any other shape, such as an extra segment, gives 404.
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        // Segments are decoded because url encoded them; URLEncoder turns a slash into %2F, so an
        // id containing one still stays a single segment.
        Map<String, String> mine = parts.length == 4 ? archives.get(URLDecoder.decode(parts[2], "UTF-8")) : null;
        String data = mine == null ? null : mine.get(URLDecoder.decode(parts[3], "UTF-8"));
        if (data == null) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The path has no leading slash, so the app has to join it to the base URL itself.
     */
    private static String url(String deviceId, String dataKey) throws IOException {
        return "archive/" + URLEncoder.encode(deviceId, "UTF-8") + "/" + URLEncoder.encode(dataKey, "UTF-8");
    }

    private String encrypt(String text) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // Only 16, 24 or 32 bytes are AES key sizes; any other length is hashed, for example a
        // 10-byte key gives a 16-byte MD5 digest and so AES-128.
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the 16 UTF-8 bytes of that string, one AES block, the same for every answer,
        // so the app's decryption has to use the same one.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Names are URL-decoded before comparing, and the first matching field wins.
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        // The caller's catch turns this into a 400 answer.
        throw new IOException("no " + name);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read gives -1 at the end of the stream; it cannot return 0 here because the buffer is
        // never empty.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // For sendResponseHeaders a length of -1 means no body, while 0 would mean a chunked body
        // of any length, so an empty body must pass -1.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
