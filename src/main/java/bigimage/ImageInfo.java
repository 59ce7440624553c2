/*
 * An immutable record of one oversized image found by ViewShowTracker.addIfBig: every field is
 * final and set once by the constructor. The only way to change it is withoutBitmap, which gives a
 * copy with the bitmap dropped.
 */
package bigimage;

import android.graphics.Bitmap;

/**
 * One shown image that is bigger than its view. bitmap is set only when a preview may be sent.
 */
public final class ImageInfo {
    public final Bitmap bitmap;
    public final String activityName;
    /** The view chain from the window's root down to the view that shows the image. */
    public final String errorThreadStack;
    public final int imageWidth;
    public final int imageHeight;
    public final int viewWidth;
    public final int viewHeight;
    public final String imageTag;
    /**
     * The bitmap's getAllocationByteCount, which can exceed width times height times bytes per
     * pixel when the bitmap sits in a larger reused buffer.
     */
    public final long allocationBytes;
    /**
     * The view id in hex with a 0x prefix, e.g. 0x7f0a0012, or empty when the view has no id.
     */
    public final String viewId;
    public final String viewClass;
    public final String viewName;
    /** "src" for an ImageView's drawable, "background" for a view background. */
    public final String showType;
    public final String scaleType;
    /**
     * String.valueOf of the Bitmap.Config, so a bitmap with no config gives "null".
     */
    public final String bitmapConfig;
    /**
     * Set as a group: "provider", the source, the hex hashCode of the source and "provided" when a
     * source provider named one, else "unknown", two empty strings and "none".
     */
    public final String sourceType;
    public final String source;
    public final String sourceHash;
    public final String sourceConfidence;

    public ImageInfo(Bitmap bitmap, String activityName, String errorThreadStack, int imageWidth, int imageHeight,
                     int viewWidth, int viewHeight, String imageTag, long allocationBytes, String viewId,
                     String viewClass, String viewName, String showType, String scaleType, String bitmapConfig,
                     String sourceType, String source, String sourceHash, String sourceConfidence) {
        this.bitmap = bitmap;
        this.activityName = activityName;
        this.errorThreadStack = errorThreadStack;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imageTag = imageTag;
        this.allocationBytes = allocationBytes;
        this.viewId = viewId;
        this.viewClass = viewClass;
        this.viewName = viewName;
        this.showType = showType;
        this.scaleType = scaleType;
        this.bitmapConfig = bitmapConfig;
        this.sourceType = sourceType;
        this.source = source;
        this.sourceHash = sourceHash;
        this.sourceConfidence = sourceConfidence;
    }

    /** The same image without its bitmap, so the bitmap can be collected. */
    public ImageInfo withoutBitmap() {
        // Returns this when there is no bitmap, so no needless copy is made.
        return bitmap == null ? this : new ImageInfo(null, activityName, errorThreadStack, imageWidth, imageHeight,
                viewWidth, viewHeight, imageTag, allocationBytes, viewId, viewClass, viewName, showType, scaleType,
                bitmapConfig, sourceType, source, sourceHash, sourceConfidence);
    }
}
