/*
 * Gives updateShortcutTimeAsync a suspend run entry point and does nothing else.
 */
package com.zentelor.chancellor.dialogs.rules

class MultipleRulesUpdateTimeCoroutine(
    private val dialog: RuleShortcutDialog
) {

    suspend fun run() {
        dialog.updateShortcutTimeAsync()
    }

}
