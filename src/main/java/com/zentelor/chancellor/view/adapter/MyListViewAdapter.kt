/*
 * Feeds a ListView from a list of items and leaves row creation, holder creation, binding and
 * click handling to lambdas the caller passes in. getView reuses a recycled row when one is passed
 * in and reads its holder back from the view tag; otherwise it builds a new row and stores the
 * holder in the tag. All count, item and position lookups read displayData, which updateData
 * replaces together with data before it asks the list to refresh.
 */
package com.zentelor.chancellor.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.setItemBackground

class MyListViewAdapter(
    val mContext: Context,
    val listView: ListView,
    var data: List<MyListViewDataItem>,
    val createView: () -> View,
    val createViewHolder: (View) -> ViewHolder,
    val updateView: (MyListViewDataItem, ViewHolder) -> Unit,
    val selectCallback: (MyListViewDataItem) -> Unit
) : BaseAdapter() {

    interface MyListViewDataItem : ApplyItem

    abstract class AbstractMyListViewDataItem : MyListViewDataItem {
        override val key: String get() = ""
    }

    interface ViewHolder

    /**
     * Starts as the constructor list, and within this class only updateData reassigns it.
     */
    var displayData: List<MyListViewDataItem> = data

    fun updateData(data: List<MyListViewDataItem>) {
        this.data = data
        displayData = data
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView
        val viewHolder: ViewHolder
        if (itemView == null) {
            itemView = createView()
            viewHolder = createViewHolder(itemView)
            itemView.tag = viewHolder
        } else {
            // The cast throws if a recycled row's tag is not a ViewHolder.
            viewHolder = itemView.tag as ViewHolder
        }
        // The background takes both the total size and the position, so it is reapplied on every
        // bind and not only when the row is created.
        itemView.setItemBackground(displayData.size, position)
        val item = displayData[position]
        updateView(item, viewHolder)
        // The listener is replaced on every bind, so a recycled row selects the item it shows now
        // and not the first item it showed.
        itemView.setOnClickListener {
            selectCallback(item)
        }
        return itemView
    }

    override fun getItem(position: Int): Any {
        return displayData[position]
    }

    override fun getCount(): Int {
        return displayData.size
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0.
        return 0
    }
}
