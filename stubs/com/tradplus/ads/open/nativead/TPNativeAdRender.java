// Stand-in for the TradPlus mediation SDK, not rebuilt: only the members the app calls.
// The app's layout for a native ad: the views it names take the ad's title, text and call to
// action; a click on a click view is the ad's click.
package com.tradplus.ads.open.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TPNativeAdRender {
    private final List<View> clickViews = new ArrayList<>();
    private View titleView;
    private View subTitleView;
    private View callToActionView;

    public abstract ViewGroup createAdLayoutView();

    public List<View> getClickViews() {
        return clickViews;
    }

    public void setTitleView(View view, boolean canClick) {
        titleView = view;
        addClick(view, canClick);
    }

    public void setSubTitleView(View view, boolean canClick) {
        subTitleView = view;
        addClick(view, canClick);
    }

    public void setCallToActionView(View view, boolean canClick) {
        callToActionView = view;
        addClick(view, canClick);
    }

    private void addClick(View view, boolean canClick) {
        if (canClick && view != null) {
            clickViews.add(view);
        }
    }
}
