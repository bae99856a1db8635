/*
 * Records an analytics event named alarm_sensitivity_ plus the dialog alarm's suffix, under the
 * dialog class, with an empty value.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.helpers.AnalyticsHelper

class SensitivityRecordCoroutine(
    private val dialog: AlarmSettingCategoryDetailDialog
) {
    suspend operator fun invoke() {
        AnalyticsHelper.recordEvent(AlarmSettingCategoryDetailDialog::class.java,"alarm_sensitivity_${dialog.alarm.suffix}", "")
    }
}
