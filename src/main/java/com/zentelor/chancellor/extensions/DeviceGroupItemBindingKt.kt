/*
 * Fills RecyclerView item bindings for networks, user tags and device group tags with an icon, a
 * name and a device count. Tapping a row opens a detail dialog from the right. Each binder takes
 * the box, the item and an updateCallback. That callback is handed only to the dialog the binder
 * opens, so the caller's refresh runs only through that dialog.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.ItemNetworkBinding
import com.zentelor.chancellor.databinding.ItemTagBinding
import com.zentelor.chancellor.databinding.ItemUserTagBinding
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.devices.UserDetailDialog
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.UserHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWTag

fun ItemNetworkBinding.setNetworkItem(
    context: Context,
    box: FWBox,
    item: FWNetwork,
    disableMoreDeviceActions: Boolean,
    updateCallback: () -> Unit
) {
    deviceItemIcon.initView(box, item)
    itemName.text = item.getName()
    // A VPN network shows a count only when its interface is WireGuard and the box has the
    // VPN_DEVICE feature. Otherwise the count text is set to empty, which also clears text left on
    // a reused view.
    if (item.intf is FWNetworkVPN) {
        val wg = item.intf as? FWNetworkWireGuard
        deviceCount.text = if(wg != null && box.hasFeature("VPN_DEVICE")) {
            LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count" to item.getDevices(box).size)
        } else {
            ""
        }
    } else {
        deviceCount.text =
            LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count" to item.getDevices(box).size)
    }
    // When disableMoreDeviceActions is set, taps are swallowed, so the row stays clickable but
    // opens nothing.
    root.setSafeOnClickListener {
        if (!disableMoreDeviceActions) {
            NetworkDetailDialog(context, item, false) {
                updateCallback()
            }.showFromRight()
        } else {
            return@setSafeOnClickListener
        }
    }
}

fun ItemUserTagBinding.initView(context: Context, box: FWBox, item: FWTag, updateCallback: () -> Unit) {
    deviceItemIcon.initView(box, item)
    itemName.text = item.getName()
    deviceCount.text =
        LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count" to item.getDevices(box).size)
    // Only the user tag row shows last activity, which UserHelper reads from the tag's raw data.
    lastActive.text = UserHelper.getLastActivity(item.raw)
    root.setSafeOnClickListener {
        UserDetailDialog(context, item) {
            updateCallback()
        }.showFromRight()
    }
}

fun ItemTagBinding.initView(context: Context, box: FWBox, item: FWTag, updateCallback: () -> Unit) {
    deviceItemIcon.initView(box, item)
    itemName.text = item.getName()
    deviceCount.text =
        LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count" to item.getDevices(box).size)
    root.setSafeOnClickListener {
        // Tags of type "user" open the same user dialog as ItemUserTagBinding.initView. Any other
        // type opens the device group dialog.
        if (item.type == "user") {
            UserDetailDialog(context, item) {
                updateCallback()
            }.showFromRight()
        } else {
            DeviceGroupDetailDialog(context, item) {
                updateCallback()
            }.showFromRight()
        }
    }
}
