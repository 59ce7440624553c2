/*
 * Builds an image ad overlay and enforces a countdown before it can be closed. Each setData call
 * rebuilds every child: a downscaled, blurred copy of the bitmap under an overlay, then a
 * horizontal row with an optional icon wall column and the image, whose top-right corner holds the
 * close button and, while counting, a countdown label. A one-second tick on the main looper
 * decrements the count and swaps the label for the close button at zero. Ticks run only while the
 * view is attached and not closed and a label exists; attaching restarts them and detaching stops
 * them. Image taps, wall icon taps and accepted close taps are reported through OnImageAdListener,
 * and a close also removes this view from its parent.
 */
package com.renralin.advanta.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renralin.advanta.net.bean.AdWallIcon;
import com.renralin.advanta.utils.AdvantaUtil;

import java.util.List;

/**
 * 用于展示图片广告的自定义视图
 */
public class AdVantaImageView extends RelativeLayout {

    /**
     * Each tick subtracts exactly one second from remainingSeconds.
     */
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;
    /**
     * Raw pixels, not dp; close button and countdown label share this size so the label covers the
     * button exactly.
     */
    private static final int CLOSE_BUTTON_SIZE_PX = 48;
    /**
     * Divisor for the blur copy: a 1080x1920 bitmap becomes 67x120, which CENTER_CROP then
     * stretches back to full size, giving the blur.
     */
    private static final int FROSTED_BLUR_SCALE = 16;
    private static final int AD_WALL_BACKGROUND_COLOR = 0x0F000000;
    private static final int AD_WALL_TITLE_COLOR = 0xFF333333;
    private static final int COUNTDOWN_BACKGROUND_COLOR = 0xFF808080;
    private static final int FROSTED_WHITE_COLOR = 0xCCFFFFFF;

    /**
     * 图片广告交互监听
     */
    public interface OnImageAdListener {
        /**
         * 图片被点击，用于处理跳转
         */
        void onImageClick();

        /**
         * 点击关闭按钮，用于关闭当前视图
         */
        void onClose();

        /**
         * Reports the tapped icon's id together with the resourceId that was passed to setData.
         */
        void onAdWallClick(int adWallId, int resourceId);
    }

    /**
     * Bound to the main looper so every tick runs on the UI thread and may update views.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    private View closeView;
    private TextView countdownText;
    /**
     * Set once a close tap is accepted; it blocks later close taps and stops ticks until setData
     * resets it.
     */
    private boolean closed;

    /**
     * Seconds left before closing is allowed; setData never stores a negative value, and zero
     * means closable.
     */
    private int remainingSeconds;

    /**
     * Rechecks the run conditions before each decrement: a count of 3 shows 2, 1 and 0 after one,
     * two and three seconds, and at 0 startCountdown posts nothing more.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!canRunCountdown()) {
                return;
            }

            remainingSeconds--;
            updateCloseControls();
            startCountdown();
        }
    };

    public AdVantaImageView(@NonNull Context context) {
        this(context, null);
    }

    public AdVantaImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVantaImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Returning true consumes any touch the children leave unhandled, so it never reaches
        // views underneath.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 设置广告图片并配置关闭按钮
     *
     * @param bitmap      广告图片
     * @param listener    广告交互监听
     */
    public void setData(Bitmap bitmap, int resourceId, @NonNull List<AdWallIcon> adWallIconList, int countdownSeconds
            , @NonNull OnImageAdListener listener) {
        // Cancel a pending tick from earlier data and drop old view references before anything
        // touches the new count.
        stopCountdown();
        // A negative count is treated as zero: -5 gives no countdown label and a close button that
        // is visible at once.
        remainingSeconds = Math.max(0, countdownSeconds);
        closed = false;
        closeView = null;
        countdownText = null;

        // Add order sets drawing order: blur image, then overlay, then the content row on top.
        removeAllViews();
        Context context = getContext();
        addFrostedBackground(context, bitmap);

        LinearLayout contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentRowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        contentRowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(contentRow, contentRowParams);
        // The icon wall column appears only for a non-empty list; its width is the adapter's fixed
        // item width and it spans the row's full height.
        if (!adWallIconList.isEmpty()) {
            RecyclerView adWallIconRecyclerView = new RecyclerView(context);
            adWallIconRecyclerView.setBackgroundColor(AD_WALL_BACKGROUND_COLOR);
            adWallIconRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                    RecyclerView.VERTICAL, false));
            AdWallIconAdapter adWallIconAdapter = new AdWallIconAdapter(adWallIconList,
                    AD_WALL_TITLE_COLOR);
            adWallIconAdapter.setOnIconClickListener(new AdWallIconAdapter.OnIconClickListener() {
                @Override
                public void onIconClick(@NonNull AdWallIcon adWallIcon) {
                    listener.onAdWallClick(adWallIcon.getId(), resourceId);
                }
            });
            adWallIconRecyclerView.setAdapter(adWallIconAdapter);
            contentRow.addView(adWallIconRecyclerView, new LinearLayout.LayoutParams(
                    AdWallIconAdapter.getItemWidth(context), LayoutParams.MATCH_PARENT));
        }

        // Zero width with weight 1 gives the image wrapper whatever width the icon column leaves.
        FrameLayout imageWrapper = new FrameLayout(context);
        LinearLayout.LayoutParams wrapperParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1f);
        contentRow.addView(imageWrapper, wrapperParams);

        ImageView imageView = createImageView(context, bitmap, listener);
        // With wrap-content height this keeps the image's aspect ratio at full wrapper width.
        imageView.setAdjustViewBounds(true);
        imageWrapper.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        // Close button and countdown label use the same size and gravity; the label, added later,
        // draws on top.
        FrameLayout.LayoutParams closeViewParams = new FrameLayout.LayoutParams(CLOSE_BUTTON_SIZE_PX,
                CLOSE_BUTTON_SIZE_PX,
                Gravity.TOP | Gravity.RIGHT);
        closeView = createCloseView(context, listener);
        imageWrapper.addView(closeView, closeViewParams);

        // Without a label canRunCountdown is false, so a zero count never schedules a tick.
        if (remainingSeconds > 0) {
            countdownText = createCountdownView(context);
            FrameLayout.LayoutParams countdownParams = new FrameLayout.LayoutParams(CLOSE_BUTTON_SIZE_PX,
                    CLOSE_BUTTON_SIZE_PX,
                    Gravity.TOP | Gravity.RIGHT);
            imageWrapper.addView(countdownText, countdownParams);
        }

        // Apply the initial visibility before the first tick; if the view is not attached yet,
        // onAttachedToWindow schedules it.
        updateCloseControls();
        startCountdown();
    }

    /**
     * The overlay is always added, even when there is no blur copy, for example when the bitmap is
     * null or recycled.
     */
    private void addFrostedBackground(@NonNull Context context, Bitmap bitmap) {
        Bitmap frostedBitmap = createBlurBitmap(bitmap);
        if (frostedBitmap != null) {
            ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            background.setImageBitmap(frostedBitmap);
            addView(background, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }

        View overlay = new View(context);
        overlay.setBackgroundColor(FROSTED_WHITE_COLOR);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    @Nullable
    private Bitmap createBlurBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // Clamping to 1 avoids a zero size, which createScaledBitmap rejects: a 10-pixel-wide
        // bitmap gives 10/16 = 0, so 1 is used.
        int scaledWidth = Math.max(1, bitmap.getWidth() / FROSTED_BLUR_SCALE);
        int scaledHeight = Math.max(1, bitmap.getHeight() / FROSTED_BLUR_SCALE);
        try {
            // Any exception during scaling returns null, so only the overlay is shown.
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Every tick and every schedule checks all four conditions.
     */
    private boolean canRunCountdown() {
        return !closed
                && remainingSeconds > 0
                && countdownText != null
                && isAttachedToWindow();
    }

    private void startCountdown() {
        // Removing first keeps at most one tick pending, so calling this from setData and again
        // from attach does not double the speed.
        stopCountdown();
        if (canRunCountdown()) {
            countdownHandler.postDelayed(countdownRunnable, COUNTDOWN_INTERVAL_MS);
        }
    }

    private void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so no tick runs detached; remainingSeconds is kept and counting
        // resumes on reattach.
        stopCountdown();
        super.onDetachedFromWindow();
    }

    private ImageView createImageView(@NonNull Context context, Bitmap bitmap,
                                      @NonNull OnImageAdListener listener) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setId(View.generateViewId());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick();
            }
        });
        return imageView;
    }

    private View createCloseView(@NonNull Context context, @NonNull OnImageAdListener listener) {
        RelativeLayout closeView = new RelativeLayout(context);
        closeView.setId(View.generateViewId());
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while counting or once already closed.
                if (closed || remainingSeconds > 0) {
                    return;
                }
                // Marking closed before dismiss and the callback makes any repeated tap return
                // early.
                closed = true;
                dismiss();
                listener.onClose();
            }
        });
        closeView.setBackground(AdvantaUtil.getDrawableRes(context, "ic_ad_close"));
        return closeView;
    }

    private TextView createCountdownView(@NonNull Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(COUNTDOWN_BACKGROUND_COLOR);

        TextView countdownView = new TextView(context);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setTextColor(Color.WHITE);
        // Size is in pixels to match the pixel-sized button.
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24f);
        countdownView.setBackground(background);
        // Clickable so taps on the label are consumed and do not fall through to the image's click
        // handler.
        countdownView.setClickable(true);
        return countdownView;
    }

    /**
     * A count of 2 shows the text "2" and makes the close button INVISIBLE, so it keeps its space;
     * at 0 the label is GONE and the close button is visible.
     */
    private void updateCloseControls() {
        if (countdownText != null) {
            countdownText.setText(String.valueOf(remainingSeconds));
            countdownText.setVisibility(remainingSeconds > 0 ? View.VISIBLE : View.GONE);
        }
        if (closeView != null) {
            closeView.setVisibility(remainingSeconds > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 移除当前视图，并从父视图中删除
     */
    private void dismiss() {
        // Stops ticks and clears the children before detaching; listener.onClose runs after this
        // returns.
        stopCountdown();
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
