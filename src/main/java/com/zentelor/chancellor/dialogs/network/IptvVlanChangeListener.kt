package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.orhanobut.logger.Logger

internal class IptvVlanChangeListener(
    private val iptvVlan: FWNetwork,
    private val dialog: TriplePlayDialog
) : (String) -> Unit {
    override fun invoke(value: String) {
        try {
            // An empty field maps to -1, the same "no VLAN" value checked for the IP Phone VLAN
            // below.
            if (value != "") {
                // Non-numeric or out-of-range text makes toInt throw, which skips the edited flag
                // and every check below.
                iptvVlan.vlanID = value.toInt()
            } else {
                iptvVlan.vlanID = -1
            }
            dialog.network.edited = true

            // when changing IPTV VLAN ID, also validate IP Phone VLAN ID
            if (dialog.network.enableIpPhone && dialog.network.ipPhoneBridge.intf.vlanID != -1) {
                dialog.binding.ipPhoneVlanId.validateValue()
            }

            // when changing IPTV VLAN ID, also validate the VLAN ID field
            if (dialog.binding.vlanId.value.isNotEmpty()) {
                dialog.binding.vlanId.validateValue()
            }

            // when changing IPTV VLAN ID, also validate Port Conflict
            dialog.binding.iptvEthernetPortEdit.checkPortConflict()

        } catch (e: Exception) {
            Logger.e("$e")
        }
        // Outside the try, so the submit button is refreshed even when parsing fails.
        dialog.updateSubmitButton()
    }
}
