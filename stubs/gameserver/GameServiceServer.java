// Replacement for the game's own rank-list and redeem-code services, which can't be had: a small HTTP
// server on loopback, started by a test or the start example; the system property "gameservice.host"
// (modules.GameServiceClient) points the app at it. It reads the JSON requests the app sends and
// answers {"code", "msg", "data"} from what earlier requests stored. Redeemable items are the
// service operator's data: whoever starts the server adds them (addItem).
package gameserver;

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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServiceServer {

    /** list key (game, property, custom name, time section) → user id → entry. */
    private final Map<String, Map<String, JSONObject>> lists = new LinkedHashMap<>();
    /** item id → [name, codes left]. */
    private final Map<String, Object[]> items = new LinkedHashMap<>();
    /** code → [item id, used]. */
    private final Map<String, Object[]> codes = new LinkedHashMap<>();
    private HttpServer server;

    /** Starts on a free loopback port and gives its base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** An item that can be redeemed, with the number of codes that may still be given out for it. */
    public synchronized void addItem(String id, String name, int codesLeft) {
        items.put(id, new Object[]{name, codesLeft});
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            Object data = answer(exchange.getRequestURI().getPath(), request);
            answer = new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString();
        } catch (Failure f) {
            answer = "{\"code\":" + f.code + ",\"msg\":" + JSONObject.quote(f.getMessage()) + "}";
        } catch (Exception e) {
            answer = "{\"code\":400,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, JSONObject r) throws Exception {
        switch (path) {
            case "/ranklist/add": {
                JSONObject entry = new JSONObject().put("userId", r.getString("userId"))
                        .put("countryCode", r.optString("countryCode"))
                        .put("props", props(r.optString("rankProp")))
                        .put("score", score(props(r.optString("rankProp")), r.optString("rankPropertyName")));
                list(r).put(r.getString("userId"), entry);
                return rankOf(list(r), r.getString("userId"));
            }
            case "/ranklist/user": {
                JSONObject mine = rankOf(list(r), r.optString("userId"));
                if (mine == null) {
                    throw new Failure(1, "user not on the list");
                }
                return mine;
            }
            case "/ranklist/list": {
                List<JSONObject> sorted = sorted(list(r));
                int from = Math.max(1, r.optInt("rank", 1));
                int size = r.optInt("size", 0) > 0 ? r.optInt("size") : sorted.size();
                JSONArray page = new JSONArray();
                for (int i = from - 1; i < sorted.size() && page.length() < size; i++) {
                    page.put(new JSONObject(sorted.get(i).toString()).put("rank", i + 1));
                }
                return new JSONObject().put("total", sorted.size()).put("list", page);
            }
            case "/ranklist/query": {
                JSONArray found = new JSONArray();
                for (Map.Entry<String, Map<String, JSONObject>> e : lists.entrySet()) {
                    String[] key = e.getKey().split("\n", -1);
                    if (key[0].equals(r.optString("gameId"))) {
                        JSONObject mine = rankOf(e.getValue(), r.optString("userId"));
                        found.put(new JSONObject().put("rankPropertyName", key[1]).put("customName", key[2])
                                .put("timeSection", Integer.parseInt(key[3])).put("total", e.getValue().size())
                                .put("rank", mine == null ? 0 : mine.getInt("rank")));
                    }
                }
                return found;
            }
            case "/redeem/info": {
                JSONArray all = new JSONArray();
                for (Map.Entry<String, Object[]> e : items.entrySet()) {
                    all.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue()[0]).put("left", e.getValue()[1]));
                }
                return all;
            }
            case "/redeem/code": {
                Object[] item = items.get(r.optString("infoId"));
                if (item == null) {
                    throw new Failure(2, "no such item");
                }
                if ((int) item[1] <= 0) {
                    throw new Failure(3, "no codes left");
                }
                item[1] = (int) item[1] - 1;
                String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                codes.put(code, new Object[]{r.optString("infoId"), false});
                return new JSONObject().put("infoId", r.optString("infoId")).put("code", code);
            }
            case "/redeem/verify": {
                Object[] code = codes.get(r.optString("code"));
                if (code == null) {
                    throw new Failure(4, "unknown code");
                }
                return new JSONObject().put("code", r.optString("code")).put("infoId", code[0])
                        .put("name", items.get((String) code[0])[0]).put("used", code[1]);
            }
            case "/redeem/off": {
                Object[] code = codes.get(r.optString("code"));
                if (code == null || !code[0].equals(r.optString("infoId"))) {
                    throw new Failure(4, "unknown code");
                }
                if ((boolean) code[1]) {
                    throw new Failure(5, "code already used");
                }
                code[1] = true;
                return new JSONObject().put("code", r.optString("code")).put("infoId", code[0]);
            }
            default:
                throw new Failure(404, "no such service: " + path);
        }
    }

    private Map<String, JSONObject> list(JSONObject r) {
        String key = r.optString("gameId") + "\n" + r.optString("rankPropertyName") + "\n" + r.optString("customName")
                + "\n" + r.optInt("timeSection");
        return lists.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    private static JSONObject props(String rankProp) throws Exception {
        try {
            return new JSONObject(rankProp);
        } catch (Exception notAnObject) {
            return new JSONObject().put("value", rankProp);
        }
    }

    /** The ranked property, or the plain value; 0 when it is not a number. */
    private static double score(JSONObject props, String property) {
        Object value = props.has(property) ? props.opt(property) : props.opt("value");
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception e) {
            return 0;
        }
    }

    private static List<JSONObject> sorted(Map<String, JSONObject> list) {
        List<JSONObject> all = new ArrayList<>(list.values());
        all.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
        return all;
    }

    private static JSONObject rankOf(Map<String, JSONObject> list, String userId) throws Exception {
        List<JSONObject> all = sorted(list);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).optString("userId").equals(userId)) {
                return new JSONObject(all.get(i).toString()).put("rank", i + 1);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
