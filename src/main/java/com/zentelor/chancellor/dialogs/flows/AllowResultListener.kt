/*
 * Reacts to any FWResult, without reading it, by refreshing the dialog's operation state and then
 * calling its update callback.
 */
package com.zentelor.chancellor.dialogs.flows

import com.zentelor.chancellor.model.FWResult

class AllowResultListener(private val dialog: FlowDetailDialog) : (FWResult)->Unit {
    override fun invoke(r: FWResult) {
        dialog.updateOperation()
        dialog.updateCallback()
    }
}
