/*
 * Turns an expiration-timer firing into a load failure, reporting a TIMEOUT AdLoadError with code
 * -1 to the callback.
 */
package io.bidmachine.internal

import io.bidmachine.AdProcessCallback
import io.bidmachine.ExpirationHandler
import io.bidmachine.utils.AdLoadError

internal class LoadTimeoutListener(private val adProcessCallback: AdProcessCallback) : ExpirationHandler.Listener {

    override fun onExpired() {
        adProcessCallback.processLoadFail(AdLoadError(AdLoadError.TIMEOUT, -1, "Creative loading timeout reached"))
    }
}
