/*
 * Requests detail data of one item type for one target uid over the last given number of hours. It
 * builds a GET command carrying a JSON time window and sends it through the current group.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.api.FwSender
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

import org.json.JSONObject

class FWFlowDataLoader(private val dataType: String, private val uid: String) {
    suspend fun loadDetailsHoursAgoAsync(hours: Int): FWResult? {
        val now = System.currentTimeMillis() / 1000
        val data = JSONObject()
        data.put("end", now)
        // Times are in seconds, so hours = 2 gives start = now - 7200.
        data.put("start", now - 3600 * hours)
        data.put("hourblock", hours)
        data.put("item", dataType)

        val cmd = FWCommand.Builder().createByType(FWCommand.Type.GET).setTarget(uid).setData(
            data.toString()
        ).build()
        val loader =
            FwSender(FWGroupManager.instance.currentGroup!!)
        return loader.sendCommandAsync(cmd, false)
    }

}
