// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
// Loads a native ad: a non-empty ad unit id answers with an ad (no assets), an empty one a no-fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    /**
     * The request argument is ignored in this stub, unlike the SDK, which sends its targeting and
     * extras with the load; here the result depends only on the ad unit id and arrives on a later
     * main-thread turn.
     */
    public void loadAd(AdRequest request) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.fills(adUnitId)) {
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(new NativeAd(StandInAds.response(adUnitId)));
                    }
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(StandInAds.noFill());
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
