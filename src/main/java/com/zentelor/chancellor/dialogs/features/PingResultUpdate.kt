/*
 * Applies one ping sample to the dialog. Each positive value updates its readout, but only
 * positive jitter is cached. Only positive latency clears isUnreachable and becomes the next chart
 * value.
 */
package com.zentelor.chancellor.dialogs.features

class PingResultUpdate(private val latency: Double, private val dialog: WiFiTestDialog, private val jitter: Double) {
    fun invoke() {
        if (latency > 0) {
            dialog.binding.pingValue.text = dialog.formatLatency(latency)
            dialog.binding.pingUnit.text = "ms"
        }

        if (jitter > 0) {
            dialog.cachedJitterValues.add(jitter)
            dialog.binding.jitterValue.text = dialog.formatLatency(jitter)
            dialog.binding.jitterUnit.text = "ms"
        }

        // For example, latency 0 with jitter 3 updates the jitter only, and both isUnreachable and
        // currentValue stay unchanged.
        if (latency > 0) {
            dialog.isUnreachable = false
            dialog.currentValue = latency
        }
    }
}
