/*
 * Runs when the user confirms disabling a policy. It either opens a global-warning dialog or
 * switches the category off directly, depending on the policy's status code.
 */
package com.zentelor.chancellor.view

import android.view.View
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus

class DisablePolicyConfirmCallback(private val policyStatus: FWPolicyStatus, private val view: DeviceControlShortcutView, private val category: String, private val clickedView:View, private val box: FWBox) :
    () -> Unit {
    override fun invoke() {
        val newBoxStatus = policyStatus.status
        // A status of 100 opens the warning dialog, whose result callback carries the host
        // resource key for the category. Any other value toggles the category off for the clicked
        // view.
        if (newBoxStatus == 100) {
            val rsName = view.getHostPolicyResourceKey(category)
            view.showGlobalWarningConfirmDialog(category, true,
                DisablePolicyConfirmCallbackResult(view, box, rsName)
            )
        } else {
            view.togglePolicy(clickedView, category, false)
        }
    }
}
