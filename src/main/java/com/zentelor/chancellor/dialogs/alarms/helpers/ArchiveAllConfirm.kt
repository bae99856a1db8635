/*
 * Callback for the archive-all confirm dialog: it dismisses the dialog, opens the waiting
 * indicator that ArchiveAllAction later closes, and launches that action in a main-context
 * coroutine.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

internal class ArchiveAllConfirm(
    private val dialog: ConfirmDialogVertical,
    private val delegate: AlarmViewDelegate
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain { ArchiveAllAction(delegate)() }
    }
}
