// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// The banner view: once loaded and attached to a window it reports its impression. It draws
// nothing and does not refresh by itself.
package com.tradplus.ads.open.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private TPAdInfo loaded;
    private boolean impressed;
    private boolean destroyed;

    public TPBanner(Activity activity) {
        super(activity);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public boolean isOpenAutoRefresh() {
        return false;
    }

    public void loadAd(final String unitId) {
        TradPlusSdk.postLoadAnswer(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = TradPlusSdk.fill(unitId);
                impressed = false;
                if (listener != null) {
                    if (loaded != null) {
                        listener.onAdLoaded(loaded);
                    } else {
                        listener.onAdLoadFailed(TradPlusSdk.noFill());
                    }
                }
                impressIfShown();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                impressIfShown();
            }
        });
    }

    private void impressIfShown() {
        if (loaded == null || impressed || destroyed || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        if (listener != null) {
            listener.onAdImpression(loaded);
        }
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }
}
