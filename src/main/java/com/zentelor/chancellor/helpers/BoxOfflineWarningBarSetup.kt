/*
 * Labels a warning bar's first button Diagnostics and its second Network Manager. A tap records a
 * banner click with the bar title and label, then opens either the diagnostics dialog or the
 * network manager dialog for the box.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.dialogs.network.DiagnosticsDialog
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.WarningBarItem

internal class BoxOfflineWarningBarSetup(
    private val context: Context,
    private val box: FWBox,
    private val updateWarningBar: () -> Unit
) : (TextView, TextView, WarningBarItem) -> Unit {
    override fun invoke(firstButton: TextView, secondButton: TextView, warningBarItem: WarningBarItem) {
        firstButton.text = "Diagnostics"
        firstButton.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickAction(warningBarItem.title.toString(), firstButton.text.toString())

            DiagnosticsDialog(context).showFromRight()
        }

        secondButton.text = "Network Manager"
        secondButton.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickAction(warningBarItem.title.toString(), secondButton.text.toString())

            // updateWarningBar is handed to the dialog unchanged, together with the box and
            // context.
            NetworkManagerDialog.open(box, context, updateWarningBar)
        }
    }
}
