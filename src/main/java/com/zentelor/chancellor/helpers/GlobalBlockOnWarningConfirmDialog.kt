/*
 * Warns that a category is blocked globally and offers to unblock it. Confirming deletes the
 * status's block rules through the policy API on an IO context while a waiting indicator shows. On
 * success, it merges the result into the current box's policy rules and cache and hands the result
 * to the callback. On failure, it shows an error and never calls the callback.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWResult

public fun showGlobalBlockOnWarningConfirmDialog(
    policyStatus: FWPolicyStatus2,
    context: Context,
    callback: (result: FWResult) -> Unit
) {
    CoroutinesUtil.coroutineMain {
        val category: String = policyStatus.category
        val actionName: String = LocalizationUtil.getString("device_control_$category")
        ConfirmDialogVertical(
            context,
            LocalizationUtil.getStringMustache(R.string.device_control_category_jump2globalon2_title, arrayOf("actionName", actionName)),
            LocalizationUtil.getStringMustache(R.string.device_control_category_jump2globalon2_message, arrayOf("actionName", actionName)),
            LocalizationUtil.getString(R.string.policy_unblock),
            LocalizationUtil.getString(R.string.cancel),
            {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()

                    val box = FWBoxManager.getInstance().currentBox!!
                    // Only rules whose isBlock() is true are deleted; if none match, an empty list
                    // is still sent.
                    val rules: List<FWPolicyRules.FWPolicyRule> =
                        policyStatus.rules.filter { it.isBlock() }

                    val result = CoroutinesUtil.withContextIO {
                        FWPolicyApi.deletePolicyRulesAsync(box, rules)
                    }

                    // Runs before the branch, so the waiting indicator is dismissed on both
                    // success and failure.
                    DialogUtil.waitingForResponseDone()

                    if (result.isValid) {
                        // Reads currentBox again after the request; the !! throws if no box is
                        // current then.
                        val box = FWBoxManager.getInstance().currentBox!!
                        box.mPolicyRules.updateFromResult(result)
                        box.updateCache()
                        callback(result)
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        ).show()
    }
}
