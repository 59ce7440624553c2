/*
 * Drives the ad stack end to end under Robolectric. A config server started once for the class
 * serves AD_CONFIG, and each test waits until that configuration (cfgVer 9) is in force. It then
 * builds an activity, initialises ads through AdsManagerHelper and waits until the interstitial,
 * video and BANNER zones have loaded. Tests call AdsManagerHelper as the game would and read what
 * reached the game from the "Unity" log tag: each line there is a UnitySendMessage call, parse
 * extracts its JSON, and methods and message pick messages out by method id. The server and its
 * system property are static and shared, so the age-gate test restores the online config it
 * changes.
 */
package com.renralin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.ads.controllers.BannerController;
import com.ads.controllers.BaseAdController2;
import com.ads.controllers.InterstitialController;
import com.ads.controllers.VideoController;
import com.common.common.helper.AdsManagerHelper;
import com.common.route.ads.AdsManagerProvider;
import com.raltevex.sdk.AdSdkManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import callback.AppCallbackHelper;
import config.ConfigHosts;
import configserver.ConfigServer;
import locator.ServiceLocator;

/**
 * The ad jobs as the game drives them: the app starts, fetches its ad configuration from the
 * config replacement server, and the game's ad calls go through AdsManagerHelper to the zones'
 * controllers and their adapters (the MAX stand-in fills every unit) and back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /**
     * Template for one platform distribution entry; %s takes the unit id, so each zone below gets
     * its own entry with rate 1 and no custom params.
     */
    private static final String MAX = "{\"platId\":760,\"adIdVals\":\"%s\",\"rate\":1,\"customParams\":{}}";
    /**
     * Every test is served this configuration: one interstitial zone, one video zone, two banner
     * zones and a splash zone. BANNER4's timesLimit "2,0,0,0" caps it at two requests. Its
     * set_marker 5 is the segment value checked after a failed video. The SPLASH launch_times JSON
     * is escaped twice because it sits as a string inside a string.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"9\",\"rotaSpaceTime\":600,"
            + "\"intersConfigs\":[{\"adzCode\":\"INTERSTITAL\",\"adzType\":1,\"adzId\":\"i1\",\"timesLimit\":\"0,0,0,0\","
            + "\"customParams\":{},\"adPlatDistribConfigs\":[" + String.format(MAX, "max-inter") + "]}],"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[" + String.format(MAX, "max-video") + "]}],"
            + "\"bannerConfigs\":[{\"adzCode\":\"BANNER\",\"adzType\":0,\"adzId\":\"b1\",\"banRefreshTime\":30,\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[" + String.format(MAX, "max-banner") + "]},"
            + "{\"adzCode\":\"BANNER4\",\"adzType\":0,\"adzId\":\"b4\",\"timesLimit\":\"2,0,0,0\",\"customParams\":{\"set_marker\":\"5\"},"
            + "\"adPlatDistribConfigs\":[" + String.format(MAX, "max-banner4") + "]}],"
            + "\"splashConfigs\":[{\"adzCode\":\"SPLASH\",\"adzType\":2,\"hotsplash\":0,\"customParams\":{\"cold_timeout_mode\":\"2\","
            + "\"launch_times\":\"{\\\"appopen_life\\\":[{\\\"start\\\":1,\\\"end\\\":3,\\\"mode\\\":3}]}\"}}]}";

    private static ConfigServer server;
    private Activity game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.start();
        server.setAdConfig(AD_CONFIG);
        // Sets the app's config hosts to the local server before any test runs, so the first
        // config fetch goes there.
        System.setProperty(ConfigHosts.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property before stopping the server keeps later test classes from reaching
        // a closed server.
        System.clearProperty(ConfigHosts.PROPERTY);
        server.stop();
    }

    @Before
    public void startGame() {
        // The app fetches its configuration on its own; waiting for cfgVer 9 ensures AD_CONFIG is
        // in force before ads are initialised with it.
        waitFor(() -> "9".equals(AdSdkManager.getInstance().cfgVer));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManagerHelper.getInstance().initAds(game);
        // the zones load (the MAX SDK stand-in starts with the first request)
        waitFor(() -> AdsManagerHelper.getInstance().isVideoReady() && AdsManagerHelper.getInstance().interstitialIsReady("", "0")
                && ((BannerController) AdSdkManager.getInstance().getController("BANNER")).isLoaded());
    }

    @Test
    public void startUpGivesEachZoneItsControllerAndLoadsIt() {
        // The service locator must hand out the AdsManager singleton itself as the
        // AdsManagerProvider, not a separate instance.
        assertSame(AdsManager.getInstance(), ServiceLocator.getInstance().getService(AdsManagerProvider.class));
        // Controllers are looked up by the adzCode strings exactly as AD_CONFIG spells them.
        assertTrue(AdSdkManager.getInstance().getController("INTERSTITAL") instanceof InterstitialController);
        assertTrue(AdSdkManager.getInstance().getController("VIDEO") instanceof VideoController);
        assertTrue(AdSdkManager.getInstance().getController("BANNER") instanceof BannerController);
        assertTrue(AdSdkManager.getInstance().isInit());
    }

    @Test
    public void interstitialShowReachesTheGame() throws Exception {
        // Clearing the log first means methods() sees only this show's messages, so the order
        // check is not confused by earlier tests.
        ShadowLog.clear();

        assertTrue(AdsManagerHelper.getInstance().showInterstitialResult("level1", "", "0"));
        waitFor(() -> methods().contains("65"));

        assertEquals("level1", AdSdkManager.getInstance().mInterName);
        // indexOf returns -1 for a missing 64, which would still pass this order check; the
        // message("64") call below fails in that case instead.
        assertTrue(methods().toString(), methods().indexOf("64") < methods().indexOf("65"));
        assertEquals(1, message("64").getJSONObject("params").getInt("result"));
    }

    @Test
    public void rewardedVideoRewardReachesTheGame() throws Exception {
        ShadowLog.clear();

        // The videoFlag 0 passed here is what the 67 message's params must echo back.
        AdsManagerHelper.getInstance().showVideo(0, "");
        waitFor(() -> methods().contains("67"));

        JSONObject params = message("67").getJSONObject("params");
        assertEquals(0, params.getInt("videoFlag"));
        assertEquals(AdsManager.VIDEO_RESULT_REWARD, params.getInt("result"));
        // the closed video leaves no reward pending
        assertEquals("0", AdsManagerHelper.getInstance().getVideoRewardStatus());
    }

    @Test
    public void bannerShowsInTheGameAndHides() {
        // The controller is read directly, so its show state is checked apart from what
        // AdsManagerHelper reports.
        BannerController banner = (BannerController) AdSdkManager.getInstance().getController("BANNER");

        // No looper idle follows, so the show state must change within this call for the next
        // assertion to hold.
        AdsManagerHelper.getInstance().showBanner(0, false);
        assertTrue(banner.isShow());

        AdsManagerHelper.getInstance().hideBanner();
        assertFalse(banner.isShow());
        assertEquals(0, AdsManagerHelper.getInstance().getBannerHeight());
    }

    @Test
    public void pendingRewardIsRecoveredOnceAfterTheAppEndedDuringTheVideo() throws Exception {
        // Starting from no pending reward ensures the value read after the wait comes from this
        // video.
        assertEquals("0", AdsManagerHelper.getInstance().getVideoRewardStatus());
        // the video is on screen long enough for its reward (45 s by default), and the app ends
        // before it closes
        com.raltevex.sdk.DauShowAdsManager.getInstance().onShowAd("VIDEO");
        // Advancing the main looper 46 seconds goes one second past the reward threshold without
        // the video ever closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));

        String reward = AdsManagerHelper.getInstance().getVideoRewardStatus();
        // The pending reward comes back as a JSON string; the next line throws if it does not
        // parse.
        assertNotEquals("0", reward);
        new JSONObject(reward);
        // Reading the status consumes the reward: the second read returns "0", so it can be
        // recovered only once.
        assertEquals("0", AdsManagerHelper.getInstance().getVideoRewardStatus());
    }

    @Test
    public void showCapsStopRequestsAndAFailedVideoMarksTheUser() throws Exception {
        // the zone allows two requests ("2,0,0,0"); the banner's own preload may have used one
        int requests = 0;
        // Each round counts one more request for BANNER4, and the loop stops as soon as
        // isRequestAds refuses. The bound of 3 keeps a cap that is never reached from looping
        // forever.
        while (AdSdkManager.getInstance().isRequestAds("BANNER4") && requests < 3) {
            // Raises the count kept under this key, which isRequestAds for BANNER4 consults, as
            // the loop's termination shows.
            com.ads.utils.ShowNumUtil.getInstance().setNumCount("0_BANNER4_all_0");
            requests++;
        }
        // With two requests allowed, the loop runs one round if the preload used one of them and
        // two rounds if it did not.
        assertTrue(requests >= 1 && requests <= 2);
        assertFalse(AdSdkManager.getInstance().isRequestAds("BANNER4"));

        // a video that cannot show: the game hears the failure, and the user gets the
        // "video show failed" segment (allowed by the zone's set_marker), sent with config requests
        ShadowLog.clear();
        // videoFlag 2 with an empty name. The failure must reach the game within the call, since
        // message is read without waiting.
        AdsManagerHelper.getInstance().showVideo(2, "");
        assertEquals(AdsManager.VIDEO_RESULT_FAIL, message("67").getJSONObject("params").getInt("result"));
        assertEquals("5", com.ads.utils.CustomUserSegments.getCustomUserValue());
    }

    @Test
    public void theAgeGateHoldsTheZonesBackUntilThePlayerAnswers() {
        // the online parameters turn the age gate on: ads start after the age dialog
        server.setOnlineConfig("{\"age_control\":\"1\",\"init_max_config\":\"1\"}");
        // Makes the app fetch the new online parameters; the wait that follows polls until they
        // are applied.
        config.AppConfigFacade.forceConfigRefresh();
        waitFor(() -> com.ads.utils.AgeGate.getMaxInitConfig() == 1);
        // Keeps the current BANNER controller so the test can tell whether the zones were
        // recreated.
        BaseAdController2 banner = AdSdkManager.getInstance().getController("BANNER");
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();

        // With the gate on, initAds shows the age dialog and leaves the existing controllers in
        // place until the player answers.
        AdsManagerHelper.getInstance().initAds(next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertSame(banner, AdSdkManager.getInstance().getController("BANNER"));

        // Clicking the positive button and then idling the main looper runs the answer's handling.
        // That handling records an age above 13 and replaces the BANNER controller.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.ads.utils.AgeGate.AGE_ABOVE_13, com.ads.utils.AgeGate.getAgeValue());
        assertNotSame(banner, AdSdkManager.getInstance().getController("BANNER"));

        // the next tests' games start without the gate (their saved age is cleared)
        server.setOnlineConfig("{\"age_control\":\"0\"}");
        // The gate has to be switched back off and confirmed applied because the server and the
        // app state are shared with the class's other tests.
        config.AppConfigFacade.forceConfigRefresh();
        waitFor(() -> com.ads.utils.AgeGate.getMaxInitConfig() == 0);
    }

    @Test
    public void coldSplashTimeoutModeFollowsTheLaunchCount() {
        // the first configuration with the splash zone chose the mode at start: launch_times puts
        // launches 1 to 3 in mode 3; later ones fall back to 2
        assertEquals(com.jh.utils.splash.ColdSplashTimeoutPolicy.MODE_LATER_TIMEOUT, AdSdkManager.getInstance().getColdSplashTimeoutMode());
    }

    /**
     * Collects the method ids of all "Unity" log lines in order. Lines that do not parse are
     * skipped rather than failing, so unrelated output under the tag is tolerated.
     */
    private static List<String> methods() {
        List<String> methods = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            try {
                methods.add(parse(item.msg).getString("method"));
            } catch (Exception ignored) {
            }
        }
        return methods;
    }

    /**
     * Returns the last matching message, so repeated sends of one method give the latest. Unlike
     * methods(), a line that fails to parse throws here.
     */
    private static JSONObject message(String method) throws Exception {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            JSONObject message = parse(item.msg);
            if (method.equals(message.getString("method"))) {
                found = message;
            }
        }
        // With null as the expected value, this fails the test when no line carried the method.
        assertNotEquals("no message " + method, null, found);
        return found;
    }

    private static JSONObject parse(String log) throws Exception {
        // Each line is expected as this prefix, the JSON and one closing character. The substring
        // cuts off both, so a line in any other shape throws or yields broken JSON.
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        return new JSONObject(log.substring(prefix.length(), log.length() - 1));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Uses a wall-clock deadline of 20 seconds, because the config server answers in real time
        // while Robolectric's main looper moves only when idled.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round runs 100 ms of main-looper tasks and then sleeps 10 ms of real time.
            // Without the idle, work posted to the main thread would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
