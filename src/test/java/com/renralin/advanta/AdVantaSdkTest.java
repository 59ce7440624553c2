/*
 * Tests the AdVanta SDK without mediation against one local ad server that serves a playable
 * placement, a video placement and a no-fill placement. Each player test loads an ad with a
 * listener that records callback names, waits for isLoad and calls show. It then builds
 * AdVantaVideoAct by hand from the intent the show started, because Robolectric only records that
 * start. The player is driven through its views: bridge events posted to the web view, the end
 * card, the ">>" label, the "Leave" confirmation and the close button. The last two tests check
 * that a no-fill answer drops the stored placement config and that the image cache keeps only the
 * newest six of seven decoded images.
 */
package com.renralin.advanta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.UserAppHelper;
import com.common.tasker.Await;
import com.renralin.advanta.ad.interstitial.AdVantaIntAd;
import com.renralin.advanta.ad.video.AdVantaVideoAd;
import com.renralin.advanta.ad.videoact.AdVantaVideoAct;
import com.renralin.advanta.ad.videoact.AdVantaWebView;
import com.renralin.advanta.ad.videoact.TransparentView;
import com.renralin.advanta.listener.AdVantaAdListener;
import com.renralin.advanta.net.config.AdvantaConfigManager;
import com.renralin.advanta.net.request.AdvantaRequest;
import com.renralin.advanta.utils.AdvantaImageCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import advantaserver.AdvantaServer;

/**
 * The in-house ad SDK on its own: a playable creative in the player with the playable's events, a
 * player that cannot play, a placement the server has no ads for, and the image cache's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class AdVantaSdkTest {

    /**
     * One server for the whole class, started in startServer and stopped in stopServer.
     */
    private static AdvantaServer advanta;

    @BeforeClass
    public static void startServer() throws Exception {
        advanta = AdvantaServer.start();
        System.setProperty(AdvantaRequest.HOST_PROPERTY, advanta.baseUrl());
        String base = advanta.baseUrl();
        // Creative files for the two placements below; the video test never lets the VideoView
        // prepare this clip and calls its onPrepared listener itself.
        advanta.putFile("/p/game.html", "<html><body>game</body></html>".getBytes());
        advanta.putFile("/p/card.png", AdVantaTestSupport.png(0xFF795548));
        advanta.putFile("/p/icon.png", AdVantaTestSupport.png(0xFF607D8B));
        advanta.putFile("/p/clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Playable creative: playResUrl is downloaded into files/Advanta (checked after the load),
        // and clickBtnDelay 1 matches the 1 s close delay that the playable test waits out. Its
        // att "1" action opens atu once the playable reports CTA_CLICKED.
        advanta.setAd("s-play", "{\"status\":1,\"id\":\"sp\",\"cfgVer\":\"2\",\"resourceList\":[{\"id\":51,\"advantaAdId\":6,"
                + "\"priority\":1,\"ratio\":1,\"adtype\":\"play\",\"playResUrl\":\"" + base + "/p/game.html\",\"clickBtnDelay\":1,"
                + "\"Iconurl\":\"" + base + "/p/icon.png\",\"cAd\":[{\"cAdRes\":\"" + base + "/p/card.png\"}],"
                + "\"action\":{\"att\":\"1\",\"atu\":\"https://play.example/\"}}]}");
        // Video creative: vDura 15 reaches the player as the videoDura extra, and keep 5 is the
        // time before the skip label appears.
        advanta.setAd("s-video", "{\"status\":1,\"id\":\"sv\",\"cfgVer\":\"4\",\"resourceList\":[{\"id\":52,\"advantaAdId\":6,"
                + "\"priority\":1,\"ratio\":1,\"adtype\":\"video\",\"Iconurl\":\"" + base + "/p/icon.png\","
                + "\"vDtl\":{\"vUrl\":\"" + base + "/p/clip.mp4\",\"vDura\":15,\"keep\":5}}]}");
        // No-fill answer; the load failure message joins the status and msg into "status 0 no
        // fill".
        advanta.setAd("s-none", "{\"status\":0,\"msg\":\"no fill\"}");
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AdvantaRequest.HOST_PROPERTY);
        advanta.stop();
    }

    @Test
    public void playableReportsItsEventsAndEndsOnTheLandingView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdVantaIntAd ad = new AdVantaIntAd(activity, "INTERSTITAL", 1, Await.recorder(AdVantaAdListener.class, calls));
        ad.load("s-play");
        AdVantaTestSupport.waitFor(ad::isLoad);
        // The load puts the playable's HTML into files/Advanta under its own file name before
        // isLoad turns true.
        assertTrue(new File(new File(UserAppHelper.getAppContext().getFilesDir(), "Advanta"), "game.html").isFile());

        ad.show(activity);
        // show only starts the player activity; the recorded intent is used below to build
        // AdVantaVideoAct by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getStringExtra("playResUrl"), intent.getStringExtra("playResUrl").matches("file://.*/Advanta/game.html"));
        ActivityController<AdVantaVideoAct> player = Robolectric.buildActivity(AdVantaVideoAct.class, intent).setup();
        View root = player.get().getWindow().getDecorView();
        AdVantaWebView webView = AdVantaTestSupport.find(root, AdVantaWebView.class);
        assertEquals(intent.getStringExtra("playResUrl"), shadowOf(webView).getLastLoadedUrl());

        // the playable's script reports through the bridge
        Object bridge = shadowOf(webView).getJavascriptInterface(AdVantaWebView.BRIDGE_NAME);
        // The bridge is typed as Object, so postEvent is looked up and invoked by reflection;
        // setAccessible allows the call even when the bridge's class is not public.
        Method post = bridge.getClass().getMethod("postEvent", String.class);
        post.setAccessible(true);
        // CHALLENGE_STARTED is posted twice, yet onPlayChallengeStarted has to be reported once;
        // CTA_CLICKED starts the action's view intent, which is checked below.
        for (String event : new String[]{"LOADED", "CHALLENGE_STARTED", "CHALLENGE_STARTED", "CTA_CLICKED", "CHALLENGE_SOLVED", "ENDCARD_SHOWN"}) {
            post.invoke(bridge, event);
        }
        // Runs the main-looper work that the posted events queued, before the recorded calls are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.stream().filter("onPlayChallengeStarted"::equals).count());
        assertTrue(calls.contains("onAdPlay"));
        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.example/", target.getDataString());

        // a tap on the end card counts as a won playable
        AdVantaTestSupport.find(root, TransparentView.class).performClick();
        assertTrue(calls.contains("onPlayEndCardShown"));

        // after the close delay (1 s) the close label leads to the landing view, then the close button
        AdVantaTestSupport.waitFor(() -> AdVantaTestSupport.findLast(root, v -> v instanceof TextView && ">>".contentEquals(((TextView) v).getText())) != null);
        // Tapping ">>" releases the web view and reports onAdCompleted before the landing view
        // takes over.
        AdVantaTestSupport.findLast(root, v -> v instanceof TextView && ">>".contentEquals(((TextView) v).getText())).performClick();
        assertTrue(webView.isRelease());
        assertTrue(calls.contains("onAdCompleted"));
        // Six seconds of looper time pass before the close button, the last clickable ImageView,
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AdVantaTestSupport.findLast(root, v -> v instanceof ImageView && v.hasOnClickListeners()).performClick();
        assertTrue(player.get().isFinishing());
        assertEquals("onAdClose", calls.get(calls.size() - 1));
        // After the close the ad counts as not loaded, so a new load is needed before the next
        // show.
        assertFalse(ad.isLoad());
    }

    @Test
    public void aPlayerThatCannotPlayEndsTheShowWithAFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdVantaVideoAd ad = new AdVantaVideoAd(activity, "VIDEO", 4, Await.recorder(AdVantaAdListener.class, calls));
        ad.load("s-video");
        AdVantaTestSupport.waitFor(ad::isLoad);
        ad.show(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The vDura of 15 from the server reaches the player as videoDura.
        assertEquals(15, intent.getIntExtra("videoDura", 0));

        // the video file went missing
        intent.removeExtra("videoPath");
        ActivityController<AdVantaVideoAct> player = Robolectric.buildActivity(AdVantaVideoAct.class, intent).setup();
        assertTrue(player.get().isFinishing());
        // Only the last two entries are checked, since the load and show callbacks come before
        // them.
        assertEquals(List.of("onAdShowFailure", "onAdClose"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void leavingARewardedVideoAtItsSkipLabelClosesItWithoutTheReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AdVantaVideoAd ad = new AdVantaVideoAd(activity, "VIDEO", 4, Await.recorder(AdVantaAdListener.class, calls));
        ad.load("s-video");
        AdVantaTestSupport.waitFor(ad::isLoad);
        ad.show(activity);
        ActivityController<AdVantaVideoAct> player = Robolectric.buildActivity(AdVantaVideoAct.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        View root = player.get().getWindow().getDecorView();
        // The clip is never prepared by the VideoView itself, so the test calls its onPrepared
        // listener with a fresh MediaPlayer to start playback timing.
        shadowOf(AdVantaTestSupport.find(root, android.widget.VideoView.class)).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());

        // after keep (5 s) of the 15 s video the skip label asks first, as the reward is not earned yet
        AdVantaTestSupport.waitFor(() -> AdVantaTestSupport.findLast(root, v -> v instanceof TextView && ">>".contentEquals(((TextView) v).getText())) != null);
        AdVantaTestSupport.findLast(root, v -> v instanceof TextView && ">>".contentEquals(((TextView) v).getText())).performClick();
        // ">>" opens a confirmation first because the reward is not yet earned; "Leave" confirms
        // and ends the show.
        AdVantaTestSupport.findLast(root, v -> v instanceof TextView && "Leave".contentEquals(((TextView) v).getText())).performClick();
        AdVantaTestSupport.waitFor(() -> calls.contains("onAdClose"));
        assertTrue(player.get().isFinishing());
        assertFalse(calls.toString(), calls.contains("onAdCompleted"));
    }

    @Test
    public void aPlacementWithoutAdsFailsTheLoadAndDropsItsStoredConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Seeds a stored config with cfgVer 1 for the placement, so the next request carries that
        // version.
        AdvantaConfigManager.saveAdvantaConfig("s-none", "{\"status\":1,\"id\":\"old\",\"cfgVer\":\"1\",\"resourceList\":[]}");
        File stored = new File(new File(UserAppHelper.getAppContext().getFilesDir(), "Advanta"), "advanta_config_s-none.json");
        assertTrue(stored.isFile());

        AtomicReference<String> failure = new AtomicReference<>();
        List<String> calls = new ArrayList<>();
        AdVantaAdListener recorder = Await.recorder(AdVantaAdListener.class, calls);
        // A dynamic proxy wraps the recorder: it captures the first argument of onAdLoadFailure
        // and still passes every call on, so calls stays complete.
        AdVantaVideoAd ad = new AdVantaVideoAd(activity, "VIDEO", 4, (AdVantaAdListener) java.lang.reflect.Proxy.newProxyInstance(
                AdVantaAdListener.class.getClassLoader(), new Class<?>[]{AdVantaAdListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoadFailure")) {
                        failure.set((String) args[0]);
                    }
                    return method.invoke(recorder, args);
                }));
        ad.load("s-none");
        AdVantaTestSupport.waitFor(() -> failure.get() != null);
        assertEquals("status 0 no fill", failure.get());
        // The request sent to the server had to name the placement and the stored cfgVer 1.
        assertTrue(advanta.requests().stream().anyMatch(r -> r.contains("pid=s-none") && r.contains("cfgVer=1")));
        // The no-fill answer clears both the in-memory lookup and the stored file.
        assertNull(AdvantaConfigManager.getAdvantaConfig("s-none"));
        assertFalse(stored.exists());
    }

    @Test
    public void imageCacheKeepsTheSixLatestImages() throws Exception {
        // The images are written straight into files/Advanta, the directory that the cache looks
        // up by file name.
        File dir = new File(UserAppHelper.getAppContext().getFilesDir(), "Advanta");
        dir.mkdirs();
        AtomicReference<Bitmap> decoded = new AtomicReference<>();
        for (int i = 0; i < 7; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "img" + i + ".png"))) {
                // Each image gets a distinct grey level (i * 0x202020), so the seven files differ.
                out.write(AdVantaTestSupport.png(0xFF000000 | i * 0x202020));
            }
            // Resetting decoded each round makes the wait match this image's callback and not the
            // previous one.
            decoded.set(null);
            AdvantaImageCache.getAsync("img" + i + ".png", (bitmap, fromCache) -> decoded.set(bitmap));
            AdVantaTestSupport.waitFor(() -> decoded.get() != null);
        }
        // After seven decodes the first image has been evicted and images 1 to 6 remain.
        assertNull(AdvantaImageCache.get("img0.png"));
        for (int i = 1; i < 7; i++) {
            assertNotNull(AdvantaImageCache.get("img" + i + ".png"));
        }
    }
}
