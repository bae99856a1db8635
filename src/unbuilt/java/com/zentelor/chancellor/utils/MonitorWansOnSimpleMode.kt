/*
 * Asks the user, through two confirmation dialogs in a row, whether to turn on monitoring for the
 * simple-mode WANs. Confirming the first dialog opens a compatibility question, and only
 * confirming that second dialog enables monitoring. Cancelling either dialog disables monitoring
 * for the same list. Each button ends in one toggleMonitorOnWan call with the same box and WAN
 * list.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWBox

fun monitorWansOnSimpleMode(
    context: Context,
    box: FWBox,
    simpleModeWans: List<FWNetwork>,
) {
    // The first callback is the confirm action and the second is the cancel action, in the same
    // order as the confirm and cancel labels.
    val dialog = ConfirmDialogVertical(
        context,
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_title),
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_message),
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_confirm),
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_cancel),
        {
            // ask once more about compatibility before turning on monitoring on WANs
            val alertDialog = ConfirmDialogVertical(
                context,
                LocalizationUtil.getString(R.string.nm_edit_save_compatibility_title),
                LocalizationUtil.getString(R.string.nm_edit_save_compatibility_message),
                LocalizationUtil.getString(R.string.nm_edit_save_monitwan_confirm),
                LocalizationUtil.getString(R.string.nm_edit_save_monitwan_cancel),
                {
                    NetworkConfigUtil.toggleMonitorOnWan(
                        box,
                        simpleModeWans,
                        true
                    )
                },
                {
                    // Declining compatibility explicitly turns monitoring off rather than leaving
                    // the current setting untouched.
                    NetworkConfigUtil.toggleMonitorOnWan(
                        box,
                        simpleModeWans,
                        false
                    )
                },
            )
            alertDialog.show()
        },
        {
            NetworkConfigUtil.toggleMonitorOnWan(
                box,
                simpleModeWans,
                false
            )
        },
    )
    dialog.show()
}
