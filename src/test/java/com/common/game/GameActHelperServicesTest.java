/*
 * Drives GameActHelper's static entry points from a started GameAct and checks what each one
 * produces. Outputs are messages the app sends to the engine, which Robolectric's ShadowLog
 * captures under the "Unity" tag, events received by the StatsServer, and values served by the
 * ConfigServer. Both servers start once per class, and their base URLs go into system properties
 * before any activity is built. Every test then starts a fresh GameAct and waits until the online
 * parameters and the served ad configuration are loaded. message, methods and parse turn captured
 * log lines back into JSON, and waitFor pumps the main looper while background work completes.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltevex.sdk.AdSdkManager;
import com.renralin.core.AdsManager;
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

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.install.NDStatisticHelper;
import app.install.StatHosts;
import billing.BillingClient;
import callback.AppCallbackHelper;
import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;
import statsserver.StatsServer;

/**
 * The game's direct calls into GameActHelper for the app's services, in the running app against the
 * config and statistics replacement servers: ads (the MAX stand-in fills), purchases (the billing
 * stand-in answers unpaid), statistics, login and online parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActHelperServicesTest {

    /**
     * Template for one ad platform entry; String.format puts the ad unit id in place of %s.
     */
    private static final String MAX = "{\"platId\":760,\"adIdVals\":\"%s\",\"rate\":1,\"customParams\":{}}";
    /**
     * A single video zone with one platform entry built from the template with "max-video". Its
     * cfgVer "9" is what startGame waits for in the ad manager, so the wait ends only once this
     * configuration has reached it.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"9\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[" + String.format(MAX, "max-video") + "]}]}";

    /**
     * Static because the servers are shared by every test of the class: started once before the
     * first test and stopped after the last.
     */
    private static ConfigServer config;
    private static StatsServer stats;

    @BeforeClass
    public static void startServers() throws Exception {
        // The content is set before the hosts are published, so the first fetch already gets the
        // level_cap parameter and the ad configuration above.
        config = ConfigServer.start();
        config.setOnlineConfig("{\"level_cap\":\"40\"}");
        config.setAdConfig(AD_CONFIG);
        System.setProperty(ConfigHosts.PROPERTY, config.baseUrl());
        stats = StatsServer.start("");
        System.setProperty(StatHosts.PROPERTY, stats.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        // The properties are cleared before the servers stop, so later code doesn't get the
        // address of a stopped server.
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(StatHosts.PROPERTY);
        config.stop();
        stats.stop();
    }

    @Before
    public void startGame() {
        // Resets the billing client's state before the activity is built, so every test starts
        // from the same billing state.
        BillingClient.resetForTest();
        // setup() takes the activity through create, start and resume on the main looper.
        Robolectric.buildActivity(GameAct.class).setup();
        // the online parameters and the ad configuration are fetched at the app's first start
        waitFor(() -> AppConfigFacade.isConfigLoaded() && "9".equals(AdSdkManager.getInstance().cfgVer));
    }

    @Test
    public void delayedAdsStartOnTheGameAndARewardedVideoReachesTheGame() throws Exception {
        // Sets the delay flag and checks it, then triggers the delayed start; the wait ends when a
        // video from the served configuration is ready.
        GameActHelper.setDelayInitThirtySDK();
        assertTrue(GameActHelper.getDelayInitThirtySDK());
        GameActHelper.delayInitThirtySDK();
        waitFor(GameActHelper::isVideoReadyStatic);

        GameActHelper.showVideoStatic(0);
        // The video's outcome reaches the engine as a message with method id "67", whose params
        // carry the result code that must equal AdsManager.VIDEO_RESULT_REWARD.
        waitFor(() -> methods().contains("67"));
        assertEquals(AdsManager.VIDEO_RESULT_REWARD, message("67").getInt("result"));
    }

    @Test
    public void aPurchaseTheStoreDoesNotPayFails() throws Exception {
        // The returned order id ties the call to result message "33". That message is read with no
        // wait, so it is already logged when buyProductStatic returns, and its ordrStatus "0" is
        // the unpaid outcome.
        String orderId = GameActHelper.buyProductStatic("gems_100");

        JSONObject result = message("33");
        assertEquals(orderId, result.getString("ordrID"));
        assertEquals("0", result.getString("ordrStatus"));
    }

    @Test
    public void eventsReachTheStatisticsServer() {
        // the game's resource version goes out with its events
        GameActHelper.setGameResourceVersion("res-7");
        // The resource version is set before the event so it goes out with it; sendPending pushes
        // queued events to the server, and the wait polls until one event carries both fields.
        GameActHelper.onEvent("boss_beaten", "stage2");
        NDStatisticHelper.sendPending();
        waitFor(() -> stats.events().stream().anyMatch(e -> "boss_beaten".equals(e.optString("_event_id"))
                && "res-7".equals(e.optString("_resource_version"))));
    }

    @Test
    public void serverLoginGivesASessionUntilTheGameLogsOut() throws Exception {
        // Login is read back at once: state 1 and a non-empty userId right after the call, state 0
        // right after the exit.
        GameActHelper.serverLoginAppStatic();
        assertEquals(1, GameActHelper.serverLoginStateStatic());
        assertFalse(new JSONObject(GameActHelper.serverLoginGetUserInfoStatic()).getString("userId").isEmpty());

        GameActHelper.serverLoginExitStatic();
        assertEquals(0, GameActHelper.serverLoginStateStatic());
    }

    @Test
    public void onlineParametersComeFromTheConfigServer() {
        assertEquals("40", GameActHelper.getOnlineConfigParams("level_cap"));
        // An unknown key gives the empty string rather than null.
        assertEquals("", GameActHelper.getOnlineConfigParams("no_such_key"));
    }

    /**
     * Method ids of every engine message logged so far, in log order; lines that aren't engine
     * messages contribute "".
     */
    private static List<String> methods() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> parse(l.msg).optString("method")).collect(Collectors.toList());
    }

    /** The params of the last message with this method id sent to the engine. */
    private static JSONObject message(String method) throws Exception {
        // found is overwritten on each match, so the last message wins: with two "67" messages,
        // the second one's params are returned.
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            JSONObject message = parse(item.msg);
            if (method.equals(message.optString("method"))) {
                found = message;
            }
        }
        // Fails with the method id in the message rather than a NullPointerException when no such
        // message was sent.
        assertTrue("no message " + method, found != null);
        return found.getJSONObject("params");
    }

    private static JSONObject parse(String log) {
        // A line is expected as "UnitySendMessage <object>.<method>(<json>)". The prefix's length
        // and the final character, the closing parenthesis, are cut off, and the rest is parsed.
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        try {
            return new JSONObject(log.substring(prefix.length(), log.length() - 1));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Runs the main looper until the condition holds (work may finish on other threads); 30 s at most. */
    private static void waitFor(BooleanSupplier condition) {
        // The 30 s deadline is real time. Each round advances the paused main looper by 100 ms of
        // its own clock, then sleeps 10 ms so worker threads can progress. A condition already
        // true at the first check returns without idling at all.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
