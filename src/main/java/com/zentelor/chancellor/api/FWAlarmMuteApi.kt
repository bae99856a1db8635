/*
 * Creates allow exceptions for alarms in two ways. The first builds an "exception:create" JSON
 * command and sends it as a CMD through FwSender to a group. The second delegates allow and
 * unallow actions to FWAlarmApi, the same way the block API does. Each exception payload is a
 * "value" object holding the alarm type plus keys that say what is exempt, wrapped with item
 * "exception:create". setExceptionHolder narrows that payload to a device, tag or network, chosen
 * by the runtime type of the policy holder. The object keeps no state between calls.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.enums.AlarmActionCategory
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.TargetListData

import org.json.JSONArray
import org.json.JSONObject

object FWAlarmMuteApi {
    const val COMMAND_ALLOW = "alarm:allow"
    const val COMMAND_UNALLOW = "alarm:unallow"

    /**
     * Unlike the other exception builders, policyHolder here is non-null, so a scope key is added
     * whenever the holder is one of the types setExceptionHolder handles. The envelope is built
     * with createExceptionJSON, which matches the one built in the private createExceptionAsync.
     */
    suspend fun createDeviceExceptionAsync(group: FWGroup, policyHolder: IFWPolicyHolder, alarmType: String, noticeType: String): FWResult {
        val sender = FwSender(group)

        val jsonObject = JSONObject().apply {
            put("type", alarmType)
            setExceptionHolder(this, policyHolder)
            // The notice type is kept only for an exact match. For example, "Scan::Port_Scan" adds
            // p.noticeType, while any other string leaves the key out entirely.
            if (noticeType == "Scan::Port_Scan") put("p.noticeType", noticeType)
        }

        return sender.sendCommandAsync(FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(createExceptionJSON(jsonObject).toString())
            .build()
        )
    }

    /**
     * Wraps a payload as {"value": ..., "item": "exception:create"}. Callers that send it must
     * keep this shape, because createExceptionAsync builds the identical envelope on its own.
     */
    fun createExceptionJSON(value: JSONObject) = JSONObject().apply {
        put("value", value)
        put("item", "exception:create")
    }

    /**
     * Port is always written. The protocol key is skipped when protocol is null or empty, and the
     * scope key is skipped when policyHolder is null.
     */
    suspend fun createPortExceptionAsync(group: FWGroup, policyHolder: IFWPolicyHolder?, alarmType: String, port: String, protocol: String?): FWResult {
        val jsonObject = JSONObject().apply {
            put("type", alarmType)
            put("p.upnp.private.port", port)
            policyHolder?.let { setExceptionHolder(this, it) }
            if (!protocol.isNullOrEmpty()) put("p.upnp.protocol", protocol)
        }

        return createExceptionAsync(group, jsonObject)
    }

    /**
     * targetValue is written three times: under if.target, under target_name, and under one
     * destination key. For example, targetType "dns" puts the value in p.dest.name, while "ip" or
     * any other type puts it in p.dest.ip.
     */
    suspend fun createExceptionAsync(group: FWGroup, policyHolder: IFWPolicyHolder?, alarmType: String, targetType: String, targetValue: String): FWResult {
        val value = JSONObject().apply {
            put("type", alarmType)
            put("if.target", targetValue)
            when(targetType) {
                "dns" -> put("p.dest.name", targetValue)
                else -> put("p.dest.ip", targetValue)
            }
            put("if.type", targetType)
            put("target_name", targetValue)
            policyHolder?.let { setExceptionHolder(this, it) }
        }

        return createExceptionAsync(group, value)
    }

    /**
     * if.type is fixed to "category". target.target becomes p.category.id, and if.targetList is
     * set to true to mark a target-list exception.
     */
    suspend fun createTargetListExceptionAsync(group: FWGroup, policyHolder: IFWPolicyHolder?, alarmType: String, target: TargetListData): FWResult {
        val value = JSONObject().apply {
            put("type", alarmType)
            put("if.type", "category")
            put("p.category.id", target.target)
            put("if.targetList", true)
            policyHolder?.let { setExceptionHolder(this, it) }
        }

        return createExceptionAsync(group, value)
    }

    /**
     * Shared sender for the port, target and target-list builders. It creates a new FwSender for
     * the group on each call.
     */
    private suspend fun createExceptionAsync(group: FWGroup, value: JSONObject): FWResult {
        val jsonObject = JSONObject().apply {
            put("value", value)
            put("item", "exception:create")
        }

        return FwSender(group).sendCommandAsync(FWCommand.Builder()
            .createByType(FWCommand.Type.CMD)
            .setTarget("0.0.0.0")
            .setData(jsonObject.toString())
            .build()
        )

    }
    /**
     * Only IDevice, FWTag and FWNetwork add a key. Because the when is a statement with no else
     * branch, any other holder type leaves the payload unscoped without an error.
     */
    private fun setExceptionHolder(jsonObject: JSONObject, policyHolder: IFWPolicyHolder) {
        when(policyHolder) {
            is IDevice -> jsonObject.put("p.device.mac", policyHolder.targetKey)
            is FWTag -> JSONArray().apply {
                put(policyHolder.policyId)
                jsonObject.put("p.tag.ids", this)
            }
            is FWNetwork -> jsonObject.put("p.intf.id", policyHolder.key)
        }
    }

    /**
     * This is the only allow method here that forwards the caller's expireTs. Like
     * allowAlarmByTypeAsync, it also passes true as the final argument.
     */
    suspend fun allowParentalControlAlarmAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?, expireTs: Long): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_ALLOW,
            "category",
            alarm.parentalControlName,
            box,
            alarm,
            expireTs,
            true
        )
    }

    suspend fun allowUPNPAsync(
        box: FWBox,
        alarm: FWAlarms.FWAlarm,
        policyHolder: IFWPolicyHolder?,
        allowCategory: AlarmActionCategory
    ): FWResult {
        // The value is always an empty string; only the type varies. CATEGORY_UPNP_APP_PORT maps
        // to "deviceAppPort", CATEGORY_UPNP_DEVICE_ALL_PORTS maps to "deviceAllPorts", and every
        // other category sends an empty type.
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_ALLOW,
            when (allowCategory) {
                AlarmActionCategory.CATEGORY_UPNP_APP_PORT -> "deviceAppPort"
                AlarmActionCategory.CATEGORY_UPNP_DEVICE_ALL_PORTS -> "deviceAllPorts"
                else -> ""
            },
            "",
            box,
            alarm
        )
    }

    suspend fun allowCountryAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?, countryCode: String?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_ALLOW,
            "country",
            countryCode,
            box,
            alarm
        )
    }

    /**
     * Group-based counterpart of the allow methods. It mirrors unblockAlarmAsync but uses
     * COMMAND_UNALLOW.
     */
    suspend fun unallowAlarmAsync(group: FWGroup, alarm: FWAlarms.FWAlarm): FWResult {
        return FWAlarmApi.commitAlarmActionAsync(COMMAND_UNALLOW, group, alarm)
    }

    /**
     * Note that the parameter order puts policyHolder before alarm, the reverse of the block API.
     * Positional callers must match this order.
     */
    suspend fun allowAlarmByDnsAsync(
        box: FWBox,
        policyHolder: IFWPolicyHolder?, alarm: FWAlarms.FWAlarm, domain: String
    ): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(policyHolder, COMMAND_ALLOW, "dns", domain, box, alarm)
    }

    suspend fun allowAlarmByIpAsync(
        box: FWBox,
        policyHolder: IFWPolicyHolder?, alarm: FWAlarms.FWAlarm
    ): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(policyHolder, COMMAND_ALLOW, "ip", alarm.destIp, box, alarm)
    }

    /**
     * The type and value are derived from the alarm. ALARM_UPNP gives type "deviceAllPorts" with
     * value "". ALARM_BRO_NOTICE with notice "Scan::Port_Scan" gives type "" with value
     * "ALARM_BRO_NOTICE". Any other alarm gives type alarm.type with value "".
     */
    suspend fun allowAlarmByTypeAsync(
        box: FWBox,
        policyHolder: IFWPolicyHolder?, alarm: FWAlarms.FWAlarm
    ): FWResult {
        var broType = ""
        var type = if (alarm.type == "ALARM_UPNP") {
            // UPnP alarms allow all ports of the device
            "deviceAllPorts"
        }
        else {
            alarm.type
        }
        // This check runs after the UPnP branch and overrides it, moving the alarm type into the
        // value slot and clearing the type.
        if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "Scan::Port_Scan") {
            type = ""
            broType = "ALARM_BRO_NOTICE"
        }

        // Passes -1L instead of a caller-supplied expiry, plus true as the final argument.
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_ALLOW,
            type,
            broType,
            box,
            alarm,
            -1L,
            true
        )
    }
}
