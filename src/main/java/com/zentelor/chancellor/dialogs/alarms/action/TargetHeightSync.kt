package com.zentelor.chancellor.dialogs.alarms.action

/**
 * Matches the height of an [AlarmMatchingDialog] to the [AlarmMuteDialog]
 * @property dialog The mute dialog to synchronize with
 */
internal class TargetHeightSync(private val dialog: AlarmMuteDialog): (AlarmMatchingDialog) -> Unit {
    /**
     * Synchronizes the [AlarmMatchingDialog] with the given [AlarmMuteDialog]
     * @param dd The [AlarmMatchingDialog] to synchronize with
     */
    override fun invoke(dd: AlarmMatchingDialog) {
        // Copies the mute dialog's height at call time; later changes to the mute dialog's height
        // are not carried over.
        dd.setHeight(dialog.binding.dialog.height)
    }
}
