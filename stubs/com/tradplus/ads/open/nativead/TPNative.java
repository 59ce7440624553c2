// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// A load of a non-empty unit id fills with a native ad (see TPCustomNativeAd), else no fill.
package com.tradplus.ads.open.nativead;

import android.app.Activity;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd;
import com.tradplus.ads.open.TradPlusSdk;

public class TPNative {
    private final Activity activity;
    private final String unitId;
    private NativeAdListener listener;
    private TPCustomNativeAd nativeAd;
    private boolean destroyed;

    public TPNative(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the TradPlus SDK, which requests ads from its ad networks, this stub's load asks no
     * network: the answer comes from TradPlusSdk.fill for the unit id, and nothing is reported
     * once onDestroy has run.
     */
    public void loadAd() {
        TradPlusSdk.postLoadAnswer(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                TPAdInfo info = TradPlusSdk.fill(unitId);
                if (info == null) {
                    nativeAd = null;
                    if (listener != null) {
                        listener.onAdLoadFailed(TradPlusSdk.noFill());
                    }
                    return;
                }
                nativeAd = new TPCustomNativeAd(info, new TPNativeAdView(new android.view.View(activity)), listener);
                if (listener != null) {
                    listener.onAdLoaded(info, nativeAd.getNativeAd());
                }
            }
        });
    }

    public TPCustomNativeAd getNativeAd() {
        return nativeAd;
    }

    public void onDestroy() {
        destroyed = true;
        nativeAd = null;
        listener = null;
    }
}
