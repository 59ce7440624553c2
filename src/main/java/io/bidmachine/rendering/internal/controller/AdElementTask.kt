package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.ErrorLogger
import io.bidmachine.rendering.utils.taskmanager.Task

/**
 * Task that runs the given ad element's work and logs any failure instead of propagating it.
 */
class AdElementTask(
    private val adElement: AdElement
) : Task() {

    override fun run() {
        // Catches every Throwable, Errors included, so failures are logged here and never rethrown
        // to run's caller.
        try {
            adElement.execute()
        } catch (t: Throwable) {
            ErrorLogger.log(t)
        }
    }
}
