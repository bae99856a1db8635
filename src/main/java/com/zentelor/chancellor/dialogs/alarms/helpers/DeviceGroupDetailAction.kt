/*
 * Opens the given device group's detail dialog with showFromRight in the delegate's context; the
 * clicked view is not used.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.view.View

import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.model.FWTag

internal class DeviceGroupDetailAction(
    private val delegate: AlarmViewDelegate,
    private val group: FWTag
) : (View) -> Unit {
    override fun invoke(v: View) {
        DeviceGroupDetailDialog(delegate.mContext, group).showFromRight()
    }
}
