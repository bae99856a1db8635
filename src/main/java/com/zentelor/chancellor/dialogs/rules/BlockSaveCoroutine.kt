/*
 * Creates a block rule with the given expire through CreateBlockRuleAction inside withContextIO,
 * ends the waiting state, and then branches on the FWResult. A batch-valid result and an error
 * containing "Policy already exists" (any case) take the same steps. Each updates the dialog box's
 * rules, posts FWPolicyChangedEvent, registers an updater with FWBoxManager for the box gid, and
 * shows "<title> blocked.".
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWBoxManager
import org.greenrobot.eventbus.EventBus

class BlockSaveCoroutine(
    private val dialog: RuleShortcutDialog,
    private val expire: Long
) {

    suspend fun run() {
        val result = CoroutinesUtil.withContextIO {
            CreateBlockRuleAction(dialog, expire).run()
        }
        // This runs before branching, so the waiting state ends on success and failure alike.
        DialogUtil.waitingForResponseDone()
        if (result.isBatchValid()) {
            dialog.fwBox.mPolicyRules.updateFromResult(result)
            EventBus.getDefault().post(FWPolicyChangedEvent())

            FWBoxManager.getInstance().updateInitFix(dialog.fwBox.gid, BlockSaveBatchUpdater(result))

            val message = dialog.policyStatus.getPolicyTitle(dialog.mContext, dialog.fwBox) + " blocked."
            DialogUtil.showMessage(message)
        } else if (result.errorMessage.contains("Policy already exists", true)) {
            // An identical existing policy is treated as a successful block
            dialog.fwBox.mPolicyRules.updateFromResult(result)
            EventBus.getDefault().post(FWPolicyChangedEvent())

            FWBoxManager.getInstance().updateInitFix(dialog.fwBox.gid, BlockSaveExistingUpdater(result))

            val message = dialog.policyStatus.getPolicyTitle(dialog.mContext, dialog.fwBox) + " blocked."
            DialogUtil.showMessage(message)
        } else {
            // Any other result lands here and shows an error.
            DialogUtil.showErrorMessage(result)
        }
    }

}
