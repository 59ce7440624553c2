/*
 * Turns a bitmap into a small JPEG preview string in one pass and never scales it up.
 */
package util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Encodes a big-image preview: JPEG, longer side at most 256 px, Base64 without line breaks. */
public final class ImageEncoder {
    public static final int MAX_SIDE = 256;

    private ImageEncoder() {
    }

    public static String toBase64(Bitmap bitmap) {
        // Unusable input gives an empty string instead of an exception.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return "";
        }
        // scale is capped at 1 so small images keep their size; a 1000x500 bitmap gives 256/1000 =
        // 0.256, so 256x128.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Only a copy made here is recycled; the caller's bitmap stays usable.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
