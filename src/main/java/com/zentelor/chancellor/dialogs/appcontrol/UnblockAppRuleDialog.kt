/*
 * Shows a bottom dialog for one app with its current blocking status and a red button to turn
 * blocking off. The button hands a confirmation callback to RuleShortcutHelper.deleteRuleBefore,
 * which decides whether to run it. When it runs, the callback deletes the status's policy rule
 * through FWPolicyApi on an IO coroutine. Back on the main thread it either applies the result to
 * fwBox.mPolicyRules, calls callback and dismisses, or shows the error.
 */
package com.zentelor.chancellor.dialogs.appcontrol

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.IconTwoRowItemNavigationView

class UnblockAppRuleDialog(
    context: Context,
    private val policyHolder: IFWPolicyHolder,
    val targetListItem: TargetListItem,
    val callback: () -> Unit) : AbstractBottomDialog(context) {
    /**
     * Each access to these getters calls findViewById again rather than caching the view.
     */
    private val navigator get() = findViewById<IconTwoRowItemNavigationView>(R.id.navigator)
    private val turn_off_blocking get() = findViewById<ButtonItemView>(R.id.turn_off_blocking)
    override fun getLayout(): Int {
        return R.layout.dialog_app_control_unblock_app_rule
    }

    init {
        // The icon resource name is "app_" followed by the item id.
        navigator.setIcon(ResourceUtil.getDrawableResourceId("app_" + targetListItem.id))
        navigator.setTitle(targetListItem.name)
        // If the status map has no entry for this id, a BLOCK_OFF status is built for this holder,
        // so policyStatus is never null below.
        val policyStatus: FWPolicyStatus2 = policyHolder.getPolicyStatusMap(fwBox, fwBox.rulesForShortcut)[targetListItem.id]
            ?: FWPolicyStatus2(policyHolder, FWPolicyStatusType2.BLOCK_OFF, policyHolder, targetListItem.id)
        navigator.setMessage(policyStatus.getStatusText(fwBox))
        navigator.setEndIconClick { dismiss() }
        // Row clicks are disabled, so only the end icon acts, and it closes the dialog.
        navigator.enableClick(false)

        turn_off_blocking.setKeyTextFont(R.font.sf_ui_text_semibold)
        turn_off_blocking.setButtonTextRed()
        turn_off_blocking.setClickListener { _ ->
            // Runs once the user confirms: deletes the rule behind this app's blocking status
            val confirmCallback = {
                val relatedPolicyRule = policyStatus.rule
                if (relatedPolicyRule != null) {
                    waitingForResponseStart(null)
                    // The delete request runs on an IO coroutine, and its result is handled on the
                    // main thread.
                    CoroutinesUtil.coroutineIO {
                        val result = FWPolicyApi.deletePolicyAsync(fwBox.group, relatedPolicyRule)
                        CoroutinesUtil.coroutineMain {
                            waitingForResponseDone()
                            if (result.isValid) {
                                // The local rule set is updated before callback runs, so the
                                // caller already sees the deletion.
                                fwBox.mPolicyRules.updateFromResult(result)
                                this@UnblockAppRuleDialog.callback()
                                this@UnblockAppRuleDialog.dismiss()
                            } else {
                                showErrorMessage(result)
                            }
                        }
                    }
                }
            }
            // This call receives confirmCallback and decides when to run it.
            RuleShortcutHelper.deleteRuleBefore(fwBox, mContext, policyHolder, policyStatus, confirmCallback)
        }
    }

}
