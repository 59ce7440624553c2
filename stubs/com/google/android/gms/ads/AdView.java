// Stand-in for the Google Mobile Ads SDK (play-services-ads), not rebuilt: only the members the app calls.
// The banner view: a load answers through the AdListener; once loaded and attached to a window it
// reports its impression. It draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The SDK lets the ad unit id be set only once and throws IllegalStateException on a second
     * call, but this stub just overwrites it.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The SDK's loadAd throws IllegalStateException when the ad size or ad unit id is unset, but
     * this stub makes no such check.
     */
    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdListener listener = adListener;
                if (StandInAds.fills(unitId)) {
                    responseInfo = StandInAds.response(unitId);
                    loaded = true;
                    impressed = false;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    reportImpressionIfShown();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(StandInAds.noFill());
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                reportImpressionIfShown();
            }
        });
    }

    private void reportImpressionIfShown() {
        if (loaded && !impressed && !destroyed && isAttachedToWindow() && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
