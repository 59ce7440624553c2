/*
 * Reports uncaught exceptions as crash events, then hands each exception to the previously
 * installed handler, if one is set. uncaughtException gathers a logcat excerpt and calls
 * reportCrash. reportCrash applies Java crash sampling, notifies NativeReportAbility, and hands
 * buildCrashReport to ThreadInfoCollector.runAsync. buildCrashReport reduces the throwable to its
 * root cause, decides between an OOM event and a Java crash event from the trace text, and adds
 * device, thread and stack data before reportEvent. A single instance is created lazily by
 * getInstance and reads its settings from the inherited config.
 */
package apm.monitor;

import android.content.Context;
import android.util.Log;

import app.perf.DeviceInfoProvider;

import com.common.apm.ability.NativeReportAbility;
import com.common.apm.bean.ApmLogEvent;
import com.common.apm.interfaces.EventDataReportInterface;

import event.EventType;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.AdsSubInfoManager;
import util.Logger2;
import util.ThreadInfoCollector;

public final class CrashHandler extends ReportBase implements Thread.UncaughtExceptionHandler {
  /**
   * Marked volatile so that the double-checked lazy initialisation in getInstance publishes a
   * fully constructed object to other threads.
   */
  public static volatile CrashHandler instance;

  /**
   * Called after the report step. When it is null, no further handler sees the exception.
   */
  public Thread.UncaughtExceptionHandler defaultHandler;

  public boolean handled;

  public static CrashHandler getInstance() {
    if (instance == null) {
      synchronized (CrashHandler.class) {
        if (instance == null) {
          instance = new CrashHandler();
        }
      }
    }
    return instance;
  }

  @Override
  public final void uncaughtException(final Thread otherThread, final Throwable exception) {
    String logcat = null;
    try {
      // A logcat failure is ignored, so the crash is still reported, with a null logcat.
      logcat = AdsSubInfoManager.buildLogcat(config.getLogcatMaxLines());
    } catch (Exception ignored) {
    }
    try {
      // Reporting errors are caught here so the chained default handler below still runs.
      reportCrash(otherThread, exception, logcat);
    } catch (Exception e) {
      Logger2.log("CrashJavaReportAbility", "handleException failed", Log.INFO);
    }

    // Forwarding comes last, so the report has already been queued when the default handling
    // starts.
    if (defaultHandler != null) {
      defaultHandler.uncaughtException(otherThread, exception);
    }
  }

  public final void reportCrash(
      final Thread otherThread, final Throwable exception, final String logcat) {
    if (!isSampled(config.getJavaCrashSampling())) {
      Logger2.log(
          "CrashJavaReportAbility",
          "Check java crash sampling failed, drop it, exception name: "
              + (exception == null ? "UnknownException" : exception.getClass().getName()),
          Log.INFO);
      return;
    }
    Logger2.log("CrashJavaReportAbility", "receive uncaught exception", Log.INFO);
    final EventDataReportInterface dataReportInterface = config.getDataReportInterface();
    // Runs before the report-interface check, so the native side is notified even when no event
    // will be uploaded.
    NativeReportAbility.getInstance().onJavaCrash();

    if (dataReportInterface == null) return;

    // The report is built and sent from a task named apm_javaCrash_upload, not inline on the
    // crashing thread.
    ThreadInfoCollector.runAsync(
        () -> buildCrashReport(exception, otherThread, dataReportInterface, logcat),
        "apm_javaCrash_upload",
        true);
  }

  public final void buildCrashReport(
      Throwable exception,
      Thread otherThread,
      EventDataReportInterface dataReportInterface,
      String logcat) {
    Context context = config.getContext();
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    // Walk down to the root cause
    Throwable realException = exception;
    // Follows getCause to the last link. For a RuntimeException wrapping an IOException that wraps
    // a NullPointerException, only the NullPointerException's trace is printed.
    while (realException != null) {
      Throwable cause = realException.getCause();
      if (cause == null) {
        break;
      }
      realException = cause;
    }
    String stackTraceString;
    if (realException != null) {
      realException.printStackTrace(printWriter);
      stackTraceString = stringWriter.toString();
    } else {
      // A null throwable gives an empty trace, which never matches the OOM check and so becomes a
      // plain Java crash event.
      stackTraceString = "";
    }

    // The OOM check is a substring match on the whole root-cause text, including its message.
    boolean isOom = stackTraceString.contains("OutOfMemoryError");
    ApmLogEvent logEvent =
        new ApmLogEvent(isOom ? EventType.OOM : EventType.CRASH_JAVA);
    logEvent.putAll(DeviceInfoProvider.getInstance(config).getDeviceInfo());
    logEvent.put(
        "error_process_thread",
        ThreadInfoCollector.collectThreadInfo(context, Thread.currentThread()));
    logEvent.put("error_thread_stack_trace", stackTraceString);
    logEvent.writeLog(
        context, "otherThread", AdsSubInfoManager.formatThreadName(otherThread.getName()));
    // File-descriptor and process-limit data are gathered only for out-of-memory crashes.
    if (isOom) {
      logEvent.writeLog(context, "fds", AdsSubInfoManager.getOpenFds());
      logEvent.writeLog(context, "processLimits", AdsSubInfoManager.getProcessLimits());
    }

    reportEvent(context, logEvent, config, dataReportInterface, true, false, logcat);
  }
}
