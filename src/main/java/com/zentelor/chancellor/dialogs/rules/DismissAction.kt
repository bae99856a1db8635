/*
 * Closes the rule dialog each time it is invoked, doing nothing else.
 */
package com.zentelor.chancellor.dialogs.rules

class DismissAction(private val dialog: EditRuleDialog) : () -> Unit {
    override fun invoke() { dialog.dismiss() }
}
