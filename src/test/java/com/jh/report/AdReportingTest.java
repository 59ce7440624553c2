/*
 * Checks the reports that the running SDK sends to a local statistics server while ads run. A
 * ConfigServer supplies AD_CONFIG and the online parameters, and a StatsServer records every
 * report. Both base URLs are published as system properties once per class, before any test. Each
 * test waits for config version 11 and the loaded app config, starts a game activity and
 * initializes ads, then triggers a show or feeds game callbacks. awaitEvent flushes pending
 * statistics and polls the recorded events by _event_id and a field predicate until one matches.
 */
package com.jh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.BaseActHelper;
import com.common.common.helper.AdsManagerHelper;
import com.raltevex.sdk.AdSdkManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import adnetwork.AdSdkConstants;
import app.install.NDStatisticHelper;
import app.install.StatHosts;
import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;
import statsserver.StatsServer;

/**
 * Ad event reporting as the running app does it: the app fetches its ad configuration and online
 * parameters at start, the game's ads run, and their "ads_up_event" reports, ad events and memory
 * snapshots reach the statistics replacement server with their fields, minus what the online
 * filters drop.
 */
@RunWith(RobolectricTestRunner.class)
public class AdReportingTest {

    /**
     * The video zone uses platform 760 with setId s1, and the interstitial maps unit game-unit to
     * adzId g1. The assertions check app42, s1, 760, v1 and g1, so they must change together with
     * this string.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"11\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"setId\":\"s1\",\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[{\"platId\":760,\"adIdVals\":\"max-video\",\"rate\":1,\"customParams\":{}}]}],"
            // a zone the game shows itself through its own AdMob unit
            + "\"intersConfigs\":[{\"adzCode\":\"GAME_INTER\",\"adzType\":1,\"adzId\":\"g1\",\"adzUnionType\":1,"
            + "\"adzUnionIdVals\":\"game-unit\",\"customParams\":{}}]}";

    private static ConfigServer configServer;
    private static StatsServer statsServer;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = ConfigServer.start();
        configServer.setAdConfig(AD_CONFIG);
        // the online filter: video zones send no fill (upType 2) report; the ad memory monitor is on
        configServer.setOnlineConfig("{\"rv_ad_message_report\":\"2\",\"ad_memory_up\":\"1\"}");
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
        // Its URL is published under StatHosts.PROPERTY, which sends the reports to this server.
        statsServer = StatsServer.start(KeyCodec.StringDecoder.registerKey(new byte[]{}, new byte[]{}));
        System.setProperty(StatHosts.PROPERTY, statsServer.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(StatHosts.PROPERTY);
        configServer.stop();
        statsServer.stop();
    }

    @Before
    public void startGame() {
        // The online filter values must be loaded along with cfgVer 11 before ads start, because
        // the fill assertion depends on them.
        waitFor(() -> "11".equals(AdSdkManager.getInstance().cfgVer) && AppConfigFacade.isConfigLoaded());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().initAds(game);
    }

    @Test
    public void shownVideoIsReportedWithItsFieldsAndTheOnlineFilterDropsTheFill() throws Exception {
        // A loaded video means its request report has already been produced before the show.
        waitFor(() -> AdsManagerHelper.getInstance().isVideoReady());
        // the game's click on its video button starts the memory monitor's cycle
        BaseActHelper.onNewEvent("video_click");
        AdsManagerHelper.getInstance().showVideo(0, "");

        // upType 3 together with adzId v1 singles out the show report of this zone among all
        // reports.
        JSONObject show = awaitEvent("ads_up_event", e -> e.optInt("upType") == 3 && "v1".equals(e.optString("adzId")));
        assertEquals("4.0", show.getString("upVer"));
        assertEquals(760, show.getInt("platformId"));
        assertEquals(4, show.getInt("adzType"));
        assertEquals("app42", show.getString("appId"));
        assertEquals("s1", show.getString("setId"));
        // the request was reported, the filtered fill was not
        assertNotNull(find("ads_up_event", e -> e.optInt("upType") == 1 && "v1".equals(e.optString("adzId"))));
        // This runs only after the show report has arrived, so an unfiltered fill report would
        // already be visible here. find() does not wait, which is why a null result is meaningful.
        assertTrue(find("ads_up_event", e -> e.optInt("upType") == 2 && "v1".equals(e.optString("adzId"))) == null);
        // the ad event of the show, under the event table's name
        JSONObject event = awaitEvent(AdSdkConstants.EVENT_NAMES[2], e -> "v1".equals(e.optString("adzId")));
        assertEquals(4, event.getInt("adz_type"));
        assertEquals("VIDEO", event.getString("adzCode"));
        // the show is the video's play: memory is measured against the click
        JSONObject memory = awaitEvent("ad_memory_snapshot", e -> "video_play".equals(e.optString("trigger_event")));
        assertTrue(memory.has("device_memory_increase") && memory.has("app_heap_use_size"));
    }

    @Test
    public void adsTheGameShowsItselfAreReportedAsPlatform108() throws Exception {
        // Status "3" with unit game-unit is resolved against adzUnionIdVals, which is why the
        // report is then found under adzId g1.
        AdsManagerHelper.getInstance().adsGameAdStatusCallBack("3", "game-unit", "");

        JSONObject show = awaitEvent("ads_up_event", e -> e.optInt("upType") == 3 && "g1".equals(e.optString("adzId")));
        assertEquals(108, show.getInt("platformId"));
        assertEquals("game-unit", show.getString("adIdVals"));
        // every show of a game ad also sends its back report (upType 6) and the show event
        awaitEvent("ads_up_event", e -> e.optInt("upType") == 6 && "g1".equals(e.optString("adzId")));
        JSONObject event = awaitEvent(AdSdkConstants.EVENT_NAMES[2], e -> "g1".equals(e.optString("adzId")));
        assertEquals("admob", event.getString("jhsdk"));

        // the first click after a show is reported once; a repeated click only sends its event
        AdsManagerHelper.getInstance().adsGameAdStatusCallBack("4", "game-unit", "");
        AdsManagerHelper.getInstance().adsGameAdStatusCallBack("4", "game-unit", "");
        // Waiting for the reClick 1 event ensures the second click has been handled before the
        // upType 4 reports are counted, so a duplicate would already show up.
        awaitEvent(AdSdkConstants.EVENT_NAMES[3], e -> "g1".equals(e.optString("adzId")) && e.optInt("reClick") == 1);
        assertEquals(1, statsServer.events().stream().filter(e -> "ads_up_event".equals(e.optString("_event_id"))
                && e.optInt("upType") == 4 && "g1".equals(e.optString("adzId"))).count());
    }

    /**
     * Scans a copy of the events so far, so reports that arrive meanwhile do not disturb the loop.
     * Returns the first match, or null, without waiting.
     */
    private static JSONObject find(String name, Predicate<JSONObject> match) {
        List<JSONObject> events = new ArrayList<>(statsServer.events());
        for (JSONObject e : events) {
            if (name.equals(e.optString("_event_id")) && match.test(e)) {
                return e;
            }
        }
        return null;
    }

    private static JSONObject awaitEvent(String name, Predicate<JSONObject> match) {
        waitFor(() -> {
            // Every poll pushes queued reports to the server rather than leaving them pending,
            // then searches. After the wait the search runs once more to return the match.
            NDStatisticHelper.sendPending();
            return find(name, match) != null;
        });
        return find(name, match);
    }

    /**
     * Checks the condition first. Each round advances 100 ms of looper time and sleeps 20 ms of
     * real time. After 30 seconds of wall time it throws an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
