/*
 * A generic list adapter whose data rows are built and filled by lambdas passed in by the caller.
 * The three footer types from the base class get built-in loading, no-more and tips views.
 * getItemViewType defers to the base for the footer and, if given, to getDataItemViewType for data
 * rows. onCreateViewHolder maps each type to a view. Binds that carry payloads go to
 * partialUpdateCallback instead of a full rebind.
 */
package com.zentelor.chancellor.activities.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.ListBottomLoadingView
import com.zentelor.chancellor.view.ListBottomNoMoreView
import com.zentelor.chancellor.view.ListBottomTopXTipsView

class ListItemsAdapter<T : Any>(
        val context : Context,
        val createView: (viewType: Int) -> View,
        val itemUpdateCallback: (holder: View, pos: Int, items: List<T>)->Unit,
        private val getDataItemViewType:((Int, T)->Int)? = null
) : BaseRecyclerAdapter<T, ListItemsAdapter<T>.ItemViewHolder>() {

    var noMoreText = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        if (viewType == VIEW_TYPE_BOTTOM_LOADING) {
            val loadingView = ListBottomLoadingView(context, null)
            return ItemViewHolder(loadingView)
        }

        if(viewType == VIEW_TYPE_BOTTOM_NO_MORE){
            // A non-empty noMoreText swaps the no-more footer for a tips view showing that text.
            // The text is read only when the holder is created, so a later change reaches only
            // footers created afterwards.
            if(noMoreText.isNotEmpty()) {
                val view = ListBottomTopXTipsView(context, null)
                view.updateText(noMoreText)
                return ItemViewHolder(view)
            } else {
                val noMoreView = ListBottomNoMoreView(context, null)
                return ItemViewHolder(noMoreView)
            }
        }

        if(viewType == VIEW_TYPE_BOTTOM_TOP_X_TIPS) {
            val topXTipsView = ListBottomTopXTipsView(context, null)
            return ItemViewHolder(topXTipsView)
        }

        // Any other type, including values returned by getDataItemViewType, goes to createView.
        return ItemViewHolder(createView(viewType))
    }

    var partialUpdateCallback: ((holder: View, pos: Int, items: List<T>)->Unit)? = null

    /**
     * Applied on the next bind of the first data row; bottomMargin below likewise applies to the
     * last data row.
     */
    var topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()

    var bottomMargin = context.resources.getDimension(R.dimen.section_padding).toInt()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position)
        } else {
            // Each payload triggers one partialUpdate with the same arguments, so two queued
            // payloads call the callback twice; the payload values themselves are not passed on.
            for(payload in payloads) {
                holder.partialUpdate(mItems, position)
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        )
        if(position == 0) {
            params.topMargin = topMargin
        }
        if(position == mItems.size - 1) {
            // The margin applies only when no footer follows, that is while more pages exist and
            // none is loading; with hasNextPage false the no-more footer follows and the margin is
            // 0.
            params.bottomMargin = if (hasNextPage && !loadingNextPage) bottomMargin else 0
        }
        holder.itemView.layoutParams = params

        // Footer rows sit at position mItems.size and skip the item callback.
        if(position < mItems.size)
            holder.update(mItems, position)
    }

    override fun getItemViewType(position: Int): Int {
        val viewType = super.getItemViewType(position)
        if (viewType != VIEW_TYPE_DATA) return viewType

        if (getDataItemViewType != null) {
            // Values returned here must differ from the footer constants 20, 30 and 40, or
            // onCreateViewHolder would build a footer view for a data row.
            return getDataItemViewType.invoke(position, mItems[position])
        }

        return viewType
    }

    inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        fun update(mItems: List<T>, pos: Int) {
            // Footer holders are skipped here too, as a second guard beside the position check in
            // onBindViewHolder.
            if(itemView is ListBottomLoadingView || itemView is ListBottomNoMoreView ||
                itemView is ListBottomTopXTipsView) {
                //do nothing
            } else {
                itemUpdateCallback(itemView, pos, mItems)
            }
        }

        fun partialUpdate(mItems: List<T>, pos: Int) {

            partialUpdateCallback?.invoke(itemView, pos, mItems)
        }
    }
}
