/*
 * Shared setup for the adapter test classes. It starts a config server that serves the given ad
 * configuration and a stats server that collects the app's reports, and points the app at both
 * through system properties. It then starts a game Activity and polls until ads load or reports
 * arrive. The servers live in static fields, so startServers must run before any other call and
 * stopServers once after a class's tests. Every wait goes through waitFor, which moves
 * Robolectric's main looper forward between checks so the app's posted work runs.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ads.controllers.AdController;
import com.ads.controllers.BaseAdController;
import com.common.common.helper.AdsManagerHelper;
import com.raltevex.sdk.AdSdkManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.install.NDStatisticHelper;
import app.install.StatHosts;
import config.ConfigHosts;
import configserver.ConfigServer;
import statsserver.StatsServer;

/**
 * The app's servers for the adapter job tests: the config replacement server answers the ad
 * configuration given, the statistics replacement server collects the reports; then the game
 * starts its ads as the app does.
 */
final class AdapterTestSupport {

    private static ConfigServer configServer;
    private static StatsServer statsServer;

    private AdapterTestSupport() {
    }

    static void startServers(String adConfig) throws Exception {
        configServer = ConfigServer.start();
        configServer.setAdConfig(adConfig);
        // The property is set only after the server has started, so the base URL it carries is the
        // live one.
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
        statsServer = StatsServer.start(KeyCodec.StringDecoder.registerKey(new byte[]{}, new byte[]{}));
        System.setProperty(StatHosts.PROPERTY, statsServer.baseUrl());
    }

    static void stopServers() {
        // Properties are cleared before the servers stop, so the next test class starts without
        // this class's hosts.
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(StatHosts.PROPERTY);
        configServer.stop();
        statsServer.stop();
    }

    /** Once the app has the configuration of this version, a game Activity starts the ads. */
    static Activity startGame(String cfgVer) {
        // The zones and their controllers exist only once this configuration version has been
        // applied, so initAds must not run before it.
        waitFor(() -> cfgVer.equals(AdSdkManager.getInstance().cfgVer));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().initAds(game);
        return game;
    }

    /**
     * Waits until each zone holds a loaded ad: Robolectric drops the main looper's queue after
     * each test, so the first loads end within the test that started the game.
     */
    static void awaitLoads(String... adzCodes) {
        for (String adzCode : adzCodes) {
            Object controller = AdSdkManager.getInstance().getController(adzCode);
            // An unknown zone code gives a null controller, and the bound method reference on it
            // throws NullPointerException before any waiting.
            waitFor(controller instanceof AdController ? ((AdController) controller)::isLoaded
                    : ((BaseAdController) controller)::isLoaded);
        }
    }

    /** The adapter's own ads_up_event report (the mediation's twin carries a mediationType). */
    static JSONObject findReport(Predicate<JSONObject> match) {
        // The loop works on a copy, so it sees a fixed list even if reports arrive while it runs.
        List<JSONObject> events = new ArrayList<>(statsServer.events());
        for (JSONObject e : events) {
            if ("ads_up_event".equals(e.optString("_event_id")) && !e.has("mediationType") && match.test(e)) {
                return e;
            }
        }
        return null;
    }

    static JSONObject awaitReport(Predicate<JSONObject> match) {
        waitFor(() -> {
            // Queued reports are flushed on every poll, so reports the app holds back still reach
            // the stats server.
            NDStatisticHelper.sendPending();
            return findReport(match) != null;
        });
        // A second search returns the first matching report, which may differ from the one that
        // ended the wait if several match.
        return findReport(match);
    }

    static void waitFor(BooleanSupplier condition) {
        // The 30 second deadline is checked after a failed check, so a condition that already
        // holds returns at once.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each poll moves the looper's clock forward by 250 ms and runs the work that falls
            // due. A task posted one second ahead runs by the fourth poll, and the real 20 ms
            // sleep gives the servers' threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** How many of the adapters' own ads_up_event reports match. */
    static long count(Predicate<JSONObject> match) {
        // Same filter as findReport, but every match is counted, so duplicate reports count more
        // than once.
        return new ArrayList<>(statsServer.events()).stream()
                .filter(e -> "ads_up_event".equals(e.optString("_event_id")) && !e.has("mediationType") && match.test(e)).count();
    }
}
