package com.zentelor.chancellor.extensions

import android.content.Context
import android.view.View
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.ItemApplyToDeviceBinding
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getMessage
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

/**
 * Binds one apply-to row: icon, name, then the device's IP and status icon, or for a group or
 * network its device count and a button to its detail. With deviceWithGroupName a device's
 * name is followed by the names of the box tags it belongs to, e.g. "Laptop (Kids, Guests)".
 */
fun ItemApplyToDeviceBinding.initView(context: Context, box: FWBox, item: CheckModel, onlyNetworks: Boolean, deviceWithGroupName: Boolean) {
    val data = item.data
    deviceIcon.applyDeviceIcon(data.getIconResourceId(box))
    if (data is IDevice) {
        val groupNames = if (deviceWithGroupName)
            box.tags.values.filter { data.policy.tags.contains(it.uid) }.joinToString { it.name }
        else ""
        deviceName.text = if (groupNames.isEmpty()) data.getName() else data.getName() + " (" + groupNames + ")"
        subtitle.text = data.getMessage(box)
        deviceStatus.visibility = View.VISIBLE
        deviceStatus.setImageResource(data.getStatusIconId(box))
        viewMore.visibility = View.GONE
    } else {
        deviceName.text = data.getName()
        subtitle.text = if (onlyNetworks) (data as? FWNetwork)?.getLocalizedDescription(FWNetworkConfig.currentConfig) ?: "" else data.getMessage(box)
        deviceStatus.visibility = View.GONE
        viewMore.visibility = if (data is FWTag || data is FWNetwork) View.VISIBLE else View.GONE
        viewMore.setOnClickListener {
            when (data) {
                is FWTag -> DeviceGroupDetailDialog(context, data).showFromRight()
                is FWNetwork -> NetworkDetailDialog(context, data, false).showFromRight()
            }
        }
    }
}
