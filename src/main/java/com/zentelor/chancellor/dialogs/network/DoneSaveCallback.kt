/*
 * Save-result handler for SaveDoneAction: calls the dialog's afterSaved only when canAfterSaved
 * holds, otherwise does nothing.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.model.FWResult

internal class DoneSaveCallback(private val dialog: TriplePlayDialog) :
    (FWResult) -> Unit {
    override fun invoke(r: FWResult) {
        if (r.canAfterSaved()) {
            dialog.afterSaved()
        }
    }
}
