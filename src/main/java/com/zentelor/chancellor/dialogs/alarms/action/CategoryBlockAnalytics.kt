/*
 * Records analytics for a category block, picking the event names from the runtime type of the
 * apply-to item's policy holder. Each matched case sends two events under the dialog's screen
 * name: first one ending in the alarm's suffix, then a generic one.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice

/**
 * Record analytics events for category block.
 */
internal fun AlarmBlockDialog.recordCategoryBlockEvents(applyTo: AlarmApplyToItem) {
    val p = applyTo.policyHolder
    // Cases are tested in order and the first match wins. A non-null holder that is not a tag,
    // network or device records nothing, since there is no else branch.
    when {
        // A missing holder is logged as "all"; for example, suffix x gives alarm_block_all_x and
        // then alarm_block_all.
        p == null -> {
            AnalyticsHelper.recordEvent(screenName, "alarm_block_all_${mAlarm.suffix}", "")
            AnalyticsHelper.recordEvent(screenName, "alarm_block_all", "")
        }
        p is FWTag -> {
            AnalyticsHelper.recordEvent(screenName, "alarm_block_tag_${mAlarm.suffix}", "")
            AnalyticsHelper.recordEvent(screenName, "alarm_block_tag", "")
        }
        p is FWNetwork -> {
            AnalyticsHelper.recordEvent(screenName, "alarm_block_network_${mAlarm.suffix}", "")
            AnalyticsHelper.recordEvent(screenName, "alarm_block_network", "")
        }
        p is IDevice -> {
            AnalyticsHelper.recordEvent(screenName, "alarm_block_device_${mAlarm.suffix}", "")
            AnalyticsHelper.recordEvent(screenName, "alarm_block_device", "")
        }
    }
}
