/*
 * Holds a success flag with an optional SystemComponent. The factory returns two shared instances
 * without a component.
 */
package io.bidmachine.util

class ComponentResult(
    val isSuccess: Boolean,
    val systemComponent: SystemComponent? = null,
) {

    companion object Factory {
        private val SUCCESS = ComponentResult(true)
        private val FAILURE = ComponentResult(false)

        fun successResult(): ComponentResult = SUCCESS

        fun failureResult(): ComponentResult = FAILURE
    }
}
