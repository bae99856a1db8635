/*
 * Shows one destination's top download or upload flows in a bottom dialog, with a summary block
 * above a scrolling list of flow records. onCreate logs the screen entry and sets the navigation
 * title to the destination name, whose action closes the dialog. It then builds the list adapter,
 * loads `mItem.items` into it, and fills the heading and summary rows. `isDownload` only picks the
 * wording between download and upload, and `mQueryParams` supplies the time-range text and is
 * passed to each detail dialog.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.data.FlowTopDestination
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.dialogs.flows.views.FlowTopDestinationView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper

class FlowsTopDestinationDialog(context: Context, val isDownload: Boolean, var mItem: FlowTopDestination, val mQueryParams: FlowsQueryParams) : AbstractBottomDialog(context) {
    private lateinit var adapter: ListItemsAdapter<FWFlowDetailDownloadUpload>
    var initResult: FlowsInitResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FlowsTopDestinationDialog::class.java)
        NavBarHelper.setTitle(this@FlowsTopDestinationDialog, findViewById(R.id.navigator), mItem.destName) {
            this@FlowsTopDestinationDialog.dismiss()
        }
        // The first lambda creates a fresh row view; the second binds position i from the
        // adapter's current list to that view.
        adapter = ListViewHelper.createAdapter(mContext, findViewById<RecyclerView>(R.id.recycler), { FlowTopDestinationView(mContext, null) }, { v, i, items: List<FWFlowDetailDownloadUpload> ->
            val item = items[i]
            val viewHolder = v as FlowTopDestinationView
            viewHolder.initView(fwBox, i, items)
            viewHolder.setSafeOnClickListener {
                // Refresh the row once the detail dialog reports a change
                FlowDetailDialog(viewHolder.mContext, mQueryParams, item as FWFlowDetailHistory, {
                    // `adapter` is lateinit but is assigned before any row can be clicked, so this
                    // callback always sees it set.
                    adapter.notifyItemChanged(i)
                }).showFromRight()
            }
        })
        adapter.topMargin = 0
        // Replaces the list contents with the destination's records.
        adapter.replaceAll(mItem.items)
        findViewById<TextView>(R.id.title).text = if (isDownload) "Top DownLoad Flows" else "Top Upload Flows"
        initBasicInfo()
    }

    /**
     * Builds three label/value rows (destination, byte total, time range) and hands them to
     * `makeList` to place in the top container.
     */
    private fun initBasicInfo() {
        val itemViews = arrayListOf<ClickableRowItemView>()
        itemViews.add(ClickableRowItemView.createItem(mContext, "Destination", mItem.destName))
        // `mItem.count` is passed to `convertBytes`, so the value is formatted as a size rather
        // than shown as a raw number.
        itemViews.add(ClickableRowItemView.createItem(mContext, if (isDownload) "Downloaded" else "Uploaded", HumanReadbilityUtil.convertBytes(mItem.count)))
        itemViews.add(ClickableRowItemView.createItem(mContext, "Time Range", mQueryParams.text))
        ClickableRowItemListView.makeList(itemViews, findViewById<LinearLayout>(R.id.top_container))
    }

    /**
     * The base dialog inflates this layout, which must contain the navigator, recycler, title and
     * top_container ids used above.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_flows_top_destination
    }
}
