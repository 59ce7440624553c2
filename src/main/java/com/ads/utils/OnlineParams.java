/*
 * Reads app and device facts for the ad code through static calls that share no state. Each reader
 * that needs the application context gets it from UserAppHelper. When that context is missing or a
 * system call fails, the reader falls back to a neutral value (NET_NONE, 0, "" or false), so
 * callers get a default instead of handling the failure.
 */
package com.ads.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.common.common.BaseActHelper;
import com.common.common.Channel;
import com.common.common.UserAppHelper;
import com.common.common.utils.ChannelUtil;

import java.nio.charset.StandardCharsets;

/**
 * Values the ad code reads about the app and the device: online parameters, the store channel,
 * the connection, memory, the consent string and whether a package may be installed in the ad.
 */
public class OnlineParams {

    /** Connection types as the ad config request sends them. */
    public static final int NET_NONE = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_OTHER = 3;

    /** An online parameter as loaded at launch; "" when unset. */
    public static String getOnlineParamsFormLaunch(String key) {
        return BaseActHelper.getOnlineConfigParams(key);
    }

    public static boolean isAmazonChannel() {
        String channel = ChannelUtil.getInstance().getChannel();
        // The channel text is lowercased and searched for Channel.AMAZON anywhere in it, so any
        // channel name that merely contains it counts; an empty or null channel gives false.
        return !TextUtils.isEmpty(channel) && channel.toLowerCase().contains(Channel.AMAZON);
    }

    public static int getConnectionType() {
        Context context = UserAppHelper.getAppContext();
        if (context == null) {
            return NET_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With nothing connected, getActiveNetwork gives null and getNetworkCapabilities then
            // returns null, which ends as NET_NONE.
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return NET_NONE;
            }
            // Wi-Fi is checked before cellular, so a network that reports both transports counts
            // as NET_WIFI; Ethernet and other transports end as NET_OTHER.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NET_WIFI;
            }
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NET_MOBILE;
            }
            return NET_OTHER;
        } catch (Exception e) {
            // A SecurityException, for example when the network-state permission is missing, or
            // any other failure is reported as no connection and does not reach the caller.
            return NET_NONE;
        }
    }

    /** Memory the device has available, in MB. */
    public static long getDevMemory() {
        Context context = UserAppHelper.getAppContext();
        if (context == null) {
            return 0L;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, and the integer division truncates to whole megabytes:
        // 3,221,225,472 bytes gives 3072. This is the memory free at the moment of the call, not
        // the device total.
        return info.availMem / (1024L * 1024L);
    }

    /** The GPP consent string the consent form stored (IAB keys in the default preferences). */
    public static String getUmpResult() {
        Context context = UserAppHelper.getAppContext();
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // "" means no consent string has been stored yet. A value stored under this key with a
            // non-string type makes getString throw ClassCastException, which also gives "".
            return preferences.getString("IABGPP_HDR_GppString", "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    /** A Base64 text as UTF-8 text; "" when it is not Base64. */
    public static String getBase64Decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            // Base64.DEFAULT accepts line breaks and padding. Bytes that are not valid UTF-8
            // become replacement characters rather than an error, so only malformed Base64 gives
            // "".
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * An ad's app may be installed from inside the ad when the store is not Amazon's and the app
     * is not on the device yet.
     */
    public static boolean canOnlineInstall(Context context, String packageName) {
        // Refuses before the package manager is touched when the context is missing, the package
        // name is empty, or isAmazonChannel is true.
        if (context == null || TextUtils.isEmpty(packageName) || isAmazonChannel()) {
            return false;
        }
        try {
            // getPackageInfo succeeds only for a package the device reports as installed, so
            // success means "already there" and gives false. NameNotFoundException means not found
            // and allows the install.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** True while the app runs the version it was installed with. */
    public static boolean isNewUser() {
        return BaseActHelper.isInstallVersion(UserAppHelper.getAppContext());
    }
}
