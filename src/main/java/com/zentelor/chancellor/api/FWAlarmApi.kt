package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyProfileAlarm
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import org.json.JSONArray
import org.json.JSONObject

object FWAlarmApi {
    /**
     * Sends the alarm's aid with the given action to the group and returns the result without
     * touching local state.
     */
    suspend  fun commitAlarmActionAsync(commandAction: String, fwGroup: FWGroup, fwAlarm: FWAlarms.FWAlarm): FWResult {
            return FwSender(fwGroup).sendCommandAsync(buildAlarmActionCommand(fwAlarm, commandAction))
    }


   /**
    * Action names passed as commandAction; the archive command builder uses COMMAND_IGNORE.
    */
   const val COMMAND_DELETE = "alarm:delete"
   const val COMMAND_IGNORE = "alarm:ignore"
    /**
     * Unlike the other builders, sets no target and lets composeAlarmData pack the aid and action.
     */
    fun buildAlarmActionCommand(alarm: FWAlarms.FWAlarm, commandAction: String): FWCommand {
       return FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setData(FWCommand.Builder.composeAlarmData(alarm.aid, commandAction))
            .build()
    }

    /**
     * Writes the alarm's scope into info by the holder's runtime type; a null or unmatched holder
     * falls to matchAllDevice = 1. Device scope uses the alarm's own deviceMac, not a value from
     * the holder.
     */
    private fun setInfoWithPolicyHolder(
        info: JSONObject,
        commandAction: String,
        fwAlarm: FWAlarms.FWAlarm,
        policyHolder: IFWPolicyHolder?
    ) {
        when (policyHolder) {
            is IDevice -> info.put("device", fwAlarm.deviceMac)
            is FWTag -> if (commandAction == "alarm:block") {
                info.put("tag", policyHolder.policyId)
            } else {
                val v = JSONArray()
                v.put("tag:${policyHolder.policyId}")
                info.put("tag", v)
            }
            is FWNetwork -> if (commandAction == "alarm:block") {
                info.put("intf", policyHolder.key)
            } else {
                val v = JSONArray()
                v.put("intf:${policyHolder.key}")
                info.put("tag", v)
            }
            else -> info.put("matchAllDevice", 1)
        }
    }

    /**
     * matchAll 1 also sets archiveAlarmByType in info; archiveAlarmAsync passes 0, which sends
     * only the alarm id.
     */
    fun buildArchiveAlarmCommand(aid: String, matchAll: Int) : FWCommand {
        val data = JSONObject()
        data.put("alarmID", aid)
        data.put("matchAll", matchAll)
        if(matchAll == 1){
            val info = JSONObject()
            info.put("archiveAlarmByType", 1)
            data.put("info", info)
        }
        return FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(data, COMMAND_IGNORE))
            .build()
    }

    /**
     * Builds one command whose info carries type, scope, target, expiry and action-specific flags,
     * and sends it to fwBox's group. The default expireTs of -1 means no expireTs is sent.
     */
    suspend fun commitAlarmActionWithTypeAsync(policyHolder: IFWPolicyHolder?, commandAction: String, type:String, target: String?, fwBox: FWBox, fwAlarm: FWAlarms.FWAlarm, expireTs: Long = -1, archiveAlarmByType : Boolean = false): FWResult {
        // clearAuto runs before anything is sent, so its effect does not depend on the command's
        // result.
        fwAlarm.clearAuto()

        val data = JSONObject()
        data.put("alarmID", fwAlarm.aid)
        // Always 1 here, unlike the single-alarm archive which sends 0.
        data.put("matchAll", 1)

        val info = JSONObject()
        if(type.isNotEmpty()) {
            info.put("type", type)
        }
        setInfoWithPolicyHolder(info, commandAction, fwAlarm, policyHolder )
        // Target is dropped for devicePort unless the holder is an FWHost, and a null or empty
        // target is never sent. So type dns with a non-empty target keeps it, while devicePort
        // with an IDevice holder drops it.
        if((type != "devicePort" || policyHolder is FWHosts.FWHost)&& !target.isNullOrEmpty()) {
            info.put("target", target)
        }
        if(expireTs != -1L) {
            info.put("expireTs", expireTs)
        }

        when(commandAction) {
            "alarm:block" -> if(type in arrayOf("dns", "category")) {
                fwBox.defaultBlockDomainMode.setValue("block", info)
            }
            "alarm:allow" -> {
                // Port-scan notice alarms also carry their broNoticeType as p.noticeType.
                if(fwAlarm.type == "ALARM_BRO_NOTICE"
                    && fwAlarm.broNoticeType == "Scan::Port_Scan"){
                    info.put("p.noticeType", fwAlarm.broNoticeType)
                }
                if(archiveAlarmByType) {
                    info.put("archiveAlarmByType", 1)
                }
            }
        }
        data.put("info", info)

        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(data, commandAction))
            .build()

        return FwSender(fwBox.group).sendCommandAsync(cmd)
    }

    /**
     * Bulk actions pass only an action name to simpleCmdAsync, with no alarm id or group chosen
     * here.
     */
    suspend fun deleteAllActiveAlarmsAsync(): FWResult {
        return FWBoxApi.simpleCmdAsync("alarm:deleteActiveAll")
    }

    suspend fun deleteAllArchivedAlarmsAsync(): FWResult {
        return FWBoxApi.simpleCmdAsync("alarm:deleteArchivedAll")
    }

    /**
     * Uses the current group and throws if none is set.
     */
    suspend fun archiveAlarmAsync(aid: String): FWResult {
        return FWBoxApi.sendCmdAsync(FWGroupManager.instance.currentGroup!!, buildArchiveAlarmCommand(aid, 0))
    }

    suspend fun archiveAllAlarmsAsync(): FWResult {
        return FWBoxApi.simpleCmdAsync("alarm:ignoreAll")
    }

    /**
     * Sends ts and count as the query data of the alarms GET on the given group.
     */
    suspend fun getEarlierAlarmsAsync(fwGroup: FWGroup, ts: Double, count: Int) : FWResult{
        val data = JSONObject()
        data.put("ts", ts)
        data.put("count", count)
        return FWBoxApi.doGetAsync(fwGroup, "alarms", data)
    }

    /**
     * start maps to offset, so start 20 with limit 10 asks for the third page of ten.
     */
    suspend fun getArchivedAlarmsAsync(fwGroup: FWGroup, start: Int, limit: Int) : FWResult{
        val data = JSONObject()
        data.put("limit", limit)
        data.put("offset", start)
        return FWBoxApi.doGetAsync(fwGroup, "archivedAlarms", data)
    }

    /**
     * Builds the GET itself instead of using doGetAsync, with data keyed by alarmID and target
     * 0.0.0.0.
     */
    suspend fun getAlarmDetailAsync(fwGroup: FWGroup, alarmId: String) : FWResult{
        val data = JSONObject()
        data.put("alarmID", alarmId)
        val cmd = FWCommand.Builder()
            .createByType(FWCommand.Type.GET)
            .setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(data, "alarmDetail"))
            .build()
        return FwSender(fwGroup).sendCommandAsync(cmd)
    }

    /**
     * Returns two commands without sending them: a userConfig set of
     * profiles.alarm.user.large_upload_2.txMin, and a policy set carrying the whole profileAlarm.
     */
    fun setLargeUploadLimitCommands(box: FWBox, value: Long?) : List<FWCommand> {
        val commands = mutableListOf<FWCommand>()
        val config = JSONObject()
        val profiles = JSONObject()
        val alarm = JSONObject()
        val user = JSONObject()
        val large_upload_2 = JSONObject()
        large_upload_2.put("txMin", value)
        user.put("large_upload_2", large_upload_2)
        alarm.put("user", user)
        profiles.put("alarm", alarm)
        config.put("profiles", profiles)
        commands.add(FWBoxApi.buildSetCommand("userConfig", config))

        // Makes sure the box's policy has a profileAlarm before it is read and edited; this runs
        // before any command is sent.
        if(box.mPolicy.profileAlarm == null) {
            box.mPolicy.profileAlarm = FWPolicyProfileAlarm()
        }
        val profileAlarm = box.mPolicy.profileAlarm?: FWPolicyProfileAlarm()
        // A null value drops the large_upload_2 entry; any other value sets it to "user", the
        // section written into userConfig above.
        if(value == null) {
            profileAlarm.alarm.remove("large_upload_2")
        } else {
            profileAlarm.alarm.put("large_upload_2", "user")
        }

        commands.add( FWBoxPolicyApi.buildSetPolicyCommand {
            put("profileAlarm", profileAlarm.toJSON())
        })

        return commands
    }

    /**
     * Sends both commands as one batch; the box's policy was already edited while building them.
     */
    suspend fun setLargeUploadLimitAsync(fwBox: FWBox, value: Long?) : FWResult {
        return FWBoxApi.batchCmdAsync(setLargeUploadLimitCommands(fwBox, value))
    }
}
