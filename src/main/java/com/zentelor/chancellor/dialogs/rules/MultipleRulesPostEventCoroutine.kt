/*
 * Updates the dialog's shortcut time inside CoroutinesUtil.withContextIO.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import org.greenrobot.eventbus.EventBus

class MultipleRulesPostEventCoroutine(
    private val dialog: RuleShortcutDialog
) {

    suspend fun run() {
        CoroutinesUtil.withContextIO {
            MultipleRulesUpdateTimeCoroutine(dialog).run()
        }
        // This is posted only after the withContextIO block has returned.
        EventBus.getDefault().post(FWPolicyChangedEvent())
    }

}
