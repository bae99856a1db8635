/*
 * Sends the renewDHCPLease command to the box's group through the API and returns the API's
 * result.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import org.json.JSONObject

internal suspend fun renewDhcpLeaseCommand(
    intf: String,
    af: Int,
    box: FWBox,
    channels: Set<FWService.Channel>
): FWResult? = FWBoxApi.doCmdAsync(
    box.group,
    "renewDHCPLease",
    JSONObject().apply {
        // The payload has exactly two keys, intf and af, taken unchanged from the arguments.
        put("intf", intf)
        put("af", af)
    }
)
