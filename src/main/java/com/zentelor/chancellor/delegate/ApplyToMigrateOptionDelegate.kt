/*
 * Shows each migration option as a plain row with its localized title, and sets up no header.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.SupportMigrationItemOption

class ApplyToMigrateOptionDelegate(mContext: Context, rv: RecyclerView) : ApplyToItemDelegate2(mContext, rv, 0) {

    override fun setupHeaderView(itemView: View, modelCount: Int) {
    }

    override fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int) {
        // Each CheckModel must hold a SupportMigrationItemOption, or this cast throws
        // ClassCastException. The title comes from the option's migrationItem.
        row.findViewById<TextView>(R.id.item_name).text = (item.data as SupportMigrationItemOption).migrationItem.getTitleLocaleString()
    }

    override fun getItemLayout(): Int {
        return R.layout.apply_to_simple_item
    }


}
