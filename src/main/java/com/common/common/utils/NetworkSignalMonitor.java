/*
 * Collects network quality figures for statistics from ConnectivityManager (through
 * AdsSubInfoManager), WifiManager and TelephonyManager. startListening takes the context from
 * UserAppEnv.getAppMain(). If that was never called or gave null, ctx() asks again on each use.
 * The numeric getters catch their own failures and report -1, so statistics code can record a
 * value without checks.
 */
package com.common.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.common.UserAppEnv;

import ManifestReader.AdsSubInfoManager;

/**
 * The quality of the device's network for the statistics: background-data restriction, the
 * network kind ("WiFi", "Mobile", "None"), Wi-Fi level and RSSI, cellular level and dBm. A value
 * the system does not give is -1.
 */
public class NetworkSignalMonitor {

    private static volatile NetworkSignalMonitor instance;

    /**
     * Volatile, so a context set by startListening on one thread is seen by getters on other
     * threads.
     */
    private volatile Context context;

    private NetworkSignalMonitor() {
    }

    public static NetworkSignalMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkSignalMonitor.class) {
                if (instance == null) {
                    instance = new NetworkSignalMonitor();
                }
            }
        }
        return instance;
    }

    /** Binds the monitor to the running app (statistics init). */
    public void startListening() {
        context = UserAppEnv.getAppMain();
    }

    private Context ctx() {
        return context != null ? context : UserAppEnv.getAppMain();
    }

    /** ConnectivityManager's restrict-background status (1 disabled, 2 whitelisted, 3 enabled), -1 unknown. */
    public int getRestrictBackground() {
        try {
            ConnectivityManager cm = AdsSubInfoManager.getConnectivityManager(ctx());
            // Returns the platform's RESTRICT_BACKGROUND_STATUS constant unchanged; a missing
            // manager gives -1.
            return cm == null ? -1 : cm.getRestrictBackgroundStatus();
        } catch (Exception e) {
            return -1;
        }
    }

    public String getNetworkTypeName() {
        String status = AdsSubInfoManager.getStatus(ctx());
        if ("wifi".equals(status)) {
            return "WiFi";
        }
        if ("cellular".equals(status)) {
            return "Mobile";
        }
        // Any status other than wifi, cellular or none, including null, gives "Other".
        return "none".equals(status) ? "None" : "Other";
    }

    @SuppressWarnings("deprecation")
    private WifiInfo wifiInfo() {
        try {
            WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public int getWifiRssi() {
        WifiInfo info = wifiInfo();
        return info == null ? -1 : info.getRssi();
    }

    /** Wi-Fi signal level from 0 to 4. */
    @SuppressWarnings("deprecation")
    public int getWifiLevel() {
        WifiInfo info = wifiInfo();
        // calculateSignalLevel with 5 levels maps the RSSI to 0 through 4. For example, a strong
        // -50 dBm gives 4 and a very weak -100 dBm gives 0.
        return info == null ? -1 : WifiManager.calculateSignalLevel(info.getRssi(), 5);
    }

    private SignalStrength signal() {
        try {
            TelephonyManager tm = (TelephonyManager) ctx().getSystemService(Context.TELEPHONY_SERVICE);
            // getSignalStrength can return null when no signal is known, and the getters then
            // report -1.
            return tm == null ? null : tm.getSignalStrength();
        } catch (Exception e) {
            return null;
        }
    }

    /** Cellular signal level from 0 to 4. */
    public int getCellLevel() {
        SignalStrength s = signal();
        return s == null ? -1 : s.getLevel();
    }

    public int getSignalDbm() {
        SignalStrength s = signal();
        if (s == null) {
            return -1;
        }
        // Only the first cell entry is read, because the loop returns on its first pass. An empty
        // list falls through to -1.
        for (CellSignalStrength cell : s.getCellSignalStrengths()) {
            return cell.getDbm();
        }
        return -1;
    }
}
