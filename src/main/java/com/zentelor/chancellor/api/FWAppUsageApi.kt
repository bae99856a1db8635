/*
 * Builds a GET command that asks the target for app time usage between begin and end at the given
 * granularity. Filters are added only when they are present. The command is returned to the caller
 * to send; this code sends nothing itself.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.enums.PolicyItemType
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.FWCommand

import org.json.JSONObject

object FWAppUsageApi {
    fun buildUsageCommand(
        tagId: String,
        type: PolicyItemType,
        apps: Set<String>,
        target: String,
        begin: Long,
        end: Long,
        granularity: String
    ): FWCommand {
        val json = JSONObject().apply {
            put("item", "appTimeUsage")
            put("begin", begin)
            put("end", end)
            put("granularity", granularity)
            put("type", type.value)
            // An empty set omits "apps" rather than sending an empty array.
            if (apps.isNotEmpty()) {
                put("apps", apps.toJSONArray())
            }

            // The tag is included only for non-TAG types. For example, a TAG type or an empty
            // tagId leaves "tag" out.
            if (type != PolicyItemType.TAG && tagId.isNotEmpty()) {
                put("tag", tagId)
            }
        }

        return FWCommand.Builder()
            .createByType(FWCommand.Type.GET)
            .setTarget(target)
            .setData(json.toString())
            .build()
    }
}
