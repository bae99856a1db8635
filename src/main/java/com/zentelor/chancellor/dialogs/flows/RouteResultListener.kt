/*
 * Parameterless callback that refreshes the dialog's operation state, then calls its update
 * callback.
 */
package com.zentelor.chancellor.dialogs.flows

class RouteResultListener(private val dialog: FlowDetailDialog) : ()->Unit {
    override fun invoke() {
        dialog.updateOperation()
        dialog.updateCallback()
    }
}
