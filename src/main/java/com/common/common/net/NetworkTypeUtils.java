/*
 * Reports a short label for the active network type, using the older NetworkInfo API. Test mode
 * and normal mode pick the label differently. The static list, name, lock and flag fields are not
 * read by the code here.
 */
package com.common.common.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import ManifestReader.AdsSubInfoManager;

import app.bridge.GivenGiftResultHandler;

public class NetworkTypeUtils {
    public static List<String> names = new ArrayList<>();
    public static String typeName = "";
    public static final Object lock = new Object();

    public static boolean enabled = true;
    private static List<Object> objects = new ArrayList<>();

    @Deprecated
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isNetworkActive(Context context) {
        return NetworkStatus.getInstance().hasActiveNetwork(context);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = AdsSubInfoManager.getConnectivityManager(context);
        // A missing ConnectivityManager or no active network both yield "", so callers never get
        // null.
        if (manager == null) {
            return "";
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }
        String netType = "";
        // In test mode every type gets its lowercased type name, and an empty name is reported as
        // "ethernet".
        if (GivenGiftResultHandler.isTestMode()) {
            if (!TextUtils.isEmpty(networkInfo.getTypeName())) {
                netType = networkInfo.getTypeName().toLowerCase();
            } else {
                netType = "ethernet";
            }
            LogUtil.info("testLog", "当前网络类型" + netType);
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile networks report their lowercased extra info, and Wi-Fi reports "wifi".
                // Any other type, and a null extra info, end as "".
                netType = networkInfo.getExtraInfo();
                if (netType != null) {
                    netType = netType.toLowerCase();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            }
        }
        return netType != null ? netType : "";

    }
}
