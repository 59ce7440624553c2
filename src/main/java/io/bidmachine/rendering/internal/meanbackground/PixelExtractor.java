/*
 * Contract that produces an int array from a source Bitmap for a given sample Rect.
 */
package io.bidmachine.rendering.internal.meanbackground;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface PixelExtractor {

    int[] extract(Bitmap source, Rect sample);
}
