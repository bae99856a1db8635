/*
 * Switches the dialog to tab 1 for the clicked date, then re-adds the list header so its chart
 * redraws.
 */
package com.zentelor.chancellor.dialogs.users

import android.view.View
import com.drake.brv.utils.bindingAdapter

internal class DateItemClickListener(
    private val dialog: UserActivitiesDialog,
    private val item: VMStatsDateItem
) : (View) -> Unit {
    override fun invoke(it: View) {

        // Skips clicks during a layout pass, when RecyclerView forbids adapter changes.
        if (dialog.binding.rv.isComputingLayout) return

        dialog.mTabIndex = 1
        // Reverses the index: item 0 maps to chart index 6.
        dialog.mDayChartIndex = 6 - item.index
        dialog.binding.rv.bindingAdapter.clearHeader(false)
        dialog.binding.rv.bindingAdapter.addHeader(dialog.rvHeader)
        dialog.binding.rv.bindingAdapter.notifyItemChanged(1)
    }
}
