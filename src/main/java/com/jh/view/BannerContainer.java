/*
 * Records where a banner container was last touched so click reports can carry it, as raw
 * coordinates for the getters and as size fractions in the static lastClickPosition.
 */
package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds a banner and notes where it was last touched, in the container's own coordinates and as
 * "x,y" fractions of its size (lastClickPosition, sent with click reports).
 */
public class BannerContainer extends RelativeLayout {

    public static String lastClickPosition = "";

    private float bannerX;
    private float bannerY;

    public BannerContainer(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is recorded, and the result of super is returned, so this class never
        // takes the touch from the banner.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            bannerX = event.getX();
            bannerY = event.getY();
            // The size check prevents division by zero before layout; a touch at 180,25 in a
            // 360x50 container gives "0.50,0.50". Before layout the raw point is still kept but
            // lastClickPosition keeps its old value.
            if (getWidth() > 0 && getHeight() > 0) {
                lastClickPosition = String.format(java.util.Locale.US, "%.2f,%.2f", bannerX / getWidth(), bannerY / getHeight());
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    public float getBanner_X() {
        return bannerX;
    }

    public float getBanner_Y() {
        return bannerY;
    }
}
