/*
 * Keeps weak references in resume order, so the last entry is the most recently resumed. The
 * list's own monitor guards it together with the started count and tracking flag. The started and
 * stopped callbacks count visible activities: the count going from 0 to 1 reports foreground, and
 * from 1 to 0 reports background. Listeners are called outside the lock, so one may call back into
 * the tracker while being notified.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.AppStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities through the lifecycle callbacks it hands out (registered at start):
 * the stack of live activities, the top one, and whether the app is in the background (no activity
 * started); listeners hear when the app goes to the background and comes back.
 */
public class ActivityTracker {

    private static volatile ActivityTracker instance;

    /**
     * Weak references, so the tracker never keeps a finished activity alive; collected ones are
     * pruned by remove() and skipped when read.
     */
    private final List<WeakReference<Activity>> stack = new ArrayList<>();
    /**
     * Started but not yet stopped activities; read and written only under the stack lock.
     */
    private int startedCount = 0;
    private boolean tracking = false;
    /**
     * Copy-on-write so a listener can be added while a notification loop runs.
     */
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (stack) {
                // Set on the first created activity and never reset.
                tracking = true;
                stack.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean foreground;
            synchronized (stack) {
                startedCount++;
                // Only the 0-to-1 step reports foreground, e.g. starting B while A is still
                // started makes the count 2 and reports nothing.
                foreground = startedCount == 1;
            }
            if (foreground) {
                for (AppStateListener l : listeners) {
                    l.onAppEnterForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (stack) {
                // Removing before adding moves the activity to the end, so the list stays in
                // resume order with no duplicates.
                remove(activity);
                stack.add(new WeakReference<>(activity));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean background = false;
            synchronized (stack) {
                // The guard keeps a stop without a matching start from driving the count below
                // zero.
                if (startedCount > 0) {
                    startedCount--;
                    background = startedCount == 0;
                }
            }
            if (background) {
                for (AppStateListener l : listeners) {
                    l.onAppEnterBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (stack) {
                remove(activity);
            }
        }
    };

    private ActivityTracker() {
    }

    /**
     * Created once under the class lock; the volatile field makes the new instance visible to
     * other threads.
     */
    public static ActivityTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void registerListener(AppStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return callbacks;
    }

    private void remove(Activity activity) {
        // Walks backwards so removing index i does not shift entries still to be visited, and
        // prunes references whose activity was collected. Callers hold the stack lock.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity) {
                stack.remove(i);
            }
        }
    }

    /** The live activities, oldest first. */
    public List<Activity> getActivityStack() {
        // Builds a new list, so callers can iterate it without holding the lock.
        List<Activity> list = new ArrayList<>();
        synchronized (stack) {
            for (WeakReference<Activity> ref : stack) {
                Activity a = ref.get();
                if (a != null) {
                    list.add(a);
                }
            }
        }
        return list;
    }

    /** The last resumed live activity, or null. */
    public Activity getTopActivity() {
        List<Activity> list = getActivityStack();
        // Skips finishing activities from the top down; if all are finishing, the topmost is
        // returned anyway, e.g. [A, B] with B finishing gives A, and with both finishing gives B.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isFinishing()) {
                return list.get(i);
            }
        }
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** True while no activity of the app is started. */
    public boolean isInBackground() {
        synchronized (stack) {
            return startedCount == 0;
        }
    }

    /** True once the tracker's callbacks have seen an activity. */
    public boolean isServiceEnabled() {
        synchronized (stack) {
            return tracking;
        }
    }
}
