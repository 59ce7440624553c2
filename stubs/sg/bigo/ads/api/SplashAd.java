// Stand-in for the Bigo Ads SDK, not rebuilt: only the members the app calls.
// A loaded splash ad, valid for an hour; a shown ad reports its impression and runs to its end at
// once (no user is there to skip it).
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public class SplashAd {
    private static final long VALID_MILLIS = 60 * 60 * 1000;

    private final AdBid bid;
    private final long loadedAt = System.currentTimeMillis();
    private SplashAdInteractionListener listener;
    private boolean shown;
    private boolean destroyed;

    SplashAd(AdBid bid) {
        this.bid = bid;
    }

    public boolean isExpired() {
        return destroyed || System.currentTimeMillis() - loadedAt > VALID_MILLIS;
    }

    public AdBid getBid() {
        return bid;
    }

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SplashAdInteractionListener l = listener;
                if (l == null) {
                    return;
                }
                if (shown || isExpired()) {
                    l.onAdError(new AdError(AdError.ERROR_CODE_AD_EXPIRED, "ad expired"));
                    return;
                }
                shown = true;
                l.onAdOpened();
                l.onAdImpression();
                l.onAdFinished();
                l.onAdClosed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
