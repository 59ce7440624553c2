package io.bidmachine.iab.mraid

/** Interface definition for a callback to be invoked when mraid screen metrics changes events. */
internal fun interface MraidScreenMetricsListener {
    /**
     * Called when mraid screen metrics changes event occurs.
     *
     * @param metrics The new updated [MraidScreenMetrics].
     */
    fun onMetricsChanged(metrics: MraidScreenMetrics)
}
