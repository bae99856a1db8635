/*
 * Callback for a chosen WAN that stores the uuid and external IP on the edited mapping. It then
 * shows the interface name derived from them and re-checks the submit button.
 */
package com.zentelor.chancellor.dialogs.ports

internal class WanInfoUpdater(private val dialog: PortMappingEditDialog) :
    (String, String) -> Unit {
    override fun invoke(wanUUID: String, extIP: String) {
        dialog.portMapping.wanUUID = wanUUID
        dialog.portMapping.extIP = extIP
        dialog.binding.wanIpAddress.setValueText(
            dialog.portMapping.getInterfaceName(
                dialog.fwBox
            )
        )
        dialog.updateSubmitButton()
    }
}
