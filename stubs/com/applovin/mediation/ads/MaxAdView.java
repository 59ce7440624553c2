// Stand-in for the AppLovin MAX SDK, not rebuilt: only the members the app calls.
// The MAX banner view, made with the app's context: a load answers through the listener; once
// loaded and attached to a window it reports displayed and its revenue. It draws nothing.
package com.applovin.mediation.ads;

import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.common.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdViewConfiguration configuration;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;
    private boolean displayed;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(UserAppHelper.getAppContext());
        this.adUnitId = adUnitId;
        this.configuration = configuration;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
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

    public void loadAd() {
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MaxAdListener l = listener;
                if (MaxStandIn.fills(adUnitId)) {
                    loadedAd = MaxStandIn.fill(adUnitId, extraParameters);
                    displayed = false;
                    if (l != null) {
                        l.onAdLoaded(loadedAd);
                    }
                    displayIfShown();
                } else if (l != null) {
                    l.onAdLoadFailed(adUnitId, MaxStandIn.noFill());
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                displayIfShown();
            }
        });
    }

    private void displayIfShown() {
        MaxAd ad = loadedAd;
        if (ad == null || displayed || destroyed || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        if (reviewListener != null) {
            reviewListener.onCreativeIdGenerated(ad.getCreativeId(), ad);
        }
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /**
     * Only sets the flag: this stub never reloads the banner on a timer, while MAX refreshes a
     * loaded banner by itself while auto-refresh is on, which is the default.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
