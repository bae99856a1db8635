/*
 * Looks up the current group's box in the manager's cache, and throws if mGroup is null.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox

internal suspend fun FWBoxHomeActivity.cachedBox(): FWBox? {
    return FWBoxManager.getInstance().getFromCache(mGroup!!.gid, true)
}
