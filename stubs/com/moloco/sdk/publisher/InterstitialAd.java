// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
// A shown interstitial reports shown, then hidden at once (no user is there to close it).
package com.moloco.sdk.publisher;

import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements AdLoad {
    private final String adUnitId;
    private volatile boolean loaded;
    private boolean destroyed;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public void load(String bidResponseJson, Listener listener) {
        loaded = false;
        Moloco.load(adUnitId, bidResponseJson, listener, new Runnable() {
            @Override
            public void run() {
                loaded = !destroyed;
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public void show(final InterstitialAdShowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    if (listener != null) {
                        listener.onAdShowFailed(Moloco.error(adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED));
                    }
                    return;
                }
                loaded = false;
                MolocoAd ad = new MolocoAd("Moloco", adUnitId);
                if (listener != null) {
                    listener.onAdShowSuccess(ad);
                    listener.onAdHidden(ad);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
