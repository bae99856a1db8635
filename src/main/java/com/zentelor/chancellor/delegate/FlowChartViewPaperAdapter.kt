/*
 * Turns the per-type flow series map into ViewPager pages, building every chart view up front in
 * init and handing out those same views as pages. Types are visited in
 * FlowChartMultiplePageDelegate.types order and pages are numbered densely from 0, so a skipped
 * type leaves no gap.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.chart.FlowChartHelper
import com.zentelor.chancellor.model.FWFlowSummaryDataItem
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.HashMap

class FlowChartViewPaperAdapter constructor(
    context: Context,
    container: View,
    data: Map<Int, Array<MutableList<FWFlowSummaryDataItem>>>,
    onChartValueSelectedListener: OnChartValueSelectedListener
) : PagerAdapter() {
    private val views: MutableMap<Int, View> = HashMap()

    init {
        var position = 0
        FlowChartMultiplePageDelegate.types.forEach { type ->
            data[type]?.let {
                // A type is skipped when its download list at index 0 is empty; only type 1 gets
                // the tap listener.
                if (it[0].size > 0) {
                    // The pager is passed only for layout params; the view is attached later in
                    // instantiateItem.
                    val chartView = LayoutInflater.from(context)
                        .inflate(
                            R.layout.flow_chart,
                            container.findViewById(R.id.flow_chart_view_paper),
                            false
                        )
                    val helper = FlowChartHelper(chartView, it[0], it[1], type, null)
                    if (type == 1) {
                        helper.setOnChartValueSelectedListener(onChartValueSelectedListener)
                    }
                    helper.setTitleSize(context.resources.getDimension(R.dimen.text_size_normal))
                    helper.render()
                    views[position++] = chartView
                }
            }
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view === obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view stays in views, so the same instance can be added again when the page returns.
        container.removeView(views[position])
    }
}
