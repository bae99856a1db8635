package com.zentelor.chancellor.dialogs.alarms.action

/**
 * Dismisses the [AlarmMuteDialog]
 * @property dialog The [AlarmMuteDialog] to be dismissed
 */
internal class TargetDismiss(private val dialog: AlarmMuteDialog): () -> Unit {
    /**
     * Invokes the dismissal of the [AlarmMuteDialog]
     */
    override fun invoke() = dialog.dismiss()
}
