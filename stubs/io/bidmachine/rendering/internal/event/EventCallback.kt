// Stand-in for the BidMachine rendering SDK's event callback (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.internal.event

fun interface EventCallback {
    fun trackClick(viewId: Int)
}
