/*
 * Callback that sizes an AlarmMatchingDialog to the block dialog's current view height.
 */
package com.zentelor.chancellor.dialogs.alarms.action

class AlarmMatchingDialogHeightSetter(private val dialog: AlarmBlockDialog) :
    (AlarmMatchingDialog) -> Unit {
    override fun invoke(dd: AlarmMatchingDialog) {
        dd.setHeight(dialog.binding.dialog.height)
    }
}
