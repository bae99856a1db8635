/*
 * Handles the save result after a network deletion, calling the dialog's afterSaved only when the
 * result allows it.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.model.FWResult

internal class DeleteNetworkSaveCallback(private val dialog: TriplePlayDialog) :
    (FWResult) -> Unit {
    override fun invoke(r: FWResult) {
        if (r.canAfterSaved()) {
            dialog.afterSaved()
        }
    }
}
