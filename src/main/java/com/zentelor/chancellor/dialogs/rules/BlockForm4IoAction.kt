/*
 * Lets a caller run the block-form post-event work as a plain function, even though that work is
 * suspending.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.helpers.CoroutinesUtil

class BlockForm4IoAction(
    private val dialog: RuleShortcutDialog
) : (() -> Unit) {

    override fun invoke() {
        // A suspend run cannot be called from a plain invoke, so it is wrapped in this block.
        CoroutinesUtil.coroutineIO {
            BlockForm4PostEventCoroutine(dialog).run()
        }
    }

}
