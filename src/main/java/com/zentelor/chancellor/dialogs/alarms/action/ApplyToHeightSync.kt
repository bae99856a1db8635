package com.zentelor.chancellor.dialogs.alarms.action

/**
 * Matches the height of an [AlarmApplyToDialog] to the [AlarmMuteDialog]
 * @property dialog The mute dialog to synchronize with
 */
internal class ApplyToHeightSync(private val dialog: AlarmMuteDialog): (AlarmApplyToDialog) -> Unit {
    /**
     * Synchronizes the [AlarmApplyToDialog] with the given [AlarmMuteDialog]
     * @param dd The [AlarmApplyToDialog] to synchronize with
     */
    override fun invoke(dd: AlarmApplyToDialog) {
        // Copies the mute dialog's height at call time; later changes to the mute dialog's height
        // are not carried over.
        dd.setHeight(dialog.binding.dialog.height)
    }
}
