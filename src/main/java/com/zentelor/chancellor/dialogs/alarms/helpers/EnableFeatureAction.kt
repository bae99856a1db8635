/*
 * Calls enableRuntimeFeatureAsync with the feature's name, false and the current group, then
 * closes the waiting indicator and applies the result through applyNoMoreFeatureResult in a
 * main-context coroutine.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWRuntimeFeatures

internal class EnableFeatureAction(
    private val feature: FWRuntimeFeatures.FWRuntimeFeature,
    private val delegate: AlarmViewDelegate,
    private val alarm: FWAlarms.FWAlarm
) {
    suspend operator fun invoke() {
        val featureName: String = feature.name
        // currentGroup!! throws if no group is selected.
        val currentGroup = FWGroupManager.getInstance().currentGroup!!

        // Runs in the caller's context; EnableFeatureConfirm launches this action in an IO
        // coroutine.
        val result = FWBoxApi.enableRuntimeFeatureAsync(featureName, false, currentGroup)

        DialogUtil.waitingForResponseDone()

        CoroutinesUtil.coroutineMain { applyNoMoreFeatureResult(delegate, result, feature, alarm) }
    }
}
