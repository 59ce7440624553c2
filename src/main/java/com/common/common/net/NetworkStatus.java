/*
 * Answers connectivity questions through a lazily created singleton. hasActiveNetwork inspects the
 * capabilities of the active network, and isConnected is just that check. The Wi-Fi and legacy
 * availability checks hand off to AdsSubInfoManager.
 */
package com.common.common.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import ManifestReader.AdsSubInfoManager;

public class NetworkStatus {
    private static volatile NetworkStatus instance = null;
    private static Object lock = new Object();

    public static NetworkStatus getInstance() {
        if (instance == null) {
             synchronized (lock) {
                 if (instance == null) {
                     instance = new NetworkStatus();
                 }
             }
        }
        return instance;
    }

    public boolean isConnected(Context ctx) {
        return hasActiveNetwork(ctx);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isWifiConnected(Context ctx) {
        return AdsSubInfoManager.isWifiEnabled(ctx);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasActiveNetwork(Context ctx) {
        boolean ret = false;
        /* 异常一并捕获 */
        try {
            // Any exception, including from a null manager, is swallowed and the method returns
            // false.
            ConnectivityManager connMgr  = AdsSubInfoManager.getConnectivityManager(ctx);
            NetworkCapabilities caps = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
            if (caps != null) {
                // A network counts only with a cellular, Wi-Fi, VPN or Ethernet transport; no
                // active network gives null caps and false.
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    ret = true;
                }
            }
        } catch (Exception ignored) {}
        return  ret;
    }

    public boolean isNetworkAvailableLegacy(Context ctx) {
        return AdsSubInfoManager.isNetworkAvailable(ctx);
    }
}
