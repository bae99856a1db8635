/*
 * Attaches ListItemsAdapter instances to RecyclerViews and uses one to show a JSON object as
 * sorted key/value rows. createAdapter installs a wrap-content linear layout manager and the
 * adapter on the recycler, then returns the adapter so the caller can supply items. renderRawData
 * builds its row views through createAdapter and then passes in the keys.
 */
package com.zentelor.chancellor.view.helper

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.view.ClickableRowItemView

import org.json.JSONObject

object ListViewHelper {

    fun <T : Any> createAdapter(
        context: Context, recyclerView: RecyclerView, createView: (Int) -> View,
        itemUpdateCallback: (View, Int, List<T>) -> Unit,
        getDataItemViewType: ((Int, T) -> Int)? = null): ListItemsAdapter<T> {

        val adapter = ListItemsAdapter<T>(context, createView, itemUpdateCallback, getDataItemViewType)
        recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        recyclerView.adapter = adapter

        return adapter
    }

    fun renderRawData(context: Context, recycler: RecyclerView, json: JSONObject) {
        val keys = arrayListOf<String>()
        for (key in json.keys()) {
            keys.add(key)
        }
        // Sorting gives a stable row order, because JSONObject.keys() promises no particular
        // order.
        keys.sort()
        val adapter = ListViewHelper.createAdapter<String>(
            context, recycler,
            { ClickableRowItemView(context, null) },
            { view, position, items ->
                view as ClickableRowItemView
                val key = items[position]

                view.setKeyLongClickTextCopy()
                view.supportMultiLines()
                view.setFirstLastRow(items.size, position)

                view.setKeyText(key)
                // optString shows nested objects and arrays as their JSON text.
                view.setValueText(json.optString(key))
            }
        )
        adapter.replaceAll(keys)
    }
}
