package com.zentelor.chancellor.api

import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWUpnp
import org.json.JSONObject

object FWPortsApi {
    /**
     * Remove all ports upnp
     * @param group fwgroup
     */
    suspend fun removeAllUPnPAsync(group: FWGroup): FWResult {
        val data = JSONObject().apply {
            put("type", "all")
        }
        return FWBoxApi.doCmdAsync(group, "removeUPnP", data)
    }

    /**
     * Remove ports upnp network
     * @param group fwgroup
     */
    suspend fun removeUPnPByNetworkAsync(group: FWGroup, uuid: String): FWResult {
        val data = JSONObject().apply {
            put("type", "network")
            put("uuid", uuid)
        }
        return FWBoxApi.doCmdAsync(group, "removeUPnP", data)
    }

    /**
     * Remove ports upnp by item
     * @param group fwgroup
     * @param upnp fwupnp item
     */
    suspend fun removeSingleUPnPAsync(group: FWGroup, upnp: FWUpnp.FWUpnpItem): FWResult {
        val data = JSONObject().apply {
            put("type", "single")
            put("externalPort", upnp.publicPort)
            put("internalIP", upnp.privateHost)
            put("internalPort", upnp.privatePort)
            put("protocol", upnp.protocol)
        }
        return FWBoxApi.doCmdAsync(group, "removeUPnP", data)
    }


}
