// Replacement for the app's bid auction server (named in the code as auction.example, BidParams'
// bid hosts). Plain Java on loopback, started by a test or the start example; the system property
// "bid.host" (app.params.BidParams) points the app at it.
// It keeps the demand it is given (bids per placement id, by seat) and runs a second-price
// auction for each platform entry of a bid request: the best bid at or above the entry's floor
// wins and pays the larger of the next bid and the floor. It answers with one result per entry
// that got a bid, with win (nurl), loss (lurl) and billing (burl) notice URLs back to itself, and
// records the notices it receives.
package auctionserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AuctionServer {

    private static final String PATH_PREFIX = "/BiddingServer/bid/";

    /** One notice of a bid's outcome, as the app reported it. */
    public static class Notice {
        public final String bidId;
        public final String event;
        public final String price;
        public final String seat;

        Notice(String bidId, String event, String price, String seat) {
            this.bidId = bidId;
            this.event = event;
            this.price = price;
            this.seat = seat;
        }

        @Override
        public String toString() {
            return event + " " + bidId + " price " + price + (seat == null ? "" : " seat " + seat);
        }
    }

    private final HttpServer server;
    /** placement id -> seat -> bid price (the unit of the floors the app sends). */
    private final Map<String, Map<String, Double>> demand = new HashMap<>();
    /** bid id -> the platform (adzTag) it answered. */
    private final Map<String, String> bidPlatforms = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final AtomicInteger bidCounter = new AtomicInteger();

    private AuctionServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static AuctionServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AuctionServer auctionServer = new AuctionServer(http);
        http.createContext("/", auctionServer::handle);
        http.start();
        return auctionServer;
    }

    /** The value for the "bid.host" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A buyer (seat) bids price for every request of the placement. */
    public synchronized void addBid(String placementId, String seat, double price) {
        Map<String, Double> seats = demand.get(placementId);
        if (seats == null) {
            seats = new LinkedHashMap<>();
            demand.put(placementId, seats);
        }
        seats.put(seat, price);
    }

    /** Every bid request body so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Every win, loss and billing notice so far. */
    public synchronized List<Notice> notices() {
        return new ArrayList<>(notices);
    }

    /** The platform (adzTag) a bid answered. */
    public synchronized String platformOf(String bidId) {
        return bidPlatforms.get(bidId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(PATH_PREFIX + "reqBid") || path.startsWith(PATH_PREFIX + "reqBks")) {
                String body = read(exchange.getRequestBody());
                respond(exchange, 200, auction(body));
            } else if (path.startsWith(PATH_PREFIX + "reportRes")) {
                recordNotice(exchange.getRequestURI().getRawQuery());
                respond(exchange, 200, "{\"code\":0}");
            } else {
                respond(exchange, 404, "{\"code\":404}");
            }
        } catch (RuntimeException e) {
            respond(exchange, 400, "{\"code\":400}");
        }
    }

    private synchronized String auction(String body) {
        requests.add(body);
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        JsonArray imps = request.has("imps") ? request.getAsJsonArray("imps") : new JsonArray();
        List<Map<String, Object>> bids = new ArrayList<>();
        for (JsonElement element : imps) {
            JsonObject imp = element.getAsJsonObject();
            String placementId = text(imp, "placementId");
            Map<String, Double> seats = demand.get(placementId);
            if (seats == null) {
                continue;
            }
            double floor = imp.has("bidFloor") ? imp.get("bidFloor").getAsDouble() : 0;
            String bestSeat = null;
            double best = -1;
            double second = -1;
            for (Map.Entry<String, Double> seat : seats.entrySet()) {
                double price = seat.getValue();
                if (price < floor) {
                    continue;
                }
                if (price > best) {
                    second = best;
                    best = price;
                    bestSeat = seat.getKey();
                } else if (price > second) {
                    second = price;
                }
            }
            if (bestSeat == null) {
                continue;
            }
            double clearing = Math.max(second, floor);
            if (clearing <= 0) {
                clearing = best;
            }
            String bidId = "bid" + bidCounter.incrementAndGet();
            String adzTag = text(imp, "adzTag");
            bidPlatforms.put(bidId, adzTag);
            String notice = baseUrl() + PATH_PREFIX + "reportRes?bidId=" + bidId;
            Map<String, Object> bid = new LinkedHashMap<>();
            bid.put("platformId", adzTag);
            bid.put("bidId", bidId);
            bid.put("price", clearing);
            bid.put("payLoad", "payload:" + bidId + ":" + bestSeat + ":" + placementId);
            bid.put("nurl", notice + "&event=win");
            bid.put("lurl", notice + "&event=loss&price=${AUCTION_PRICE}&seat=${AUCTION_SEAT_ID}");
            bid.put("burl", notice + "&event=bill&price=${AUCTION_PRICE}");
            bids.add(bid);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("id", text(request, "id"));
        answer.put("bids", bids);
        return new Gson().toJson(answer);
    }

    private synchronized void recordNotice(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        notices.add(new Notice(query.get("bidId"), query.get("event"), query.get("price"), query.get("seat")));
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
