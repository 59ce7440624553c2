/*
 * Counts foreground time by watching activity starts and stops on the Application: the first
 * started activity opens a foreground span, and the last stopped one closes it, adds it to
 * sessionSeconds and saves. The total is always savedSeconds (loaded at start) plus sessionSeconds
 * plus the running span, and save writes that same sum, so the stored value already includes the
 * loaded one. A daemon ticker made on the first span runs each minute, saving and notifying only
 * while in the foreground. Before start runs, nothing is counted and the total is 0.
 */
package livetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The user's live time: the seconds the app has spent in the foreground, over all runs. It is kept
 * under "liveTime" (where SpMigrationHelper puts the old TotalOnLineTime), saved each minute and
 * when the app goes to the background; each minute in the foreground the registered listeners hear
 * the time and the user day (1 on the first day the live time was counted).
 */
public class LiveTimeHelper {

    private static final String TAG = "LiveTimeHelper";
    private static final String KEY_LIVE_TIME = "liveTime";
    private static final String KEY_FIRST_DAY = "liveTimeFirstDay";
    private static final long TICK_SECONDS = 60;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final LiveTimeHelper instance = new LiveTimeHelper();

    /**
     * Copy-on-write so tick can iterate on the ticker thread while register adds from another
     * thread.
     */
    private final List<timing.Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards against registering the callbacks twice for the same Application; a different
     * Application resets the counters.
     */
    private Application countedApp;
    private long savedSeconds;
    private long sessionSeconds;
    private int startedActivities;
    /**
     * -1 means in the background; otherwise it is the elapsedRealtime, in ms, at which the span
     * began.
     */
    private long foregroundSince = -1;
    private ScheduledExecutorService ticker;

    public static LiveTimeHelper getInstance() {
        return instance;
    }

    /** Loads the stored live time and starts counting the app's foreground time (once per app). */
    public void start() {
        Application app = UserApp.curApp();
        synchronized (this) {
            if (app == null || app == countedApp) {
                return;
            }
            countedApp = app;
            // A stored value that is not a number loads as 0, through parse.
            savedSeconds = parse(SharedPreferencesUtil.getInstance().getString(KEY_LIVE_TIME, "0"));
            sessionSeconds = 0;
            startedActivities = 0;
            foregroundSince = -1;
            // Stored once as whole days since the epoch and never overwritten: 1,700,000,000,000
            // ms / 86,400,000 gives day 19675.
            if (SharedPreferencesUtil.getInstance().getLong(KEY_FIRST_DAY, 0L) == 0L) {
                SharedPreferencesUtil.getInstance().setLong(KEY_FIRST_DAY, System.currentTimeMillis() / DAY_MS);
            }
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                onStarted();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onStopped();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        Log.d(TAG, "live time started at " + savedSeconds + "s");
    }

    public void register(timing.Listener listener) {
        // Null listeners are ignored, but there is no duplicate check, so a listener registered
        // twice is called twice per tick.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Total live time in seconds, as text. */
    public String getLiveTime() {
        return String.valueOf(getTotalSeconds());
    }

    /** Total live time in seconds. */
    public long getActiveDuration() {
        return getTotalSeconds();
    }

    private synchronized long getTotalSeconds() {
        return savedSeconds + sessionSeconds + runningSeconds();
    }

    private long runningSeconds() {
        // elapsedRealtime is not moved by wall-clock changes, and integer division keeps whole
        // seconds only, so a 90.8 s span adds 90.
        return foregroundSince < 0 ? 0 : (SystemClock.elapsedRealtime() - foregroundSince) / 1000;
    }

    private synchronized void onStarted() {
        // A counter rather than a flag: moving between activities starts the new one before the
        // old one stops, so the span does not end.
        if (startedActivities++ == 0) {
            foregroundSince = SystemClock.elapsedRealtime();
            // The ticker is made on the first foreground span and reused after; its daemon thread
            // does not keep the process alive.
            if (ticker == null) {
                ticker = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "LiveTime");
                    t.setDaemon(true);
                    return t;
                });
                // Fixed delay: the first run comes 60 s after creation, then 60 s after each run
                // ends, and runs in the background return at once.
                ticker.scheduleWithFixedDelay(this::tick, TICK_SECONDS, TICK_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    private synchronized void onStopped() {
        // The > 0 guard keeps an unmatched stop, from an activity started before start()
        // registered, from driving the count negative.
        if (startedActivities > 0 && --startedActivities == 0) {
            // The span is folded into sessionSeconds before foregroundSince is cleared; in the
            // other order the span would be lost.
            sessionSeconds += runningSeconds();
            foregroundSince = -1;
            save();
        }
    }

    private void tick() {
        long total;
        synchronized (this) {
            if (foregroundSince < 0) {
                return;
            }
            // Saving and summing under one lock keeps them consistent; listeners are called after
            // the lock is released, so a slow listener does not hold up the lifecycle callbacks.
            save();
            total = getTotalSeconds();
        }
        long firstDay = SharedPreferencesUtil.getInstance().getLong(KEY_FIRST_DAY, 0L);
        // With first day 19675 and today 19677, day is 3; on the first day it is 1.
        int day = (int) (System.currentTimeMillis() / DAY_MS - firstDay) + 1;
        Log.d(TAG, "live time " + total + "s, day " + day);
        for (timing.Listener l : listeners) {
            // Listeners get the wall-clock time in ms, not the live-time total.
            l.onTimeReached(System.currentTimeMillis(), day);
        }
    }

    private void save() {
        SharedPreferencesUtil.getInstance().setString(KEY_LIVE_TIME, String.valueOf(getTotalSeconds()));
    }

    /**
     * "  42 " gives 42; text that is not a number, or null (its NullPointerException is a
     * RuntimeException), gives 0.
     */
    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
