/*
 * Sends the box's current wireguard peer list to the box API and returns that call's result.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWResult

suspend fun setWireguardPeersResult(dialog: EditValueDialog): FWResult {
    return FWBoxApi.setWireGuardPeersAsync(
        dialog.fwBox,
        dialog.fwBox.wgPeers
    )
}
