/*
 * Confirm callback for a runtime feature: it opens the waiting indicator, which
 * EnableFeatureAction closes, and launches that action in an IO coroutine, so invoke returns
 * before the request finishes.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWRuntimeFeatures

internal class EnableFeatureConfirm(
    private val feature: FWRuntimeFeatures.FWRuntimeFeature,
    private val delegate: AlarmViewDelegate,
    private val alarm: FWAlarms.FWAlarm
) : () -> Unit {
    override fun invoke() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO { EnableFeatureAction(feature, delegate, alarm)() }
    }
}
