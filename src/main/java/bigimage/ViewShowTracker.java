/*
 * Works as a global-layout listener that folds layout passes into one check on the main thread,
 * 1.5 s after the last one. check walks the view tree depth first, building a chain of simple
 * class names, and addIfBig turns each qualifying bitmap into an ImageInfo; the full list goes to
 * the callback once per check. release stops both the pending check and the listener, and the weak
 * reference lets the window go away while the tracker still exists.
 */
package bigimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.common.apm.interfaces.BigImageSourceProvider;
import com.common.apm.option.OptionConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import apm.monitor.BigImageCallback;
import apm.monitor.ReportBase;

/**
 * Watches one activity window. After its layout settles it walks the view tree for bitmaps shown
 * in an ImageView or as a view background that exceed the configured size ratio or allocation,
 * and hands them to the callback. A bitmap is kept for a preview only when the window is not
 * secure, previews are on and sampled in, and (if so configured) the source is unknown.
 */
public final class ViewShowTracker implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final long CHECK_DELAY_MS = 1500L;

    public final String activityName;
    public final WeakReference<View> viewRef;
    public final OptionConfig config;
    public final boolean notSecure;
    public final BigImageCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable kept in a field so removeCallbacks can find the pending check; a fresh lambda
     * each time would not match.
     */
    public final Runnable checkRunnable = this::check;
    /**
     * Once true, layout passes and queued checks do nothing.
     */
    private volatile boolean released;

    public ViewShowTracker(String activityName, View decorView, OptionConfig config, boolean notSecure,
                           BigImageCallback callback) {
        this.activityName = activityName;
        this.viewRef = new WeakReference<>(decorView);
        this.config = config;
        this.notSecure = notSecure;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        if (released) {
            return;
        }
        // The delay restarts on every layout pass: passes at 0, 1.0 and 2.0 s give one check at
        // 3.5 s.
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, CHECK_DELAY_MS);
    }

    public void release() {
        released = true;
        handler.removeCallbacks(checkRunnable);
        View view = viewRef.get();
        // The view's observer may have died when the window's tree changed, and removing a
        // listener from a dead observer throws, hence the isAlive check.
        if (view != null && view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    public void check() {
        View root = viewRef.get();
        if (released || root == null) {
            return;
        }
        ArrayList<ImageInfo> found = new ArrayList<>();
        // The chain starts with the root's simple class name, e.g. DecorView.
        collect(root, root.getClass().getSimpleName(), found);
        // The callback gets the list even when it is empty.
        callback.onImagesFound(found);
    }

    private void collect(View view, String chain, ArrayList<ImageInfo> found) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView.ScaleType scaleType = ((ImageView) view).getScaleType();
            addIfBig(view, ((ImageView) view).getDrawable(), "src", scaleType == null ? "" : scaleType.name(), chain, found);
        }
        // Every view's background is checked too, so one ImageView can give two entries, src and
        // background.
        addIfBig(view, view.getBackground(), "background", "", chain, found);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Each child extends the chain, e.g. DecorView > LinearLayout > ImageView.
                collect(child, chain + " > " + child.getClass().getSimpleName(), found);
            }
        }
    }

    private void addIfBig(View view, Drawable drawable, String showType, String scaleType, String chain,
                          ArrayList<ImageInfo> found) {
        // Only a BitmapDrawable is measured; vector, color and other drawables are ignored.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        // A view not yet laid out has size 0 and is skipped, which also keeps the ratios below
        // from dividing by zero.
        if (bitmap == null || bitmap.isRecycled() || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float threshold = config.getBigImageThreshold();
        long minAllocation = config.getBigImageMinAllocationBytes();
        long allocationBytes = bitmap.getAllocationByteCount();
        // The ratio is tested per axis: a 1080x1920 bitmap in a 270x480 view gives 4.0 on both,
        // over a threshold of 2.0, while a 300x300 bitmap in a 200x200 view gives 1.5 and does not
        // pass.
        boolean dimensionExceeded = (double) bitmap.getWidth() / viewWidth > threshold
                || (double) bitmap.getHeight() / viewHeight > threshold;
        // A minimum allocation of 0 or less turns this test off, leaving only the size ratio.
        boolean allocationExceeded = minAllocation > 0L && allocationBytes >= minAllocation;
        if (!dimensionExceeded && !allocationExceeded) {
            return;
        }
        BigImageSourceProvider provider = config.getBigImageSourceProvider();
        // With no provider, or an empty source, the image counts as untraceable.
        String source = provider == null ? null : provider.getSource(view, bitmap);
        boolean traceable = !TextUtils.isEmpty(source);
        // The sampling draw happens only when the window is not secure and previews are on, since
        // && stops early; the bitmap is then kept for a preview.
        boolean preview = notSecure && config.isBigImagePreviewReport()
                && ReportBase.isSampled(config.getBigImagePreviewSampling())
                && (!config.isBigImagePreviewOnlyWhenUntraceable() || !traceable);
        String viewName = "";
        if (view.getId() != View.NO_ID) {
            try {
                viewName = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made in code has no resource name
            }
        }
        // The bitmap reference is passed only for previews; the other entries carry null, so the
        // list holds no bitmap it does not need.
        found.add(new ImageInfo(
                preview ? bitmap : null,
                activityName,
                chain,
                bitmap.getWidth(),
                bitmap.getHeight(),
                viewWidth,
                viewHeight,
                view.getTag() == null ? "" : String.valueOf(view.getTag()),
                allocationBytes,
                view.getId() == View.NO_ID ? "" : "0x" + Integer.toHexString(view.getId()),
                view.getClass().getName(),
                viewName,
                showType,
                scaleType,
                String.valueOf(bitmap.getConfig()),
                traceable ? "provider" : "unknown",
                traceable ? source : "",
                traceable ? Integer.toHexString(source.hashCode()) : "",
                traceable ? "provided" : "none"));
    }
}
