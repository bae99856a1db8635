/*
 * Saves a rule from the edit dialog, first resuming its firewall policy rule when one exists but
 * is disabled. That path shows a waiting state, runs the resume call on the IO context, then on
 * the main coroutine merges the response into the dialog's policy rules, repoints blockRule and
 * refreshes the rules cache. The success callback runs only when the response is batch-valid and
 * carries data.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.ResetRuleStatsEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import org.greenrobot.eventbus.EventBus

private class SaveRuleFirewallCallback(
    private val firewall: FWPolicyRules.FWPolicyRule?,
    private val dialog: EditRuleDialog,
    private val successCallback: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        // A null or already enabled firewall rule skips the API call entirely.
        if (firewall != null && !firewall.enabled) {
            DialogUtil.waitingForResponseStart()

            CoroutinesUtil.coroutineMain {
                val result = CoroutinesUtil.withContextIO {
                    FWPolicyApi.pauseResumeRuleAsync(
                        dialog.fwBox.group,
                        firewall,
                        true
                    )
                }

                // Ends the waiting state before checking the result, so it closes on every
                // outcome.
                DialogUtil.waitingForResponseDone()

                if (result.isBatchValid()) {
                    if (result.asJSON().has("data")) {
                        val results = dialog.fwBox.mPolicyRules.updateFromResult(result)
                        val createdRules = results.createdRules
                        val updatedRules = results.updatedRules

                        // Picks the first valid normal rule whose pid appears among created or
                        // updated rules; if none matches, blockRule keeps its old value.
                        val newRule = dialog.fwBox.mPolicyRules.validNormalRules(dialog.fwBox)
                            .firstOrNull { rule ->
                                createdRules.any { it.pid == rule.pid } ||
                                        updatedRules.any { it.pid == rule.pid }
                            }

                        if (newRule != null) {
                            val blockRule = BlockRule(dialog.fwBox, newRule)
                            dialog.blockRule = blockRule
                        }

                        dialog.fwBox.updateRulesCache()

                        successCallback?.invoke()
                        DialogUtil.showMessage("Rule updated.")
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                } else {
                    DialogUtil.showErrorMessage(result)
                }

                // Posted whatever the outcome, after both the error and success paths.
                EventBus.getDefault().post(ResetRuleStatsEvent())
            }
        } else {
            dialog.doSave(successCallback)
        }
    }
}
