/*
 * Handles the destination editor's result. A valid entry is lowercased and opens a device picker,
 * and the chosen target is passed with the name to SaveDestinationRuleAction. An invalid result is
 * ignored and nothing opens.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWResult

import java.util.ArrayList
import java.util.Locale

internal class DestinationRuleInputCallback(private val dialog:AlarmSettingCategoryMuteDialog):(FWResult) -> Unit {
    override fun invoke(result: FWResult) {
        if (result.isValid) {
            // Lowercasing with the default locale makes the saved name independent of how it was
            // typed, so Foo and FOO both become foo.
            val destName = (result.result as String).lowercase(Locale.getDefault())

            val destSelectableItems = dialog.getMuteDeviceSelectableItems(ArrayList())
            val dd = ApplyToDeviceListDialog(
                    dialog.mContext,
                    LocalizationUtil.getString(R.string.alarm_setting_ignore_destination_apply_to),
                    MuteDestinationItemsSupplier(destSelectableItems),
                    true
            ) { target -> SaveDestinationRuleAction(dialog, destName)(target) }

            dd.show()
        }
    }
}
