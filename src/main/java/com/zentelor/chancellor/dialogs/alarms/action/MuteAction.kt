package com.zentelor.chancellor.dialogs.alarms.action

/**
 * Performs the action to apply a mute policy to the Zentelor device
 * @property dialog The alarm dialog
 */
internal class MuteAction(private val dialog: AlarmMuteDialog): () -> Unit {
    /**
     * Performs the mute action
     */
    override fun invoke() = dialog.doMute()
}
