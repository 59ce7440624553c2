/*
 * Forwards activity lifecycle callbacks into the shared ActivityMonitor. Each callback appends a
 * timestamped line to its event log and keeps the resumed-activity reference and started-activity
 * count that decide foreground state. Once the monitors are initialized, it also drives
 * FluencyMonitor and BigImageMonitor. On creation a ViewShowTracker is attached to the activity's
 * decor view and stored in BigImageMonitor.trackedImages; on destruction it is removed and
 * released, so a tracker exists only between those two callbacks.
 */
package apm.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

import bigimage.ViewShowTracker;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final ActivityMonitor monitor;

    public ActivityLifecycleListener(ActivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        monitor.appendEvent(activity, "onCreated");
        if (monitor.initialized) {
            BigImageMonitor bigImageMonitor = BigImageMonitor.getInstance();
            if (bigImageMonitor.initialized && activity != null && activity.getWindow() != null) {
                View decorView = activity.getWindow().getDecorView();
                // Trackers are keyed by decor view, so a repeated onCreated for the same window
                // does not attach a second layout listener or schedule a second check.
                if (!bigImageMonitor.trackedImages.containsKey(decorView)) {
                    // True when the window lacks FLAG_SECURE; the tracker receives this flag
                    // together with the activity class name and the monitor's config.
                    boolean notSecure = (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) == 0;
                    ViewShowTracker tracker = new ViewShowTracker(activity.getClass().getName(), decorView, bigImageMonitor.config, notSecure, new BigImageCallback(bigImageMonitor));
                    bigImageMonitor.trackedImages.put(decorView, tracker);
                    // The tracker's view reference can already be empty; then no listener or check
                    // is registered, though the map entry stays until its key is collected.
                    View view = (View) tracker.viewRef.get();
                    if (view != null) {
                        view.getViewTreeObserver().addOnGlobalLayoutListener(tracker);
                        // Removing any pending check before posting keeps a single check
                        // scheduled, running 1500 ms after the tracker is attached.
                        tracker.handler.removeCallbacks(tracker.checkRunnable);
                        tracker.handler.postDelayed(tracker.checkRunnable, 1500L);
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Resumed state is cleared only when the destroyed activity is the one last resumed, since
        // another activity may already have resumed.
        if (monitor.resumedActivityRef.get() == activity) {
            monitor.resumedActivityRef.clear();
            monitor.resumed = false;
            monitor.resumedActivityName = "";
        }

        if (monitor.initialized) {
            FluencyMonitor fluencyMonitor = FluencyMonitor.getInstance();
            if (fluencyMonitor.initialized) {
                // Foreground state is refreshed before deciding whether the fluency monitor must
                // drop this activity.
                fluencyMonitor.syncForeground();
                if (activity == fluencyMonitor.activity) {
                    fluencyMonitor.reset();
                }
            }
        }

        monitor.appendEvent(activity, "onDestroyed");
        if (monitor.initialized) {
            BigImageMonitor bigImageMonitor = BigImageMonitor.getInstance();
            if (bigImageMonitor.initialized && activity != null && activity.getWindow() != null) {
                View decorView = activity.getWindow().getDecorView();
                // Removing the entry and releasing the tracker undoes the registration made in
                // onActivityCreated.
                ViewShowTracker tracker = (ViewShowTracker) bigImageMonitor.trackedImages.remove(decorView);
                if (tracker != null) {
                    tracker.release();
                }
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Only the flag is cleared; the weak reference stays, so onActivityDestroyed can still
        // match this activity.
        if (monitor.resumedActivityRef.get() == activity) {
            monitor.resumed = false;
        }

        if (monitor.initialized) {
            FluencyMonitor fluencyMonitor = FluencyMonitor.getInstance();
            if (fluencyMonitor.initialized && activity == fluencyMonitor.activity) {
                fluencyMonitor.reset();
            }
        }

        monitor.appendEvent(activity, "onPaused");
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // A weak reference lets the resumed activity be collected while the monitor still points
        // at it.
        monitor.resumedActivityRef = new WeakReference<>(activity);
        monitor.resumed = true;
        monitor.resumedActivityName = activity.getClass().getName();
        if (monitor.initialized) {
            FluencyMonitor fluencyMonitor = FluencyMonitor.getInstance();
            if (fluencyMonitor.initialized) {
                fluencyMonitor.syncForeground();
                // The fluency monitor attaches to the activity only while its own foreground flag
                // is set.
                if (fluencyMonitor.foreground) {
                    fluencyMonitor.attachActivity(activity);
                }
            }
        }

        monitor.appendEvent(activity, "onResumed");
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        monitor.appendEvent(activity, "onSaveInstanceState");
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        monitor.appendEvent(activity, "onStarted");
        // The count moving from 0 to 1 marks the app entering the foreground; e.g. A starts (1,
        // foreground), B starts (2), A stops (1), B stops (0, background).
        if (++monitor.startedActivityCount == 1) {
            ActivityMonitor.setForeground(monitor, true);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        monitor.appendEvent(activity, "onStopped");
        // Clamped at zero so an unmatched stop cannot drive the count negative.
        monitor.startedActivityCount = Math.max(0, monitor.startedActivityCount - 1);
        // An activity stopping for a configuration change is recreated right away, so the app is
        // not reported as going to background then.
        if (monitor.startedActivityCount == 0 && !activity.isChangingConfigurations()) {
            ActivityMonitor.setForeground(monitor, false);
        }
    }
}
