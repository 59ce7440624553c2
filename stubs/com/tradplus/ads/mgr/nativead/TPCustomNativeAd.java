// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// A loaded native ad: showAd lays the app's render into the container, wires its click views and
// reports the impression.
package com.tradplus.ads.mgr.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

public class TPCustomNativeAd {
    private final TPAdInfo info;
    private final TPBaseAd baseAd = new TPBaseAd();
    private final TPNativeAdView nativeAdView;
    private final NativeAdListener listener;

    public TPCustomNativeAd(TPAdInfo info, TPNativeAdView nativeAdView, NativeAdListener listener) {
        this.info = info;
        this.nativeAdView = nativeAdView;
        this.listener = listener;
    }

    public TPBaseAd getNativeAd() {
        return baseAd;
    }

    public TPNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void showAd(ViewGroup container, TPNativeAdRender render, String sceneId) {
        ViewGroup layout = render.createAdLayoutView();
        if (layout == null) {
            if (listener != null) {
                listener.onAdShowFailed(new com.tradplus.ads.base.bean.TPAdError(14, "no layout"), info);
            }
            return;
        }
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        container.addView(layout);
        for (View view : render.getClickViews()) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(info);
                        }
                    }
                });
            }
        }
        if (listener != null) {
            listener.onAdImpression(info);
        }
    }
}
