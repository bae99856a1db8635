/*
 * Explains how to monitor devices in bridge mode by listing the box's downlink ports. The port
 * list starts from the model's Ethernet ports and drops the port named by the first router host's
 * STP port. Gold boxes show sorted short port names after a single "Port" prefix; other boxes show
 * full port names in list order. The "purple" and "pse" models also get their own illustration.
 */
package com.zentelor.chancellor.dialogs.device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.databinding.DialogBridgeModeUnmonitorBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper

class BridgeModeUnmonitorDialog(context: Context) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogBridgeModeUnmonitorBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBridgeModeUnmonitorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        AnalyticsHelper.recordScreenEntered(BridgeModeUnmonitorDialog::class.java)
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        if (setOf("purple", "pse").contains(fwBox.model)) {
            binding.imageView.setImageResource(R.drawable.unmonitor_bridge_mode_purple)
        }
        var ethernetPorts = FWEthernetPort.getEthernetPorts(fwBox.model)
        // find takes only the first host flagged as router; with none, all Ethernet ports are
        // listed.
        val router = fwBox.mHosts.hostList.find { it.isRouter() }
        // The router's STP port is not a downlink port
        if (router != null && router.stpPort.isNotEmpty()) {
            ethernetPorts = ethernetPorts.filterNot {
                it.name == router.stpPort
            }
        }
        // For a gold box the short names are sorted before joining, e.g. "Port 1, 2, 3", while
        // other boxes keep the order returned by getEthernetPorts.
        val str = if (fwBox.isGold) {
            "Port " + ethernetPorts.map { it.getShortPortDisplay(fwBox.model) }.sorted().joinToString(", ")
        } else {
            ethernetPorts.joinToString(", ") { it.getPortDisplay(fwBox.model) }
        }
        binding.headBlock.setDescription("To monitor devices in bridge mode, connect devices to the downlink ports ($str) on Zentelor box directly or with a wireless access point, a switch, or a router that has been set to Bridge Mode/ AP Mode.")

    }
}
