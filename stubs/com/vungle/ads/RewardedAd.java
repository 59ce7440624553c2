// Stand-in for the Vungle (Liftoff Monetize) ad SDK, not rebuilt: only the members the app calls.
// A played ad runs to the end at once: started, impression, rewarded, ended (no user is there).
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    private final AdConfig adConfig;
    private RewardedAdListener listener;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
        // The context and adConfig go unused in this stub, while the SDK uses them to set up and
        // show the ad.
        this.adConfig = adConfig;
    }

    public void setAdListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    BaseAdListener listener() {
        return listener;
    }

    public void play(Context context) {
        main.post(new Runnable() {
            @Override
            public void run() {
                RewardedAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (!canPlayAd()) {
                    l.onAdFailedToPlay(RewardedAd.this, new VungleError(VungleError.AD_NOT_LOADED, "ad not loaded"));
                    return;
                }
                l.onAdStart(RewardedAd.this);
                l.onAdImpression(RewardedAd.this);
                l.onAdRewarded(RewardedAd.this);
                creativeId = null;
                l.onAdEnd(RewardedAd.this);
            }
        });
    }
}
