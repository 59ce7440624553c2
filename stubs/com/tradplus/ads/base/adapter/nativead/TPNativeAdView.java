// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// A native ad's content: a title, a call to action and a plain media view (the stand-in fetches
// no images).
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

public class TPNativeAdView {
    private final View mediaView;

    public TPNativeAdView(View mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Every getter gives a fixed value here: a set title, an empty subtitle, "Install", null
     * images and ad-choice parts, and an aspect ratio of 0. The SDK fills these from the loaded
     * ad.
     */
    public String getTitle() {
        return "TradPlus";
    }

    public String getSubTitle() {
        return "";
    }

    public String getCallToAction() {
        return "Install";
    }

    public View getMediaView() {
        return mediaView;
    }

    public Drawable getMainImage() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getAdChoiceUrl() {
        return null;
    }

    public Drawable getAdChoiceImage() {
        return null;
    }

    public View getAdChoiceView() {
        return null;
    }

    public float getAspectRatio() {
        return 0;
    }
}
