/*
 * Suspend action that refreshes the dialog's owner and then closes the dialog, ignoring the scope
 * argument.
 */
package com.zentelor.chancellor.dialogs.ports

import kotlinx.coroutines.CoroutineScope

internal class SaveDismissAction(private val dialog: PortMappingEditDialog) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.updateCallback.invoke()
        dialog.dismiss()
    }
}
