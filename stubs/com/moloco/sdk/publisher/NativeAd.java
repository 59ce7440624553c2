// Stand-in for the Moloco publisher SDK, not rebuilt: only the members the app calls.
// The native ad: its assets are a title, a call to action and a plain media view (the stand-in
// fetches no images); the app reports the impression and clicks, which the SDK hands back.
package com.moloco.sdk.publisher;

import android.net.Uri;
import android.view.View;

import com.common.common.UserAppHelper;

public class NativeAd implements AdLoad {
    private final String adUnitId;
    private InteractionListener interactionListener;
    private volatile Assets assets;
    private boolean destroyed;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void load(String bidResponseJson, Listener listener) {
        Moloco.load(adUnitId, bidResponseJson, listener, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    assets = new Assets(new View(UserAppHelper.getAppContext()));
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return assets != null;
    }

    public Assets getAssets() {
        return assets;
    }

    public void handleImpression() {
        if (assets != null && interactionListener != null) {
            interactionListener.onImpressionHandled();
        }
    }

    public void handleGeneralAdClick() {
        if (assets != null && interactionListener != null) {
            interactionListener.onGeneralClickHandled();
        }
    }

    public void destroy() {
        destroyed = true;
        assets = null;
        interactionListener = null;
    }

    public interface InteractionListener {
        void onImpressionHandled();

        void onGeneralClickHandled();
    }

    public static class Assets {
        private final View mediaView;

        Assets(View mediaView) {
            this.mediaView = mediaView;
        }

        /**
         * Title, description, sponsor and call to action are fixed strings here, and rating and
         * both image URIs are always null, whereas the SDK's assets carry the loaded ad's own
         * values.
         */
        public String getTitle() {
            return "Moloco";
        }

        public String getDescription() {
            return "";
        }

        public String getSponsorText() {
            return "Moloco";
        }

        public String getCallToActionText() {
            return "Install";
        }

        public Float getRating() {
            return null;
        }

        public Uri getIconUri() {
            return null;
        }

        public Uri getMainImageUri() {
            return null;
        }

        public View getMediaView() {
            return mediaView;
        }
    }
}
