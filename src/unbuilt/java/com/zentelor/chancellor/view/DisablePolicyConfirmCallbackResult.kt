/*
 * Receives the global warning dialog's result and passes it, with the view, box and resource key,
 * to a DisablePolicyConfirmCallbackTask started through CoroutinesUtil.coroutineMain.
 */
package com.zentelor.chancellor.view

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.CoroutinesUtil

class DisablePolicyConfirmCallbackResult(private val view: DeviceControlShortcutView, private val box: FWBox, private val categoryResourceName: String) :
    (FWResult) -> Unit {
        override fun invoke(result: FWResult) {
            CoroutinesUtil.coroutineMain(DisablePolicyConfirmCallbackTask(result, view, box, categoryResourceName))
        }
}
