/*
 * No-argument callback that dismisses the owning AlarmBlockDialog each time it runs.
 */
package com.zentelor.chancellor.dialogs.alarms.action

class MatchingDismissListener(private val dialog: AlarmBlockDialog) :
    () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
