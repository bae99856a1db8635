/*
 * Shows a single-button dialog telling the user the box connection failed; confirming it closes
 * the test dialog through DismissAfterError.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.LocalizationUtil

internal fun WiFiTestDialog.showConnectionError() {
    val onConfirm = DismissAfterError(this)
    ConfirmDialogSingle(
        mContext,
        LocalizationUtil.getString(R.string.lan_speed_test_error),
        "Failed to connect to the Zentelor box, please quit the test and try again later."
    ) {
        onConfirm()
    }.show()
}
