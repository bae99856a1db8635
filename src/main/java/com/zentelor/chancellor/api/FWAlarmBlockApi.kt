/*
 * Builds alarm block and unblock requests by handing each case to FWAlarmApi, and holds no state
 * of its own. Each block method sends COMMAND_BLOCK with a target-type string ("devicePort",
 * "country", "mac", "ip", "dns" or "category"), a value taken from the alarm or the caller, the
 * box and the alarm. Unblocking uses the group-based commitAlarmActionAsync instead, so it needs
 * no box, type or value.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder

object FWAlarmBlockApi {
    const val COMMAND_BLOCK = "alarm:block"
    const val COMMAND_UNBLOCK = "alarm:unblock"

    /**
     * The value is the alarm's upnpTarget, sent under the "devicePort" type.
     */
    suspend fun blockUPNPAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_BLOCK,
            "devicePort",
            alarm.upnpTarget,
            box,
            alarm
        )
    }

    /**
     * countryCode is nullable and is passed through unchanged, so a null code reaches FWAlarmApi
     * as is.
     */
    suspend fun blockCountryAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?, countryCode: String?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_BLOCK,
            "country",
            countryCode,
            box,
            alarm
        )
    }
    /**
     * Uses the same "mac" type as blockAlarmByTypeAsync. The only difference is the value: a
     * literal empty string here instead of alarm.deviceMac.
     */
    suspend fun blockInternetAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(
            policyHolder,
            COMMAND_BLOCK,
            "mac",
            "",
            box,
            alarm
        )
    }
    suspend fun blockAlarmByTypeAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(policyHolder, COMMAND_BLOCK, "mac", alarm.deviceMac, box, alarm)
    }

    /**
     * The value is the alarm's destination IP, not its device.
     */
    suspend fun blockAlarmByIpAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(policyHolder, COMMAND_BLOCK, "ip", alarm.destIp, box, alarm)
    }

    /**
     * The domain comes from the caller rather than the alarm, so the caller decides which name is
     * blocked.
     */
    suspend fun blockAlarmByDnsAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?, domain: String): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(policyHolder, COMMAND_BLOCK, "dns", domain, box, alarm)
    }

    /**
     * The value is the alarm's parentalControlName under the "category" type.
     */
    suspend fun blockAlarmByCategoryAsync(box: FWBox, alarm: FWAlarms.FWAlarm, policyHolder: IFWPolicyHolder?): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(policyHolder, COMMAND_BLOCK, "category", alarm.parentalControlName, box, alarm)
    }

    /**
     * Takes a group instead of a box and policy holder, because commitAlarmActionAsync needs only
     * the command, group and alarm.
     */
    suspend fun unblockAlarmAsync(group: FWGroup, alarm: FWAlarms.FWAlarm): FWResult {
        return FWAlarmApi.commitAlarmActionAsync(COMMAND_UNBLOCK, group, alarm)
    }
}
