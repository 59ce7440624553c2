/*
 * Wraps a GestureDetector whose listener records single taps, with long-press detection turned
 * off. Each tap-up sets a tapped flag and stamps the wall-clock time. Callers feed it motion
 * events, poll isTapped or lastTapTime, and call resetTap to clear the flag; the stored time stays
 * unchanged.
 */
package io.bidmachine.iab.mraid

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

internal class TapGestureDetector private constructor(context: Context, private val listener: TapListener) : GestureDetector(context, listener) {

    constructor(context: Context) : this(context, TapListener())

    init {
        setIsLongpressEnabled(false)
    }

    val lastTapTime: Long
        get() = listener.lastTapTime

    fun resetTap() = listener.reset()

    val isTapped: Boolean
        get() = listener.isTapped

    private class TapListener : SimpleOnGestureListener() {
        @Volatile
        var lastTapTime: Long = 0
            private set
        var isTapped = false
            private set

        fun reset() {
            isTapped = false
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            isTapped = true
            lastTapTime = System.currentTimeMillis()
            return super.onSingleTapUp(e)
        }
    }
}
