/*
 * Supports reporting of AppLovin MAX ad fills. It remembers the latest MaxAd per ad unit id and
 * turns click URLs into a store package, a lower-cased host and a redirect code. It also maps
 * network names to fixed enum strings and merges fetched creative info into a caller's report map.
 * putExtraCreativeInfo holds the only cross-call flow: a format 3 or 4 call caches fetched info
 * per unit, and a later format 13 call for the same unit consumes that entry and may report it
 * instead. Reflection helpers read Bundle, long and String fields, returning null or 0 on any
 * failure, and report work can be handed to a shared scheduled executor.
 */
package com.jh.adapters;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.ads.utils.ChildParamUtils;
import com.common.common.workmanager.WorkManagerHelper;

import config.AdzConfig3;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MaxReportUtils {

    /**
     * Length cap for a report field, used by clip: a 2500-character value becomes its first 1997
     * characters plus "...", exactly 2000 in all.
     */
    public static final int MAX_REPORT_FIELD_LEN = 2000;

    /**
     * Holds only the most recent ad per unit id, because registerMaxAd overwrites earlier entries.
     * A concurrent map lets registrations and lookups run on different threads.
     */
    private static final ConcurrentHashMap<String, MaxAd> LATEST_AD_BY_UNIT = new ConcurrentHashMap<>();

    /**
     * Created once when the class loads and shared by every runOnCreativeReportThread call.
     */
    private static final ScheduledExecutorService CREATIVE_REPORT_EXECUTOR =
            WorkManagerHelper.newScheduledExecutor("ad-max-creative");

    /**
     * Holds a copy of the info written by format 3 or 4 calls in putExtraCreativeInfo; it is
     * removed by the next format 13 call for the same unit.
     */
    private static final ConcurrentHashMap<String, HashMap<String, Object>> SHOW_INFO_BY_UNIT =
            new ConcurrentHashMap<>();

    /**
     * Row order matters. The substring pass in networkNameToSafedkEnum returns the first key
     * contained in the name, so "APPLOVIN EXCHANGE BIDDING" hits the "APPLOVIN EXCHANGE" row
     * before the shorter "APPLOVIN" row. Likewise "GOOGLE AD MANAGER" must precede "GOOGLE".
     */
    private static final String[][] NETWORK_ENUM_TABLE = {
            {"APPLOVIN_EXCHANGE", "APPLOVIN_EXCHANGE"},
            {"APPLOVIN EXCHANGE", "APPLOVIN_EXCHANGE"},
            {"APPLOVIN", "APPLOVIN_NETWORK"},
            {"GOOGLE AD MANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
            {"GOOGLE_AD_MANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
            {"AD MANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
            {"ADMANAGER", "GOOGLE_AD_MANAGER_NETWORK"},
            {"ADMOB", "ADMOB_NETWORK"},
            {"GOOGLE", "ADMOB_NETWORK"},
            {"MINTEGRAL", "MINTEGRAL_NETWORK"},
            {"IRONSOURCE", "IRONSOURCE_NETWORK"},
            {"LIFTOFF", "VUNGLE_NETWORK"},
            {"VUNGLE", "VUNGLE_NETWORK"},
            {"UNITY", "UNITY_NETWORK"},
            {"INMOBI", "INMOBI_NETWORK"},
            {"INNERACTIVE", "INNERACTIVE_BIDDING"},
            {"FYBER", "FYBER_NETWORK"},
            {"ADCOLONY", "ADCOLONY_NETWORK"},
            {"CHARTBOOST", "CHARTBOOST_NETWORK"},
            {"PANGLE", "TIKTOK_NETWORK"},
            {"TIKTOK", "TIKTOK_NETWORK"},
            {"BYTEDANCE", "TIKTOK_NETWORK"},
            {"MAIO", "MAIO_NETWORK"},
            {"MY TARGET", "MYTARGET_NETWORK"},
            {"MYTARGET", "MYTARGET_NETWORK"},
            {"NEND", "NEND_NETWORK"},
            {"OGURY", "OGURY_NETWORK"},
            {"SMAATO", "SMAATO_NETWORK"},
            {"SNAP", "SNAP_NETWORK"},
            {"TAPJOY", "TAPJOY_NETWORK"},
            {"VERIZON", "VERIZON_NETWORK"},
            {"YANDEX", "YANDEX_NETWORK"},
            {"AMAZON", "AMAZON_NETWORK"},
            {"VERVE", "VERVE_NETWORK"},
            {"BIDMACHINE", "BIDMACHINE_BIDDING"},
            {"MOLOCO", "MOLOCO_BIDDING"},
            {"MOBILEFUSE", "MOBILEFUSE_BIDDING"},
            {"LINE", "LINE_NETWORK"},
    };

    private MaxReportUtils() {
    }

    @Nullable
    public static String clip(@Nullable String value) {
        // Null passes through unchanged, and so does a value of exactly 2000 characters.
        if (value == null || value.length() <= MAX_REPORT_FIELD_LEN) {
            return value;
        }
        return value.substring(0, MAX_REPORT_FIELD_LEN - 3) + "...";
    }

    @Nullable
    public static String extractPlayStorePackage(@Nullable String clickUrl) {
        if (TextUtils.isEmpty(clickUrl)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(clickUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (!"market".equalsIgnoreCase(scheme)
                    && (host == null || !host.toLowerCase().contains("play.google.com"))) {
                return null;
            }
            String id = uri.getQueryParameter("id");
            return TextUtils.isEmpty(id) ? null : id;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String getHttpHost(String clickUrl) {
        if (TextUtils.isEmpty(clickUrl)) {
            return null;
        }
        String url = clickUrl.trim();
        int schemeEnd;
        // Only http and https prefixes, matched case-insensitively, are accepted; any other scheme
        // yields null.
        if (url.regionMatches(true, 0, "https://", 0, 8)) {
            schemeEnd = 8;
        } else if (url.regionMatches(true, 0, "http://", 0, 7)) {
            schemeEnd = 7;
        } else {
            return null;
        }

        int authorityEnd = url.length();
        for (int i = schemeEnd; i < url.length(); i++) {
            char ch = url.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#') {
                authorityEnd = i;
                break;
            }
        }

        String authority = url.substring(schemeEnd, authorityEnd);
        // The last '@' ends the user info, so an '@' inside the user part is not taken as the host
        // start.
        int userInfoEnd = authority.lastIndexOf('@');
        if (userInfoEnd >= 0) {
            authority = authority.substring(userInfoEnd + 1);
        }

        if (authority.startsWith("[")) {
            int ipv6End = authority.indexOf(']');
            if (ipv6End >= 0) {
                authority = authority.substring(0, ipv6End + 1);
            }
        } else {
            int portStart = authority.indexOf(':');
            if (portStart >= 0) {
                authority = authority.substring(0, portStart);
            }
        }

        return authority.isEmpty() ? null : authority.toLowerCase(Locale.ROOT);
    }

    @Nullable
    public static MaxAd getMaxAd(@Nullable String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        return LATEST_AD_BY_UNIT.get(adUnitId);
    }

    @NonNull
    public static String mapRedirectType(@Nullable String clickUrl) {
        if (!TextUtils.isEmpty(clickUrl)) {
            if (clickUrl.startsWith("market://")
                    || clickUrl.contains("play.google.com/store")
                    || clickUrl.startsWith("itms-apps://")) {

                return "1";
            }

            if (clickUrl.startsWith("http://")
                    || clickUrl.startsWith("https://")) {

                return "2";
            }
        }
        return "0";
    }

    public static HashMap<String, Object> maxBseInfoFetch(@Nullable String iAdUnitId, int iFormat) {
        return BseInfoFetcher.fetch(iAdUnitId, iFormat);
    }

    public static HashMap<String, Object> maxCreativeInfoFetch(
            @Nullable String iAdUnitId, int iFormat) {
        return CreativeInfoFetcher.fetch(iAdUnitId, iFormat);
    }

    @Nullable
    public static String networkNameToSafedkEnum(@Nullable String networkName) {
        if (TextUtils.isEmpty(networkName)) {
            return null;
        }

        String normalized = networkName.trim().toUpperCase(Locale.US);
        if (normalized.isEmpty()) {
            return null;
        }

        // Exact match first, then fall back to a substring match.
        for (String[] entry : NETWORK_ENUM_TABLE) {
            if (entry[0].equals(normalized)) {
                return entry[1];
            }
        }

        for (String[] entry : NETWORK_ENUM_TABLE) {
            if (normalized.contains(entry[0])) {
                return entry[1];
            }
        }

        return null;
    }

    @NonNull
    public static String nullSafeStr(@Nullable String v) {
        // Null and empty both become "UNKNOWN"; redirectAppid and putExtraCreativeInfo compare
        // against this sentinel.
        return TextUtils.isEmpty(v) ? "UNKNOWN" : v;
    }

    public static void putExtraCreativeInfo(
            HashMap<String, Object> iExt,
            String iAdUnitId,
            int iFormat) {
        if (null == iExt || TextUtils.isEmpty(iAdUnitId)) {
            return;
        }
        // Any other format returns with iExt untouched.
        boolean supported = iFormat == 2 || iFormat == 3 || iFormat == 4 || iFormat == 13
                || iFormat == 22 || iFormat == 26;
        if (!supported) {
            return;
        }
        try {
            // Format 2 reads through the creative fetcher; every other supported format uses the
            // base fetcher.
            HashMap<String, Object> info = iFormat == 2
                    ? maxCreativeInfoFetch(iAdUnitId, iFormat)
                    : maxBseInfoFetch(iAdUnitId, iFormat);
            if (iFormat == 3 || iFormat == 4) {
                // Info is cached only when it names a redirect app. It is stored as a shallow copy
                // so later edits to the fetched map do not reach the cache. Otherwise any older
                // entry is removed so a stale one is not consumed later.
                if (info != null && !"UNKNOWN".equals(redirectAppid(info))) {
                    SHOW_INFO_BY_UNIT.put(iAdUnitId, new HashMap<>(info));
                } else {
                    SHOW_INFO_BY_UNIT.remove(iAdUnitId);
                }
            } else if (iFormat == 13) {
                // Prefer the info cached at show time when the redirect app differs.
                HashMap<String, Object> cached = SHOW_INFO_BY_UNIT.remove(iAdUnitId);
                String prevApp = redirectAppid(cached);
                // When nothing was cached, prevApp is "UNKNOWN", so cached is never dereferenced
                // while null. Substitution happens only when the cached app differs from the fresh
                // one. The click and backend counts still come from the fresh info, defaulting to
                // 0.
                if (!"UNKNOWN".equals(prevApp) && !prevApp.equals(redirectAppid(info))) {
                    Object clickCnt = info != null ? info.get("ads_click_cnt") : null;
                    cached.put("ads_click_cnt", null != clickCnt ? clickCnt : 0);
                    Object backend = info != null ? info.get("backend_count") : null;
                    cached.put("backend_count", null != backend ? backend : 0);
                    info = cached;
                }
            }
            if (info != null) {
                // putAll overwrites keys already in iExt with the fetched values.
                iExt.putAll(info);
            }
        } catch (Throwable ignored) {
        }
    }

    @Nullable
    public static Bundle readBundleField(@NonNull Object target, @NonNull String fieldName) {
        try {
            // Only fields declared on the runtime class itself are searched, not inherited ones,
            // unlike the chain readers below.
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object val = field.get(target);
            return val instanceof Bundle ? (Bundle) val : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Walks from the runtime class toward Object and stops at the first class declaring the name,
     * so a subclass field shadows a superclass one. A missing, null or non-numeric field all give
     * 0, so 0 cannot tell them apart.
     */
    public static long readLongFieldChain(@NonNull Object target, @NonNull String fieldName) {
        Class<?> current = target.getClass();
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object val = field.get(target);
                return val instanceof Number ? ((Number) val).longValue() : 0L;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            } catch (Throwable ignored) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Starts the search at base instead of the runtime class, skipping same-named fields declared
     * in subclasses. If target is not a base instance, field.get throws and the result is 0.
     */
    public static long readLongFieldFromBase(
            @NonNull Object target, @NonNull Class<?> base, @NonNull String fieldName) {
        Class<?> current = base;
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object val = field.get(target);
                return val instanceof Number ? ((Number) val).longValue() : 0L;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            } catch (Throwable ignored) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Same search as readLongFieldChain, but a missing or non-String value gives null.
     */
    @Nullable
    public static String readStringFieldChain(@NonNull Object target, @NonNull String fieldName) {
        Class<?> current = target.getClass();
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object val = field.get(target);
                return val instanceof String ? (String) val : null;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same search as readLongFieldFromBase, with String values and null on any failure.
     */
    @Nullable
    public static String readStringFieldFromBase(
            @NonNull Object target, @NonNull Class<?> base, @NonNull String fieldName) {
        Class<?> current = base;
        while (current != null && current != Object.class) {
            try {
                Field field = current.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object val = field.get(target);
                return val instanceof String ? (String) val : null;
            } catch (NoSuchFieldException ignored) {
                current = current.getSuperclass();
            } catch (Throwable ignored) {
                return null;
            }
        }
        return null;
    }

    private static String redirectAppid(@Nullable HashMap<String, Object> m) {
        // Non-string values are turned into text with String.valueOf; a missing map, key or value
        // gives "UNKNOWN".
        Object v = null == m ? null : m.get("redirect_appid");
        return nullSafeStr(null != v ? String.valueOf(v) : null);
    }

    /**
     * Takes Object so callers need not cast; anything that is not a MaxAd, or that has an empty
     * unit id, is ignored.
     */
    public static void registerMaxAd(Object ad) {
        if (!(ad instanceof MaxAd)) {
            return;
        }
        MaxAd maxAd = (MaxAd) ad;
        String adUnitId = maxAd.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        LATEST_AD_BY_UNIT.put(adUnitId, maxAd);
    }

    public static void runOnCreativeReportThread(@NonNull Runnable runnable, long delayMs) {
        // A delay of zero or less runs the task as soon as the executor is free.
        if (delayMs > 0) {
            CREATIVE_REPORT_EXECUTOR.schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
        } else {
            CREATIVE_REPORT_EXECUTOR.execute(runnable);
        }
    }

    /**
     * The id a MAX fill's revenue and creative are reported under: the child network's placement
     * as the zone's child configs map it (the MAX unit id itself for AppLovin's own fills).
     */
    public static String getReportPid(MaxAd ad, AdzConfig3 adzConfig, boolean isBidding) {
        // A null ad gives an empty string rather than null, so callers can append it directly.
        if (ad == null) {
            return "";
        }
        return ChildParamUtils.getInstance().getMaxBiddingReportPid(ad.getNetworkName(), ad.getNetworkPlacement(),
                adzConfig, ad.getAdUnitId(), isBidding);
    }
}
