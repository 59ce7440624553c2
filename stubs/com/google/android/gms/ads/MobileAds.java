// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
// initialize answers on the main thread that the AdMob network is ready; the request configuration
// is kept for the process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static volatile boolean initialized;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    // Only the AdMob adapter is listed, always READY with latency 0, whereas the
                    // real SDK reports every mediation adapter in the app.
                    listener.onInitializationComplete(new InitializationStatus(Collections.singletonMap(
                            StandInAds.ADMOB_ADAPTER,
                            new AdapterStatus(AdapterStatus.State.READY, "stand-in", 0))));
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** There is no inspector: it reports closed at once, without an error. */
    public static void openAdInspector(Context context, final OnAdInspectorClosedListener listener) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdInspectorClosed(null);
                }
            }
        });
    }
}
