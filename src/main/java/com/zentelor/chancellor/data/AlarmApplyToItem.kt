/*
 * Turns an optional policy holder into the icon, type label and value label shown for an alarm's
 * target. When the holder is null, each falls back to a fixed value: the device-other icon,
 * "Device" or "All Devices".
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder

data class AlarmApplyToItem(val policyHolder: IFWPolicyHolder?) {

    fun getIconResourceId(box: FWBox): Any =
        (policyHolder as ApplyItem?)?.getIconResourceId(box) ?: R.drawable.ic_device_other

    val typeText: String
        get() = policyHolder?.applyToTypeLocalString ?: "Device"

    fun getValueText(box: FWBox): String = (policyHolder as ApplyItem?)?.getName() ?: "All Devices"

}
