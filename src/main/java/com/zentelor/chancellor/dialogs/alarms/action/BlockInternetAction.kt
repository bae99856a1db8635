/*
 * Suspending AlarmBlockDialog extension that records analytics, then asks FWAlarmBlockApi to block
 * internet access for the chosen policy holder.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.FWResult

suspend fun AlarmBlockDialog.blockInternet(
    applyTo: AlarmApplyToItem
): FWResult {
    // Two events are logged inside withContextIO, one tagged with the alarm's suffix and one
    // generic, before the block call.
    CoroutinesUtil.withContextIO {
        AnalyticsHelper.recordEvent(
            screenName,
            "alarm_block_internet_${mAlarm.suffix}",
            ""
        )
        AnalyticsHelper.recordEvent(
            screenName,
            "alarm_block_internet",
            ""
        )
    }

    // Only the apply-to policy holder is passed here, and the FWResult is returned without any
    // checks.
    val result = FWAlarmBlockApi.blockInternetAsync(
        fwBox,
        mAlarm,
        applyTo.policyHolder
    )

    return result
}
