/*
 * When invoked as a callback, starts the system location settings screen through the dialog's
 * mContext.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Intent
import android.provider.Settings

class OpenLocationSettingsAction(private val dialog: WiFiTestDialog): () -> Unit {
    override fun invoke() {
        dialog.mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
