/*
 * Click handler bound to one device group: each click opens a DeviceGroupDetailDialog for that
 * group on the delegate's mContext using showFromRight.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import android.view.View

import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDeviceInfo1_1(private val delegate: AlarmViewDelegate, private val group: FWDeviceGroup) : (View) -> Unit {
    override fun invoke(it: View) {
        DeviceGroupDetailDialog(delegate.mContext, group).showFromRight()
    }
}
