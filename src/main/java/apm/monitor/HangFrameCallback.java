/*
 * Detects hangs from gaps between successive Choreographer frame timestamps and re-posts itself
 * each frame while the owner is in the foreground with hang sampling on. It reads and writes the
 * owner's lastFrameMs under owner.lock and reports outside the lock.
 */
package apm.monitor;

import android.view.Choreographer;

public final class HangFrameCallback implements Choreographer.FrameCallback {

  public final FluencyMonitor owner;

  public HangFrameCallback(FluencyMonitor owner) {
    this.owner = owner;
  }

  @Override
  public final void doFrame(long frameTimeNanos) {
    final long timeMs = frameTimeNanos / 1_000_000;
    long[] hangRange = null;
    synchronized (owner.lock) {
      if (!owner.foreground) return;
      // Zero marks the first frame, which only seeds lastFrameMs.
      if (owner.lastFrameMs != 0 && owner.config.isHangMonitorSampled()) {
        long gap = timeMs - owner.lastFrameMs;
        if (gap > owner.config.getHangThresholdMs()) {
          hangRange = owner.mergeHangRange(owner.lastFrameMs, timeMs);
        }
      }
      owner.lastFrameMs = timeMs;
    }
    // Reported after releasing the lock.
    if (hangRange != null) {
      owner.reportHang(hangRange[0], hangRange[1], "choreographer");
    }
    // The loop stops in the background; attachActivity starts it again.
    if (owner.foreground && owner.config.isHangMonitorSampled()) {
      Choreographer.getInstance().postFrameCallback(this);
    }
  }
}
