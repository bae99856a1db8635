/*
 * Fills one favourites list row for a host, network interface, device group or WireGuard peer.
 * initView casts the stored data according to the favourite's type and passes it to addItem,
 * together with a click action that opens the matching detail dialog. addItem fills the shared row
 * widgets and wires that action to the first row. Any other type leaves the row untouched.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import android.view.View
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ItemFavItemNormalBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.devices.UserDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.FavItem
import com.zentelor.chancellor.model.FavItemType
import com.zentelor.chancellor.model.IFWPolicyHolder

fun ItemFavItemNormalBinding.initView(context: Context, box: FWBox, favItem: FavItem, isRecent: Boolean) {
    when (favItem.type) {
        FavItemType.HOST -> {
            // The cast relies on the data matching the declared type; a mismatch throws
            // ClassCastException when the row is bound.
            val item = favItem.data as FWHosts.FWHost
            addItem(context, box, item, isRecent) {
                DeviceDetailDialog.gotoDetail(context, item)
            }
        }
        FavItemType.INTERFACE -> {
            val item = favItem.data as FWNetwork
            addItem(context, box, item, isRecent) {
                NetworkDetailDialog(context, item, false).showFromRight()
            }
        }
        FavItemType.DEVICE_GROUP -> {
            val item = favItem.data as FWTag
            addItem(context, box, item, isRecent) {
                // A tag flagged as a user opens the user detail dialog with a no-op callback;
                // every other tag opens the device group dialog.
                if (item.isUser) {
                    UserDetailDialog(context, item) {
                        // do nothing
                    }.showFromRight()
                } else {
                    DeviceGroupDetailDialog(context, item).showFromRight()
                }
            }
        }
        FavItemType.WG_PEER -> {
            val item = favItem.data as FWPolicyWireguardPeer
            addItem(context, box, item, isRecent) {
                VPNDeviceDetailDialog(context, item).showFromRight()
            }
        }
        else -> {}
    }
}

/**
 * Binding happens immediately, while clickAction only runs when the first row is tapped; the
 * shortcut controls are bound separately and are not tied to that tap.
 */
private fun ItemFavItemNormalBinding.addItem(context: Context, box: FWBox, item: IFWPolicyHolder, isRecent: Boolean, clickAction: () -> Unit) {
    deviceItemIcon.initView(box, item)
    // GONE also frees the marker's layout space, so non-recent rows show no gap.
    recent.visibility = if (isRecent) View.VISIBLE else View.GONE

    // The item must also implement ApplyItem, otherwise this cast throws.
    settingKey.text = (item as ApplyItem).getName()
    firstRow.setSafeOnClickListener {
        clickAction()
    }
    deviceControlShortcut.initView(context, item)
}
