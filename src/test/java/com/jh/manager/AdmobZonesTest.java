/*
 * Drives the AdMob-union zones end to end under Robolectric. A local ConfigServer serves AD_CONFIG
 * to every test in the class. Before each test the SDK must have applied config version 11, then a
 * game activity is built, ads are initialized and every zone must report ready. Tests trigger
 * shows through AdsManagerHelper and read the results from JSON messages logged under the "Unity"
 * tag, which methods() and message() parse. waitFor() pumps the main looper so asynchronous loads
 * and callbacks can run. The static server and the host property are shared by all tests and
 * cleared only after the last one.
 */
package com.jh.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.common.helper.AdsManagerHelper;
import com.raltevex.sdk.AdSdkManager;
import com.renralin.core.AdsManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import callback.AppCallbackHelper;
import config.ConfigHosts;
import configserver.ConfigServer;

/**
 * Zones of AdMob mediation (adzUnionType 1) as the game drives them: the AdMob manager serves the
 * game-play interstitial, the custom video, the collapsible banner, banner3 and the hot splash on the
 * Google Mobile Ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobZonesTest {

    /**
     * Template for one AdMob-union zone, with arguments adzCode, adzType, adzId, the suffix of the
     * second unit id, and extra JSON fields that start with a comma or are empty. For example
     * ("INTERSTITAL5", 1, "a5", "play", ",\"playinters\":3") yields adzUnionIdVals
     * "ca-app-pub-1~1,ca-app-pub-1/play" and appends playinters 3 before the closing brace.
     */
    private static final String ZONE = "{\"adzCode\":\"%s\",\"adzType\":%d,\"adzId\":\"%s\",\"adzUnionType\":1,"
            + "\"adzUnionIdVals\":\"ca-app-pub-1~1,ca-app-pub-1/%s\",\"timesLimit\":\"0,0,0,0\",\"customParams\":{}%s}";
    /**
     * cfgVer 11 is the version startGame waits for, so changing it here means changing that wait
     * too. SPLASH2 carries hotsplash 1, which the hot splash test depends on.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app7\",\"cfgVer\":\"11\",\"rotaSpaceTime\":600,"
            + "\"intersConfigs\":[" + String.format(ZONE, "INTERSTITAL5", 1, "a5", "play", ",\"playinters\":3") + "],"
            + "\"videoConfigs\":[" + String.format(ZONE, "VIDEO3", 4, "a3", "video3", "") + ","
            // beside them a video zone of the framework's own adapters (AdMob C2S) under the DAU video rule
            + "{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"reqOpzRule\":832,\"bidTimeOut\":5,"
            + "\"timesLimit\":\"0,0,0,0\",\"customParams\":{\"AdmobScalePrice\":\"1\"},\"bidPlatVirIds\":[{\"platformId\":337,"
            + "\"adIdVals\":\"ca-app-pub-1/dau-video\",\"floorPrice\":0,\"customParams\":{\"ads_waterfall_price\":\"1500,2000\"}}]}],"
            + "\"bannerConfigs\":[" + String.format(ZONE, "BANNER", 0, "b1", "banner", "") + ","
            + String.format(ZONE, "BANNER2", 0, "b2", "collapsible", "") + ","
            + String.format(ZONE, "BANNER3", 0, "b3", "banner3", "") + "],"
            + "\"splashConfigs\":[" + String.format(ZONE, "SPLASH2", 2, "s2", "open", ",\"hotsplash\":1") + "]}";

    /**
     * Started once in startServer and stopped in stopServer, so every test sees the same
     * configuration.
     */
    private static ConfigServer server;
    /**
     * Rebuilt before each test. The hot splash test drives its lifecycle.
     */
    private ActivityController<Activity> gameController;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ConfigServer.start();
        // The ad config is set before the host property points the SDK at this server, so the
        // server never serves a request without AD_CONFIG.
        server.setAdConfig(AD_CONFIG);
        System.setProperty(ConfigHosts.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that later test classes in the same JVM do not resolve to this stopped
        // server.
        System.clearProperty(ConfigHosts.PROPERTY);
        server.stop();
    }

    @Before
    public void startGame() {
        // Until the singleton reports cfgVer 11, AD_CONFIG has not been applied and the zones used
        // below may not exist yet.
        waitFor(() -> "11".equals(AdSdkManager.getInstance().cfgVer));
        gameController = Robolectric.buildActivity(Activity.class).setup();
        AdsManagerHelper.getInstance().initAds(gameController.get());
        AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(gameController.get());
        BaseAdsManager admob = AdSdkManager.getInstance().getAdmobManager();
        // All AdMob zones and the video must be loaded here, so that individual tests never race
        // the loads.
        waitFor(() -> admob.isGamePlayInterstitialReady() && admob.isCustomVideoReady() && admob.isCollaspBannerReady()
                && admob.isBanner3Ready() && AdsManagerHelper.getInstance().isVideoReady());
    }

    @Test
    public void gamePlayInterstitialShowsThroughTheAdmobManager() throws Exception {
        // INTERSTITAL5 is an AdMob-union zone with no per-zone controller, so the show must go
        // through the AdMob manager.
        assertNull(AdSdkManager.getInstance().getController("INTERSTITAL5"));
        // With the log cleared, methods() and message() see only the messages caused by this show.
        ShadowLog.clear();

        AdsManagerHelper.getInstance().showInterstitial("boss", "", "5");
        // Method "65" is awaited before method "64" is read. Because message() returns the last
        // match, the result checked belongs to the most recent "64".
        waitFor(() -> methods().contains("65"));

        assertEquals(1, message("64").getJSONObject("params").getInt("result"));
    }

    @Test
    public void customVideoRewardReachesTheGame() throws Exception {
        ShadowLog.clear();

        // Flag 2 comes back as videoFlag in the "67" params, which ties the reward to this call.
        AdsManagerHelper.getInstance().showVideo(2, "");
        waitFor(() -> methods().contains("67"));

        JSONObject params = message("67").getJSONObject("params");
        assertEquals(2, params.getInt("videoFlag"));
        assertEquals(AdsManager.VIDEO_RESULT_REWARD, params.getInt("result"));
    }

    @Test
    public void dauVideoControllerRewardReachesTheGame() throws Exception {
        // The VIDEO zone, configured with bidPlatVirIds and no adzUnionType, must get a framework
        // controller of type DauVideoController and not the AdMob manager.
        assertTrue(AdSdkManager.getInstance().getController("VIDEO") instanceof com.ads.controllers.DauVideoController);
        ShadowLog.clear();

        AdsManagerHelper.getInstance().showVideo(0, "");
        waitFor(() -> methods().contains("67"));

        assertEquals(AdsManager.VIDEO_RESULT_REWARD, message("67").getJSONObject("params").getInt("result"));
    }

    @Test
    public void bannersShowCollapsibleFirstThenBanner3() {
        BaseAdsManager admob = AdSdkManager.getInstance().getAdmobManager();
        AdsManagerHelper.getInstance().showBanner(0, false);
        assertTrue(admob.isBanner2Show());
        // A positive height proves that a banner view was actually placed, not just flagged as
        // shown.
        assertTrue(AdsManagerHelper.getInstance().getBannerHeight() > 0);

        // a closed collapsible banner is gone until it reloads; banner3 takes its place
        AdsManagerHelper.getInstance().hideBanner();
        assertEquals(0, AdsManagerHelper.getInstance().getBannerHeight());
        AdsManagerHelper.getInstance().showBanner(0, false);
        assertTrue(admob.isBanner3Show());
        assertTrue(AdsManagerHelper.getInstance().getBannerHeight() > 0);

        // closed banners reload on new views, so both show again
        AdsManagerHelper.getInstance().hideBanner();
        // Both zones must finish reloading after the hide before the last pair of shows. Without
        // this wait, the alternation between the collapsible banner and banner3 could not be
        // observed.
        waitFor(() -> admob.isCollaspBannerReady() && admob.isBanner3Ready());
        AdsManagerHelper.getInstance().showBanner(0, false);
        assertTrue(admob.isBanner2Show());
        AdsManagerHelper.getInstance().hideBanner();
        AdsManagerHelper.getInstance().showBanner(0, false);
        assertTrue(admob.isBanner3Show());
    }

    @Test
    public void hotSplashShowsWhenTheGameComesBack() {
        // The hot splash config arrives asynchronously, and cycling the activity before it exists
        // would show nothing.
        waitFor(() -> AdSdkManager.getInstance().getHotSplashConfig() != null);
        // Pause and stop, then start and resume, send the game to the background and bring it
        // back. This is the path the hot splash is expected to follow.
        gameController.pause().stop();
        gameController.start().resume();

        waitFor(() -> AdSdkManager.getInstance().getAdmobManager().isHotSplashShow());
    }

    /**
     * Collects the "method" of each Unity-tagged log in order. Logs that fail to parse are
     * skipped, so unrelated Unity output never breaks a wait that uses this.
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
     * Returns the last Unity message with the given method, not the first, so a repeated method
     * yields its latest params. Fails the test when none was logged. Unlike methods(), a log that
     * does not parse throws here.
     */
    private static JSONObject message(String method) throws Exception {
        JSONObject found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            JSONObject message = parse(item.msg);
            if (method.equals(message.getString("method"))) {
                found = message;
            }
        }
        assertTrue("no message " + method, found != null);
        return found;
    }

    private static JSONObject parse(String log) throws Exception {
        // The log must be exactly this "UnitySendMessage <object>.<method>(" prefix, then JSON,
        // then a closing ")". The substring drops both ends, and a shorter or differently shaped
        // log throws.
        String prefix = "UnitySendMessage " + AppCallbackHelper.GAME_OBJECT + "." + AppCallbackHelper.GAME_METHOD + "(";
        return new JSONObject(log.substring(prefix.length(), log.length() - 1));
    }

    /**
     * Checks the condition first, so a condition that is already true returns at once. Each
     * failing round advances the main looper's clock by 100 ms, so posted and delayed tasks run,
     * and sleeps 10 ms of real time, so background threads progress. After 20 seconds of wall time
     * it throws an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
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
