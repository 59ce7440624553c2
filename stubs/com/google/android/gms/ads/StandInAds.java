// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
// Shared rule of the stand-in: nothing is fetched from a network; a load of a non-empty ad unit id
// reports a fill, an empty one a no-fill, always on the main thread. A shown full-screen ad reports
// shown, impression and dismissed (no user is there to close it).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class StandInAds {

    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static boolean fills(String adUnitId) {
        return adUnitId != null && !adUnitId.trim().isEmpty();
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null);
    }

    /** The answer of a fill: served by the AdMob network itself under the requested unit id. */
    public static ResponseInfo response(String adUnitId) {
        android.os.Bundle credentials = new android.os.Bundle();
        credentials.putString("pubid", adUnitId);
        AdapterResponseInfo adapter = new AdapterResponseInfo(ADMOB_ADAPTER, credentials, null, 1);
        return new ResponseInfo(UUID.randomUUID().toString(), ADMOB_ADAPTER, adapter);
    }
}
