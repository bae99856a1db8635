/*
 * Builds one batch of box commands for a user or device activity view: app usage over a week by
 * day and by hour, plus an optional box init and optional 24-hour flows. Each batch result is
 * routed by its type. Flow results update the cached box, the hourly usage for the event's day
 * updates the tag's appTimeUsageToday, and any other type reloads the box. A final event then
 * carries the whole result and the collected usage stats.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWAppUsageApi
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.data.FWAppTimeUsageStats
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.PolicyItemType
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.IVPNDevice
import org.greenrobot.eventbus.EventBus

suspend fun fetchUserActivities(event: FWFetchUserActivitiesEvent) {
    val cmds: MutableList<FWCommand> = mutableListOf()
    val target: String
    // With no device the target is the parent's uid as a TAG, a VPN device is a WG_PEER and any
    // other device is a HOST; a missing key becomes an empty string.
    val targetType = when(event.device) {
        null -> {
            target = event.parent?.uid ?: ""
            PolicyItemType.TAG
        }
        is IVPNDevice -> {
            target = event.device.targetKey ?: ""
            PolicyItemType.WG_PEER
        }
        else -> {
            target = event.device.targetKey ?: ""
            PolicyItemType.HOST
        }
    }
    val apps = OnlineConfigManager.instance.timeUsageApps.map { it.app }.toSet()
    if (event.box.hasFeature("USERS")) {
        // With beginTs = 700000 the daily command spans 181600 to 786400, the six days before
        // beginTs plus the day that starts at it.
        cmds.add(FWAppUsageApi.buildUsageCommand(event.parent?.uid ?: "", targetType, apps, target, event.beginTs - 86400 * 6, event.beginTs + 86400, "day"))
        // i = 0 covers the day starting at beginTs, and i = 6 covers the day starting 518400
        // seconds earlier, so one hourly command is added per day of the same week.
        for (i in 0..6) {
            val from = event.beginTs - 86400 * i
            cmds.add(FWAppUsageApi.buildUsageCommand(event.parent?.uid ?: "", targetType, apps, target, from, from + 86400, "hour"))
        }
    }
    if (event.includeInit) {
        cmds.add(FWBoxApi.buildInitCommand(event.box.gid))
    }
    if (event.includeFlows) {
        if (event.device != null) {
            cmds.add(FWFlowApi.buildGet24HourFlowsCommand("host", event.device.targetKey))
        } else if (event.parent != null) {
            cmds.add(FWFlowApi.buildGet24HourFlowsCommand("tag", event.parent.policyId))
        }
    }
    // usageStats gathers every appTimeUsage result in visit order, and it stays empty when the
    // batch is invalid.
    val result = FWBoxApi.batchCmdAsync(event.box.group, cmds, 16)
    val usageStats: MutableList<FWAppTimeUsageStats> = mutableListOf()
    if (result.isValid) {
        // index counts every visited result, so 1 lines up with the first hourly command, added
        // right after the daily one.
        var index = 0
        val appList = OnlineConfigManager.instance.timeUsageApps.map { it.app }
        result.forEachBatchResult2 { type, r ->
            when (type) {
                "host" -> {
                    FWBoxManager.instance.getFwBox(event.box.gid)?.let { b ->
                        if (event.device != null) {
                            b.getDeviceByTargetKey(event.device.targetKey)?.flowData?.parseFromJson(r.dataJSON)
                        }
                    }
                    index++
                }
                "tag" -> {
                    FWBoxManager.instance.getFwBox(event.box.gid)?.let { b ->
                        if (event.parent != null) {
                            b.tags[event.parent.policyId]?.flowData?.parseFromJson(r.dataJSON)
                        }
                    }
                    index++
                }
                "appTimeUsage" -> {
                    val s = FWAppTimeUsageStats()
                    if (r.dataJSON != null) {
                        s.fromJSON(r.dataJSON!!)
                    }
                    usageStats.add(s)
                    // the second batch entry is today's hourly usage
                    if (index == 1) {
                        if (event.device != null) {
                            if (event.parent != null) {
                                // userTags is checked before tags for the parent uid.
                                val tag = event.box.userTags[event.parent.uid] ?: event.box.tags[event.parent.uid]
                                if (tag != null) {
                                    for (app in appList) {
                                        // A device missing from the reply writes 0, so a stale
                                        // count is not kept.
                                        var uniqueMins = 0
                                        r.dataJSON?.optJSONObject("appTimeUsage")?.optJSONObject(app)?.optJSONObject("devices")?.optJSONObject(event.device.targetKey)?.let { device ->
                                            uniqueMins = device.optInt("uniqueMins", 0)
                                        }
                                        // Only an existing appTimeUsageToday entry for this app
                                        // and device is updated; none is created.
                                        tag.raw?.optJSONObject("appTimeUsageToday")?.optJSONObject(app)?.optJSONObject("devices")?.optJSONObject(event.device.targetKey)?.put("uniqueMins", uniqueMins)
                                    }
                                }
                            }
                        } else {
                            if (event.parent != null) {
                                val tag = event.box.userTags[event.parent.uid] ?: event.box.tags[event.parent.uid]
                                if (tag != null) {
                                    // Without a device the tag's whole appTimeUsageToday is
                                    // replaced by the reply's appTimeUsage, which may be null.
                                    tag.raw?.put("appTimeUsageToday", r.dataJSON?.optJSONObject("appTimeUsage"))
                                }
                            }
                        }
                    }
                    index++
                }
                else -> {
                    // Any unmatched type is taken as the init reply, so the box is rebuilt and
                    // posted with the UserDetail tag.
                    val box = FWBoxLoader.processInitResult(event.box.group, r)
                    FWBoxLoader.doAfterLoad(event.box.gid, box)
                    EventBus.getDefault().post(FWFetchBoxResultEvent(event.box.gid, box, FetchBoxEventTag.UserDetail))
                    index++
                }
            }
        }
    }
    // This event is posted even when the batch failed, so listeners see the invalid result.
    EventBus.getDefault().post(FWFetchUserActivitiesResultEvent(event.box.gid, event.parent?.uid ?: "", event.apps, event.beginTs, event.device, result, usageStats))
}
