// Stand-in for the Maticoo ad SDK, not rebuilt: only the members the app calls.
// Init answers on the main thread (an empty app key fails). A bidding token is given once the SDK
// is up: an opaque value of the placement and the time; the privacy flags are kept.
package com.maticoo.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class MaticooAds {
    private static final String INSTALL_ID = UUID.randomUUID().toString();
    private static volatile boolean initialized;
    private static volatile Boolean gdprConsent;
    private static volatile boolean ageRestrictedUser;

    public interface InitCallback {
        void onSuccess();

        void onError(String message);
    }

    public static void init(Context context, final String appKey, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.onError("invalid app key");
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return initialized;
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        if (!initialized || TextUtils.isEmpty(placementId)) {
            return "";
        }
        return Integer.toHexString((INSTALL_ID + placementId).hashCode()) + "." + timestamp;
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static Boolean getGDPRConsent() {
        return gdprConsent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted) {
        ageRestrictedUser = restricted;
    }

    public static boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
