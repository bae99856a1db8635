/*
 * Starts the waiting indicator, then passes the stored destination name and the picked target to
 * the dialog's saveDestinationRule.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.IFWPolicyHolder

internal class SaveDestinationRuleAction(private val dialog:AlarmSettingCategoryMuteDialog,
                                         private val destName:String):(IFWPolicyHolder?)->Unit {
    // the target may be null
    override fun invoke(realTarget: IFWPolicyHolder?) {
        DialogUtil.waitingForResponseStart()

        dialog.saveDestinationRule(destName, realTarget)
    }
}
