// Stand-in for the Vungle (Liftoff Monetize) ad SDK, not rebuilt: only the members the app calls.
// Init answers on the main thread (an empty app id fails). A bid token is given once the SDK is
// up: one opaque id per install.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class VungleAds {
    private static volatile boolean initialized;
    private static String bidToken;

    /**
     * The context is ignored in this stub, and only an empty app id makes init fail, while the SDK
     * also fetches its configuration over the network before it reports success.
     */
    public static void init(Context context, final String appId, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onError(new VungleError(VungleError.INVALID_APP_ID, "invalid app id"));
                    return;
                }
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void getBiddingToken(Context context, BidTokenCallback callback) {
        if (!initialized) {
            callback.onBidTokenError("sdk not initialized");
            return;
        }
        synchronized (VungleAds.class) {
            if (bidToken == null) {
                bidToken = "vungle-" + UUID.randomUUID();
            }
        }
        callback.onBidTokenCollected(bidToken);
    }
}
