/*
 * Suspending AlarmBlockDialog extension that records analytics, then asks FWAlarmBlockApi to block
 * a country for the chosen policy holder. It hands the resulting FWResult back unchanged.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.AlarmMatchingItem
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.FWResult

suspend fun AlarmBlockDialog.blockCountry(
    applyTo: AlarmApplyToItem,
    matchingItem: AlarmMatchingItem
): FWResult {
    // Two events are logged inside withContextIO, one tagged with the alarm's suffix and one
    // generic, before the block request is made.
    CoroutinesUtil.withContextIO {
        AnalyticsHelper.recordEvent(
            screenName,
            "alarm_block_country_${mAlarm.suffix}",
            ""
        )
        AnalyticsHelper.recordEvent(
            screenName,
            "alarm_block_country",
            ""
        )
    }

    // The country is taken from the matching item's value, and the target policy comes from the
    // apply-to choice.
    val result = FWAlarmBlockApi.blockCountryAsync(
        fwBox,
        mAlarm,
        applyTo.policyHolder,
        matchingItem.value
    )

    return result
}
