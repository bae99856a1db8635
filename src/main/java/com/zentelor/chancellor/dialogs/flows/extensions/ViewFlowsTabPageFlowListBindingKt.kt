/*
 * Drives a flow-list page between three states. displayData shows the data or the empty
 * placeholder, then updates paging through the callback and the footer. showError hides the list
 * and shows a fixed failure message. showEmptyRv clears the list while keeping it visible.
 */
package com.zentelor.chancellor.dialogs.flows.extensions

import com.drake.brv.R
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setModels
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.databinding.ViewFlowsTabPageFlowListBinding
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.RVFooterNoMore
import android.view.View
import android.widget.TextView

fun ViewFlowsTabPageFlowListBinding.displayData(
    box: FWBox,
    setHasNext: (Boolean) -> Unit,
    footerNoMore: RVFooterNoMore,
    flowsResult: FWFlowsResult,
    emptyText: String
) {
    if (flowsResult.items.isEmpty()) {
        rv.visibility = View.GONE
        noData.visibility = View.VISIBLE
        // The placeholder's text is set only in the empty branch, so a non-empty result leaves the
        // earlier text in place.
        noData.findViewById<TextView>(R.id.text).text = emptyText
    } else {
        noData.visibility = View.GONE
        rv.visibility = View.VISIBLE
    }

    // Models are set even when the result is empty, so the adapter never keeps rows from a
    // previous load.
    rv.setModels(flowsResult.items)
    rv.scrollToPosition(0)

    // The callback receives the same hasMore value that decides the footer, so paging and the
    // no-more footer stay in step.
    val hasMore = flowsResult.hasMore(box)
    setHasNext(hasMore)
    // The footer is cleared first so that repeated calls never stack a second no-more footer.
    rv.bindingAdapter.clearFooter()
    if (!hasMore) {
        rv.bindingAdapter.addFooter(footerNoMore)
    }
}

fun ViewFlowsTabPageFlowListBinding.showError() {
    rv.visibility = View.GONE
    noData.visibility = View.VISIBLE
    noData.findViewById<TextView>(R.id.text).text = "Load flows failed"
}

fun ViewFlowsTabPageFlowListBinding.showEmptyRv(emptyText: String) {
    noData.visibility = View.GONE
    noData.findViewById<TextView>(R.id.text).text = emptyText
    rv.visibility = View.VISIBLE
    // Passing null empties the adapter. The list stays visible but has no rows or footer.
    rv.setModels(null)
    rv.scrollToPosition(0)
    rv.bindingAdapter.clearFooter()
}
