/*
 * Shows packet-loss history for the fragment's box, optionally filtered by wan, as a chart plus a
 * list of grouped rows. onViewCreated builds the list adapter and its row binder, gives the chart
 * an empty start state, then calls updateUI. updateUI loads network monitor data off the main
 * thread, passes the grouped items to the chart and reuses them for the list. A
 * FWFetchNetworkMonitorDataResultEvent for the same gid triggers the same refresh, so the chart
 * and list are redrawn whenever new monitor data arrives.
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
import com.zentelor.chancellor.databinding.FragmentNfPacketLossRvBinding
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.view.BaseFragment
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DateFormat

class PacketLossWithRvFragment : BaseFragment() {
    private lateinit var binding: FragmentNfPacketLossRvBinding
    private lateinit var packetLossAdapter: ListItemsAdapter<FWGroupedFWNetworkMonitorDataItems>

    /**
     * Read on every refresh and every dialog open, so a change takes effect at the next updateUI
     * call or row click. When null, the dialog title falls back to plain "Result History".
     */
    var wan: FWWanNetwork? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchNetworkMonitorDataResultEvent(event: FWFetchNetworkMonitorDataResultEvent) {
        // Results for other boxes are ignored, so only events whose gid matches this fragment's
        // box cause a reload.
        if (event.gid != fwBox.gid) return

        updateUI()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNfPacketLossRvBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        packetLossAdapter =
            ListViewHelper.createAdapter<FWGroupedFWNetworkMonitorDataItems>(requireContext(), binding.results, {
                ClickableRowItemView(requireContext(), null)
            }, { view, index, list ->
                val itemView = view as ClickableRowItemView
                itemView.setStartEndMargin(0f)

                // Only the final entry is flagged as the last row; every other row explicitly
                // clears the flag.
                if (index == list.size - 1) {
                    itemView.setLastRowValue(true)
                } else {
                    itemView.setLastRowValue(false)
                }

                val currentItem = list[index]
                // Every ":00" in the short date-time string is removed, so a time such as "10:00"
                // becomes "10" and "12:00" becomes "12".
                itemView.setValueText(FormatUtil.formatDateTimeWithLocale(currentItem.ts, DateFormat.SHORT, true).replace(":00", ""))
                itemView.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.text_description))

                // Groups without a loss rate show "-"; otherwise the group's maxLossRate is
                // formatted to one decimal place.
                if (currentItem.hasLossRate()) {
                    itemView.setKeyText(HumanReadbilityUtil.convertPercentage(currentItem.maxLossRate, 1))
                } else {
                    itemView.setKeyText("-")
                }

                // Only groups holding more than one item open a drill-down dialog. Single-item
                // groups get an empty click listener, so tapping them does nothing.
                if (currentItem.items.size > 1) {
                    itemView.setShowMore(true)
                    itemView.setClickListener {
                        SimpleListDialog(requireContext(),
                            if (null != wan) {
                                "${wan?.name2} Result History"
                            } else {
                                "Result History"
                            },
                            currentItem.items.sortedBy { item ->
                                item.ts
                            }.map {
                                // Dialog rows are sorted by ts ascending. A lossRate of -1.0 is
                                // shown as "-" instead of a percentage.
                                ClickableRowItemView(requireContext(), null).apply {
                                    setKeyText(
                                        if (it.stat.lossRate == -1.0)
                                            "-"
                                        else
                                            HumanReadbilityUtil.convertPercentage(it.stat.lossRate)
                                    )
                                    setValueTextColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            R.color.text_description
                                        )
                                    )
                                    setValueText(
                                        FormatUtil.formatDateTimeWithLocale(
                                            it.ts.toDouble(),
                                            DateFormat.SHORT,
                                            true
                                        )
                                    )
                                }
                            },
                            currentItem.raw).show()
                    }
                } else {
                    itemView.setShowMore(false)
                    itemView.setClickListener {  }
                }
            }).apply {
                this.topMargin = 0
                this.bottomMargin = 0
            }

        // Gives the chart a null current set and an empty list, so it has a defined state before
        // the asynchronous load finishes.
        binding.chart.initView(null, ArrayList())

        updateUI()
    }

    private fun updateUI() {
        // Each data step runs on the IO context, while binding and adapter updates happen back on
        // the main coroutine.
        CoroutinesUtil.coroutineMain {
            // get network monitor data
            val nmd = CoroutinesUtil.withContextIO {
                MainApplication.appContext.store.getNetworkMonitorData(fwBox.gid)
            }

            val allItems = CoroutinesUtil.withContextIO {
                // A missing monitor record yields an empty item list. getCurrentItems can then
                // return null, in which case the list keeps its previous contents.
                nmd?.getAllItems(fwBox, wan) ?: ArrayList()
            }

            // grouped current items
            val currentChartItems = CoroutinesUtil.withContextIO {
                nmd?.getCurrentItems(allItems)
            }

            // grouped chart items
            val chartItems = CoroutinesUtil.withContextIO {
                nmd?.getChartCurrentItems(allItems) ?: ArrayList()
            }

            binding.chart.initView(currentChartItems, chartItems)

            // use the same items with the chart
            currentChartItems?.let {
                // The items are copied into a new list, so removing the first entry does not alter
                // the list already handed to the chart.
                var combinedItems = it.toMutableList()

                // remove the first one if it is empty
                combinedItems.firstOrNull()?.let { firstItem ->
                    if (firstItem.items.isEmpty()) {
                        // Only the leading group is checked; empty groups later in the list are
                        // kept.
                        combinedItems.remove(firstItem)
                    }
                }

                packetLossAdapter.replaceAll(combinedItems)

            }

            // The divider follows the adapter's contents after the replace. When no current items
            // were returned, it reflects the rows already shown.
            binding.line.visibility = if (packetLossAdapter.mItems.isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        }
    }
}
