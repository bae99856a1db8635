package com.zentelor.chancellor.dialogs.alarms.action

/**
 * Update indexes on the [AlarmMuteDialog]
 * @property dialog The [AlarmMuteDialog]
 */
internal class ApplyToIndexChange(private val dialog: AlarmMuteDialog): (Int) -> Unit {
    /**
     * Captures the event whenever an index has changed
     * @param i Index [Int] updated
     */
    override fun invoke(i: Int) {
        // The index is stored before both refreshes run; tips are refreshed last, after the
        // apply-to view.
        dialog.applyToIndex = i
        dialog.updateApplyTo()
        dialog.updateTips()
    }
}
