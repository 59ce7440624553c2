/*
 * Keeps process-wide activity state in a lazily created singleton: the resumed activity, the
 * started-activity count, a foreground flag, and a text buffer of timestamped lifecycle and memory
 * events. start must run before anything is logged, because appendEvent drops events while
 * initialized is false. start runs on the main thread and registers ActivityLifecycleListener and
 * MemoryTrimListener, which feed state and events back into this instance. Report code reads
 * logBuffer as the page event log.
 */
package apm.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.apm.option.OptionConfig;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import util.Logger2;

public final class ActivityMonitor extends ReportBase {

    public static volatile ActivityMonitor instance;

    public boolean resumed;
    /**
     * Written only through setForeground, which acts only when the value actually changes.
     */
    public volatile boolean foreground;

    /**
     * Counts activities between onStarted and onStopped; reaching 1 or returning to 0 toggles
     * foreground.
     */
    public int startedActivityCount;

    public boolean callbacksRegistered;

    public boolean initialized;

    public volatile long startTime;

    /**
     * Grows by one line per event: time, then the activity class name when there is one, then the
     * event text.
     */
    public final StringBuilder logBuffer = new StringBuilder();
    public WeakReference resumedActivityRef = new WeakReference<>(null);
    public volatile String resumedActivityName = "";

    public final ActivityLifecycleListener activityCallbacks = new ActivityLifecycleListener(this);
    public final MemoryTrimListener componentCallbacks = new MemoryTrimListener(this);

    /**
     * Acts only on a real change. Going to background also clears resumed, and either direction
     * logs an "APP foreground" or "APP background" line without an activity name. The fluency
     * monitor is reset if it no longer sees itself in the foreground.
     */
    public static void setForeground(ActivityMonitor monitor, boolean foreground) {
        if (foreground != monitor.foreground) {
            monitor.foreground = foreground;
            if (!foreground) {
                monitor.resumed = false;
            }

            String event = foreground ? "APP foreground" : "APP background";
            monitor.appendEvent((Activity) null, event);
            if (monitor.initialized) {
                FluencyMonitor fluencyMonitor = FluencyMonitor.getInstance();
                if (fluencyMonitor.initialized) {
                    fluencyMonitor.syncForeground();
                    if (!fluencyMonitor.foreground) {
                        fluencyMonitor.reset();
                    }
                }
            }
        }
    }

    public final void registerActivityCallbacks(final Application application) {
        if (application != null) {
            // Calls from other threads are re-posted to the main looper, so callbacksRegistered is
            // only read and written there and a repeat call cannot register the listener twice.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public final void run() {
                        registerActivityCallbacks(application);
                    }
                });
            } else {
                if (callbacksRegistered) {
                    return;
                }
                application.registerActivityLifecycleCallbacks(activityCallbacks);
                callbacksRegistered = true;
            }
        }
    }

    /**
     * Synchronized and re-posted to the main looper when off the main thread; initialized makes
     * later calls no-ops, so startTime reflects the first call that reached the main thread.
     */
    public final synchronized void start(final OptionConfig config) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public final void run() {
                    start(config);
                }
            });
        } else if (!initialized) {
            startTime = SystemClock.elapsedRealtime();
            initialized = true;
            Logger2.log("ActivityMonitorAbility", "start register", 4);
            Context applicationContext = config.getContext().getApplicationContext();
            // Activity callbacks need an Application; component callbacks are registered on
            // whatever application context is returned.
            if (applicationContext instanceof Application) {
                registerActivityCallbacks((Application) applicationContext);
            }

            applicationContext.registerComponentCallbacks(componentCallbacks);
            Logger2.log("ActivityMonitorAbility", "end register", 4);
        }
    }

    public final void appendEvent(Activity activity, String event) {
        if (initialized) {
            StringBuilder buffer = logBuffer;
            // A formatter is built per call and pinned to the Asia/Shanghai zone, so timestamps do
            // not follow the device time zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            buffer.append(format.format(new Date()));
            logBuffer.append(" ");
            if (activity != null) {
                logBuffer.append(activity.getClass().getName());
                logBuffer.append(" ");
            }

            logBuffer.append(event);
            logBuffer.append("\n");
        }
    }

    /**
     * Double-checked locking on the volatile field yields one instance even when threads race on
     * the first call.
     */
    public static ActivityMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityMonitor.class) {
                if (instance == null) {
                    instance = new ActivityMonitor();
                }
            }
        }

        return instance;
    }

}
