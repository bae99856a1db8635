/*
 * Confirm action that switches the category on for the clicked view via togglePolicy.
 */
package com.zentelor.chancellor.view

import android.view.View

class ShowDohOnConfirmDialogCallback(private val view: DeviceControlShortcutView, private val clickedView: View, private val category: String) :
    () -> Unit {
    override fun invoke() {
        view.togglePolicy(clickedView, category, true)
    }
}
