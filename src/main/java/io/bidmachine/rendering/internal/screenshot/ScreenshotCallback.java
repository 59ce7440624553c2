/*
 * Two-method callback: handleScreenshot receives a Bitmap, and reset takes no arguments.
 */
package io.bidmachine.rendering.internal.screenshot;

import android.graphics.Bitmap;

public interface ScreenshotCallback {

    void reset();

    void handleScreenshot(Bitmap bitmap);
}
