/*
 * Multi-select rows that show each migration option's title taken from key_2. Passing 0 as the
 * limit leaves the number of checked options uncapped.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.SupportMigrationItemOption

class ApplyToMigrateOptionDelegate(mContext: Context, container : ViewGroup, items: List<ApplyItem>): ApplyToItemDelegate(mContext, container, items, 0)  {
    override fun setupItemView(row: View, item: ApplyItem) {
        // Every item must be a SupportMigrationItemOption, or this cast throws.
        row.findViewById<TextView>(R.id.item_name).text = (item as SupportMigrationItemOption).key_2.getTitleLocaleString()
    }

    override fun getItemLayout() = R.layout.apply_to_simple_item
}
