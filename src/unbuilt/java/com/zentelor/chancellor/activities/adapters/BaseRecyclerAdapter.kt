/*
 * Keeps the data items for a RecyclerView adapter and adds at most one footer row after them,
 * whose kind depends on three flags. Mutators change mItems and then send the matching
 * RecyclerView notification. getItemCount and getItemViewType read the same flags, so a flag
 * change shows only after a notify call such as forceUpdateBottom.
 */
package com.zentelor.chancellor.activities.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T : Any, V : RecyclerView.ViewHolder>() : RecyclerView.Adapter<V>() {

    val mItems: MutableList<T> = mutableListOf()
    var hasNextPage: Boolean = true
    var loadingNextPage: Boolean = false
    var showTopXTips: Boolean = false

    val VIEW_TYPE_DATA = 10
    val VIEW_TYPE_BOTTOM_LOADING = 20
    val VIEW_TYPE_BOTTOM_NO_MORE = 30
    val VIEW_TYPE_BOTTOM_TOP_X_TIPS = 40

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
        // Notifies before clearing, so itemCount still counts the old items plus any footer row.
        notifyItemRangeRemoved(0, itemCount)
        mItems.clear()
    }

    fun addToFirst(item: T) {
        item?.let {
            mItems.add(0, it)
            notifyItemInserted(0)
        }
    }

    fun add(item: T) {
        item?.let {
            mItems.add(it)
            notifyItemInserted(itemCount - 1)
        }
    }

    fun delete(item: T) {
        val index = mItems.indexOf(item)
        mItems.remove(item)
        notifyItemRemoved(index)
    }

    fun update(item: T) {
        item?.let {
            val index = mItems.indexOf(item)
            if (index >= 0) {
                mItems.set(index, item)
                notifyItemChanged(index)
            }
        }
    }

    fun forceUpdateBottom() {
        // Notifies the last row, which is the footer when one is shown; with an empty adapter it
        // still notifies position 0.
        notifyItemChanged(if (itemCount == 0) 0 else itemCount - 1)
    }

    fun forceUpdateTop() {
        notifyItemChanged(0)
    }
    fun forceUpdate() {
        notifyDataSetChanged()
    }

    // one extra footer row when loading, showing tips or at the end of the list
    override fun getItemCount(): Int {
        return mItems.size + if (!hasNextPage || loadingNextPage || showTopXTips) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // The footer sits at position mItems.size. Loading wins over tips, and tips win over the
        // no-more row: with loadingNextPage and showTopXTips both true, the result is
        // VIEW_TYPE_BOTTOM_LOADING.
        return if (position == mItems.size) {
            if (loadingNextPage) VIEW_TYPE_BOTTOM_LOADING
            else if (showTopXTips) VIEW_TYPE_BOTTOM_TOP_X_TIPS else VIEW_TYPE_BOTTOM_NO_MORE
        } else
            VIEW_TYPE_DATA
    }
}
