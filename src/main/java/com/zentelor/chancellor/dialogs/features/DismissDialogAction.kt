/*
 * Closes the given WiFiTestDialog when invoked as a no-argument callback.
 */
package com.zentelor.chancellor.dialogs.features

class DismissDialogAction(private val dialog: WiFiTestDialog): () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
