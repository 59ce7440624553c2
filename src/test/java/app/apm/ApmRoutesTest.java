/*
 * Runs the app against a local config server that serves online parameters and the local
 * statistics server, then checks, one route per test, what the app's start set up. Several tests
 * reset singletons by reflection because an earlier test's app in the same process may own them.
 * The online JSON set in startServers is what apmTakesTheOnlineSamplingKeys reads back through
 * OptionConfig.
 */
package app.apm;

import static apm.monitor.ApmTestSupport.ndsEvents;
import static apm.monitor.ApmTestSupport.read;
import static apm.monitor.ApmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.common.apm.Apm;
import com.common.apm.option.OptionConfig;
import com.common.common.UserAppHelper;
import com.common.common.anr.LinkedListProxy;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apm.monitor.ApmTestSupport;
import apm.monitor.BigImageMonitor;
import app.bridge.LogRecordHelper;
import app.sampling.SamplingController;
import config.AppConfigFacade;
import config.ConfigHosts;
import configserver.ConfigServer;
import logrecord.LogRecordManager;

/**
 * ApmReporter's online sampling keys and the APM-side routes that the app starts: the Bugly
 * reporter, log recording, the QueuedWork ANR hook and the WorkManager
 * thread-info sampling.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the online parameters load in the first app of the process
public class ApmRoutesTest {
    /**
     * Static because the online parameters must be served before the first app of the process
     * starts.
     */
    private static ConfigServer config;

    @BeforeClass
    public static void startServers() throws Exception {
        ApmTestSupport.startStatsServer();
        config = ConfigServer.start();
        // Read back as: crash 90, error 80, signal chaining off; threshold 200 as 2.0f, one
        // hundredth; big-image sampling 0 keeps that monitor off; jank threshold 3000; hang
        // threshold 50 raised to 100; enable 2 ignored.
        config.setOnlineConfig("{\"APMReport_sampling\":{\"Javacrash\":90,\"Error\":80,\"is_enable_signal_chaining\":0},"
                + "\"big_image_online_config_key\":{\"big_image_report_enabled_key\":1,\"big_image_threshold_key\":200,"
                + "\"big_image_sampling_key\":0},"
                + "\"APM_Jank_online\":{\"enable\":2,\"thresholdMs\":3000,\"hangThresholdMs\":50}}");
        // Set only after the server is up, since the property carries its base URL.
        System.setProperty(ConfigHosts.PROPERTY, config.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        System.clearProperty(ConfigHosts.PROPERTY);
        config.stop();
        ApmTestSupport.stopStatsServer();
    }

    @Test
    public void apmTakesTheOnlineSamplingKeys() throws Exception {
        // APM is restarted only after the parameters arrive, so the new provider can read them.
        waitFor(AppConfigFacade::isConfigLoaded);
        // a provider that starts after the parameters came reads them (the app's own may have been earlier)
        ApmTestSupport.startFor(app, preset -> {
        });
        OptionConfig options = Apm.getOptionConfig();
        assertEquals(90, options.getJavaCrashSampling());
        assertEquals(80, options.getErrorSampling());
        // No native-crash key is served, so 100 is the value used without one.
        assertEquals(100, options.getNativeCrashSampling());
        assertFalse(options.isEnableSignalChaining());
        assertTrue(options.isBigImageReport());
        assertEquals(2.0f, options.getBigImageThreshold(), 0f);
        // sampled out at 0: the big-image monitor does not start
        assertFalse(BigImageMonitor.getInstance().initialized);
        assertEquals(3000, options.getJankThresholdMs());
        // below its floor of 100 ms; an enable flag other than 0 or 1 is ignored
        assertEquals(100, options.getHangThresholdMs());
        assertTrue(options.isPerformanceMonitorEnabled());
    }

    /**
     * A field initializer runs whenever an instance is built, before any test method, so its place
     * after a test does not matter.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buglyReporterStartsWithTheManifestId() throws Exception {
        // Crash reporting starts asynchronously, so the test polls until the app id from the
        // manifest is set.
        waitFor(() -> "bugly-app-id".equals(CrashReport.getAppID()));
        // No exception has happened in this fresh process.
        assertFalse(new BuglyCrashReporter().isHappenException());
    }

    @Test
    public void logRecordingStartsWithTheApp() throws Exception {
        Field instance = LogRecordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        File dir = new File(app.getFilesDir(), LogRecordManager.DIR_NAME);
        if (!dir.isDirectory()) {
            // an earlier test's app holds the recorder of this process: record for this app
            instance.set(null, null);
            LogRecordHelper.startRecord(app);
        }
        // Exactly one file after start, and the second startRecord below must not add another.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(read(files[0]).startsWith("record start "));
        LogRecordHelper.startRecord(app);
        assertEquals(1, dir.listFiles().length);
    }

    @Test
    public void oldRecordsArePruned() throws Exception {
        File dir = new File(app.getFilesDir(), "records");
        // mkdirs returns false if the directory already exists, so the test needs a fresh one.
        assertTrue(dir.mkdirs());
        for (int i = 0; i < LogRecordManager.MAX_FILES + 2; i++) {
            File old = new File(dir, "log_old" + i + ".txt");
            assertTrue(old.createNewFile());
            // Modification times 0, 1000, 2000 ms and so on make log_old0 the oldest, which the
            // assertions below rely on.
            old.setLastModified(1000L * i);
        }
        Field instance = LogRecordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes getInstance build a new recorder bound to this app.
        instance.set(null, null);

        LogRecordManager.getInstance(app).startRecord(dir);

        assertEquals(LogRecordManager.MAX_FILES, dir.listFiles().length);
        assertFalse(new File(dir, "log_old0.txt").exists());
        assertTrue(new File(dir, "log_old6.txt").exists());
    }

    @Test
    public void queuedWorkFinishersAreSwapped() throws Exception {
        // The framework's private static field is read by reflection; IllegalAccessException is
        // wrapped because a BooleanSupplier cannot throw checked exceptions.
        Field finishers = Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers");
        finishers.setAccessible(true);
        waitFor(() -> {
            try {
                return finishers.get(null) instanceof LinkedListProxy;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void threadInfoSampling() throws Exception {
        // the app starts the sampling with rate "0": never sampled
        assertEquals(UserAppHelper.isDebug(), SamplingController.enabled);
        assertFalse(SamplingController.sampled);
        int before = ndsEvents("cmwm_thread_info").size();
        HashMap<String, Object> info = new HashMap<>();
        info.put("thread_count", 12);

        // The event arrives below even though sampled is false, so reporting here does not depend
        // on sampled.
        SamplingController.report(info);

        waitFor(() -> ndsEvents("cmwm_thread_info").size() > before);
        assertEquals(12, ndsEvents("cmwm_thread_info").get(before).getInt("thread_count"));
    }

    @Test
    public void samplingRateHitsOneInN() {
        // Rate "1" always samples; a non-numeric rate never does.
        SamplingController.init(true, "1", null);
        assertTrue(SamplingController.sampled);
        SamplingController.init(true, "abc", null);
        assertFalse(SamplingController.sampled);
        int hits = 0;
        for (int i = 0; i < 400; i++) {
            // "1.5" rounds up to a rate of 2
            SamplingController.init(true, "1.5", null);
            hits += SamplingController.sampled ? 1 : 0;
        }
        // At 1 in 2, 400 tries expect about 200 hits; bounds of 100 and 300 leave a wide margin
        // against chance.
        assertTrue(hits > 100 && hits < 300);
    }
}
