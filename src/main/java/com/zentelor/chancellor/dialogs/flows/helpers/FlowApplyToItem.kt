/*
 * Adapts a nullable policy holder for display in an apply-to list. A null holder stands for all
 * devices and falls back to a device type label, a generic device icon and the text "All Devices".
 */
package com.zentelor.chancellor.dialogs.flows.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder

data class FlowApplyToItem (
    val policyHolder: IFWPolicyHolder?
) {
    val typeText get() =
        policyHolder?.applyToTypeLocalString ?: "Device"

    /**
     * The return type is Any because the holder may supply a non-integer icon value, while the
     * fallback is a drawable resource id.
     */
    fun getIconResourceId(box: FWBox): Any = policyHolder?.getIconResourceId(box)
        ?: R.drawable.ic_device_other

    fun getValueText(box: FWBox) =
        policyHolder?.getName() ?: "All Devices"
}
