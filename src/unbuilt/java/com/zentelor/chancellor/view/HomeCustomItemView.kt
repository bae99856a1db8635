/*
 * Renders one home-screen favourite as a title row plus a device-control shortcut. initView finds
 * the object behind the FavItem by its type and key in the FWBox. It then passes that object to
 * addItem with a click action that opens the matching detail dialog. Both the dialog and the
 * shortcut call back into updateCallback so the caller can refresh. If the type is unrecognised or
 * no object has the key, nothing is filled in and the inflated layout stays as it is.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.devices.VPNDeviceDetailDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FavItem
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.utils.name

class HomeCustomItemView(val mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(
    mContext,
    attributeSet
) {
    init {
        inflate(context, R.layout.view_home_custom_item, this)
    }

    fun initView(box: FWBox, favItem: FavItem, isRecent: Boolean, updateCallback: () -> Unit) {
        // Only the types "tag", "host", "intf" and "wg_peer" are handled; a lookup miss skips
        // addItem entirely.
        when(favItem.type) {
            "tag" -> {
                val deviceGroup = box.deviceGroups.firstOrNull { it.key == favItem.key }
                deviceGroup?.let {
                    addItem(box, it, isRecent, {
                        DeviceGroupDetailDialog(mContext, deviceGroup, updateCallback).showFromRight()
                    }, updateCallback)
                }
            }
            "host" -> {
                val host = box.mHosts.hostList.firstOrNull { it.key == favItem.key }
                host?.let {
                    addItem(box, it, isRecent, {
                        DeviceDetailDialog.gotoDetail(mContext, it, updateCallback)
                    }, updateCallback)
                }
            }
            "intf" -> {
                // Networks are fetched through getNetworkByKey instead of a list search.
                val networkWrapper = box.getNetworkByKey(favItem.key)
                networkWrapper?.let { network ->
                    addItem(box, network, isRecent, {
                        NetworkDetailDialog(mContext, network, false, updateCallback).showFromRight()
                    }, updateCallback)
                }
            }

            "wg_peer" -> {
                val wireguardPeer = box.vpnDevices.firstOrNull { it.key == favItem.key }
                wireguardPeer?.let {
                    addItem(box, it, isRecent, {
                        VPNDeviceDetailDialog(mContext, it, updateCallback).showFromRight()
                    }, updateCallback)
                }
            }
        }
    }

    /**
     * Fills the two child views already in the inflated layout, so calling it again overwrites the
     * previous item rather than adding another row.
     */
    private fun addItem(
        box: FWBox,
        item: IFWPolicyHolder,
        isRecent: Boolean,
        clickAction: () -> Unit,
        updateCallback: () -> Unit
    ) {
        findViewById<FavItemClickableRowView>(R.id.view_title).apply {
            initView(box, item, isRecent)
            // The item must also be an ApplyItem, or this cast throws ClassCastException.
            keyText = (item as ApplyItem).name
            adjustValueTextWidth()
            // The row is clickable as a whole and runs the detail-dialog action chosen in
            // initView.
            clickListener = { clickAction() }
            hideBottomLine()
        }

        findViewById<DeviceControlShortcutView>(R.id.device_control_shortcut).apply {
            initView(item) {
                updateCallback()
            }
        }
    }
}
