/*
 * Runs firewall creation to completion, then calls submitted with no message.
 */
package com.zentelor.chancellor.dialogs.ports

internal suspend fun PortMappingDetailDialog.createFirewallAndSubmit() {
    createFirewallAsync()
    submitted()
}
