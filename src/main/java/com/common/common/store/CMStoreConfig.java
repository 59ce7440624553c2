/*
 * Implemented by the app and passed to CMStore.init, which calls isDebug and log.
 */
package com.common.common.store;

import android.content.Context;

/** What the app hands CMStore at start: its context, the debug flag and a log sink. */
public interface CMStoreConfig {

    Context getContext();

    boolean isDebug();

    void log(String tag, String msg);
}
