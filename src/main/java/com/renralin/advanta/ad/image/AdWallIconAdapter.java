/*
 * RecyclerView adapter that shows ad wall icons in one of three item layouts fixed at
 * construction: icon over title in a 60dp column, a rounded icon alone, or a rounded icon over a
 * title. Binding fills the title, attaches a click handler that forwards the item to
 * OnIconClickListener, and sets the icon bitmap. Each bitmap is decoded asynchronously by icon
 * name and kept in a per-adapter cache, so later binds of the same name are immediate. The
 * listener should be set before items bind, because binding adds click handlers only when one is
 * present.
 */
package com.renralin.advanta.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.advanta.listener.AdVantaRequestImageListener;
import com.renralin.advanta.net.bean.AdWallIcon;
import com.renralin.advanta.utils.AdvantaUtil;
import com.renralin.advanta.utils.LogUtils;
import com.common.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class AdWallIconAdapter extends RecyclerView.Adapter<AdWallIconAdapter.IconViewHolder> {
    public static final int ITEM_PADDING_HORIZONTAL_DP = 6;
    public static final int ICON_SIZE_DP = 48;
    private static final int ITEM_PADDING_VERTICAL_DP = 6;
    private static final int TITLE_PADDING_HORIZONTAL_DP = 2;
    private static final int TITLE_MARGIN_TOP_DP = 4;
    private static final int TITLE_TEXT_SIZE_SP = 10;
    /**
     * The style chooses the holder builder in onCreateViewHolder; any value other than the two
     * round styles falls back to the icon-and-title layout.
     */
    private static final int STYLE_ICON_TITLE = 0;
    private static final int STYLE_ROUND_ICON = 1;
    private static final int STYLE_ROUND_ICON_TITLE = 2;

    /**
     * 广告墙图标点击。
     */
    public interface OnIconClickListener {
        void onIconClick(@NonNull AdWallIcon adWallIcon);
    }

    /**
     * Cache keyed by icon name, filled only on decode success and never cleared here; items with
     * the same name share one bitmap.
     */
    private final HashMap<String, Bitmap> iconBitmapMap = new HashMap<>();
    private final int titleTextColor;
    private final int titleTextSizeSp;
    private final int itemStyle;
    /**
     * Round-style sizes in dp; they are zero and unused in the default style.
     */
    private final int roundIconSizeDp;
    private final int roundIconCornerDp;
    private final int roundItemWidthDp;
    private final List<AdWallIcon> adWallIconList;
    @Nullable
    private OnIconClickListener onIconClickListener;

    /**
     * The default style ignores the round sizes and uses ICON_SIZE_DP and getItemWidth instead.
     */
    public AdWallIconAdapter(@NonNull List<AdWallIcon> adWallIconList, int titleTextColor) {
        this(adWallIconList, titleTextColor, TITLE_TEXT_SIZE_SP, STYLE_ICON_TITLE
                , 0, 0, 0);
    }


    private AdWallIconAdapter(@NonNull List<AdWallIcon> adWallIconList, int titleTextColor,
                              int titleTextSizeSp, int itemStyle, int roundIconSizeDp
            , int roundIconCornerDp, int roundItemWidthDp) {
        this.adWallIconList = adWallIconList;
        this.titleTextColor = titleTextColor;
        this.titleTextSizeSp = titleTextSizeSp;
        this.itemStyle = itemStyle;
        this.roundIconSizeDp = roundIconSizeDp;
        this.roundIconCornerDp = roundIconCornerDp;
        this.roundItemWidthDp = roundItemWidthDp;
    }

    /**
     * No title view exists in this style, so the transparent color and zero text size go unused;
     * item width equals icon size, so 40 and 8 give a 40dp square with 8dp corners.
     */
    public static AdWallIconAdapter createIconOnly(@NonNull List<AdWallIcon> adWallIconList,
                                                   int iconSizeDp, int cornerDp) {
        return new AdWallIconAdapter(adWallIconList, Color.TRANSPARENT, 0
                , STYLE_ROUND_ICON, iconSizeDp, cornerDp, iconSizeDp);
    }


    public static AdWallIconAdapter createRoundIconWithTitle(@NonNull List<AdWallIcon> adWallIconList,
            int iconSizeDp, int cornerDp, int itemWidthDp
            , int titleTextColor, int titleTextSizeSp) {
        return new AdWallIconAdapter(adWallIconList, titleTextColor, titleTextSizeSp,
                STYLE_ROUND_ICON_TITLE, iconSizeDp, cornerDp, itemWidthDp);
    }

    /**
     * Fixed 60dp converted to pixels; AdVantaImageView uses the same value for its column width,
     * so default items fill that column.
     */
    public static int getItemWidth(@NonNull Context context) {
        return CommonUtil.dpToPx(context, 60);
    }

    @Override
    public int getItemCount() {
        return adWallIconList.size();
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // viewType is ignored, so every holder from one adapter has the same layout.
        if (itemStyle == STYLE_ROUND_ICON) {
            return createRoundIconViewHolder(context);
        }
        if (itemStyle == STYLE_ROUND_ICON_TITLE) {
            return createRoundIconTitleViewHolder(context);
        }

        LinearLayout adWallIconItem = new LinearLayout(context);
        adWallIconItem.setOrientation(LinearLayout.VERTICAL);
        adWallIconItem.setGravity(Gravity.CENTER_HORIZONTAL);
        int verticalPadding = CommonUtil.dpToPx(context, ITEM_PADDING_VERTICAL_DP);
        adWallIconItem.setPadding(0, verticalPadding, 0, verticalPadding);
        // Setting RecyclerView.LayoutParams directly makes the list use this fixed width for the
        // item.
        adWallIconItem.setLayoutParams(new RecyclerView.LayoutParams(
                getItemWidth(parent.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = CommonUtil.dpToPx(context, ICON_SIZE_DP);
        adWallIconItem.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView titleText = addTitleView(context, adWallIconItem);

        return new IconViewHolder(adWallIconItem, iconView, titleText);
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        final AdWallIcon adWallIcon = adWallIconList.get(position);
        // A null title becomes empty text, so a recycled holder does not keep the previous item's
        // title.
        if (holder.titleView != null) {
            holder.titleView.setText(adWallIcon.getTitle() == null ? "" : adWallIcon.getTitle());
        }
        // The null check inside the click handler reads the field at tap time, so clearing the
        // listener later silences taps already wired.
        if (onIconClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onIconClickListener != null) {
                        onIconClickListener.onIconClick(adWallIcon);
                    }
                }
            });
        }

        String iconName = adWallIcon.getIconName();
        // The tag records which icon this holder now expects: if a holder bound to "a" is rebound
        // to "b", a late "a" result is only cached and not shown.
        holder.iconView.setTag(iconName);
        Bitmap iconBitmap = iconBitmapMap.get(iconName);
        if (iconBitmap != null) {
            holder.iconView.setImageBitmap(iconBitmap);
            return;
        }

        // Clears the old image so a recycled holder shows nothing while decoding.
        holder.iconView.setImageDrawable(null);
        AdvantaUtil.decodeImageFileAsync(iconName, new AdVantaRequestImageListener() {
            @Override
            public void onRequestFailure(String message) {
                // Failures are only logged and not cached, so the next bind of this name tries
                // decoding again.
                LogUtils.logE(" AdWallIconAdapter onRequestFailure " + message);
            }

            @Override
            public void onRequestSuccess(Bitmap bitmap) {
                // Cached whether or not the holder still matches, so the next bind of this name
                // skips decoding.
                iconBitmapMap.put(iconName, bitmap);
                if (iconName.equals(holder.iconView.getTag())) {
                    holder.iconView.setImageBitmap(bitmap);
                }
            }
        });
    }

    @NonNull
    private IconViewHolder createRoundIconViewHolder(@NonNull Context context) {
        ImageView roundIconView = createRoundIconView(context);
        // In this style the ImageView itself is the item view, a square of roundIconSizeDp.
        int iconSize = CommonUtil.dpToPx(context, roundIconSizeDp);
        roundIconView.setLayoutParams(new RecyclerView.LayoutParams(iconSize, iconSize));
        return new IconViewHolder(roundIconView, roundIconView, null);
    }

    @NonNull
    private IconViewHolder createRoundIconTitleViewHolder(@NonNull Context context) {
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The item width is separate from the icon size, so the column can be wider than the icon
        // to give the title room.
        int itemWidth = CommonUtil.dpToPx(context, roundItemWidthDp);
        itemLayout.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView roundIconView = createRoundIconView(context);
        int iconSize = CommonUtil.dpToPx(context, roundIconSizeDp);
        itemLayout.addView(roundIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView titleText = addTitleView(context, itemLayout);

        return new IconViewHolder(itemLayout, roundIconView, titleText);
    }

    private ImageView createRoundIconView(@NonNull Context context) {
        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The radius is computed once per view, while the outline uses the view's current size
        // each time; clipping to it rounds the corners.
        final int cornerRadius = CommonUtil.dpToPx(context, roundIconCornerDp);
        iconView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        iconView.setClipToOutline(true);
        return iconView;
    }

    /**
     * Appended after the icon, so the title sits below it: one ellipsized line at full item width,
     * 2dp side padding and a 4dp top margin.
     */
    private TextView addTitleView(@NonNull Context context, @NonNull LinearLayout itemLayout) {
        TextView titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
        titleText.setTextColor(titleTextColor);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        int horizontalTitlePadding = CommonUtil.dpToPx(context, TITLE_PADDING_HORIZONTAL_DP);
        titleText.setPadding(horizontalTitlePadding, 0, horizontalTitlePadding, 0);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = CommonUtil.dpToPx(context, TITLE_MARGIN_TOP_DP);
        itemLayout.addView(titleText, titleParams);
        return titleText;
    }

    public void setOnIconClickListener(@Nullable OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    /**
     * 广告墙图标视图。
     */
    static class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        @Nullable
        final TextView titleView;

        IconViewHolder(@NonNull View itemView, @NonNull ImageView iconView,
                       @Nullable TextView titleView) {
            super(itemView);
            this.iconView = iconView;
            this.titleView = titleView;
        }
    }
}
