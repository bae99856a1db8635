/*
 * Click handler that ignores the clicked view and opens a RandomMacGuideDialog on the delegate's
 * mContext using showFromRight.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import android.view.View

import com.zentelor.chancellor.dialogs.device.RandomMacGuideDialog
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDeviceInfo3_1(private val delegate: AlarmViewDelegate) : (View) -> Unit {
    override fun invoke(it: View) {
        RandomMacGuideDialog(delegate.mContext).showFromRight()
    }
}
