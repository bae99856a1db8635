/*
 * Carries fetched FWAppTimeUsageStats together with the parameters that produced them, and
 * compares those parameters through one underscore-joined string key.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FWAppTimeUsageStats
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IDevice

class FWFetchUserActivitiesResultEvent(
    val gid: String,
    val parentId: String,
    val apps: Set<String>,
    val beginTs: Long,
    val device: IDevice?, val result: FWResult,
    val list: List<FWAppTimeUsageStats>
) {
    /**
     * Uses the same layout as FWFetchUserActivitiesEvent.getKey, so a result matches its request
     * when parentId equals the request's parent uid, or is empty for no parent.
     */
    fun getKey(): String {
        return "${gid}_${parentId}_${device?.key ?: ""}_${apps.joinToString(",")}"
    }

    /**
     * Rebuilds the candidate key in the same format, so a match depends on both sets iterating
     * apps in the same order; the default empty set only matches a result whose apps were empty
     * too.
     */
    fun isSameKey(gid: String, parentId: String, device: IDevice?, apps: Set<String> = setOf()): Boolean {
        return getKey() == "${gid}_${parentId}_${device?.key ?: ""}_${apps.joinToString(",")}"
    }
}
