// Stand-in for the BidMachine rendering SDK's broken-creative detector (an outside ad SDK, not
// rebuilt): it keeps the view it watches and reports nothing.
package io.bidmachine.rendering.internal.detector.brokencreative

import android.view.View

class BrokenCreativeDetector {
    private var view: View? = null

    fun start(view: View) {
        this.view = view
    }

    fun stop() {
        view = null
    }

    fun release() = stop()
}
