/*
 * Turns system memory callbacks into ActivityMonitor event lines: onLowMemory always logs,
 * onTrimMemory logs only levels of 40 and above with the level appended, and configuration changes
 * are ignored.
 */
package apm.monitor;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public final class MemoryTrimListener implements ComponentCallbacks2 {
    public final ActivityMonitor monitor;

    public MemoryTrimListener(ActivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
        monitor.appendEvent(null, "LOW_MEMORY");
    }

    @Override
    public final void onTrimMemory(int level) {
        if (level >= 40) {
            monitor.appendEvent(null, "LOW_MEMORY -level=" + level);
        }
    }
}
