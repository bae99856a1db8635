/*
 * Closes the given RuleShortcutDialog each time it is invoked as a function.
 */
package com.zentelor.chancellor.dialogs.rules

class BlockForm7DismissAction(
    private val dialog: RuleShortcutDialog
) : (() -> Unit) {

    override fun invoke() {
        dialog.dismiss()
    }

}
