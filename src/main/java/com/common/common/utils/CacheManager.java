/*
 * Shows short text messages as toasts from any thread. Every public method ends in showToast,
 * which picks a context and then either shows the toast at once on the main thread or posts it
 * there from other threads. The lazily created instance holds no state, so the method names differ
 * only in the duration each one chooses.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.UserAppEnv;

/**
 * Shows the app's short messages as toasts, on the main thread whatever thread asks. The callers'
 * "keys" are the message texts; a true flag shows the message for longer.
 */
public class CacheManager {

    private static final String TAG = "COM-CacheManager";

    private static volatile CacheManager instance;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public void showToast(Context context, final String msg, final boolean longDuration) {
        // A null or empty message is dropped before anything is logged or posted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so that a posted toast holds no Activity. With no
        // context given, the app's main context is used, and if both are missing the message is
        // only logged.
        final Context ctx = context != null ? context.getApplicationContext() : UserAppEnv.getAppMain();
        if (ctx == null) {
            LogUtil.w(TAG, "no context for message: " + msg);
            return;
        }
        LogUtil.i(TAG, "show message: " + msg);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(ctx, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                } catch (RuntimeException e) {
                    // posted from a worker after its app has gone
                    LogUtil.w(TAG, "message not shown: " + msg);
                }
            }
        };
        // Toasts must be made on a thread with a looper. On the main thread the toast is shown at
        // once; elsewhere a new Handler on the main looper runs it later, so the call returns
        // before the toast appears.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * showTip and save always show the message long; showMessage(String), showMessage(Context,
     * String), delete and clearCache always show it short; the other methods pass the flag
     * through.
     */
    public void showMessage(Context context, String msg, boolean longDuration) {
        showToast(context, msg, longDuration);
    }

    public void showMessage(Context context, String msg) {
        showToast(context, msg, false);
    }

    public void showMessage(String msg) {
        showToast(null, msg, false);
    }

    public void showTip(Context context, String msg) {
        showToast(context, msg, true);
    }

    public void report(Context context, String msg, boolean longDuration) {
        showToast(context, msg, longDuration);
    }

    public void putFlag(Context context, String msg, boolean longDuration) {
        showToast(context, msg, longDuration);
    }

    public void save(Context context, String msg) {
        showToast(context, msg, true);
    }

    public void delete(String msg) {
        showToast(null, msg, false);
    }

    public void clearCache(Context context, String msg) {
        showToast(context, msg, false);
    }
}
