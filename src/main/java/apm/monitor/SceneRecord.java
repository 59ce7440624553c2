package apm.monitor;

import java.util.ArrayList;

/**
 * The start time and sampled flag are fixed at creation; endMs and finished stay mutable.
 */
public final class SceneRecord {

  public final long startMs;
  public final boolean sampled;
  public final ArrayList<long[]> dropFrames = new ArrayList<>();
  public final ArrayList<long[]> hitches = new ArrayList<>();
  public long endMs;
  public boolean finished;

  public SceneRecord(long startMs, boolean sampled) {
    this.startMs = startMs;
    this.sampled = sampled;
  }
}
