/*
 * Detects stretches of main-thread work that run too long and reports each one with its dominant
 * stack, GC figures and XML attachments. startMonitoring starts a sampler HandlerThread and
 * installs a LooperPrinter as the main looper's message logger. startSession opens a SceneRecord,
 * and stopSession closes it. While a session is open, sampleStack keeps rescheduling itself on the
 * sampler thread to capture main-thread stacks and memory snapshots. stopSession turns a long
 * enough record into a TraceRecord and hands it to reportJank on a background task. The session
 * field and the record's sample lists are shared across threads and guarded by lock.
 */
package apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Printer;

import com.common.apm.bean.ApmLogEvent;
import com.common.apm.bean.MemorySnapshot;
import com.common.apm.bean.StackSnapshot;
import com.common.apm.bean.TraceRecord;
import com.common.apm.option.OptionConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import event.EventType;
import app.perf.DeviceInfoProvider;
import app.perf.EventReporter;
import app.perf.FrameKey;
import app.perf.IntervalStats;
import app.perf.MemorySampler;
import app.perf.SessionIds;
import app.perf.StackFrameEntry;
import app.perf.StackReport;
import app.perf.StackReportBuilder;
import app.perf.StackSample;
import app.perf.TimedStackSample;

import util.LogFiles;
import util.Logger2;
import util.ThreadInfoCollector;

/**
 * Lazily created singleton. The config field it reads is inherited from ReportBase and is only set
 * in startMonitoring, so every other entry point depends on that call having happened first.
 */
public final class JankMonitor extends ReportBase {

  /**
   * Volatile so that the double-checked locking in getInstance never hands out a partly
   * constructed instance.
   */
  public static volatile JankMonitor instance;
  /**
   * Guards session and the dropFrames and hitches lists of the open record, which the sampler
   * thread and the session callers both touch.
   */
  public final Object lock = new Object();
  public EventReporter reporter;
  public Handler samplerHandler;
  public HandlerThread samplerThread;
  public LooperPrinter printer;
  public boolean started;
  /**
   * The open record, or null when there is none. sampleStack and recordStartSample compare against
   * it by identity, so posted tasks for an old record become no-ops once it is replaced or
   * cleared.
   */
  public SceneRecord session;

  public static JankMonitor getInstance() {
    if (instance == null) {
      synchronized (JankMonitor.class) {
        if (instance == null) {
          instance = new JankMonitor();
        }
      }
    }
    return instance;
  }



  /**
   * Runs on the async task posted by stopSession. It reads this.reporter before checking trace, so
   * startMonitoring must already have run. It returns without reporting if trace is null, no
   * reportInterface is set or sampling is off.
   */
  public final void reportJank(TraceRecord trace) {
    final EventReporter reporter = this.reporter;
    if (trace == null) {
      return;
    }

    if (reporter.reportInterface == null) {
      return;
    }

    OptionConfig config = reporter.config;
    if (!config.isJankMonitorSampled()) {
      return;
    }

    // 1. 计算真正占用时间最久的调用栈
    // 采样插值法 (Interval Sampling):
    // 取每个采样点及下一个采样点（或信息收集结束点）的时间戳，计算差值 nextTimestamp - timestamp，定含时间。
    // 核心特征大合并 (Stack Merging):
    // 对比相连两个采样点的堆栈结构是否完全相同（遍历比较特征）。如果相同，则将它们判定为连贯占用同一方法，将两部分时间相加；
    // 如果不同，才认为调用栈发生了切换，重新开始记录。最后找出该段耗时最长的一次方法混合调用链，这个才是真正的罪魁祸首栈。
    TimedStackSample nativeSample;
    // With no stack samples, it reports a zero-duration, non-system sample with no frames.
    if (trace.threads.isEmpty()) {
      List<StackTraceElement> empty = Collections.emptyList();
      nativeSample = new TimedStackSample(0, 0, false, empty);
    } else {
      long captureDuration = trace.getDuration();
      long currentContextDur = 0;
      List<StackTraceElement> currentContextStack = Collections.emptyList();
      long longestContextDur = 0;
      List<StackTraceElement> longestContextStack = Collections.emptyList();
      final Map<String, Long> methodDurations = new HashMap<>();
      long maxLeafDuration = 0;

      List<StackSnapshot> samples = trace.threads;
        for (int i = 0; i < samples.size(); i++) {
            StackSnapshot s1 = samples.get(i);
            // Each sample owns the time from its own offset to the next sample's offset, or to the
            // end of the capture for the last one, with both ends clamped into 0..duration. With
            // duration 300 and offsets 0, 100 and 250, the owned times are 100, 150 and 50.
            long ts1 = Math.max(0, Math.min(captureDuration, s1.timestamp));
            long durationMs = 0;
            long ts2 = captureDuration;
            if (i + 1 < samples.size()) {
              StackSnapshot s2 = samples.get(i + 1);
              // Clamping to at least ts1 keeps the interval non-negative when a later offset is
              // smaller.
              ts2 = Math.max(ts1, Math.min(captureDuration, s2.timestamp));
            }
            durationMs = Math.max(0, ts2 - ts1);
            List<StackTraceElement> stack = s1.stackTrace;

            // 方法耗时跨周期内聚合策略：采用前后相邻堆栈快照的内容全等性（Content Equality）来识别属于同一独立方法调用的连贯执行时间
            boolean isSameContext = false;
            // Two stacks match only when they have the same length and equal FrameKey values at
            // every depth. The initial context is empty, so a first sample with an empty stack
            // counts as a continuation.
            if (currentContextStack != null && stack != null && currentContextStack.size() == stack.size()) {
              isSameContext = true;
              for (int k = 0; k < currentContextStack.size(); k++) {
                StackTraceElement e1 = currentContextStack.get(k);
                StackTraceElement e2 = stack.get(k);
                String k1 = FrameKey.of(e1);
                String k2 = FrameKey.of(e2);
                if (!k1.equals(k2)) {
                  isSameContext = false;
                  break;
                }
              }
            }

            // With stacks A, A, B and times 100, 150, 50, context A builds up to 250 and B
            // restarts at 50, so the longest context is A at 250.
            if (isSameContext) {
              currentContextDur += durationMs;
            } else {
              // Context changed, start new counting
              currentContextStack = new ArrayList<>(stack);
              currentContextDur = durationMs;
            }

            // The strict comparison lets the earliest context win a tie. If every interval is 0,
            // the longest stack stays empty.
            if (currentContextDur > longestContextDur) {
              longestContextDur = currentContextDur;
              longestContextStack = new ArrayList<>(currentContextStack);
            }

            // Leaf node attribution: accumulate time per top frame
            StackTraceElement leaf = (stack != null && !stack.isEmpty()) ? stack.get(0) : null;
            if (leaf != null) {
              String leafKey = FrameKey.of(leaf);
              long acc = durationMs;
              if (methodDurations.containsKey(leafKey)) {
                acc += methodDurations.get(leafKey);
              }
              methodDurations.put(leafKey, acc);
              maxLeafDuration = Math.max(maxLeafDuration, acc);
            }
        }

      // The sample counts as system when the innermost frame of the longest context belongs to one
      // of the listed platform or language package prefixes.
      StackTraceElement leafNode = (longestContextStack != null && !longestContextStack.isEmpty()) ? longestContextStack.get(0) : null;
      boolean isSystem = false;
      if (leafNode != null && leafNode.getClassName() != null) {
        String className = leafNode.getClassName();
        isSystem = className.startsWith("android.") ||
                   className.startsWith("androidx.") ||
                   className.startsWith("com.android.") ||
                   className.startsWith("java.") ||
                   className.startsWith("javax.") ||
                   className.startsWith("dalvik.") ||
                   className.startsWith("libcore.") ||
                   className.startsWith("sun.") ||
                   className.startsWith("kotlin.") ||
                   className.startsWith("kotlinx.");
      }
      // The fields duration, endTime, mainThread and frames are read back below as the key stack
      // time, the largest leaf time, the system flag and the reported frames.
      nativeSample = new TimedStackSample(longestContextDur, maxLeafDuration, isSystem, longestContextStack);
    }

    // 2. 计算信息收集周期内时间的 gc 信息
    IntervalStats snapShot = IntervalStats.fromSamples(trace.extras);

    // 调用栈压缩
    StackReport compactReport = StackReportBuilder.build(trace);

    // Builds the flat event: device info, session and scene identity, timing, the key-stack
    // figures, the GC interval stats and the compact stack report.
    ApmLogEvent event = new ApmLogEvent(EventType.JANK);
    event.putAll(DeviceInfoProvider.getInstance(config).getDeviceInfo());
    event.put("performance_sub_type", "jank_detail");
    event.put("performance_session_id", SessionIds.SESSION_ID);
    event.put("jank_schema_version", 2);
    event.put("capture_duration_ms", trace.getDuration());
    event.put("scene_name", trace.name);
    event.put("is_foreground", trace.sampled);
    // sampleCount 多采样对应占用栈
    event.put("sample_count", trace.threads.size());

    event.put("usage_duration_ms", trace.threadId);
    event.put("key_stack_duration_ms", nativeSample.duration);
    event.put("leaf_node_max_duration_ms", nativeSample.endTime);
    event.put("monitor_thread", trace.message);
    event.put("is_system_stack", nativeSample.mainThread);
    event.put("jank_duration_ms", trace.getDuration());
    // long_lag is true when the capture length is at or above the configured long-lag threshold.
    // For example, with a threshold of 1000, a capture of 1000 ms counts.
    event.put("long_lag", trace.getDuration() >= config.getLongLagThresholdMs());
    event.put("jank_sample_count", trace.threads.size());
    event.put("stack_encoding", "xml-cdata");

    // Falls back to the first sample's stack when the longest context came out empty. For example,
    // with a capture duration of 0, every interval is 0 and no context is ever recorded.
    List<StackTraceElement> reported = nativeSample.frames;
    if (reported.isEmpty() && !trace.threads.isEmpty()) {
      reported = trace.threads.get(0).stackTrace;
    }
    StringBuilder snapshotBuilder = new StringBuilder();
    for (StackTraceElement frame : reported) {
      // Each frame is written in the familiar "\tat frame" line format of a Java stack trace.
      snapshotBuilder.append("\tat ").append(frame).append('\n');
    }
    event.put("error_thread_stack_trace", snapshotBuilder.toString());

    event.put("gc_sample_count", trace.extras.size());
    event.put("gc_count_delta", snapShot.gcCount);
    event.put("gc_time_delta_ms", snapShot.startTime);
    event.put("blocking_gc_count_delta", snapShot.endTime);
    event.put("blocking_gc_time_delta_ms", snapShot.gcTime);
    event.put("heap_allocated_before_kb", snapShot.heapUsed);
    event.put("heap_allocated_after_kb", snapShot.heapMax);
    event.put("heap_max_memory_kb", snapShot.blockingGcCount);
    // Both flags come from the same fields as the reported count deltas, so they always agree with
    // those values.
    event.put("gc_related", snapShot.gcCount > 0);
    event.put("blocking_gc_related", snapShot.endTime > 0);
    event.put("gc_runtime_stats_available", snapShot.valid);

    event.put("jank_stack_schema_version", 1);
    event.put("jank_stack_order", "root_to_leaf");
    event.put("sampled_duration_ms", compactReport.coveredDuration);
    event.put("sample_coverage", compactReport.coverage);

    // The frame dictionary lists each distinct frame once with an id, and each sample below refers
    // to its frames through frame_ids. A JSONException becomes an IllegalStateException, which
    // ends this report on the async task.
    JSONArray frameDict = new JSONArray();
    for (StackFrameEntry entry : compactReport.frames.values()) {
        JSONObject frameJson = new JSONObject();
        try {
          frameJson.put("frame_id", entry.index);
          frameJson.put("method_key", entry.key);
          frameJson.put("is_native", entry.element.isNativeMethod());
        } catch (JSONException e) {
          throw new IllegalStateException("Unable to encode jank stack frame", e);
        }
        frameDict.put(frameJson);
    }
    event.put("jank_stack_frame_dict", frameDict);

    JSONArray samplesArr = new JSONArray();
    for (StackSample entry : compactReport.samples) {
        JSONObject sampleJson = new JSONObject();
        try {
          sampleJson.put("sample_index", entry.index);
          sampleJson.put("start_offset_ms", entry.startTime);
          sampleJson.put("end_offset_ms", entry.endTime);
          sampleJson.put("duration_ms", entry.duration);
          sampleJson.put("stack_hash", entry.stackHash);
          JSONArray frameIds = new JSONArray();
          for (Integer frameId : entry.frameIds) {
            frameIds.put(frameId);
          }
          sampleJson.put("frame_ids", frameIds);
        } catch (JSONException e) {
          throw new IllegalStateException("Unable to encode jank stack sample", e);
        }
        samplesArr.put(sampleJson);
    }
    event.put("jank_stack_samples", samplesArr);

    // log event to attach
    {
      // The attachments must be written before the log writer is closed below. Closing comes
      // before report so the file is complete when the event is sent.
      event.writeLog(reporter.context, "jankStack", _buildJankAttachment(trace));
      event.writeLog(reporter.context, "gcDetail", _buildGcAttachment(trace.extras));
      event.writeLog(reporter.context, "pageEvent", ActivityMonitor.getInstance().logBuffer.toString());

    }

    // closed log file
    try {
      if (event.logWriter != null) {
        event.logWriter.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    reporter.report(event);

    // attachment report
    if (!TextUtils.isEmpty(event.logPath) && reporter.reportInterface != null) {
      try {
        boolean deleted = reporter.reportInterface.eventLogReport(event.logPath, event.logId);
        if (deleted) {
          LogFiles.delete(event.logPath);
        }
      } catch (Throwable error) {
        Logger2.log(
          "PerformanceReporter",
          "performance attachment callback failed: " + error.getMessage(),
          6
        );
      }
    }
  }



  /**
   * Uses the same clamped interval arithmetic as reportJank, so the offsets in the attachment line
   * up with the durations used to pick the key stack.
   */
  private String _buildJankAttachment(TraceRecord trace) {
    StringBuilder sb = new StringBuilder(1024);
    List<StackSnapshot> samples = trace.threads;
    long duration = trace.getDuration();

    for (int i = 0; i < samples.size(); i++) {
      StackSnapshot s1 = samples.get(i);
      long ts1 = Math.max(0, Math.min(duration, s1.timestamp));
      long ts2 = duration;
      if (i + 1 < samples.size()) {
        StackSnapshot s2 = samples.get(i + 1);
        ts2 = Math.max(ts1, Math.min(duration, s2.timestamp));
      }
      long durMs = Math.max(0, ts2 - ts1);

      sb.append("<sample index=\"").append(i)
        .append("\" startOffsetMs=\"").append(ts1)
        .append("\" endOffsetMs=\"").append(ts2)
        .append("\" durationMs=\"").append(durMs)
        .append("\" frameCount=\"").append(s1.stackTrace.size())
        .append("\"><![CDATA[\n");

      StringBuilder snapshotBuilder = new StringBuilder();
      for (StackTraceElement frame : s1.stackTrace) {
        snapshotBuilder.append("\tat ").append(frame).append('\n');
      }
      // Any "]]>" inside frame text is split across two CDATA sections, so it cannot end the
      // section early and break the XML.
      sb.append(snapshotBuilder.toString().replace("]]>", "]]]]><![CDATA[>"));
      sb.append("]]></sample>\n");
    }
    return sb.toString();
  }

  /**
   * Writes one summary element from IntervalStats, then one element per memory snapshot, with
   * count deltas against the previous snapshot.
   */
  private String _buildGcAttachment(List<MemorySnapshot> samples) {
    IntervalStats stats = IntervalStats.fromSamples(samples);
    StringBuilder sb = new StringBuilder(1024);
    sb.append("<summary schemaVersion=\"1\" gcCountDelta=\"").append(stats.gcCount)
      .append("\" gcTimeDeltaMs=\"").append(stats.startTime)
      .append("\" blockingGcCountDelta=\"").append(stats.endTime)
      .append("\" blockingGcTimeDeltaMs=\"").append(stats.gcTime)
      .append("\" heapAllocatedBeforeKb=\"").append(stats.heapUsed)
      .append("\" heapAllocatedAfterKb=\"").append(stats.heapMax)
      .append("\" heapMaxMemoryKb=\"").append(stats.blockingGcCount)
      .append("\" runtimeStatsAvailable=\"").append(stats.valid)
      .append("\" gcRelated=\"").append(stats.gcCount > 0)
      .append("\" blockingGcRelated=\"").append(stats.endTime > 0)
      .append("\"/>\n");

    for (int i = 0; i < samples.size(); i++) {
      MemorySnapshot current = samples.get(i);
      MemorySnapshot previous = i == 0 ? null : samples.get(i - 1);

      sb.append("<sample index=\"").append(i)
        .append("\" offsetMs=\"").append(current.offsetMs)
        .append("\" heapAllocatedKb=\"").append(current.heapAllocatedKb)
        .append("\" heapMaxMemoryKb=\"").append(current.heapMaxMemoryKb)
        .append("\" gcCount=\"").append(current.gcCount)
        .append("\" gcTimeMs=\"").append(current.gcTimeMs)
        .append("\" blockingGcCount=\"").append(current.blockingGcCount)
        .append("\" blockingGcTimeMs=\"").append(current.blockingGcTimeMs)
        .append("\" gcCountDelta=\"");
      // Deltas are only reported when both counters are valid and increasing
      long previousGcCount = previous == null ? -1L : previous.gcCount;
      long currentGcCount = current.gcCount;
      // The first snapshot has no predecessor, so previous is taken as -1 and its delta is 0.
      // Counts 5 then 7 give 2. Counts 7 then 5, or a negative count, give 0.
      sb.append(previousGcCount >= 0L && currentGcCount >= 0L && currentGcCount >= previousGcCount
        ? currentGcCount - previousGcCount : 0L);
      sb.append("\" blockingGcCountDelta=\"");
      long previousBlockingGcCount = previous == null ? -1L : previous.blockingGcCount;
      long currentBlockingGcCount = current.blockingGcCount;
      sb.append(previousBlockingGcCount >= 0L && currentBlockingGcCount >= 0L && currentBlockingGcCount >= previousBlockingGcCount
        ? currentBlockingGcCount - previousBlockingGcCount : 0L);
      sb.append("\"/>\n");
    }
    return sb.toString();
  }

  /**
   * A self-rescheduling chain on the sampler thread. It returns without rescheduling once the
   * record is no longer the session or has ended. Once the sample cap is reached, it keeps
   * rescheduling but stops adding samples.
   */
  public final void sampleStack(SceneRecord record) {
    synchronized (lock) {
      if (session != record || record.endMs != 0) return;
      if (record.dropFrames.size() <
          config.getJankMaxSampleCount()) {
        // Offsets are measured from the session start on the uptime clock, the same clock
        // stopSession uses for endMs, so they fall inside 0..duration.
        long elapsedMs = SystemClock.uptimeMillis() - record.startMs;
        record.dropFrames.add(
          new StackSnapshot(elapsedMs, Looper.getMainLooper().getThread().getStackTrace())
        );
        record.hitches.add(MemorySampler.snapshot(elapsedMs));
      }
    }
    // Rescheduling happens outside the lock, and only after the guard has passed.
    Handler handler = samplerHandler;
    if (handler != null) {
      handler.postDelayed(() -> sampleStack(record), config.getJankStackSampleIntervalMs());
    }
  }


  /**
   * Returns without starting when sampling is off, or when foreground-only mode is set and the app
   * is in the background. Only one session can be open: a call while another is open returns
   * without posting anything.
   */
  public final void startSession() {
    if (!config.isJankMonitorSampled()) return;
    if (config.isJankForegroundOnly()
      && !ActivityMonitor.getInstance().foreground) return;

    ActivityMonitor activityMonitor = ActivityMonitor.getInstance();
    SceneRecord record = new SceneRecord(
      SystemClock.uptimeMillis(),
      activityMonitor.foreground
    );
    synchronized (lock) {
      if (session != null) return;
      session = record;
    }
    Handler handler = samplerHandler;
    if (handler != null) {
      // The baseline memory snapshot at offset 0 is posted at once. Stack sampling begins only
      // after the configured start delay.
      handler.post(() -> recordStartSample(record));
    }
    Handler startHandler = samplerHandler;
    if (startHandler != null) {
      startHandler.postDelayed(
        () -> sampleStack(record),
        config.getJankStackStartDelayMs()
      );
    }

  }

  /**
   * Adds the offset-0 memory snapshot, but only if the record is still the open session and has
   * not ended.
   */
  public final void recordStartSample(SceneRecord record) {
    synchronized (lock) {
      if (session == record && record.endMs == 0) {
        record.hitches.add(MemorySampler.snapshot(0));
      }
    }
  }



  /**
   * Detaching the session under lock makes any pending sampler task a no-op. A second call finds
   * null and returns.
   */
  public final void stopSession() {
    final SceneRecord record;
    synchronized (lock) {
      record = session;
      session = null;
    }
    if (record == null || record.finished) {
      return;
    }

    record.endMs = SystemClock.uptimeMillis();
    synchronized (lock) {
      // Taken under lock because a sampleStack run may still be appending to the same list on the
      // sampler thread.
      record.hitches.add(MemorySampler.snapshot(record.endMs - record.startMs));
    }
    if (samplerHandler != null) {
      // Clears every pending callback and message on the sampler handler, not just the ones for
      // this record.
      samplerHandler.removeCallbacksAndMessages(null);
    }
    long captureDuration = record.endMs - record.startMs;
    // Short sessions are dropped without reporting. For example, with a threshold of 200, a 150 ms
    // session returns here, after its end snapshot but before FluencyMonitor is told.
    if (captureDuration < config.getJankThresholdMs()) return;
    if (!config.isJankMonitorSampled()) return;
    FluencyMonitor.getInstance().recordJank(captureDuration);
    record.finished = true;

    ActivityMonitor activityMonitor = ActivityMonitor.getInstance();
    String sceneName = activityMonitor.resumedActivityName;
    long usageDuration = 0;
    // The usage time is 0 when the activity start time is unset. Otherwise it is elapsedRealtime
    // minus that start time, floored at 0.
    if (activityMonitor.startTime == 0) {
      usageDuration = 0;
    } else {
      usageDuration = Math.max(
        0,
        SystemClock.elapsedRealtime() - activityMonitor.startTime
      );
    }
    String message = Looper.getMainLooper().getThread().getName();

    final TraceRecord trace = new TraceRecord(
      record.startMs,
      record.endMs,
      usageDuration,
      sceneName,
      message,
      record.dropFrames,
      record.hitches,
      record.sampled
    );
    // Reporting runs as a background task so that stack compaction and file I/O stay off the
    // calling thread.
    ThreadInfoCollector.runAsync(() -> reportJank(trace), "apm_jank_report", false);
  }

  /**
   * Synchronized and guarded by started, so the sampler thread and printer are installed at most
   * once. It does nothing when sampling is disabled.
   */
  public final synchronized void startMonitoring(OptionConfig optionConfig) {
    if (started || !optionConfig.isJankMonitorSampled()) return;
    this.config = optionConfig;
    this.reporter = new EventReporter(optionConfig);

    samplerThread = new HandlerThread("APM-jank-sampler");
    samplerThread.start();
    samplerHandler = new Handler(samplerThread.getLooper());
    Looper mainLooper = Looper.getMainLooper();
    Printer roboPrinter = null;
    try {
      // Reads the main looper's private mLogging printer by reflection. Any failure is swallowed
      // and leaves roboPrinter null.
      Field loggingField = Looper.class.getDeclaredField("mLogging");
      loggingField.setAccessible(true);
      Object printerObj = loggingField.get(mainLooper);
      if (printerObj instanceof Printer) {
        roboPrinter = (Printer) printerObj;
      }
    } catch (Throwable ignored) {}

    // A delegate set in the config takes precedence over the printer found on the looper, and the
    // chosen one is passed to the LooperPrinter.
    Printer targetDelegate = optionConfig.getMainLooperPrinterDelegate() != null
      ? optionConfig.getMainLooperPrinterDelegate()
      : roboPrinter;
    printer = new LooperPrinter(this, targetDelegate);
    optionConfig.setMainLooperPrinterRuntimeState(roboPrinter != null, roboPrinter != null);
    // Replaces the main looper's message logger with the LooperPrinter, and only then marks
    // monitoring as started.
    mainLooper.setMessageLogging(printer);
    started = true;
  }

}
