/*
 * Lets a caller start the multiple-rules flow as a plain function by wrapping the suspending run
 * in coroutineMain.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.helpers.CoroutinesUtil

class MultipleRulesMainAction(
    private val dialog: RuleShortcutDialog
) : (() -> Unit) {

    override fun invoke() {
        CoroutinesUtil.coroutineMain {
            MultipleRulesPostEventCoroutine(dialog).run()
        }
    }

}
