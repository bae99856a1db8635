/*
 * Shows a single-button confirmation dialog about the LAN IP change, with a localized title,
 * message and confirm label. Pressing confirm calls finalAlert with the same context and box.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox

private fun NetworkConfigUtil.saveNetworkConfigAfter(context: Context, box: FWBox) {
    ConfirmDialogSingle(
        context,
        LocalizationUtil.getString(R.string.nm_edit_save_changelanip_title),
        LocalizationUtil.getString(R.string.nm_edit_save_changelanip_message),
        LocalizationUtil.getString(R.string.confirm)
    ) {
        finalAlert(context, box)
    }.show()
}
