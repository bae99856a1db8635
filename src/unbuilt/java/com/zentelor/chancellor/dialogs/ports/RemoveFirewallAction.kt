/*
 * Callable wrapper that runs removeFirewall on the given dialog.
 */
package com.zentelor.chancellor.dialogs.ports

internal class RemoveFirewallAction(private val dialog: PortMappingDetailDialog) : () -> Unit {
    override fun invoke() {
        dialog.removeFirewall()
    }
}
