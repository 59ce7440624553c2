// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
// A load of a non-empty slot of an initialised SDK fills on the main thread with a splash ad bid
// at the stand-in's flat eCPM, else it fails (no fill).
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import sg.bigo.ads.BigoAdSdk;

public class SplashAdLoader {
    /** The eCPM (USD per thousand) of every stand-in fill. */
    public static final double FILL_ECPM = 1.0;

    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    public void loadAd(final SplashAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!BigoAdSdk.isInitialized() || TextUtils.isEmpty(request.getSlotId())) {
                    listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "no fill"));
                } else {
                    listener.onAdLoaded(new SplashAd(new AdBid(FILL_ECPM)));
                }
            }
        });
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
