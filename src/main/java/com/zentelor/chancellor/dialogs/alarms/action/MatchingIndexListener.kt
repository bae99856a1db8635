/*
 * Stores the chosen matching index on the dialog, then refreshes the target display and the tips.
 */
package com.zentelor.chancellor.dialogs.alarms.action

class MatchingIndexListener(private val dialog: AlarmBlockDialog) :
    (Int) -> Unit {
    override fun invoke(index: Int) {
        dialog.matchingIndex = index
        dialog.updateTarget()
        dialog.updateTips()
    }
}
