/*
 * Undoes policy rules for the flow dialog with one batched request to the box. It builds a delete
 * command for each rule's pid and sends them together on the IO context. If the batch is valid,
 * the box's policy rules are updated and the dialog refreshed; otherwise the error is shown.
 */
package com.zentelor.chancellor.dialogs.flows

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyRules

suspend fun FlowDetailDialog.doUndo(rules: List<FWPolicyRules.FWPolicyRule>) {
    val commands = ArrayList<FWCommand>()
    for (policyRule in rules) {
        val command = FWPolicyApi.buildDeletePolicyCommand(true, policyRule.pid)
        commands.add(command)
    }

    val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, commands) }
    // Runs before the validity check, so the waiting state ends on success and on error alike.
    DialogUtil.waitingForResponseDone()

    if (result.isBatchValid()) {
        fwBox.mPolicyRules.updateFromResult(result)
        updateOperation()
        updateCallback()
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
