/*
 * Lets the user pick one device to receive the port mapping, then refreshes the dialog's device
 * row and submit button.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.DeviceListSingleSelectDialog
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

internal class ShowApplyToDeviceDialog(
  private val dialog: PortMappingDetailDialog
) {
  suspend fun invoke() {
    // Offers only hosts that can take a policy and allow manual port forwarding.
    val filteredList = dialog.fwBox.getSelectableItems(null) { it.canApplyPolicy() }
      .filterIsInstance<FWHosts.FWHost>()
      .filter { dialog.fwBox.manualPortForwarding(it) }

    DeviceListSingleSelectDialog(
      dialog.mContext,
      LocalizationUtil.getString(R.string.nm_port_forwarding_upnp_apply_to),
      filteredList,
      false,
    ) {
      // The list holds only FWHost items, so this cast holds; the UI refresh runs on main.
      dialog.portMapping.toMac = (it as FWHosts.FWHost).mac
      CoroutinesUtil.coroutineMain {
        dialog.updateDevice()
        dialog.updateSubmitButton()
      }
    }.show()
  }
}
