/*
 * Runs when the user picks a port and protocol to mute. It shows a device picker, then creates a
 * port exception for the chosen item and the dialog's alarm type. The work after the choice runs
 * in an IO coroutine, between the start and end of the shared waiting indicator. It ends either in
 * the dialog's result handling or in an error message.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

internal class PortMuteDialogAction(private val dialog: AlarmSettingCategoryMuteDialog):
    (String,String) -> Unit {
    override fun invoke(port: String, protocol: String) {


        // The picker's entries are whatever the dialog returns for a new empty list.
        val items = dialog.getMuteDeviceSelectableItems(mutableListOf())

        val applyToDeviceListDialog =
            ApplyToDeviceListDialog(
                dialog.mContext, LocalizationUtil.getString(R.string.alarm_setting_ignore_port_apply_to),
                MutePortItemsSupplier(items),
                allowAllDevices = true,
                callback = { selectedItem ->
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        // Two events are logged: a general one and one tagged with the alarm's
                        // suffix.
                        AnalyticsHelper.recordEvent(AlarmSettingCategoryMuteDialog::class.java, "alarm_mute_port")
                        AnalyticsHelper.recordEvent(AlarmSettingCategoryMuteDialog::class.java, "alarm_mute_port_${dialog.mAlarm.suffix}")
                        // "both" is sent as no protocol
                        val result = FWAlarmMuteApi.createPortExceptionAsync(
                            dialog.fwBox.group, selectedItem,
                            dialog.mAlarm.type, port,
                            if(protocol=="both") null else protocol
                        )
                        // The waiting indicator is cleared before branching, so both outcomes run
                        // with it closed.
                        DialogUtil.waitingForResponseDone()
                        if (result.isValid)
                            dialog.processResult(result)
                        else
                            DialogUtil.showErrorMessage(result)
                    }
                })
        applyToDeviceListDialog.show()
    }
}
