/*
 * Fetches a box's monthly data usage, parses it into an FWMonthlyDataUsage, stores it on the box
 * and in FWBoxManager's init state, then posts a result event over EventBus.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.managers.FWBoxManager
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

suspend fun fetchMonthlyDataUsage(event: FWFetchMonthlyDataUsageEvent) {
    val params = JSONObject()
    val result = FWBoxApi.doGetAsync(event.box.group, "monthlyDataUsage", params)

    var monthlyDataUsage: FWMonthlyDataUsage? = null
    if (result.isValid) {
        val data = result.dataJSON
        if (data != null) {
            monthlyDataUsage = FWMonthlyDataUsage()
            monthlyDataUsage.fromJSON(data)
            event.box.monthlyDataUsage = monthlyDataUsage
            FWBoxManager.instance.updateInitFix(event.box.gid) {
                it.monthlyDataUsage = monthlyDataUsage
            }
        }
    }

    // The result event is posted even when the request fails or returns no data; in that case it
    // carries null usage, so listeners still get a reply.
    EventBus.getDefault().post(FWFetchMonthlyDataUsageResultEvent(event.box.gid, result, monthlyDataUsage))
}
