/*
 * Builds the concrete ad form for one ad element by switching on its element type. Every form gets
 * the application context, the shared repository, the element parameters, the listener, the event
 * callback and the optional broken-creative detector. Only the Mraid and Video branches also get a
 * measurer, built from the element's measurer provider and verification list. Each vendor measurer
 * is created on its own, so a vendor that fails is dropped while the rest are wrapped in one
 * composite.
 */
package io.bidmachine.rendering.internal.adform

import android.content.Context
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.adform.countdown.CountdownAdForm
import io.bidmachine.rendering.internal.adform.html.HtmlAdForm
import io.bidmachine.rendering.internal.adform.image.ImageAdForm
import io.bidmachine.rendering.internal.adform.label.LabelAdForm
import io.bidmachine.rendering.internal.adform.progress.ProgressAdForm
import io.bidmachine.rendering.internal.adform.video.VideoAdForm
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetector
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.measurer.CompositeHtmlMeasurer
import io.bidmachine.rendering.measurer.CompositeVideoMeasurer
import io.bidmachine.rendering.measurer.HtmlMeasurer
import io.bidmachine.rendering.measurer.MeasurerProvider
import io.bidmachine.rendering.measurer.VideoMeasurer
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.model.AdElementType
import io.bidmachine.rendering.model.ScriptConfig
import io.bidmachine.rendering.model.VerificationConfig

internal class AdFormFactory(context: Context, private val repository: AdRepository) {

    /**
     * Only the application context is kept, so the given context itself is not retained by the
     * factory, and it is what forms and measurers receive.
     */
    private val applicationContext: Context = context.applicationContext

    fun createVideoMeasurer(
        measurerProvider: MeasurerProvider?,
        verifications: List<VerificationConfig>?
    ): VideoMeasurer? {
        // A missing provider or a null or empty verification list means no measurement, so null is
        // returned before the provider is called.
        if (measurerProvider == null || verifications.isNullOrEmpty()) {
            return null
        }
        val measurers = verifications
            .mapNotNull { verification ->
                runCatching {
                    measurerProvider.videoMeasurer(
                        context = applicationContext,
                        vendor = verification.vendor,
                        params = verification.params
                    )
                }.getOrNull()
            }
        // When every vendor failed, null is returned instead of an empty composite, so callers see
        // the same result as for no verifications.
        if (measurers.isEmpty()) return null
        return CompositeVideoMeasurer(measurers)
    }

    fun createHtmlMeasurer(
        measurerProvider: MeasurerProvider?,
        verifications: List<VerificationConfig>?
    ): HtmlMeasurer? {
        // Same rules as the video builder: no provider or no verifications gives null before any
        // provider call.
        if (measurerProvider == null || verifications.isNullOrEmpty()) {
            return null
        }
        val measurers = verifications
            .mapNotNull { verification ->
                runCatching {
                    measurerProvider.htmlMeasurer(
                        context = applicationContext,
                        vendor = verification.vendor,
                        params = verification.params
                    )
                }.getOrNull()
            }
        if (measurers.isEmpty()) return null
        return CompositeHtmlMeasurer(measurers)
    }

    /* *** Create Ad Form *** */

    fun createAdForm(
        assetsHolder: Any,
        adElementParams: AdElementParams,
        adFormListener: AdFormListener,
        eventCallback: EventCallback,
        brokenCreativeDetector: BrokenCreativeDetector?,
    ): BaseAdForm {
        // The when is used as an expression with no else branch, so it must cover every
        // AdElementType; a new type will not compile here until it gets a branch.
        return when (adElementParams.type) {
            AdElementType.Label -> LabelAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetector
            )

            AdElementType.Image -> ImageAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetector
            )

            AdElementType.Mraid -> {
                // Mraid elements are rendered by the HTML form, which also receives an HTML
                // measurer (possibly null) and the element's scripts.
                HtmlAdForm(
                    applicationContext,
                    assetsHolder,
                    repository,
                    adElementParams,
                    adFormListener,
                    eventCallback,
                    brokenCreativeDetector,
                    createHtmlMeasurer(adElementParams.measurerProvider, adElementParams.verifications),
                    adElementParams.scripts
                )
            }

            // Video forms take a video measurer built the same way; Label, Image, Countdown and
            // Progress forms get none.
            AdElementType.Video -> VideoAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetector,
                createVideoMeasurer(adElementParams.measurerProvider, adElementParams.verifications)
            )

            AdElementType.Countdown -> CountdownAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetector
            )

            AdElementType.Progress -> ProgressAdForm(
                applicationContext,
                assetsHolder,
                repository,
                adElementParams,
                adFormListener,
                eventCallback,
                brokenCreativeDetector
            )
        }
    }
}
