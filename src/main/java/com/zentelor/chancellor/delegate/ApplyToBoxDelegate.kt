/*
 * Shows boxes in the shared apply-to list. The header gets nothing from this delegate, and each
 * row gets the box's name and an icon chosen from its model.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.model.FWGroup

class ApplyToBoxDelegate(
    mContext: Context,
    rv: RecyclerView,
    limit: Int
) : ApplyToItemDelegate2(mContext, rv, limit) {

    /**
     * Left empty, so this delegate adds nothing to the header.
     */
    override fun setupHeaderView(itemView: View, modelCount: Int) {
    }

    override fun getItemLayout(): Int {
        return R.layout.apply_to_box_item;
    }

    override fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int) {
        // Rows here expect data to hold an FWGroup; any other type makes the cast throw.
        val box = item.data as FWGroup
        row.findViewById<TextView>(R.id.device_name).apply {
            text = box.getXname()
        }
        row.findViewById<ImageView>(R.id.device_icon).apply {
            setImageResource(ResourceUtil.getBoxModelIconId(box.model))
        }
    }
}
