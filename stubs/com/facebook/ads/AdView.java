// Stand-in for the Meta Audience Network SDK, not rebuilt: only the members the app calls.
// The banner view: a load with a non-empty bid payload of an initialised SDK fills on the main
// thread, else it fails (no fill); once loaded and attached to a window it logs its impression.
// It draws nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    /**
     * The bidPayload argument is ignored in this stub; only the bid passed through withBid on the
     * load config decides whether loadAd fills.
     */
    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig loadConfig) {
        final LoadConfig config = (LoadConfig) loadConfig;
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (!AudienceNetworkAds.isInitialized(getContext()) || TextUtils.isEmpty(placementId)
                        || TextUtils.isEmpty(config.bid)) {
                    listener.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                loaded = true;
                impressed = false;
                listener.onAdLoaded(AdView.this);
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
        if (!loaded || impressed || destroyed || listener == null || !isAttachedToWindow()) {
            return;
        }
        impressed = true;
        listener.onLoggingImpression(this);
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public interface AdViewLoadConfig {
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return new LoadConfig(listener, bid);
        }
    }

    private static final class LoadConfig implements AdViewLoadConfig {
        final AdListener listener;
        final String bid;

        LoadConfig(AdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }
}
