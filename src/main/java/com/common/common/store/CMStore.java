/*
 * init keeps the config and opens the preferences file in static fields shared by the whole
 * process; a later call replaces both.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's key-value store: one private preferences file, opened at start by
 * UserAppHelper.initializeApp with the app's CMStoreConfig.
 */
public class CMStore {

    private static final String STORE_NAME = "cm_store";

    private static CMStoreConfig config;
    private static SharedPreferences store;

    public static synchronized void init(Context context, CMStoreConfig storeConfig) {
        config = storeConfig;
        store = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        // The entry count is logged only when a config is given and reports debug; a null config
        // skips the log.
        if (config != null && config.isDebug()) {
            config.log("COM-CMStore", "init, entries: " + store.getAll().size());
        }
    }
}
