/*
 * Shows each device group tag as a row with its name and icon, and gives the header a button that
 * opens a dialog to create a new tag. A new tag joins the list, and then the whole list is shown
 * again sorted by name.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.utils.mutable
import com.drake.brv.utils.setModels
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.dialogs.devicegroup.AddTagDialog
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.view.ClickableRowItemView

class ApplyToDeviceGroupDelegate(mContext: Context, val rv: RecyclerView) : ApplyToItemDelegate2(mContext, rv, 1) {
    override fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int) {
        // Each row's CheckModel must carry an FWTag as its data, or this cast throws
        // ClassCastException.
        val fwTag = item.data as FWTag
        row.findViewById<TextView>(R.id.group_name).text = fwTag.name
        row.findViewById<ImageView>(R.id.device_icon).setImageResource(fwTag.iconId)
    }

    override fun getItemLayout(): Int {
        return R.layout.apply_to_device_group_item
    }

    override fun setupHeaderView(itemView: View, modelCount: Int) {
        itemView.findViewById<ClickableRowItemView>(R.id.create_group).setClickListener {
            AddTagDialog(mContext, "") {
                // The tag returned by the dialog is added to the adapter's list and wrapped in a
                // CheckModel, just like the existing rows.
                rv.mutable.add(CheckModel(it))
                val mutableRv = rv.mutable
                // The sort ignores case, so "beta" comes before "Gamma". setModels then replaces
                // the whole list with this sorted copy, so the new tag appears in order rather
                // than at the end.
                val items = mutableRv.sortedBy {
                    ((it as CheckModel).data as FWTag).name.lowercase()
                }
                rv.setModels(items)
            }.show()
        }
    }

}
