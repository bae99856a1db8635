/*
 * Requests the box group's network state. When the response is valid, it builds a WanConnectivity
 * and passes it to FWBoxManager. The response is posted keyed by gid whether or not it is valid.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.managers.FWBoxManager

import org.greenrobot.eventbus.EventBus

suspend fun fetchNetworkState(event: FetchNetworkStateEvent) {
    val response = FWBoxApi.getNetworkStateAsync(event.box.group, true)
    if (response.isValid) {
        val wanState = WanConnectivity()
        // With no networkConfig, an empty interface list is handed to the parser.
        val wanInterfaces = event.box.networkConfig?.wanInterfaces ?: arrayListOf()
        wanState.fromNetworkStateJSON(wanInterfaces, checkNotNull(response.dataJSON))
        FWBoxManager.getInstance().updateWanState(event.box, wanState)
    }
    EventBus.getDefault().post(
        FetchNetworkStateResultEvent(
            event.box.gid, response
        )
    )
}
