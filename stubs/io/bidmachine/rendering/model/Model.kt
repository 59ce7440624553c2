// Stand-ins for the BidMachine rendering SDK's model types (an outside ad SDK, not rebuilt): an ad
// element's parameters and settings, and the opaque types that the fragments' interfaces name.
package io.bidmachine.rendering.model

import android.view.ViewGroup
import io.bidmachine.rendering.measurer.MeasurerProvider

enum class AdElementType { Label, Image, Mraid, Video, Countdown, Progress }

class ScriptConfig(val name: String)

class VerificationConfig(val vendor: String, val params: String?)

class TrackerSettings

class WrapperSettings(val isNoWrapper: Boolean)

class AdElementSettings(
    val trackerSettings: TrackerSettings? = null,
    val wrapper: WrapperSettings? = null,
    val clickable: Boolean? = null,
    val visibleOverride: Boolean? = null,
    val backgroundColor: Int? = null
)

class AdElementParams(
    val type: AdElementType,
    val name: String,
    val settings: AdElementSettings,
    val measurerProvider: MeasurerProvider? = null,
    val verifications: List<VerificationConfig>? = null,
    val scripts: List<ScriptConfig>? = null
)

object LayoutUtils {
    /** The stand-in's wrapper settings carry nothing beyond isNoWrapper, so nothing is applied. */
    fun applyWrapper(wrapper: ViewGroup, settings: WrapperSettings) {}
}

class AnimationEventType

class CreativeReport

class PrivacySheetParams

class ViewMode

class Orientation

class EventType

class AdContext
