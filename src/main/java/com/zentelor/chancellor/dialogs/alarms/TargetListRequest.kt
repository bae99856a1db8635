/*
 * Creates a target-list mute exception for the dialog's alarm and reports the outcome back to the
 * dialog, after logging two analytics events.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.TargetListData

import kotlin.jvm.internal.Ref

internal class TargetListRequest(
    private val dialog: AlarmSettingCategoryMuteDialog,
    private val device: Ref.ObjectRef<IFWPolicyHolder?>, private val event: SetRuleTargetEvent
) {
    suspend fun execute() {
        AnalyticsHelper.recordEvent(
            AlarmSettingCategoryMuteDialog::class.java, "alarm_mute_target_list"
        )
        AnalyticsHelper.recordEvent(
            AlarmSettingCategoryMuteDialog::class.java,
            "alarm_mute_target_list_" + dialog.mAlarm.suffix
        )
        // The device is read through its Ref only here, so the holder's value at call time is
        // used, and a null element is passed on as it is. The event's target value must be
        // TargetListData, or the cast throws ClassCastException.
        val result = FWAlarmMuteApi.createTargetListExceptionAsync(
            dialog.fwBox.group,
            device.element,
            dialog.mAlarm.type,
            event.target.value as TargetListData
        )
        // The waiting indicator is closed before the result is handled or the error is shown.
        DialogUtil.waitingForResponseDone()
        if (result.isValid)
            dialog.processResult(result)
        else
            DialogUtil.showErrorMessage(result)
    }
}
