/*
 * Callback that sizes an AlarmApplyToDialog to the block dialog's current view height.
 */
package com.zentelor.chancellor.dialogs.alarms.action

class ApplyToDialogHeightSetter(private val dialog: AlarmBlockDialog) :
    (AlarmApplyToDialog) -> Unit {
    override fun invoke(dd: AlarmApplyToDialog) {
        dd.setHeight(dialog.binding.dialog.height)
    }
}
