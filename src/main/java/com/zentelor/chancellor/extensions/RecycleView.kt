/*
 * Helpers set up a RecyclerView as a linear list of two row models and refresh its visible rows.
 * setupListItems maps each model class to a row layout. On bind, it picks the binding by layout
 * id, fills the row and shapes it by its position among all models. updatePartial asks the adapter
 * to rebind just the rows on screen.
 */
package com.zentelor.chancellor.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ItemClickableRowIconValueBinding
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.model.VMListItem
import com.zentelor.chancellor.model.VMListItemIconValue

fun RecyclerView.updatePartial() {
    // Requires a LinearLayoutManager; any other manager makes this cast throw.
    val manager = layoutManager as LinearLayoutManager
    val firstPosition = manager.findFirstVisibleItemPosition()
    val lastPosition = manager.findLastVisibleItemPosition()
    for (i in firstPosition..lastPosition) {
        // A non-null payload lets RecyclerView rebind the existing holder instead of running a
        // full change animation.
        bindingAdapter.notifyItemChanged(i, 1)
    }
}

fun RecyclerView.setupListItems() {
    linear().setup {
        addType<VMListItem>(R.layout.item_clickable_row)
        addType<VMListItemIconValue>(R.layout.item_clickable_row_icon_value)

        onBind {
            if (itemViewType == R.layout.item_clickable_row) {
                val b = getBinding<ItemClickableRowBinding>()
                b.row.bindData(getModel<VMListItem>())
                b.row.adjustItemViewLayout(modelCount, modelPosition, 0, 0)
            } else if (itemViewType == R.layout.item_clickable_row_icon_value) {
                val b = getBinding<ItemClickableRowIconValueBinding>()
                b.row.bindData(getModel<VMListItemIconValue>())
                b.row.adjustItemViewLayout(modelCount, modelPosition, 0, 0)
            }
        }
    }
}
