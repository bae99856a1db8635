/*
 * Turns a runtime feature off on the current box: shows a waiting state, sends the disable call on
 * an IO coroutine, then reports the outcome on the main coroutine.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

class AlarmViewDelegateSetupMoreOperations1_2(private val feature: FWRuntimeFeatures.FWRuntimeFeature, private val alarm: FWAlarms.FWAlarm) :
    () -> Unit {
    override fun invoke() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The currentGroup!! here throws inside the IO coroutine if no group is selected,
            // after the waiting state has already started.
            val disableFeatureCall =
                FWBoxApi.enableRuntimeFeatureAsync(feature.name, false, FWGroupManager.getInstance().currentGroup!!)
            DialogUtil.waitingForResponseDone()
            // UI updates move back to the main coroutine, and the feature's local state is toggled
            // only after the box accepts the call.
            CoroutinesUtil.coroutineMain {
                if (disableFeatureCall.isValid) {
                    feature.switchEnable()
                    DialogUtil.showMessage(alarm.getNomoreSuccessMessage(feature))
                } else {
                    DialogUtil.showErrorMessage(disableFeatureCall)
                }
            }
        }
    }
}
