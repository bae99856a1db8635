/*
 * Parses per-app usage statistics, keyed by app id, plus an overall total, and reshapes them for
 * display. getSlots regroups each app's unique minutes by slot key. getStatsList turns apps with
 * any usage into VMStatsItem rows. Both look only at apps in the given list.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.dialogs.users.VMStatsItem
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsageStats: IJSONObject {
    var appTimeUsage = mutableMapOf<String, FWAppTimeUsageStatsItem>()
    var appTimeUsageTotal = FWAppTimeUsageTotal()

    override fun fromJSON(jsonObject: JSONObject) {
        jsonObject.optJSONObject("appTimeUsage")?.also { appTimeUsageObj ->
            appTimeUsageObj.keys().forEach { key ->
                appTimeUsage[key] = FWAppTimeUsageStatsItem().apply {
                    // A key whose value is not an object is still stored, with zeroed fields.
                    appTimeUsageObj.optJSONObject(key)?.let { fromJSON(it) }
                }
            }
        }

        jsonObject.optJSONObject("appTimeUsageTotal")?.also {
            appTimeUsageTotal.fromJSON(it)
        }
    }

    override fun toJSON() = JSONObject()

    fun getSlots(apps: List<FWAppInfo>): Map<Long, Map<String, Int>> {
        val slots = mutableMapOf<Long, MutableMap<String, Int>>()

        apps.forEach { app ->
            appTimeUsage[app.app]?.also {
                it.slots.forEach {
                    // Example: app a with slots {10: 5, 20: 3} and app b with {10: 2} give {10:
                    // {a: 5, b: 2}, 20: {a: 3}}.
                    slots.getOrPut(it.key, { mutableMapOf() })[app.app] = it.value.uniqueMins
                }
            }
        }

        return slots
    }

    fun getStatsList(apps: List<FWAppInfo>) = apps.mapNotNull {
                val minUsed = appTimeUsage[it.app]?.uniqueMins ?: 0

                // Apps with no entry or zero unique minutes are dropped, and the rest keep the
                // input list's order.
                if (minUsed > 0) VMStatsItem(it, minUsed) else null
            }

}
