/*
 * Fetches the last twelve months and the current month of data usage in one batch and parses both
 * into FWMonthlyDataUsage items. The items are stored in the AppStore's yearlyDataUsageItems under
 * the group's gid. The current month is also set on the matching box and appended to the raw array
 * before that array is cached. The batch result is posted whatever its outcome.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchYearlyDataUsage(event: FWFetchYearlyDataUsageEvent) {
    val cmds = mutableListOf<FWCommand>()
    cmds.add(FWBoxApi.buildLast12MonthlyDataUsageCommand())
    cmds.add(FWBoxApi.buildMonthlyDataUsageCommand())
    // Both commands travel in one batch, and their data are later looked up by name from the
    // combined result.
    val result: FWResult = FWBoxApi.batchCmdAsync(cmds)
    if (result.isBatchValid()) {
        val monthlyDataUsageItems = mutableListOf<FWMonthlyDataUsage>()
        val last12monthlyDataUsage = result.getBatchResultDataJSONArray("last12monthlyDataUsage")
        if (last12monthlyDataUsage != null) {
            for (i in 0 until last12monthlyDataUsage.length()) {
                val monthlyDataUsage = FWMonthlyDataUsage()
                // Non-object entries are skipped, so the parsed list can be shorter than the
                // array.
                last12monthlyDataUsage.optJSONObject(i)?.let {
                    monthlyDataUsage.fromJSON(it)
                    monthlyDataUsageItems.add(monthlyDataUsage)
                }
            }
        }
        val currentMonthlyDataUsage = result.getBatchResultDataJSON("monthlyDataUsage")
        if (currentMonthlyDataUsage != null) {
            val monthlyDataUsage = FWMonthlyDataUsage()
            monthlyDataUsage.fromJSON(currentMonthlyDataUsage)
            monthlyDataUsageItems.add(monthlyDataUsage)
            val updatingBox = FWBoxManager.getInstance().getFwBox(event.group.gid)
            updatingBox?.monthlyDataUsage = monthlyDataUsage
            // This append makes the cached string end with the current month, the same position it
            // has in the parsed list.
            last12monthlyDataUsage?.put(currentMonthlyDataUsage)
        }
        // The store and the cache are left unchanged when nothing parsed.
        if (monthlyDataUsageItems.isNotEmpty()) {
            yearlyDataUsageItems[event.group.gid] = monthlyDataUsageItems
            CacheHelper.storeCache(event.group.gid, "datausageItems", last12monthlyDataUsage.toString())
        }
    }
    // This event is posted even when the batch is invalid, so listeners must check the result
    // themselves.
    EventBus.getDefault().post(FWFetchYearlyDataUsageResultEvent(event.group.gid, result))
}
