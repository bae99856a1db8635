package com.zentelor.chancellor.dialogs.alarms.action

/**
 * Update indexes on the [AlarmMuteDialog]
 * @property dialog The [AlarmMuteDialog]
 */
internal class TargetIndexChange(private val dialog: AlarmMuteDialog): (Int) -> Unit {
    /**
     * Captures the event whenever an index has changed
     * @param i Index [Int] updated
     */
    override fun invoke(i: Int) {
        // The index is stored before both refreshes run; tips are refreshed last, after the target
        // view.
        dialog.matchingIndex = i
        dialog.updateTarget()
        dialog.updateTips()
    }
}
