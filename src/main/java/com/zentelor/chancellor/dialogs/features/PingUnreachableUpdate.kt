/*
 * Marks the ping target unreachable and blanks the ping and jitter readouts. It zeroes
 * currentValue, so the next chart tick plots 0.
 */
package com.zentelor.chancellor.dialogs.features

class PingUnreachableUpdate(private val dialog: WiFiTestDialog) {
    fun invoke() {
        dialog.isUnreachable = true
        dialog.currentValue = 0.0
        dialog.binding.pingValue.text = "-"
        dialog.binding.pingUnit.text = ""
        dialog.binding.jitterValue.text = "-"
        dialog.binding.jitterUnit.text = ""
    }
}
