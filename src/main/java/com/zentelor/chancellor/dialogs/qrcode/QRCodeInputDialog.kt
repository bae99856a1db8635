package com.zentelor.chancellor.dialogs.qrcode

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogWithInput
import com.zentelor.chancellor.helpers.LocalizationUtil

/**
 * Lets the user type or paste the code when scanning fails. The input starts with the clipboard
 * text, and confirming hands the entered text to callback.
 */
class QRCodeInputDialog(context: Context, private val initText: String, private val callback: (String) -> Unit) {
    private val dialog = ConfirmDialogWithInput(
        context,
        "Enter Code",
        "",
        LocalizationUtil.getString(R.string.confirm),
        { it.setValue(initText) },
        { callback(it) }
    )

    fun show() {
        dialog.show()
    }
}
