package com.zentelor.chancellor.view

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a row of rounded chips: every item gets spacing after it, and edges adds to the
 * outer sides of the first and last item (a negative right removes the gap after the last chip).
 */
class CircularRectDecoration(private val spacing: Int, private val edges: RectF) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, edges.top.toInt(), spacing, edges.bottom.toInt())
        if (position == 0) {
            outRect.left += edges.left.toInt()
        }
        if (position == last) {
            outRect.right += edges.right.toInt()
        }
    }
}
