/*
 * Requests a reset of a guardian alias in the box's group for the given MSP id.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.model.FWBox

internal suspend fun resetGuardian(box: FWBox, alias: String, mspId: String) = GuardianApi.resetGuardianAsync(box.group, alias, mspId)
