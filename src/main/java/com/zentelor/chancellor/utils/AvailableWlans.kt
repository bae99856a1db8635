/*
 * Suspending pass-through that asks the API for the WLANs visible to the box's group on the given
 * channels.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

suspend fun getAvailableWlans(box:FWBox, channel:Set<FWService.Channel>) : FWResult {
    return FWBoxApi.getAvailableWlansAsync(box.group, channel)
}
