/*
 * Callback that passes each flow chart data value to updateText on the activity's flowBlockStatus.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.model.FWFlowChartData

class FlowBlockUpdater(private val activity: FWBoxHomeActivity): Function1<FWFlowChartData, Unit> {
    override fun invoke(it: FWFlowChartData) {
        activity.binding.flowBlockStatus.updateText(it)
    }
}
