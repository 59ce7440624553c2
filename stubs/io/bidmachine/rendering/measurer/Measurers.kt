// Stand-ins for the BidMachine rendering SDK's verification measurers (an outside ad SDK, not
// rebuilt): the provider that builds one per vendor, and the composites that hold several.
package io.bidmachine.rendering.measurer

import android.content.Context

interface VideoMeasurer

interface HtmlMeasurer

interface MeasurerProvider {
    fun videoMeasurer(context: Context, vendor: String, params: String?): VideoMeasurer?

    fun htmlMeasurer(context: Context, vendor: String, params: String?): HtmlMeasurer?
}

class CompositeVideoMeasurer(val measurers: List<VideoMeasurer>) : VideoMeasurer

class CompositeHtmlMeasurer(val measurers: List<HtmlMeasurer>) : HtmlMeasurer
