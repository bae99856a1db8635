/*
 * Runs a two-step confirmation and then turns WAN monitoring on or off for the given WANs,
 * depending on the user's answers.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox

/**
 * Monitoring is switched on only if the user confirms both dialogs. Cancelling either dialog
 * switches it off for every WAN in simpleModeWans.
 */
internal fun monitorWansOnSimpleMode(
    context: Context,
    box: FWBox,
    simpleModeWans: List<FWNetwork>
) {
    // The first dialog asks about monitoring. Its confirm action toggles nothing itself but opens
    // the compatibility notice.
    val dialog = ConfirmDialogVertical(
        context,
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_title),
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_message),
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_confirm),
        LocalizationUtil.getString(R.string.nm_edit_save_monitwan_cancel),
        confirmCallback = {
            val noticeDialog = ConfirmDialogVertical(
                context,
                LocalizationUtil.getString(R.string.nm_edit_save_compatibility_title),
                LocalizationUtil.getString(R.string.nm_edit_save_compatibility_message),
                LocalizationUtil.getString(R.string.nm_edit_save_monitwan_confirm),
                LocalizationUtil.getString(R.string.nm_edit_save_monitwan_cancel),
                confirmCallback = {
                    NetworkConfigUtil.toggleMonitorOnWan(box, simpleModeWans, true)
                },
                cancelCallback = {
                    NetworkConfigUtil.toggleMonitorOnWan(box, simpleModeWans, false)
                }
            )
            noticeDialog.show()
        },
        cancelCallback = {
            NetworkConfigUtil.toggleMonitorOnWan(box, simpleModeWans, false)
        }
    )
    // Only the first dialog is shown here. The notice is built and shown inside its confirm
    // callback.
    dialog.show()
}
