/*
 * Commits the dialog box's policy under the profileAlarm key, suspending until the call returns
 * its result.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWResult

class SensitivityCommitCoroutine (
    private val dialog: AlarmSettingCategoryDetailDialog
) {
    suspend operator fun invoke(): FWResult {
        return FWBoxApi.commitBoxPolicyWithKeyAsync(dialog.fwBox, "profileAlarm")
    }
}
