/*
 * Revokes the web token returned by a batch's enableWebToken step.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.model.FWResult

internal suspend fun revokeWebToken(result: FWResult): FWResult {
    // Throws if the batch result lacks that entry.
    val enableWebTokenResult = result.getBatchResultDataJSON("enableWebToken")!!
    return FWMSPApi.instance.revokeAsync(enableWebTokenResult)
}
