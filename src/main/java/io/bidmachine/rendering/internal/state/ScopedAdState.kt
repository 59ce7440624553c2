/*
 * Adds to DefaultAdState a coroutine scope that is created on first access and cancelled when this
 * state is destroyed.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.CoroutineDispatchers

internal class ScopedAdState(
        parent: String,
        val coroutineDispatchers: CoroutineDispatchers
) : DefaultAdState(parent) {

    val scope: AdStateScope by lazy(
            LazyThreadSafetyMode.PUBLICATION
    ) { AdStateScope(this, coroutineDispatchers) }
}
