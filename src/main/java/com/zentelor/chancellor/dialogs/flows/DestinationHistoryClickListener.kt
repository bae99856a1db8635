/*
 * Opens the IP detail panel, sliding in from the right, for the one destination history entry
 * whose row was tapped.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.model.FWFlowDetailHistory

class DestinationHistoryClickListener(private val dialog: FlowDetailDialog, private val f: FWFlowDetailHistory) : (View)->Unit {
    override fun invoke(it: View) {
        // The cast expects an FWFlowDetailDownloadUpload; any other FWFlowDetailHistory subtype
        // throws ClassCastException when the row is clicked.
        val ipDetailDialog = FlowIPDetailDialog(dialog.mContext, f as FWFlowDetailDownloadUpload)
        ipDetailDialog.showFromRight()
    }
}
