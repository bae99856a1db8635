/*
 * Deletes the dialog's rule on the box by building delete commands and sending them as one batch
 * on the IO coroutine. Back on the main thread, it updates the local rule cache, posts a
 * policy-changed event and closes the dialog.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

import org.greenrobot.eventbus.EventBus

class DeleteRuleAction(
    private val dialog: EditRuleDialog
) : () -> Unit {
    override fun invoke() {
        // The waiting indicator started here is ended once the batch returns, whether it succeeded
        // or not.
        DialogUtil.waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            if (dialog.rule!!.action == RuleAction.APP_BLOCK.value) {
                AnalyticsHelper.recordEvent(EditRuleDialog::class.java, "delete_time_limit_rule")
            }

            // assemble list of commands to delete rules
            val cmdList = mutableListOf<FWCommand>()
            // A rule without an app rule ID is deleted by its own ID; otherwise each rule in its
            // group gets its own delete command.
            if (dialog.rule!!.appRuleID.isNullOrEmpty()) {
                cmdList.add(FWPolicyApi.buildDeletePolicyCommand(dialog.rule!!.isPolicy(), dialog.rule!!.id))
            } else {
                for (aRule in dialog.rule!!.groupRules) {
                    cmdList.add(FWPolicyApi.buildDeletePolicyCommand(aRule.isPolicy(), aRule.id))
                }
            }

            val batchResult = FWBoxApi.batchCmdAsync(cmdList)

            DialogUtil.waitingForResponseDone()

            CoroutinesUtil.coroutineMain {
                // Local rules are removed only after the box accepts the batch, using the same
                // single-or-group split as the commands.
                if (batchResult.isValid) {
                    if (dialog.rule!!.appRuleID.isNullOrEmpty()) {
                        dialog.fwBox.mPolicyRules.removeRule(dialog.rule!!.id)
                    } else {
                        for (aRule in dialog.rule!!.groupRules) {
                            dialog.fwBox.mPolicyRules.removeRule(aRule.id)
                        }
                    }

                    dialog.fwBox.updateRulesCache()

                    val rcpt = FWPolicyChangedEvent()
                    EventBus.getDefault().post(rcpt)

                    DialogUtil.showMessage("Rule deleted.")
                } else {
                    DialogUtil.showErrorMessage(batchResult)
                }

                // The dialog is dismissed on both success and failure.
                dialog.dismiss()
            }
        }
    }
}
