/*
 * Fills apply-to rows for device groups with only the group name, and passes a limit of 1 to the
 * shared item delegate.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWDeviceGroup

class ApplyToDeviceGroupDelegate(mContext: Context, container: ViewGroup, items: List<ApplyItem>) : ApplyToItemDelegate(mContext, container, items, 1) {
    override val itemLayout: Int
        get() = R.layout.apply_to_device_group_item

    override fun setupItemView(row: View, item: ApplyItem) {
        // Items must be FWDeviceGroup instances, otherwise this cast throws.
        val deviceGroup = item as FWDeviceGroup
        row.findViewById<TextView>(R.id.title).setText(deviceGroup.name)
    }
}
