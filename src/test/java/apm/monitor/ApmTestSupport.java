/*
 * Keeps APM and the statistics pipeline usable across Robolectric tests. startFor waits for the
 * app's own APM start and, when needed, drops the singletons and starts APM again for the current
 * app. startStatsServer and stopStatsServer bracket a test class with a local server that is
 * reached through a system property. ndsEvents, apmEvents and apmEvent read back what reached that
 * server, and uploadedLog finds the log file written for an event. waitFor is the shared poll, and
 * it drives the main looper so that posted work runs.
 */
package apm.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.apm.Apm;
import com.common.apm.option.OptionConfig;
import com.common.route.statistic.bugly.BuglyProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;

import KeyCodec.StringDecoder;
import app.apm.ApmReporter;
import app.install.BuglyHelper;
import app.install.NDStatisticHelper;
import app.install.StatHosts;
import app.perf.DeviceInfoProvider;
import locator.ServiceLocator;
import statsserver.StatsServer;

/**
 * The APM monitors are process singletons, while Robolectric makes a new app for every test in
 * the same process. This waits for the app's own start to bring APM up and, when an earlier test's
 * app holds the monitors, starts them again for this app the way the app does (BuglyHelper).
 */
public final class ApmTestSupport {
    /**
     * Shared by all tests of a class; it is set in startStatsServer and read by the event lookups.
     */
    private static StatsServer stats;

    private ApmTestSupport() {
    }

    public static void startFor(Application app) throws Exception {
        startFor(app, null);
    }

    /**
     * With a preset, APM is always started again: the preset sets the config first (as online
     * parameters would), then the app's provider starts APM with it.
     */
    public static void startFor(Application app, Consumer<OptionConfig> preset) throws Exception {
        // BuglySDKTask runs on the task worker and posts Apm.init to the main thread (Bugly's own
        // handler may then stand before APM's crash handler)
        waitFor(() -> CrashHandler.instance != null && Apm.getOptionConfig().getContext() != null);
        // Without a preset, the app's own start is enough once its context is the one in the
        // config.
        if (preset == null && Apm.getOptionConfig().getContext() == app) {
            return;
        }
        // getDeclaredField throws NoSuchFieldException if the field is renamed, which fails the
        // test instead of silently skipping the reset.
        Field initialized = Apm.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        // The old worker threads are quit before their instances are nulled below, because
        // afterwards they could no longer be reached.
        if (FluencyMonitor.instance != null && FluencyMonitor.instance.thread != null) {
            FluencyMonitor.instance.thread.quit();
        }
        if (JankMonitor.instance != null && JankMonitor.instance.samplerThread != null) {
            JankMonitor.instance.samplerThread.quit();
        }
        // Clears any message-logging printer that an earlier start installed on the main looper.
        Looper.getMainLooper().setMessageLogging(null);
        // Nulling every singleton means nothing from the earlier app's start is reused by the new
        // one.
        ActivityMonitor.instance = null;
        CrashHandler.instance = null;
        ErrorReporter.instance = null;
        FluencyMonitor.instance = null;
        JankMonitor.instance = null;
        BigImageMonitor.instance = null;
        DeviceInfoProvider.instance = null;
        // Keeps a crash handler tied to an earlier app out of the default uncaught-exception slot.
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (preset != null) {
            preset.accept(Apm.getOptionConfig());
            // the provider of this app start may have started APM already; a new one starts it again
            ServiceLocator.getInstance().register(BuglyProvider.class, new ApmReporter());
        }
        BuglyHelper.prepareLifecycle(app);
        BuglyHelper.init(app);
        // The same context check as the early return above marks the restart as done.
        waitFor(() -> Apm.getOptionConfig().getContext() == app);
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that already holds returns
        // without idling the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round runs the work queued on the main looper, then sleeps 10 ms of real time
            // so background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the statistics replacement server and points the app at it (before the app starts). */
    public static void startStatsServer() throws Exception {
        stats = StatsServer.start(StringDecoder.registerKey(new byte[]{}, new byte[]{}));
        // The system property is the only link between the app and this server, so it must be set
        // before the app starts; stopStatsServer clears it before stopping the server.
        System.setProperty(StatHosts.PROPERTY, stats.baseUrl());
    }

    public static void stopStatsServer() {
        System.clearProperty(StatHosts.PROPERTY);
        // Throws NullPointerException unless startStatsServer ran first.
        stats.stop();
    }

    /** The statistics events of this name that reached the server, oldest first; queued ones are sent first. */
    public static List<JSONObject> ndsEvents(String name) {
        // Events are filtered in the server's order, so index n of the result is the n-th matching
        // event.
        NDStatisticHelper.sendPending();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : stats.events()) {
            // Events without an _event_id never match a non-empty name.
            if (name.equals(event.optString("_event_id"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** The newest apm_event of this business type after the first countBefore, waiting until there is one. */
    public static JSONObject apmEvent(String businessType, int countBefore) throws Exception {
        // countBefore is a count taken before the action, so this waits for a new event; for
        // example, countBefore 2 waits for a third one.
        waitFor(() -> apmEvents(businessType).size() > countBefore);
        List<JSONObject> events = apmEvents(businessType);
        // If several arrive, the newest is returned, not the one at index countBefore.
        return events.get(events.size() - 1);
    }

    public static List<JSONObject> apmEvents(String businessType) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : ndsEvents("apm_event")) {
            if (businessType.equals(event.optString("business_type"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** The event's log file as the OSS provider received it, waiting until it is there. */
    public static File uploadedLog(Application app, String messageId) throws Exception {
        // A one-element array lets the lambda hand its result out, since captured locals must be
        // effectively final.
        File[] found = new File[1];
        waitFor(() -> {
            // The directory is listed again on every poll because the upload happens on another
            // thread; a missing directory lists as null and counts as no files.
            File[] files = new File(app.getFilesDir(), "oss/bugly/ApmLog").listFiles();
            for (File file : files == null ? new File[0] : files) {
                // The message id followed by an underscore identifies the file; if several match,
                // the last one listed wins.
                if (file.getName().startsWith(messageId + "_")) {
                    found[0] = file;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
