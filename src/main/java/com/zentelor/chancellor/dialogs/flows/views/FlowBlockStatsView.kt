/*
 * Shows the last 24 hours' total flow count, blocked count and blocked share as a circular
 * percentage, and can open a flows dialog from either row. initView fills the figures through
 * updateText. When clickable, it hands updateText to each dialog as the update callback, so the
 * dialog can refresh these figures later.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewFlowBlockStatsBinding
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.circularprogressindicator.PatternProgressTextAdapter

class FlowBlockStatsView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    private val binding = ViewFlowBlockStatsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The progress value is already a percentage, so one decimal plus a percent sign is shown;
        // for example, 12.34 renders as 12.3%.
        binding.circularProgress.progressTextAdapter = PatternProgressTextAdapter("%.1f%%")
    }

    fun updateText(last24: FWFlowChartData) {
        val count = last24.totalFlows
        val blocked = last24.totalBlocked

        binding.totalCount.text = FormatUtil.formatFlowCount(count)
        binding.blockCount.text = FormatUtil.formatFlowCount(blocked)

        // A zero total yields 0 instead of dividing by zero; for example, 25 blocked out of 200
        // flows gives 0.125 * 100 = 12.5 on a scale of 100.
        binding.circularProgress.setProgress((if (count == 0L) 0.0 else blocked.toDouble() / count) * 100, 100.0)
    }

    fun initView(context: Context, last24: FWFlowChartData, item: IFWPolicyHolder?, clickable: Boolean = true) {
        updateText(last24)
        if (clickable) {
            binding.flowsInLast24.setOnClickListener {
                FlowsDialog(context, 0L, item, updateCallback = ::updateText).showFromRight()
            }
            binding.flowsBlocked.setOnClickListener {
                // Same dialog as the total row, but opened on its blocked page.
                FlowsDialog(context, 0L, item, isBlockPage = true, updateCallback = ::updateText).showFromRight()
            }
        }
    }
}
