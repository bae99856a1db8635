/*
 * Sets up an EditValueDialog for typing a destination to mute. It sets the navbar labels, a
 * placeholder picked by alarm type, and tips that name the category. It also attaches a callback
 * that passes the entered text to DestinationRuleInputCallback.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.helpers.LocalizationUtil

// configure the editor to input destination name
internal class DestinationEditorConfigurator(private val dialog:AlarmSettingCategoryMuteDialog):(EditValueDialog) -> Unit {
    override fun invoke(dd: EditValueDialog) {
        dd.setNavbarRightText(LocalizationUtil.getString(R.string.next))
        dd.setNavbarCenterText(LocalizationUtil.getString(R.string.alarm_setting_ignore_destination_list_title))
        val destHint = try {
            // The placeholder key is built from the alarm type at runtime, so any exception during
            // lookup leaves the hint empty instead of breaking the editor setup.
            val strTmpl = "alarm_setting_ignore_destination_placeholder_" + dialog.mAlarm.type
            LocalizationUtil.getString(strTmpl)
        } catch (exp: Exception) {
            ""
        }

        dd.setTips(LocalizationUtil.getStringMustache(
            R.string.alarm_setting_ignore_destination_input_tips,
            arrayOf("categoryTitle", dialog.categoryTitle)
        ))

        dd.initData(
            "",
            destHint,
            3,
            null,
            DestinationRuleInputCallback(dialog)
        )

    }
}
