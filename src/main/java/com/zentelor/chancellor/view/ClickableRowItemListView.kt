/*
 * Marks which row views are first and last in a group and has each one re-layout, optionally also
 * placing them in a container. setAdapter rebuilds a container from an adapter, while the makeList
 * forms work on views already created.
 */
package com.zentelor.chancellor.view

import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

object ClickableRowItemListView {
    /**
     * The container is cleared before anything else, so an adapter with zero items leaves it
     * empty. Flags are only ever set to true here; with a single item, index 0 gets both firstRow
     * and lastRow.
     */
    fun setAdapter(container: ViewGroup, adapter: ClickableRowItemListViewAdapter, adjustFirstLastRow: Boolean = true) {
        val itemCount = adapter.getCount()
        container.removeAllViews()
        if (itemCount <= 0) return
        for (i in 0 until itemCount) {
            val view = adapter.getItemView(i)
            if (adjustFirstLastRow) {
                if (i == 0) view.firstRow = true
                if (i == itemCount - 1) view.lastRow = true
            }
            // adjustLayout runs after addView, so the view is already inside the container when it
            // lays itself out.
            container.addView(view as View)
            view.adjustLayout()
        }
    }

    /**
     * Both flags are reset on every view first, so reused views lose stale flags. With
     * ignoreFirstItem, index 0 gets no firstRow, and a one-view list gets only lastRow. A null
     * container means only flags and layout change.
     */
    fun makeList(views: List<BaseClickableRowItemView>, container: ViewGroup? = null, ignoreFirstItem: Boolean = false) {
        container?.removeAllViews()
        for (i in views.indices) {
            val view = views[i]
            view.firstRow = false
            view.lastRow = false
            if (i == 0 && !ignoreFirstItem) view.firstRow = true
            if (i == views.size - 1) view.lastRow = true
            view.adjustLayout()

            container?.addView(view as View)
        }
    }

    /**
     * Same flag rules as above, with no container. No views means nothing is done.
     */
    // Array form of the vararg makeList, as most callers pass arrayOf(...).
    @JvmName("makeListOfArray")
    fun makeList(views: Array<out BaseClickableRowItemView>) = makeList(*views)

    /**
     * For three views, index 0 becomes first, index 2 becomes last, and the middle view gets
     * neither.
     */
    fun makeList(vararg views: BaseClickableRowItemView) {
        if (views.isNotEmpty()) {
            views.forEachIndexed { index, view ->
                view.firstRow = false
                view.lastRow = false
                if (index == 0) view.firstRow = true
                if (index == views.size - 1) view.lastRow = true
                view.adjustLayout()
            }
        }
    }
}
