/*
 * Callback that first dismisses the given confirm dialog and then toggles the category's policy
 * through the shortcut view, passing false as the third argument.
 */
package com.zentelor.chancellor.view

import android.view.View

import com.zentelor.chancellor.dialogs.ConfirmDialogVertical

    class VpnOverlaySetupToggleAgain(
        private val dialog: ConfirmDialogVertical,
        private val shortcutView: DeviceControlShortcutView,
        private val view: View,
        private val category: String) : () -> Unit {
        override fun invoke() {
            dialog.dismiss()
            shortcutView.togglePolicy(view, category, false)
        }
    }
