/*
 * Checks the app's shared utilities inside a Robolectric-run app: channel and region values from
 * the manifest, the device UUID, the online country code, launch and day counters, timers and
 * notch detection, intent parameters, store lookup, and dialogs and toasts. Most tests read
 * singletons the running app already built at start, so their results depend on that start-up
 * state. Tests that change preferences, singletons or the country service URL put them back in
 * finally blocks. The country test runs a local HTTP server on a free loopback port and counts its
 * requests to show that the answer is fetched once and then stored.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.sun.net.httpserver.HttpServer;
import com.wellaria.animals.monster.master.mashup.GameAct;
import com.wellaria.animals.monster.master.mashup.StartAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void channelAndRegionComeFromTheManifest() {
        // ChannelUtil is a singleton, so every read below sees the same cached values; a repeated
        // getChannel call must give back the identical string.
        ChannelUtil channels = ChannelUtil.getInstance();
        assertEquals("google", channels.getMetaChannel());
        assertEquals("google", channels.getChannelGroup());
        String region = channels.getRegion();
        // a google channel carries the region of the device's CPU ABI (PUBLISH_LOCAL)
        String channel = channels.getChannel();
        // The channel itself is the failure message, so a failure shows the actual value; for
        // example, a region "x" requires the channel to end with "-x".
        assertTrue(channel, channel.startsWith("google") && channel.endsWith("-" + region));
        assertEquals(channel, channels.getChannel());
        assertEquals("google-" + region, channels.getChannelWithRegion());

        // the cached values are kept under keys of their own: strings and numbers do not clash
        assertEquals("google", channels.getChannelName());
        // The raw id stays "-1", while the adjusted id may be either "0" or "9"; the test accepts
        // both rather than fixing one.
        assertEquals("-1", channels.getChannelIdRaw());
        String adjusted = channels.getChannelIdAdjusted();
        assertTrue(adjusted, adjusted.equals("0") || adjusted.equals("9"));
        assertEquals(region, channels.getCachedRegion());
        assertEquals("google", channels.getCachedChannelGroupValue());
        // The manifest sets up a single channel, so no multi-channel setup is reported.
        assertFalse(channels.hasMultiChannel());
    }

    @Test
    public void deviceUuidStaysTheSame() {
        String uuid = DevicesUtils.getDeviceUuid(false);
        assertFalse(uuid.isEmpty());
        // Clearing the static cache makes the next call read the UUID back from the preferences
        // instead of memory; the UUID must survive that round trip, and getDeviceId must return
        // the same string.
        UserAppHelper.cachedValue = null;
        assertEquals("read back from the preferences", uuid, DevicesUtils.getDeviceUuid(false));
        assertEquals(uuid, DevicesUtils.getDeviceId());
    }

    @Test
    public void onlineCountryIsFetchedOnceAndStored() throws Exception {
        // no country service set: the lookup fails cleanly with an empty code
        OnlineCountryFetcher.setServiceUrl(null);
        // Failure gives an empty string, not null, so the assertion compares with "" directly.
        assertEquals("", countryCode());

        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger requests = new AtomicInteger();
        // Each call of the handler bumps the counter, so the final count shows how many network
        // lookups the utility made.
        server.createContext("/country", exchange -> {
            requests.incrementAndGet();
            // The service answers upper-case "US" while the assertions expect "us", so the code
            // handed back is lower-cased.
            byte[] body = "{\"isoCode\":\"US\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            OnlineCountryFetcher.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/country");
            assertEquals("us", countryCode());
            assertEquals("the stored code is used", "us", countryCode());
            // Two lookups but only one request: the second answer came from storage.
            assertEquals(1, requests.get());
        } finally {
            // Stopping the server and clearing the URL in finally leaves no service set for other
            // tests, even when an assertion fails.
            server.stop(0);
            OnlineCountryFetcher.setServiceUrl(null);
        }
    }

    /**
     * Turns the callback-based lookup into a blocking call: the callback, which may run on another
     * thread, releases the latch, and the AtomicReference carries its result across threads. A
     * lookup that never answers fails the test after ten seconds instead of hanging it.
     */
    private static String countryCode() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> code = new AtomicReference<>();
        DevicesUtils.getOnlineCountryCode(result -> {
            code.set(result);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return code.get();
    }

    @Test
    public void launchAndDayCountersMove() throws Exception {
        // onAppLaunch runs at every start of the app; each launch adds one
        AppLaunchDayTracker tracker = AppLaunchDayTracker.getInstance();
        // The app's own start has already counted at least one launch before the test runs.
        int launches = tracker.getLauncherCount();
        assertTrue(launches >= 1);
        tracker.onAppLaunch(UserApp.curApp());
        assertEquals(launches + 1, tracker.getLauncherCount());

        // day counters over two processes: first day, then a launch two days later
        int firstPlay = UserAppHelper.getIntPref("user_firstPlayTime", 0);
        try {
            // The preference holds seconds since the epoch as an int, so the milliseconds are
            // divided by 1000.
            UserAppHelper.setIntPref("user_firstPlayTime", (int) (System.currentTimeMillis() / 1000L));
            tracker = newProcess();
            // On the first day both the active-day count and the launch-day count are 1.
            assertEquals(1, tracker.updateActiveDayCount(1));
            assertEquals(1, tracker.getLaunchDayCount(UserApp.curApp()));
            // With first play set two days and one minute back, the launch-day count becomes 2,
            // and updateActiveDayCount(3) also answers 2 rather than the 3 passed in.
            UserAppHelper.setIntPref("user_firstPlayTime", (int) (System.currentTimeMillis() / 1000L - 2 * 24 * 3600 - 60));
            assertEquals(2, tracker.getLaunchDayCount(UserApp.curApp()));
            assertEquals(2, tracker.updateActiveDayCount(3));
            // the next process reads both counters back from their own keys
            tracker = newProcess();
            assertEquals(2, tracker.getLaunchDayCount(UserApp.curApp()));
            assertEquals(2, tracker.updateActiveDayCount(3));
        } finally {
            UserAppHelper.setIntPref("user_firstPlayTime", firstPlay);
            // A final reset leaves later tests a tracker built from the restored preference.
            newProcess();
        }
    }

    /** The tracker as a new process of the app creates it (its counters are read from the preferences). */
    private static AppLaunchDayTracker newProcess() throws Exception {
        // Setting the private static instance field to null by reflection makes getInstance build
        // a fresh tracker, which reads its counters from the preferences as a new process would.
        Field instance = AppLaunchDayTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AppLaunchDayTracker.getInstance();
    }

    @Test
    public void coldLaunchTimingAndNotchRunWhenTheGameStarts() throws Exception {
        // The short sleep lets a few milliseconds pass after the app's cold-launch timer started
        // before its elapsed time is read.
        Thread.sleep(5);
        Long sinceStart = TimingTracker.getInstance().getElapsed(AppLaunchTracker.eventName);
        assertNotNull("the cold-launch timer starts with the app", sinceStart);

        // setup runs create, start and resume; idling the main looper afterwards runs the work the
        // activity posted, such as the game_act timer and notch detection.
        Robolectric.buildActivity(GameAct.class).setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(TimingTracker.getInstance().getElapsed("game_act"));
        assertEquals("notch detection stored its result", "0:0:0:0",
                NotchScreenDetector.getInstance(UserApp.curApp()).getNotchInfo());

        // A stopped timer no longer reports an elapsed time, so getElapsed gives null.
        TimingTracker.getInstance().start("level");
        TimingTracker.getInstance().stop("level");
        assertNull(TimingTracker.getInstance().getElapsed("level"));
    }

    @Test
    public void globalParamsComeFromTheLaunchingIntent() {
        // The scheme URI carries the value in its msg query parameter; creating StartAct with this
        // intent stores that value.
        Intent scheme = new Intent(Intent.ACTION_VIEW, Uri.parse("comopen://open?from=mail&msg=hello"));
        Robolectric.buildActivity(StartAct.class, scheme).create();
        assertEquals("hello", GlobalParamStore.getInstance().getOpenAppInfo());

        Intent extra = new Intent().putExtra("OpenAppInfo", "gift-7");
        // An OpenAppInfo extra passed to handleIntent replaces the value taken from the scheme.
        UserAppHelper.handleIntent(extra);
        assertEquals("gift-7", GlobalParamStore.getInstance().getOpenAppInfo());

        GlobalParamStore store = GlobalParamStore.getInstance();
        // Parameters round-trip through storage: an int is saved, the copy in memory is cleared,
        // and loading brings it back, read as the string "12".
        store.putParam("level", 12);
        store.saveParams(UserApp.curApp());
        store.clearParams();
        store.loadParams(UserApp.curApp());
        assertEquals("12", store.getParamString("level"));
    }

    @Test
    public void marketHelperPrefersTheInstalledStore() {
        // With no other store installed, the requested package comes back unchanged.
        assertEquals("com.oppo.market", AppMarketHelper.resolveMarketPackage("com.oppo.market"));
        PackageInfo heytap = new PackageInfo();
        heytap.packageName = AppMarketHelper.heytapMarketPackage;
        // Once the alternative store package is installed in the shadow package manager, the
        // helper resolves to it, both for the older package and for an empty request, while
        // isOppoMarket still recognises the older name.
        shadowOf(UserApp.curApp().getPackageManager()).installPackage(heytap);
        assertEquals("com.heytap.market", AppMarketHelper.resolveMarketPackage("com.oppo.market"));
        assertEquals("com.heytap.market", AppMarketHelper.resolveMarketPackage(""));
        assertTrue(AppMarketHelper.isOppoMarket("com.oppo.market"));
    }

    @Test
    public void messagesShowAsDialogsAndToasts() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialogUtils.getInstance().showMessageDialog(act, "Update", "A new version is ready", "OK", (d, w) -> { }, null);
        ShadowLooper.idleMainLooper();
        // Idling first lets a dialog posted to the main thread appear; the newest dialog is then
        // read through its shadow.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
        // The neutral button shows the library's own cancel string, which the caller never passed
        // in.
        assertEquals(act.getString(com.common.common.R.string.cancel),
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

        // The toast is requested from a worker thread; after join, idling the main looper runs
        // whatever the call posted, and only then is the toast text read.
        Thread worker = new Thread(() -> CacheManager.getInstance().showToast(act, "from a worker", false));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());

        // the app name is read from the app's own package
        assertEquals(act.getString(com.common.common.R.string.app_name), CommonUtil.getAppName(act));
    }
}
