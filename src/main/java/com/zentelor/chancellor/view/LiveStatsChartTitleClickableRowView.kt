/*
 * Supplies the row layout resource for a ClickableRowItemView subclass used as a live stats chart
 * title row.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R

class LiveStatsChartTitleClickableRowView : ClickableRowItemView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayout(): Int {
        return R.layout.view_live_stats_chart_title_clickable_row
    }
}
