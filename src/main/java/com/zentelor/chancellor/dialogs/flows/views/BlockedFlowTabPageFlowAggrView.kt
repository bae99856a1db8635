/*
 * Renders the top-blocked summary page by splitting a flow detail record into two ranked lists,
 * each sorted by count in descending order. Blocked regions come from ipBOut plus ifBOut, and
 * blocked destinations come from ipBIn plus dnsB. Each list shows up to five numbered rows with
 * bars scaled to the leader, adds a show-all row when more exist, and opens a dialog on click.
 * displayData then reads back the section visibilities to choose between data and placeholder.
 */
package com.zentelor.chancellor.dialogs.flows.views

import com.zentelor.chancellor.view.BaseClickableRowItemView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.BlockedFlowTopDestination
import com.zentelor.chancellor.data.BlockedFlowTopRegion
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTabPageFlowAggrBinding
import com.zentelor.chancellor.dialogs.flows.BlockedFlowsTopDestinationDialog
import com.zentelor.chancellor.dialogs.flows.BlockedFlowsTopDestinationsDialog
import com.zentelor.chancellor.dialogs.flows.BlockedFlowsTopRegionDialog
import com.zentelor.chancellor.dialogs.flows.BlockedFlowsTopRegionsDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWFlowDetailData
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class BlockedFlowTabPageFlowAggrView(val mContext: Context, attrs: AttributeSet?) :
    FrameLayout(mContext, attrs) {

    /**
     * Inflated once and attached to this layout, so repeated displayData calls reuse the same
     * child views.
     */
    private val binding = ViewBlockedFlowsTabPageFlowAggrBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * A null record is treated as a failed load, while a non-null record that yields no regions
     * and no destinations shows the localized placeholder instead.
     */
    fun displayData(queryParams: FlowsQueryParams, flowDetails: FWFlowDetailData?) {
        if (flowDetails != null) {
            initTopRegions(queryParams, flowDetails)

            initTopDestinations(queryParams, flowDetails)

            // This check relies on both init methods having run just above, since they set the two
            // title visibilities for the current record.
            if (binding.titleTopRegions.visibility != VISIBLE
                && binding.titleTopDest.visibility != VISIBLE) {

                binding.dataContainer.visibility = GONE
                binding.noData.visibility = VISIBLE
                binding.noData.setLoadingText(
                    LocalizationUtil.getString(R.string.flow_top_block_placeholder)
                )
                binding.noData.centerText()
            } else {
                binding.noData.visibility = GONE
                binding.dataContainer.visibility = VISIBLE
            }
        } else {
            binding.dataContainer.visibility = GONE
            binding.noData.visibility = VISIBLE
            binding.noData.setLoadingText("Load flows failed")
            binding.noData.centerText()
        }
    }

    private fun initTopRegions(queryParams: FlowsQueryParams, flowDetails: FWFlowDetailData) {
        // Both outbound blocked lists are concatenated and passed together to getTops, and the
        // result is re-sorted so index 0 holds the largest count.
        val topRegions = BlockedFlowTopRegion.getTops(
            flowDetails.ipBOut + flowDetails.ifBOut
        ).sortedByDescending { it.count }

        val topRegionsListView = binding.topRegions
        // Only the first five entries become rows, and setNumber uses index + 1 so the ranks read
        // 1 to 5.
        val flowList = topRegions.take(5).mapIndexed { index, region ->
            return@mapIndexed BlockedTopClickableRowItemView(mContext).apply {
                setHeadIcon(region.items.first().getFlagResId(mContext))
                setNumber(index + 1)
                setShowMore(true)
                setKeyText(LocalizationUtil.getCountryName(region.country))
                // Bars are scaled against the top entry, so counts 40, 25 and 10 show as 40/40,
                // 25/40 and 10/40. At index 0 both branches give the same value because the list
                // is sorted.
                val progressMax = if (index == 0) region.count else topRegions[0].count
                setProgress(region.count, progressMax, FormatUtil.formatCount(region.count))
                setClickListener {
                    BlockedFlowsTopRegionDialog(mContext, region, queryParams).showFromRight()
                }
            }
        }.toMutableList<BaseClickableRowItemView>()

        // With six or more regions, a show-all row is appended after the five ranked rows. Its
        // dialog receives the full sorted list rather than the truncated one.
        if (topRegions.size > 5) {
            ClickableRowItemView(mContext).also {
                it.setKeyText(LocalizationUtil.getString(R.string.flow_top_show_all))
                it.setShowMore(true)
                it.setClickListener {
                    BlockedFlowsTopRegionsDialog(mContext, queryParams, topRegions).showFromRight()
                }
            }.run {
                flowList += this
            }
        }

        ClickableRowItemListView.makeList(flowList, topRegionsListView)

        if (topRegions.isNotEmpty()) {
            binding.titleTopRegions.visibility = VISIBLE
            binding.topRegions.visibility = VISIBLE
        } else {
            binding.titleTopRegions.visibility = GONE
            binding.topRegions.visibility = GONE
        }
    }

    private fun initTopDestinations(queryParams: FlowsQueryParams, flowDetails: FWFlowDetailData) {
        // Mirrors initTopRegions but draws on inbound blocked IP entries plus blocked DNS entries,
        // and labels rows with destName instead of a country name.
        val topDestinations = BlockedFlowTopDestination.getTopDestinations(
            flowDetails.ipBIn + flowDetails.dnsB
        ).sortedByDescending { it.count }

        val topDestinationsListView = binding.topDestinations
        val topDestinationList = topDestinations.take(5).mapIndexed { index, topDestination ->
            return@mapIndexed BlockedTopClickableRowItemView(mContext).apply {
                setHeadIcon(topDestination.items.first().getFlagResId(mContext))
                setKeyText(topDestination.destName)
                setShowMore(true)
                setNumber(index + 1)
                val progressMax = if (index == 0) topDestination.count else topDestinations[0].count
                setProgress(topDestination.count, progressMax, FormatUtil.formatCount(topDestination.count))
                setClickListener {
                    BlockedFlowsTopDestinationDialog(mContext, topDestination, queryParams).showFromRight()
                }
            }
        }.toMutableList<BaseClickableRowItemView>()

        // Same six-or-more rule as for regions, and the show-all dialog gets every destination.
        if (topDestinations.size > 5) {
            ClickableRowItemView(mContext).also {
                it.setKeyText(LocalizationUtil.getString(R.string.flow_top_show_all))
                it.setShowMore(true)
                it.setClickListener {
                    BlockedFlowsTopDestinationsDialog(mContext, queryParams, topDestinations).showFromRight()
                }
            }.run {
                topDestinationList += this
            }
        }

        ClickableRowItemListView.makeList(topDestinationList, topDestinationsListView)

        // The titleTopDest visibility set here is what displayData later checks to decide whether
        // any data was found.
        if (topDestinations.isNotEmpty()) {
            binding.titleTopDest.visibility = VISIBLE
            binding.topDestinations.visibility = VISIBLE
        } else {
            binding.titleTopDest.visibility = GONE
            binding.topDestinations.visibility = GONE
        }
    }

}
