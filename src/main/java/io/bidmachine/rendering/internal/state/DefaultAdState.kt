/*
 * Keeps one ad's lifecycle flags as atomic booleans and tells registered observers about
 * transitions. Most mark methods flip a flag from false to true with compareAndSet, so only the
 * first call returns true and dispatches an event, and repeat calls return false silently.
 * destroy() clears every flag, dispatches Destroyed and drops all observers, after which new
 * observers are not registered. Events are delivered synchronously on the calling thread while the
 * observer set's lock is held.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.ErrorLogger
import io.bidmachine.rendering.internal.state.AdState.AdStateEvent
import io.bidmachine.rendering.internal.state.AdState.AdStateObserver
import io.bidmachine.util.Tag
import java.util.concurrent.atomic.AtomicBoolean

internal open class DefaultAdState(parent: String) : AdState {

    private val tag = Tag("DefaultAdState ($parent)")
    private val loaded = AtomicBoolean(false)
    private val loading = AtomicBoolean(false)
    private val showInitiated = AtomicBoolean(false)
    private val destroyed = AtomicBoolean(false)
    private val loadResultReported = AtomicBoolean(false)
    private val viewabilityShown = AtomicBoolean(false)
    private val shown = AtomicBoolean(false)
    private val failedToShow = AtomicBoolean(false)
    private val clicked = AtomicBoolean(false)
    private val finished = AtomicBoolean(false)
    private val appeared = AtomicBoolean(false)
    private val expired = AtomicBoolean(false)
    private val completed = AtomicBoolean(false)
    /**
     * Every access is made inside synchronized(observers).
     */
    private val observers = mutableSetOf<AdStateObserver>()

    /**
     * mutableSetOf keeps insertion order, so this logger sees each event before observers added
     * later.
     */
    init {
        addObserver(object : AdStateObserver {
            override fun onStateChanged(source: AdState, event: AdStateEvent) {
                ErrorLogger.log(tag, "Event: $event")
            }
        })
    }

    private fun dispatchEvent(event: AdStateEvent) {
        synchronized(observers) {
            // Iterating a copy lets an observer remove itself during dispatch, as AdStateScope
            // does on Destroyed, without a ConcurrentModificationException. The lock is reentrant,
            // so that removal does not deadlock.
            observers.toList().forEach { it.onStateChanged(this, event) }
        }
    }

    final override fun addObserver(observer: AdStateObserver) {
        if (isDestroyed()) {
            return
        }
        synchronized(observers) {
            observers.add(observer)
        }
    }

    final override fun removeObserver(observer: AdStateObserver) {
        synchronized(observers) {
            observers.remove(observer)
        }
    }

    override fun markViewabilityShown(): Boolean {
        return viewabilityShown.compareAndSet(false, true)
                .also {
                    if (it)
                        dispatchEvent(
                            AdStateEvent.ViewabilityShow
                        )
                }
    }

    override fun markShown(): Boolean {
        return shown.compareAndSet(false, true)
                .also {
                    if (it) dispatchEvent(
                        AdStateEvent.Shown
                    )
                }
    }

    override fun markFailedToShow(): Boolean {
        return failedToShow.compareAndSet(false, true).also {
            if (it) dispatchEvent(
                AdStateEvent.FailedToShow
            )
        }
    }

    override fun markFinished(): Boolean {
        return finished.compareAndSet(false, true).also {
            if (it) dispatchEvent(
                AdStateEvent.Finished
            )
        }
    }

    override fun markExpired(): Boolean {
        return expired.compareAndSet(false, true).also {
            if (it) dispatchEvent(
                AdStateEvent.Expired
            )
        }
    }

    override fun markClicked(): Boolean {
        return clicked.compareAndSet(false, true).also {
            if (it) dispatchEvent(
                AdStateEvent.Clicked
            )
        }
    }

    /**
     * Sets the flag without dispatching any event.
     */
    override fun markCompleted() {
        completed.set(true)
    }

    override fun startLoading(): Boolean {
        return loading.compareAndSet(false, true).also {
            if (it) dispatchEvent(
                AdStateEvent.LoadingStarted
            )
        }
    }

    /**
     * Loading is cleared on every call. Example: markLoaded(false) sets loaded to false and
     * reports FailedToLoad. A later markLoaded(true) sets loaded to true but returns false and
     * dispatches nothing, because a result was already reported.
     */
    override fun markLoaded(isSuccess: Boolean): Boolean {
        loading.set(false)
        loaded.set(isSuccess)
        // After destroy() the flag is still consumed here, but no event is sent.
        val needReport = loadResultReported.compareAndSet(false, true) && !isDestroyed()
        if (needReport) {
            val event = if (isSuccess) AdStateEvent.Loaded else AdStateEvent.FailedToLoad
            dispatchEvent(event)
        }
        return needReport
    }

    /**
     * Unlike the mark methods above, this dispatches ShowInitiated on every call.
     */
    override fun markShowInitiated() {
        showInitiated.set(true)
        dispatchEvent(AdStateEvent.ShowInitiated)
    }

    override fun isReady() = loaded.get() && !isDestroyed()

    override fun isShowInitiated() = showInitiated.get()

    override fun isCompleted() = completed.get()

    override fun isViewabilityShown() = viewabilityShown.get()

    override fun isShown() = shown.get()

    override fun isFinished() = finished.get()

    override fun isDestroyed() = destroyed.get()

    /**
     * The event fires only on a real change. setAppeared(true) twice dispatches Appeared once, and
     * a following setAppeared(false) dispatches Disappeared.
     */
    override fun setAppeared(value: Boolean): Boolean {
        return appeared.compareAndSet(!value, value).also {
            if (it) dispatchEvent(
                if (value) AdStateEvent.Appeared else AdStateEvent.Disappeared
            )
        }
    }

    override fun isAppeared() = appeared.get()

    /**
     * Flags are cleared before Destroyed is dispatched, so observers already see isDestroyed() as
     * true and isReady() as false.
     */
    override fun destroy() {
        destroyed.set(true)
        loaded.set(false)
        loading.set(false)
        showInitiated.set(false)
        loadResultReported.set(false)
        viewabilityShown.set(false)
        shown.set(false)
        failedToShow.set(false)
        clicked.set(false)
        finished.set(false)
        appeared.set(false)
        expired.set(false)
        completed.set(false)
        dispatchEvent(
            AdStateEvent.Destroyed
        )
        synchronized(observers) {
            observers.clear()
        }
    }

}
