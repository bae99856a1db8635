/*
 * Asks the box's group for the WLANs it can see, passing the given channels along and returning
 * the API result unchanged.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

internal suspend fun fetchAvailableWlans(box: FWBox, channels: Set<FWService.Channel>): FWResult? = FWBoxApi.getAvailableWlansAsync(box.group, channels)
