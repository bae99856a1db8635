/*
 * Shows a chart of monthly data usage for the box, and opens a monthly detail dialog from the
 * "view all" row or the chart mask. When a yearly usage result arrives for the same box, only the
 * chart is redrawn.
 */
package com.zentelor.chancellor.dialogs.features.datausage.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWFetchYearlyDataUsageResultEvent
import com.zentelor.chancellor.databinding.FragmentDataUsageMonthsChartBinding
import com.zentelor.chancellor.dialogs.features.datausage.MonthlyDialog
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.BaseFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MonthsChartFragment : BaseFragment() {

    private lateinit var binding: FragmentDataUsageMonthsChartBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDataUsageMonthsChartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the days chart, this chart is given the whole box rather than a single month
        // item.
        binding.chart.initView(fwBox)
        binding.viewAll.showTopLine(true)
        binding.viewAll.setClickListener {
            // MonthlyDialog takes only a context, so this listener needs no per-month data and is
            // set up once.
            MonthlyDialog(requireContext()).showFromRight()
        }
        binding.mask.setSafeOnClickListener {
            MonthlyDialog(requireContext()).showFromRight()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchYearlyDataUsageResultEvent(event: FWFetchYearlyDataUsageResultEvent) {
        // Drops results whose gid belongs to another box, and leaves the click listeners as they
        // are.
        if (event.gid != fwBox.gid) return
        binding.chart.initView(fwBox)
    }
}
