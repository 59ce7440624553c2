// Stand-in for the BidMachine rendering SDK's ad state interface (an outside ad SDK, not rebuilt):
// the members that DefaultAdState implements, its events and its observer.
package io.bidmachine.rendering.internal.state

interface AdState {
    enum class AdStateEvent {
        ViewabilityShow, Shown, FailedToShow, Finished, Expired, Clicked, LoadingStarted, Loaded,
        FailedToLoad, ShowInitiated, Appeared, Disappeared, Destroyed
    }

    interface AdStateObserver {
        fun onStateChanged(source: AdState, event: AdStateEvent)
    }

    fun addObserver(observer: AdStateObserver)
    fun removeObserver(observer: AdStateObserver)
    fun markViewabilityShown(): Boolean
    fun markShown(): Boolean
    fun markFailedToShow(): Boolean
    fun markFinished(): Boolean
    fun markExpired(): Boolean
    fun markClicked(): Boolean
    fun markCompleted()
    fun startLoading(): Boolean
    fun markLoaded(isSuccess: Boolean): Boolean
    fun markShowInitiated()
    fun isReady(): Boolean
    fun isShowInitiated(): Boolean
    fun isCompleted(): Boolean
    fun isViewabilityShown(): Boolean
    fun isShown(): Boolean
    fun isFinished(): Boolean
    fun isDestroyed(): Boolean
    fun setAppeared(value: Boolean): Boolean
    fun isAppeared(): Boolean
    fun destroy()
}
