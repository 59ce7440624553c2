/*
 * Decides whether a mediation network or adapter name counts as a platform's main network by
 * checking hardcoded names and name sets supplied at runtime. setOnlineNetworkNames files each
 * supplied set into one of four maps, chosen by a numeric type and keyed by a second string. Each
 * is* check looks up one fixed key in its platform's map. The concurrent skip-list collections let
 * updates and lookups happen on different threads without outside locking. Hardcoded names are
 * mostly matched ignoring case, but online set lookups are case-sensitive.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.common.common.utils.CommonUtils;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class MediationNetworkNames {


    /**
     * Each map goes from a key string to its set of names; an update for an existing key replaces
     * the whole set rather than merging into it.
     */
    public static ConcurrentSkipListMap<String, ConcurrentSkipListSet<String>> onlineMaxNetworkNames = new ConcurrentSkipListMap<>();
    public static ConcurrentSkipListMap<String, ConcurrentSkipListSet<String>> onlineAdmobMainNetworkNames = new ConcurrentSkipListMap<>();
    public static ConcurrentSkipListMap<String, ConcurrentSkipListSet<String>> onlineLevelPlayMainNetworkNames = new ConcurrentSkipListMap<>();
    public static ConcurrentSkipListMap<String, ConcurrentSkipListSet<String>> onlineTradPlusMainNetworkNames = new ConcurrentSkipListMap<>();

    public static boolean isMaxMainNetWorkName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // True if either AppLovin check matches.
        return isMaxApplovin(name) || isMaxApplovinExchange(name);
    }

    public static boolean isAdmobMainClassName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The fixed adapter class name is compared ignoring case, while the online set under key
        // "4" needs an exact match.
        return name.equalsIgnoreCase("com.google.ads.mediation.admob.AdMobAdapter")
                || isOnlineAdmobMainNetworkNames("4", name);
    }

    public static boolean isLevelPlayMainNetworkName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Four fixed names, compared ignoring case, plus the online set under key "18".
        return name.equalsIgnoreCase("ironsource") || name.equalsIgnoreCase("ironsourceads") || name.equalsIgnoreCase("directdeals")
                || name.equalsIgnoreCase("crosspromotion") || isOnlineLevelPlayMainNetworkNames("18", name);
    }

    public static boolean isMaxApplovinExchange(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Checks the online set under key "47".
        return name.equalsIgnoreCase("APPLOVIN_EXCHANGE") || isOnlineMaxNetworkNames("47", name);
    }

    public static boolean isMaxApplovin(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Checks the online set under key "8".
        return name.equalsIgnoreCase("AppLovin") || isOnlineMaxNetworkNames("8", name);
    }

    public static boolean isNeedStartReportShowBanner(String mainNetWorkName) {
        if (TextUtils.isEmpty(mainNetWorkName)) {
            return false;
        }

        // Exact, case-sensitive match against five fixed adapter class names; no online set
        // extends this list.
        return TextUtils.equals(mainNetWorkName, "com.reklamup.ads.custom.AdmobCustomAdapter") ||
                TextUtils.equals(mainNetWorkName, "com.google.ads.mediation.inmobi.custom.InmobiAdapter") ||
                TextUtils.equals(mainNetWorkName, "com.google.ads.mediation.bigoads.custom.BigoAdapter") ||
                TextUtils.equals(mainNetWorkName, "com.google.ads.mediation.mintegral.custom.MintegralAdapter") ||
                TextUtils.equals(mainNetWorkName, "com.google.ads.mediation.pangle.custom.PangleAdapter");
    }

    public static boolean isTradPlusMainNetworkNames(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Checks the online set under key "58".
        return name.equalsIgnoreCase("Adx") || name.equalsIgnoreCase("Advalue") ||
                isOnlineTradPlusMainNetworkNames("58", name);
    }


    /**
     * Expects [type, key, name1, name2, ...] with at least three entries, and a single empty entry
     * cancels the whole update. For example, {"3","8","X"} sets onlineMaxNetworkNames["8"] to
     * {"X"}, which isMaxApplovin then accepts. Type 1 goes to Admob, 3 to Max, 5 to LevelPlay and
     * 6 to TradPlus. Any other or non-numeric type (parsed as -1) is ignored.
     */
    public static void setOnlineNetworkNames(String[] networkNames) {
        if (networkNames == null || networkNames.length < 3) {
            return;
        }
        for (int i = 0; i < networkNames.length; i++) {
            if (TextUtils.isEmpty(networkNames[i])) {
                return;
            }
        }
        String adType = networkNames[0];
        String ac = networkNames[1];
        // Duplicate names collapse into one, and the set keeps them sorted.
        ConcurrentSkipListSet<String> sar = new ConcurrentSkipListSet<>();
        for (int i = 2; i < networkNames.length; i++) {
            sar.add(networkNames[i]);
        }

        if (sar.isEmpty()) {
            return;
        }
        int adzSourceType = CommonUtils.toInt(adType, -1);
        switch (adzSourceType) {
            case 1:
                onlineAdmobMainNetworkNames.put(ac, sar);
                break;
            case 3:
                onlineMaxNetworkNames.put(ac, sar);
                break;
            case 5:
                onlineLevelPlayMainNetworkNames.put(ac, sar);
                break;
            case 6:
                onlineTradPlusMainNetworkNames.put(ac, sar);
                break;
        }
    }

    /**
     * An unknown key has no set and gives false.
     */
    public static boolean isOnlineAdmobMainNetworkNames(String adType, String adNetWorkName) {
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adNetWorkName)) {
            return false;
        }
        ConcurrentSkipListSet<String> ss = onlineAdmobMainNetworkNames.get(adType);
        if (ss == null) {
            return false;
        }
        return ss.contains(adNetWorkName);
    }

    public static boolean isOnlineLevelPlayMainNetworkNames(String adType, String adNetWorkName) {
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adNetWorkName)) {
            return false;
        }
        ConcurrentSkipListSet<String> ss = onlineLevelPlayMainNetworkNames.get(adType);
        if (ss == null) {
            return false;
        }
        return ss.contains(adNetWorkName);
    }

    public static boolean isOnlineMaxNetworkNames(String adType, String adNetWorkName) {
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adNetWorkName)) {
            return false;
        }
        ConcurrentSkipListSet<String> ss = onlineMaxNetworkNames.get(adType);
        if (ss == null) {
            return false;
        }
        return ss.contains(adNetWorkName);
    }

    public static boolean isOnlineTradPlusMainNetworkNames(String adType, String adNetWorkName) {
        if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(adNetWorkName)) {
            return false;
        }
        ConcurrentSkipListSet<String> ss = onlineTradPlusMainNetworkNames.get(adType);
        if (ss == null) {
            return false;
        }
        return ss.contains(adNetWorkName);
    }
}
