/*
 * getGaid starts at most one background read and returns at once, so early calls get "" and a
 * later one gets the id once the thread has stored it; the volatile field carries the result to
 * readers.
 */
package com.common.common.utils;

import android.content.Context;

import com.common.UserAppEnv;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The Google advertising id (GAID). It is read from Play services off the main thread the first
 * time it is asked for; until then, or when it cannot be read, it is "".
 */
public class AdvertisingIdHelper {

    private static volatile AdvertisingIdHelper instance;

    private volatile String gaid;
    /**
     * Guarded by load()'s lock and never reset, so the read starts at most once; a null app
     * context returns before setting it, so a later call tries again.
     */
    private boolean loading;

    private AdvertisingIdHelper() {
    }

    public static AdvertisingIdHelper getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdHelper.class) {
                if (instance == null) {
                    instance = new AdvertisingIdHelper();
                }
            }
        }
        return instance;
    }

    public String getGaid() {
        if (gaid == null) {
            load();
        }
        return gaid == null ? "" : gaid;
    }

    private synchronized void load() {
        final Context context = UserAppEnv.getAppMain();
        if (loading || context == null) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A missing info or id becomes "", which also stops further loads since gaid
                    // is no longer null.
                    gaid = info == null || info.getId() == null ? "" : info.getId();
                } catch (Throwable e) {
                    gaid = "";
                    LogUtil.d("COM-AdvertisingId", "gaid: " + e.getMessage());
                }
            }
        }, "AdvertisingIdHelper").start();
    }
}
