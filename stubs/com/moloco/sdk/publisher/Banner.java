// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
// The banner view, made with the app's context: once loaded and attached to a window it reports
// shown. It draws nothing.
package com.moloco.sdk.publisher;

import android.widget.FrameLayout;

import com.common.common.UserAppHelper;

public class Banner extends FrameLayout implements AdLoad {
    private final String adUnitId;
    private BannerAdShowListener showListener;
    private volatile boolean loaded;
    private boolean shown;
    private boolean destroyed;

    Banner(String adUnitId) {
        super(UserAppHelper.getAppContext());
        this.adUnitId = adUnitId;
    }

    public void setAdShowListener(BannerAdShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void load(String bidResponseJson, Listener listener) {
        Moloco.load(adUnitId, bidResponseJson, listener, new Runnable() {
            @Override
            public void run() {
                loaded = !destroyed;
                shown = false;
                showIfAttached();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                showIfAttached();
            }
        });
    }

    private void showIfAttached() {
        if (!loaded || shown || destroyed || !isAttachedToWindow()) {
            return;
        }
        shown = true;
        if (showListener != null) {
            showListener.onAdShowSuccess(new MolocoAd("Moloco", adUnitId));
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        showListener = null;
    }
}
