// Stand-in for the Vungle (Liftoff Monetize) ad SDK, not rebuilt: only the members the app calls.
// The banner view: once loaded and attached to a window it reports its impression. It draws
// nothing.
package com.vungle.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBannerView extends FrameLayout {
    private final VungleAdSize adSize;
    private final Ad ad;
    private BannerAdListener listener;
    private boolean impressed;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        // adSize is stored but never used to size or lay out the view in this stub, unlike the SDK
        // banner, which takes its size from it.
        this.adSize = adSize;
        this.ad = new Ad(placementId);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        impressed = false;
        ad.load();
    }

    public void finishAd() {
        ad.creativeId = null;
        listener = null;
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
        if (!ad.canPlayAd() || impressed || !isAttachedToWindow() || listener == null) {
            return;
        }
        impressed = true;
        listener.onAdStart(ad);
        listener.onAdImpression(ad);
    }

    private final class Ad extends BaseAd {
        Ad(String placementId) {
            super(placementId);
        }

        @Override
        BaseAdListener listener() {
            return listener;
        }

        @Override
        void onLoaded() {
            impressIfShown();
        }
    }
}
