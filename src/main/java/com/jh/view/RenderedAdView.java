/*
 * A RelativeLayout that draws a native ad from parts held in a NativeRenderBuilder: a media view,
 * title, description and call-to-action text. render clears this view, fills an ad layout (the
 * builder's or a new one) with a horizontal row for the banner type or a vertical card otherwise,
 * adds it to itself and calls the listener before returning. The title, description and
 * call-to-action TextViews exist only after a successful render, so their getters return null
 * before it. All sizes are dp turned into pixels by CommonUtil.dpToPx.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.CommonUtil;

/**
 * A native ad drawn as the app's own view from the parts a network hands over (media view, title,
 * description, call to action): render type 1 lays them out in one banner row, any other type as
 * a card. The parts are laid out in the given ad layout, which fills this view; the network then
 * registers the title, description and call-to-action views for clicks.
 */
public class RenderedAdView extends RelativeLayout {

    /** Render type of a banner row; other types are drawn as a card. */
    public static final int RENDER_TYPE_BANNER = 1;

    /**
     * Height of the banner row and of the media inside it.
     */
    private static final int BANNER_HEIGHT_DP = 50;
    /**
     * Width of the card's media; its height follows from the ratio.
     */
    private static final int CARD_MEDIA_WIDTH_DP = 300;

    private final NativeRenderBuilder builder;
    private TextView titleView;
    private TextView descView;
    private TextView callToActionView;

    private RenderedAdView(Context context, NativeRenderBuilder builder) {
        super(context);
        this.builder = builder;
    }

    public interface NativeRenderListener {
        void onRenderFail(String msg);

        void onRenderSuccess(RenderedAdView renderedAdView);
    }

    /**
     * Lays the parts out and hands this view to the listener; an ad with neither a title nor a
     * media view has nothing to show and fails.
     */
    public void render(NativeRenderListener listener) {
        // A blank title (null or "") together with a null media view fails; either one alone is
        // enough, so media without a title renders with an empty title line.
        if (TextUtils.isEmpty(builder.title) && builder.mediaView == null) {
            listener.onRenderFail("no title and no media view");
            return;
        }
        Context context = getContext();
        // Views of an earlier render are removed so a second render does not stack two ads.
        removeAllViews();
        RelativeLayout adLayout = builder.nativeAdLayout != null ? builder.nativeAdLayout : new RelativeLayout(context);
        // The builder's layout may still sit in another parent, for instance this view from an
        // earlier render; it is detached and emptied before reuse.
        detach(adLayout);
        adLayout.removeAllViews();
        adLayout.setBackgroundColor(Color.WHITE);
        boolean banner = builder.renderType == RENDER_TYPE_BANNER;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(banner ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.mediaView != null) {
            detach(builder.mediaView);
            content.addView(builder.mediaView, mediaParams(context, banner));
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(CommonUtil.dpToPx(context, 8), 0, CommonUtil.dpToPx(context, 8), 0);
        titleView = textView(context, builder.title, Color.BLACK, 14);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        descView = textView(context, builder.desc, Color.DKGRAY, 12);
        texts.addView(titleView);
        texts.addView(descView);
        // In a banner the text column has width 0 and weight 1, so it takes the row space left
        // after the media and the button; in a card it spans the full width with no weight.
        content.addView(texts, new LinearLayout.LayoutParams(banner ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, banner ? 1 : 0));

        // the call to action is a button with a word on it, the network's or a plain one
        callToActionView = textView(context, TextUtils.isEmpty(builder.ctaText) ? "Open" : builder.ctaText, Color.WHITE, 14);
        callToActionView.setBackgroundColor(Color.rgb(26, 115, 232));
        callToActionView.setGravity(Gravity.CENTER);
        // Padding is 8 dp sideways and half of that, by integer division, up and down; if dpToPx
        // gives 21 px, the vertical padding is 10 px.
        int pad = CommonUtil.dpToPx(context, 8);
        callToActionView.setPadding(pad, pad / 2, pad, pad / 2);
        content.addView(callToActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The banner row has a fixed 50 dp height; a card is as tall as its content.
        adLayout.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                banner ? CommonUtil.dpToPx(context, BANNER_HEIGHT_DP) : ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(adLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onRenderSuccess(this);
    }

    /**
     * The media keeps the builder's width-to-height ratio: in a banner row it is as high as the
     * row, in a card as wide as the card's media.
     */
    private LinearLayout.LayoutParams mediaParams(Context context, boolean banner) {
        // A ratio of 0 or less, 0 being the unset default, counts as 1, square media, and keeps
        // the card branch from dividing by zero.
        float ratio = builder.ratio > 0 ? builder.ratio : 1;
        if (banner) {
            int height = CommonUtil.dpToPx(context, BANNER_HEIGHT_DP);
            // If dpToPx gives 100 px for 50 dp, a ratio of 2 makes the media 200 px wide and 100
            // px high; in a card, 600 px width with ratio 2 gives 300 px height.
            return new LinearLayout.LayoutParams((int) (height * ratio), height);
        }
        int width = CommonUtil.dpToPx(context, CARD_MEDIA_WIDTH_DP);
        return new LinearLayout.LayoutParams(width, (int) (width / ratio));
    }

    private static TextView textView(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        // Null text shows as empty; every text is one line, cut with an ending ellipsis.
        view.setText(text == null ? "" : text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * view must not be null: mediaView is checked by the caller, and the ad layout is always set
     * by then.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Null until render succeeds; the network registers these for clicks.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public TextView getCallToActionView() {
        return callToActionView;
    }

    /**
     * The parts of the ad and how to lay them out. The media layout and fix types name the
     * network's own templates; this view has one template per render type and keeps them only
     * as given.
     */
    public static class NativeRenderBuilder {
        private int renderType;
        private RelativeLayout nativeAdLayout;
        private View mediaView;
        private String title;
        private String desc;
        private String ctaText;
        private int mediaLayoutType;
        private int fixType;
        private float ratio;

        public NativeRenderBuilder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public NativeRenderBuilder setNativeAdLayout(RelativeLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public NativeRenderBuilder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public NativeRenderBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NativeRenderBuilder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public NativeRenderBuilder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public NativeRenderBuilder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public NativeRenderBuilder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        /** Width to height of the media, e.g. 1.91 for a 1.91:1 image. */
        public NativeRenderBuilder setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public RenderedAdView build(Context context) {
            return new RenderedAdView(context, this);
        }
    }
}
