/*
 * Sends virtual WAN group commands through FWBoxApi.doCmdAsync: removal takes only the group's
 * uuid, while create-or-update sends the group's own input JSON.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.VirtualWanGroup
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

object FWVirtualWanApi {

    suspend fun removeVirtWanGroupAsync(id: String): FWResult =
        FWBoxApi.doCmdAsync("removeVirtWanGroup", JSONObject().apply {
            put("uuid", id)
        })

    suspend fun createOrUpdateVirtWanGroupAsync(virtualWanGroup: VirtualWanGroup): FWResult =
        FWBoxApi.doCmdAsync("createOrUpdateVirtWanGroup", virtualWanGroup.toInputJSON())
}
