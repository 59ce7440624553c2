/*
 * Forwards found images to the BigImageMonitor, posting onto the monitor's looper when it has one.
 */
package apm.monitor;

import android.os.Handler;

import java.util.ArrayList;

import bigimage.ImageInfo;

/**
 * Hands the images a ViewShowTracker found to BigImageMonitor, on the monitor's own thread.
 */
public final class BigImageCallback {
    public final BigImageMonitor monitor;

    public BigImageCallback(BigImageMonitor monitor) {
        this.monitor = monitor;
    }

    public final void onImagesFound(ArrayList<ImageInfo> images) {
        // Null or empty lists never reach the monitor.
        if (images == null || images.isEmpty()) {
            return;
        }
        // With no looper, the report runs at once on the caller's thread.
        if (monitor.looper == null) {
            monitor.report(images);
        } else {
            new Handler(monitor.looper).post(() -> monitor.report(images));
        }
    }
}
