/*
 * Loads online parameters from a local config server, whose URL is put in the ConfigHosts property
 * once for the class. The app's own load at start and the managers built in the tests both fetch
 * from it. Most tests first wait for the app's load so its requests do not mix with theirs, then
 * wire their own OnlineConfigStore, OnlineConfigReporter and OnlineConfigManager2 to drive the
 * syncs. Parameter requests are told apart from ad configuration requests by scVer=1.1, and their
 * payload is read back from the Base64 ENCODE_DATA field. Game notices are read from the Unity log
 * tag.
 */
package app.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.common.common.BaseActHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;

/**
 * The online parameters against the config replacement server: loaded at the app's start, the
 * cached parameters kept when the server says they are unchanged, A/B confirmation, failure.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.start();
        server.setOnlineConfig("{\"ShareUrl\":\"https://share.example/m\",\"exp_color\":\"blue\"}");
        // The server answers this time zone, and the facade exposes it as its config token.
        server.setTimeZone("+05:30");
        System.setProperty(ConfigHosts.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(ConfigHosts.PROPERTY);
        server.stop();
    }

    @Test
    public void appLoadsParametersAtStartAndTheGameReadsThem() {
        // UserApp.onCreate has started the load; the game reads through BaseActHelper
        waitFor(AppConfigFacade::isConfigLoaded);
        assertEquals("https://share.example/m", BaseActHelper.getOnlineConfigParams("ShareUrl"));
        assertEquals("+05:30", AppConfigFacade.getConfigToken());
        // The stored timestamp must be within 60 s of the test clock, which ties it to this run's
        // load.
        assertTrue(Math.abs(AppConfigFacade.getConfigTimestamp() - System.currentTimeMillis()) < 60_000);
        assertFalse(parameterRequests().isEmpty());

        // the load state (2: new parameters) reaches the game once, when it reports its first scene
        org.robolectric.Robolectric.buildActivity(com.wellaria.animals.monster.master.mashup.GameAct.class).setup();
        com.common.game.GameActHelper.gameFirstSenceLoadEnd();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Exactly one method 83 message with code 2; the count makes a duplicate notice fail the
        // test.
        assertEquals(1, unityMessages().stream().filter(m -> m.contains("\"method\":\"83\"") && m.contains("\"code\":2")).count());
    }

    @Test
    public void unchangedParametersAreKeptAndSavedForTheNextStart() {
        waitFor(AppConfigFacade::isConfigLoaded); // the app's own load at start is done first
        Context context = RuntimeEnvironment.getApplication();
        OnlineConfigStore store = new OnlineConfigStore();
        OnlineConfigReporter reporter = new OnlineConfigReporter();
        AtomicInteger heard = new AtomicInteger();
        // Counts success notices; each sync that completes raises it by one.
        reporter.addConfigSuccessListener(heard::incrementAndGet);
        OnlineConfigManager2 manager = new OnlineConfigManager2(context, store, reporter);
        // A baseline, so only the two requests of this test are counted.
        int before = parameterRequests().size();

        manager.startSync();
        waitFor(() -> heard.get() == 1);
        // The hash kept from the first answer; the second request must send it back as cache_code.
        String hash = store.getRequestHash();
        // The call must return true and lead to a second success notice.
        assertTrue(manager.resetParams(true));
        waitFor(() -> heard.get() == 2);

        List<String> requests = parameterRequests();
        String second = requests.get(requests.size() - 1);
        // Exactly two new parameter requests, so nothing was retried or sent twice.
        assertEquals(before + 2, requests.size());
        assertTrue(requestData(second).contains("\"cache_code\":\"" + hash + "\""));
        // The unchanged answer leaves the cached value in place.
        assertEquals("blue", store.getConfigValue("exp_color"));
        // a later start reads the saved parameters before (or without) a server answer
        assertEquals("blue", new OnlineConfigStore().getConfigValue("exp_color"));
    }

    @Test
    public void abValueIsConfirmedOnceWhenTheGameReadsIt() {
        // Set before the manager exists, so its first sync receives the A/B value; finally clears
        // it for the later tests.
        server.setAbConfig("{\"exp_color\":\"group_b\"}");
        try {
            Context context = RuntimeEnvironment.getApplication();
            OnlineConfigStore store = new OnlineConfigStore();
            OnlineConfigReporter reporter = new OnlineConfigReporter();
            OnlineConfigManager2 manager = new OnlineConfigManager2(context, store, reporter);
            manager.startSync();
            waitFor(store::isReady);

            // The first read confirms group_b to the server and then removes the key from the
            // store's A/B map, so the second read has nothing to confirm.
            manager.handleEvent("exp_color");
            waitFor(() -> server.callbacks().contains("group_b"));
            waitFor(() -> !store.getAbConfig().containsKey("exp_color"));
            manager.handleEvent("exp_color");
            // A count of exactly one shows the second read sent no callback.
            assertEquals(1, server.callbacks().stream().filter("group_b"::equals).count());
        } finally {
            server.setAbConfig(null);
        }
    }

    @Test
    public void failedLoadEndsAfterTheRetriesAndALaterStartTriesAgain() {
        waitFor(AppConfigFacade::isConfigLoaded); // the app's own load at start is done first
        ConfigServer empty;
        try {
            // A fresh server with no parameters set, used for loads that are expected to fail.
            empty = ConfigServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ConfigHosts.PROPERTY, empty.baseUrl());
        try {
            Context context = RuntimeEnvironment.getApplication();
            OnlineConfigStore store = new OnlineConfigStore();
            OnlineConfigReporter reporter = new OnlineConfigReporter();
            AtomicInteger heard = new AtomicInteger();
            reporter.addConfigSuccessListener(heard::incrementAndGet);
            reporter.markLoaded();
            OnlineConfigManager2 manager = new OnlineConfigManager2(context, store, reporter);
            manager.startSync();
            // Waits until at least SyncTask.MAX_RUNS parameter requests (matched by scVer) have
            // come in and a method 83 message with code 0 has reached the game.
            waitFor(() -> empty.requests().stream().filter(r -> r.contains("scVer")).count() >= SyncTask.MAX_RUNS
                    && unityMessages().stream().anyMatch(m -> m.contains("\"method\":\"83\"") && m.contains("\"code\":0")));
            assertFalse(store.isReady());
            // The failed run must raise no success notice.
            assertEquals(0, heard.get());

            // a later start (the game's first scene loads them too) tries again
            empty.setOnlineConfig("{\"level_cap\":\"40\"}");
            // The same manager starts again, now against parameters, so the store becomes ready.
            manager.startSync();
            waitFor(store::isReady);
            assertEquals("40", store.getConfigValue("level_cap"));
        } finally {
            // Restored before this server stops, so the hosts are never left on a stopped server.
            System.setProperty(ConfigHosts.PROPERTY, server.baseUrl());
            empty.stop();
        }
    }

    /** The parameter requests the server got (it also answers the ad configuration requests). */
    private static List<String> parameterRequests() {
        // Only requests with scVer=1.1 count; the ad configuration requests to the same server are
        // left out.
        return server.requests().stream().filter(r -> r.contains("scVer=1.1")).collect(java.util.stream.Collectors.toList());
    }

    private static String requestData(String request) {
        String data = request.substring(request.indexOf("ENCODE_DATA=") + "ENCODE_DATA=".length());
        // The value ends at the next '&', so another field must follow ENCODE_DATA in the request.
        data = data.substring(0, data.indexOf('&'));
        // The decoded payload is JSON text, which callers search as a plain string.
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList());
    }

    /** Runs the main looper (where volley answers arrive) until the condition holds, 20 s at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked after the condition, so a condition met in the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeps 20 ms between rounds, giving network threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
