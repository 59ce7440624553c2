/*
 * Drives the APM performance monitors under Robolectric by faking their inputs: draw callbacks
 * with a moved shadow clock for fluency and hangs, hand-written main-looper log lines for jank,
 * and an oversized bitmap for big images. Each test starts APM through ApmTestSupport with full
 * sampling and counts the existing events first. It then waits until new events reach the local
 * statistics server, and checks their fields and the log files uploaded with them.
 */
package apm.monitor;

import static apm.monitor.ApmTestSupport.apmEvent;
import static apm.monitor.ApmTestSupport.apmEvents;
import static apm.monitor.ApmTestSupport.ndsEvents;
import static apm.monitor.ApmTestSupport.read;
import static apm.monitor.ApmTestSupport.uploadedLog;
import static apm.monitor.ApmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.apm.Apm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import app.install.StatisticHelper;
import bigimage.ViewShowTracker;

/**
 * The performance monitors of APM, started by the app's provider with every monitor sampled in:
 * fluency summary and hang detail, jank detail with stack samples, big images.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceMonitorsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class, so events from earlier tests stay on it and every
        // test counts before it acts.
        ApmTestSupport.startStatsServer();
    }

    @AfterClass
    public static void stopServer() {
        ApmTestSupport.stopStatsServer();
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        // the hang callback asks for every frame; frames then come only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // 1000 for the permille rates and 100 for the others, so every session is sampled in and
        // every test gets its events.
        ApmTestSupport.startFor(app, config -> {
            config.jank().setFpsSamplingPermille(1000).setHangSamplingPermille(1000).setJankSampling(100);
            config.bigImage().setEnable(true).setSampling(100).setPreviewReport(true).setPreviewSampling(100);
        });
    }

    @After
    public void tearDown() {
        // The option config lives on in Apm's static state, so the rates are put back to 1 and
        // big-image reporting is turned off for later test classes.
        Apm.getOptionConfig().jank().setFpsSamplingPermille(1).setHangSamplingPermille(1).setJankSampling(1);
        Apm.getOptionConfig().bigImage().setEnable(false).setPreviewReport(false);
        // Unpauses frames so other tests do not inherit a paused choreographer.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void fluencySummaryAndHangDetail() throws Exception {
        // Only events after these counts belong to this test.
        int before = apmEvents("jank").size();
        int backgroundBefore = ndsEvents("app_background_apm").size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // ten frames 16 ms apart, then a 700 ms gap: a hang
        for (int i = 0; i < 10; i++) {
            observer.dispatchOnDraw();
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        // The last loop step already moved the clock 16 ms past the tenth draw, so 684 more makes
        // the gap 16 + 684 = 700 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(684));
        observer.dispatchOnDraw();

        // events skips the first before jank events of any sub type, so exactly one new hang is
        // expected.
        waitFor(() -> events("hang_detail", before).size() == 1);
        JSONObject hang = events("hang_detail", before).get(0);
        assertEquals(700, hang.getLong("hang_duration_ms"));
        assertEquals("draw_gap", hang.getString("hang_detection_source"));
        // A plain Activity was built, so its class name is the scene.
        assertEquals(Activity.class.getName(), hang.getString("scene_name"));
        // going to the background (the app's background handler) sends the window's summary
        StatisticHelper.reportAppBackground(app);
        waitFor(() -> ndsEvents("app_background_apm").size() > backgroundBefore);
        // The background event carries the running SDK version from the option config.
        assertEquals(Apm.getOptionConfig().getSDKVersion(), ndsEvents("app_background_apm").get(backgroundBefore).getString("apm_version"));
        waitFor(() -> events("fluency_summary", before).size() == 1);
        JSONObject summary = events("fluency_summary", before).get(0);
        // 11 draws: ten in the loop plus the one after the gap.
        assertEquals(11, summary.getLong("rendered_frame_count"));
        // 144 = 9 × 16 ms from the first to the tenth draw; the 700 ms gap is not counted as
        // active rendering.
        assertEquals(144, summary.getLong("render_active_duration_ms"));
        assertEquals(60.0, summary.getDouble("fps_raw"), 0.01);
        // 9 matches the nine 16 ms gaps between the first ten draws.
        assertEquals(9, summary.getJSONArray("refresh_count_buckets").getLong(0));
        assertEquals(1, summary.getInt("valid_render_segment_count"));
        assertEquals(1, summary.getInt("hang_count"));
        assertEquals(700, summary.getLong("max_hang_duration_ms"));
        // One session id ties the hang detail to the summary of the same window.
        assertEquals(hang.getString("performance_session_id"), summary.getString("performance_session_id"));
    }

    @Test
    public void longMessageGivesJankDetail() throws Exception {
        int before = apmEvents("jank").size();
        Robolectric.buildActivity(Activity.class).setup();
        // The test writes to the monitor's printer directly, in the format the main Looper logs
        // before and after each message.
        LooperPrinter printer = JankMonitor.getInstance().printer;

        // the main looper's log lines around one message that runs 2.5 s
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 1");
        // 25 steps of 100 ms make the 2500 ms asserted below; the 5 ms real sleeps give the stack
        // sampler time to run while the message is open.
        for (int i = 0; i < 25; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        // a short message gives nothing
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 2");
        // At 300 ms this message must not add a second jank_detail, since exactly one is awaited.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");

        waitFor(() -> events("jank_detail", before).size() == 1);
        JSONObject jank = events("jank_detail", before).get(0);
        assertEquals(2500, jank.getLong("jank_duration_ms"));
        assertFalse(jank.getBoolean("long_lag"));
        assertTrue(jank.getInt("sample_count") > 0);
        // Every stack sample taken appears in the event's sample array.
        assertEquals(jank.getInt("sample_count"), jank.getJSONArray("jank_stack_samples").length());
        JSONArray frames = jank.getJSONArray("jank_stack_frame_dict");
        // Frame ids in the dictionary start at 1.
        assertEquals(1, frames.getJSONObject(0).getInt("frame_id"));
        // Under Robolectric the test runs on the main looper's thread, so the captured main stack
        // contains this test method.
        assertTrue(jank.getString("error_thread_stack_trace").contains("longMessageGivesJankDetail"));
        // The uploaded log must hold the stack samples, a GC summary and page events, each section
        // starting right after its tag.
        String log = read(uploadedLog(app, jank.getString("message_id")));
        assertTrue(log.contains("<jankStack>\n<sample index=\"0\""));
        assertTrue(log.contains("<gcDetail>\n<summary schemaVersion=\"1\""));
        assertTrue(log.contains("<pageEvent>"));
    }

    @Test
    public void bigImageIsReportedOnce() throws Exception {
        int before = apmEvents("big_image").size();
        Robolectric.buildActivity(ImageActivity.class).setup();
        // the window is checked once its layout has been still for 1.5 s
        for (int i = 0; i < 40; i++) {
            // 40 steps of 100 ms move the clock 4 s, well past the 1.5 s wait, and idling after
            // each step runs the checks that were posted.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
        }

        JSONObject event = apmEvent("big_image", before);
        // The bitmap's size, not the view's, is reported as the image size.
        assertEquals("1000x500", event.getString("image_size"));
        assertEquals("100x100", event.getString("view_size"));
        // 50 = (1000 × 500) / (100 × 100) pixels of image per pixel of view.
        assertEquals(50.0, event.getDouble("exc_ratio"), 0.001);
        assertEquals("dimension_exceeded", event.getString("image_reason"));
        assertEquals("src", event.getString("image_show_type"));
        assertTrue(event.getString("image_view_chain").endsWith("FrameLayout > ImageView"));
        assertTrue(event.getBoolean("image_preview_attached"));
        // Matches a 256 px cap on the longer side: 1000x500 × 0.256 = 256x128.
        assertEquals("256x128", event.getString("image_preview_size"));
        String log = read(uploadedLog(app, event.getString("message_id")));
        // The preview text is written into the log right after its tag.
        assertTrue(log.contains("<bigImagePreview>\n/9j/"));
        // a later check of the same window reports nothing new
        for (Object tracker : BigImageMonitor.getInstance().trackedImages.values()) {
            ((ViewShowTracker) tracker).check();
        }
        // 500 ms of real time lets any report the extra checks started arrive before the count is
        // compared.
        Thread.sleep(500);
        // Exactly one new event: the repeated check of the same window added none.
        assertEquals(before + 1, apmEvents("big_image").size());
    }


    /**
     * skip counts jank events of every sub type, matching the counts the tests take with
     * apmEvents("jank").
     */
    private static List<JSONObject> events(String subType, int skip) {
        List<JSONObject> events = apmEvents("jank");
        List<JSONObject> found = new ArrayList<>();
        for (int i = skip; i < events.size(); i++) {
            if (subType.equals(events.get(i).optString("performance_sub_type"))) {
                found.add(events.get(i));
            }
        }
        return found;
    }

    /**
     * A 1000x500 bitmap in a 100x100 view, far larger than its view needs.
     */
    public static class ImageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            ImageView image = new ImageView(this);
            image.setImageBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
            root.addView(image, new FrameLayout.LayoutParams(100, 100));
            setContentView(root);
        }
    }
}
