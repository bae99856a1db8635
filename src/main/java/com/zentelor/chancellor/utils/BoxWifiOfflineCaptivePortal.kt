/*
 * A suspend action that sends the box's group a command to create a captive portal for the WAN
 * network needing login, built from that network's key.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox

class BoxWifiOfflineCaptivePortal(val box: FWBox, val requireLoginWan: FWWanNetwork) {
    suspend operator fun invoke() = FWBoxApi.sendCmdAsync(
        box.group,
        FWPolicyApi.buildCreateCaptivePortalCommand(requireLoginWan.key)
    )
}
