/*
 * Shows a WAN network's IPv6 prefix delegation settings as read-only rows. It lists the number of
 * PDs, the PD size and one row for each delegated prefix, and it shows a warning bar when there
 * are no prefixes. onCreate sets up the navbar and renders once. The right navbar action opens
 * IP6PrefixDialog on the same network object. Afterwards, an FWNetworkConfigChangedEvent
 * re-renders from that object and an FWNetworkConfigDiscardEvent closes the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogIp6PrefixViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IP6PrefixViewDialog(context: Context, var network: FWWanNetwork): AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding; since it is lateinit, reading it before that call throws.
     */
    private lateinit var binding: DialogIp6PrefixViewBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Uses the dialog's own layoutInflater rather than the parameter and returns from inside
        // also, so the root is both the content view and the result.
        DialogIp6PrefixViewBinding.inflate(layoutInflater).also {
            binding = it
            setContentView(it.root)
            return it.root
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        // Re-reads network.intf.ipv6Pack, so changes made to the shared network object appear
        // here.
        updateView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(IP6PrefixViewDialog::class.java)

        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.setCenterText(network.name2)
        binding.navbar.enableRightClick(true)
        binding.navbar.setRightClick {
            // Passes this dialog's network object itself, not a copy made here.
            IP6PrefixDialog(mContext, network, NetworkConfigMode.singleEdit).show()
        }
        binding.navbar.setLeftClick { dismiss() }
        setTwoLayerTheme()
        updateView()
    }

    fun updateView() {
        val ipv6 = network.intf.ipv6Pack


        // A null numOfPDs is shown as "1" and a null pdSize as "Not Specified".
        binding.numOfPds.setValueText(ipv6.numOfPDs?.toString() ?: "1")
        binding.pdSize.setValueText(ipv6.pdSize?.toString() ?: "Not Specified")

        // Builds one multi-line row per prefix string on every call, then hands the rows to
        // makeList to place in binding.prefixes.
        val prefixViews = mutableListOf<ClickableRowItemView>()
        for (pd in ipv6.pds) {
            val view = ClickableRowItemView(mContext)
            view.setKeyText(pd)
            view.supportMultiLines(true)
            prefixViews.add(view)
        }
        ClickableRowItemListView.makeList(prefixViews, binding.prefixes)
        binding.titlePrefixes.visibility = if (prefixViews.isNotEmpty()) View.VISIBLE else View.GONE


        // The warning needs both conditions: an empty pds list on a box without the IP6_PREFIX
        // feature hides the bar.
        if(ipv6.pds.isEmpty() && fwBox.hasFeature("IP6_PREFIX")) {
            binding.warningBars.visibility = View.VISIBLE
            binding.warningBars.replaceAll(arrayListOf(
                WarningBarItem("Network has no Prefixes", "Make sure your modem is in bridge mode and your ISP supports IPv6 addresses.")
            ))
        }else {
            binding.warningBars.visibility = View.GONE
        }
    }
}
