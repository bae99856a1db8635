/*
 * Shows a one-button alert whose title, message and button label all come from LocalizationUtil,
 * with the no-op AlertReconnectConfirmAction as its confirm callback.
 */
package com.zentelor.chancellor.utils

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle

import kotlinx.coroutines.CoroutineScope
import com.zentelor.chancellor.helpers.LocalizationUtil

class AlertReconnectDialog(private val context: Context) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Strings are passed as title, then message, then the confirm label, followed by the
        // callback object.
        val dialog = ConfirmDialogSingle(
            context,
            LocalizationUtil.getString(R.string.nm_edit_save_lansubnetchange_title),
            LocalizationUtil.getString(R.string.nm_edit_save_lansubnetchange_message),
            LocalizationUtil.getString(R.string.confirm),
            AlertReconnectConfirmAction
        )
        dialog.show()
    }
}
