/*
 * Shows latency results for one box, optionally narrowed to one WAN, as a chart above a list of
 * grouped samples. updateUI loads the data. It runs once the view exists and again whenever a
 * network-monitor fetch event arrives for the same gid. It reads the stored monitor data off the
 * main thread, derives list groups and chart points from it, then binds both on the main thread.
 * The adapter built in onViewCreated must exist before updateUI runs, because updateUI replaces
 * its items.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWFetchNetworkMonitorDataResultEvent
import com.zentelor.chancellor.data.FWGroupedFWNetworkMonitorDataItems
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.FragmentNfLatencyRvBinding
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.view.BaseFragment
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DateFormat

class LatencyWithRvFragment: BaseFragment() {
    private lateinit var binding: FragmentNfLatencyRvBinding
    private lateinit var latencyAdapter: ListItemsAdapter<FWGroupedFWNetworkMonitorDataItems>

    /**
     * Passed to getAllItems to select items and used to title the history dialog; when null the
     * title is just "Result History".
     */
    var wan: FWWanNetwork? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchNetworkMonitorDataResultEvent(event: FWFetchNetworkMonitorDataResultEvent) {
        // Events for other boxes are ignored, so only this box's data triggers a reload.
        if (event.gid != fwBox.gid) {
            return
        }

        updateUI()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNfLatencyRvBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        latencyAdapter = ListViewHelper.createAdapter(requireContext(), binding.results, { ClickableRowItemView(requireContext()) }, { view, pos, list ->
            val rowItemView = view as ClickableRowItemView
            rowItemView.apply {
                setStartEndMargin(0f)
                // Only the final row is flagged as last; with five groups, only pos 4 gets true.
                if (pos == list.size - 1) {
                    setLastRowValue(true)
                } else {
                    setLastRowValue(false)
                }
            }


            val latencyItem = list[pos]

            rowItemView.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.text_description))
            if (latencyItem.hasLatency()) {
                rowItemView.setKeyText(HumanReadbilityUtil.formatLatency(latencyItem.max))
            } else {
                rowItemView.setKeyText("-")
            }

            // Every ":00" is removed from the formatted time, so a value such as "10:00 AM" shows
            // as "10 AM".
            rowItemView.setValueText(FormatUtil.formatDateTimeWithLocale(latencyItem.ts, DateFormat.SHORT, true).replace(":00", ""))

            // Groups holding more than one sample show a more indicator and open a dialog listing
            // each sample sorted by timestamp. A group with one sample or none only logs its raw
            // data when clicked.
            if (latencyItem.items.size > 1) {
                rowItemView.setShowMore(true)
                rowItemView.setClickListener {
                    val title = if (wan != null) wan?.name2 + " Result History" else "Result History"
                    val rowViews = latencyItem.items.sortedBy { it.ts }.map {
                        val view = ClickableRowItemView(requireContext())
                        // A mean of exactly 0.0 is shown as "-" instead of a zero latency.
                        view.setKeyText(if (it.stat.mean == 0.0) "-" else HumanReadbilityUtil.formatLatency(it.stat.mean))
                        view.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.text_description))
                        view.setValueText(FormatUtil.formatDateTimeWithLocale(it.ts.toDouble(), DateFormat.SHORT, true))

                        return@map view
                    }

                    SimpleListDialog(requireContext(), title, rowViews, latencyItem.raw).showFromRight()
                }
            } else {
                rowItemView.setShowMore(false)
                rowItemView.setClickListener {
                    Logger.d(latencyItem.raw)
                }
            }
        })

        latencyAdapter.topMargin = 0
        latencyAdapter.bottomMargin = 0
        // The chart starts with an empty list so it is drawn before the asynchronous load in
        // updateUI finishes.
        binding.chart.initView(null, ArrayList())

        updateUI()
    }

    private fun updateUI() {
        CoroutinesUtil.coroutineMain {
            // Each IO step finishes before the next starts, and allItems is computed once to feed
            // both the list and the chart. With no stored data, allItems and chartItems fall back
            // to empty lists while items stays null.
            val nmd = CoroutinesUtil.withContextIO {
                MainApplication.getAppContext().store.getNetworkMonitorData(fwBox.gid)
            }

            val allItems = CoroutinesUtil.withContextIO {
                nmd?.getAllItems(fwBox, wan) ?: ArrayList()
            }

            val items = CoroutinesUtil.withContextIO {
                nmd?.getCurrentItems(allItems)
            }

            val chartItems = CoroutinesUtil.withContextIO {
                nmd?.getChartCurrentItems(allItems) ?: ArrayList()
            }

            binding.chart.initView(items, chartItems)

            // When items is null, the adapter keeps its previous rows.
            items?.let {
                latencyAdapter.replaceAll(
                    items.toMutableList().apply {
                        // Drop the leading group when it holds no samples
                        val first = firstOrNull()
                        if (first != null && first.items.isEmpty()) {
                            remove(first)
                        }
                    }
                )
            }

            // The divider is shown only while the adapter holds at least one row.
            binding.line.visibility = if (latencyAdapter.mItems.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }
}
