/*
 * Records the block-button analytics event, refreshes the dialog's shortcut time, and then
 * announces a policy change on the default EventBus.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.helpers.AnalyticsHelper
import org.greenrobot.eventbus.EventBus

class BlockForm4PostEventCoroutine(
    private val dialog: RuleShortcutDialog
) {

    suspend fun run() {
        // For example, isHomePage true gives "dynamic_btn_block_rule" and false gives
        // "action_btn_block_rule".
        val actionBtn = if (dialog.isHomePage) "dynamic_btn_block_rule" else "action_btn_block_rule"
        AnalyticsHelper.recordEvent(RuleShortcutDialog::class.java, actionBtn)
        dialog.updateShortcutTimeAsync()
        // Posted last, after the time update has been requested.
        EventBus.getDefault().post(FWPolicyChangedEvent())
    }

}
