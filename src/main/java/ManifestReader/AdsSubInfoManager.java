/*
 * Answers connectivity questions for a Context through the ConnectivityManager taken from its
 * application context. The Wi-Fi check and the status label both read the active network's
 * capabilities through one shared helper, which turns a null context, a missing active network or
 * any exception into null. The availability check reads the active NetworkInfo instead. None of
 * these methods throws: failures come back as false, null or "none".
 */
package ManifestReader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * Connectivity helper: the system ConnectivityManager and the state of the active network.
 */
public final class AdsSubInfoManager {

    private AdsSubInfoManager() {
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (context == null) {
            return null;
        }
        // A null context gives null here, and every caller maps that to false, null or "none"
        // instead of failing.
        return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True when the active network goes over Wi-Fi. */
    public static boolean isWifiEnabled(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** True when there is an active network that is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** The active network's kind for the statistics: "wifi", "cellular", "ethernet", "vpn", "other" or "none". */
    public static String getStatus(Context context) {
        NetworkCapabilities caps = activeCapabilities(context);
        if (caps == null) {
            return "none";
        }
        // The checks run in a fixed order and the first match wins, so a network that reports both
        // Wi-Fi and VPN transports is labelled "wifi", never "vpn".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ethernet";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return "vpn";
        }
        return "other";
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        try {
            ConnectivityManager manager = getConnectivityManager(context);
            if (manager == null) {
                return null;
            }
            Network network = manager.getActiveNetwork();
            // A missing active network gives null, which getStatus reports as "none" and
            // isWifiEnabled as false.
            return network == null ? null : manager.getNetworkCapabilities(network);
        } catch (Exception e) {
            return null;
        }
    }
}
