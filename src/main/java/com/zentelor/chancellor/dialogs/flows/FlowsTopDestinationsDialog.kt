/*
 * Shows a bottom dialog listing top transfer destinations for one direction, either download or
 * upload, with a header row holding the query's text above one clickable row per
 * FlowTopDestination. onCreate sets the title, registers the header and row view types, binds the
 * rows, assigns mItems, adds the header, then calls displayData. displayData swaps the loading
 * placeholder for either the list or an empty-state view. Tapping a row opens
 * FlowsTopDestinationDialog for that destination.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FlowTopDestination
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.LoadingDataView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.helpers.HumanReadbilityUtil

/*
 * Top destinations dialog lists the FlowTopDestination items with their download/upload transfer values
 */
class FlowsTopDestinationsDialog(context: Context,
                                 val mQueryParams: FlowsQueryParams,
                                 val isDownload: Boolean,
                                 val mItems : List<FlowTopDestination>) : AbstractBottomDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowsTopDestinationsDialog::class.java)

        // window title
        NavBarHelper.setTitle(this, findViewById(R.id.navigator),
            if (isDownload) "Top Destinations - Download" else "Top Destinations - Upload"
        ) {
            dismiss()
        }

        // list
        findViewById<RecyclerView>(R.id.rv).linear().setup {
            addType<RVHeader> { R.layout.view_blocked_flows_top_time_rv_header }
            addType<FlowTopDestination> { R.layout.item_clickable_row }

            onBind {
                // The two view types are told apart by layout resource, so each layout must stay
                // unique to its type.
                if (itemViewType == R.layout.view_blocked_flows_top_time_rv_header) {
                    itemView.findViewById<TextView>(R.id.time).text = mQueryParams.text
                } else if(itemViewType == R.layout.item_clickable_row) {

                    itemView.findViewById<ClickableRowItemView>(R.id.row).also { row ->
                        val items = models!!
                        val flow = getModel<FlowTopDestination>()

                        // Passes the size of the models list and this row's model position.
                        row.setFirstLastRow(items.size, modelPosition)

                        // Each destination must have at least one entry in flow.items, since
                        // first() throws on an empty list.
                        row.setHeadIcon(flow.items.first().getFlagResId(mContext))
                        row.keyText = flow.destName
                        row.showMore = true
                        row.valueText = HumanReadbilityUtil.convertBytes(flow.count)

                        // The detail dialog gets the same isDownload flag and query params, so it
                        // shows the same direction and query as this list.
                        row.clickListener = {
                            // more info
                            FlowsTopDestinationDialog(mContext,
                                isDownload,
                                flow,
                                mQueryParams).showFromRight()
                        }
                    }
                }
            }
        }.models = mItems

        // header showing the query time range
        findViewById<RecyclerView>(R.id.rv).bindingAdapter.addHeader(RVHeader(), animation = false)

        // we are done loading data
        displayData()
    }

    // hides the loading placeholder and shows either the list or the empty view
    fun displayData() {
        // The items come in through the constructor and nothing is loaded here, so the placeholder
        // is always hidden.
        findViewById<LinearLayout>(R.id.loading_placeholder).visibility = View.GONE

        // Both branches set the visibility of the list and the empty view, so only one of them is
        // visible afterward.
        if(mItems.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv).visibility = View.GONE
            findViewById<LoadingDataView>(R.id.no_data).also {
                it.visibility = View.VISIBLE
                it.setLoadingText(
                    if (isDownload) "No data downloaded" else "No data uploaded")
            }
        } else {
            findViewById<LoadingDataView>(R.id.no_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv).visibility = View.VISIBLE
        }
    }

    /**
     * This layout must contain the navigator, rv, loading_placeholder and no_data views that are
     * looked up above.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_flows_top_destinations
    }
}
