/*
 * Shows the flow totals and blocked totals from the given chart data, with the blocked share drawn
 * as a circular percentage. It can open a flows dialog from either count. updateText can be called
 * again with new data, and the dialog callbacks do this to refresh the view.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.FlowsDialog
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.view.circularprogressindicator.CircularProgressIndicator
import com.zentelor.chancellor.view.circularprogressindicator.PatternProgressTextAdapter

class FlowBlockStatsView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    init {
        View.inflate(context, R.layout.view_flow_block_stats, this)
        // The pattern shows the progress value with one decimal place and a percent sign, e.g.
        // 25.0%.
        findViewById<CircularProgressIndicator>(R.id.circular_progress)
            .setProgressTextAdapter(PatternProgressTextAdapter("%.1f%%"))
    }

    fun updateText(last24: FWFlowChartData) {
        val totalFlows = last24.totalFlows
        val totalBlocked = last24.totalBlocked
        findViewById<TextView>(R.id.total_count).text = FormatUtil.formatNumber(totalFlows)
        findViewById<TextView>(R.id.block_count).text = FormatUtil.formatNumber(totalBlocked)

        findViewById<CircularProgressIndicator>(R.id.circular_progress)
            .let{
                // Blocked share in percent: 250 blocked out of 1000 flows gives 25.0. With zero
                // flows the division is skipped and 0.0 is shown.
                it.setProgress(if (totalFlows == 0L) { 0.0 } else { (totalBlocked.toDouble() / totalFlows * 100) }, 100.0)
            }
    }

    fun initView(last24: FWFlowChartData, target: String, flowType: String, clickable: Boolean = true) {

        updateText(last24)
        // When clickable is false no listeners are set, so the counts are for display only.
        if (clickable) {
            findViewById<LinearLayout>(R.id.flows_in_last24).setOnClickListener {
                FlowsDialog(mContext, 0L, target = target, flowType = flowType, callback = {
                    updateText(it)
                }).showFromRight()
            }
            findViewById<LinearLayout>(R.id.flows_blocked).setOnClickListener {
                // Opens the same dialog as the total count, but with onlyBlock set. Both callbacks
                // redraw this view with the data the dialog returns.
                FlowsDialog(mContext, 0L, target = target, flowType = flowType, onlyBlock = true, callback = {
                    updateText(it)
                }).showFromRight()
            }
        }
    }
}
