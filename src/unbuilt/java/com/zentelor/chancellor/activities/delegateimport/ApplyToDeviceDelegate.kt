/*
 * Fills apply-to rows for a mixed list in which non-device entries come first and devices follow.
 * A running row counter is compared with the counts of both kinds to pick the rounded backgrounds
 * that close the top section and open the device section. Device rows show a title with optional
 * group names, an IP and a status icon. Other rows show a description or a device count, plus a
 * button that opens their device list.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.devicegroup.DeviceGroupDeviceListDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.getDevices
import com.zentelor.chancellor.helpers.iconResourceId
import com.zentelor.chancellor.helpers.name
import com.zentelor.chancellor.delegate.ApplyItem

class ApplyToDeviceDelegate(mContext: Context, container: ViewGroup, devices: List<ApplyItem>, private val deviceWithGroupName: Boolean = false, private val onlyNetworks: Boolean = false) : ApplyToItemDelegate(mContext, container, devices) {

    override val itemLayout: Int
        get() = R.layout.apply_to_device_item

    /**
     * Counts setupItemView calls. The position checks below only line up if each item is set up
     * once, in list order, with non-device items first.
     */
    private var index = 0

    private val topItemsCount: Int
    private val hostCount: Int
    init {
        // Non-device items form the top section. For example, 2 networks and 3 hosts give
        // topItemsCount 2 and hostCount 3.
        topItemsCount = devices.count { it is IDevice == false }
        hostCount = devices.count { it is IDevice == true }
    }

    override fun setupItemView(row: View, item: ApplyItem) {
        val icon = row.findViewById<ImageView>(R.id.icon)
        icon.setImageResource(item.iconResourceId)
        val subtitleView = row.findViewById<TextView>(R.id.subtitle)

        // Throws if no current box is set. The box supplies device groups, device counts and
        // status icons.
        val box = FWBoxManager.getInstance().currentBox!!
        if (item is IDevice) {
            // Only the first device row after a non-empty top section is restyled. With 2 top
            // items that row is index 2: it is rounded on top, or fully rounded when it is the
            // only device.
            if (topItemsCount > 0 && index == topItemsCount) {
                if (hostCount == 1)
                    row.setBackgroundResource(R.drawable.background_selector_row_full)
                else
                    row.setBackgroundResource(R.drawable.background_selector_row_top_half)
            }
            var groupNames: String? = null
            if (deviceWithGroupName) {
                val groups = box.deviceGroups
                // Names of the groups whose uid appears in the device's policy tags, joined with
                // ", ", which is joinToString's default separator.
                groupNames = groups.filter { item.policy.tags.contains(it.uid) }.joinToString { it.name }
            }
            val titleView = row.findViewById<TextView>(R.id.title)
            titleView.text = if (groupNames.isNullOrEmpty()) item.name else item.name + " (" + groupNames + ")"
            // Only hosts and WireGuard peers show an IP. Other devices get an empty subtitle.
            subtitleView.text = if (item is FWHosts.FWHost || item is FWPolicyWireguardPeer) (item as IDevice).ip else ""
            val statusIcon = row.findViewById<ImageView>(R.id.right_icon_2)
            statusIcon.setImageResource((item as IDevice).getStatusIconId(box))
        } else {
            // The last top item, at index topItemsCount - 1, loses its arrow. It gets a
            // bottom-rounded or full background and a section-padding bottom margin that separates
            // it from the devices.
            if (index == topItemsCount - 1) {
                row.findViewById<View>(R.id.arrow)?.visibility = View.GONE
                if (topItemsCount == 1)
                    row.setBackgroundResource(R.drawable.background_selector_row_full)
                else
                    row.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
                val params = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(mContext.resources.getDimension(R.dimen.item_padding_large).toInt(),
                    0,
                    mContext.resources.getDimension(R.dimen.item_padding_large).toInt(),
                    mContext.resources.getDimension(R.dimen.section_padding).toInt())
                row.layoutParams = params
            }
            row.findViewById<TextView>(R.id.title).text = item.name
            val btnDeviceList = row.findViewById<View>(R.id.networkDeviceListBtn)

            if (onlyNetworks) {
                // An item that is not an FWNetwork sets a null text, which leaves the subtitle
                // empty.
                val vpnProfile = item as? FWNetwork

                subtitleView.text = vpnProfile?.localizedDescription
            } else {
                subtitleView.text = LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", getDevices(item, box).size)
            }
            btnDeviceList.visibility = View.VISIBLE
            btnDeviceList.setOnClickListener {
                // The item must also be an IFWPolicyHolder, or this cast fails when the button is
                // tapped.
                DeviceGroupDeviceListDialog(mContext, item as IFWPolicyHolder, isEditable = true, showHosts = true).showFromRight()
            }

            val titleContainer = row.findViewById<LinearLayout>(R.id.title_container)
            val titleParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            // Reserves 50dp on the right of the title. The status icon is hidden because
            // non-device rows do not use it.
            titleParams.rightMargin = ScreenUtil.dp2Px(mContext, 50f).toInt()
            titleContainer.layoutParams = titleParams
            row.findViewById<ImageView>(R.id.right_icon_2).visibility = View.GONE
        }
        index++
    }
}
