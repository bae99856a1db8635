/*
 * Asks the box API to switch Wi-Fi to the network described by a WPA supplicant and returns the
 * box's FWResult.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

suspend fun switchWifiApi(
    channels: Set<FWService.Channel>,
    box: FWBox,
    supplicant: WPASupplicant,
    testOnly: Boolean
): FWResult {
    // The SSID is read from the supplicant and also passed separately, and testOnly is forwarded
    // unchanged.
    return FWBoxApi.switchWifiAsync(
        box,
        supplicant.ssid,
        supplicant,
        testOnly
    )

}
