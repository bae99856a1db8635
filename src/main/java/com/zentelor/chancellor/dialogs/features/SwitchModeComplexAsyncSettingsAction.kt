/*
 * Opens the system Wi-Fi settings screen using the options dialog's context.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Intent
import android.provider.Settings

/**
 * No result comes back, because startActivity returns immediately.
 */
private class SwitchModeComplexAsyncSettingsAction(
    private val dialog: MonitorModeOptionsDialog,
) : () -> Unit {
    override fun invoke() {
        dialog.mContext.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }
}
