/*
 * Turns the period map into chart pages for a ViewPager. Every chart view is inflated and rendered
 * once in init, in the order of FlowChartMultiplePageDelegate.types. The pager callbacks only
 * attach and detach those prebuilt views, so changes to the map after construction never show.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWFlowSummaryDataItem
import com.zentelor.chancellor.utils.FlowChartUtil
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class FlowChartViewPaperAdapter(context:Context, container: View, data: Map<Int, Array<MutableList<FWFlowSummaryDataItem>>>, onChartValueSelectedListener: OnChartValueSelectedListener?) : PagerAdapter() {
    private val views : MutableMap<Int, View> = HashMap()
    init {
        var viewIndex = 0
        for (type in FlowChartMultiplePageDelegate.types) {
            val download_upload_data = data[type]
            // A period is skipped when it is missing or its download list is empty; upload is then
            // read from index 1 with no size check.
            if (download_upload_data != null && download_upload_data[0].size > 0) {
                val v : View = LayoutInflater.from(context).inflate(R.layout.flow_chart, container.findViewById(R.id.flow_chart_view_paper), false)
                FlowChartUtil(v, download_upload_data[0], download_upload_data[1], type, null).let {
                    // only the 24 hour chart is clickable
                    if (type == 1) {
                        it.setOnChartValueSelectedListener(onChartValueSelectedListener)
                    }
                    it.setTitleSize(context.resources.getDimension(R.dimen.text_size_normal))
                    it.render()
                }
                // Positions are numbered by the pages actually built, so they run from 0 to
                // count-1 with no gaps. For example, if codes 2 and 3 are present and 1 is empty,
                // code 3 lands at position 1.
                views[viewIndex++] = v
            }
        }

    }

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * Returns the prebuilt view itself as the page key, which isViewFromObject matches by
     * identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }
}
