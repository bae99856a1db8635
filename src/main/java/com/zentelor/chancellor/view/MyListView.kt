/*
 * A wrapper around a ListView taken from its own inflated layout. setupView builds a
 * MyListViewAdapter from the caller's data and its lambdas for creating views, creating holders,
 * binding rows and handling selection. It then attaches that adapter to the list and appends a
 * padding footer. The public adapter field stays null until setupView has been called.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.adapter.MyListViewAdapter

class MyListView(private var mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    var adapter: MyListViewAdapter? = null
    init {
        inflate(context, R.layout.layout_my_listview, this)
    }

    /**
     * setupView
     * @param createView: () -> View
     * @param createViewHolder: (View) -> ViewHolder
     * @param updateView: (MyListViewDataItem, ViewHolder) -> Unit
     * @param data: List<MyListViewDataItem>
     * @param selectCallback: (MyListViewDataItem) -> Unit
     */
    fun setupView(createView: ()->View,
                  createViewHolder: (View) -> MyListViewAdapter.ViewHolder,
                  updateView: (MyListViewAdapter.MyListViewDataItem, MyListViewAdapter.ViewHolder) -> Unit,
                  data: List<MyListViewAdapter.MyListViewDataItem>,
                  selectCallback: (MyListViewAdapter.MyListViewDataItem) -> Unit) {
        // The adapter receives the ListView itself along with the data and callbacks, and replaces
        // any adapter from an earlier call.
        adapter = MyListViewAdapter(
            mContext,
            findViewById(R.id.mylistview_list),
            data,
            createView,
            createViewHolder,
            updateView,
            selectCallback)
        findViewById<ListView>(R.id.mylistview_list).adapter = adapter
        // Inflated with a null parent so the footer is a detached view that addFooterView can
        // take.
        var padding = View.inflate(mContext, R.layout.bottom_padding_bar, null)
        // Each call to setupView adds one more footer, because earlier footers are never removed.
        findViewById<ListView>(R.id.mylistview_list).addFooterView(padding)
    }
}
