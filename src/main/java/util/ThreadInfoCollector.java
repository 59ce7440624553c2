/*
 * Two independent helpers with no shared state: runAsync hands a task to a fresh thread whose
 * failures are logged through Logger2 rather than thrown, and collectThreadInfo joins processName,
 * the pid and the thread into one label.
 */
package util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Runs APM report work on its own thread and describes the process and thread an event came
 * from.
 */
public final class ThreadInfoCollector {
    /** How long a waiting caller (the crash handler) lets the report run before it goes on. */
    public static final long WAIT_MS = 5000L;

    private ThreadInfoCollector() {
    }

    /**
     * Starts task on a new thread named threadName. With wait the caller blocks until the task
     * ends or WAIT_MS pass, so a crash report is written before the process goes down.
     */
    public static void runAsync(Runnable task, String threadName, boolean wait) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                // Catching Throwable keeps a failing report from reaching the default uncaught
                // handler; 6 is Log.ERROR.
                Logger2.log("ThreadInfoCollector", threadName + " failed: " + t, 6);
            }
        }, threadName);
        thread.start();
        if (wait) {
            try {
                // Returns after at most 5 s even if the task is still running; the thread then
                // goes on in the background.
                thread.join(WAIT_MS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller still sees the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** "process:pid thread:name(id)" for the given thread of this process. */
    public static String collectThreadInfo(Context context, Thread thread) {
        // For example process:demo(1234) thread:main(2); a null thread shows as unknown.
        return "process:" + processName(context) + "(" + Process.myPid() + ") thread:"
                + (thread == null ? "unknown" : thread.getName() + "(" + thread.getId() + ")");
    }

    private static String processName(Context context) {
        // API 28 and later read the name directly; earlier versions search the running processes
        // for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        return info.processName;
                    }
                }
            }
            // Used when no entry matches or the list is unavailable; with no context the name is
            // unknown.
            return context.getPackageName();
        }
        return "unknown";
    }
}
