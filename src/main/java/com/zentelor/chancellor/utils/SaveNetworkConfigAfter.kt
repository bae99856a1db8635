/*
 * Shows a single-button confirmation about the changed LAN IP. Once the user confirms, it hands
 * off to the final network alert for the box.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil

fun saveNetworkConfigAfter(
    context: Context,
    box: FWBox,
) {
    val alertDialog = ConfirmDialogSingle(
        context,
        LocalizationUtil.getString(R.string.nm_edit_save_changelanip_title),
        LocalizationUtil.getString(R.string.nm_edit_save_changelanip_message),
        LocalizationUtil.getString(R.string.confirm),
        {
            // This runs only from the confirm button's callback, so the final alert cannot appear
            // before the user has confirmed.
            NetworkConfigUtil.finalAlert(context, box)
        }
    )
    alertDialog.show()
}
