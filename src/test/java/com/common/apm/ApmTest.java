/*
 * Tests the APM wiring that the app's start installs. CrashHandler reports uncaught throwables
 * through ApmReporter and then hands them to its saved default handler, OptionConfig sampling
 * decides whether a report is made at all, and ActivityMonitor keeps a page-event log that goes
 * into every uploaded log file. ApmTestSupport runs a local statistics server and supplies the
 * readers for reported events, app_exception events and uploaded logs. OptionConfig is one shared
 * instance, so tests that change sampling or log size put the values back in finally blocks.
 */
package com.common.apm;

import static apm.monitor.ApmTestSupport.apmEvent;
import static apm.monitor.ApmTestSupport.apmEvents;
import static apm.monitor.ApmTestSupport.ndsEvents;
import static apm.monitor.ApmTestSupport.read;
import static apm.monitor.ApmTestSupport.uploadedLog;
import static apm.monitor.ApmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;

import com.common.apm.option.OptionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apm.monitor.ActivityMonitor;
import apm.monitor.ApmTestSupport;
import apm.monitor.CrashHandler;
import app.install.BuglyHelper;

/**
 * APM from the app's start: the crash handler, the crash / OOM / error reports that leave through
 * ApmReporter (statistics event "apm_event", log file uploaded through the OSS provider) and the
 * page-event log.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // apmStartsWithTheApp sees the first app of the process
public class ApmTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApmTestSupport.startStatsServer();
    }

    @AfterClass
    public static void stopServer() {
        ApmTestSupport.stopStatsServer();
    }

    private Application app;
    private CrashHandler crashHandler;
    /**
     * Kept so tearDown can put back the handler the tests replace with the recorder.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Collects what CrashHandler passes on, so a test can check that a crash still reaches the
     * default handler exactly once.
     */
    private final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApmTestSupport.startFor(app);
        // The handler the app installed at start; tests call it directly instead of letting a
        // thread die.
        crashHandler = CrashHandler.instance;
        previousHandler = crashHandler.defaultHandler;
        // stands for the runtime's handler, which would end the process
        crashHandler.defaultHandler = (thread, e) -> passedOn.add(e);
    }

    @After
    public void tearDown() {
        crashHandler.defaultHandler = previousHandler;
    }

    @Test
    public void apmStartsWithTheApp() {
        OptionConfig config = Apm.getOptionConfig();
        assertSame(app, config.getContext());
        assertNotNull(config.getDataReportInterface());
        // ApmReporter's defaults: errors are sampled at 50 %, crashes at 100 %
        assertEquals(50, config.getErrorSampling());
        assertEquals(100, config.getJavaCrashSampling());
        // APM setup is expected to have initialised the activity monitor and to report APM as
        // supported through BuglyHelper.
        assertTrue(ActivityMonitor.getInstance().initialized);
        assertTrue(BuglyHelper.isSupportApm());
    }

    @Test
    public void javaCrashIsReportedThenPassedOn() throws Exception {
        int before = apmEvents("crash_java").size();
        // The reported stack trace is the root cause's: the event must mention
        // "IllegalStateException: root cause" and not the wrapper's message.
        RuntimeException crash = new RuntimeException("wrapper", new IllegalStateException("root cause"));

        crashHandler.uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, passedOn.size());
        // The very same throwable object is forwarded, not a copy or a wrapper.
        assertSame(crash, passedOn.get(0));
        JSONObject event = apmEvent("crash_java", before);
        assertTrue(event.getString("error_thread_stack_trace").contains("IllegalStateException: root cause"));
        assertFalse(event.getString("error_thread_stack_trace").contains("wrapper"));
        assertEquals(Apm.getOptionConfig().getSDKVersion(), event.getString("apm_version"));
        // message_id links the statistics event to the log file uploaded for it.
        String log = read(uploadedLog(app, event.getString("message_id")));
        assertTrue(log.contains("<pageEvent>"));
        assertTrue(log.contains("<logcat>"));
        // the other threads: the one that writes the report, not the one that crashed
        assertTrue(log.contains("<otherThread>\n\""));
        assertTrue(log.contains("\"apm_javaCrash_upload\""));
        // The test thread that crashed must be absent from the other-threads section, where the
        // upload thread "apm_javaCrash_upload" appears.
        assertFalse(log.contains("\"" + Thread.currentThread().getName() + "\""));
        // File descriptors are listed only for out-of-memory reports, as
        // outOfMemoryCarriesFdsAndLimits checks.
        assertFalse(log.contains("<fds>"));
        // the local copy goes once the upload took it
        assertEquals(0, new File(app.getFilesDir(), "APM").list().length);
        assertTrue(BuglyHelper.isHappenException());
        JSONObject exception = last(ndsEvents("app_exception"));
        // A Java crash is recorded as app_exception with exception_type 0; the Unity error test
        // expects 3, the type it reports.
        assertEquals(0, exception.getInt("exception_type"));
    }

    @Test
    public void outOfMemoryCarriesFdsAndLimits() throws Exception {
        int before = apmEvents("oom").size();

        // An OutOfMemoryError is reported under "oom" rather than "crash_java", and its log adds
        // the fds and processLimits sections.
        crashHandler.uncaughtException(Thread.currentThread(), new OutOfMemoryError("Failed to allocate"));

        JSONObject event = apmEvent("oom", before);
        String log = read(uploadedLog(app, event.getString("message_id")));
        assertTrue(log.contains("<fds>"));
        assertTrue(log.contains("<processLimits>"));
        assertEquals(1, passedOn.size());
    }

    @Test
    public void crashSampledOutIsOnlyPassedOn() throws Exception {
        // Sampling 0 turns crash reports off; the finally block restores 100, the value
        // apmStartsWithTheApp expects, so later tests still get reports.
        Apm.getOptionConfig().javaCrash().setSampling(0);
        try {
            int before = apmEvents("crash_java").size();
            crashHandler.uncaughtException(Thread.currentThread(), new RuntimeException("dropped"));
            assertEquals(1, passedOn.size());
            // No crash_java event was added, yet the throwable was still passed on.
            assertEquals(before, apmEvents("crash_java").size());
        } finally {
            Apm.getOptionConfig().javaCrash().setSampling(100);
        }
    }

    @Test
    public void caughtJavaExceptionIsReportedTruncated() throws Exception {
        OptionConfig config = Apm.getOptionConfig();
        // Error sampling of 100 keeps the 50 % default from dropping this single report, and a
        // 60-character limit forces truncation.
        config.error().setSampling(100);
        config.global().setEventLogMaxSize(60);
        try {
            int before = apmEvents("exception_java").size();

            BuglyHelper.postCatchedException(new Exception("goToMarket error"));

            JSONObject event = apmEvent("exception_java", before);
            String stack = event.getString("error_thread_stack_trace");
            assertTrue(stack.startsWith("java.lang.Exception: goToMarket error"));
            assertTrue(stack.endsWith("... [Message exceeds 60 chars, truncated!]"));
            // Worked length: the trace keeps its first 60 characters and gets the suffix appended,
            // so the result is 60 plus the suffix length, whatever the full trace was.
            assertEquals(60 + "... [Message exceeds 60 chars, truncated!]".length(), stack.length());
        } finally {
            config.error().setSampling(50);
            // Restores the error sampling checked in apmStartsWithTheApp and a 1000-character log
            // limit.
            config.global().setEventLogMaxSize(1000);
        }
    }

    @Test
    public void unityErrorIsReportedWithItsFields() throws Exception {
        Apm.getOptionConfig().error().setSampling(100);
        try {
            int before = apmEvents("error_u3d").size();
            int exceptionsBefore = ndsEvents("app_exception").size();

            // Arguments in order: error type 3, name, message, stack text and whether the program
            // quits (false); each comes back as its own event field.
            BuglyHelper.reportException(3, "NullReferenceException", "Object reference not set",
                    "Player.Update () (at Assets/Player.cs:12)", false);

            JSONObject event = apmEvent("error_u3d", before);
            assertEquals(3, event.getInt("unity_error_type"));
            assertEquals("NullReferenceException", event.getString("unity_error_name"));
            assertEquals("Object reference not set", event.getString("unity_error_message"));
            assertFalse(event.getBoolean("unity_error_quit_program"));
            assertEquals("Player.Update () (at Assets/Player.cs:12)", event.getString("error_thread_stack_trace"));
            // The app_exception event may arrive after the error_u3d event, so the test waits for
            // its count to grow before reading the last one.
            waitFor(() -> ndsEvents("app_exception").size() > exceptionsBefore);
            assertEquals(3, last(ndsEvents("app_exception")).getInt("exception_type"));
        } finally {
            Apm.getOptionConfig().error().setSampling(50);
        }
    }

    @Test
    public void pageEventsFollowTheActivities() throws Exception {
        ActivityMonitor monitor = ActivityMonitor.getInstance();
        // setup takes the activity through create, start and resume, so the monitor sees the app
        // in the foreground with this activity resumed.
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        assertTrue(monitor.foreground);
        assertEquals(PageActivity.class.getName(), monitor.resumedActivityName);
        // Only the background trim level (40) is logged as LOW_MEMORY; the running-low level (10)
        // must leave no line.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);

        // Stopping the only started activity moves the app to the background.
        controller.pause().stop();

        assertFalse(monitor.foreground);
        String log = monitor.logBuffer.toString();
        String name = PageActivity.class.getName();
        // Each line starts with a "yyyy-MM-dd HH:mm:ss" timestamp followed by the activity name
        // and the event; the dots and $ of the nested class name are escaped for the regex.
        assertTrue(log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d " + name.replace(".", "\\.").replace("$", "\\$") + " onResumed\n.*"));
        // Activity lifecycle lines precede the app-level foreground and background lines they
        // cause.
        assertTrue(log.indexOf(name + " onCreated") < log.indexOf("APP foreground"));
        assertTrue(log.contains(" LOW_MEMORY -level=40\n"));
        assertFalse(log.contains("level=10"));
        assertTrue(log.indexOf(name + " onStopped") < log.indexOf("APP background"));
        // every report carries this log
        int before = apmEvents("crash_java").size();
        crashHandler.uncaughtException(Thread.currentThread(), new RuntimeException("after pages"));
        String uploaded = read(uploadedLog(app, apmEvent("crash_java", before).getString("message_id")));
        assertTrue(uploaded.contains(name + " onPaused"));
    }


    /**
     * Throws IndexOutOfBoundsException on an empty list; callers use it only after an event has
     * arrived.
     */
    private static JSONObject last(List<JSONObject> events) {
        return events.get(events.size() - 1);
    }

    /**
     * A named subclass gives the page log a recognisable class name; it is public and static so it
     * can be created reflectively.
     */
    public static class PageActivity extends Activity {
    }
}
