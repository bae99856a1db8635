/*
 * Adds an on/off switch to the device-selection header, which controls whether the device list and
 * its choice options are shown. When the switch is off, the title and the all/specific device
 * options are hidden and the list is emptied. When it is on, the options come back, and the items
 * stored in tmpItems return unless selectAllItems is set. Each toggle ends by calling
 * updateViewCallback.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.databinding.ItemApplyToDeviceSwitchHeaderBinding
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWRuntimeFeatures

class ApplyToDeviceSwitchDelegate(context: Context,
                                  val getBox: () -> FWBox?,
                                  rv: RecyclerView,
                                  val feature: FWRuntimeFeatures.FWRuntimeFeature) : ApplyToDeviceDelegate2(context, rv) {
    /**
     * Starts as false, so the header's options are hidden until the switch is turned on or this
     * field is set before the header is bound.
     */
    var isFeatureEnabled = false

    override fun setupHeaderView(itemView: View, modelCount: Int) {
        super.setupHeaderView(itemView, modelCount)
        val itemBinding = ItemApplyToDeviceSwitchHeaderBinding.bind(itemView)
        setHeader(itemBinding)
        itemBinding.enabler.setupSwitch(isFeatureEnabled) { _, b ->
            isFeatureEnabled = b
            setHeader(itemBinding)
            // For example, if the switch is on and selectAllItems is false, the tmpItems rows are
            // shown. If the switch is off, or selectAllItems is true, the list is empty.
            if (isFeatureEnabled && !selectAllItems)
                setItems(tmpItems)
            else
                setItems(mutableListOf())
            updateViewCallback?.invoke()
        }
    }

    /**
     * Shows or hides all three header views together, based only on isFeatureEnabled.
     */
    private fun setHeader(b: ItemApplyToDeviceSwitchHeaderBinding) {
        b.title.visibility = if (isFeatureEnabled) View.VISIBLE else View.GONE
        b.allDevices.visibility = if (isFeatureEnabled) View.VISIBLE else View.GONE
        b.specificDevices.visibility = if (isFeatureEnabled) View.VISIBLE else View.GONE
    }
}
