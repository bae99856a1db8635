/*
 * Sets up the flows list header and builds a query from its controls. initView fills the titles
 * for the blocked or all page and shows the stats and exclude controls only when the box has the
 * matching feature. It also fills the category chips once, and switches page by calling itself
 * again with the opposite flag before notifying pageChanged. getQuery then reads state this header
 * holds: the time picker, the first selected category chip and, when the exclude chip is shown and
 * checked, the exclude settings stored per box gid and page. So initView must run before getQuery
 * gives meaningful filter values.
 */
package com.zentelor.chancellor.dialogs.flows.extensions

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemFlowsHeaderBinding
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.dialogs.flows.FlowsExcludeDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowFilterHelper
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.chip.ChipItem
import com.zentelor.chancellor.view.chip.getValues
import com.zentelor.chancellor.view.chip.initView as initChip

fun ItemFlowsHeaderBinding.initView(
    context: Context,
    box: FWBox,
    item: IFWPolicyHolder?,
    isBlockPage: Boolean,
    pageChanged: (Boolean) -> Unit,
    filterData: () -> Unit,
    reloadAll: () -> Unit
) {
    if (isBlockPage) {
        // block list
        statsTitle.text = LocalizationUtil.getString(R.string.flow_block_title)
        viewOther.text = LocalizationUtil.getString(R.string.flow_view_all_title)
        totalPercent.visibility = View.VISIBLE
    } else {
        // all list
        statsTitle.text = LocalizationUtil.getString(R.string.flow_all_title)
        viewOther.text = LocalizationUtil.getString(R.string.flow_view_block_title)
        totalPercent.visibility = View.GONE
    }
    // On click the header rebinds itself for the other page, so the titles, the exclude state and
    // this listener all match it before pageChanged runs. For example, a click on the block page
    // gives dest false and shows the all-flows view.
    viewOther.setOnClickListener {
        val dest = !isBlockPage
        AnalyticsHelper.recordEvent(
            FlowsDialog::class.java,
            if (dest) "view_blocked_flows" else "view_all_flows"
        )
        initView(
            context,
            box,
            item,
            dest,
            pageChanged,
            filterData,
            reloadAll
        )
        pageChanged(dest)
    }
    if (box.hasFeature("blocking_stats")) {
        pageStats.visibility = View.VISIBLE
        viewOther.visibility = View.VISIBLE
    } else {
        pageStats.visibility = View.GONE
        viewOther.visibility = View.GONE
    }
    if (box.hasFeature("FLOWS_EXCLUDE")) {
        exclude.visibility = View.VISIBLE
        excludeDivider.visibility = View.VISIBLE
        exclude.initChip()
        // The chip is made checkable only while isChecked is set and is then locked again, so a
        // tap opens the dialog rather than toggling the chip. Checked means the stored exclude
        // settings are non-empty for this box, page and item.
        exclude.isCheckable = true
        exclude.isChecked = SP.getInstance().getFlowsExclude(box.gid, isBlockPage).isNotEmpty(box, isBlockPage, item)
        exclude.isCheckable = false
        exclude.setSafeOnClickListener {
            FlowsExcludeDialog(context, item, isBlockPage) {
                exclude.isCheckable = true
                // The dialog hands back the new exclude value, and the chip is re-marked the same
                // locked way before reloadAll refreshes the data.
                exclude.isChecked = it.isNotEmpty(box, isBlockPage, item)
                exclude.isCheckable = false
                reloadAll()
            }.showFromRight()
        }
    } else {
        exclude.visibility = View.GONE
        excludeDivider.visibility = View.GONE
    }
    // Chips are built only when the group is empty, so later initView calls such as page switches
    // keep the user's category selection.
    if (category.childCount == 0) {
        val items =
            FlowFilterHelper.categories.map { ChipItem(LocalizationUtil.getString("category_$it"), it) }
        category.initChip(
            items,
            emptySet(),
            false,
            true,
            onChanged = {
                filterData()
                CoroutinesUtil.coroutineIO {
                    // A non-empty selection is recorded with its count, for example "2"; an empty
                    // one is recorded as flowFilter_all with "0".
                    val result = category.getValues().size
                    if (result > 0) {
                        AnalyticsHelper.recordEvent("flowFilter", "flowFilter_select", result.toString())
                    } else {
                        AnalyticsHelper.recordEvent("flowFilter", "flowFilter_all", "0")
                    }
                }
            }
        )
    }
}

fun ItemFlowsHeaderBinding.getQuery(
    gid: String,
    isBlock: Boolean,
    flowType: String,
    target: String
): FlowsQueryParams {
    val query = timePicker.getFlowsQueryParams(
        flowType,
        target
    )
    val selectedCategories = category.getValues()
    // Only the first selected category goes into the query, and an empty string stands for no
    // category filter.
    if (selectedCategories.isEmpty()) {
        query.category = ""
    } else {
        query.category = selectedCategories[0]
    }
    // Exclude is applied only when the feature shows the chip and it is checked; otherwise
    // query.exclude keeps whatever getFlowsQueryParams set.
    if (exclude.visibility == View.VISIBLE && exclude.isChecked) {
        query.exclude = SP.getInstance().getFlowsExclude(gid, isBlock)
    }
    return query
}
