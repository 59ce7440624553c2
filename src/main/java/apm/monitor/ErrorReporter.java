/*
 * Reports non-fatal errors of two kinds: Java throwables and Unity errors passed in as plain
 * fields. Each public entry point first checks error sampling and drops the error with a log line
 * if it is not sampled. It then silently returns when no report interface is configured. Otherwise
 * it queues the matching report* builder through ThreadInfoCollector.runAsync. The builders add
 * device info, store a truncated stack trace, and call reportEvent with a null logcat.
 */
package apm.monitor;

import android.content.Context;
import android.util.Log;

import app.perf.DeviceInfoProvider;

import com.common.apm.bean.ApmLogEvent;
import com.common.apm.interfaces.EventDataReportInterface;

import event.EventType;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.Logger2;
import util.ThreadInfoCollector;

public final class ErrorReporter extends ReportBase {
  /**
   * Volatile backing field for the double-checked lazy initialisation in getInstance.
   */
  public static volatile ErrorReporter instance;

  public static ErrorReporter getInstance() {
    if (instance == null) {
      synchronized (ErrorReporter.class) {
        if (instance == null) {
          instance = new ErrorReporter();
        }
      }
    }
    return instance;
  }

  public final void reportJavaError(final Throwable exception) {
    // Java errors and Unity errors share the same error sampling setting.
    if (!isSampled(config.getErrorSampling())) {
      Logger2.log(
          "ErrorReportAbility",
          "Check java exception sampling failed, drop it, exception name: "
              + (exception == null ? "UnknownException" : exception.getClass().getName()),
          Log.INFO);
      return;
    }
    final EventDataReportInterface dataReportInterface = config.getDataReportInterface();
    // Unlike a sampling miss, a missing report interface drops the error without logging.
    if (dataReportInterface == null) return;

    ThreadInfoCollector.runAsync(
        () -> reportJavaException(exception, dataReportInterface), "apm_javaError_upload", false);
  }

  public final void reportUnityError(
      int type, String name, String message, String stackTrace, boolean quitProgramAfterException) {
    // Unity errors are gated by the same error sampling check as Java errors.
    if (!isSampled(config.getErrorSampling())) {
      Logger2.log("ErrorReportAbility", "Check u3d sampling failed, drop it, exception name: " + name, Log.INFO);
      return;
    }
    final EventDataReportInterface dataReportInterface = config.getDataReportInterface();
    if (dataReportInterface == null) return;

    ThreadInfoCollector.runAsync(
        () ->
            reportUnityException(
                stackTrace,
                type,
                name,
                message,
                quitProgramAfterException,
                dataReportInterface),
        "apm_unityError_upload",
        false);
  }

  public final void reportJavaException(Throwable exception, EventDataReportInterface dataReportInterface) {
    Context context = config.getContext();
    ApmLogEvent logEvent =
        new ApmLogEvent(EventType.EXCEPTION_JAVA);
    logEvent.putAll(DeviceInfoProvider.getInstance(config).getDeviceInfo());
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    // Walk down to the root cause
    Throwable realException = exception;
    // Walks getCause to the innermost throwable. A wrapper chain A caused by B caused by C reports
    // only C's trace.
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
      // A null throwable still produces an event, with an empty stack trace.
      stackTraceString = "";
    }
    logEvent.put(
        "error_thread_stack_trace",
        truncateMessage(stackTraceString));
    reportEvent(context, logEvent, config, dataReportInterface, false, false, null);
  }

  public final void reportUnityException(
      String stackTrace,
      int type,
      String name,
      String message,
      boolean quitProgram,
      EventDataReportInterface dataReportInterface) {
    Context context = config.getContext();
    ApmLogEvent logEvent =
        new ApmLogEvent(EventType.ERROR_U3D);
    logEvent.putAll(DeviceInfoProvider.getInstance(config).getDeviceInfo());
    // The Unity stack trace arrives as text and is truncated; it is not rebuilt from a Throwable.
    logEvent.put(
        "error_thread_stack_trace",
        truncateMessage(stackTrace));
    logEvent.put("unity_error_type", type);
    logEvent.put("unity_error_name", name);
    // Only the message and the stack trace are truncated. The type, name and quit flag are stored
    // as given.
    logEvent.put("unity_error_message", truncateMessage(message));
    // Records the caller's quit flag only; this method does not end the program.
    logEvent.put("unity_error_quit_program", quitProgram);
    reportEvent(context, logEvent, config, dataReportInterface, false, false, null);
  }
}
