/*
 * Generic RecyclerView adapter whose data rows are built and filled by caller-supplied lambdas,
 * while footer rows for loading, no-more and tip states come from the base adapter's paging flags.
 * getItemViewType picks a footer type or the caller's data type, onCreateViewHolder turns that
 * type into a footer view or createView's result, and onBindViewHolder sets margins and hands data
 * rows to itemUpdateCallback. Updates that carry payloads go to partialUpdateCallback instead of a
 * full rebind.
 */
package com.zentelor.chancellor.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.ListBottomLoadingView
import com.zentelor.chancellor.view.ListBottomNoMoreView
import com.zentelor.chancellor.view.ListBottomTopXTipsView

class ListItemsAdapter<T : Any>(val context: Context, val createView: ((viewType: Int) -> View), val itemUpdateCallback: ((view: View, index: Int, datas: List<T>) -> Unit), private val getDataItemViewType: ((position: Int, item: T) -> Int)? = null):
        BaseRecyclerAdapter<T, ListItemsAdapter<T>.ItemViewHolder>() {

    /**
     * Optional; while null, payload updates leave the row unchanged.
     */
    var partialUpdateCallback: ((view: View, index: Int, datas: List<T>) -> Unit)? = null

    /**
     * Pixel margins for the top of the first row and the bottom of the last data row, read from
     * dimension resources.
     */
    var topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
    var bottomMargin = context.resources.getDimension(R.dimen.section_padding).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        if (viewType == VIEW_TYPE_BOTTOM_LOADING) {
            return ItemViewHolder(ListBottomLoadingView(context, null))
        } else if (viewType == VIEW_TYPE_BOTTOM_NO_MORE) {
            // noMoreText is read only when the footer holder is created; a non-empty text is shown
            // in a tips view instead of the plain no-more view.
            return if (noMoreText.isNotEmpty()) {
                val v = ListBottomTopXTipsView(context, null)
                v.updateText(noMoreText)
                ItemViewHolder(v)
            } else {
                ItemViewHolder(ListBottomNoMoreView(context, null))
            }
        } else if (viewType == VIEW_TYPE_BOTTOM_TOP_X_TIPS) {
            return ItemViewHolder(ListBottomTopXTipsView(context, null))
        } else {
            return ItemViewHolder(createView(viewType))
        }
    }

    var noMoreText: String = ""

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A fresh LayoutParams on each bind clears margins left over on recycled views.
        var params = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        if (position == 0) {
            params.topMargin = topMargin
        }

        if (position == mItems.size - 1) {
            // The bottom margin is applied only when no loading footer follows the last item, that
            // is hasNextPage true and not loading.
            params.bottomMargin = if (hasNextPage && !loadingNextPage) bottomMargin else 0
        }
        holder.itemView.layoutParams = params

        // Footer positions bind no data.
        if (position < mItems.size) {
            holder.update(mItems, position)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // partialUpdate runs once per payload, so several queued payloads run the callback
            // repeatedly for the same position.
            for (payload in payloads) {
                holder.partialUpdate(mItems, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val type = super.getItemViewType(position)
        if (type == VIEW_TYPE_DATA) {
            // Caller type codes must avoid 20, 30 and 40, since onCreateViewHolder routes those to
            // footer views.
            if (getDataItemViewType != null) {
                return getDataItemViewType?.invoke(position, mItems[position])!!
            }
        }
        return type
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun update(datas: List<T>, position: Int) {
            // Footer views are skipped so the callback only ever sees data rows.
            if (itemView is ListBottomLoadingView || itemView is ListBottomNoMoreView || itemView is ListBottomTopXTipsView) {
                return
            }
            itemUpdateCallback!!.invoke(itemView, position, datas)
        }

        fun partialUpdate(datas: List<T>, position: Int) {
            partialUpdateCallback?.invoke(itemView, position, datas)
        }
    }
}
