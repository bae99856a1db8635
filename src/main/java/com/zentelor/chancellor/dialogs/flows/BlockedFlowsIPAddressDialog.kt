/*
 * A bottom dialog that lays out the destination of a blocked IP flow: one row each for the IP,
 * every port and the location, plus a block count. onCreate records the screen, sets the IP as the
 * title with a dismiss action, and fills the rows. In developer mode only, it also adds a
 * Formatted/Raw selector that switches between the formatted rows and a list of the raw data.
 * setupDestSection and setPortRow append to one shared row list, which is then rendered in a
 * single pass. binding is lateinit, so reading it before setBinding has run throws.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.databinding.DialogBlockedFlowsIpAddressBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.alarms.feedback.FeedbackCategoryDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemDescriptionView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper

//
// Shows the destination details of a blocked IP address.
//
class BlockedFlowsIPAddressDialog(
    context: Context,
    private val mItem: FWFlowDetailIpB
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogBlockedFlowsIpAddressBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The passed-in inflater and container are not used; the dialog's own layoutInflater
        // inflates the layout, and the same root is set as content and returned.
        binding = DialogBlockedFlowsIpAddressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BlockedFlowsIPAddressDialog::class.java)

        binding.navigator.setTitle(
            this,
            mItem.ip,
            { dismiss() }
        )

        // Outside developer mode, neither the selector nor the raw list is built.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            NavBarHelper.setNavSelector(
                binding.navigator.root,
                "Formatted",
                "Raw",
                {
                    // Each selector branch shows one view and hides the other with GONE, so the
                    // hidden one takes no layout space; the change runs through coroutineMain.
                    CoroutinesUtil.coroutineMain {
                        binding.formattedContainer.visibility = View.VISIBLE
                        binding.rawRecycler.visibility = View.GONE
                    }
                },
                {
                    CoroutinesUtil.coroutineMain {
                        binding.rawRecycler.visibility = View.VISIBLE
                        binding.formattedContainer.visibility = View.GONE
                    }
                }
            )

            // The raw list is filled only when raw is non-null; otherwise it stays empty.
            mItem.raw?.let {
                ListViewHelper.renderRawData(
                    mContext,
                    binding.rawRecycler,
                    it
                )
            }
        }

        setupDestSection()
    }

    private fun setupDestSection() {
        // Rows go into this list in call order: IP, then ports, then location. makeList receives
        // them in that order.
        val targetRows = mutableListOf<BaseClickableRowItemView>()

        ClickableRowItemView.setFlowItemKeyValue(
            mContext,
            targetRows,
            R.string.flow_dest_info_ip,
            mItem.ip
        )

        // One row is added per entry of ports, so an empty list adds no port rows.
        mItem.ports.forEach { setPortRow(targetRows, it.toInt()) }

        ClickableRowItemView.setFlowItemKeyValue(
            mContext,
            targetRows,
            R.string.flow_dest_info_location,
            mItem.location
        ) {
            // The location row becomes clickable only when the location differs from the localized
            // unknown string. A click opens a COUNTRY feedback dialog that passes the IP twice,
            // together with the country.
            if (mItem.location != LocalizationUtil.getString(R.string.unknown)) {
                it.setShowMore(true)
                it.setClickListener {
                    FeedbackCategoryDialog(
                        mContext,
                        FeedbackData(
                            mItem.ip,
                            mItem.ip,
                            mItem.country,
                            FeedbackData.Type.COUNTRY
                        )
                    ).show()
                }
            }
        }

        ClickableRowItemListView.makeList(
            targetRows,
            binding.destContainer
        )

        // The count is shown as plain decimal text; for example, 3 becomes "3".
        binding.blockCount.setValueText(mItem.count.toString())
    }

    private fun setPortRow(
        targetRows: MutableList<BaseClickableRowItemView>,
        port: Int
    ) {
        ClickableRowItemDescriptionView.setFlowItemKeyValue(
            mContext,
            targetRows,
            R.string.flow_dest_info_port,
            port.toString()
        ) { e ->
            val desc = mItem.getPortDescription(port)
            // A null protocol is passed as an empty string. When getPortDescription returns null,
            // the value text is still set, but no comment is added.
            e.setValueText(TextUtil.getPortText(port.toString(), mItem.protocol ?: "", desc))
            if (desc != null) {
                e.setComment(desc.desc)
            }
        }
    }
}
