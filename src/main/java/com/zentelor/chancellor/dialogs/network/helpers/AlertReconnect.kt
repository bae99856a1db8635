package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.LocalizationUtil

/**
 * Shows a dialog asking the user to reconnect after the LAN subnet has changed.
 */
internal suspend fun alertReconnect(context: Context) {
    // Single-button dialog with an empty confirm action: it only informs, so nothing depends on
    // the user's answer.
    val alMessage = ConfirmDialogSingle(context, LocalizationUtil.getString(R.string.nm_edit_save_lansubnetchange_title), LocalizationUtil.getString(R.string.nm_edit_save_lansubnetchange_message), LocalizationUtil.getString(R.string.confirm)) {
        // nothing to do
    }
    alMessage.show()
}
