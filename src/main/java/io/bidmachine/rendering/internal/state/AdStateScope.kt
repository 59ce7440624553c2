/*
 * Ties a coroutine scope's lifetime to one AdState. The scope is cancelled when that state reports
 * Destroyed, or at once if the state is already destroyed when the scope is built.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.internal.state.AdState.AdStateEvent
import io.bidmachine.rendering.internal.state.AdState.AdStateObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

internal class AdStateScope(
    private val adState: AdState,
    coroutineDispatchers: CoroutineDispatchers
) : CoroutineScope, AdStateObserver {

    /**
     * With SupervisorJob, one failing child does not cancel its siblings or the scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + coroutineDispatchers.scopeDispatcher()

    init {
        if (adState.isDestroyed()) {
            cancel()
        } else {
            adState.addObserver(this)
        }
    }

    override fun onStateChanged(source: AdState, event: AdStateEvent) {
        // Events from any other AdState are ignored.
        if (event == AdStateEvent.Destroyed && adState == source) {
            cancel()
            source.removeObserver(this)
        }
    }
}
