/*
 * Returns a context held by a weak reference, or null when none was stored or it has been
 * collected.
 */
package com.common.common.utils;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextHolder {

    private static WeakReference<Context> contextRef;

    public static Context getContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }
}
