/*
 * Holds a list adapter's items in mItems and pairs each change with the matching RecyclerView
 * notify call, plus paging flags that add one footer row after the data. getItemCount and
 * getItemViewType both read hasNextPage, loadingNextPage and showTopXTips, so subclasses change
 * those flags and then notify to show or hide the footer.
 */
package com.zentelor.chancellor.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T : Any, V : RecyclerView.ViewHolder> : RecyclerView.Adapter<V>() {

    val mItems: MutableList<T> = mutableListOf()

    fun addAll(list: List<T>) {
        mItems.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceAll(list: List<T>) {
        clear()
        mItems.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        // Removal is announced before clearing, with a count that still includes any footer row.
        notifyItemRangeRemoved(0, itemCount)
        mItems.clear()
    }

    fun addToFirst(item: T) {
        mItems.add(0, item)
        notifyItemInserted(0)
    }

    fun add(item: T) {
        mItems.add(item)
        notifyItemInserted(itemCount - 1)
    }

    fun update(item: T) {
        // indexOf uses equals, so this replaces the first stored element equal to item; items with
        // no match are ignored.
        val index = mItems.indexOf(item)
        if (index >= 0) {
            mItems[index] = item
            notifyItemChanged(index)
        }
    }

    fun forceUpdateBottom() {
        // With no rows, position 0 is notified rather than -1.
        notifyItemChanged(if (itemCount == 0) 0 else itemCount - 1)
    }

    fun forceUpdateTop() {
        notifyItemChanged(0)
    }

    fun forceUpdate() {
        notifyDataSetChanged()
    }

    var hasNextPage: Boolean = true

    var loadingNextPage: Boolean = false

    var showTopXTips: Boolean = false

    val VIEW_TYPE_DATA = 10
    val VIEW_TYPE_BOTTOM_LOADING = 20
    val VIEW_TYPE_BOTTOM_NO_MORE = 30
    val VIEW_TYPE_BOTTOM_TOP_X_TIPS = 40

    override fun getItemViewType(position: Int): Int {
        // The position just past the data is the footer: loading takes priority over tips, which
        // take priority over no-more.
        return if (position == mItems.size) {
            if (loadingNextPage) VIEW_TYPE_BOTTOM_LOADING else if (showTopXTips) VIEW_TYPE_BOTTOM_TOP_X_TIPS else VIEW_TYPE_BOTTOM_NO_MORE
        } else {
            VIEW_TYPE_DATA
        }
    }

    override fun getItemCount(): Int {
        // One extra footer row unless more pages are pending without loading or tips
        if (!hasNextPage || loadingNextPage || showTopXTips) {
            // E.g. 5 items with hasNextPage true and nothing loading give 5 rows; once
            // loadingNextPage is set they give 6, and position 5 maps to VIEW_TYPE_BOTTOM_LOADING.
            return mItems.size + 1
        }
        return mItems.size
    }
}
