/*
 * Shows a bottom dialog for choosing one ethernet port as the WAN when leaving bridge mode. It
 * converts the network config from the bridge setup held in monitorModeWrap, then starts the port
 * editor from the current primary WAN interface. On confirm it opens BridgeToOtherModeDialog. That
 * dialog's callback builds a default LAN, gives every port not used by the WAN to each LAN
 * interface, passes the config to updateCallback and closes this dialog. Every dismiss, including
 * that final one, calls NetworkConfigUtil.revertNetworkConfig.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogSelectWanPortBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap

class SelectWanPortDialog (
        context: Context,
        val monitorModeWrap: MonitorModeWrap,
        val updateCallback: (FWNetworkConfig) -> Unit
        ) : AbstractBottomDialog2 (context) {

    private lateinit var binding: DialogSelectWanPortBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectWanPortBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SelectWanPortDialog::class.java)
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        binding.navigator.setBackText(LocalizationUtil.getString(R.string.cancel), true)
        // This handler runs on every dismiss, whether from cancel, back or the successful path
        // below.
        setOnDismiss {
            NetworkConfigUtil.revertNetworkConfig(fwBox)
        }

        // This runs before initView below, which reads
        // FWNetworkConfig.currentConfig.primaryWanInterface. The !! there throws if there is no
        // primary WAN at that point.
        FWNetworkConfig.convertFromBridgeMode(monitorModeWrap.monitorMode);

        // These settings limit the choice to exactly one wired port, so the WAN cannot be Wi-Fi or
        // a set of ports.
        binding.ethernetPortEdit.allowMultiplePorts = false
        binding.ethernetPortEdit.allowSelectWifi = false
        binding.ethernetPortEdit.hideHint()
        binding.ethernetPortEdit.setBackground(R.drawable.background_row_full)
        binding.ethernetPortEdit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox) , false, FWNetworkConfig.currentConfig.primaryWanInterface!!)

        binding.button.setOnClickListener {
            // The flow continues only when checkPortMissing returns false. Otherwise the tap does
            // nothing here.
            if (!binding.ethernetPortEdit.checkPortMissing()) {
                BridgeToOtherModeDialog(mContext, monitorModeWrap) {
                    val newNetworkConfig = FWNetworkConfig.currentConfig
                    // The default LAN is built before lanInterfaces is read below.
                    newNetworkConfig.buildDefaultLan()
                    val wanInterface = newNetworkConfig.primaryWanInterface!!
                    val wanEthernetPorts = wanInterface.ethernetPorts
                    val lanInterfaces = newNetworkConfig.lanInterfaces
                    val ethernetPorts = newNetworkConfig.ethernetPorts
                    // Example: with ports 1 to 4 and the WAN on port 1, each LAN interface has
                    // port 1 removed and ports 2, 3 and 4 added. Every LAN interface ends up with
                    // the same set of ports.
                    lanInterfaces.forEach { lanInterface ->
                        ethernetPorts.forEach {
                            if (wanEthernetPorts.contains(it)) {
                                lanInterface.removeEthernetPort(it)
                            } else {
                                lanInterface.addEthernetPort(it)
                            }
                        }
                    }
                    // The callback gets the new config before dismiss() fires the revert handler
                    // set in onCreate.
                    updateCallback.invoke(newNetworkConfig)
                    dismiss()
                }.showFromRight()
            }
        }
    }
}
