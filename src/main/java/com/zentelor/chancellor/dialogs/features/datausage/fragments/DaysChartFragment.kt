/*
 * Shows a chart of daily data usage for the box's current month, and opens a daily detail dialog
 * when the "view all" row or the mask over the chart is tapped. The month item comes from
 * YearlyHelper, keyed by the box that BaseFragment supplies as fwBox. When a yearly usage result
 * arrives on the main thread for the same box, the chart is rebuilt from the refreshed data.
 */
package com.zentelor.chancellor.dialogs.features.datausage.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWFetchYearlyDataUsageResultEvent
import com.zentelor.chancellor.databinding.FragmentDataUsageDaysChartBinding
import com.zentelor.chancellor.dialogs.features.datausage.DailyDialog
import com.zentelor.chancellor.dialogs.features.datausage.helpers.YearlyHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.BaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DaysChartFragment : BaseFragment() {

    private lateinit var binding: FragmentDataUsageDaysChartBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment manager adds it to the container, and
        // binding must be set before onViewCreated reads it.
        binding = FragmentDataUsageDaysChartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentItem = YearlyHelper.getCurrentMonthItem(fwBox)
        binding.chart.initView(currentItem)
        updateUI()
    }

    private fun updateUI() {
        binding.viewAll.showTopLine(true)
        binding.viewAll.setClickListener {
            // The item is fetched again at tap time rather than captured earlier, so the dialog
            // shows whatever month data is stored when the user taps.
            val currentItem = YearlyHelper.getCurrentMonthItem(fwBox)
            DailyDialog(requireContext(), currentItem).showFromRight()
        }
        binding.mask.setSafeOnClickListener {
            val currentItem = YearlyHelper.getCurrentMonthItem(fwBox)
            DailyDialog(requireContext(), currentItem).showFromRight()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchYearlyDataUsageResultEvent(event: FWFetchYearlyDataUsageResultEvent) {
        // Results for other boxes share this event type, so any event whose gid differs from this
        // box's gid is ignored.
        if (event.gid != fwBox.gid) return
        val currentItem = YearlyHelper.getCurrentMonthItem(fwBox)
        // initView runs again with the new current month item, so the chart follows the latest
        // stored yearly data.
        binding.chart.initView(currentItem)
        updateUI()
    }
}
