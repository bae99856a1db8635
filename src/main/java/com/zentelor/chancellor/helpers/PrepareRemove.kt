/*
 * Requests removal preparation for a guardian alias in the box's group.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.model.FWBox

internal suspend fun prepareRemove(box: FWBox, alias: String) = GuardianApi.prepareRemoveAsync(box.group, alias)
