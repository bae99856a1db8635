/*
 * A FrameLayout that summarises one traffic direction (download or upload) as three ranked
 * sections: top devices, top destinations and top flows. displayData is the entry point. It
 * switches between the placeholder and the data container, then calls three init methods. Each
 * init method starts its own main-thread coroutine, builds at most five numbered rows plus an
 * optional "show all" row, and passes them to ClickableRowItemListView.makeList for its container.
 * Every row opens a dialog with showFromRight, carrying the same queryParams and direction flag,
 * so the drill-down views stay scoped to this query.
 */
package com.zentelor.chancellor.dialogs.flows.views

import com.zentelor.chancellor.view.BaseClickableRowItemView
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FlowTopDestination
import com.zentelor.chancellor.data.FlowTopDevice
import com.zentelor.chancellor.databinding.ViewFlowsTabPageFlowAggrBinding
import com.zentelor.chancellor.dialogs.flows.FlowDetailDialog
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.dialogs.flows.FlowsTopDestinationDialog
import com.zentelor.chancellor.dialogs.flows.FlowsTopDestinationsDialog
import com.zentelor.chancellor.dialogs.flows.FlowsTopDevicesDialog
import com.zentelor.chancellor.dialogs.flows.FlowsTopFlowsDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.TopClickableRowItemView

class FlowTabPageFlowAggrView(
    val mContext: Context,
    attrs: AttributeSet?
) : FrameLayout(mContext, attrs) {

    /**
     * Inflated and attached to this view in the constructor, so the containers and the noData view
     * exist before displayData first touches them.
     */
    internal val binding: ViewFlowsTabPageFlowAggrBinding = ViewFlowsTabPageFlowAggrBinding
            .inflate(LayoutInflater.from(context), this, true)
    fun displayData(
        box: FWBox,
        queryParams: FlowsQueryParams,
        isDownload: Boolean,
        items: List<FWFlowDetailDownloadUpload>,
        hosts: List<FlowTopDevice>,
        hasHistory: Boolean
    ) {

        // The placeholder text defaults to the plain download or upload message. It switches to
        // the "prepare" variant only when the query ends at now and hasHistory is true. For
        // example, isDownload=false with an end-to-now query and hasHistory=true gives
        // flow_upload_prepare_placeholder; every other combination keeps flow_upload_placeholder.
        if (items.isEmpty()) {
            binding.dataContainer.visibility = GONE
            binding.noData.visibility = View.VISIBLE
            var prepareStrRes = LocalizationUtil.getString(
                if (isDownload)
                    R.string.flow_download_placeholder
                else
                    R.string.flow_upload_placeholder
            )

            if (queryParams.isEndToNow()) {
                if (hasHistory) {
                    prepareStrRes = LocalizationUtil.getString(
                        if (isDownload)
                            R.string.flow_download_prepare_placeholder
                        else
                            R.string.flow_upload_prepare_placeholder
                    )
                }
            }
            binding.noData.setLoadingText(prepareStrRes)
            binding.noData.centerText()
        } else {
            binding.noData.visibility = View.GONE
            binding.dataContainer.visibility = View.VISIBLE
        }

        // The sections are rebuilt even when items is empty, so stale rows from an earlier call
        // are replaced. Hosts with zero bytes in the chosen direction are dropped here, before
        // ranking.
        initTopDevices(box,
            queryParams,
            isDownload,
            hosts.filter { it.getBytes(isDownload) > 0 })
        initTopDestinations(queryParams, isDownload, items)
        initTopFlows(box, queryParams, isDownload, items)
    }

    /**
     * Ranks hosts by bytes in the chosen direction and shows the top five. The sorted, filtered
     * list is also what the "show all" dialog receives, so both views use the same order and the
     * same exclusions.
     */
    private fun initTopDevices(
        box: FWBox,
        queryParams: FlowsQueryParams,
        isDownload: Boolean,
        hosts: List<FlowTopDevice>
    ) {
        CoroutinesUtil.coroutineMain {
            // Sorting and filtering run on the IO context; the row views are built after the
            // switch back, on the main coroutine.
            val validHosts = CoroutinesUtil.withContextIO {
                hosts.sortedByDescending { it.getBytes(isDownload) }
                    .filter {
                        // Targets whose key starts with "vpn_profile:" are excluded. Entries whose
                        // device is null or cannot apply policy are also excluded, because the
                        // comparison with true fails for null.
                        !it.targetKey.startsWith("vpn_profile:")
                    }
                    .filter {
                        it.device?.canApplyPolicy() == true
                    }
            }
            val views = mutableListOf<BaseClickableRowItemView>()
            // Ranks are 1-based. With eight valid hosts, rows 1–5 are shown and a sixth "show all"
            // row is appended.
            validHosts.take(5).forEachIndexed { i, host ->
                val device = host.device

                val itemView = TopClickableRowItemView(mContext)
                val iconResId =
                    device?.getIconResourceId(box) ?: R.drawable.ic_device_other
                itemView.setHeadIcon(iconResId, ColorUtil.getColorByResourceId(R.color.primary_blue))
                itemView.setHeadIconSize(R.dimen.icon_size)

                val displayName = device?.name2 ?: host.targetKey
                itemView.setKeyText(displayName)
                itemView.setNumber(i + 1)
                itemView.setShowMore(true)
                itemView.setValueText(HumanReadbilityUtil.convertBytes(host.getBytes(isDownload)))
                itemView.setClickListener {
                    // The direction is passed as an int, 1 for download and 0 for upload, together
                    // with the time target from the query; the trailing callback does nothing.
                    FlowsDialog(
                        mContext,
                        queryParams.timeTarget,
                        device,
                        if (isDownload) 1 else 0
                    ) { }.showFromRight()
                }
                views.add(itemView)
            }
            // The strict comparison means exactly five hosts produce no "show all" row.
            if (validHosts.size > 5) {
                val moreIndicator = ClickableRowItemView(mContext)
                moreIndicator.setKeyText(LocalizationUtil.getString(R.string.flow_top_show_all))
                moreIndicator.setShowMore(true)
                moreIndicator.setClickListener {
                    FlowsTopDevicesDialog(
                        mContext,
                        queryParams,
                        isDownload,
                        validHosts
                    ).showFromRight()
                }
                views.add(moreIndicator)
            }

            ClickableRowItemListView.makeList(views, binding.topDevices)

            // Only the devices section hides its title and list when empty. The destinations and
            // flows sections below have no such toggle.
            if (validHosts.isEmpty()) {
                binding.titleTopDevices.visibility = GONE
                binding.topDevices.visibility = GONE
            } else {
                binding.titleTopDevices.visibility = VISIBLE
                binding.topDevices.visibility = VISIBLE
            }
        }
    }

    /**
     * Groups the flow items by destination and ranks the groups by their count, which is displayed
     * through convertBytes.
     */
    private fun initTopDestinations(
        queryParams: FlowsQueryParams,
        isDownload: Boolean,
        items: List<FWFlowDetailDownloadUpload>
    ) {
        CoroutinesUtil.coroutineMain {
            // Grouping and sorting happen off the main thread. The full sorted list is kept for
            // the "show all" dialog, while only the first five become rows.
            val groups = CoroutinesUtil.withContextIO {
                FlowTopDestination.getTopDestinations(items)
                    .sortedByDescending { it.count }
            }
            val views = mutableListOf<BaseClickableRowItemView>()
            groups.take(5).forEachIndexed { i, group ->
                val itemView = TopClickableRowItemView(mContext)
                // The group's flag is taken from its first item, which relies on every group from
                // getTopDestinations holding at least one item.
                itemView.setHeadIcon(group.items.first().getFlagResId(mContext))
                itemView.setKeyText(group.destName)
                itemView.setShowMore(true)
                itemView.setNumber(i + 1)
                itemView.setValueText(HumanReadbilityUtil.convertBytes(group.count))
                itemView.setClickListener {
                    FlowsTopDestinationDialog(mContext, isDownload, group, queryParams)
                        .showFromRight()
                }
                views.add(itemView)
            }

            if (groups.size > 5) {
                val moreIndicator = ClickableRowItemView(mContext)
                moreIndicator.setKeyText(LocalizationUtil.getString(R.string.flow_top_show_all))
                moreIndicator.setShowMore(true)
                moreIndicator.setClickListener {
                    FlowsTopDestinationsDialog(
                        mContext,
                        queryParams,
                        isDownload,
                        groups
                    ).showFromRight()
                }
                views.add(moreIndicator)
            }

            ClickableRowItemListView.makeList(views, binding.topDestinations)
        }
    }

    /**
     * Shows flows in the order of the given items list; no sorting happens here, so the top five
     * are simply the first five entries passed in.
     */
    private fun initTopFlows(
        box: FWBox,
        queryParams: FlowsQueryParams,
        isDownload: Boolean,
        items: List<FWFlowDetailDownloadUpload>
    ) {
        CoroutinesUtil.coroutineMain {
            val views = mutableListOf<BaseClickableRowItemView>()
            items.take(5).forEachIndexed { i, track ->
                val itemView = TopClickableRowItemView(mContext)
                // Start ellipsis keeps the end of a long domain visible and drops its prefix
                // instead.
                itemView.setHeadIcon(track.getFlagResId(mContext))
                // make domains with long prefix also able to be displayed.
                itemView.keyText.ellipsize = TextUtils.TruncateAt.START

                // The device name is added as a secondary line only when the query is neither a
                // device query nor an OpenVPN query for this box.
                if (!queryParams.isDeviceQuery() && !queryParams.isOpenVPNQuery(box)) {
                    itemView.setMessage(track.getDeviceName(box))
                }
                itemView.setKeyText(track.destName)
                itemView.setShowMore(true)
                itemView.setNumber(i + 1)
                // The value shows getMergedBytesDisplay rather than a single-direction byte count,
                // unlike the other two sections.
                itemView.setValueText(track.getMergedBytesDisplay())
                itemView.setClickListener {
                    // The detail dialog gets the query and the single flow; its callback does
                    // nothing.
                    FlowDetailDialog(mContext, queryParams, track, {}).showFromRight()
                }
                views.add(itemView)
            }
            // The "show all" dialog gets the whole unsliced items list, so it can list flows
            // beyond the first five.
            if (items.size > 5) {
                val moreIndicator = ClickableRowItemView(mContext)
                moreIndicator.setKeyText(LocalizationUtil.getString(R.string.flow_top_show_all))
                moreIndicator.setShowMore(true)
                moreIndicator.setClickListener {
                    FlowsTopFlowsDialog(
                        mContext,
                        isDownload,
                        items,
                        queryParams
                    ).showFromRight()
                }
                views.add(moreIndicator)
            }

            ClickableRowItemListView.makeList(views, binding.topFlows)
        }
    }
}
