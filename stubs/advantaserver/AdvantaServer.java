// Replacement for the AdVanta ad server (the in-house ad SDK's backend, whose host the code does
// not name). Plain Java on loopback, started by a test or the start example; the system property
// "advanta.host" (AdvantaRequest.HOST_PROPERTY) points the app at it. It serves the ad configs and
// creative files it was given: GET /advanta/getAd?pid=…&cfgVer=… answers the placement's config, or
// only its status, id and version when the app already holds that version; any other path answers
// the file put under it.
package advantaserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvantaServer {

    private static final String AD_PATH = "/advanta/getAd";

    private final HttpServer server;
    private final Map<String, String> ads = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    private AdvantaServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static AdvantaServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AdvantaServer advantaServer = new AdvantaServer(http);
        http.createContext("/", advantaServer::handle);
        http.start();
        return advantaServer;
    }

    /** The value for the "advanta.host" setting; creative URLs under it reach put files. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The ad config to serve for a placement id, as its JSON. */
    public synchronized void setAd(String pid, String json) {
        ads.put(pid, json);
    }

    /** A creative file (image, video, playable) to serve under the path, e.g. "/c/banner.png". */
    public synchronized void putFile(String path, byte[] body) {
        files.put(path, body);
    }

    /** Every request so far, as "path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        synchronized (this) {
            requests.add(path + (query == null ? "" : "?" + query));
            if (AD_PATH.equals(path)) {
                Map<String, String> params = parseQuery(query);
                String ad = ads.get(params.get("pid"));
                body = ad == null ? null : answer(ad, params.get("cfgVer")).getBytes(StandardCharsets.UTF_8);
            } else {
                body = files.get(path);
            }
        }
        exchange.getRequestBody().readAllBytes();
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The config, or only what names it when the app holds the same version. */
    private static String answer(String ad, String cfgVer) {
        JsonObject config = JsonParser.parseString(ad).getAsJsonObject();
        if (cfgVer == null || cfgVer.isEmpty() || !config.has("cfgVer") || !cfgVer.equals(config.get("cfgVer").getAsString())) {
            return ad;
        }
        JsonObject same = new JsonObject();
        for (String key : new String[]{"status", "id", "cfgVer"}) {
            if (config.has(key)) {
                same.add(key, config.get(key));
            }
        }
        return same.toString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) {
            return params;
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
