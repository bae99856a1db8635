/*
 * Opens a single-activity dialog from the right for the clicked device item, using the parent
 * dialog's context.
 */
package com.zentelor.chancellor.dialogs.users

import android.view.View

internal class DeviceItemClickListener(
    private val dialog: UserActivitiesDialog,
    private val item: VMStatsDeviceItem
) : (View) -> Unit {
    override fun invoke(it: View) {
        UserActivityDialog(dialog.mContext, item).showFromRight()
    }
}
