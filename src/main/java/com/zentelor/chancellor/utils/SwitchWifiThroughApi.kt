/*
 * Delegates a Wi-Fi switch for the box to FWBoxApi, passing the supplicant's SSID separately
 * alongside the full supplicant settings and the testOnly flag.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

private suspend fun Set<FWService.Channel>.switchWifiThroughApi(box: FWBox, wpaSupplicant: WPASupplicant,
                                                                testOnly: Boolean): FWResult{
    return FWBoxApi.switchWifiAsync(box, wpaSupplicant.ssid, wpaSupplicant, testOnly)
}
