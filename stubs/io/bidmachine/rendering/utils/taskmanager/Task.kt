// Stand-in for the BidMachine rendering SDK's task base (an outside ad SDK, not rebuilt).
package io.bidmachine.rendering.utils.taskmanager

abstract class Task : Runnable {
    abstract override fun run()
}
