/*
 * Hands the dialog's box and entered value to peer-policy creation, returning its result
 * unchanged.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.model.FWResult

suspend fun createWireguardPeerResult(
    dialog: EditValueDialog,
    value: String
): FWResult {
    return WireguardUtil.createAndAddPeerPolicyAsync(dialog.fwBox, value)
}
