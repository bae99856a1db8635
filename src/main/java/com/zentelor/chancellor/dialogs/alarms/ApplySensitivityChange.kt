/*
 * Sets or clears one feature's alarm sensitivity in the policy profile and shows the new tips
 * right away. It then records and commits the profile on the IO context, one after the other. On
 * success it refreshes the cache. On failure it calls the rollback callback and restores the old
 * value. The sensitivity section is rebuilt in both cases.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyProfileAlarm

suspend fun applySensitivityChange(
    dialog: AlarmSettingCategoryDetailDialog,
    levels: MutableList<String>,
    sensitivityIndex: Int,
    profileAlarm: FWPolicyProfileAlarm,
    featureName: String,
    onRollback: () -> Unit
) {
    dialog.initSensitivityTips(levels, sensitivityIndex)
    // optString returns an empty string when the key is absent, and the rollback below treats that
    // as "remove".
    val originalSensitivity = profileAlarm.alarm.optString(featureName)
    // Index 0 removes the key instead of storing levels[0].
    if (sensitivityIndex == 0) {
        profileAlarm.alarm.remove(featureName)
    } else {
        profileAlarm.alarm.put(featureName, levels[sensitivityIndex])
    }

    // Attaches this profile to the policy when the policy has none, so the commit includes the
    // change.
    if (dialog.fwBox.mPolicy.profileAlarm == null) {
        dialog.fwBox.mPolicy.profileAlarm = profileAlarm
    }

    DialogUtil.waitingForResponseStart()
    CoroutinesUtil.withContextIO {
        SensitivityRecordCoroutine(dialog)()
    }
    val profileResponse = CoroutinesUtil.withContextIO {
        SensitivityCommitCoroutine(dialog)()
    }
    DialogUtil.waitingForResponseDone()

    if (profileResponse.isValid) {
        dialog.fwBox.updateCache()
        DialogUtil.showMessage(LocalizationUtil.getString(R.string.sensitivity_set_success))
    } else {
        onRollback()
        // Restores the earlier value or deletes the key, matching the state before the edit.
        if (originalSensitivity.isNotEmpty()) {
            profileAlarm.alarm.put(featureName, originalSensitivity)
        } else {
            profileAlarm.alarm.remove(featureName)
        }
        DialogUtil.showErrorMessage(profileResponse)
    }
    dialog.initSensitivitySection()
}
