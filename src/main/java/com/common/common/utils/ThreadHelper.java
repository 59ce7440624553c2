/*
 * Answers whether the calling thread is the main thread; a thread that never prepared its own
 * Looper gets null from myLooper() and so counts as not main.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Looper;

public class ThreadHelper {

    /** True on the app's main (UI) thread. */
    public static boolean isMainThread(Context context) {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
