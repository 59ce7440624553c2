// Replacement for the app's config backends (the online-parameter server and the ad config server,
// named in the code as config.example and adscfg.example). Plain Java on loopback, started by a test
// or the start example; the system property "config.host" (config.ConfigHosts) points the app at it.
// It serves only the configuration it was given, in the answer format the app reads.
package configserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigServer {

    private final HttpServer server;
    private String onlineConfig;
    private String abConfig;
    private String timeZone;
    private String adConfig;
    private final List<String> requests = new ArrayList<>();
    private final List<String> callbacks = new ArrayList<>();

    private ConfigServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static ConfigServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ConfigServer configServer = new ConfigServer(http);
        http.createContext("/", configServer::handle);
        http.start();
        return configServer;
    }

    /** The value for the "config.host" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The online parameters to serve, a JSON object of name to value. */
    public synchronized void setOnlineConfig(String json) {
        onlineConfig = json;
    }

    /** The A/B values to serve beside the parameters, a JSON object of name to value. */
    public synchronized void setAbConfig(String json) {
        abConfig = json;
    }

    /** The server's time zone to report, for example "+08:00". */
    public synchronized void setTimeZone(String zone) {
        timeZone = zone;
    }

    /** The ad configuration to serve, as its JSON. */
    public synchronized void setAdConfig(String json) {
        adConfig = json;
    }

    /** Every request so far, as "METHOD path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The A/B confirmations the app sent, as their decoded data. */
    public synchronized List<String> callbacks() {
        return new ArrayList<>(callbacks);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseQuery(query);
        String answer;
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (path.endsWith("getAdzCfg.do")) {
                answer = adConfig;
            } else if (params.containsKey("scVer")) {
                answer = onlineAnswer(decode(params.get("ENCODE_DATA")));
            } else if (params.containsKey("ENCODE_DATA")) {
                callbacks.add(decode(params.get("ENCODE_DATA")));
                answer = "{\"code\":\"0000\"}";
            } else {
                answer = null;
            }
        }
        exchange.getRequestBody().readAllBytes();
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer to a parameter request; the request's "cache_code" tells which parameters the app has. */
    private String onlineAnswer(String requestJson) {
        if (onlineConfig == null) {
            return null;
        }
        String hash = md5(onlineConfig + "|" + (abConfig == null ? "" : abConfig));
        String cacheCode = null;
        try {
            JsonObject request = JsonParser.parseString(requestJson).getAsJsonObject();
            if (request.has("cache_code")) {
                cacheCode = request.get("cache_code").getAsString();
            }
        } catch (RuntimeException e) {
            cacheCode = null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0000");
        answer.addProperty("serverTime", System.currentTimeMillis());
        if (timeZone != null) {
            answer.addProperty("timeZone", timeZone);
        }
        answer.addProperty("hash", hash);
        if (hash.equals(cacheCode)) {
            answer.addProperty("useCache", true);
        } else {
            answer.add("config", JsonParser.parseString(onlineConfig));
        }
        if (abConfig != null) {
            answer.add("ab", JsonParser.parseString(abConfig));
        }
        return answer.toString();
    }

    /** Query parameters, taken as they are: the app sends its Base64 data without URL coding. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return params;
    }

    private static String decode(String base64) {
        if (base64 == null) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
