/*
 * Provides a shared zero-argument callback that does nothing when invoked.
 */
package com.zentelor.chancellor.dialogs

internal object FlowChartDialogNoOp : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
