/*
 * Adapts a no-argument callback into a View click handler that ignores the tapped view.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

class ActionButtonListener(private val onClick: () -> Unit) : (View)->Unit {
    override fun invoke(it: View) {
        onClick()
    }
}
