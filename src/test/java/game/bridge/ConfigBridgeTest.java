/*
 * Runs the 4xxx actions against local config and statistics servers that the app reaches through
 * system properties set once for the class. Each test starts the game activity and waits until the
 * online config has loaded, so reads see the values served in startServers. Results come back as
 * return values, as engine messages read from the log, as lines under the analytics log tags, or
 * as events the statistics server received. waitFor drains the main looper in a loop, because
 * replies and uploads finish on other threads and post back to the main thread.
 */
package game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.utils.OnlineCountryFetcher;
import com.sun.net.httpserver.HttpServer;
import com.common.game.GameActHelper;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.install.NDStatisticHelper;
import app.install.StatHosts;
import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;
import statsserver.StatsServer;

/**
 * The game's config and analytics actions (4xxx) through the app's bridge entry to GameBridgeHelper
 * in the running app, against the config and statistics replacement servers: online parameters,
 * server time and zone, the online country code, events and user properties, perf traces and the
 * home-launch report.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigBridgeTest {

    /**
     * Shared by every test in the class; started once and stopped after the last test.
     */
    private static ConfigServer config;
    private static StatsServer stats;

    @BeforeClass
    public static void startServers() throws Exception {
        config = ConfigServer.start();
        // bonus has both a plain value (5) and one for version 1.56 (7); level_cap has only the
        // plain value.
        config.setOnlineConfig("{\"level_cap\":\"40\",\"bonus\":\"5\",\"bonus_1.56\":\"7\"}");
        // A zone of +05:30 is answered as 5.5 hours by action 4013.
        config.setTimeZone("+05:30");
        // The properties must be set before the activity starts, or the app would not use these
        // servers.
        System.setProperty(ConfigHosts.PROPERTY, config.baseUrl());
        stats = StatsServer.start("");
        System.setProperty(StatHosts.PROPERTY, stats.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        // Properties are cleared before the servers stop so that later test classes do not use
        // them.
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(StatHosts.PROPERTY);
        config.stop();
        stats.stop();
    }

    @Before
    public void startGame() {
        Robolectric.buildActivity(GameAct.class).setup();
        // Without this wait the online-parameter reads could answer before the served values
        // arrive.
        waitFor(AppConfigFacade::isConfigLoaded);
    }

    /** The game's call through the app's bridge entry: a JSON array, else one or two plain values. */
    private static String call(int action, String a, String b, String json) {
        if (!json.isEmpty()) {
            return GameActHelper.callGameBridgeJson(action, json);
        }
        return b.isEmpty() ? GameActHelper.callGameBridgeParam(action, a) : GameActHelper.callGameBridgeParams(action, a, b);
    }

    @Test
    public void onlineParametersAreReadByKeyAndForTheAppVersion() throws Exception {
        assertEquals("40", call(4001, "level_cap", "", ""));
        // When a JSON array is given, its key is used and the plain value is not.
        assertEquals("40", call(4001, "ignored", "", "[\"level_cap\"]"));
        // the value set for this version wins; without one the plain key's value is given
        assertEquals("7", call(4002, "bonus", "", ""));
        assertEquals("40", call(4002, "level_cap", "", ""));
        // 4003 lists key=value pairs; 4004 gives all parameters as a JSON object.
        assertTrue(call(4003, "", "", "").contains("level_cap=40"));
        assertEquals("5", new JSONObject(call(4004, "", "", "")).getString("bonus"));
        assertEquals("1", call(4007, "", "", ""));
    }

    @Test
    public void serverTimeIsShiftedByTheServerTimeZone() {
        assertEquals("5.5", call(4013, "", "", ""));
        long shifted = Long.parseLong(call(4010, "", "", ""));
        // 5.5 hours is 5.5 × 3,600,000 = 19,800,000 ms added to the device clock; one minute of
        // slack absorbs the time the request takes.
        long expected = System.currentTimeMillis() + (long) (5.5 * 3600_000);
        assertTrue(Math.abs(shifted - expected) < 60_000);
        // 4012 gives the device clock with no shift.
        assertTrue(Math.abs(Long.parseLong(call(4012, "", "", "")) - System.currentTimeMillis()) < 60_000);
    }

    @Test
    public void onlineCountryCodeIsFetchedThenEachRequestIsAnswered() throws Exception {
        // Port 0 lets the system pick any free port on the loopback address.
        HttpServer country = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        country.createContext("/country", exchange -> {
            byte[] body = "{\"isoCode\":\"IN\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        country.start();
        try {
            OnlineCountryFetcher.setServiceUrl("http://127.0.0.1:" + country.getAddress().getPort() + "/country");
            call(4009, "", "", "");
            // The first request waits on the network, so the test polls until callback id 61 has
            // one message.
            waitFor(() -> countryMessages().size() == 1);
            // The service's "IN" reaches the game lowercased.
            assertTrue(countryMessages().get(0).contains("\"result\":\"in\""));
            // the stored code answers at once, and every later request is answered too
            call(4009, "", "", "");
            call(4009, "", "", "");
            // Each of the two later calls gives its own message at once from the stored code,
            // three in all.
            assertEquals(3, countryMessages().size());
        } finally {
            // Reset in finally so a failed test does not leave the app pointed at a stopped
            // server.
            OnlineCountryFetcher.setServiceUrl(null);
            country.stop(0);
        }
    }

    @Test
    public void eventsAndUserPropertiesReachThePlatforms() {
        // Name and JSON params as the two plain values; the event is logged under both analytics
        // tags.
        call(4015, "level_up", "{\"att\":true,\"stage\":2}", "");
        assertTrue(logged("FirebaseAnalytics-StandIn", "event level_up"));
        assertTrue(logged("AppsFlyer-StandIn", "event level_up"));
        // The params arrive as a JSON string inside the array and are logged as a map, {price=3}.
        call(4021, "", "", "[\"af_purchase\",\"{\\\"price\\\":3}\"]");
        assertTrue(logged("AppsFlyer-StandIn", "event af_purchase {price=3}"));
        call(4034, "shop_open", "{\"tab\":\"gems\"}", "");
        assertTrue(logged("FirebaseAnalytics-StandIn", "event shop_open"));
        call(4033, "vip", "1", "");
        assertTrue(logged("FirebaseAnalytics-StandIn", "user property vip=1"));

        // the in-house statistics get an only-once event once
        call(4020, "tutorial_done", "", "");
        // The second call with the same name is dropped, so the server sees exactly one event.
        call(4020, "tutorial_done", "", "");
        // Pending statistics are uploaded now rather than waiting for the app's own send.
        NDStatisticHelper.sendPending();
        waitFor(() -> events("tutorial_done") == 1);
    }

    @Test
    public void perfTracesRunAndTheHomeLaunchIsReportedAfterTheCurrentMessage() {
        call(4035, "level_load", "", "");
        call(4036, "", "", "[\"level_load\"]");
        assertTrue(logged("FirebasePrefTracer", "trace start: level_load"));
        assertTrue(logged("FirebasePrefTracer", "trace stop: level_load"));

        // The home-launch report is posted rather than sent at once, so the looper is drained
        // before pending events are uploaded.
        call(4023, "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        NDStatisticHelper.sendPending();
        // Both app and app_home events must each arrive exactly once.
        waitFor(() -> events("app") == 1 && events("app_home") == 1);
    }

    /**
     * Matches callback id 61 as text in the raw log line.
     */
    private static List<String> countryMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.contains("\"method\":\"61\"")).collect(Collectors.toList());
    }

    /**
     * True when any line under the tag begins with the given text.
     */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    /**
     * Counts the events the statistics server has received whose _event_id equals the name.
     */
    private static int events(String name) {
        return (int) stats.events().stream().filter(e -> name.equals(e.optString("_event_id"))).count();
    }

    /** Runs the main looper until the condition holds (work may finish on other threads); 30 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
