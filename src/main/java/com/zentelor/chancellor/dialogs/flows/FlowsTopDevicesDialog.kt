/*
 * Shows a bottom dialog listing devices with their download or upload byte totals for one query
 * period, from a list passed in already loaded. The isDownload flag picks the title, the byte
 * field shown on each row, the empty-state text and the direction passed on when a row is tapped.
 * onCreate builds a recycler adapter whose row binder fills a ClickableRowItemView per device,
 * then displayData hands it the list. Both binding and adapter are lateinit, so displayData works
 * only after onCreate has created the adapter.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.data.FlowTopDevice
import com.zentelor.chancellor.databinding.DialogFlowsTopDevicesBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper

class FlowsTopDevicesDialog(context: Context, val mQueryParams: FlowsQueryParams, val isDownload: Boolean, val hosts: List<FlowTopDevice>) :
    AbstractBottomDialog2(context) {
    private lateinit var adapter: ListItemsAdapter<FlowTopDevice>
    private lateinit var binding: DialogFlowsTopDevicesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowsTopDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navigator.setTitle(
            this,
            if (isDownload) "Top Devices - Download" else "Top Devices - Upload",
            { dismiss() }
        )

        binding.viewTime.text = mQueryParams.text

        adapter = ListViewHelper.createAdapter<FlowTopDevice>(
            mContext, binding.recycler, { ClickableRowItemView(mContext) },
            { view, position, list ->
                (view as ClickableRowItemView).apply {
                    val item = list[position]
                    val device = item.device

                    // Passes the list size and position so the row can tell whether it is the
                    // first or last one.
                    setFirstLastRow(list.size, position)

                    // Fall back to the generic device icon when the device is unknown
                    setHeadIcon(device?.let { (it as ApplyItem).getIconResourceId(fwBox) } ?: R.drawable.ic_device_other, ColorUtil.getColorByResourceId(R.color.primary_blue))

                    // Rows with no device object fall back to the raw targetKey as their label.
                    setKeyText(device?.name2 ?: item.targetKey)

                    setShowMore(true)
                    // Only the byte count for the chosen direction is shown, formatted by
                    // convertBytes.
                    setValueText(HumanReadbilityUtil.convertBytes(if (isDownload) item.download else item.upload))

                    setClickListener {
                        // Opens the flows view for the same time target and device, which may be
                        // null, with direction 1 for download and 0 for upload.
                        FlowsDialog(mContext, mQueryParams.timeTarget, device as IFWPolicyHolder?, if (isDownload) 1 else 0) {
                        }.showFromRight()
                    }
                }
            }
        )
        adapter.topMargin = 0

        displayData()
    }

    fun displayData() {
        // The loading placeholder is always hidden because the rows arrive through the constructor
        // rather than being fetched here.
        binding.placeholder.loadingPlaceholder.visibility = View.GONE
        if (hosts.isEmpty()) {
            binding.recycler.visibility = View.GONE
            binding.placeholder.noData.visibility = View.VISIBLE
            binding.placeholder.noData.setLoadingText(if (isDownload) "No data downloaded" else "No data uploaded")
        } else {
            binding.placeholder.noData.visibility = View.GONE
            binding.recycler.visibility = View.VISIBLE
        }
        // Runs in both branches, so an empty list still replaces whatever the adapter held.
        adapter.replaceAll(hosts)
    }
}
