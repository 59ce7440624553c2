/*
 * Watches Looper dispatch log lines: a ">>>>> Dispatching" line starts a JankMonitor session and a
 * "<<<<< Finished" line stops it. Each line is then forwarded to the wrapped printer.
 */
package apm.monitor;

import android.text.TextUtils;
import android.util.Printer;

public final class LooperPrinter implements Printer {

  public final Printer delegate;
  public final JankMonitor monitor;

  public LooperPrinter(JankMonitor monitor, Printer delegate) {
    this.monitor = monitor;
    this.delegate = delegate;
  }

  @Override
  public final void println(String x) {
    try {
      if (!TextUtils.isEmpty(x)) {
        if (x.startsWith(">>>>> Dispatching")) {
          monitor.startSession();
        } else if (x.startsWith("<<<<< Finished")) {
          monitor.stopSession();
        }
      }
    } finally {
      // Runs in finally, so the line is forwarded even if the monitor throws. Skipping self avoids
      // endless recursion.
      if (delegate != null && delegate != this) {
        delegate.println(x);
      }
    }
  }
}
