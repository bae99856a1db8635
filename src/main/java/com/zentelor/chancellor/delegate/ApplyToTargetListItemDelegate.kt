/*
 * Binds rows of a RecyclerView list whose CheckModel items wrap TargetListItem data, on top of the
 * shared behaviour in ApplyToItemDelegate2. Each row shows the item's name and an app icon looked
 * up by its id, and the header is left unchanged.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.TargetListItem
import com.zentelor.chancellor.extensions.applyAppIcon

class ApplyToTargetListItemDelegate constructor(
    mContext: Context,
    rv: RecyclerView,
    limit: Int
) : ApplyToItemDelegate2(mContext, rv, limit) {

    override fun getItemLayout(): Int = R.layout.apply_to_target_list_item

    override fun setupHeaderView(itemView: View, modelCount: Int) {

    }

    override fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int) {
        // The cast throws ClassCastException if a CheckModel here wraps any other data type.
        val data = item.data as TargetListItem

        row.findViewById<TextView>(R.id.device_name).text = data.name

        val icon = row.findViewById<ImageView>(R.id.device_icon)
        icon.applyAppIcon(data.id)
    }
}
