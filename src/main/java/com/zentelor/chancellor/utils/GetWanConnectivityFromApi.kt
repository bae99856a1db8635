/*
 * Delegates to FWBoxApi to fetch WAN connectivity for the box's group and returns the API's result
 * unchanged.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

private suspend fun Set<FWService.Channel>.getWanConnectivityFromApi(box: FWBox): FWResult {
    return FWBoxApi.getWanConnectivityAsync(box.group)
}
