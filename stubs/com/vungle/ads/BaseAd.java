// Stand-in for the Vungle (Liftoff Monetize) ad SDK, not rebuilt: only the members the app calls.
// An ad of one placement: a load of a non-empty placement of an initialised SDK fills on the main
// thread (with a bid payload, the ad it names; an empty payload is no fill), else it fails.
package com.vungle.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public abstract class BaseAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;
    String creativeId;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    abstract BaseAdListener listener();

    void onLoaded() {
    }

    public void load() {
        load(null, false);
    }

    public void load(String adMarkup) {
        load(adMarkup, true);
    }

    private void load(final String adMarkup, final boolean bid) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BaseAdListener l = listener();
                VungleError error = null;
                if (!VungleAds.isInitialized()) {
                    error = new VungleError(VungleError.SDK_NOT_INITIALIZED, "sdk not initialized");
                } else if (TextUtils.isEmpty(placementId) || (bid && TextUtils.isEmpty(adMarkup))) {
                    error = new VungleError(VungleError.NO_SERVE, "no serve");
                }
                // The creative id set on a fill is a random UUID in this stub, not an id the ad
                // server gives, and it is the only thing canPlayAd checks.
                creativeId = error == null ? UUID.randomUUID().toString() : null;
                if (l != null && error == null) {
                    l.onAdLoaded(BaseAd.this);
                } else if (l != null) {
                    l.onAdFailedToLoad(BaseAd.this, error);
                }
                if (error == null) {
                    onLoaded();
                }
            }
        });
    }

    public boolean canPlayAd() {
        return creativeId != null;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
