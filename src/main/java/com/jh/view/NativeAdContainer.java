/*
 * Lays out a native ad's views in a white vertical column inside the builder's ad layout, adds a
 * close button in the top-right corner and places the result centred in a root layout.
 * NativeAdContainerBuilder collects the views and options, build wraps it, render does the layout
 * and reports to a RenderCallback, and getClickView hands out the same views for click
 * registration. render detaches each view from any old parent first, so it can be called again
 * with the same builder.
 */
package com.jh.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad laid out from the views a native adapter made (image, icon, title, description,
 * call to action) inside the adapter's own ad layout, with a close button, and put into the
 * controller's root layout.
 */
public class NativeAdContainer {

    /** Wait before the close button appears, when the builder asks for a delay. */
    private static final long CLOSE_BUTTON_DELAY_MS = 3000;

    /**
     * Public so callers, including the render callback, can reach the views that were laid out.
     */
    public final NativeAdContainerBuilder builder;

    private NativeAdContainer(NativeAdContainerBuilder builder) {
        this.builder = builder;
    }

    /**
     * How the controller wants the ad rendered; the container lays the ad out the same way for
     * every config.
     */
    public static class RenderConfig {
    }

    public interface RenderCallback {
        void close();

        void onRenderFailure();

        void onRenderSuccess(NativeAdContainerBuilder builder);
    }

    /**
     * Lays the ad out in the builder's ad layout and shows it alone in the root layout, on the UI
     * thread; the callback hears success, failure or the user's close.
     */
    public void render(Activity activity, RenderConfig renderConfig, final RenderCallback callback, RelativeLayout rootView) {
        RelativeLayout adLayout = builder.getNativeAdLayout();
        // Nothing is changed when the activity is gone or a layout is missing; the failure is
        // reported at once, and callback must not be null.
        if (activity == null || activity.isFinishing() || rootView == null || adLayout == null) {
            callback.onRenderFailure();
            return;
        }
        // The ad layout and each part are removed from their previous parents first, because
        // Android refuses to add a view that still has a parent; this also lets a second render
        // reuse the same views.
        detach(adLayout);
        adLayout.removeAllViews();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(Color.WHITE);
        // Top to bottom the column is image, icon, title, description, action, whatever order the
        // setters ran in; null parts are left out.
        for (View view : new View[]{builder.imageView, builder.iconView, builder.titleView, builder.descView, builder.actionView}) {
            if (view != null) {
                detach(view);
                column.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        adLayout.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView closeButton = new TextView(activity);
        closeButton.setText("X");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setPadding(16, 4, 16, 4);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At click time the layout is read from the builder and detached, then the
                // callback hears the close; the root layout is left empty.
                detach(builder.getNativeAdLayout());
                callback.close();
            }
        });
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // With the delay the button is GONE, taking no space, and becomes VISIBLE after three
        // seconds through a post on the ad layout.
        if (builder.delayAddCloseButton) {
            closeButton.setVisibility(View.GONE);
            adLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, CLOSE_BUTTON_DELAY_MS);
        }
        adLayout.addView(closeButton, closeParams);

        // The root holds only this ad: any earlier ad in it is removed first.
        rootView.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(adLayout, params);
        callback.onRenderSuccess(builder);
    }

    /**
     * Null views and views without a parent are left alone.
     */
    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Every part is optional when building; render fails only when the ad layout is null, and
     * missing content views are just left out.
     */
    public static class NativeAdContainerBuilder {
        private RelativeLayout nativeAdLayout;
        private View titleView;
        private View imageView;
        private View iconView;
        private View descView;
        private View actionView;
        private boolean delayAddCloseButton;

        public NativeAdContainerBuilder setNativeAdLayout(RelativeLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public NativeAdContainerBuilder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public NativeAdContainerBuilder setImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        public NativeAdContainerBuilder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public NativeAdContainerBuilder setDescView(View descView) {
            this.descView = descView;
            return this;
        }

        public NativeAdContainerBuilder setActionView(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public NativeAdContainerBuilder setDelayAddCloseButton(boolean delayAddCloseButton) {
            this.delayAddCloseButton = delayAddCloseButton;
            return this;
        }

        public RelativeLayout getNativeAdLayout() {
            return nativeAdLayout;
        }

        /** The views a click on opens the ad: every content view that was given. */
        public List<View> getClickView() {
            // A new list on every call, in the order title, image, icon, description, action, with
            // null views skipped; empty when no view was given.
            List<View> views = new ArrayList<>();
            for (View view : new View[]{titleView, imageView, iconView, descView, actionView}) {
                if (view != null) {
                    views.add(view);
                }
            }
            return views;
        }

        public NativeAdContainer build() {
            return new NativeAdContainer(this);
        }
    }
}
