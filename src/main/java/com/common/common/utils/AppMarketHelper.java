/*
 * Chooses which app-store package to use, switching to a fallback store when the requested package
 * is empty or unavailable, and checks whether a package is the first store.
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.UserAppHelper;

/**
 * 应用商店识别与默认商店包名处理
 */
public class AppMarketHelper {

    public static String oppoMarketPackage = "com.oppo.market";
    public static String heytapMarketPackage = "com.heytap.market";

    /**
     * Examples: an empty input with the fallback installed returns the fallback; if neither is
     * available, the input comes back unchanged and may be empty.
     */
    public static String resolveMarketPackage( String marketPackage) {

        String resolvedMarketPackage = marketPackage;
        if (TextUtils.isEmpty(resolvedMarketPackage)
                || !InstallChannelChecker.getInstance().isPackageAvailable(UserAppHelper.getAppContext(), resolvedMarketPackage)) {
            if (InstallChannelChecker.getInstance().isPackageAvailable(UserAppHelper.getAppContext(), heytapMarketPackage)) {
                resolvedMarketPackage = heytapMarketPackage;
            }
        }
        return resolvedMarketPackage;
    }

    public static boolean isOppoMarket(String marketPackage) {
        if (TextUtils.equals(oppoMarketPackage, marketPackage)) {
            return true;
        }
        return false;
    }

}
