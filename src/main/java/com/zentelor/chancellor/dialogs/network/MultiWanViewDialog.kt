/*
 * Shows a read-only summary of multi-WAN routing from the current network config in two sections.
 * The types section lists the two routing modes and ticks the active one. The options section
 * depends on the mode: per-WAN weights for load balancing, or the primary WAN and auto-failback
 * setting for primary/standby. onCreate wires the navbar and builds both sections. Edited and
 * changed events rebuild both sections, and a discard event closes the dialog. The binding is
 * assigned only in setBinding, so it must run before onCreate uses it, or the lateinit access
 * throws.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogMultiWanViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.view.BaseClickableRowItemView

class MultiWanViewDialog(context: Context): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogMultiWanViewBinding
    /**
     * Ignores the inflater and container it is given. It inflates with the dialog's own
     * layoutInflater and also sets the content view itself.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogMultiWanViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigEditedEvent(event: FWNetworkConfigEditedEvent) {
        buildTypes()
        buildOptions()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        buildTypes()
        buildOptions()
    }

    private fun buildTypes() {
        // Clearing first keeps repeated rebuilds from events from stacking duplicate rows.
        binding.typesContainer.removeAllViews()
        val clickableRowItemViews = ArrayList<ClickableRowItemView>()
        val rts = FWNetworkConfig.currentConfig?.routing
        // These two strings are both the row labels' selectors and the values compared against
        // routing.type. If routing.type matches neither, no row gets a tick.
        for (item in arrayListOf("load_balance", "primary_standby")) {
            val rowItem = ClickableRowItemView.createItem(
                mContext,
                if (item == "load_balance") LocalizationUtil.getString(
                    R.string.nm_edit_dualwan_mode_loadbalance
                ) else LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover),
                ""
            )

            // The !! on routing is checked for each row, so a null routing throws before the list
            // is made.
            if (rts!!.type == item) rowItem.showTick(true)
            clickableRowItemViews.add(rowItem)
        }
        ClickableRowItemListView.makeList(clickableRowItemViews, binding.typesContainer)
    }

    private fun buildOptions() {
        binding.optionsContainer.removeAllViews()
        val clickableRowItemViews = ArrayList<BaseClickableRowItemView>()

        val n: FWNetworkConfig = FWNetworkConfig.currentConfig!!
        val routing = n.routing!!
        val wans = n.sortedWanInterfaces!!
        // If the type is neither known value, no branch runs and the options section stays empty.
        if (routing.type == "load_balance") {
            for (wan in wans) {
                val v = NetworkItemView(mContext, null)
                v.setupView(n, NetworkConfigMode.view, wan)
                // Shows the weight as a percentage, so a routingWeight of 60 reads "60%".
                v.setValueText(wan.routingWeight.toString() + "%")
                v.hidePorts()
                clickableRowItemViews.add(v)
            }
        } else if (routing.type == "primary_standby") {
            // Uses the first WAN flagged primary, or the first sorted WAN if none is flagged. An
            // empty WAN list makes wans[0] throw.
            val primary = wans.firstOrNull { it!!.isPrimaryWan }
            val item = if (primary != null) primary else wans[0]
            clickableRowItemViews.add(
                ClickableRowItemView.createItem(
                    mContext,
                    LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover_title),
                    item!!.intf!!.name
                )
            )
            val view = ClickableRowItemView.createItem(
                mContext,
                LocalizationUtil.getString(R.string.nm_edit_dualwan_mode_failover_auto),
                ""
            )
            // Reads autoFailback again from the shared config rather than the local routing, which
            // is the same object at this point.
            view.setValueText(FWNetworkConfig.currentConfig!!.routing!!.autoFailback.toText())
            clickableRowItemViews.add(view)
        }
        ClickableRowItemListView.makeList(clickableRowItemViews, binding.optionsContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MultiWanViewDialog::class.java)
        // Sets up the navbar: the right button opens the editable MultiWanDialog in single-edit
        // mode, and the left button closes this dialog. The sections are built last, after the
        // theme is applied.
        binding.navbar.enableRightClick(true)
        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.setRightClick {
            MultiWanDialog(mContext, NetworkConfigMode.singleEdit).show()
        }
        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()
        buildTypes()
        buildOptions()
    }


}
