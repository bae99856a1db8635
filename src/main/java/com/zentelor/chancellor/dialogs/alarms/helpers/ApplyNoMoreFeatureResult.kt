/*
 * Handles the result of turning off a runtime feature from an alarm, updating the box's feature
 * state and telling the user the outcome.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures

internal fun applyNoMoreFeatureResult(
    delegate: AlarmViewDelegate,
    result: FWResult, feature: FWRuntimeFeatures.FWRuntimeFeature, alarm: FWAlarms.FWAlarm
) {
    if (result.isValid) {
        // Only a valid result disables the named feature on the box; an invalid result leaves its
        // state untouched.
        delegate.getBox().runtimeFeatures.enableFeature(
            delegate.getBox(), feature.name, false)
        DialogUtil.showMessage(alarm.getNomoreSuccessMessage(feature))
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
