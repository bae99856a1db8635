/*
 * Click callback that starts the block action by calling doBlock on the owning dialog.
 */
package com.zentelor.chancellor.dialogs.alarms.action

class DoBlockClickListener(private val dialog: AlarmBlockDialog) :
    () -> Unit {
    override fun invoke() {
        dialog.doBlock()
    }
}
