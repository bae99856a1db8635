/*
 * Fills each network row with its name, its icon and a localized count of its devices, all
 * resolved against the current box. Only items and context are passed to the parent, so maxLimit
 * keeps the parent's default and side margins are added.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.delegate.ApplyItem

class ApplyToNetworkDelegate(mContext: Context, container : ViewGroup, items: List<ApplyItem>): ApplyToItemDelegate(mContext, container, items)  {
    override fun setupItemView(row: View, item: ApplyItem) {
        // Every item must be an FWNetwork, or this cast throws.
        val network = item as FWNetwork

        row.findViewById<TextView>(R.id.item_name).text = item.getName()
        // Throws if there is no current box.
        row.findViewById<ImageView>(R.id.item_icon).applyDeviceIcon(item.getIconResourceId(FWBoxManager.instance.currentBox!!))
        // The device count fills the "count" placeholder of the template string.
        row.findViewById<TextView>(R.id.subtitle).text = LocalizationUtil.getStringMustache(R.string.nm_lan_device_count,
            "count", network.getDevices(FWBoxManager.instance.currentBox!!).size)
    }

    override fun getItemLayout() = R.layout.apply_to_network_item
}
