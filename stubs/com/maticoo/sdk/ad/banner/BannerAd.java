// Stand-in for the Maticoo ad SDK, not rebuilt: only the members the app calls.
// The banner loads through the SDK's own banner loader (com.vallania MaticooBannerAd, one per ad
// unit, from MaticooSDKManager), on the main thread; a fill gives a plain view that reports the
// show once attached to a window. It draws nothing.
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.ads.banner.MaticooBannerAd;
import com.vallania.sdk.base.common.MaticooIds;
import com.vallania.sdk.base.common.MaticooSDKManager;
import com.vallania.sdk.callbacks.AdCallbacks;
import com.vallania.sdk.flow.model.ComponentError;

import java.util.HashMap;
import java.util.Map;

public class BannerAd {
    private final Context context;
    private final BannerAdOptions options;
    private BannerAdListener listener;
    private MaticooBannerAd loader;

    public BannerAd(Context context, BannerAdOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(null);
    }

    public void loadAd(String bidToken) {
        load(bidToken == null ? "" : bidToken);
    }

    private void load(final String bidToken) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loader = MaticooSDKManager.createMaticooBannerAd(options.getPlacementId());
                if (loader == null) {
                    return;
                }
                loader.setAdCallbacks(new AdCallbacks() {
                    @Override
                    public void onAdFailed(MaticooIds ids, ComponentError error) {
                        if (listener != null) {
                            listener.onBannerAdFailed(ids, error);
                        }
                    }

                    @Override
                    public void onAdLoaded(MaticooIds ids) {
                        if (listener != null) {
                            listener.onBannerAdReady(ids, new BannerView(context, ids));
                        }
                    }
                });
                Map<String, Object> layout = new HashMap<>();
                layout.put("autoRefresh", options.isAutoRefresh());
                if (bidToken == null) {
                    loader.load(layout);
                } else {
                    loader.loadByBid(bidToken, layout);
                }
            }
        });
    }

    public void destroy() {
        if (loader != null) {
            loader.destroy();
        }
        listener = null;
    }

    private final class BannerView extends FrameLayout {
        private final MaticooIds ids;
        private boolean shown;

        BannerView(Context context, MaticooIds ids) {
            super(context);
            this.ids = ids;
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerAdClicked(BannerView.this.ids);
                    }
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (!shown && listener != null) {
                shown = true;
                listener.onBannerAdShow(ids);
            }
        }
    }
}
