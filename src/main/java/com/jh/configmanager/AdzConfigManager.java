/*
 * Picks the ad configuration in force. getAdzConfig asks NetConfigStore for the saved server
 * configuration on every call and falls back to the asset configuration, which is read and parsed
 * through the store's own parser once and then kept. The manager is a lazy singleton, and only
 * getLocalConfig is synchronized, since it is the one that fills a cached field.
 */
package com.jh.configmanager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import config.AdzConfig;

/**
 * The ad configuration in force: the one last saved from the ad config server, else the local one
 * that ships with the app (assets/ads_config.json).
 */
public class AdzConfigManager {

    static final String LOCAL_CONFIG = "ads_config.json";

    /** The request rule of zones whose interstitial and video caches are counted as one cluster. */
    public static final int CLUSTER_REQ_RULE = 777;

    /**
     * volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built manager.
     */
    private static volatile AdzConfigManager instance;

    /**
     * Stays null while the asset cannot be read or parsed, so every later call tries again.
     */
    private AdzConfig localConfig;

    public static AdzConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdzConfigManager.class) {
                if (instance == null) {
                    instance = new AdzConfigManager();
                }
            }
        }
        return instance;
    }

    /** The app id the ad configuration belongs to; "" when there is none. */
    public static String getAdzConfigAppId(Context context) {
        AdzConfig config = getInstance().getAdzConfig(context);
        return config == null || config.getAppId() == null ? "" : config.getAppId();
    }

    public boolean isClusterReqRule(int reqOpzRule) {
        return reqOpzRule == CLUSTER_REQ_RULE;
    }

    /** The saved server configuration, else the local one; null when neither can be read. */
    public AdzConfig getAdzConfig(Context context) {
        // Read back from shared preferences and parsed again on every call; nothing here caches
        // the server configuration.
        AdzConfig saved = NetConfigStore.getInstance().getNetConfig();
        return saved != null ? saved : getLocalConfig(context);
    }

    public synchronized AdzConfig getLocalConfig(Context context) {
        // With a null context nothing is read, and whatever is cached (possibly null) is returned.
        if (localConfig == null && context != null) {
            localConfig = NetConfigStore.getInstance().parse(readAsset(context, LOCAL_CONFIG));
        }
        return localConfig;
    }

    private static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; with a 4096-byte buffer it never returns 0
            // before that.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return null;
        }
    }
}
