/*
 * Shows the app's public key in a bottom dialog, wrapping the PEM text from SecureUtil in
 * BEGIN/END PUBLIC KEY marker lines under a localized title whose nav action dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.view.helper.NavBarHelper

class AppPublicKeyDialog(context: Context) : AbstractBottomDialog(context) {
    init {
        // The !! makes construction throw if SecureUtil.getInstance() returns null, so the dialog
        // can only be built once that instance exists.
        findViewById<TextView>(R.id.text).text = """
            -----BEGIN PUBLIC KEY-----
            ${SecureUtil.getInstance()!!.getPublicKeyPem()}
            -----END PUBLIC KEY-----
            """.trimIndent()

        NavBarHelper.setTitle(this, findViewById(R.id.navigator),
            LocalizationUtil.getString(R.string.about_pubKey)
        ) { dismiss() }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_app_public_key
    }
}
