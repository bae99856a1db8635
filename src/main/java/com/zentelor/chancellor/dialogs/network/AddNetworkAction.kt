/*
 * Adds the dialog's network to the shared current config, then marks every WAN interface in that
 * config as changed; the cast throws if the network is not an FWNetwork.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

internal class AddNetworkAction(private val dialog: TriplePlayDialog) : () -> Unit {
    override fun invoke() {

        // 0 prepare config
        val config = FWNetworkConfig.currentConfig

        // 1 add network to config
        config.addNetwork(dialog.network as FWNetwork)
        for (network

        in config.wanInterfaces) {
            network.configChanged = true
        }
    }
}
