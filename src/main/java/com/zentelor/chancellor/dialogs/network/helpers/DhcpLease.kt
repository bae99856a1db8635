/*
 * Requests DHCP lease details for one interface and address family from the box's group with a
 * single dhcpLease query.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import org.json.JSONObject

suspend fun dhcpLease(intf: String, af: Int, box: FWBox, channels: Set<FWService.Channel>?): FWResult {
    return FWBoxApi.doGetAsync(
        box.group, "dhcpLease", JSONObject().apply {
            put("intf", intf)
            put("af", af)
        }
    )
}
