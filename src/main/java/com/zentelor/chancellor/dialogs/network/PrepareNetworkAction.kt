/*
 * Stamps the dialog's network with the current time and its uppercased MAC address; when that
 * network has IGMP enabled, it turns IGMP off on every other WAN interface.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

import java.util.Locale

internal class PrepareNetworkAction(private val dialog: TriplePlayDialog) : () -> Unit {
    override fun invoke() {
        dialog.network.updatedTime = System.currentTimeMillis()
        dialog.network.hwAddress = dialog.macAddress.uppercase(Locale.ROOT)
        if (dialog.network.enableIGMP) {
            for (r in FWNetworkConfig.currentConfig.wanInterfaces) {
                if (r.key != dialog.network.key) {
                    r.enableIGMP = false
                }
            }
        }
    }
}
