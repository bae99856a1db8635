/*
 * Fetches the available Wi-Fi networks for the event's box and posts them, together with the raw
 * response, keyed by gid.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil

import org.greenrobot.eventbus.EventBus

suspend fun scanWifi(event: FWScanWifiEvent) {
    val response = NetworkConfigUtil.getWlanAvailableAsync(event.box)
    // An invalid response yields an empty list; otherwise entries below -80 are dropped, so -80 is
    // kept and -81 is not.
    EventBus.getDefault().post(
        FWScanWifiResultEvent(
            event.box.gid,
            if (response.isValid) WifiScanResultItem.parseListFromJSON(response.asJSON())
                .filter { it.signal >= -80 }
                .toMutableList() else arrayListOf(), response
        )
    )
}
