/*
 * Stores the chosen apply-to index on the dialog, then refreshes the apply-to display and the
 * tips.
 */
package com.zentelor.chancellor.dialogs.alarms.action

class ApplyToIndexListener(private val dialog: AlarmBlockDialog) :
    (Int) -> Unit {
    override fun invoke(index: Int) {
        dialog.applyToIndex = index
        dialog.updateApplyTo()
        dialog.updateTips()
    }
}
