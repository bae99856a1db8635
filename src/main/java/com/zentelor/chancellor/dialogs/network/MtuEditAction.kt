/*
 * Applies the MTU typed in the advanced form to the dialog's network, records an analytics event,
 * then triggers the nav bar's right action.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.EditNavBar

internal class MtuEditAction(
    private val dialog: TriplePlayDialog,
    private val navBar: EditNavBar
) : () -> Unit {
    override fun invoke() {
        dialog.mtuConfirmDialog = null

        // Empty or non-numeric text becomes null.
        dialog.network.intf.mtu =
            dialog.binding.advancedForm.binding.mtu.text.text?.toString()?.toIntOrNull()

        // analytics
        AnalyticsHelper.recordEvent(TriplePlayDialog::class.java, "edit_mtu")
        navBar.clickRight()
    }
}
