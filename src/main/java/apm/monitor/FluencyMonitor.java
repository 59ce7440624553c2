/*
 * Measures rendering smoothness for the foreground activity and reports it in fixed windows. A
 * draw listener counts frames, buckets their durations by refresh intervals and detects hangs from
 * long draw gaps. HangFrameCallback detects hangs from gaps between Choreographer frames, and
 * recordJank adds jank durations. Both hang sources feed mergeHangRange, so an overlapping stall
 * is reported as hang_detail only once. All counters are guarded by lock. A HandlerThread runs
 * reportFluency every window, which snapshots and clears the counters through collectSummary and
 * sends a fluency_summary event. start must run first, on the main thread. syncForeground keeps
 * the foreground state in step with ActivityMonitor.
 */
package apm.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.ViewTreeObserver;

import app.perf.DeviceInfoProvider;
import app.perf.EventReporter;
import app.perf.ProcessSnapshot;
import app.perf.ReportValidator;
import app.perf.SessionIds;

import com.common.apm.bean.ApmLogEvent;
import com.common.apm.option.OptionConfig;

import event.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;

import util.ThreadInfoCollector;

public final class FluencyMonitor extends ReportBase {
  public static volatile FluencyMonitor instance;

  /**
   * Guards every counter below, which main-thread draw and frame callbacks update and the reporter
   * thread reads and clears.
   */
  public final Object lock = new Object();
  /**
   * Merged hang ranges as start and end pairs in ms for the current window. Overlapping entries
   * are fused, and the list is cleared by collectSummary.
   */
  public final ArrayList<long[]> hangIntervals = new ArrayList<>();
  public volatile Activity activity;
  /**
   * Class name of the attached activity. It is volatile because the reporter thread reads it.
   */
  public volatile String sceneName = "";
  public boolean initialized;
  public boolean started;
  public ViewTreeObserver observer;
  /**
   * Held as one instance so that reset removes the same listener that attachActivity added.
   */
  public final ViewTreeObserver.OnDrawListener drawListener = this::onDraw;
  public boolean foreground;
  public long foregroundStartMs;
  /**
   * Foreground ms already closed in this window. An open span runs from foregroundStartMs.
   */
  public long foregroundAccumMs;
  /**
   * Assumed to be 60 Hz until attachActivity reads the display. A value of zero or less falls back
   * to a 16.67 ms interval.
   */
  public float refreshRate = 60f;
  public long frameCount;
  public long fpsActiveMs;
  /**
   * Sum of frame durations passed to recordFrame. The next field sums each frame's excess over one
   * refresh interval.
   */
  public long totalFrameMs;
  public long totalDeviationMs;
  /**
   * Index n counts frames that spanned n+1 refresh intervals. Longer frames are capped into index
   * 59.
   */
  public final long[] refreshCountBuckets = new long[60];
  public final long[] refreshDurationBuckets = new long[60];
  /**
   * Uptime of the previous counted draw. Zero means there is none yet, so no gap is measured.
   */
  public long lastDrawMs;
  /**
   * Length of the current run of draws spaced within the idle gap. Runs of two or more become
   * render segments.
   */
  public int consecutiveFrames;
  public int stutterCount;
  /**
   * Time of the previous Choreographer frame in ms, used by HangFrameCallback. Zero means the next
   * frame only sets it.
   */
  public long lastFrameMs;
  public int jankFrames;
  public long maxJankMs;
  public final HangFrameCallback frameCallback = new HangFrameCallback(this);
  public EventReporter reporter;
  public Handler handler;
  public HandlerThread thread;

  public static FluencyMonitor getInstance() {
    if (instance == null) {
      synchronized (FluencyMonitor.class) {
        if (instance == null) {
          instance = new FluencyMonitor();
        }
      }
    }
    return instance;
  }

  public final void attachActivity(Activity resumedActivity) {
    // Re-attaching the already attached activity is a no-op. Any other activity first detaches the
    // old listeners through reset.
    if (started && activity == resumedActivity) return;
    reset();
    activity = resumedActivity;
    sceneName = resumedActivity.getClass().getName();
    started = true;
    refreshRate = resumedActivity.getWindowManager().getDefaultDisplay().getRefreshRate();
    // The draw listener is needed for both FPS counting and draw-gap hang detection.
    if ((config.isFpsMonitorSampled() || config.isHangMonitorSampled())) {
      observer = resumedActivity.getWindow().getDecorView().getViewTreeObserver();
      if (observer.isAlive()) {
        observer.addOnDrawListener(drawListener);
      }
    }
    if (config.isHangMonitorSampled()) {
      // Cleared so that the first frame after attaching is not measured against a frame from an
      // earlier activity.
      lastFrameMs = 0;
      Choreographer.getInstance().postFrameCallback(frameCallback);
    }
  }

  public final void reset() {
    started = false;
    // Removing the callback ends the self-reposting loop in HangFrameCallback.
    Choreographer.getInstance().removeFrameCallback(frameCallback);
    // ViewTreeObserver throws when a dead observer is modified, so removal is skipped once it is
    // no longer alive.
    if (observer != null && observer.isAlive()) {
      observer.removeOnDrawListener(drawListener);
    }
    observer = null;
    lastDrawMs = 0;
    lastFrameMs = 0;
    activity = null;
  }

  public final void syncForeground() {
    synchronized (lock) {
      boolean desired = ActivityMonitor.getInstance().foreground;
      if (foreground == desired) return;
      long now = SystemClock.uptimeMillis();
      if (foreground) {
        // Closes the open foreground span. A span from 1000 to 4000 adds 3000 ms. Math.max keeps a
        // clock anomaly from subtracting time.
        foregroundAccumMs += Math.max(0, now - foregroundStartMs);
      }
      foreground = desired;
      if (desired) {
        foregroundStartMs = now;
      }
    }
  }

  public final void onDraw() {
    long now = SystemClock.uptimeMillis();
    synchronized (lock) {
      boolean fpsEnabled = config.isFpsMonitorSampled();
      boolean hangEnabled = config.isHangMonitorSampled();
      // Background draws, or draws with both FPS and hang sampling off, are ignored and do not
      // update lastDrawMs.
      if (!foreground || (!fpsEnabled && !hangEnabled)) return;
      long previous = lastDrawMs;
      // The first draw after a reset has no predecessor, so its diff is 0.
      long diff = previous == 0 ? 0 : now - previous;
      if (fpsEnabled) {
        frameCount++;
        if (previous != 0) {
          // With an idle gap of 100, draws at 0, 16 and 32 build a run of 3. A following 500 ms
          // gap counts one segment and restarts the run at 1. Every draw still raises frameCount.
          if (diff <= config.getFpsIdleGapMs()) {
            fpsActiveMs += diff;
            recordFrame(diff);
            consecutiveFrames++;
          } else {
            if (consecutiveFrames >= 2) stutterCount++;
            consecutiveFrames = 1;
          }
        } else {
          consecutiveFrames = 1;
        }
      }
      // With a threshold of 700, draws at 1000 and 2000 give the hang range from 1000 to 2000.
      if (hangEnabled && lastDrawMs != 0 && diff > config.getHangThresholdMs()) {
        long[] range = mergeHangRange(lastDrawMs, now);
        if (range != null) {
          reportHang(range[0], range[1], "draw_gap");
        }
      }
      lastDrawMs = now;
    }
  }

  // Records the hang interval; returns it only when it does not overlap an already recorded one
  public final long[] mergeHangRange(long startMs, long endMs) {
    // Empty or inverted ranges are neither recorded nor reported.
    if (endMs <= startMs) {
      return null;
    }
    boolean merged = false;
    Iterator<long[]> iterator = hangIntervals.iterator();
    while (iterator.hasNext()) {
      long[] interval = iterator.next();
      // Endpoints are inclusive, so ranges that only touch count as overlapping.
      if (endMs < interval[0] || startMs > interval[1]) {
        continue;
      }
      // Absorbs every overlapping entry. For example, an existing range from 1000 to 2000 and a
      // new one from 1500 to 3000 become a single range from 1000 to 3000.
      startMs = Math.min(startMs, interval[0]);
      endMs = Math.max(endMs, interval[1]);
      iterator.remove();
      merged = true;
    }
    hangIntervals.add(new long[] {startMs, endMs});
    // Returns null after a merge, so a stall seen by both draw gaps and Choreographer is reported
    // once. Callers must hold lock.
    return merged ? null : new long[] {startMs, endMs};
  }

  public final void reportHang(long startMs, long endMs, String source) {
    // A null config means start has not run yet.
    if (reporter == null || config == null || !config.isHangMonitorSampled()) return;
    long duration = Math.max(0, endMs - startMs);
    if (duration <= 0) return;
    // Captured now, because the async task may run after another activity is attached.
    String snapshotSceneName = sceneName;
    ThreadInfoCollector.runAsync(
        () ->
            reportHangDetail(
                duration, snapshotSceneName, source, true),
        "apm_hang_report",
        false);
  }

  public final void recordJank(long durationMs) {
    // Jank keeps only a count and a maximum per window. Non-positive durations are ignored.
    if (durationMs <= 0 || config == null || !config.isJankMonitorSampled()) return;
    synchronized (lock) {
      jankFrames++;
      maxJankMs = Math.max(maxJankMs, durationMs);
    }
  }

  public final void postFluencyReport() {
    Handler currentHandler = handler;
    // Before start creates the handler this does nothing. Otherwise the report runs on the
    // reporter thread.
    if (currentHandler != null) currentHandler.post(this::reportFluency);
  }

  public final void scheduleFluencyReport() {
    Handler currentHandler = handler;
    if (currentHandler == null) {
      return;
    }
    currentHandler.postDelayed(
        () -> {
          reportFluency();
          // Each run re-posts itself, so a report follows every getFluencyReportWindowMs ms.
          scheduleFluencyReport();
        },
        config.getFluencyReportWindowMs());
  }

  public final void reportFluency() {
    if (config == null
        || (!config.isFpsMonitorSampled()
            && !config.isHangMonitorSampled()
            && !config.isJankMonitorSampled())) {
      return;
    }
    ProcessSnapshot snapshot;
    synchronized (lock) {
      // Reads and resets the counters in one locked step, so no draw is split across two windows.
      snapshot = collectSummary(SystemClock.uptimeMillis());
    }
    if (!ReportValidator.isValid(
        snapshot,
        config.isFpsMonitorSampled(),
        config.isHangMonitorSampled(),
        config.isJankMonitorSampled())) {
      return;
    }
    EventReporter currentReporter = reporter;
    // These flags come from the reporter's own config, which start builds from the same option.
    boolean fpsEnabled = currentReporter.config.isFpsMonitorSampled();
    boolean hangEnabled = currentReporter.config.isHangMonitorSampled();
    boolean jankEnabled = currentReporter.config.isJankMonitorSampled();
    // The counters have already been cleared at this point, so a dropped window's data is lost.
    if (currentReporter.reportInterface == null
        || !ReportValidator.isValid(snapshot, fpsEnabled, hangEnabled, jankEnabled)) {
      return;
    }
    ApmLogEvent logEvent = new ApmLogEvent(EventType.JANK);
    logEvent.putAll(DeviceInfoProvider.getInstance(currentReporter.config).getDeviceInfo());
    logEvent.put("performance_sub_type", "fluency_summary");
    logEvent.put("performance_session_id", SessionIds.SESSION_ID);
    // A fresh id for each summary window.
    logEvent.put("window_id", UUID.randomUUID().toString());
    logEvent.put("scene_id", snapshot.sceneName);
    logEvent.put("scene_name", snapshot.sceneName);
    logEvent.put("foreground_duration_ms", snapshot.foregroundDurationMs);
    // Each field group is added only when its monitor is sampled.
    if (fpsEnabled) {
      logEvent.put("rendered_frame_count", snapshot.renderedFrameCount);
      logEvent.put("render_active_duration_ms", snapshot.renderActiveDurationMs);
      logEvent.put("valid_render_segment_count", snapshot.validRenderSegmentCount);
      logEvent.put("refresh_rate_hz", snapshot.refreshRateHz);
      logEvent.put("fps_raw", snapshot.fpsRaw);
      logEvent.put("fps_normalized", snapshot.fpsNormalized);
      logEvent.put("total_refresh_duration_ms", snapshot.totalRefreshDurationMs);
      logEvent.put("hitches_duration_ms", snapshot.hitchesDurationMs);
      long[] countBuckets = snapshot.refreshCountBuckets;
      JSONArray countArray = new JSONArray();
      if (countBuckets != null) {
        for (long count : countBuckets) {
          countArray.put(count);
        }
      }
      logEvent.put("refresh_count_buckets", countArray);
      long[] durationBuckets = snapshot.refreshDurationBuckets;
      JSONArray durationArray = new JSONArray();
      if (durationBuckets != null) {
        for (long duration : durationBuckets) {
          durationArray.put(duration);
        }
      }
      logEvent.put("refresh_duration_buckets_ms", durationArray);
    }
    if (hangEnabled) {
      logEvent.put("hang_count", snapshot.hangCount);
      logEvent.put("hang_duration_ms", snapshot.hangDurationMs);
      logEvent.put("max_hang_duration_ms", snapshot.maxHangDurationMs);
    }
    if (jankEnabled) {
      logEvent.put("jank_count", snapshot.jankCount);
      logEvent.put("max_jank_duration_ms", snapshot.maxJankDurationMs);
    }
    currentReporter.report(logEvent);
  }

  public final ProcessSnapshot collectSummary(long now) {
    // Callers must hold lock. Foreground time includes the still-open span up to now.
    long currentForegroundMs = foregroundAccumMs;
    if (foreground) {
      currentForegroundMs += Math.max(0, now - foregroundStartMs);
    }
    // An unfinished run of two or more draws counts as one more segment.
    int currentStutterCount = stutterCount + (consecutiveFrames >= 2 ? 1 : 0);
    double visibleRefreshRate = refreshRate > 0f ? refreshRate : 60d;
    // With 60 Hz, 1000 ms of frames and 200 ms of excess, fpsRaw is 60 * 800 / 1000 = 48. It is 0
    // when no frame was recorded.
    double fpsRaw =
        totalFrameMs > 0
            ? visibleRefreshRate * (totalFrameMs - totalDeviationMs) / totalFrameMs
            : 0d;
    // Clamped to the range from 0 to the refresh rate.
    double fpsNormalized = Math.min(visibleRefreshRate, Math.max(0d, fpsRaw));
    long currentHangDurationMs = 0;
    long currentMaxHangDurationMs = 0;
    // Because intervals were merged on insert, these sums do not double-count overlapping stalls.
    for (long[] interval : hangIntervals) {
      long intervalDuration = Math.max(0, interval[1] - interval[0]);
      currentHangDurationMs += intervalDuration;
      currentMaxHangDurationMs = Math.max(currentMaxHangDurationMs, intervalDuration);
    }
    ProcessSnapshot snapshot =
        new ProcessSnapshot(
            sceneName,
            currentForegroundMs,
            frameCount,
            fpsActiveMs,
            currentStutterCount,
            refreshRate,
            fpsRaw,
            fpsNormalized,
            totalFrameMs,
            totalDeviationMs,
            refreshCountBuckets,
            refreshDurationBuckets,
            hangIntervals.size(),
            currentHangDurationMs,
            currentMaxHangDurationMs,
            jankFrames,
            maxJankMs);
    foregroundAccumMs = 0;
    if (foreground) {
      // The open foreground span restarts at now, so the next window counts only its own time.
      foregroundStartMs = now;
    }
    frameCount = 0;
    fpsActiveMs = 0;
    totalFrameMs = 0;
    totalDeviationMs = 0;
    java.util.Arrays.fill(refreshCountBuckets, 0L);
    java.util.Arrays.fill(refreshDurationBuckets, 0L);
    stutterCount = 0;
    consecutiveFrames = 0;
    // Cleared so that the next window's first draw or frame does not measure a gap across the
    // report boundary.
    lastDrawMs = 0;
    lastFrameMs = 0;
    hangIntervals.clear();
    jankFrames = 0;
    maxJankMs = 0;
    return snapshot;
  }

  // Buckets a frame by the number of refresh intervals it spans (1..60)
  public final void recordFrame(long durationMs) {
    // Zero gaps, such as the first draw, are not bucketed.
    if (durationMs <= 0) return;
    // At 60 Hz one interval is about 16.67 ms. A 40 ms frame gives ceil(2.4) = 3 intervals, so
    // index 2. A 16 ms frame gives index 0. A 2000 ms frame gives 120 intervals, capped to index
    // 59.
    int bucket = (int) Math.min(59, Math.max(1, (long) Math.ceil(durationMs / (refreshRate > 0f ? 1000.0 / refreshRate : 16.666666666666668))) - 1);
    totalFrameMs += durationMs;
    // The interval is rounded to 17 ms, so a 40 ms frame adds 23 and a 16 ms frame adds 0.
    totalDeviationMs += Math.max(0, durationMs - Math.round(refreshRate > 0f ? 1000.0 / refreshRate : 16.666666666666668));
    refreshCountBuckets[bucket]++;
    refreshDurationBuckets[bucket] += durationMs;
  }

  public final void reportHangDetail(
      long hangDurationMs, String sceneName, String detectionSource, boolean hasFocus) {
    EventReporter currentReporter = reporter;
    // Checked again on the worker thread, because sampling or the interface may differ from when
    // the hang was queued.
    if (currentReporter.reportInterface != null
        && hangDurationMs > 0
        && currentReporter.config.isHangMonitorSampled()) {
      ApmLogEvent logEvent = new ApmLogEvent(EventType.JANK);
      logEvent.putAll(DeviceInfoProvider.getInstance(currentReporter.config).getDeviceInfo());
      logEvent.put("performance_sub_type", "hang_detail");
      logEvent.put("performance_session_id", SessionIds.SESSION_ID);
      logEvent.put("hang_id", UUID.randomUUID().toString());
      logEvent.put("scene_name", sceneName);
      // reportHang always passes true here.
      logEvent.put("is_foreground", hasFocus);
      logEvent.put("hang_duration_ms", hangDurationMs);
      logEvent.put("hang_threshold_ms", currentReporter.config.getHangThresholdMs());
      logEvent.put("hang_detection_source", detectionSource);
      currentReporter.report(logEvent);
    }
  }

  public final synchronized void start(OptionConfig option) {
    // Calls from other threads re-post themselves to the main looper and return, so setup always
    // runs on the main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      new Handler(Looper.getMainLooper()).post(() -> start(option));
      return;
    }
    // Any start after the first is ignored. Nothing starts when FPS, hang and jank sampling are
    // all off.
    if (initialized || !(option.isFpsMonitorSampled() || option.isHangMonitorSampled() || option.isJankMonitorSampled())) {
      return;
    }
    config = option;
    reporter = new EventReporter(option);
    thread = new HandlerThread("APM-fluency-reporter");
    thread.start();
    handler = new Handler(thread.getLooper());
    initialized = true;
    // Foreground must be known before attaching, because attachActivity's listeners only count
    // while foreground.
    syncForeground();
    ActivityMonitor activityMonitor = ActivityMonitor.getInstance();
    Activity activity;
    if (activityMonitor.resumed) {
      activity = (Activity) activityMonitor.resumedActivityRef.get();
    } else {
      activity = null;
    }
    // With no resumed activity, nothing is attached here. Later activities come through
    // attachActivity.
    if (foreground && activity != null) {
      attachActivity(activity);
    }
    // Starts the periodic summary loop on the reporter thread.
    scheduleFluencyReport();
  }
}
