/*
 * Shows a bottom dialog with the details of one flow destination: its IP, one row per port, its
 * location and the total bytes moved in one direction. The rows are first collected into a list in
 * display order and then attached to the container in a single makeList call. Port rows are filled
 * in by a lambda that combines the port, the flow's protocol and the port description looked up on
 * the item. In developer mode a Formatted/Raw selector is added to the nav bar that switches
 * between the formatted container and a recycler of raw data.
 */
package com.zentelor.chancellor.dialogs.flows

import com.zentelor.chancellor.view.BaseClickableRowItemView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogFlowIpDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.view.ClickableRowItemDescriptionView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper

class FlowIPDetailDialog(context: Context, val mItem: FWFlowDetailDownloadUpload) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogFlowIpDetailBinding

    /**
     * Inflates with the dialog's own layoutInflater and also sets the content view; onCreate
     * dereferences the lateinit binding, so it has to be assigned before then.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowIpDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowIPDetailDialog::class.java)

        // The title is left empty; the nav callback closes the dialog.
        binding.navigator.setTitle(this, "") { dismiss() }

        // Rows are gathered here in display order (IP, each port, then location) and only appear
        // on screen once makeList adds them to the container.
        val flowViews = mutableListOf<BaseClickableRowItemView>()
        ClickableRowItemView.setFlowItemKeyValue(mContext,flowViews, R.string.flow_dest_info_ip, mItem.ip)
        for (port in mItem.ports) {
            // The lambda replaces the plain port value with text built from the port, the protocol
            // (empty when null) and the looked-up description; the comment line is set only when
            // that lookup returns non-null.
            ClickableRowItemDescriptionView.setFlowItemKeyValue(mContext, flowViews, R.string.flow_dest_info_port, port.toString()) {
                val portTouple = mItem.getPortDescription(port)
                val protocol = mItem.protocol
                it.setValueText(TextUtil.getPortText(port.toString(), protocol ?: "", portTouple))
                portTouple?.let { description -> it.setComment(description.desc) }
            }
        }
        ClickableRowItemView.setFlowItemKeyValue(mContext, flowViews, R.string.flow_dest_info_location, mItem.location)

        ClickableRowItemListView.makeList(flowViews, binding.container)
        // The key label follows the flow direction; the value beside it is the byte count run
        // through convertBytes.
        if (mItem.isUpload)
            binding.totalBytes.setKeyText("Uploaded")
        else
            binding.totalBytes.setKeyText("Downloaded")

        binding.totalBytes.setValueText(HumanReadbilityUtil.convertBytes(mItem.count))

        // Outside developer mode no selector is added, so only the formatted container is used.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            val navRoot = binding.navigator.root
            NavBarHelper.setNavSelector(navRoot, "Formatted", "Raw", {
                binding.formattedContainer.visibility = View.VISIBLE
                binding.rawRecycler.visibility = View.GONE
            }, {
                binding.rawRecycler.visibility = View.VISIBLE
                binding.formattedContainer.visibility = View.GONE
            })

            // The raw recycler is filled only when raw data exists; otherwise it stays empty even
            // when Raw is selected.
            mItem.raw?.let {
                ListViewHelper.renderRawData(mContext, binding.rawRecycler, it)
            }
        }
    }

}
