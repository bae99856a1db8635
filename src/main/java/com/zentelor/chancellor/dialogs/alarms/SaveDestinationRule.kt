/*
 * Creates a mute exception for a destination string. The string is classified as dns, cidr or ip,
 * and two analytics events are recorded, the second tagged with the alarm's suffix. Domains get a
 * "*." prefix. The exception is created for the given device, which may be null, and the alarm's
 * type. A valid result goes to processResult; any other result shows an error.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.model.IFWPolicyHolder

suspend fun AlarmSettingCategoryMuteDialog.saveDestinationRule(destName: String, device: IFWPolicyHolder?) {
    // The domain check runs first; anything that is neither a domain nor an IPv4 CIDR is sent as
    // ip without further checks.
    var type = when {
        InputValidator.isDomainName(destName) -> "dns"
        InputValidator.isIPv4CIDR(destName) -> "cidr"
        else -> "ip"
    }

    // alarm_mute_ip  alarm_mute_net alarm_mute_dns
    val muteType = when {
        // Only the event names use "net"; the API still receives "cidr".
        type == "cidr" -> "net"
        else -> type
    }

    AnalyticsHelper.recordEvent(
        AlarmSettingCategoryMuteDialog::class.java,
        "alarm_mute_${muteType}"
    )

    //alarm_mute_ip_<suffix>  alarm_mute_net_<suffix>  alarm_mute_dns_<suffix>
    AnalyticsHelper.recordEvent(
        AlarmSettingCategoryMuteDialog::class.java,
        "alarm_mute_${muteType}_${mAlarm.suffix}"
    )

    //Domain names get a *. prefix unless they already have one
    var target = when {
        (type == "dns") and !(destName.startsWith("*.")) -> "*.$destName"
        else -> destName
    }

    // Gets the unchanged type and the possibly prefixed target, so "example.com" is sent as dns
    // with "*.example.com".
    val result = FWAlarmMuteApi.createExceptionAsync(
        fwBox.group,
        device,
        mAlarm.type,
        type,
        target
    )

    DialogUtil.waitingForResponseDone()
    if (result.isValid) {
        processResult(result)
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
