/*
 * Shows a read-only bottom dialog that lists the link aggregation groups of the current network
 * config. Construction records the screen visit and calls updateView. updateView sets up the
 * navbar and then calls updateList, which turns each bond entry into a row item that opens a
 * per-group detail dialog. Config change events rebuild the list, while discard and edit events
 * close the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.views.NetworkBondItemView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.LoadingDataView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LinkAggregationsViewDialog(context: Context) : AbstractBottomDialog(context) {
    init {
        AnalyticsHelper.recordScreenEntered(LinkAggregationsViewDialog::class.java)
        updateView()
    }
    override fun getLayout(): Int {
        return R.layout.dialog_link_aggregations_view
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigEditedEvent(event: FWNetworkConfigEditedEvent) {
        dismiss()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        updateView()
    }

    /**
     * Runs from init and again on every change event, so the navbar handlers are set again each
     * time and the list is rebuilt from the current config.
     */
    fun updateView() {
        findViewById<EditNavBar>(R.id.navbar).onlyShowLeftIcon(true)
        setTwoLayerStatusBar()
        findViewById<EditNavBar>(R.id.navbar).setLeftClick { dismiss() }
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            LinkAggregationsDialog(mContext, NetworkConfigMode.singleEdit).show()
        }
        updateList()
    }

    private fun updateList() {
        val v = ArrayList<NetworkBondItemView>()
        // The !! makes a null current config or a null bondLags throw. The order of the list
        // decides each group's number.
        for ((i, b) in FWNetworkConfig.currentConfig?.bondLags!!.withIndex()) {
            // Renames each entry in place on the shared config object, so index 2 becomes "LAG 3".
            // Names follow the current list position and overwrite any value stored before.
            b.lagName = "LAG ${i+1}"
            val it = NetworkBondItemView(mContext, null)
            it.setupView(b)

            it.setTitle(b.lagName)
            it.setClickListener {
                LinkAggregationViewDialog(mContext, b).showFromRight()
            }
            v.add(it)
        }
        ClickableRowItemListView.makeList(v, findViewById<LinearLayout>(R.id.container))
        // The empty-state view shows only when bondLags has no entries; otherwise it is hidden and
        // the rows fill the container.
        findViewById<LoadingDataView>(R.id.list_empty).visibility = if (FWNetworkConfig.currentConfig?.bondLags!!.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
