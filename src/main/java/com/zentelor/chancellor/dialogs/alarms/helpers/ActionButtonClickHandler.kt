/*
 * Wraps a View.OnClickListener as a (View) -> Unit function, forwarding each call unchanged.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.view.View

internal class ActionButtonClickHandler(private val actionListener: View.OnClickListener) : (View) -> Unit {
    override fun invoke(v: View) {
        actionListener.onClick(v)
    }
}
