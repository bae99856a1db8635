/*
 * Marks the box as bootingComplete only when the API call for its group returns a valid result.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox

internal suspend fun setBootCompleteEvent(box: FWBox) {
    val res = FWBoxApi.setBootingCompleteAsync(box.group)
    if (res.isValid)
        box.bootingComplete = true
}
