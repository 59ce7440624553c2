// Stand-in for the BidMachine rendering SDK's ad form listener (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.internal.adform

internal fun interface AdFormListener {
    fun onReady(adForm: BaseAdForm)
}
