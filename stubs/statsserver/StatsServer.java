// Replacement for the app's statistics backends (the in-house event and user-info service, named in the
// code as events.stats.example, and the UATT attribution service, attribution.example), which can't be
// had: a small HTTP server on loopback, started by a test or the start example; the system property
// "stats.host" (app.install.StatHosts) points the app at it. It reads the requests as the app sends them
// (a body coded as Base64 text with the MD5 of the text as its sign), stores the event batches and
// user-info uploads, and answers in the format the app parses. For UATT it answers the attribution config
// it was given for a device (JSON encrypted with AES/CBC under the app's UATT key, as Base64 text).
package statsserver;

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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StatsServer {

    private final HttpServer server;
    private final String uattKey;
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> userInfos = new ArrayList<>();
    private final List<JSONObject> uattRequests = new ArrayList<>();
    /** device id → the UATT config to answer. */
    private final Map<String, JSONObject> uattConfigs = new ConcurrentHashMap<>();

    private StatsServer(HttpServer server, String uattKey) {
        this.server = server;
        this.uattKey = uattKey;
    }

    /** Starts a server on a free loopback port; uattKey: the key the app decrypts UATT answers with. */
    public static StatsServer start(String uattKey) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StatsServer stats = new StatsServer(http, uattKey);
        http.createContext("/", stats::handle);
        http.start();
        return stats;
    }

    /** The value for the "stats.host" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every event received so far, each with the header of its batch. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    /** Every user-info upload received so far: its header with the user info under "data". */
    public synchronized List<JSONObject> userInfos() {
        return new ArrayList<>(userInfos);
    }

    public synchronized List<JSONObject> uattRequests() {
        return new ArrayList<>(uattRequests);
    }

    /** The attribution config to give the device with this id. */
    public void setUattConfig(String deviceId, JSONObject config) {
        uattConfigs.put(deviceId, config);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String answer;
        try {
            if (path.endsWith("/EventStatServ/reportByBody.do")) {
                answer = onEvents(new JSONObject(body));
            } else if (path.endsWith("/UserStatServ/reportV2")) {
                answer = onUserInfo(body);
            } else if (path.endsWith("/UattServ/getUatt")) {
                answer = onUatt(new JSONObject(body));
            } else {
                send(ex, 404, "");
                return;
            }
        } catch (Exception e) {
            send(ex, 400, String.valueOf(e));
            return;
        }
        send(ex, 200, answer);
    }

    /** {apiVer, ENCODE_DATA, sign}: a batch header with its "events". */
    private String onEvents(JSONObject request) throws Exception {
        String data = decode(request.getString("ENCODE_DATA"), request.optString("sign"));
        // API 3.5 (games without the user-register interface) reads the bare code.
        boolean bare = "3.5".equals(request.optString("apiVer"));
        if (data == null) {
            return bare ? "1" : "{\"code\":\"1\",\"msg\":\"bad sign\"}";
        }
        JSONObject batch = new JSONObject(data);
        JSONArray list = batch.optJSONArray("events");
        batch.remove("events");
        synchronized (this) {
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject event = new JSONObject(batch.toString());
                JSONObject one = list.getJSONObject(i);
                for (java.util.Iterator<String> keys = one.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, one.get(key));
                }
                events.add(event);
            }
        }
        return bare ? "0" : "{\"code\":\"0\",\"msg\":\"\"}";
    }

    /** Form fields ENCODE_DATA and sign. */
    private String onUserInfo(String form) throws Exception {
        String encoded = null;
        String sign = "";
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("ENCODE_DATA".equals(name)) {
                encoded = value;
            } else if ("sign".equals(name)) {
                sign = value;
            }
        }
        String data = encoded == null ? null : decode(encoded, sign);
        if (data == null) {
            return "{\"code\":\"1001\",\"msg\":\"bad sign\"}";
        }
        synchronized (this) {
            userInfos.add(new JSONObject(data));
        }
        return "{\"code\":\"0000\",\"msg\":\"\"}";
    }

    /** {encodeData, sign} of a request naming the device (_dev_id); the answer is encrypted. */
    private String onUatt(JSONObject request) throws Exception {
        String data = decode(request.getString("encodeData"), request.optString("sign"));
        JSONObject answer = new JSONObject();
        if (data == null) {
            answer.put("code", "1001");
        } else {
            JSONObject req = new JSONObject(data);
            synchronized (this) {
                uattRequests.add(req);
            }
            JSONObject config = uattConfigs.get(req.optString("_dev_id"));
            if (config == null) {
                answer.put("code", "1002");
            } else {
                answer.put("code", "0000");
                answer.put("data", config);
            }
        }
        return encrypt(answer.toString());
    }

    /** The text of Base64 data whose MD5 matches the sign; null when it does not. */
    private static String decode(String encoded, String sign) throws Exception {
        String text = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        return md5Hex(text).equals(sign) ? text : null;
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private String encrypt(String text) throws Exception {
        byte[] keyBytes = uattKey.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                new IvParameterSpec("0000000000000000".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
