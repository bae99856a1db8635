/*
 * Dialog for creating or editing a bonded link aggregation, working directly on the passed
 * FWNetworkBridge rather than on a copy. Port picks and hash-policy picks write straight into the
 * network, set its edited flag and re-evaluate the submit button. Cancel restores the network from
 * the snapshot taken at construction. Save checks completeness, stamps the update time, appends
 * the network to the current config's bondLags only in create mode, and then notifies the caller.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.dialogs.network.views.EthernetPortForBondEditView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ButtonItemView

class LinkAggregationDialog(context: Context, val mode: NetworkConfigMode, val network: FWNetworkBridge, val updateCallback: () -> Unit): AbstractBottomDialog(context) {
    private val navbar get() = findViewById<EditNavBar>(R.id.navbar)
    private val ethernet_port_edit get() = findViewById<EthernetPortForBondEditView>(R.id.ethernet_port_edit)
    private val sysOpts get() = findViewById<ClickableRowItemView>(R.id.sys_opts)
    private val delete_network get() = findViewById<ButtonItemView>(R.id.delete_network)
    // Snapshot used to revert unsaved edits on cancel
    private val originalEditNetwork = if (mode.isEditMode()) network.duplicate() else null

    init {
        AnalyticsHelper.recordScreenEntered(LinkAggregationDialog::class.java)
        setTwoLayerStatusBar()
        initDelete()
        updateView()
    }

    override fun onBackPressed() {
        navbar.clickLeft()
    }

    fun updateView() {
        navbar.onlyShowLeftIcon(false)
        if (mode != NetworkConfigMode.create) {
            navbar.setCenterText(network.lagName)
        }
        // Cancel restores the network from the snapshot, which is null in create mode, and still
        // runs updateCallback so the caller refreshes before the dialog closes.
        navbar.setLeftClick {
            network.revert(originalEditNetwork, mode)
            updateCallback()
            dismiss()
        }
        navbar.setRightClick {
            when {
                // A bond needs every required field and at least two ports, so a single selected
                // port falls into the error branch here.
                network.hasFieldsNotComplete() || network.ethernetPorts.size < 2 -> {
                    showErrorMessage()
                }
                // A port error keeps the dialog open with no further message; updateSubmitButton
                // already disables the right button in this state.
                ethernet_port_edit.hasError() -> {}
                else -> {
                    network.updatedTime = System.currentTimeMillis()
                    // In edit mode the network object is presumably already in bondLags and was
                    // modified in place, so only a new network is appended.
                    if (mode == NetworkConfigMode.create) {
                        FWNetworkConfig.currentConfig.bondLags.add(network)
                    }
                    // Clearing the flag means a later reopen starts with the submit button
                    // disabled until something changes again.
                    network.edited = false
                    updateCallback()
                    dismiss()
                }
            }
        }

        ethernet_port_edit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), network)
        // Any port selection counts as an edit, whatever the callback reports about available or
        // unavailable ports.
        ethernet_port_edit.selectCallback = { availPorts, unavailPorts ->
            network.edited = true
            updateSubmitButton()
        }
        updateSysOpts()
        updateSubmitButton()
    }
    private fun updateSysOpts() {
        val developerMode = LocalConfigManager.instance.isDeveloperModeEnabled
        // Without developer mode the row is hidden but still populated below, and the port editor
        // takes the rounded background instead.
        if (!developerMode) {
            sysOpts.visibility = View.GONE
            ethernet_port_edit.setRoundBackground()
        }
        // A missing xmit_hash_policy entry is shown as "layer2+3".
        val hashPolicy = network.sysOpts["bonding/xmit_hash_policy"]?.toString() ?: "layer2+3"
        val list = arrayListOf("layer2", "layer2+3", "layer3+4", "encap2+3", "encap3+4")
        sysOpts.showTopLine(true)
        sysOpts.setValueText(hashPolicy)
        sysOpts.setClickListener {
            // The stored value is read again on each click so the option dialog preselects the
            // latest pick; a stored value outside the list gives index -1.
            val current = network.sysOpts["bonding/xmit_hash_policy"]?.toString() ?: "layer2+3"
            SimpleOptionDialog(mContext, "", arrayListOf("layer2", "layer2+3", "layer3+4", "encap2+3", "encap3+4"), { idx ->
                network.sysOpts["bonding/xmit_hash_policy"] = list[idx]
                sysOpts.setValueText(list[idx])
                network.edited = true
                updateSubmitButton()
            }, list.indexOf(current)).showFromRight()
        }
    }
    private fun showErrorMessage() {
        // No ports at all is reported as missing ports; any other failure, such as exactly one
        // port or incomplete fields, goes to the conflict check.
        if (network.ethernetPorts.isEmpty()) {
            ethernet_port_edit.checkPortMissing()
        } else {
            ethernet_port_edit.checkPortConflict(true)
        }
    }

    private fun initDelete() {
        // The delete button stays hidden unless the mode counts as an edit mode.
        if (!mode.isEditMode()) return
        delete_network.visibility = View.VISIBLE
        delete_network.setButtonTextRed()
        delete_network.setClickListener {
            FWNetworkConfig.currentConfig.bondLags.remove(network)
            // The bond is removed for every edit mode, but only the plain edit mode notifies the
            // caller and closes the dialog here.
            if (mode == NetworkConfigMode.edit) {
                updateCallback()
                dismiss()
            }
        }
    }

    fun updateSubmitButton() {
        // Submit is enabled only after a change and while the port editor reports no error.
        val btnEnable = (network.edited && !ethernet_port_edit.hasError())
        navbar.enableRightClick(btnEnable)
    }

    override fun getLayout(): Int = R.layout.dialog_link_aggregation
}
