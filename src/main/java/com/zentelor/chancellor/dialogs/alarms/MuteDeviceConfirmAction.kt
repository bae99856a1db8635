/*
 * Mutes the current alarm for a selected device. It starts a waiting indicator and then, on an IO
 * coroutine, records analytics events. Next it asks the mute API to create a device exception for
 * the dialog's group and alarm. Finally it ends the waiting state and either hands a valid result
 * to the dialog or shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.IFWPolicyHolder

// mute the alarm for the selected target
internal class MuteDeviceConfirmAction(private val dialog:AlarmSettingCategoryMuteDialog):(IFWPolicyHolder?)->Unit {
    override fun invoke(selectedItem: IFWPolicyHolder?) {
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            var actionName = "alarm_mute_device"
            // New-device alarms are logged as alarm_mute_network and all others as
            // alarm_mute_device. Each branch logs the base name and then the name plus the alarm
            // suffix, for example alarm_mute_device_X for suffix X.
            if (dialog.mAlarm.type == "ALARM_NEW_DEVICE") {
                actionName = "alarm_mute_network"

                // record mute action separately
                AnalyticsHelper.recordEvent(
                        AlarmSettingCategoryMuteDialog::class.java,
                        actionName
                )

                AnalyticsHelper.recordEvent(
                        AlarmSettingCategoryMuteDialog::class.java,
                        actionName + "_" + dialog.mAlarm.suffix
                )
            } else {
                AnalyticsHelper.recordEvent(
                        AlarmSettingCategoryMuteDialog::class.java,
                        actionName
                )

                AnalyticsHelper.recordEvent(
                        AlarmSettingCategoryMuteDialog::class.java,
                        actionName + "_" + dialog.mAlarm.suffix
                )
            }

            // The caller must pass a non-null item, because the cast throws on null after the
            // waiting indicator has already started.
            val result = FWAlarmMuteApi.createDeviceExceptionAsync(
                    dialog.fwBox.group,
                    selectedItem as IFWPolicyHolder,
                    dialog.mAlarm.type,
                    dialog.mAlarm.broNoticeType
            )

            // Waiting ends before the branch, so it is closed on both the success and the error
            // path.
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                dialog.processResult(result)
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }
}
