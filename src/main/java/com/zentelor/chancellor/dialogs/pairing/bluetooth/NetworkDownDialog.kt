/*
 * Shows a bottom dialog saying that pairing could not bring the box online, with troubleshooting
 * text and a read-only list of WAN settings read from FWNetworkConfig.currentConfig when the
 * dialog is created. onCreate builds the title, the description and the rows once. The rows are
 * collected in a list and handed to ClickableRowItemListView.makeList after the last one is added.
 * The close button releases pairing and dismisses all pairing dialogs. The main button either
 * resumes through PairingHelper when a backup exists, or resets the network config and opens a WAN
 * setup dialog chosen by monitor mode and bridge mode.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.databinding.DialogNetworkDownBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

/**
 * An empty error selects the network-down title and description; any other value selects the
 * pairing-failed title and is put in front of the troubleshooting text. A non-empty version is
 * added at the end as an error-code line.
 */
class NetworkDownDialog(context: Context, val error: String, val version: String?) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogNetworkDownBinding

    /**
     * binding is lateinit, so every member that reads it must run after this method has inflated
     * it and set it as the content view.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNetworkDownBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Adds one key/value row to the layout and to views in the same step, so the list given to
     * makeList keeps the on-screen order; value may be null.
     */
    private fun addRow(views: MutableList<ClickableRowItemView>, container: LinearLayout, textResourceKey: Int, value: String?) {
        val view = ClickableRowItemView(mContext)
        view.setKeyText(LocalizationUtil.getString(textResourceKey))
        view.setValueText(value)
        container.addView(view)
        views.add(view)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this.javaClass)
        setTwoLayerStatusBar()

        // This one reference is used to build the rows and again inside the button handler for the
        // box model and modes.
        val networkConfig = FWNetworkConfig.currentConfig

        // Pairing state is released before all pairing dialogs are dismissed, and then this dialog
        // closes itself.
        binding.nav.navClose.setOnClickListener {
            PairingHelper.release()
            GlobalStatusController.getInstance().dismissAllPairingDialogs()
            dismiss()
        }

        // Only an exactly empty error gives the network-down title; any other string, even one
        // made only of spaces, gives the pairing-failed title.
        binding.headBlock.setTitle(LocalizationUtil.getString(if (error == "") R.string.wizard_pair_network_down_title else R.string.wizard_pair_failed_title))
        var description = if (error != "") {
            "$error Please stay close to the box and make sure it’s powered on. To troubleshoot, try:\n" +
                    "• Checking your Internet settings\n" +
                    "• Powering your Modem off and on\n" +
                    "• Making sure all cables are plugged in and the lights next to the Ethernet port are blinking"
        } else {
            "Please stay close to the box and make sure it’s powered on. To troubleshoot, try:\n" +
                    "• Checking your Internet settings\n" +
                    "• Powering your Modem off and on\n" +
                    "• Making sure all cables are plugged in and the lights next to the Ethernet port are blinking"
        }

        // A null or empty version adds nothing; otherwise the localized error-code line is added
        // after a blank line, with version filling the "error" placeholder.
        if (!version.isNullOrEmpty()) {
            description += "\n\n${LocalizationUtil.getStringMustache(R.string.wizard_pair_network_down_error_code, "error", version)}"
        }
        binding.headBlock.setDescription(description)

        val items = java.util.ArrayList<ClickableRowItemView>()
        // Only box models "purple" and "pse" get an Ethernet port row; the ports are joined with
        // ", ", and a missing primary WAN interface gives an empty value.
        if (setOf("purple", "pse").contains(networkConfig.boxModel)) {
            val eternetPort = networkConfig.primaryWanInterface?.ethernetPorts
            val eternetPortStr = eternetPort?.joinToString(", ") { it.getPortDisplay(networkConfig.boxModel) } ?: ""
            addRow(items, binding.container, R.string.nm_create_interface_title, eternetPortStr)
        }

        val ipAllocation = networkConfig.IPAllocation
        // For PPPoE and DHCP the mode and VLAN rows are read from the config, and PPPoE also adds
        // username and password rows. The five address rows always show the unavailable text
        // instead of config values.
        if (arrayListOf(FWNetworkIPAllocation.pppoe, FWNetworkIPAllocation.dhcp).contains(ipAllocation)) {
            val internetMode = networkConfig.wanInterfaces.firstOrNull()?.localizedConnectionType ?: ""
            addRow(items, binding.container, R.string.nm_internet_mode_title, internetMode)

            if (ipAllocation == FWNetworkIPAllocation.pppoe) {
                addRow(items, binding.container, R.string.nm_create_pppoe_username, networkConfig.setupPPPoEUserName)
                addRow(items, binding.container, R.string.nm_create_pppoe_password, networkConfig.setupPPPoEPassword)
            }
            val vlanId = networkConfig.setupVlanId
            // A VLAN id of -1 shows the localized none text; any other id, for example 10, is
            // shown as "10".
            addRow(items, binding.container, R.string.nm_vlan_id, if (vlanId == -1) LocalizationUtil.getString(R.string.nm_vlan_id_none) else vlanId.toString())

            addRow(items, binding.container, R.string.nm_ipv4_ip, LocalizationUtil.getString(R.string.unavailable))
            addRow(items, binding.container, R.string.nm_ipv4_netmask, LocalizationUtil.getString(R.string.unavailable))
            addRow(items, binding.container, R.string.nm_ipv4_gateway, LocalizationUtil.getString(R.string.unavailable))
            addRow(items, binding.container, R.string.nm_dns_1, LocalizationUtil.getString(R.string.unavailable))
            addRow(items, binding.container, R.string.nm_dns_2, LocalizationUtil.getString(R.string.unavailable))
            
        } else {
            // For every other allocation the stored static address, netmask, gateway and the DNS
            // entries at index 0 and 1 are shown.
            val internetMode = networkConfig.wanInterfaces.firstOrNull()?.localizedConnectionType ?: ""
            addRow(items, binding.container, R.string.nm_internet_mode_title, internetMode)
            addRow(items, binding.container, R.string.nm_ipv4_ip, networkConfig.setupIP)
            addRow(items, binding.container, R.string.nm_ipv4_netmask, networkConfig.setupSubnetMask)
            addRow(items, binding.container, R.string.nm_ipv4_gateway, networkConfig.setupGateway)
            addRow(items, binding.container, R.string.nm_dns_1, networkConfig.getSetupDNS(0))
            addRow(items, binding.container, R.string.nm_dns_2, networkConfig.getSetupDNS(1))
        }

        // Called once, after all rows are added, so the whole list is passed together.
        ClickableRowItemListView.makeList(items)


        binding.button.setSafeOnClickListener {

            // When a backup exists, the waiting indicator starts first, the async pairing step
            // runs on the main coroutine, and the dialog is dismissed only after that call
            // returns.
            if (GlobalStatusController.getInstance().backup != null) {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    PairingHelper.gotoSetupMethodOrMonitorModeAsync(mContext)
                    dismiss()
                }

            } else {

                // Resets the network config to defaults, keeping the box model, monitor mode and
                // bridge mode from the config captured in onCreate.
                FWNetworkConfig.createDefault(networkConfig.boxModel, networkConfig.monitorMode, networkConfig.bridgeMode)

                // Bridge mode is read from currentConfig again after the reset, while monitor mode
                // comes from the captured config. Either branch shows the next dialog before
                // dismissing this one.
                if (networkConfig.monitorMode == MonitorMode.router || FWNetworkConfig.currentConfig.bridgeMode) {
                    RouterWanTypeOptionsDialog(mContext, networkConfig.boxModel, networkConfig.monitorMode, networkConfig.bridgeMode).showFromRight()
                    dismiss()
                } else {
                    NoneRouterManualOptionsDialog(mContext).showFromRight()
                    dismiss()
                }
            }
        }
    }
}
