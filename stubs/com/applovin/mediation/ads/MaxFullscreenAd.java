// Stand-in for the AppLovin MAX SDK, not rebuilt: only the members the app calls.
// Common part of the stand-in's MAX interstitial and rewarded ads.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;

import java.util.HashMap;
import java.util.Map;

public abstract class MaxFullscreenAd {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;

    protected MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    protected MaxAdListener getListener() {
        return listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Object getLocalExtraParameter(String key) {
        return localExtraParameters.get(key);
    }

    public void loadAd() {
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                MaxAdListener l = listener;
                if (MaxStandIn.fills(adUnitId)) {
                    loadedAd = MaxStandIn.fill(adUnitId, extraParameters);
                    if (l != null) {
                        l.onAdLoaded(loadedAd);
                    }
                } else {
                    loadedAd = null;
                    if (l != null) {
                        l.onAdLoadFailed(adUnitId, MaxStandIn.noFill());
                    }
                }
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(final Activity activity) {
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = loadedAd;
                MaxAdListener l = listener;
                if (ad == null || activity == null || activity.isFinishing()) {
                    if (l != null) {
                        l.onAdDisplayFailed(ad, MaxStandIn.error(-23, "Ad not ready or no running activity"));
                    }
                    return;
                }
                loadedAd = null;
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
                }
                if (l != null) {
                    l.onAdDisplayed(ad);
                }
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                onDisplayed(ad);
                // Hidden follows right after displayed, in the same task. In MAX, onAdHidden comes
                // only when the user closes the full-screen ad.
                if (l != null) {
                    l.onAdHidden(ad);
                }
            }
        });
    }

    /** What the format does between display and hide (the reward of a rewarded ad). */
    protected void onDisplayed(MaxAd ad) {
    }
}
