/*
 * Common base for ad forms: it holds the element parameters and collaborators, builds the root
 * view (optionally wrapped in a FrameLayout) and routes clicks to the event callback. Visibility
 * combines two inputs: visible, set by show and hide (driven by the ad shown and hidden
 * callbacks), and effectiveVisible, set by setVisible unless an override is active.
 * updateVisibility starts impression tracking and detection and calls the listener's onReady only
 * when both become true, and stops detection when either drops. prepareView depends on the
 * subclass already returning its ad view from getAdView.
 */
package io.bidmachine.rendering.internal.adform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import io.bidmachine.iab.utils.IabData
import io.bidmachine.rendering.AdRepository
import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.ErrorLogger
import io.bidmachine.rendering.internal.EventCallbackHolder
import io.bidmachine.rendering.internal.ImpressionTracker
import io.bidmachine.rendering.internal.ImpressionTrackerFactory
import io.bidmachine.rendering.internal.SettingsView
import io.bidmachine.rendering.internal.detector.brokencreative.BrokenCreativeDetector
import io.bidmachine.rendering.internal.event.EventCallback
import io.bidmachine.rendering.model.AdElementParams
import io.bidmachine.rendering.model.AdElementType
import io.bidmachine.rendering.model.LayoutUtils
import io.bidmachine.rendering.utils.AdFormController
import io.bidmachine.util.IdGenerator
import io.bidmachine.util.applyBackgroundColor
import io.bidmachine.util.hideView
import io.bidmachine.util.showView
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class BaseAdForm(
    context: Context,
    private val assetsHolder: Any,
    private val repository: AdRepository,
    private val adElementParams: AdElementParams,
    private val adFormListener: AdFormListener,
    eventCallback: EventCallback,
    private val brokenCreativeDetector: BrokenCreativeDetector?
) : EventCallbackHolder(eventCallback), AdElement, View.OnClickListener, AdFormController {

    companion object {
        /**
         * Element types in this list never get the fallback background color in bindView.
         */
        private val supportedTypes = arrayOf(
            AdElementType.Image,
            AdElementType.Label
        )
    }

    private val context: Context = context.applicationContext
    private val elementSettings = adElementParams.settings

    /* *** Tracker *** */

    private val impressionTracker: ImpressionTracker? = elementSettings.trackerSettings?.let {
        // A tracker exists only when tracker settings are present; it is used in bindView and
        // onViewReady and stopped in destroy.
        ImpressionTrackerFactory.create(it, this.context, repository)
    }

    /* *** Visibility *** */

    @Volatile
    private var visible: Boolean = false

    /**
     * Holds the last requested visibility even while an override is active, so restoreVisibility
     * can reapply it.
     */
    @Volatile
    private var wantVisible = true

    /**
     * Mirrors what the root view was last set to show; it starts equal to wantVisible, which is
     * true.
     */
    @Volatile
    private var effectiveVisible = wantVisible

    @Volatile
    private var visibilityOverridden: Boolean = false
    /**
     * True while the form counts as ready; compareAndSet makes onViewReady and stopDetection each
     * run once per transition.
     */
    private val visibilityFlag = AtomicBoolean(false)

    private var wrapperLayout: ViewGroup? = null

    /* *** Show / Hide *** */

    open fun show() {
        visible = true
        updateVisibility()
    }

    open fun hide() {
        visible = false
        updateVisibility()
    }

    protected open fun onRelease() {}

    fun getAssetsHolder() = assetsHolder

    protected fun getRepository() = repository

    fun getElementSettings() = elementSettings

    fun getContext() = context

    fun prepareView(): Boolean {
        // Without an ad view nothing can be wrapped or shown, so preparation reports failure.
        val adView = getAdView() ?: return false
        // Wrap ad view
        val wrapperInfo = elementSettings.wrapper
        // A wrapper is added only when settings ask for a real one; the ad view fills it, and
        // getRootView then returns the wrapper instead of the ad view.
        if (wrapperInfo != null && !wrapperInfo.isNoWrapper) {
            wrapperLayout = FrameLayout(context).apply {
                id = IdGenerator.generateId()
                LayoutUtils.applyWrapper(this, wrapperInfo)
                addView(adView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            }
        }
        val rootView = getRootView() ?: return false
        rootView.id = IdGenerator.generateId()
        rootView.tag = adElementParams.name
        // Setup click listener
        if (elementSettings.clickable == true) {
            rootView.setOnClickListener(this)
        }
        // Setup visibility change
        elementSettings.visibleOverride?.let {
            // A visibleOverride from settings goes through setVisible, so it becomes the wanted
            // visibility but has no effect on the view while an override is active.
            setVisible(it)
        }
        // Views that apply settings themselves skip bindView, so neither tracking nor the
        // background color from bindView is applied to them here.
        if (adView is SettingsView) {
            // Apply settings to view
            adView.applySettings(elementSettings)
        } else {
            // Bind view by settings
            bindView(adView, impressionTracker)
        }
        return true
    }

    protected open fun bindView(areaToTrack: View, tracker: ImpressionTracker?) {
        // With a tracker the view is tracked and never colored; the background color is used only
        // without a tracker and for types other than Image and Label.
        if (tracker != null) {
            tracker.track(
                assetsHolder = assetsHolder,
                areaToTrack = areaToTrack
            )
        } else {
            val backgroundColor = elementSettings.backgroundColor
            if (backgroundColor != null && !supportedTypes.contains(adElementParams.type)) {
                areaToTrack.applyBackgroundColor(backgroundColor)
            }
        }
    }

    override fun getRootView(): View? {
        return wrapperLayout ?: getAdView()
    }

    open fun reportClick() {
        // The click reports the ad view id, or NO_ID when there is no ad view, even when the click
        // landed on the wrapper.
        eventCallback.trackClick(getAdView()?.id ?: View.NO_ID)
    }

    abstract fun getAdView(): View?

    override fun onClick(v: View?) {
        reportClick()
    }

    final override fun getElementParams(): AdElementParams = adElementParams

    override fun getName(): String = adElementParams.name

    /**
     * Binding a click area reports a click at once; the given data is not used.
     */
    override fun bindClickArea(clickAreaFactory: IabData) {
        reportClick()
    }

    override fun isVisibleNow(): Boolean = effectiveVisible

    override fun overrideVisibility(visible: Boolean) {
        // setVisible overwrites wantVisible, so the previous value is saved and put back; the flag
        // is set afterwards so that this call still changes the view.
        val wanted = wantVisible
        setVisible(visible)
        wantVisible = wanted
        visibilityOverridden = true
    }

    override fun restoreVisibility() {
        visibilityOverridden = false
        // The flag is cleared first so setVisible acts again; for example, wanted true, overridden
        // to false, then restore shows the view again.
        setVisible(wantVisible)
    }

    override fun setVisible(visible: Boolean) {
        wantVisible = visible
        // While overridden, only wantVisible changes; the view and effectiveVisible stay as the
        // override left them.
        if (!visibilityOverridden) {
            if (visible) getRootView().showView()
            else getRootView().hideView()
            effectiveVisible = visible
            updateVisibility()
        }
    }

    protected fun getAdFormListener(): AdFormListener = adFormListener

    /* *** AdShowListener *** */

    override fun onAdShown() {
        show()
    }

    override fun onAdHidden() {
        hide()
    }

    override fun destroy() {
        super.destroy()
        impressionTracker?.stop()
        brokenCreativeDetector?.release()
        onRelease()
    }

    protected fun logError(message: String) {
        ErrorLogger.log(getName(), message)
    }

    override fun toString(): String {
        return "type - ${adElementParams.type}, name - ${adElementParams.name}"
    }

    fun onViewReady(view: View) {
        // The view is tracked once (repeatable false) with default parameters, then the detector
        // starts and the listener is told the form is ready.
        impressionTracker?.track(
            assetsHolder = assetsHolder,
            areaToTrack = view,
            repeatable = false,
            params = ImpressionTracker.TrackParams()
        )
        brokenCreativeDetector?.start(view)
        adFormListener.onReady(this)
    }

    fun stopDetection() {
        brokenCreativeDetector?.stop()
    }

    fun updateVisibility() {
        val view = getAdView() ?: return
        // Example: with effectiveVisible true, show() flips the flag false to true and runs
        // onViewReady once; a second show() fails compareAndSet and returns, and hide() flips it
        // back and stops detection.
        if (effectiveVisible && visible) {
            if (!visibilityFlag.compareAndSet(false, true)) return
            onViewReady(view)
        } else {
            if (!visibilityFlag.compareAndSet(true, false)) return
            stopDetection()
        }
    }
}
