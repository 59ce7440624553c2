/*
 * Picks the statistics host: the stats.host system property when it is non-empty, otherwise the
 * host the caller passes.
 */
package app.install;

import android.text.TextUtils;

/**
 * The one setting that points the statistics hosts (the in-house event and user-info service and
 * the UATT attribution service) at another server: the system property "stats.host", for example
 * "http://127.0.0.1:8607". Unset, the hosts named in the code are used.
 */
public final class StatHosts {

    public static final String PROPERTY = "stats.host";

    private StatHosts() {
    }

    /** The host to send to: the setting when it is set, else the given host. */
    public static String host(String hostBase) {
        String override = System.getProperty(PROPERTY);
        // An empty property counts as unset, so setting it to "" restores the default.
        return TextUtils.isEmpty(override) ? hostBase : override;
    }
}
