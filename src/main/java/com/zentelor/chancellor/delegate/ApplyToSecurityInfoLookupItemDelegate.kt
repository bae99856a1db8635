/*
 * Shows security lookup websites as a single-choice list with a light style, in which one website
 * must always stay selected.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.SecurityLookupWebsite

class ApplyToSecurityInfoLookupItemDelegate(
    mContext: Context, container: ViewGroup, items: List<ApplyItem>, needAdjust: Boolean
) : ApplyToItemSingleSelectDelegate(mContext, container, items, 1, needAdjust, true) {

    override fun setupItemView(row: View, item: ApplyItem) {
        val name = row.findViewById<TextView>(R.id.item_name)
        // Every item given to this list must be a SecurityLookupWebsite, or this cast throws
        // ClassCastException.
        name.text = (item as SecurityLookupWebsite).name
    }

    override fun getItemLayout(): Int {
        return R.layout.apply_to_simple_item
    }

}
