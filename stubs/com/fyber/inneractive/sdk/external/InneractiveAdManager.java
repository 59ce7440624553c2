// Stand-in for the Fyber (DT Exchange) Marketplace SDK, not rebuilt: only the members the app calls.
// Init answers on the main thread (an empty app id: INVALID_APP_ID); the privacy flags are kept.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdManager {
    private static volatile boolean initialized;
    private static volatile Boolean gdprConsent;
    private static volatile boolean coppa;

    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnFyberMarketplaceInitializedListener.FyberInitStatus status = TextUtils.isEmpty(appId)
                        ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY;
                initialized = status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY;
                if (listener != null) {
                    listener.onFyberMarketplaceInitialized(status);
                }
            }
        });
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static Boolean getGdprConsent() {
        return gdprConsent;
    }

    public static void currentAudienceAppliesToCoppa() {
        coppa = true;
    }

    public static boolean isCurrentAudienceCoppa() {
        return coppa;
    }
}
