/*
 * Holds one scene's start time, sampled flag and collected drop-frame stack and hitch memory
 * snapshots. endMs and finished stay mutable for whoever closes the record.
 */
package apm.monitor;

import com.common.apm.bean.MemorySnapshot;
import com.common.apm.bean.StackSnapshot;

import java.util.ArrayList;

public final class SceneRecord {

  public final long startMs;
  public final boolean sampled;
  public final ArrayList<StackSnapshot> dropFrames = new ArrayList<>();
  public final ArrayList<MemorySnapshot> hitches = new ArrayList<>();
  public long endMs;
  public boolean finished;

  public SceneRecord(long startMs, boolean sampled) {
    this.startMs = startMs;
    this.sampled = sampled;
  }
}
