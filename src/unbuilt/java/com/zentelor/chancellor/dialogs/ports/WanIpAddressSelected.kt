/*
 * Stores the chosen WAN IP on the port mapping, shows it in its row and refreshes the submit
 * button.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.ClickableRowItemView

internal class WanIpAddressSelected(
  private val dialog: PortMappingDetailDialog
) : (String) -> Unit {
  override fun invoke(value: String) {
    dialog.portMapping.extIP = value
    val p = dialog.portMapping.extIP
    // An empty address is shown as All.
    dialog.findViewById<ClickableRowItemView>(R.id.wan_ip_address).setValueText(if (p.isEmpty()) "All" else p)
    dialog.updateSubmitButton()
  }
}
