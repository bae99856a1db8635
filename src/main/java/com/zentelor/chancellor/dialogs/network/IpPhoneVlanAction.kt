package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.orhanobut.logger.Logger

internal class IpPhoneVlanAction(
    private val ipPhoneVlan: FWNetwork,
    private val dialog: TriplePlayDialog
) : (String) -> Unit {
    override fun invoke(it: String) {
        try {
            // An empty string means no VLAN (-1); non-numeric text throws, skipping every check
            // below.
            if (it != "") ipPhoneVlan.vlanID = it.toInt() else ipPhoneVlan.vlanID = -1
            dialog.network.edited = true

            // when ip phone vlan edited, ip tv vlan also need to check
            if (dialog.network.enableIpTV) {
                // The IPTV VLAN is rechecked only when it is set, since it may now clash with the
                // phone VLAN.
                if (dialog.network.ipTVBridge.intf.vlanID != -1) dialog.binding.iptvVlanId.validateValue()
            }

            // revalidate the vlan id input when it has a value
            if ((dialog.binding.vlanId.value as CharSequence).isNotEmpty()) {
                dialog.binding.vlanId.validateValue()
            }

            dialog.binding.ipPhoneEthernetPortEdit.checkPortConflict()
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        // Outside the try, so the button refreshes even when parsing fails.
        dialog.updateSubmitButton()
    }
}
