package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

/**
 * Invokes the given network api over the cloud channel only.
 */
internal suspend fun invokeNetworkApi(
    networkApi: suspend (Set<FWService.Channel>) -> FWResult
): FWResult {
    // Passing only CLOUD limits the call to that channel, unlike runNetworkApi, which passes null.
    return networkApi(setOf(FWService.Channel.CLOUD))
}
