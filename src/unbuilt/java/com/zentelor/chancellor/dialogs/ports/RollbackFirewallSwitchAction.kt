/*
 * Callable wrapper that calls rollbackSwitch on the dialog's enable_firewall row view, which is
 * looked up by id each time it runs.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.ClickableRowItemView

internal class RollbackFirewallSwitchAction(private val dialog: PortMappingDetailDialog) : () -> Unit {
    override fun invoke() {
        dialog.findViewById<ClickableRowItemView>(R.id.enable_firewall).rollbackSwitch()
    }
}
