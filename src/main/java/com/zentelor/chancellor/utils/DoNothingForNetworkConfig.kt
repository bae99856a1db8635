/*
 * Always returns FWResult.DO_NOTHING, whatever channel set it is called on.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService

private suspend fun Set<FWService.Channel>.doNothingForNetworkConfig(): FWResult {
    return FWResult.DO_NOTHING
}
