/*
 * Builds config-server URLs, letting the "config.host" system property replace the base the caller
 * passes.
 */
package config;

import android.text.TextUtils;

/**
 * The one setting that points the config hosts (online parameters and ad configuration) at
 * another server: the system property "config.host", for example "http://127.0.0.1:8608". Unset,
 * the hosts named in the code are used.
 */
public final class ConfigHosts {

    public static final String PROPERTY = "config.host";

    private ConfigHosts() {
    }

    /** The URL of a path on a config host; a path that does not start with "/" or "?" gets one "/". */
    public static String url(String hostBase, String path) {
        // The property is read on every call, so setting it takes effect for the next URL built.
        String override = System.getProperty(PROPERTY);
        String base = TextUtils.isEmpty(override) ? hostBase : override;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (TextUtils.isEmpty(path)) {
            return base;
        }
        if (path.startsWith("/") || path.startsWith("?")) {
            return base + path;
        }
        return base + "/" + path;
    }
}
