/*
 * Single-choice rows that show each item's name. With minLimit 1, a chosen row can be replaced by
 * another row but cannot be unselected by tapping it.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.utils.name

class ApplyToSecurityInfoLookupItemDelegate(mContext: Context, container : ViewGroup, items: List<ApplyItem>, needAdjust: Boolean): ApplyToItemSingleSelectDelegate(mContext, container, items, 1, needAdjust)  {
    override fun setupItemView(row: View, item: ApplyItem) {
        row.findViewById<TextView>(R.id.item_name).text = item.name
    }

    override fun getItemLayout() = R.layout.apply_to_simple_item
}
