/*
 * Read-only counterpart of the link aggregation editor that shows a bond's name, its ports and its
 * transmit hash policy without writing anything back. The port editor is initialised with the same
 * model and Wi-Fi support as in editing, then locked. The only action is the left button, which
 * dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.dialogs.network.views.EthernetPortForBondEditView
import com.zentelor.chancellor.view.ClickableRowItemView

class LinkAggregationViewDialog(context: Context, val network: FWNetworkBridge): AbstractBottomDialog(context) {
    private val navbar get() = findViewById<EditNavBar>(R.id.navbar)
    private val ethernet_port_edit get() = findViewById<EthernetPortForBondEditView>(R.id.ethernet_port_edit)
    private val sysOpts get() = findViewById<ClickableRowItemView>(R.id.sys_opts)
    init {
        AnalyticsHelper.recordScreenEntered(LinkAggregationViewDialog::class.java)
        updateView()
    }
    fun updateView() {
        navbar.onlyShowLeftIcon(true)
        navbar.showRightText(false)
        navbar.setCenterText(network.lagName)
        setTwoLayerStatusBar()
        navbar.setLeftClick {
            dismiss()
        }
        ethernet_port_edit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), network)
        // Editing is switched off after initView, so the ports appear as configured but cannot be
        // changed.
        ethernet_port_edit.enableEdit = false
        // As in the editor, a missing policy entry is displayed as "layer2+3".
        val hashPolicy = network.sysOpts["bonding/xmit_hash_policy"]?.toString() ?: "layer2+3"
        sysOpts.showTopLine(true)
        sysOpts.setValueText(hashPolicy)
        val developerMode = LocalConfigManager.instance.isDeveloperModeEnabled
        // Outside developer mode the policy row is hidden and the port editor gets the rounded
        // background instead.
        if (!developerMode) {
            sysOpts.visibility = View.GONE
            ethernet_port_edit.setRoundBackground()
        }
    }
    override fun getLayout(): Int = R.layout.dialog_link_aggregation_view
}
