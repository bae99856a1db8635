/*
 * Orders exception rules by the name of the device each rule relates to, ignoring case under the
 * default locale.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWExceptionRules

import java.util.Locale

class RuleNameComparator(private val dialog: AlarmSettingCategoryMuteDialog) :
    Comparator<FWExceptionRules.FWExceptionRule> {
    override fun compare(
        item1: FWExceptionRules.FWExceptionRule,
        item2: FWExceptionRules.FWExceptionRule
    ): Int {
        // The name falls back from the device's name2, to the rule's related-device key, and then
        // to the localized unknown text when that key is empty.
        val device1 = item1.getExceptionRelatedDevice(dialog.fwBox)
        val name1: String =
            (if (device1 != null) device1.name2
            else item1.exceptionRelatedDeviceKey.ifEmpty { LocalizationUtil.getString(R.string.unknown) }).lowercase(
                Locale.getDefault()
            )

        val device2 = item2.getExceptionRelatedDevice(dialog.fwBox)
        val name2 = (
                if (device2 != null) device2.name2
                else item2.exceptionRelatedDeviceKey.ifEmpty { LocalizationUtil.getString(R.string.unknown) }).lowercase(
            Locale.getDefault())

        // Plain string order on the lowercased names: "Alpha" against "beta" compares "alpha" with
        // "beta" and gives a negative result. Two rules that both fall back to unknown compare
        // equal.
        return name1.compareTo(name2)
    }
}
