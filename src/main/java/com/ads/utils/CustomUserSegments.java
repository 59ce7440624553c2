/*
 * Keeps an ordered set of positive integer user-type markers, persisted in SharedPreferences as a
 * comma-joined string and cached in memory after the first read. A type can be added only if some
 * unit's "set_marker" custom param lists it and "delete_marker" does not block it; removal has no
 * such checks. Every change is written under CUSTOM_USER_LOCK and then reported as an event
 * outside the lock. Only add and remove also notify the registered listener. Adds honor delete
 * markers only after applyDeleteMarkerConfig has loaded them.
 */
package com.ads.utils;

import android.text.TextUtils;

import com.common.common.utils.AppLaunchDayTracker;
import com.common.common.utils.SharedPreferencesUtil;
import com.raltevex.sdk.AdSdkManager;
import com.raltevex.sdk.AdsEventReporter;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * 自定义用户分群管理。
 */
public final class CustomUserSegments {

    /**
     * Stores the joined list, for example "1,4,7".
     */
    private static final String SP_KEY_CUSTOM_USER = "ads_user_segment_types_v1";
    private static final String EVENT_NAME_CUSTOM_USER = "customUser";
    /**
     * Guards customUserTypes, deleteMarkerUserTypes and deleteAllMarkerUserTypes; every read or
     * write of them happens while holding it.
     */
    private static final Object CUSTOM_USER_LOCK = new Object();
    /**
     * Stays empty until applyDeleteMarkerConfig fills it from "delete_marker".
     */
    private static final LinkedHashSet<Integer> deleteMarkerUserTypes = new LinkedHashSet<>();
    /**
     * Null until the first getCustomUserTypesLocked call; after that, this one set is changed in
     * place and its insertion order sets the order of the stored string.
     */
    private static LinkedHashSet<Integer> customUserTypes;
    /**
     * Set when "delete_marker" contains -1; it then blocks every type regardless of
     * deleteMarkerUserTypes.
     */
    private static boolean deleteAllMarkerUserTypes;
    /**
     * Volatile so notify can read the latest listener without taking the lock.
     */
    private static volatile UserSegmentChangeListener onUserSegmentChangedListener;

    public static final int CUSTOM_USER_TYPE_TERMINATE_AD = 1;
    public static final int CUSTOM_USER_TYPE_DISABLE_SDK_INIT = 2;
    public static final int CUSTOM_USER_TYPE_CLOSE_AD_COVER = 3;
    public static final int CUSTOM_USER_TYPE_INTERCEPT_AUTO_POPUP = 4;
    public static final int CUSTOM_USER_TYPE_VIDEO_SHOW_FAILED = 5;
    public static final int CUSTOM_USER_TYPE_VIDEO_ABNORMAL_END = 6;
    public static final int CUSTOM_USER_TYPE_AD_ABNORMAL_CLICK = 7;

    private CustomUserSegments() {
    }

    public static void setOnUserSegmentChangedListener(UserSegmentChangeListener listener) {
        onUserSegmentChangedListener = listener;
    }

    /**
     * Does nothing unless AppLaunchDayTracker reports a launcher count of 0. This path reports the
     * change but does not notify the listener.
     */
    public static void clearCustomUserTypesOnVersionFirstLaunch() {
        if (AppLaunchDayTracker.getInstance().getLauncherCount() > 0) {
            return;
        }

        String userSegmentValue;
        synchronized (CUSTOM_USER_LOCK) {
            LinkedHashSet<Integer> types = getCustomUserTypesLocked();
            // An already empty set means nothing is written or reported.
            if (types.isEmpty()) {
                return;
            }
            types.clear();
            userSegmentValue = toSegmentValue(types);
            SharedPreferencesUtil.getInstance().setString(SP_KEY_CUSTOM_USER, userSegmentValue);
        }

        reportCustomUserChanged(userSegmentValue);
    }

    /**
     * Re-reads "delete_marker" on every call. For example, "3,5" with stored "1,3" stores and
     * reports "1", and "-1" with any non-empty set clears it. The listener is not notified.
     */
    public static void applyDeleteMarkerConfig() {
        String userSegmentValue;
        synchronized (CUSTOM_USER_LOCK) {
            updateDeleteMarkerUserTypesLocked();
            LinkedHashSet<Integer> types = getCustomUserTypesLocked();
            // removeAll is true only if something was actually removed; in delete-all mode the
            // change is whether the set had anything in it.
            boolean changed = deleteAllMarkerUserTypes ? !types.isEmpty() : types.removeAll(deleteMarkerUserTypes);
            if (!changed) {
                return;
            }
            if (deleteAllMarkerUserTypes) {
                types.clear();
            }
            userSegmentValue = toSegmentValue(types);
            SharedPreferencesUtil.getInstance().setString(SP_KEY_CUSTOM_USER, userSegmentValue);
        }

        reportCustomUserChanged(userSegmentValue);
    }

    public static void addCustomUserType(int type) {
        updateCustomUserType(type, true);
    }

    public static void removeCustomUserType(int type) {
        updateCustomUserType(type, false);
    }

    public static String getCustomUserValue() {
        // Returns "" when no types are stored.
        synchronized (CUSTOM_USER_LOCK) {
            return toSegmentValue(getCustomUserTypesLocked());
        }
    }

    private static void updateCustomUserType(int type, boolean add) {
        // Zero and negative types are ignored, as the stored-value parser also drops them.
        if (type <= 0) {
            return;
        }
        String userSegmentValue;
        synchronized (CUSTOM_USER_LOCK) {
            LinkedHashSet<Integer> types = getCustomUserTypesLocked();
            boolean changed;
            if (add) {
                // The add is refused when the type is already present, blocked by a delete marker,
                // or not listed in "set_marker"; for example, with set_marker "4,7", adding 5 does
                // nothing.
                if (types.contains(type)
                        || isDeleteMarkerUserTypeBlockedLocked(type)
                        || !isMarkerUserTypeEnabled(type)) {
                    return;
                }
                changed = types.add(type);
            } else {
                changed = types.remove(type);
            }
            if (!changed) {
                return;
            }
            userSegmentValue = toSegmentValue(types);
            SharedPreferencesUtil.getInstance().setString(SP_KEY_CUSTOM_USER, userSegmentValue);
        }

        // Reporting and the listener callback run after the lock is released, so listener code
        // never runs while CUSTOM_USER_LOCK is held.
        reportCustomUserChanged(userSegmentValue);
        notifyUserSegmentChanged(userSegmentValue);
    }

    /**
     * Callers must hold CUSTOM_USER_LOCK. Stored text is parsed once; for example "2, x,0,5" gives
     * {2,5}, because "x" fails to parse and 0 is dropped.
     */
    private static LinkedHashSet<Integer> getCustomUserTypesLocked() {
        if (customUserTypes != null) {
            return customUserTypes;
        }

        LinkedHashSet<Integer> types = new LinkedHashSet<>();
        String value = SharedPreferencesUtil.getInstance().getString(SP_KEY_CUSTOM_USER, "");
        if (!TextUtils.isEmpty(value)) {
            for (String item : value.split(",")) {
                try {
                    int type = Integer.parseInt(item.trim());
                    if (type > 0) {
                        types.add(type);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        customUserTypes = types;
        return customUserTypes;
    }

    private static void updateDeleteMarkerUserTypesLocked() {
        // Both fields are reset first, so a missing or empty "delete_marker" lifts any earlier
        // blocks.
        deleteAllMarkerUserTypes = false;
        deleteMarkerUserTypes.clear();
        String value = getFirstNonEmptyCustomParamValue("delete_marker");
        if (TextUtils.isEmpty(value)) {
            return;
        }

        for (String item : value.split(",")) {
            try {
                int type = Integer.parseInt(item.trim());
                // A -1 anywhere stops parsing and switches to delete-all, so "3,-1,5" blocks every
                // type.
                if (type == -1) {
                    deleteAllMarkerUserTypes = true;
                    deleteMarkerUserTypes.clear();
                    return;
                }
                if (type > 0) {
                    deleteMarkerUserTypes.add(type);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    private static boolean isDeleteMarkerUserTypeBlockedLocked(int type) {
        return deleteAllMarkerUserTypes || deleteMarkerUserTypes.contains(type);
    }

    private static boolean isMarkerUserTypeEnabled(int type) {
        // Read fresh on each add with no caching; a missing or empty value means no type can be
        // added.
        String value = getFirstNonEmptyCustomParamValue("set_marker");
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        for (String item : value.split(",")) {
            try {
                if (Integer.parseInt(item.trim()) == type) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    /**
     * Returns the first value in the map's iteration order that is not blank, untrimmed, so
     * callers trim each item themselves; a value of only spaces is skipped.
     */
    private static String getFirstNonEmptyCustomParamValue(String key) {
        Map<String, config.AdzConfig3> unitConfigs = AdSdkManager.getInstance().adzConfigs;
        if (unitConfigs == null || unitConfigs.isEmpty()) {
            return null;
        }

        for (config.AdzConfig3 config : unitConfigs.values()) {
            if (config == null || config.customParams == null) {
                continue;
            }
            String value = config.customParams.get(key);
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
                return value;
            }
        }
        return null;
    }

    private static void reportCustomUserChanged(String userSegmentValue) {
        HashMap<String, Object> eventParamMap = new HashMap<>(2);
        // The "result" value is the whole joined set after the change, not the single type that
        // changed.
        eventParamMap.put("result", userSegmentValue);
        AdsEventReporter.getInstance().reportAdNewEvent("user_abtest_tag_update", eventParamMap, 1);
    }

    private static void notifyUserSegmentChanged(String userSegmentValue) {
        UserSegmentChangeListener listener = onUserSegmentChangedListener;
        if (listener != null) {
            listener.onUserSegmentChanged(userSegmentValue);
        }
    }

    private static String toSegmentValue(LinkedHashSet<Integer> types) {
        // An empty set gives "".
        return TextUtils.join(",", types);
    }

    public interface UserSegmentChangeListener {
        void onUserSegmentChanged(String userSegmentValue);
    }
}
