/*
 * Runs the platform 998 video and hot splash zones through the whole app against three local
 * servers: ConfigServer for the ad configuration, StatsServer for reports, and AdvantaServer for
 * ad answers and their files. Each server is published through a system property once per class.
 * Before each test the splash answer is written into filesDir/Advanta as a stored config, so that
 * the splash test can check that requests carry its version. Each test starts a game after config
 * version 9, triggers a show, and then inspects the started activities and views through
 * Robolectric controllers and shadows.
 */
package com.renralin.advanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.renralin.advanta.AdVantaTestSupport.find;
import static com.renralin.advanta.AdVantaTestSupport.findLast;
import static com.renralin.advanta.AdVantaTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.common.common.UserAppHelper;
import com.common.common.helper.AdsManagerHelper;
import com.raltevex.sdk.AdSdkManager;
import com.renralin.advanta.ad.image.AdVantaImageView;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.core.AdsManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import advantaserver.AdvantaServer;
import app.install.StatHosts;
import config.ConfigHosts;
import configserver.ConfigServer;
import statsserver.StatsServer;

/**
 * The AdVanta jobs as the running app drives them: the ad configuration names AdVanta (platform
 * 998) for the rewarded video zone and the hot splash zone; the framework's AdVanta adapters load
 * from the AdVanta replacement server, and the game's calls show the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVantaJobsTest {

    /**
     * A distribution entry for platform 998 with rate 1. The argument is the placement id that the
     * AdvantaServer answers for.
     */
    private static final String PLAT = "{\"platId\":998,\"adIdVals\":\"%s\",\"rate\":1,\"customParams\":{}}";
    /**
     * cfgVer 9 is what startGame waits for. The video zone uses placement adv-video and the hot
     * splash zone uses adv-splash.
     */
    private static final String AD_CONFIG = "{\"code\":\"1000\",\"appId\":\"app42\",\"cfgVer\":\"9\",\"rotaSpaceTime\":600,"
            + "\"videoConfigs\":[{\"adzCode\":\"VIDEO\",\"adzType\":4,\"adzId\":\"v1\",\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[" + String.format(PLAT, "adv-video") + "]}],"
            + "\"splashConfigs\":[{\"adzCode\":\"SPLASH2\",\"adzType\":2,\"hotsplash\":1,\"customParams\":{},"
            + "\"adPlatDistribConfigs\":[" + String.format(PLAT, "adv-splash") + "]}]}";

    /**
     * Kept because the same answer is both served by AdvantaServer and written as the stored
     * config before each test.
     */
    private static String splashAd;
    private static ConfigServer configServer;
    private static AdvantaServer advanta;
    private static StatsServer stats;

    @BeforeClass
    public static void startServers() throws Exception {
        configServer = ConfigServer.start();
        configServer.setAdConfig(AD_CONFIG);
        System.setProperty(ConfigHosts.PROPERTY, configServer.baseUrl());
        stats = StatsServer.start(KeyCodec.StringDecoder.registerKey(new byte[]{}, new byte[]{}));
        System.setProperty(StatHosts.PROPERTY, stats.baseUrl());
        advanta = AdvantaServer.start();
        System.setProperty(AdvantaRequest.HOST_PROPERTY, advanta.baseUrl());
        // All file URLs in the answers are built on this base, so the SDK downloads the material
        // from the same server.
        String base = advanta.baseUrl();
        advanta.putFile("/c/icon.png", AdVantaTestSupport.png(0xFF2196F3));
        advanta.putFile("/c/card.png", AdVantaTestSupport.png(0xFF4CAF50));
        advanta.putFile("/c/splash.png", AdVantaTestSupport.png(0xFFFF9800));
        advanta.putFile("/c/race.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The adv-video answer has cfgVer 3, which the video test expects to be stored and then
        // sent back on the next request for this placement.
        advanta.setAd("adv-video", "{\"status\":1,\"id\":\"cv\",\"cfgVer\":\"3\",\"resourceList\":[{\"id\":11,\"advantaAdId\":7,"
                + "\"priority\":1,\"ratio\":1,\"price\":0.5,\"adtype\":\"video\",\"title\":\"Race\",\"text\":\"Play\","
                + "\"Iconurl\":\"" + base + "/c/icon.png\",\"cAd\":[{\"cAdRes\":\"" + base + "/c/card.png\"}],"
                + "\"vDtl\":{\"vUrl\":\"" + base + "/c/race.mp4\",\"vDura\":5,\"keep\":5},"
                + "\"action\":{\"att\":\"1\",\"atu\":\"https://race.example/\"}}]}");
        // The adv-splash answer has cfgVer 5 and one image resource served from this server.
        splashAd = "{\"status\":1,\"id\":\"cs\",\"cfgVer\":\"5\",\"resourceList\":[{\"id\":21,\"advantaAdId\":8,"
                + "\"priority\":1,\"ratio\":1,\"adtype\":\"image\",\"url\":\"" + base + "/c/splash.png\","
                + "\"action\":{\"att\":\"1\",\"atu\":\"https://splash.example/\"}}]}";
        advanta.setAd("adv-splash", splashAd);
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(ConfigHosts.PROPERTY);
        System.clearProperty(AdvantaRequest.HOST_PROPERTY);
        System.clearProperty(StatHosts.PROPERTY);
        stats.stop();
        configServer.stop();
        advanta.stop();
    }

    /** The hot splash placement's config as an earlier run stored it. */
    @Before
    public void storeSplashConfigOfAnEarlierRun() throws Exception {
        // Rewritten before every test, so both tests start from the same stored config. The file
        // is named advanta_config_ followed by the placement id.
        File dir = new File(UserAppHelper.getAppContext().getFilesDir(), "Advanta");
        dir.mkdirs();
        Files.write(new File(dir, "advanta_config_adv-splash.json").toPath(), splashAd.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Waits for cfgVer 9 first so that the zones exist when ads are initialized. Returns the
     * controller so the splash test can inspect the game's window.
     */
    private static ActivityController<Activity> startGame() {
        waitFor(() -> "9".equals(AdSdkManager.getInstance().cfgVer));
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        AdsManagerHelper.getInstance().initAds(game.get());
        return game;
    }

    @Test
    public void rewardedVideoLoadsFromTheAdServerPlaysToItsRewardAndCloses() throws Exception {
        Activity game = startGame().get();
        waitFor(() -> AdsManagerHelper.getInstance().isVideoReady());

        // the material is stored under filesDir/Advanta, the config kept for the next request
        File dir = new File(UserAppHelper.getAppContext().getFilesDir(), "Advanta");
        // When the video is ready, race.mp4 is already stored and is checked without a wait. The
        // images may still be downloading, so they are waited for.
        assertTrue(new File(dir, "race.mp4").isFile());
        waitFor(() -> new File(dir, "icon.png").isFile() && new File(dir, "card.png").isFile());
        // The config kept for adv-video carries the answer's cfgVer, "3".
        assertEquals("3", AdvantaConfigManager.getAdvantaConfig("adv-video").getCfgVer());

        ShadowLog.clear();
        AdsManagerHelper.getInstance().showVideo(0, "");
        // Robolectric records the started intent instead of launching it, so the test builds the
        // player itself from that intent.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(AdVantaVideoAct.class.getName(), intent.getComponent().getClassName());
        // The player is handed the path of the stored file, not the download URL.
        assertTrue(intent.getStringExtra("videoPath").endsWith("Advanta/race.mp4"));

        ActivityController<AdVantaVideoAct> player = Robolectric.buildActivity(AdVantaVideoAct.class, intent).setup();
        VideoView video = find(player.get().getWindow().getDecorView(), VideoView.class);
        // Robolectric plays nothing, so the prepared callback is fired by hand to start the
        // countdown.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // the 5 s countdown ends on the landing view, which gives the reward
        waitFor(() -> find(player.get().getWindow().getDecorView(), VideoView.class) == null);
        // The player is still running after the video view has gone, so the reward alone does not
        // close it.
        assertFalse(player.get().isFinishing());

        // the close button comes after 5 s; closing ends the video with its reward
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        View close = findLast(player.get().getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners());
        close.performClick();
        assertTrue(player.get().isFinishing());
        // The reward result is awaited only after the player is finishing, because closing is what
        // ends the video.
        waitFor(() -> AdVantaTestSupport.videoResult() == AdsManager.VIDEO_RESULT_REWARD);

        // the next request names the version the app holds; the server's version-only answer keeps it
        waitFor(() -> advanta.requests().stream().filter(r -> r.contains("pid=adv-video") && r.contains("cfgVer=3")).count() > 0);
        waitFor(() -> AdsManagerHelper.getInstance().isVideoReady());
    }

    @Test
    public void hotSplashInterstitialShowsAndCloses() {
        ActivityController<Activity> game = startGame();
        // The && evaluates the null check before the cast, so the cast never runs on a missing
        // controller.
        waitFor(() -> AdSdkManager.getInstance().getController("SPLASH2") != null
                && ((com.ads.controllers.HotSplashController) AdSdkManager.getInstance().getController("SPLASH2")).isLoaded());

        // the platform's start read the stored config: the requests name its version, and the
        // server's version-only answer is enough to load
        assertTrue(advanta.requests().stream().filter(r -> r.contains("pid=adv-splash")).allMatch(r -> r.contains("cfgVer=5")));

        // what the app does when the game comes back from the background
        assertTrue(AdSdkManager.getInstance().showHotSplash());
        waitFor(() -> find(game.get().getWindow().getDecorView(), AdVantaImageView.class) != null);
        assertTrue(AdSdkManager.getInstance().isHotSplashShowing());

        AdVantaImageView ad = find(game.get().getWindow().getDecorView(), AdVantaImageView.class);
        // Clicks a visible, clickable view inside the ad that is not an ImageView. The ad view is
        // gone from the window right after the click, while the showing flag clears later and is
        // awaited.
        findLast(ad, v -> !(v instanceof ImageView) && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE).performClick();
        assertNull(find(game.get().getWindow().getDecorView(), AdVantaImageView.class));
        waitFor(() -> !AdSdkManager.getInstance().isHotSplashShowing());
    }
}
