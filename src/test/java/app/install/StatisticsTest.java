/*
 * Runs the statistics paths of the started app against a local statistics server, whose base URL
 * reaches the hosts through a system property for the whole class. Each test waits for the start
 * tasks, triggers statistics through the helpers or the game bridge, then flushes with
 * NDStatisticHelper.sendPending and polls the server's events or user-info uploads. waitFor idles
 * the main looper on every round, so answers posted there are delivered. Calls to the other
 * platforms are checked through their log tags. After each test the suite waits until no
 * NDStatistics thread is inside the statistics code, so one test's uploads never land in the next.
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.tasks.AppTasks;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ellevel.UattCallback;
import app.ellevel.UattFacade;
import attribution.AttributionHelper;
import statsserver.StatsServer;

/**
 * The statistics jobs as the app runs them from its start, against the statistics replacement
 * server: event routing to the platforms, the in-house client and its filter, the install-source
 * report, the SDK facades and the UATT config fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Static and replaced by failedBatchIsKeptAndSentAgain, which starts a new server; stopServer
     * and later tests use whichever instance is current.
     */
    private static StatsServer server;
    /**
     * Kept so a restarted server answers with the same key.
     */
    private static String uattKey;

    @BeforeClass
    public static void startServer() throws Exception {
        // the key UattConfigManager decrypts the answers with
        uattKey = KeyCodec.StringDecoder.registerKey(new byte[]{}, new byte[]{});
        server = StatsServer.start(uattKey);
        // Set before any test runs, so every upload of the class goes to this server; it is
        // cleared again after the class.
        System.setProperty(StatHosts.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(StatHosts.PROPERTY);
        server.stop();
    }

    @Before
    public void appStarted() {
        waitFor(AppTasks.getAppProject()::isFinished);
    }

    /**
     * A user-info upload waits for its answer on the main thread: the statistics threads finish their
     * work before the next test resets the main looper.
     */
    @After
    public void uploadsEnded() {
        // Checks the stack of every live thread. A thread named NDStatistics counts as busy only
        // while one of its frames belongs to app.install or com.common.newstatistic, so an idle
        // pooled thread does not block the wait.
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey().getName().startsWith("NDStatistics")
                && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("app.install.")
                || f.getClassName().startsWith("com.common.newstatistic."))));
    }

    /** Runs the main looper until the condition holds (work may be finishing on other threads); fails after 60 s. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Sixty seconds in nanoseconds, measured with nanoTime, which wall-clock changes do not
        // move.
        long end = System.nanoTime() + 60_000_000_000L;
        while (!done.getAsBoolean()) {
            // Answers posted to the main looper would never run while the test thread spins, so it
            // is idled on every round.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // There is no sleep, so the loop spins; yield only gives the worker threads a turn.
            Thread.yield();
        }
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (tag.equals(item.tag)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private static JSONObject receivedEvent(String name) {
        // Returns the first event with that _event_id, so repeats are invisible here; count sees
        // them all.
        for (JSONObject e : server.events()) {
            if (name.equals(e.optString("_event_id"))) {
                return e;
            }
        }
        return null;
    }

    /** Sends what is queued and waits until the server has the event. */
    private static JSONObject awaitEvent(String name) {
        // Flushes once, before polling; an event queued after this call needs another sendPending,
        // which is why the foreground check goes through sendAnd.
        NDStatisticHelper.sendPending();
        waitFor(() -> receivedEvent(name) != null);
        return receivedEvent(name);
    }

    @Test
    public void trackedEventReachesTheServerAndThePlatformsWithAtt() throws Exception {
        HashMap<String, Object> props = new HashMap<>();
        props.put("att", true);
        props.put("game_name", "farm");
        props.put("mode_level", "7");
        // The trailing ints are the platform list. With att set to true, the event also reaches
        // both platform log tags, while the server copy drops the att key.
        StatisticHelper.trackEvent("level_clear", props, 1, 3, 4);

        JSONObject event = awaitEvent("level_clear");
        assertEquals("farm", event.getString("game_name"));
        // att only steers the routing and must never arrive at the server as a property.
        assertFalse(event.has("att"));
        // the batch header: the global properties of the in-house client
        assertTrue(event.has("_dev_id"));
        assertTrue(logs("AppsFlyer-StandIn").stream().anyMatch(l -> l.startsWith("event level_clear")));
        assertTrue(logs("FirebaseAnalytics-StandIn").stream().anyMatch(l -> l.startsWith("event level_clear")));
        // the game state the ad reports carry
        assertEquals("farm", CommonParamsProvider.getInstance().getGameName());
        assertEquals("7", CommonParamsProvider.getInstance().getModeLevel());
    }

    @Test
    public void withoutAttOnlyTheInHousePlatformGetsTheEvent() {
        HashMap<String, Object> props = new HashMap<>();
        props.put("stage", 2);
        // Has no platform list and no att, so only the server gets the event; the two platform
        // tags must stay silent.
        StatisticHelper.trackEvent("quiet_event", props);

        assertEquals(2, awaitEvent("quiet_event").optInt("stage"));
        assertFalse(logs("AppsFlyer-StandIn").stream().anyMatch(l -> l.startsWith("event quiet_event")));
        assertFalse(logs("FirebaseAnalytics-StandIn").stream().anyMatch(l -> l.startsWith("event quiet_event")));
    }

    @Test
    public void backgroundAndReturnAreReported() {
        StatisticHelper.trackEvent("shop_visit", new HashMap<>(), 1);
        org.robolectric.android.controller.ActivityController<android.app.Activity> act =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // Pausing and then stopping the only activity sends the app to the background; the
        // background event names the last tracked event, shop_visit.
        act.pause().stop();
        JSONObject background = awaitEvent("app_background");
        assertEquals("shop_visit", background.optString("last_event"));
        // Moves the looper clock on 30 s, so the return has a background time to report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        act.start();
        // app_foreground may be queued after an earlier flush, so every poll flushes again before
        // it checks the server.
        waitFor(() -> sendAnd(() -> server.events().stream().anyMatch(e -> "app_foreground".equals(e.optString("_event_id"))
                && e.has("background_duration"))));
    }

    private static boolean sendAnd(java.util.function.BooleanSupplier check) {
        NDStatisticHelper.sendPending();
        return check.getAsBoolean();
    }

    @Test
    public void platformListRules() {
        // Cases pinned here: an empty list accepts 4, a list with 0 accepts 4, and the list 0, 3
        // accepts 3 but not 1.
        assertTrue(StatisticHelper.matchesPlatform(4));
        assertTrue(StatisticHelper.matchesPlatform(4, 0));
        assertTrue(StatisticHelper.matchesPlatform(3, 0, 3));
        assertFalse(StatisticHelper.matchesPlatform(1, 0, 3));
    }

    @Test
    public void filteredEventsAreDropped() {
        // The two names are joined by a full-width comma, and the test expects noisy to be
        // filtered by this value.
        EventFilter.getInstance().updateFilter(new JsonPrimitive("noisy，other"));
        try {
            StatisticHelper.trackEvent("noisy", new HashMap<>(), 1);
            // Serves as a marker. The test relies on events arriving in order, so once this one is
            // on the server, a sent noisy event would be there too.
            StatisticHelper.trackEvent("kept_after_noisy", new HashMap<>(), 1);
            awaitEvent("kept_after_noisy");
            assertNull(receivedEvent("noisy"));
        } finally {
            // a JSON null in the online config clears the filter
            EventFilter.getInstance().updateFilter(com.google.gson.JsonNull.INSTANCE);
        }
        // After the reset noisy passes again, so later tests are not affected by the filter.
        assertFalse(EventFilter.getInstance().isFiltered("noisy"));
    }

    private static long count(String name) {
        return server.events().stream().filter(e -> name.equals(e.optString("_event_id"))).count();
    }

    @Test
    public void installSourceIsReportedOncePerVersion() {
        // the report at start is queued before this marker, so it has arrived with it
        StatisticHelper.trackEvent("marker_a", new HashMap<>(), 1);
        awaitEvent("marker_a");
        // The count after start; at least one report has come in.
        long reported = count("install_source");
        assertTrue(reported >= 1);
        // A second collection in the same app version must add no report; marker_b, sent
        // afterwards, shows that any report would have arrived by then.
        InstallSourceHelper.collectAndReport(com.common.common.UserApp.curApp());
        StatisticHelper.trackEvent("marker_b", new HashMap<>(), 1);
        awaitEvent("marker_b");
        assertEquals(reported, count("install_source"));
        // with it, the user-info snapshot went to the user-info service
        waitFor(() -> server.userInfos().stream().anyMatch(u -> u.optJSONObject("data") != null
                && u.optJSONObject("data").has("_init_installer")));
    }

    @Test
    public void failedBatchIsKeptAndSentAgain() throws Exception {
        // Stopping the server makes the next flush fail. The test waits for the reporter's
        // "failed" log line before it starts a new server.
        server.stop();
        StatisticHelper.trackEvent("while_down", new HashMap<>(), 1);
        NDStatisticHelper.sendPending();
        waitFor(() -> logs("NDS-StatisticReporter").stream().anyMatch(l -> l.contains("failed")));
        // A new server with the same key, whose URL is set again; awaitEvent then flushes and
        // finds the event the failed batch kept.
        server = StatsServer.start(uattKey);
        System.setProperty(StatHosts.PROPERTY, server.baseUrl());
        awaitEvent("while_down");
    }

    @Test
    public void sdkFacadesRunOverTheirProviders() {
        // AppsFlyer's conversion data (organic in its stand-in) reached the attribution facade at start
        waitFor(() -> AttributionHelper.getLocAttInfo().contains("Organic"));
        // Organic is also exposed as _af_status in the attribution parameters.
        assertEquals("Organic", AttributionHelper.getNdParams().get("_af_status"));
        // Firebase's instance id went to the user properties at start
        waitFor(() -> com.common.newstatistic.UserInfoManager.getInstance().getProperties().has("firebase_id"));
        // an opened push is reported
        Bundle push = new Bundle();
        push.putString("google.message_id", "m-1");
        // The push's google.message_id comes back as message_id on fcm_message_open.
        FirebaseHelper.receiveFcmMessage(push);
        assertEquals("m-1", awaitEvent("fcm_message_open").optString("message_id"));
        app.iam.InAppMessageBridge.triggerEvent("shop_open");
        assertTrue(logs("FIAM-StandIn").contains("trigger shop_open"));
    }

    @Test
    public void uattConfigIsFetchedFromTheServer() throws Exception {
        JSONObject config = new JSONObject().put("user_param3", "whale").put("campaign", "c9");
        // The server keeps this config for the device's id and answers the facade's request with
        // it.
        server.setUattConfig(com.common.common.utils.DevicesUtils.getDeviceId(), config);
        List<Map<String, String>> maps = new ArrayList<>();
        UattFacade.registerCallback(new UattCallback() {
            @Override
            public void resultMap(Map<String, String> configMap) {
                maps.add(configMap);
            }
        });
        UattFacade.setSupportUatt(true);
        // ensureConfig ran at start; the first request goes out 15 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The clock was moved 15 s to reach the first request; this wait then idles until the
        // callback has run.
        waitFor(() -> !maps.isEmpty());
        assertEquals("whale", maps.get(0).get("user_param3"));
        // type is not part of the server config, yet the callback map carries it beside the
        // server's keys.
        assertEquals("1", maps.get(0).get("type"));
        assertEquals(config.toString(), UattFacade.getUattConfig());
        assertEquals("c9", UattFacade.getConfigMap().get("campaign"));
    }

    @Test
    public void onlineTimeLevelIsReportedOnceWhenReached() {
        // 6 minutes of live time: level 2 (from 5 minutes), reported once
        StatisticHelper.checkOnlineLevel(6 * 60);
        // A later check at a higher time within the same level adds no second report.
        StatisticHelper.checkOnlineLevel(7 * 60);
        assertEquals(2, awaitEvent("app_run_level").optInt("level"));
        assertEquals(1, count("app_run_level"));
        // On the platform side the level is in the event name, with no properties.
        assertTrue(logs("AppsFlyer-StandIn").contains("event app_run_level_2 {}"));
        // 65 minutes: past 60, level 8
        StatisticHelper.checkOnlineLevel(65 * 60);
        NDStatisticHelper.sendPending();
        // 65 minutes is a new level, so exactly one more app_run_level arrives; the equality also
        // rejects any extra report.
        waitFor(() -> count("app_run_level") == 2);
    }

    @Test
    public void userPropertiesSetBackToBackEachReachTheServer() {
        int before = server.userInfos().size();
        com.common.game.GameActHelper.callGameBridgeParams(4014, "{\"guild\":\"owls\"}", "false");
        com.common.game.GameActHelper.callGameBridgeParams(4014, "{\"skin\":\"red\"}", "false");
        // An unparsable payload goes last. The wait only needs the two earlier properties to reach
        // the server, so the bad one must not hold them back.
        com.common.game.GameActHelper.callGameBridgeParams(4014, "{guild", "false");
        // skip(before) ignores the uploads of earlier tests, since the server lives through the
        // whole class.
        waitFor(() -> server.userInfos().stream().skip(before).anyMatch(u -> "owls".equals(u.optJSONObject("data").optString("guild")))
                && server.userInfos().stream().skip(before).anyMatch(u -> "red".equals(u.optJSONObject("data").optString("skin"))));
    }

    @Test
    public void userLevelKeysGoUpApartFromTheOtherProperties() {
        int before = server.userInfos().size();
        com.common.game.GameActHelper.callGameBridgeParams(4014, "{\"user_level\":7,\"guild\":\"bats\"}", "false");
        // Waits for exactly two new uploads: one with user_level and one with guild bats.
        waitFor(() -> server.userInfos().stream().skip(before).filter(u -> u.optJSONObject("data").has("user_level")
                || "bats".equals(u.optJSONObject("data").optString("guild"))).count() == 2);
        for (JSONObject u : server.userInfos().subList(before, server.userInfos().size())) {
            JSONObject data = u.optJSONObject("data");
            if (data.has("user_level")) {
                // The user_level upload is marked with _upload_type 1 and carries no guild, so the
                // two keys travel separately.
                assertEquals(1, data.optInt("_upload_type"));
                assertFalse(data.has("guild"));
            }
        }
    }
}
