/*
 * Calls the sub-unit report managers directly and checks what a local statistics server receives.
 * A ConfigServer supplies AD_CONFIG, whose childConfigs tie each sub-unit virId to a parent zone
 * and its platform ids, together with the online switch REPORT_REQUEST_AD_FAIL. A StatsServer
 * records the reports. Each test first waits for config version 14 and the app config, because the
 * reports take their ids from those child entries. AdReportManager is driven with the AdMob-union
 * unit and AdReportManager2 with the MAX-union unit and its saved bid prices.
 */
package com.jh.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltevex.sdk.AdSdkManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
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
 * The sub-unit reports of the mediation zones (the networks behind an AdMob or a MAX unit), made
 * as the mediation adapters make them once the running app has its ad configuration: each
 * report carries the sub-unit's ids, repeated failures and clicks are reported once, and the bid
 * prices saved for a MAX sub-unit go out with its show.
 */
@RunWith(RobolectricTestRunner.class)
public class SubUnitReportTest {

    /**
     * Arguments in order are adzCode, adzType, adzId, adzUnionType, platformId, pPlatId, adzPlat
     * and virId. For example, the first entry makes sub-a a child of zone i1 with platformId 801
     * and pPlatId 108, which are the values the AdMob test reads back from its request report.
     */
    private static final String CHILD = "{\"adzCode\":\"%s\",\"adzType\":%d,\"adzId\":\"%s\",\"adzUnionType\":%d,"
            + "\"platformId\":%d,\"pPlatId\":%d,\"adzPlat\":%d,\"virId\":\"%s\"}";
    /**
     * The interstitial is union type 1 on admob-unit and the video is union type 3 on max-unit.
     * Each child entry repeats its zone's adzCode, adzId and union type. cfgVer 14 is what
     * configured() waits for.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"14\",\"rotaSpaceTime\":600,"
            + "\"intersConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"adzId\":\"i1\",\"adzUnionType\":1,"
            + "\"adzUnionIdVals\":\"admob-unit\",\"customParams\":{}}],"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"adzUnionType\":3,"
            + "\"adzUnionIdVals\":\"max-unit\",\"customParams\":{}}],"
            + "\"childConfigs\":[" + String.format(CHILD, "INTERSTITAL", 1, "i1", 1, 801, 108, 3, "sub-a") + ","
            + String.format(CHILD, "VIDEO", 4, "v1", 3, 902, 760, 41, "sub-m") + "]}";

    private static ConfigServer configServer;
    private static StatsServer statsServer;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = ConfigServer.start();
        configServer.setAdConfig(AD_CONFIG);
        // sub-unit request failures go to the ad server too
        configServer.setOnlineConfig("{\"REPORT_REQUEST_AD_FAIL\":\"true\"}");
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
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
    public void configured() {
        // Reports are resolved through the child configs, so no report may be made before version
        // 14 is applied.
        waitFor(() -> "14".equals(AdSdkManager.getInstance().cfgVer) && AppConfigFacade.isConfigLoaded());
    }

    @Test
    public void admobSubUnitReportsCarryItsIdsAndRepeatsAreReportedOnce() throws Exception {
        AdReportManager reports = AdReportManager.getInstance();
        // a second request of the same unit goes under "#" with its own state
        reports.reportRequestAd("sub-a", "admob-unit");
        reports.reportRequestAd("sub-a", "admob-unit#2");
        reports.reportRequestAdError("sub-a", 3, "no fill", "admob-unit");
        // Same unit and same virId as the previous failure. This is the report that must not go
        // out a second time.
        reports.reportRequestAdError("sub-a", 3, "no fill again", "admob-unit");
        reports.reportRequestAdError("sub-a", 3, "no fill", "admob-unit#2");
        reports.reportShowAd("sub-a", "creative-1", "admob-unit");
        reports.reportClickAd("sub-a", "creative-1", "admob-unit");
        // A second click after the same show should produce only its event, not another upType 4
        // report.
        reports.reportClickAd("sub-a", "creative-1", "admob-unit");

        // The sub-unit is found by adIdVals sub-a, and its report must carry the child entry's
        // ids. isSubPlat is 2 here and 3 in the MAX test.
        JSONObject request = awaitEvent("ads_up_event", e -> e.optInt("upType") == 1 && "sub-a".equals(e.optString("adIdVals")));
        assertEquals(801, request.getInt("platformId"));
        assertEquals(108, request.getInt("pPlatId"));
        assertEquals("i1", request.getString("adzId"));
        assertEquals(2, request.getInt("isSubPlat"));
        // insert_show is found by adzId and carries the creative id that was passed to
        // reportShowAd.
        JSONObject show = awaitEvent("insert_show", e -> "i1".equals(e.optString("adzId")));
        assertEquals("creative-1", show.getString("creative_id_sdk"));
        // the first click after the show is reported, the repeat only as an event with reClick 1
        awaitEvent(AdSdkConstants.EVENT_NAMES[3], e -> "i1".equals(e.optString("adzId")) && e.optInt("reClick") == 1);
        assertEquals("admob", find(AdSdkConstants.EVENT_NAMES[3], e -> "i1".equals(e.optString("adzId"))).getString("jhsdk"));
        // These counts run after the reClick event has arrived, so every click and failure report
        // made above has had time to reach the server.
        assertEquals(1, count("ads_up_event", e -> e.optInt("upType") == 4 && "sub-a".equals(e.optString("adIdVals"))));
        // one failure report per request: the repeat of the first is dropped, the "#2" one is its own
        assertEquals(2, count("ads_up_event", e -> e.optInt("upType") == 23 && "sub-a".equals(e.optString("adIdVals"))));
    }

    @Test
    public void maxSubUnitShowCarriesTheSavedBidPrices() throws Exception {
        AdReportManager2 reports = AdReportManager2.getInstance();
        reports.reportRequestAd("sub-m", "max-unit");
        // Saved between the request and the show so that the show report can carry the prices.
        // 1.25 and 0.5 come back as strings with eight decimals, and 337 comes back as "337" in
        // losePlat.
        reports.saveBiddingPrice("sub-m", 1.25, 0.5, 337);
        reports.reportShowAd("sub-m", "creative-2", "max-unit");

        JSONObject show = awaitEvent("ads_up_event", e -> e.optInt("upType") == 3 && "sub-m".equals(e.optString("adIdVals")));
        assertEquals(902, show.getInt("platformId"));
        assertEquals(3, show.getInt("isSubPlat"));
        assertEquals("1.25000000", show.getString("winPrice"));
        assertEquals("0.50000000", show.getString("losePrice"));
        assertEquals("337", show.getString("losePlat"));
        JSONObject event = awaitEvent(AdSdkConstants.EVENT_NAMES[2], e -> "v1".equals(e.optString("adzId")));
        assertEquals("max", event.getString("jhsdk"));
        assertEquals(4, event.getInt("adz_type"));
        assertNull(event.opt(""));
    }

    /**
     * Counts over a copy of the events so far, without waiting. Callers first await a later event
     * so that the reports being counted are already in.
     */
    private static long count(String name, Predicate<JSONObject> match) {
        return new ArrayList<>(statsServer.events()).stream()
                .filter(e -> name.equals(e.optString("_event_id")) && match.test(e)).count();
    }

    /**
     * Returns the first recorded event with this _event_id that matches, or null, without waiting.
     */
    private static JSONObject find(String name, Predicate<JSONObject> match) {
        for (JSONObject e : new ArrayList<>(statsServer.events())) {
            if (name.equals(e.optString("_event_id")) && match.test(e)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Each poll flushes pending statistics before searching. The final search returns the event
     * that ended the wait.
     */
    private static JSONObject awaitEvent(String name, Predicate<JSONObject> match) {
        waitFor(() -> {
            NDStatisticHelper.sendPending();
            return find(name, match) != null;
        });
        return find(name, match);
    }

    /**
     * One round is 100 ms of looper time plus 20 ms of real sleep. After 30 seconds of wall time
     * it throws an AssertionError.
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
