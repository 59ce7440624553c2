/*
 * Copies the pixels of a view's area out of its window into a new bitmap without blocking, and
 * passes the result to a ScreenshotCallback. On success the bitmap arrives through
 * handleScreenshot on the given handler's thread. Every failure ends in reset(): an API level
 * below 26, no window, a bitmap that cannot be allocated, a request that throws, or a copy that
 * does not succeed.
 */
package io.bidmachine.rendering.internal.screenshot

import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import io.bidmachine.util.findWindow
import io.bidmachine.util.getRectInWindow

object ScreenshotCapturer {

    fun capture(view: View, handler: Handler, config: Bitmap.Config, screenshotListener: ScreenshotCallback) {
        // PixelCopy.request that takes a Window exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            screenshotListener.reset()
            return
        }

        val window = findWindow(view)
        if (window == null) {
            screenshotListener.reset()
            return
        }

        val rect = getRectInWindow(view)
        val bitmap: Bitmap
        try {
            // createBitmap throws on a zero width or height, so an empty area ends in reset()
            // here.
            bitmap = Bitmap.createBitmap(rect.width(), rect.height(), config)
        } catch (e: Throwable) {
            screenshotListener.reset()
            return
        }

        val listener = PixelCopyListener(screenshotListener, bitmap)
        try {
            PixelCopy.request(window, rect, bitmap, listener, handler)
        } catch (e: Throwable) {
            screenshotListener.reset()
        }
    }

    private class PixelCopyListener(
            private val callback: ScreenshotCallback,
            private val bitmap: Bitmap
    ) : PixelCopy.OnPixelCopyFinishedListener {

        override fun onPixelCopyFinished(copyResult: Int) {
            if (copyResult == PixelCopy.SUCCESS) {
                callback.handleScreenshot(bitmap)
            } else {
                callback.reset()
            }
        }
    }
}
