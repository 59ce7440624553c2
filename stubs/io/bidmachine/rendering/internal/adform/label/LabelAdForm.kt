// Stand-in for the BidMachine rendering SDK's label form (an outside ad SDK, not rebuilt): it extends
// the tree's BaseAdForm with a plain view and prepares that view when the element runs.
package io.bidmachine.rendering.internal.adform.label

import android.content.Context
import android.view.View
import android.widget.TextView
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.AdFormListener
import io.bidmachine.rendering.internal.adform.BaseAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetector
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams

internal class LabelAdForm(
    context: Context,
    assetsHolder: Any,
    repository: AdRepository,
    adElementParams: AdElementParams,
    adFormListener: AdFormListener,
    eventCallback: EventCallback,
    brokenCreativeDetector: BrokenCreativeDetector?
) : BaseAdForm(context, assetsHolder, repository, adElementParams, adFormListener, eventCallback, brokenCreativeDetector) {

    private val adView: View = TextView(getContext())

    override fun getAdView(): View = adView

    override fun execute() {
        prepareView()
    }
}
