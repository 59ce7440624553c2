// Stand-ins for the BidMachine rendering SDK's internal types (an outside ad SDK, not rebuilt) that
// the ad forms and states in src/main/java/io/bidmachine/rendering build on.
package io.bidmachine.rendering.internal

import android.content.Context
import android.util.Log
import android.view.View
import io.bidmachine.iab.utils.IabData
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.model.AdElementSettings
import io.bidmachine.rendering.model.TrackerSettings
import io.bidmachine.util.Tag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface AdElement {
    fun getRootView(): View?
    fun getElementParams(): AdElementParams
    fun getName(): String
    fun bindClickArea(clickAreaFactory: IabData)
    fun isVisibleNow(): Boolean
    fun overrideVisibility(visible: Boolean)
    fun restoreVisibility()
    fun setVisible(visible: Boolean)
    fun onAdShown()
    fun onAdHidden()
    fun destroy()
    fun execute()
}

interface AnimationView

interface SettingsView {
    fun applySettings(settings: AdElementSettings)
}

object ErrorLogger {
    fun log(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun log(tag: Tag, message: String) {
        Log.w(tag.toString(), message)
    }

    fun log(throwable: Throwable) {
        Log.w("BidMachine", throwable)
    }
}

/** Holds the callback until destroy, which swaps in one that does nothing. */
open class EventCallbackHolder(eventCallback: EventCallback) {
    protected var eventCallback: EventCallback = eventCallback
        private set

    open fun destroy() {
        eventCallback = EventCallback { }
    }
}

/** Keeps the view it was asked to track until stop; the stand-in reports no impressions. */
class ImpressionTracker(val settings: TrackerSettings) {
    class TrackParams

    private var trackedView: View? = null

    fun track(assetsHolder: Any, areaToTrack: View, repeatable: Boolean = true, params: TrackParams = TrackParams()) {
        trackedView = areaToTrack
    }

    fun stop() {
        trackedView = null
    }
}

object ImpressionTrackerFactory {
    fun create(settings: TrackerSettings, context: Context, repository: AdRepository): ImpressionTracker =
        ImpressionTracker(settings)
}

class CoroutineDispatchers {
    fun scopeDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
