/*
 * Shows the random MAC guide dialog with showFromRight in the delegate's context; the clicked view
 * is ignored.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.view.View

import com.zentelor.chancellor.dialogs.device.RandomMacGuideDialog

internal class RandomMacGuideAction(
    private val delegate: AlarmViewDelegate
) : (View) -> Unit {
    override fun invoke(v: View) {
        RandomMacGuideDialog(delegate.mContext).showFromRight()
    }
}
