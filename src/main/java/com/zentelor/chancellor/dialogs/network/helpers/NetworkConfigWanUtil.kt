/*
 * Lets a WAN editor switch a network's IP allocation among DHCP, PPPoE and static, and turns edits
 * into box commands. getConnectionTypes offers choices filtered by monitor mode, and each item's
 * action calls convert, which swaps the interface object on the passed network in place.
 * buildInternetSpeedCommands and buildCommands compare WAN internet speeds with the bandwidth
 * config in the box policy. When they differ, they write the speeds into box.mPolicy, creating the
 * app and bandwidth sections if absent, and emit one policy command. When QoS is adaptive, QoS
 * updates and default-rule deletions are added first.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidth
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.dialogs.network.WanDialog
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DDNSUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap
import com.zentelor.chancellor.helpers.QosHelper
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.MonitorMode

object NetworkConfigWanUtil {

    fun getConnectionTypes(network:FWWanNetwork,monitorMode: MonitorModeWrap): List<ConnectionTypeItem> {

        val list = listOf(
            ConnectionTypeItem(FWNetworkIPAllocation.dhcp,
                LocalizationUtil.getString(R.string.nm_type_dhcp)){
                    convert(network,FWNetworkIPAllocation.dhcp)
                },
            ConnectionTypeItem(FWNetworkIPAllocation.pppoe,
                LocalizationUtil.getString(R.string.nm_type_pppoe)) {
                    convert(network,FWNetworkIPAllocation.pppoe)
                },
            ConnectionTypeItem(FWNetworkIPAllocation.static,
                LocalizationUtil.getString(R.string.nm_type_staticip)){
                    convert(network,FWNetworkIPAllocation.static)
                },
            )
        // Spoof or bridge monitor mode offers DHCP and static only, dropping PPPoE.
        if (monitorMode.monitorMode == MonitorMode.spoof || monitorMode.isBridgeMode()) {
            return list.filter { arrayListOf(FWNetworkIPAllocation.dhcp,FWNetworkIPAllocation.static).contains(it.connectionType) }
        } else {
            // DHCP monitor mode leaves static as the only choice; every other mode gets all three.
            return if (monitorMode.isDHCPMode()) {
                list.filter { it.connectionType == FWNetworkIPAllocation.static }
            } else {
                list
            }
        }
    }


    /**
     * Changes the allocation by mutating network.intf; picking the current type is a no-op.
     */
    internal fun convert( network: FWWanNetwork,ipAllocation: FWNetworkIPAllocation) {
        if (network.intf.ipAllocation == ipAllocation) {
            return
        }
        // From DHCP or static, PPPoE needs a wrapper: a new FWNetworkPPPoE copies the current
        // interface's fields and keeps that interface as its inner intf, which the PPPoE branch
        // below unwraps when switching back.
        if (arrayOf(FWNetworkIPAllocation.dhcp,FWNetworkIPAllocation.static).contains(network.intf.ipAllocation) ) {
            if (ipAllocation == FWNetworkIPAllocation.pppoe) {
                val pppoe = FWNetworkPPPoE()
                pppoe.copyFrom(network.intf)
                pppoe.intf = network.intf
                pppoe.ipAllocation = FWNetworkIPAllocation.pppoe
                network.intf = pppoe
            } else {
                // Between DHCP and static the same object is kept and only its allocation value
                // changes.
                network.intf.ipAllocation = ipAllocation
            }
        } else if (network.intf.ipAllocation == FWNetworkIPAllocation.pppoe) {
            // Leaving PPPoE unwraps the stored inner interface, refreshes it with the wrapper's
            // current fields, and sets the target allocation.
            val i = network.intf.intf
            i.copyFrom(network.intf)
            i.ipAllocation = ipAllocation
            network.intf = i
            // After unwrapping, the physical interface may be turned into a bridge when
            // shouldConvertToBridge says so.
            if (network.shouldConvertToBridge()) {
                network.convertFromPhyToBridge()
            }
        }
    }

    // True when any WAN has no bandwidth config yet or its speed differs from the stored one
    private fun internetSpeedChanged(box:FWBox,networkConfig:FWNetworkConfig):Boolean {
        // Without MULTI_WAN_PERF no change is ever reported, so no bandwidth commands follow.
        if (box.hasFeature("MULTI_WAN_PERF")) {
            val primary =  box.networkConfig?.primaryWanInterface
            networkConfig.wanInterfaces.forEach { network ->
                val config = box.mPolicy.app?.bandwidth?.getConfig(network,primary)
                // A missing config counts as changed; e.g. speed 100/20 against a stored 100/10
                // returns true at the first such WAN without checking the rest.
                if (config == null || network.internetSpeed?.upload != config.upload || network.internetSpeed?.download != config.download) {
                    return true
                }
            }
        }
        return false
    }

    fun buildInternetSpeedCommands(box: FWBox, networkConfig: FWNetworkConfig): List<FWCommand> {
        val commands = mutableListOf<FWCommand>()
        // Returns an empty list when no WAN speed differs.
        if (!internetSpeedChanged(box, networkConfig)) {
            return commands
        }
        if (box.hasFeature("MULTI_WAN_PERF")) {
            if (networkConfig.hasMultipleWans()) {
                AnalyticsHelper.recordEvent(NetworkManagerDialog::class.java, "set_bandwidth_on_wan")
            }
            else {
                AnalyticsHelper.recordEvent(NetworkManagerDialog::class.java, "set_bandwidth")
            }

            // Every WAN's speed is written into the policy bandwidth config, with null speeds
            // stored as 0; the app and bandwidth sections are created on first use.
            networkConfig.wanInterfaces.forEach { network ->
                if (box.mPolicy.app == null) {
                    box.mPolicy.app = FWPolicyApp()
                }
                if (box.mPolicy.app?.bandwidth == null) {
                    box.mPolicy.app?.bandwidth = FWPolicyAppBandwidth()
                }
                box.mPolicy.app?.bandwidth?.setConfig(box, networkConfig, network) { config ->
                    config.upload = network.internetSpeed?.upload ?: 0
                    config.download = network.internetSpeed?.download ?: 0
                }
            }
            // The policy command carries only the "app" key, plus "qos" when QoS is adaptive.
            val keys = mutableSetOf<String>("app")
            val qos = box.mPolicy.qos
            // Adaptive QoS is recomputed from the new bandwidth, and delete commands for its
            // default rules are queued before the policy command.
            if (qos != null && qos.mode == QosMode.ADAPTIVE) {
                qos.updateWithBandwidth(box, networkConfig)
                keys.add("qos")
                commands.addAll(QosHelper.buildDeleteDefaultRulesCommands(box))
            }
            commands.add(FWBoxApi.buildBoxPolicyCommandWithKeys(box,box.mPolicy,keys))

        }
        return commands
    }

    /**
     * Builds commands after one WAN is edited or deleted: a DDNS policy command when DDNSUtil
     * returns one, then a bandwidth update for this network.
     */
    fun buildCommands(box:FWBox, networkConfig:FWNetworkConfig, network: FWWanNetwork,isDelete:Boolean = false): List<FWCommand> {
        val commands = mutableListOf<FWCommand>()

        DDNSUtil.buildPolicyCommand(box,networkConfig)?.let {
            commands.add(it)
        }

        // A delete forces the bandwidth update even if no speed changed, but it still requires
        // MULTI_WAN_PERF.
        if (isDelete || internetSpeedChanged(box, networkConfig)) {
            if (box.hasFeature("MULTI_WAN_PERF")) {
                if (networkConfig.hasMultipleWans()) {
                    AnalyticsHelper.recordEvent(WanDialog::class.java, "set_bandwidth_on_wan")
                }
                else {
                    AnalyticsHelper.recordEvent(WanDialog::class.java, "set_bandwidth")
                }

                if (box.mPolicy.app == null) {
                    box.mPolicy.app = FWPolicyApp()
                }
                if (box.mPolicy.app?.bandwidth == null) {
                    box.mPolicy.app?.bandwidth = FWPolicyAppBandwidth()
                }
                // Only the given network's config is set here, unlike buildInternetSpeedCommands,
                // which sets it for every WAN.
                box.mPolicy.app?.bandwidth?.setConfig(box, networkConfig, network) { config ->
                    config.upload = network.internetSpeed?.upload ?: 0
                    config.download = network.internetSpeed?.download ?: 0
                }

                val keys = mutableSetOf<String>("app")
                val qos = box.mPolicy.qos
                if (qos != null && qos.mode == QosMode.ADAPTIVE) {
                    qos.updateWithBandwidth(box, networkConfig)
                    keys.add("qos")
                    commands.addAll(QosHelper.buildDeleteDefaultRulesCommands(box))
                }
                commands.add(FWBoxApi.buildBoxPolicyCommandWithKeys(box, box.mPolicy, keys))
            }
        }

        return commands
    }
}
