/*
 * Adapter whose invocation simply forwards to the wrapped updateWarningBar function.
 */
package com.zentelor.chancellor.utils

/**
 * Callback object for MonitorModeDialog
 */
internal class MonitorModeDismissCallback(private val updateWarningBar: () -> Unit) : () -> Unit {
    override fun invoke() {
        updateWarningBar()
    }
}
